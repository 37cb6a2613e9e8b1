/*
 * Lists the report-builder report definitions available for invoices. get first picks the document
 * types to query. For a given invoiceID it asks ReportBuilderPrintDB for that invoice's single
 * document type; otherwise it uses a fixed set of type codes. RaportBuilderBasicDB.getByDocType
 * then loads the definitions, which are returned in an AfterReadEvent. Saving and deleting are
 * rejected.
 */
package com.zenreno.granum.object.invoice.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.reportbuilder.database.RaportBuilderBasicDB;
import com.zenreno.granum.object.reportbuilder.database.ReportBuilderBasicDomain;
import com.zenreno.granum.object.reportbuilder.database.ReportBuilderPrintDB;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InvoiceReportBuilderBasicService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> 
{
	/**
	 * Two repositories are injected: this one reads report definitions by document type, the next
	 * maps an invoice to its document type.
	 */
	@Autowired
	RaportBuilderBasicDB raportBuilderBasicDB;
	
	@Autowired
	ReportBuilderPrintDB reportBuilderPrintDB;
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) 
	{
		List<Integer> docType = new ArrayList<Integer>();
		List<ReportBuilderBasicDomain> reportBuilderBasicList = null;
		Integer invoiceID = null;
		
		// With an invoiceID the list holds exactly one type, so only reports for that invoice's
		// kind of document are returned. parseInt requires a numeric id.
		if (beforeRead.getPathVariable().get("invoiceID") != null)
		{
			invoiceID = Integer.parseInt(beforeRead.getPathVariable().get("invoiceID"));
			docType.add(reportBuilderPrintDB.invoiceIDToDocType(invoiceID));
		}
		else
		{
			// Without an invoiceID the query covers eleven fixed document type codes. Adding or
			// removing a code here changes which reports the unfiltered list shows.
			docType.add(1);docType.add(2);docType.add(6);docType.add(7);docType.add(9);docType.add(10);docType.add(20);
			docType.add(25);docType.add(26);docType.add(27);docType.add(28);
		}
		
		// Both branches fill docType before this call, so getByDocType never receives an empty
		// list.
		reportBuilderBasicList = raportBuilderBasicDB.getByDocType(docType);
		
		AfterReadEvent afterRead = new AfterReadEvent(reportBuilderBasicList, beforeRead);
		return afterRead;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) 
	{
		// Only reading is supported; save and delete throw UnsupportedOperationException.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana"); 
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) 
	{
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

}
