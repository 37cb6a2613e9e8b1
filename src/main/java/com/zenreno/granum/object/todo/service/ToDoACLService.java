package com.zenreno.granum.object.todo.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ACLItemDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Read-only access list of a to-do; save and delete always throw.
 */
@Service
@Transactional
public class ToDoACLService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>{

    @Autowired
    IObjectDataBase<ACLItemDomain> toDoACLDB;
    
    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead) {
        List<ACLItemDomain> aclItemList = new ArrayList<>();
        if (beforeRead.getPathVariable().get("todoID") != null) {
            aclItemList.addAll(toDoACLDB.getByID(Integer.valueOf(beforeRead.getPathVariable().get("todoID"))));
            AfterReadEvent afterRead = new AfterReadEvent(aclItemList, beforeRead);
            return afterRead;
        } else {
            throw new RuntimeException("Parametr todoID w URL jest wymagany");
        }   
    }

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
    }    
}
