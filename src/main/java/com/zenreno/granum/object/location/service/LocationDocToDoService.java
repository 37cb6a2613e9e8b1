/*
 * Returns to-do rows for location documents in read-only mode. get takes one of two paths: a path
 * variable locationDocID, wrapped in a one-element list, or the mandatory FLOCATIONDOCID URL
 * parameter. Both paths use the ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET parameters for sorting
 * and paging, and both wrap the rows in an AfterReadEvent. save and delete always throw.
 */
package com.zenreno.granum.object.location.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.location.databse.LocationDocToDoDB;
import com.zenreno.granum.object.location.databse.LocationDocToDoDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LocationDocToDoService implements IObjectService<
												BeforeReadEvent, 
												AfterReadEvent, 
												BeforeSaveEvent, 
												AfterSaveEvent, 
												BeforeDeleteEvent, 
												AfterDeleteEvent> {
	
	@Autowired
	IObjectDataBase<LocationDocToDoDomain> locationDocToDoDB;
	
	@Autowired
	LocationDocToDoDB locationDocToDoDb;
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent){
		
		List<LocationDocToDoDomain> locationDocToDoList = new ArrayList<>();
			
		// Unlike the other location services, the ID lookup here also sorts and pages, so ORDERBY,
		// ORDERBYDIRECT, LIMIT and OFFSET must be in the URL even when an ID is given.
		if(beforeReadEvent.getPathVariable().get("locationDocID") != null){
			// The getByID overload used here takes a list of IDs, so the single path ID is wrapped
			// in a list of one.
			List<Integer> locationDocID = new ArrayList<>();
			locationDocID.add(Integer.valueOf(beforeReadEvent.getPathVariable().get("locationDocID")));
			
			locationDocToDoList.addAll(locationDocToDoDB.getByID(
					locationDocID, 
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
			
			
			AfterReadEvent afterReadEvent = new AfterReadEvent(locationDocToDoList,beforeReadEvent);
			return afterReadEvent;
		}
			
		// A missing key and a null first value are both rejected with BadRequestException before
		// any sorting or paging parameter is read.
		if(beforeReadEvent.getParamsURL().get("FLOCATIONDOCID") == null || beforeReadEvent.getParamsURL().get("FLOCATIONDOCID").get(0) == null){
			throw new BadRequestException("Parametr fLocationDocID jest obowiązkowy");
		}
		
		
		// Only the first FLOCATIONDOCID value is used, and it is passed as a string without being
		// parsed into a number.
		locationDocToDoList.addAll(locationDocToDoDb.getByLocationDocID(
				beforeReadEvent.getParamsURL().get("FLOCATIONDOCID").get(0), 										
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		
		AfterReadEvent afterReadEvent = new AfterReadEvent(locationDocToDoList,beforeReadEvent);
		return afterReadEvent;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// Reading is the only supported operation, so save is refused.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		// Deletion is refused in the same way.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
}
