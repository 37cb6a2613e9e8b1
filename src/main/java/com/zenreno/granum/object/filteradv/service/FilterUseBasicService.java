/*
 * Answers read requests for filter uses by passing the optional filterDefinitionInternalName path
 * variable to FilterUseBasicDB and wrapping the rows with the request in an AfterReadEvent. Each
 * public method runs in a transaction because of the class-level annotation.
 */
package com.zenreno.granum.object.filteradv.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.filteradv.database.FilterUseBasicDB;
import com.zenreno.granum.object.filteradv.database.FilterUseBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FilterUseBasicService implements IObjectService<BeforeReadEvent,AfterReadEvent,BeforeSaveEvent,AfterSaveEvent,BeforeDeleteEvent,AfterDeleteEvent> {
	
	@Autowired
	FilterUseBasicDB filterUseBasicDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		List<FilterUseBasicDomain> filterUseBasicList=new ArrayList<FilterUseBasicDomain>();
		// A present path variable narrows the lookup to that definition; when the key is missing,
		// as for the plain filteruse endpoint, null is passed and uses of all definitions visible
		// to the current worker are read.
		if(beforeRead.getPathVariable().get("filterDefinitionInternalName")!=null){
			filterUseBasicList.addAll(filterUseBasicDB.getByFilterDefinitionInternalName(beforeRead.getPathVariable().get("filterDefinitionInternalName")));
		}else{
			filterUseBasicList.addAll(filterUseBasicDB.getByFilterDefinitionInternalName(null));
		}
		
		AfterReadEvent afterRead=new AfterReadEvent(filterUseBasicList,beforeRead);
		
		return afterRead;
	}


	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		return null;
	}


	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		return null;
	}

	

}
