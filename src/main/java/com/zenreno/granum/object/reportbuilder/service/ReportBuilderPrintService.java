/*
 * Turns a read request into a report file download. docType and reportItemID come from path
 * variables, the query parameters are passed on unchanged, and ReportBuilderPrintDB fetches the
 * file from the report server. The resulting stream and file name are wrapped in an
 * AfterReadStreamEvent. Save and delete throw UnsupportedOperationException.
 */
package com.zenreno.granum.object.reportbuilder.service;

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
public class ReportBuilderPrintService
		implements IObjectService<BeforeReadEvent, AfterReadStreamEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

	@Autowired
	ReportBuilderPrintDB reportBuilderPrintDB;

	@Override
	public AfterReadStreamEvent get(BeforeReadEvent beforeRead) {
		Integer docType = null;
		Integer reportItemID = null;
		
		// A missing docType stays null and is rejected by getReporBuilderPrint as a bad request; a
		// non-numeric one throws NumberFormatException here.
		if(beforeRead.getPathVariable().get("docType")!=null) {
			docType = Integer.parseInt(beforeRead.getPathVariable().get("docType"));
		} 
		
		
		// When reportItemID is absent, no check against the report definitions is made downstream.
		if(beforeRead.getPathVariable().get("reportItemID")!=null) {
			reportItemID = Integer.parseInt(beforeRead.getPathVariable().get("reportItemID"));
		}
		
		ReportBuilderPrintDomain reportBuilderPrintDomain =  reportBuilderPrintDB.getReporBuilderPrint(docType, reportItemID, beforeRead.getParamsURL());

		// The file name is empty when the server's Content-Disposition header held no filename
		// part.
		AfterReadStreamEvent afterRead = new AfterReadStreamEvent(reportBuilderPrintDomain.getReportStream(), reportBuilderPrintDomain.getReportName(), beforeRead); 
		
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
