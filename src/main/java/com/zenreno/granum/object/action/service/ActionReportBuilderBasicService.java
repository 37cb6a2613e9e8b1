/*
 * Read-only service that returns the report builder definitions for a fixed document type,
 * whatever the request contains. The request event is used only to be paired into the after-read
 * event. Save and delete always throw UnsupportedOperationException.
 */
package com.zenreno.granum.object.action.service;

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
public class ActionReportBuilderBasicService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {
	
	/**
	 * Data access for report builder definitions, looked up by document type.
	 */
	@Autowired 
	RaportBuilderBasicDB raportBuilderBasicDB;
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		// The document type is fixed at 17 here and is not taken from the request.
		Integer docType = 17;
		
		List<ReportBuilderBasicDomain> reportBuilderBasicList = null;
		
		// The returned list goes into the event as it is, without being copied.
		reportBuilderBasicList = this.raportBuilderBasicDB.getByDocType(docType);
		AfterReadEvent afterRead = new AfterReadEvent(reportBuilderBasicList, beforeRead);
		// zwracamy wynik
		return afterRead;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// Report definitions cannot be saved through this service.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		// Report definitions cannot be deleted through this service.
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}
}
