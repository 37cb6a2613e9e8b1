/*
 * Serves basic action data: reads either one action by the actionID path variable or a filtered,
 * ordered and paged list built from URL query parameters, and deletes one action by ID. Each
 * result is wrapped in a generic after-read or after-delete event that also holds the request
 * event. Save always throws UnsupportedOperationException.
 */
package com.zenreno.granum.object.action.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.action.domain.ActionBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActionBasicService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>  {

	/**
	 * Data access for basic action rows, injected by Spring.
	 */
	@Autowired
	IObjectDataBase<ActionBasicDomain> actionBasicDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeActionReadEvent){
		List<ActionBasicDomain> actionBasicList = new ArrayList<ActionBasicDomain>();
		// When actionID is present it takes precedence and the filter, order and paging parameters
		// are ignored.
		if(beforeActionReadEvent.getPathVariable().get("actionID")!=null){
			// A non-numeric actionID makes Integer.valueOf throw NumberFormatException before the
			// database is queried.
			actionBasicList.addAll(actionBasicDB.getByID(Integer.valueOf(beforeActionReadEvent.getPathVariable().get("actionID"))));
			AfterReadEvent afterRead= new AfterReadEvent(actionBasicList, beforeActionReadEvent);
			return afterRead;
		}
		
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		// Every FILTERADV value from the query string is handed to the splitter, which turns them
		// into filter parts for the query.
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeActionReadEvent.getParamsURL().get("FILTERADV"));
		
		// Only the first value of each of ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET is used, and
		// all four are required. A missing key makes get return null and get(0) then throws
		// NullPointerException. For example, LIMIT=20&OFFSET=40 asks for 20 rows starting after
		// the first 40.
		actionBasicList.addAll(actionBasicDB.getByFilterAdv(filterAdvPart, 
							                                beforeActionReadEvent.getParamsURL().get("ORDERBY").get(0),
							                                beforeActionReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
							                                Integer.valueOf(beforeActionReadEvent.getParamsURL().get("LIMIT").get(0)), 
							                                Integer.valueOf(beforeActionReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterRead= new AfterReadEvent(actionBasicList, beforeActionReadEvent);
		return afterRead;
	}
	
	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
	
	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		List<ReturnDBSaveDomain> deleteDataList = new ArrayList<ReturnDBSaveDomain>();
		// Unlike get, this does not check for actionID first; when it is missing,
		// Integer.valueOf(null) throws NumberFormatException. The delete results are copied into a
		// new list for the event.
		deleteDataList.addAll(actionBasicDB.deleteByID(Integer.valueOf(beforeDelete.getPathVariable().get("actionID"))));
		AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(deleteDataList, beforeDelete);
		
		return afterDeleteEvent;
	}
}
