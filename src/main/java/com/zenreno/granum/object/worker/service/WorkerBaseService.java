/*
 * Answers worker read requests. A workerID path variable selects a lookup by ID through the
 * generic data-base interface. Otherwise, URL parameters become filter, sort and paging arguments
 * for WorkerBaseDB.getWorker. Both branches wrap the resulting list and the original request in an
 * AfterReadEvent. Save and delete are not supported and throw UnsupportedOperationException.
 */
package com.zenreno.granum.object.worker.service;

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
import com.zenreno.granum.object.worker.database.WorkerBaseDB;
import com.zenreno.granum.object.worker.database.WorkerBaseDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Klasa obsługująca biznesowo workera
 */
@Service
@Transactional
public class WorkerBaseService implements IObjectService
        <BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

    /**
     * Generic interface used only for the by-ID lookup; the filtered list query goes through the
     * concrete workerBase bean below.
     */
    @Autowired
    IObjectDataBase<WorkerBaseDomain> workerBaseDB;

    @Autowired
    WorkerBaseDB workerBase;

    /**
     * Metoda do pobruania informacji o wykonawcy/wykonawcach
     */
    @Override
    public AfterReadEvent get(BeforeReadEvent input) {

        List<WorkerBaseDomain> workerBaseList = new ArrayList<WorkerBaseDomain>();

        // A workerID path variable takes priority over every list parameter; a non-numeric value
        // makes Integer.valueOf throw NumberFormatException, which reaches the caller.
        if (input.getPathVariable().get("workerID") != null) {
            // getByID returns a list, so the single-worker case produces the same shape of event
            // as the filtered case.
            workerBaseList.addAll(workerBaseDB.getByID(Integer.valueOf(input.getPathVariable().get("workerID"))));

            AfterReadEvent afterReadEvent = new AfterReadEvent(workerBaseList, input);
            return afterReadEvent;
        } else {
            List<FilterAdvPart> filterAdvPart = new ArrayList<>();
            //Parametry filtrów
            String fExtra = "";
            // Only the first value of each multi-valued URL parameter is used; an absent
            // FWORKERLOGIN leaves the login filter as an empty string rather than null.
            if (input.getParamsURL().get("FWORKERLOGIN") != null) {
                fExtra = input.getParamsURL().get("FWORKERLOGIN").get(0);
            }

            // Tri-state value: it stays null when FWORKERACTIVE is absent or is neither TRUE nor
            // FALSE (case-insensitive), so for example "yes" applies no activity filter.
            Boolean fWorkerActive = null;
            if (input.getParamsURL().get("FWORKERACTIVE") != null) {
                if ("TRUE".equalsIgnoreCase(input.getParamsURL().get("FWORKERACTIVE").get(0))) {
                    fWorkerActive = true;
                }
                if ("FALSE".equalsIgnoreCase(input.getParamsURL().get("FWORKERACTIVE").get(0))) {
                    fWorkerActive = false;
                }
            }

            Integer fWorkerStatus = null;
            if (input.getParamsURL().get("FWORKERSTATUS") != null) {
                // A non-numeric FWORKERSTATUS throws NumberFormatException here.
                fWorkerStatus = Integer.valueOf(input.getParamsURL().get("FWORKERSTATUS").get(0));
            }

            //Filtr zaawansowany
            filterAdvPart = FilterAdvUtils.filterAdvPartSplit(input.getParamsURL().get("FILTERADV"));

            // ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET are read without null checks, so the list
            // branch requires all four parameters, and LIMIT and OFFSET must parse as integers.
            workerBaseList.addAll(workerBase
                    .getWorker(fWorkerActive, fExtra, fWorkerStatus, input.getParamsURL().get("ORDERBY").get(0), input.getParamsURL().get("ORDERBYDIRECT").get(0),
                    Integer.valueOf(input.getParamsURL().get("LIMIT").get(0)), Integer.valueOf(input.getParamsURL().get("OFFSET").get(0))));

            AfterReadEvent afterReadEvent = new AfterReadEvent(workerBaseList, input);
            return afterReadEvent;
        }
    }

    /**
     * Metoda zapisująca informacje o wykonawcy(ach)
     */
    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Metoda usuwająca informacje o wykonawcy(ach)
     */
    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
}
