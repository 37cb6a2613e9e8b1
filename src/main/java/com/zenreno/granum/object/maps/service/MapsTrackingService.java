/*
 * Reads, saves and deletes map tracking records by turning request events into MapsTrackingDB
 * calls and wrapping each result in the matching after-event with the original request. get looks
 * up a single record when the mapsTrackingID path variable is present; otherwise it runs a paged,
 * sorted search driven by URL parameters. save passes the request body through as a list of
 * records, and delete removes one record by the same path variable.
 */
package com.zenreno.granum.object.maps.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.maps.database.MapsTrackingDB;
import com.zenreno.granum.object.maps.database.MapsTrackingDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MapsTrackingService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>  {

	@Autowired
	MapsTrackingDB mapsTrackingDB;

	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		List<MapsTrackingDomain> resultList = new ArrayList<>();
		
		// When mapsTrackingID is present, all URL filters are ignored, and the value must parse as
		// an integer or Integer.valueOf throws NumberFormatException.
		if (beforeRead.getPathVariable().get("mapsTrackingID")!=null){
			resultList.addAll( mapsTrackingDB.getByID(Integer.valueOf(beforeRead.getPathVariable().get("mapsTrackingID"))));
		}
		else {
			// Each optional filter stays null when its parameter is absent, and a repeated
			// parameter uses only its first value, e.g. FWORKERID=7&FWORKERID=9 filters on 7.
			String workerID = null;
			String dateTrackingFrom = null;
			String dateTrackingTo = null;
			String deviceName = null;
			
			
			if (beforeRead.getParamsURL().containsKey("FWORKERID")==true){
				workerID = beforeRead.getParamsURL().get("FWORKERID").get(0);
			}
			
			if (beforeRead.getParamsURL().containsKey("FDATETRACKINGFROM")==true){
				dateTrackingFrom = beforeRead.getParamsURL().get("FDATETRACKINGFROM").get(0);
			}
			
			if (beforeRead.getParamsURL().containsKey("FDATETRACKINGTO")==true){
				dateTrackingTo = beforeRead.getParamsURL().get("FDATETRACKINGTO").get(0);
			}
			
			if (beforeRead.getParamsURL().containsKey("FDEVICENAME")==true){
				deviceName = beforeRead.getParamsURL().get("FDEVICENAME").get(0);
			}
			
			// ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET are required. A missing key makes get(...)
			// return null and the chained get(0) throw NullPointerException, and LIMIT and OFFSET
			// must be integers.
			resultList.addAll(mapsTrackingDB.getByCustomFilters(
					beforeRead.getParamsURL().get("ORDERBY").get(0),
					beforeRead.getParamsURL().get("ORDERBYDIRECT").get(0),
					Integer.valueOf( beforeRead.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf( beforeRead.getParamsURL().get("OFFSET").get(0)),
					workerID,
					dateTrackingFrom,
					dateTrackingTo,
					deviceName));
		}
		AfterReadEvent afterRead = new AfterReadEvent(resultList, beforeRead);
		
		return afterRead;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		List<ReturnDBSaveDomain> returnDBSave = null;
		
		// Unchecked cast: the body is taken to be a list of MapsTrackingDomain already, and its
		// elements are not checked here.
		List<MapsTrackingDomain> mapsTrackingDetailList = (List<MapsTrackingDomain>) beforeSave.getBodyValue();
		returnDBSave = mapsTrackingDB.save(mapsTrackingDetailList);
		
		return new AfterSaveEvent(returnDBSave, beforeSave);
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();
		// The database's result replaces the empty list created above, and a missing or
		// non-numeric mapsTrackingID fails in Integer.valueOf.
		returnDBDelete= mapsTrackingDB.deleteByID(Integer.valueOf(beforeDelete.getPathVariable().get("mapsTrackingID")));
		
		AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(returnDBDelete, beforeDelete);
		
		return afterDeleteEvent;
	}


	public AfterSaveEvent save(BeforeDeleteEvent beforeDeleteEvent) {
		return null;
	}
	
}
