/*
 * Serves read requests for complaint basic records: it turns a BeforeReadEvent into a query on
 * ComplainBasicDB and wraps the resulting rows in an AfterReadEvent. A complainBinderID path
 * variable selects a lookup by that ID. Otherwise the URL parameters drive a filtered, sorted and
 * paged query. Saving and deleting are not supported, and both calls throw.
 */
package com.zenreno.granum.object.complain.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.complain.database.ComplainBasicDB;
import com.zenreno.granum.object.complain.database.ComplainBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ComplainBasicService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {




    @Autowired
    ComplainBasicDB complainBasicDB;


    @Override
    public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {

        List<ComplainBasicDomain> complainBasicList;
        complainBasicList = new ArrayList<ComplainBasicDomain>();

        // An ID in the path takes priority, and the filter, order and paging parameters are then
        // ignored. The value is parsed with Integer.valueOf, so a non-numeric ID throws
        // NumberFormatException.
        if(beforeReadEvent.getPathVariable().get("complainBinderID")!=null) {
            complainBasicList.addAll(complainBasicDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("complainBinderID"))));
            AfterReadEvent afterReadEvent = new AfterReadEvent(complainBasicList, beforeReadEvent);
            return afterReadEvent;
        }


        List<FilterAdvPart> filterAdvPart;
        filterAdvPart = new ArrayList<FilterAdvPart>();

        // The raw FILTERADV values are split into FilterAdvPart objects, which are passed
        // unchanged to getByFilterAdv.
        filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));

        // Only the first value of ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET is used, so each must
        // be present with at least one value, and LIMIT and OFFSET must parse as integers.
        complainBasicList.addAll(complainBasicDB.getByFilterAdv(
                filterAdvPart,
                beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
                beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));

        AfterReadEvent afterReadEvent = new AfterReadEvent(complainBasicList, beforeReadEvent);
        return afterReadEvent;
    }

    /**
     * Always throws UnsupportedOperationException, because this service only reads.
     */
    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Like save, this always throws UnsupportedOperationException.
     */
    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
}
