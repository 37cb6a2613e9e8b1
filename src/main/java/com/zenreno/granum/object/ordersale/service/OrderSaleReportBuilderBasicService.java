/*
 * Lists print templates for sale orders. get asks the report builder data source for the templates
 * of one fixed document type and returns them wrapped with the request in an AfterReadEvent. The
 * request's parameters play no part in the lookup, and save and delete always throw
 * UnsupportedOperationException.
 */
package com.zenreno.granum.object.ordersale.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.reportbuilder.database.RaportBuilderBasicDB;
import com.zenreno.granum.object.reportbuilder.database.ReportBuilderBasicDomain;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OrderSaleReportBuilderBasicService
	implements IObjectService<BeforeReadEvent, AfterReadEvent, 
							  BeforeSaveEvent, AfterSaveEvent, 
							  BeforeDeleteEvent, AfterDeleteEvent> {

	
	
	/**
	 * klasa do uzyskiwania wzorów wydruku
	 */
	@Autowired
	RaportBuilderBasicDB raportBuilderBasicDB;
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		
		
		// The document type is fixed at 24 rather than read from the request, so every call makes
		// the same lookup whatever the request holds.
		Integer docType = 24;
		
		// Starts as null and is replaced by the data source result; whatever that returns,
		// including null, goes into the event unchanged.
		List<ReportBuilderBasicDomain> reportBuilderBasicList = null;
		
		//uzyskanie wzrow do deruku dla danego typu dokumentu
		reportBuilderBasicList = raportBuilderBasicDB.getByDocType(docType);
		
		AfterReadEvent afterRead = new AfterReadEvent(reportBuilderBasicList,beforeRead);
		
		return afterRead;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// Templates cannot be saved through this service; every call throws.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		// Templates cannot be deleted through this service; every call throws.
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

}
