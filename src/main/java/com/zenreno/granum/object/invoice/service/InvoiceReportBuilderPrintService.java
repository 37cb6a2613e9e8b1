/*
 * Produces a printable report for one invoice as a stream. get reads the required invoiceID and
 * the optional reportItemID path variables. It passes them, with all URL parameters, to
 * ReportBuilderPrintDB. The returned report stream and report name are wrapped in an
 * AfterReadStreamEvent. Saving and deleting are rejected.
 */
package com.zenreno.granum.object.invoice.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadStreamEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.reportbuilder.database.ReportBuilderPrintDB;
import com.zenreno.granum.object.reportbuilder.database.ReportBuilderPrintDomain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InvoiceReportBuilderPrintService implements IObjectService<BeforeReadEvent, AfterReadStreamEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> 
{
	@Autowired
	ReportBuilderPrintDB reportBuilderPrintDB;
	 
	@Override
	public AfterReadStreamEvent get(BeforeReadEvent beforeRead) 
	{
		Integer reportItemID = null;
		
		// invoiceID is required: unlike reportItemID it is parsed without a presence check, so a
		// missing or non-numeric value makes Integer.parseInt throw NumberFormatException.
		Integer invoiceID = Integer.parseInt(beforeRead.getPathVariable().get("invoiceID"));
		// When reportItemID is absent it stays null, and that null is passed on to the repository
		// as is.
		if (beforeRead.getPathVariable().get("reportItemID") != null)
			reportItemID = Integer.parseInt(beforeRead.getPathVariable().get("reportItemID"));
		
		// The whole URL parameter map is forwarded unchanged, so any extra parameters the caller
		// supplies reach the print layer.
		ReportBuilderPrintDomain reportBuilderPrintDomain = reportBuilderPrintDB.getReporBuilderPrintDocTypeInvoice(invoiceID, reportItemID, beforeRead.getParamsURL());
		
		// Stream and name come from the same domain object and travel together in the event.
		AfterReadStreamEvent afterRead = new AfterReadStreamEvent(reportBuilderPrintDomain.getReportStream(), reportBuilderPrintDomain.getReportName(), beforeRead);
		return afterRead;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) 
	{
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana"); 
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) 
	{
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

}
