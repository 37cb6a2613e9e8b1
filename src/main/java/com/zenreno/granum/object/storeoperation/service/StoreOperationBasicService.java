/*
 * Read-only service for store operation records, with data access going through the injected
 * IObjectDataBase. get either loads records by the "storeOperationID" path variable or runs a
 * filtered, ordered and paginated query built from URL parameters. Either way the records are
 * wrapped in an AfterReadEvent together with the originating BeforeReadEvent. save and delete
 * always throw UnsupportedOperationException, so nothing can be written or removed through this
 * service.
 */
package com.zenreno.granum.object.storeoperation.service;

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
import com.zenreno.granum.object.storeoperation.database.StoreOperationBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StoreOperationBasicService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>{

    @Autowired
    IObjectDataBase<StoreOperationBasicDomain> storeOperationBasicDB;
    
    /**
     * The path variable decides the branch: when "storeOperationID" is present, the FILTERADV,
     * ORDERBY and paging parameters are ignored entirely. Integer.valueOf throws
     * NumberFormatException for a non-numeric id such as "abc".
     */
    public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
        List<StoreOperationBasicDomain> storeOperationBasicList = new ArrayList<StoreOperationBasicDomain>();
        if (beforeReadEvent.getPathVariable().get("storeOperationID") != null) {
            storeOperationBasicList.addAll(storeOperationBasicDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("storeOperationID"))));
            AfterReadEvent afterReadEvent = new AfterReadEvent(storeOperationBasicList, beforeReadEvent);
            return afterReadEvent;
        } else {
            List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
            filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
            // Only the first value of each URL parameter is used. A missing ORDERBY,
            // ORDERBYDIRECT, LIMIT or OFFSET key makes the map lookup return null, and the
            // following get(0) fails. For example, ?LIMIT=20&OFFSET=40 asks the database layer for
            // 20 rows starting after the first 40, in the given order.
            storeOperationBasicList.addAll(storeOperationBasicDB.getByFilterAdv(filterAdvPart, beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
                    beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)), 
                    Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
            AfterReadEvent afterReadEvent = new AfterReadEvent(storeOperationBasicList, beforeReadEvent);
            return afterReadEvent;
        }
    }

    /**
     * Always throws, so clients of this service can only read.
     */
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Also always throws, regardless of the request.
     */
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

}
