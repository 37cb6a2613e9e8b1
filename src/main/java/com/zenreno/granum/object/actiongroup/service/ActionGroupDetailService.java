/*
 * Reads, saves and deletes action group detail records by delegating to the injected data layer
 * and wrapping each result in the matching after-event. get returns records by the actionGroupID
 * path variable, or a filtered, sorted and paged list built from URL parameters. save passes the
 * request body, as a list of detail domains, straight to the data layer and returns its per-row
 * results. delete removes records by the same actionGroupID path variable. Every public method
 * runs inside a Spring transaction, so a runtime exception from the data layer rolls the work
 * back.
 */
package com.zenreno.granum.object.actiongroup.service;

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
import com.zenreno.granum.object.actiongroup.database.ActionGroupDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActionGroupDetailService implements
		IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

	/**
	 * Data access for action group detail rows, shared by the read, save and delete paths.
	 */
	@Autowired
	IObjectDataBase<ActionGroupDetailDomain> actionGroupDetailDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {

		List<ActionGroupDetailDomain> actionGroupDetailList = new ArrayList<>();

		// When actionGroupID is present it takes precedence and the query parameters are ignored.
		// Its value must parse as an int, e.g. "7" becomes 7.
		if (beforeReadEvent.getPathVariable().get("actionGroupID") != null) {
			actionGroupDetailList.addAll(actionGroupDetailDB
					.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("actionGroupID"))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupDetailList, beforeReadEvent);
			return afterReadEvent;
		}

			// This initial empty list is overwritten by the split result two lines below.
			List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();

			filterAdvPart = FilterAdvUtils.filterAdvPartSplit((List) beforeReadEvent.getParamsURL().get("FILTERADV"));
			// Each paging and sorting key must be present with at least one value, or a
			// NullPointerException or IndexOutOfBoundsException is thrown. Only the first value of
			// each key is used, and LIMIT and OFFSET must be integer text.
			actionGroupDetailList.addAll(actionGroupDetailDB.getByFilterAdv(filterAdvPart,
					(String) ((List) beforeReadEvent.getParamsURL().get("ORDERBY")).get(0),
					(String) ((List) beforeReadEvent.getParamsURL().get("ORDERBYDIRECT")).get(0),
					Integer.valueOf((String) ((List) beforeReadEvent.getParamsURL().get("LIMIT")).get(0)),
					Integer.valueOf((String) ((List) beforeReadEvent.getParamsURL().get("OFFSET")).get(0))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupDetailList, beforeReadEvent);
			return afterReadEvent;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {

		// przekazanie body jako listy domen do zapisu
		List<ReturnDBSaveDomain> returnDBSave = new ArrayList<>();
		// The cast is unchecked: a body holding other element types is not rejected here, and the
		// mismatch only shows when an element is used as ActionGroupDetailDomain.
		List<ActionGroupDetailDomain> actionGroupDetailList = (List<ActionGroupDetailDomain>) beforeSave.getBodyValue();

		// The empty list created above is replaced by the list the data layer returns.
		returnDBSave = actionGroupDetailDB.save(actionGroupDetailList);							// zapis danych do tabeli

		AfterSaveEvent actionGroupDetailAfterCreate = new AfterSaveEvent(returnDBSave, beforeSave);
		return actionGroupDetailAfterCreate;
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		// The key comes from the same path variable as the single read. A missing value reaches
		// Integer.valueOf as null and throws NumberFormatException, just as non-numeric text does.
		List<ReturnDBSaveDomain> returnDBDelete =  actionGroupDetailDB.deleteByID(Integer.valueOf(beforeDelete.getPathVariable().get("actionGroupID")));
		AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(returnDBDelete, beforeDelete);
		return afterDeleteEvent;
	}
}
