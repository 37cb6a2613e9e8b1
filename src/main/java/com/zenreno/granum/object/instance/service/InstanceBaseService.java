/*
 * Serves read-only access to product instance records for the event-based service layer. A read
 * event either names one instance through its productInstanceID path variable or carries filter,
 * ordering and paging query parameters. The rows found by the injected data access objects are
 * wrapped in an AfterReadEvent together with the originating event. getQuantity takes the same
 * query-parameter path against the quantity store. Saving and deleting throw
 * UnsupportedOperationException, and the class-level @Transactional makes Spring run each public
 * call in a transaction.
 */
package com.zenreno.granum.object.instance.service;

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
import com.zenreno.granum.object.instance.database.InstanceBaseDomain;
import com.zenreno.granum.object.instance.database.InstanceQuantityBaseDomain;
import com.zenreno.granum.object.instance.database.InstanceQuantityDB;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InstanceBaseService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

    @Autowired
    IObjectDataBase<InstanceBaseDomain> instanceBaseDB;

    @Autowired
    InstanceQuantityDB instanceQuantityDB;

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
        List<InstanceBaseDomain> instanceBaseList = new ArrayList<>();

        // The ID branch wins whenever productInstanceID is present, so any filter or paging
        // parameters sent with it are ignored. A non-numeric ID makes Integer.valueOf throw
        // NumberFormatException.
        if (beforeReadEvent.getPathVariable().get("productInstanceID") != null) {
            instanceBaseList.addAll(instanceBaseDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("productInstanceID"))));
            AfterReadEvent afterReadEvent = new AfterReadEvent(instanceBaseList, beforeReadEvent);
            return afterReadEvent;
        }

        List<FilterAdvPart> filterAdvPart = new ArrayList<>();
        filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));

        // Only the first value of ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET is used, and each must
        // be present: a missing key gives a null list and get(0) then throws. LIMIT and OFFSET
        // must parse as integers, so LIMIT=20&OFFSET=40 passes 20 and 40.
        instanceBaseList.addAll(instanceBaseDB.getByFilterAdv(filterAdvPart, beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
                beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
        AfterReadEvent afterReadEvent = new AfterReadEvent(instanceBaseList, beforeReadEvent);
        return afterReadEvent;
    }

    
    public AfterReadEvent getQuantity(BeforeReadEvent beforeReadEvent) {
        List<InstanceQuantityBaseDomain> instanceQuantityList = new ArrayList<>();
        
        List<FilterAdvPart> filterAdvPart = new ArrayList<>();
        filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));

        // Passes null for the five arguments between the filter parts and the ordering, and needs
        // the same four query parameters as get.
        instanceQuantityList.addAll(instanceQuantityDB.getInstanceQuantity(filterAdvPart, null, null, null, null, null, beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
                beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
        AfterReadEvent afterReadEvent = new AfterReadEvent(instanceQuantityList, beforeReadEvent);
        return afterReadEvent;
    }
    
    
    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

}
