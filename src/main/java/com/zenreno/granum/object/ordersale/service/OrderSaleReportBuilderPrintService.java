/*
 * Produces a printable report for one sale order. get reads the order ID and an optional template
 * ID from the path, asks the print data source for the rendered report, and returns its stream and
 * name with the request in an AfterReadStreamEvent. It is the only service among these whose read
 * result is a stream event rather than a record list. save and delete always throw
 * UnsupportedOperationException.
 */
package com.zenreno.granum.object.ordersale.service;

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
public class OrderSaleReportBuilderPrintService
	implements IObjectService<BeforeReadEvent, AfterReadStreamEvent, 
	 						  BeforeSaveEvent, AfterSaveEvent, 
	 						  BeforeDeleteEvent, AfterDeleteEvent>{
	

	/**
	 * klasa eksportu danych do wydruku
	 */
	@Autowired
	ReportBuilderPrintDB reportBuilderPrintDB;

	@Override
	public AfterReadStreamEvent get(BeforeReadEvent beforeRead) {

		// Stays null when the path has no reportItemID, and null is then passed on as is.
		Integer reportItemID = null;
		
		
		// orderSaleID is required. Integer.parseInt throws NumberFormatException when it is
		// missing or not a whole number; for example, "15" gives 15 but "15a" fails.
		Integer orderSaleID = Integer.parseInt(beforeRead.getPathVariable().get("orderSaleID"));
		
		if(beforeRead.getPathVariable().get("reportItemID") != null){
			reportItemID = Integer.parseInt(beforeRead.getPathVariable().get("reportItemID"));
		}
		
		// Both IDs go to the data source together with all URL parameters, unchanged.
		ReportBuilderPrintDomain reportBuilderPrintDomain = reportBuilderPrintDB.getReporBuilderPrintDocType24(orderSaleID,reportItemID, beforeRead.getParamsURL());
		
		
		// Only the stream and the name are taken from the print result, which must be non-null or
		// this line throws NullPointerException.
		AfterReadStreamEvent afterRead  = new AfterReadStreamEvent(reportBuilderPrintDomain.getReportStream(),reportBuilderPrintDomain.getReportName(),beforeRead);
		
		return afterRead;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

}
