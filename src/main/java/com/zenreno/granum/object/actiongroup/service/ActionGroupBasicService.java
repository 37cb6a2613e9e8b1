/*
 * Serves read requests for basic action group records through the injected data layer and refuses
 * writes. get looks up records by the actionGroupID path variable when it is present. Otherwise it
 * turns the FILTERADV URL values into filter parts and passes them to getByFilterAdv, together
 * with ordering and paging values. Either way the rows are wrapped in an AfterReadEvent along with
 * the request event that asked for them. save and delete throw UnsupportedOperationException, and
 * the class-level annotation runs every public call inside a Spring transaction.
 */
package com.zenreno.granum.object.actiongroup.service;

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
import com.zenreno.granum.object.actiongroup.database.ActionGroupBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActionGroupBasicService implements
		IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

	/**
	 * Data access for basic action group rows, used by both read paths in get.
	 */
	@Autowired
	IObjectDataBase<ActionGroupBasicDomain> actionGroupBasicDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {

		List<ActionGroupBasicDomain> actionGroupBasicList = new ArrayList<>();

		// The path variable wins: when it is present, the URL query parameters are not read at
		// all. The ID must be integer text, e.g. "12" becomes 12, while "abc" throws
		// NumberFormatException.
		if (beforeReadEvent.getPathVariable().get("actionGroupID") != null) {
			actionGroupBasicList.addAll(actionGroupBasicDB
					.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("actionGroupID"))));	// pobranie danych z bazy danych
			AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupBasicList, beforeReadEvent);
			return afterReadEvent;
		}

			// The empty list is replaced at once by the result of the split on the next line.
			List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
			filterAdvPart = FilterAdvUtils.filterAdvPartSplit((List) beforeReadEvent.getParamsURL().get("FILTERADV"));	// zamiana wartości FILTERADV z URL na listę FilterAdvPart
			// ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must each be present with at least one
			// value, or the cast and get(0) throw. Only the first value is used, so
			// ?LIMIT=20&LIMIT=50 gives a limit of 20.
			actionGroupBasicList.addAll(actionGroupBasicDB.getByFilterAdv(filterAdvPart,
					(String) ((List) beforeReadEvent.getParamsURL().get("ORDERBY")).get(0),							// sortowanie i paginacja
					(String) ((List) beforeReadEvent.getParamsURL().get("ORDERBYDIRECT")).get(0),
					Integer.valueOf((String) ((List) beforeReadEvent.getParamsURL().get("LIMIT")).get(0)),
					Integer.valueOf((String) ((List) beforeReadEvent.getParamsURL().get("OFFSET")).get(0))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(actionGroupBasicList, beforeReadEvent);
			return afterReadEvent;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// The class supports reading only, so a save call fails with an exception instead of
		// returning an empty result.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		// Deletion is refused with the same exception type.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
}
