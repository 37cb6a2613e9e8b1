/*
 * Read-only service for session detail: get returns exactly one SessionDetailDomain, produced by
 * SessionDetailDB, inside an AfterReadEvent, while save and delete reject every call with
 * UnsupportedOperationException. The class-level @Transactional makes Spring run its public
 * methods within a transaction.
 */
package com.zenreno.granum.object.session.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.session.database.SessionDetailDB;
import com.zenreno.granum.object.session.database.SessionDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SessionDetailService implements IObjectService<BeforeReadEvent, AfterReadEvent, 
        BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

    @Autowired
    SessionDetailDB sessionDetailDB;

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead) {
        
        // The incoming event's parameters do not shape the result; the list always holds a single
        // entry, and the original event is handed on to AfterReadEvent alongside it.
        List<SessionDetailDomain> sessionDetailList = new ArrayList<>();
        sessionDetailList.add(sessionDetailDB.get());
        AfterReadEvent afterRead = new AfterReadEvent(sessionDetailList, beforeRead);

        return afterRead;
    }

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        // Session detail cannot be written through this service; the message states that save is
        // not supported here.
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
    }
}
