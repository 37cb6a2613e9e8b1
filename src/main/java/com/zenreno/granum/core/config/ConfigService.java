/*
 * Connects the generic read and save events to ConfigDB, taking the application name from the
 * appName path variable. get wraps the single merged configuration from getByAppName in an
 * AfterReadEvent. save passes the request body list to saveWithAppName and wraps the results it
 * returns. The class-level @Transactional runs each public method in a transaction, and delete is
 * always rejected.
 */
package com.zenreno.granum.core.config;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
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

@Service
@Transactional
public class ConfigService implements IObjectService<BeforeReadEvent, AfterReadEvent,BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent,AfterDeleteEvent> {

    @Autowired
    private ConfigDB configDB;

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead) {
        List<ConfigDomain> configList = new ArrayList<>();

        configList.addAll(configDB.getByAppName(beforeRead.getPathVariable().get("appName")));

        AfterReadEvent afterRead = new AfterReadEvent(configList,beforeRead);

        return afterRead;
    }

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        List<ReturnDBSaveDomain> returnDBSave = new ArrayList<>();
        List<ConfigDomain> configList = new ArrayList<>();

        // The unchecked cast does not check element types, so an element that is not a
        // ConfigDomain fails only when ConfigDB reads it.
        configList = (List<ConfigDomain>) beforeSave.getBodyValue();

        returnDBSave = configDB.saveWithAppName(configList,beforeSave.getPathVariable().get("appName"));

        AfterSaveEvent afterSave = new AfterSaveEvent(returnDBSave, beforeSave);

        return afterSave;
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
    }
}
