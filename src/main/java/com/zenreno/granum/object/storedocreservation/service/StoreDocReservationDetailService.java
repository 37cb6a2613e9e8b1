package com.zenreno.granum.object.storedocreservation.service;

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
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDB;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Klasa obsługuje interfejs serwisu basicService do encji StoreDocReservationDetail
 *
 */
@Service
@Transactional
public class StoreDocReservationDetailService implements IObjectService <BeforeReadEvent, AfterReadEvent, BeforeSaveEvent,
        AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

    /** baza danych  */
    @Autowired
    IObjectDataBase<StoreDocReservationDetailDomain> storeDocReservationDetailDB;

    /**
     * Implementacja event GET
     *
     * @param beforeStoreDocReservationReadEvent - Przechowuje informacje o URL w obiekcie BeforeReadEvent
     * @return AfterReadEvent - lista pobranych obiektów z bazy typu Domain
     * @see AfterReadEvent
     * @see BeforeReadEvent
     * @see StoreDocReservationDetailDomain
     * @see List
     */
    @Override
    public AfterReadEvent get(BeforeReadEvent beforeStoreDocReservationReadEvent) {
        // A single result list is shared by all three read branches; only one branch fills it,
        // since each one returns.
        List<StoreDocReservationDetailDomain> storeDocReservationList = new ArrayList<>();
        //Event pobrania rekordu po ID
        if (beforeStoreDocReservationReadEvent.getPathVariable().get("storeDocReservationID") != null ) {
            //select po ID rekordu
            storeDocReservationList.addAll(storeDocReservationDetailDB.getByID(Integer.valueOf(beforeStoreDocReservationReadEvent.
                    getPathVariable().get("storeDocReservationID"))));

            AfterReadEvent actionDetailAfterRead = new AfterReadEvent(storeDocReservationList,beforeStoreDocReservationReadEvent);
            return actionDetailAfterRead;
        }
        //Event pobrania rekordów przeznaczonych dla listy
        List<FilterAdvPart> filterAdvPart = new ArrayList<>();
        // Order-sale lookup runs only when FORDERSALEID is present and takes precedence over the
        // generic filtered list; ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must then also be
        // present, or get(0) or Integer.valueOf throws.
        if (beforeStoreDocReservationReadEvent.getParamsURL().get("FORDERSALEID") != null) {
            // The cast ties this branch to the StoreDocReservationDetailDB implementation; any
            // other injected IObjectDataBase makes it throw ClassCastException.
            storeDocReservationList.addAll(((StoreDocReservationDetailDB) storeDocReservationDetailDB).getByOrderSaleID(
                    beforeStoreDocReservationReadEvent.getParamsURL().get("ORDERBY").get(0),
                    beforeStoreDocReservationReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
                    Integer.valueOf(beforeStoreDocReservationReadEvent.getParamsURL().get("LIMIT").get(0)),
                    Integer.valueOf(beforeStoreDocReservationReadEvent.getParamsURL().get("OFFSET").get(0)),
                    Integer.valueOf(beforeStoreDocReservationReadEvent.getParamsURL().get("FORDERSALEID").get(0))));
        AfterReadEvent afterRead = new AfterReadEvent(storeDocReservationList,beforeStoreDocReservationReadEvent);
        return afterRead;
        }

        // The filter list is always empty here, so this returns the unfiltered list paged by LIMIT
        // and OFFSET, e.g. LIMIT 20 and OFFSET 40 for the third page of twenty.
        storeDocReservationList.addAll(storeDocReservationDetailDB.getByFilterAdv(
                filterAdvPart,
                beforeStoreDocReservationReadEvent.getParamsURL().get("ORDERBY").get(0),
                beforeStoreDocReservationReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
                Integer.valueOf(beforeStoreDocReservationReadEvent.getParamsURL().get("LIMIT").get(0)),
                Integer.valueOf(beforeStoreDocReservationReadEvent.getParamsURL().get("OFFSET").get(0))));
        AfterReadEvent afterRead = new AfterReadEvent(storeDocReservationList,beforeStoreDocReservationReadEvent);
        return afterRead;
    }

    /**
     *
     *  Implementacja eventu POST
     * @param beforeSave przechowuje informacje o nagłówku zapytania oraz treści typu Object który razem stanowią obiekt klasy BeforeSaveEvent
     * @return AfterSaveEvent przechowuje informacje o zmienionych wierszach bazy danych
     * @see BeforeSaveEvent
     * @see AfterSaveEvent
     * @see StoreDocReservationDetailDomain
     */
    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        List<ReturnDBSaveDomain> returnDBSave = new ArrayList<>();
        // The body is cast unchecked; a body that is not a list of detail domains fails only when
        // its elements are used.
        List<StoreDocReservationDetailDomain> storeDocReservationDetailList = (List<StoreDocReservationDetailDomain>) beforeSave.getBodyValue();

        //zapytanie do bazy
        returnDBSave = storeDocReservationDetailDB.save(storeDocReservationDetailList);
        //odfiltrowanie zwracanych danych
        for( int i=0; i<returnDBSave.size(); i++){
            // Only result rows for StoreDocReservationDetail or StoreDocReservationPosition reach
            // the caller; rows for other objects touched by the save are dropped.
            if(!returnDBSave.get(i).object.equals("StoreDocReservationDetail") && !returnDBSave.get(i).object.equals("StoreDocReservationPosition")){
                // Removing at i shifts the next row into slot i, so i is stepped back to examine
                // it; for rows [A, X, B] with X removed, B is still checked.
                returnDBSave.remove(i);
                i--;
            }
        }
        AfterSaveEvent storeDocReservationDetailAfterCreate = new AfterSaveEvent(returnDBSave,beforeSave);
        return storeDocReservationDetailAfterCreate;
    }

    /**
     * Implementacja Eventu Delete
     *
     * @param beforeDeleteEvent przechowuje ID usuwanego rekordu w zmiennych ścieżki
     * @return AfterDeleteEvent
     * @see BeforeDeleteEvent
     * @see AfterDeleteEvent
     * @see StoreDocReservationDetailDomain
     */
    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDeleteEvent) {
        // A path variable storeDocReservationID that is missing or not numeric makes
        // Integer.valueOf throw before anything is deleted.
        List<ReturnDBSaveDomain> returnDBDelete  = new ArrayList<>();
        // usuwanie po ID
        returnDBDelete = storeDocReservationDetailDB.deleteByID(
                Integer.valueOf(beforeDeleteEvent.getPathVariable().get("storeDocReservationID")));
        //odfiltrowanie zwracanych danych
        for( int i=0; i<returnDBDelete.size(); i++){
            // Same filter as in save: only detail and position rows are returned.
            if(!returnDBDelete.get(i).object.equals("StoreDocReservationDetail") && !returnDBDelete.get(i).object.equals("StoreDocReservationPosition")){
                returnDBDelete.remove(i);
                i--;
            }
        }
        AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(returnDBDelete, beforeDeleteEvent);
        return afterDeleteEvent;
    }
}
