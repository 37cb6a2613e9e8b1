/*
 * Read-only service that lists module options. Each call to get creates a new ModuleOption and
 * returns whatever its loadConfiguration yields. The class has no injected dependencies. save and
 * delete throw UnsupportedOperationException.
 */
package com.zenreno.granum.object.admin.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.authentication.ModuleOption;
import com.zenreno.granum.core.authentication.ModuleOptionDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;

import java.io.IOException;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ModuleOptionDetailService implements IObjectService<BeforeReadEvent,
                                                                 AfterReadEvent,
                                                                 BeforeSaveEvent,
                                                                 AfterSaveEvent,
                                                                 BeforeDeleteEvent,
                                                                 AfterDeleteEvent>
{    
    
    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead){
        ModuleOption moduleOption = new ModuleOption();
        // The list starts as null and stays null when loadConfiguration fails.
        List<ModuleOptionDomain> moduleOptionDetailList = null;        
        try {
            moduleOptionDetailList = moduleOption.loadConfiguration();
        } catch (IOException ex) {
            // The IOException is only printed to standard error and is not rethrown, so a failed
            // load still reaches the caller as a normal response.
            ex.printStackTrace();
        }
        // The list wrapped here can be null, so consumers of the event must handle that case.
        AfterReadEvent afterRead = new AfterReadEvent(moduleOptionDetailList, beforeRead);
        return afterRead;
    };
    
    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave){        
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana"); 
    };

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete){        
        throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana"); 
    };
    
}
