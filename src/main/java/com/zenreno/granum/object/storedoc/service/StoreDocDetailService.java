/*
 * Reads, saves and deletes store-document positions through the injected storeDocDetailDB and
 * wraps each result in the matching after-event. get works like the basic service: it fetches by
 * the storeDocID path variable or runs a filtered, sorted and paged query. save and delete hand
 * the work to the data layer and then rewrite the returned status list. A reservation-position
 * entry is renamed to StoreDocPosition, and any entry not named StoreDocDetail or StoreDocPosition
 * is dropped, so callers see only those two object kinds.
 */
package com.zenreno.granum.object.storedoc.service;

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
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method runs in a Spring transaction, so a save or delete that throws a
 * RuntimeException is rolled back under the defaults.
 */
@Service
@Transactional
public class StoreDocDetailService implements IObjectService<BeforeReadEvent, AfterReadEvent,
		BeforeSaveEvent,AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {
	@Autowired
	IObjectDataBase<StoreDocDetailDomain> storeDocDetailDB;
	/** Metoda pobierajaca pozycje dokumentu magazynowego, jesli podamy storeDocID zwracamy pozycje dla podanego
	 * dokumentu, jesli nie to zwracane sa pozycje z bazy danych wedlug filtrow
	 * @param beforeStoreDocDetailReadEvent `BeforeReadEvent`
	 * @return `AfterReadEvent`<StoreDocDetailDomain>
	 * @see BeforeReadEvent
	 * @see AfterReadEvent
	 * @see StoreDocDetailDomain
	 */
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeStoreDocDetailReadEvent) {
		List<StoreDocDetailDomain> storeDocList = new ArrayList<>();
		// If storeDocID is present, the lookup is by ID and the filters are ignored. Otherwise
		// FILTERADV, ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET drive the query, using only the
		// first value of each, and all of them must be present.
		if (beforeStoreDocDetailReadEvent.getPathVariable().get("storeDocID") != null) {
			storeDocList.addAll(storeDocDetailDB.getByID(Integer.valueOf(beforeStoreDocDetailReadEvent.getPathVariable().get("storeDocID"))));
			AfterReadEvent actionDetailAfterRead = new AfterReadEvent(storeDocList, beforeStoreDocDetailReadEvent);
			return actionDetailAfterRead;
		} else {
			List<FilterAdvPart> filterAdvPart = new ArrayList<>();
			filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeStoreDocDetailReadEvent.getParamsURL().get("FILTERADV"));
			storeDocList.addAll(storeDocDetailDB.getByFilterAdv(filterAdvPart,
					beforeStoreDocDetailReadEvent.getParamsURL().get("ORDERBY").get(0),
					beforeStoreDocDetailReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
					Integer.valueOf(beforeStoreDocDetailReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeStoreDocDetailReadEvent.getParamsURL().get("OFFSET").get(0))));
			AfterReadEvent afterRead = new AfterReadEvent(storeDocList, beforeStoreDocDetailReadEvent);
			return afterRead;
		}
	}
	/** Metoda zapisujaca pozycje dokumentu magazynowego w bazie danych
	 * @param beforeSave `BeforeSaveEvent`
	 * @return `AfterSaveEvent`<ReturnDBSaveDomain>
	 * @see BeforeSaveEvent
	 * @see AfterSaveEvent
	 * @see ReturnDBSaveDomain
	 */
	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		List<ReturnDBSaveDomain> returnDBSave = new ArrayList<>();
		// The cast is unchecked because of generic erasure, so a body whose elements are not
		// StoreDocDetailDomain fails only later, when an element is used as one.
		List<StoreDocDetailDomain> storeDocDetailList = (List<StoreDocDetailDomain>) beforeSave.getBodyValue();
		returnDBSave = storeDocDetailDB.save(storeDocDetailList);
		
		// In each pass the rename runs before the filter, so a StoreDocReservationPosition entry
		// survives as StoreDocPosition. For example, [StoreDocDetail, Other,
		// StoreDocReservationPosition] ends as [StoreDocDetail, StoreDocPosition].
		for (int i=0;i<returnDBSave.size();i++) {
			// renaming object name
			if(returnDBSave.get(i).object.equals("StoreDocReservationPosition")) {
				returnDBSave.get(i).object = "StoreDocPosition";
			}
			
			if(!returnDBSave.get(i).object.equals("StoreDocDetail") && !returnDBSave.get(i).object.equals("StoreDocPosition")) {
				// This edits the list returned by the data layer in place, so that list must be
				// modifiable.
				returnDBSave.remove(i);
				// After remove(i), the next element shifts into slot i. Stepping back makes the
				// loop's i++ land on it again instead of skipping it.
				i--;
			}
		}

		AfterSaveEvent storeDocDetailAfterCreate = new AfterSaveEvent(returnDBSave, beforeSave);
		return storeDocDetailAfterCreate;
	}
	/** Metoda usuwajaca pozycje dokumentu magazynowego z bazy danych, w beforeDeleteEvent.pathVariable musi byc zapisane storeDocID
	 * @param beforeDeleteEvent `BeforeDeleteEvent`
	 * @return `AfterDeleteEvent`<ReturnDBSaveDomain>
	 * @see ReturnDBSaveDomain
	 */
	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDeleteEvent) {
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();

		// storeDocID must be among the path variables and must be numeric. A null or non-numeric
		// value makes Integer.valueOf throw NumberFormatException before the data layer is called.
		returnDBDelete = storeDocDetailDB.deleteByID(
				Integer.valueOf(beforeDeleteEvent.getPathVariable().get("storeDocID")));

		for (int i=0;i<returnDBDelete.size();i++) {
			
			// Here the name mapped to StoreDocPosition is StoreDocReservationPositionDetail, a
			// different name from the one save renames. The same remove-and-step-back filter
			// follows.
			if(returnDBDelete.get(i).object.equals("StoreDocReservationPositionDetail")) {
				returnDBDelete.get(i).object = "StoreDocPosition";
			}

			if (!returnDBDelete.get(i).object.equals("StoreDocDetail") && !returnDBDelete.get(i).object.equals("StoreDocPosition")) {
				returnDBDelete.remove(i);
				i--;
			}
		}

		AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(returnDBDelete, beforeDeleteEvent);
		return afterDeleteEvent;
	}
}
