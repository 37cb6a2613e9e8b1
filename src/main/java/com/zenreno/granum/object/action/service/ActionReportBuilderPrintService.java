/*
 * Serves an action's report-builder print as a download stream. `get` reads `actionID` and an
 * optional `reportItemID` from the path variables and passes them, with the URL parameters, to
 * `ReportBuilderPrintDB`. It wraps the returned stream and report name in an
 * `AfterReadStreamEvent`. Save and delete are refused.
 */
package com.zenreno.granum.object.action.service;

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
public class ActionReportBuilderPrintService implements
		IObjectService<BeforeReadEvent, AfterReadStreamEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

	@Autowired
	ReportBuilderPrintDB reportBuilderPrintDB;

	
	@Override
	public AfterReadStreamEvent get(BeforeReadEvent beforeRead) {				
		// Stays null when the path has no `reportItemID`, and the lookup then receives null for
		// it.
		Integer reportItemID = null;
		
		// `actionID` is required: a missing or non-numeric value makes `Integer.parseInt` throw
		// `NumberFormatException` before any database call.
		Integer actionID = Integer.parseInt(beforeRead.getPathVariable().get("actionID"));
		
		if (beforeRead.getPathVariable().get("reportItemID") != null)
			reportItemID = Integer.parseInt(beforeRead.getPathVariable().get("reportItemID"));
		
		// The returned domain supplies both the report's byte stream and its name.
		ReportBuilderPrintDomain reportBuilderPrintDomain =  reportBuilderPrintDB.getReporBuilderPrintDocType17(actionID, reportItemID, beforeRead.getParamsURL());
		
		AfterReadStreamEvent afterRead = new AfterReadStreamEvent(reportBuilderPrintDomain.getReportStream(),
				reportBuilderPrintDomain.getReportName(), beforeRead);
		
		return afterRead;
	}
	
	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// Both write operations always throw, so this object can only be read.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(final BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}
	
}
