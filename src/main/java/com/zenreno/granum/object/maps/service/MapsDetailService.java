/*
 * Serves read requests for map detail records. get passes the mapsInternalName path variable and
 * the URL parameters to the detail database's name-and-parameter lookup, then wraps the rows in an
 * AfterReadEvent together with the request. Saving and deleting are refused.
 */
package com.zenreno.granum.object.maps.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.maps.database.MapsDetailDB;
import com.zenreno.granum.object.maps.database.MapsDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MapsDetailService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>   {
	
	/**
	 * Injected through the generic interface but cast to MapsDetailDB in get, so the bean wired
	 * here must be that class or a subclass, or the cast throws ClassCastException.
	 */
	@Autowired
	IObjectDataBase<MapsDetailDomain> mapDetailDomainDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		
		List<MapsDetailDomain> mapsDetailList = new ArrayList<MapsDetailDomain>();

		// Without a mapsInternalName path variable no query runs, and the event carries an empty
		// list rather than null.
		if (beforeRead.getPathVariable().get("mapsInternalName")!=null){
			mapsDetailList.addAll(((MapsDetailDB)mapDetailDomainDB).getByNameAndParams(beforeRead.getPathVariable().get("mapsInternalName"), beforeRead.getParamsURL()));
		}
		
		AfterReadEvent afterReadEvent = new AfterReadEvent(mapsDetailList, beforeRead);
		
		return afterReadEvent;
	}

	@SuppressWarnings("unchecked")

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// Both write operations throw UnsupportedOperationException, so callers of the generic
		// interface get a read-only service.
		throw new UnsupportedOperationException ( "Metoda save w tej klasie nie jest wspierana" );   
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException ( "Metoda delete w tej klasie nie jest wspierana" );  
	}

	
}
