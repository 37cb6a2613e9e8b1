/*
 * Gives read-only access to basic store-document records through the generic object-service
 * interface. get turns a BeforeReadEvent into an AfterReadEvent in one of two ways: a lookup by
 * the storeDocID path variable, or a filtered, sorted and paged query. Both go through the
 * injected storeDocBasicDB. save and delete always throw UnsupportedOperationException, so get is
 * the only usable operation.
 */
package com.zenreno.granum.object.storedoc.service;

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
import com.zenreno.granum.object.storedoc.database.StoreDocBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean whose public methods each run in a transaction; under Spring's defaults a
 * RuntimeException from the data layer rolls it back.
 */
@Service
@Transactional
public class StoreDocBasicService implements	IObjectService<BeforeReadEvent,	AfterReadEvent,
		BeforeSaveEvent,AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {
	@Autowired
	IObjectDataBase<StoreDocBasicDomain> storeDocBasicDB;
	/** Metoda pobierajaca bazowe dane o dokumentach magazynowych z bazy danych
	 * @param beforeReadDomain `BeforeReadEvent`
	 * @return `AfterReadEvent`<StoreDocBasicDomain>
	 * @see BeforeReadEvent
	 * @see AfterReadEvent
	 * @see StoreDocBasicDomain
	 */
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadDomain) {
		List<StoreDocBasicDomain> storeDocBasicList = new ArrayList<>();
		// A present storeDocID takes precedence, and any URL filter parameters are then ignored.
		if (beforeReadDomain.getPathVariable().get("storeDocID") != null) {
			// The ID string must parse as an int, or Integer.valueOf throws NumberFormatException;
			// for example, "12" becomes 12.
			storeDocBasicList.addAll(storeDocBasicDB.getByID(Integer.valueOf(beforeReadDomain.getPathVariable().get("storeDocID"))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(storeDocBasicList, beforeReadDomain);
			return afterReadEvent;
		} else {
			List<FilterAdvPart> filterAdvPart = new ArrayList<>();
			// The empty list created above is replaced by whatever filterAdvPartSplit returns for
			// the FILTERADV values.
			filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadDomain.getParamsURL().get("FILTERADV"));
			// Only the first value of ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET is read, so all
			// four must be present. If one is missing, getParamsURL().get returns null and the
			// .get(0) call fails. LIMIT and OFFSET must also be integer strings.
			storeDocBasicList.addAll(storeDocBasicDB.getByFilterAdv(filterAdvPart,
					beforeReadDomain.getParamsURL().get("ORDERBY").get(0),
					beforeReadDomain.getParamsURL().get("ORDERBYDIRECT").get(0),
					Integer.valueOf(beforeReadDomain.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadDomain.getParamsURL().get("OFFSET").get(0))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(storeDocBasicList, beforeReadDomain);
			return afterReadEvent;
		}
	}
	/** Metoda zapisujaca obiekty w bazie danych, nieobslugiwana w tej klasie
	 * @param beforeSave `BeforeSaveEvent`
	 * @return `AfterSaveEvent`<ReturnDBSaveDomain>
	 * @see BeforeSaveEvent
	 * @see AfterSaveEvent
	 */
	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
	/** Metoda usuwajaca obiekty z bazy danych, nieobslugiwana w tej klasie
	 * @param beforeDelete `BeforeDeleteEvent`
	 * @return `AfterDeleteEvent`<ReturnDBSaveDomain>
	 */
	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
}
