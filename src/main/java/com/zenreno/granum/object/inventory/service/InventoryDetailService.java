/*
 * Reads, saves and deletes inventory detail records through the shared IObjectService event
 * contract, delegating storage to inventoryDetailDB. Reads work as in the basic inventory service:
 * an inventoryID path variable fetches one record, otherwise URL parameters drive a filtered,
 * ordered and paged query. Save and delete pass on the database's result list, but first strip
 * every entry whose object name is neither InventoryDetail nor InventoryDetailPosition. The
 * class-level transactional annotation wraps each public method in a Spring transaction.
 */
package com.zenreno.granum.object.inventory.service;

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
import com.zenreno.granum.object.inventory.database.InventoryDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Klasa obsługująca akcje na danych o stanie magazynowym
 */
@Service
@Transactional
public class InventoryDetailService implements IObjectService <BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>{
    private final Log log = LogFactory.getLog(getClass());

    /**
     * Data-access object for inventory detail rows, used by all three operations.
     */
    @Autowired
    IObjectDataBase<InventoryDetailDomain> inventoryDetailDB;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
        List<InventoryDetailDomain> inventoryDetailList = new ArrayList<>();
        // The single-record branch needs inventoryID to parse as an integer, otherwise
        // Integer.valueOf throws NumberFormatException.
        if (beforeReadEvent.getPathVariable().get("inventoryID")!=null) {
            inventoryDetailList.addAll(inventoryDetailDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("inventoryID"))));
            AfterReadEvent afterReadEvent = new AfterReadEvent(inventoryDetailList,beforeReadEvent);
            return afterReadEvent;
        } else {
            // Listing branch: ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must all be in the query
            // string, only their first values count, and LIMIT and OFFSET must be integers.
            List<FilterAdvPart> filterAdvPart = new ArrayList<>();
            filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
            inventoryDetailList.addAll(
                    inventoryDetailDB.getByFilterAdv(
                            filterAdvPart,
                            beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
                            beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
                            Integer.valueOf((beforeReadEvent.getParamsURL().get("LIMIT").get(0))),
                            Integer.valueOf((beforeReadEvent.getParamsURL().get("OFFSET").get(0)))
                    )
            );
            AfterReadEvent afterReadEvent = new AfterReadEvent(inventoryDetailList,beforeReadEvent);
            return afterReadEvent;
        }
    }

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSaveEvent) {
        List<ReturnDBSaveDomain> returnDBSave = new ArrayList<>();
        // The body must be a List for this cast to succeed; the element type is not checked here,
        // only when elements are later used as InventoryDetailDomain.
        List<InventoryDetailDomain> orderSaleDetailList = (List<InventoryDetailDomain>) beforeSaveEvent.getBodyValue();

        returnDBSave = inventoryDetailDB.save(orderSaleDetailList);

        //Zwraca tylko wpisy InventoryDetail i InventoryDetailPosition.
        for(int i=0;i<returnDBSave.size();i++) {
            // Removing at i shifts the next entry into slot i, so i steps back to examine it; e.g.
            // for [InventoryDetail, X, Y, InventoryDetailPosition], X is removed, Y moves into
            // slot 1 and is removed too, leaving the two detail entries.
            if (!returnDBSave.get(i).object.equals("InventoryDetail") && !returnDBSave.get(i).object.equals("InventoryDetailPosition")) {
                returnDBSave.remove(i);
                i--;
            }
        }

        AfterSaveEvent afterSaveEvent = new AfterSaveEvent(returnDBSave,beforeSaveEvent);
        return afterSaveEvent;
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDeleteEvent) {
        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();

        // The inventoryID path value chooses the record to delete and must parse as an integer.
        returnDBDelete = inventoryDetailDB.deleteByID((Integer.valueOf(beforeDeleteEvent.getPathVariable().get("inventoryID"))));

        //Zwraca tylko wpisy InventoryDetail i InventoryDetailPosition.
        for(int i=0;i<returnDBDelete.size();i++) {
            // Same in-place filter as in save, keeping only InventoryDetail and
            // InventoryDetailPosition entries in the list returned to the caller.
            if (!returnDBDelete.get(i).object.equals("InventoryDetail") && !returnDBDelete.get(i).object.equals("InventoryDetailPosition")) {
                returnDBDelete.remove(i);
                i--;
            }
        }

        AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(returnDBDelete, beforeDeleteEvent);
        return afterDeleteEvent;
    }


}
