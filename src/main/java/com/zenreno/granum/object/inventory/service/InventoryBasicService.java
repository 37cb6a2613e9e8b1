/*
 * Serves read requests for basic inventory records through the shared IObjectService event
 * contract, turning a BeforeReadEvent into an AfterReadEvent that carries rows from the injected
 * inventoryBasicDB. Reading is the only operation offered, since save and delete reject every
 * call. The class-level transactional annotation runs each public method inside a Spring
 * transaction.
 */
package com.zenreno.granum.object.inventory.service;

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
import com.zenreno.granum.object.inventory.database.InventoryBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Klasa obsługująca działania na podstawowych danych o remanencie
 */
@Service
@Transactional
public class InventoryBasicService implements IObjectService <BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>{

    /**
     * Data-access object for basic inventory rows; reads go through it either by ID or by the
     * advanced filter.
     */
    @Autowired
    IObjectDataBase<InventoryBasicDomain> inventoryBasicDB;

    @Override
    public AfterReadEvent get (BeforeReadEvent beforeReadEvent) {
        List<InventoryBasicDomain> inventoryBasicList = new ArrayList<>();
        // A present inventoryID path variable selects the single-record branch; its text must
        // parse as an integer, or Integer.valueOf throws NumberFormatException before the database
        // is queried.
        if (beforeReadEvent.getPathVariable().get("inventoryID")!=null) {
            inventoryBasicList.addAll(inventoryBasicDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("inventoryID"))));
            AfterReadEvent afterReadEvent = new AfterReadEvent(inventoryBasicList, beforeReadEvent);
            return afterReadEvent;
        } else {
            // Without an ID the request is a listing: FILTERADV values are split into filter
            // parts, and ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must each be present, with only
            // their first value used, e.g. LIMIT=20&OFFSET=40 passes 20 and 40.
            List<FilterAdvPart> filterAdvPart = new ArrayList<>();
            filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
            inventoryBasicList.addAll(
                    inventoryBasicDB.getByFilterAdv(
                            filterAdvPart,
                            beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
                            beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
                            Integer.valueOf((beforeReadEvent.getParamsURL().get("LIMIT").get(0))),
                            Integer.valueOf((beforeReadEvent.getParamsURL().get("OFFSET").get(0)))
                    )
            );
            AfterReadEvent afterReadEvent = new AfterReadEvent(inventoryBasicList, beforeReadEvent);
            return afterReadEvent;
        }
    }

    /**
     * Every call ends in an UnsupportedOperationException, so basic inventory data cannot be
     * written through this service.
     */
    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Also refused with an UnsupportedOperationException for every call; this service offers no
     * way to remove records.
     */
    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

}
