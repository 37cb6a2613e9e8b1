/*
 * Serves location document records for reading only. get looks up one document when the path
 * carries locationDocID, and otherwise runs a filtered, sorted and paged query built from URL
 * parameters; either way the rows are wrapped in an AfterReadEvent. save and delete always throw
 * UnsupportedOperationException.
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
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.location.databse.LocationDocBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LocationDocBasicService implements IObjectService<
												BeforeReadEvent, 
												AfterReadEvent, 
												BeforeSaveEvent, 
												AfterSaveEvent, 
												BeforeDeleteEvent, 
												AfterDeleteEvent> {
	
	@Autowired
	IObjectDataBase<LocationDocBasicDomain> locationDocBasicDB;
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent){
		
		List<LocationDocBasicDomain> locationDocBasicList = new ArrayList<>();
			
		// When the path holds locationDocID, only this ID lookup runs and every URL parameter is
		// ignored; a value that is not a number makes Integer.valueOf throw NumberFormatException.
		if(beforeReadEvent.getPathVariable().get("locationDocID") != null){
			locationDocBasicList.addAll(locationDocBasicDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("locationDocID"))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(locationDocBasicList,beforeReadEvent);
			return afterReadEvent;
		}
		List<FilterAdvPart> filterAdvPart = new ArrayList<>();
		Boolean berberisOwner = null;

		// FILTERADV is split into filter parts by FilterAdvUtils. ORDERBY, ORDERBYDIRECT, LIMIT
		// and OFFSET must all be in the URL, because get(0) is called on each list, and only their
		// first values are used; LIMIT and OFFSET must parse as integers, e.g. LIMIT=20 and
		// OFFSET=40 request the third page of 20 rows.
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
		locationDocBasicList.addAll(locationDocBasicDB.getByFilterAdv(
				filterAdvPart, 
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		
		AfterReadEvent afterReadEvent = new AfterReadEvent(locationDocBasicList,beforeReadEvent);
		return afterReadEvent;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// Writes are refused, so this object can only be read through this service.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		// Deletion is refused in the same way as save.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
}
