/*
 * Serves read requests for report definitions through the generic object-service interface. A
 * docType path variable narrows the list to that document type; without it every definition is
 * returned. The list is wrapped in an AfterReadEvent together with the request. Saving and
 * deleting are not offered and throw UnsupportedOperationException.
 */
package com.zenreno.granum.object.reportbuilder.service;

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
public class ReportBuilderBasicService
		implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

	@Autowired
	RaportBuilderBasicDB raportBuilderBasicDB;

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {

		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {

		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		Integer docType = null;
		List<ReportBuilderBasicDomain> reportBuilderBasicList = null;
		
		// A docType that is not a number makes Integer.parseInt throw NumberFormatException; no
		// other validation is done here.
		if(beforeRead.getPathVariable().get("docType")!=null) {
			docType = Integer.parseInt(beforeRead.getPathVariable().get("docType"));
			reportBuilderBasicList = raportBuilderBasicDB.getByDocType(docType);	
		} else {
			reportBuilderBasicList = raportBuilderBasicDB.getAll();
		}

		AfterReadEvent afterRead = new AfterReadEvent(reportBuilderBasicList, beforeRead);

		return afterRead;
	}

}
