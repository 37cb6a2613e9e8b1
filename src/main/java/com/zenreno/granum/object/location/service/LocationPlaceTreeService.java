/*
 * Reads place-tree area records in two variants that follow the same shape. A locationPlaceAreaID
 * path variable short-circuits to a lookup by ID; otherwise the FILTERADV query values are split
 * into filter parts and passed, with ordering and paging, to a filtered query. get works through
 * the generic IObjectDataBase interface, while getWithProductType uses the concrete
 * LocationPlaceTreeDB and its product-type query. Save and delete throw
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
import com.zenreno.granum.object.location.databse.LocationPlaceTreeAreaDomain;
import com.zenreno.granum.object.location.databse.LocationPlaceTreeDB;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LocationPlaceTreeService
        implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {


    /**
     * Typed on the generic interface. Its name differs from the field below only in the case of
     * the last letter, so check which one a new call goes through.
     */
    @Autowired
    IObjectDataBase<LocationPlaceTreeAreaDomain> locationPlaceTreeDB;

    /**
     * Held as the concrete type because getWithProductType calls getByFilterAdvWithProductType,
     * which it reaches through this type.
     */
    @Autowired
    LocationPlaceTreeDB locationPlaceTreeDb;

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
        List<LocationPlaceTreeAreaDomain> locationPlaceTreeList = new ArrayList<>();

        // As in the other read path, a present path ID wins and all query parameters are ignored;
        // a non-numeric ID throws NumberFormatException before any query runs.
        if (beforeReadEvent.getPathVariable().get("locationPlaceAreaID") != null) {

            locationPlaceTreeList.addAll(locationPlaceTreeDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("locationPlaceAreaID"))));

            AfterReadEvent afterReadEvent = new AfterReadEvent(locationPlaceTreeList, beforeReadEvent);
            return afterReadEvent;
        }

        List<FilterAdvPart> filterAdvPart = new ArrayList<>();

        // The whole list of FILTERADV values is handed to the splitter, whereas for ORDERBY,
        // ORDERBYDIRECT, LIMIT and OFFSET only the first element is read.
        filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));

        // The ordering and paging parameters are mandatory, because they are dereferenced without
        // null checks and LIMIT and OFFSET must parse as integers.
        locationPlaceTreeList.addAll(locationPlaceTreeDB.getByFilterAdv(filterAdvPart,
                beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
                beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
        ));

        AfterReadEvent afterReadEvent = new AfterReadEvent(locationPlaceTreeList, beforeReadEvent);
        return afterReadEvent;
    }

    /**
     * Mirrors get step for step, but both the ID lookup and the filtered query go through the
     * concrete bean, the latter via its product-type variant. It is not part of IObjectService, so
     * only callers holding this class can reach it.
     */
    public AfterReadEvent getWithProductType(BeforeReadEvent beforeReadEvent) {
        List<LocationPlaceTreeAreaDomain> locationPlaceTreeList = new ArrayList<>();

        if (beforeReadEvent.getPathVariable().get("locationPlaceAreaID") != null) {

            locationPlaceTreeList.addAll(locationPlaceTreeDb.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("locationPlaceAreaID"))));

            AfterReadEvent afterReadEvent = new AfterReadEvent(locationPlaceTreeList, beforeReadEvent);
            return afterReadEvent;
        }

        List<FilterAdvPart> filterAdvPart = new ArrayList<>();

        filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));

        // The same mandatory ordering and paging parameters as in get apply here.
        locationPlaceTreeList.addAll(locationPlaceTreeDb.getByFilterAdvWithProductType(filterAdvPart,
                beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
                beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
        ));

        AfterReadEvent afterReadEvent = new AfterReadEvent(locationPlaceTreeList, beforeReadEvent);
        return afterReadEvent;
    }

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        // Writes are not offered, so every save request ends in this exception.
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        // Delete is refused in the same way as save.
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
}
