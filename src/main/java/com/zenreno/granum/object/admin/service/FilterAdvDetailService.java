/*
 * Read-only service that returns advanced-filter definitions loaded from FilterAdvDB. get returns
 * every definition when the request has no filterDefinitionInternalName path variable. Otherwise
 * it returns a list holding at most the one definition whose internal name matches without regard
 * to case. Each lookup loads the full list again from FilterAdvDB. save and delete throw
 * UnsupportedOperationException.
 */
package com.zenreno.granum.object.admin.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.filteradv.FilterAdvDB;
import com.zenreno.granum.core.filteradv.FilterDefinitionDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FilterAdvDetailService implements IObjectService<BeforeReadEvent,
                                                             AfterReadEvent,
                                                             BeforeSaveEvent,
                                                             AfterSaveEvent,
                                                             BeforeDeleteEvent,
                                                             AfterDeleteEvent>
{
    @Autowired
    private  FilterAdvDB filterAdvDB;        
    // ________________________________________________________________________
    private FilterDefinitionDomain getFilterDefinition(String filterDefinitionInternalName){
        List<FilterDefinitionDomain> filterDefinitionList = filterAdvDB.getFilterDefinition();
        FilterDefinitionDomain r = null;
        // The loop has no break, so when two definitions differ only by case, such as "abc" and
        // "ABC", the later one in the list is returned.
        for(FilterDefinitionDomain fd:filterDefinitionList){
            if(fd.getInternalName().equalsIgnoreCase(filterDefinitionInternalName)){
                r = fd;
            }
        }
        return r;
    }
    
    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead){
        // ________________________________________________________________________
        List<FilterDefinitionDomain> filterDefinitionList = new ArrayList<>();        
                 
        // A request without this path variable yields null here, which selects the full listing.
        String filterDefinitionInternalName = beforeRead.getPathVariable().get("filterDefinitionInternalName");        
        if(filterDefinitionInternalName == null){
            filterDefinitionList = null;
            // The full list is passed on exactly as FilterAdvDB returns it.
            filterDefinitionList = filterAdvDB.getFilterDefinition();
        }else{
            FilterDefinitionDomain filterDefinition = this.getFilterDefinition(filterDefinitionInternalName);
            // A name that matches nothing leaves the list empty rather than null, so the caller
            // gets an empty result and no error.
            if(filterDefinition != null){
                filterDefinitionList.add(filterDefinition);
            }
        }  
        
        // Either branch produces the list that is wrapped together with the originating read
        // event.
        AfterReadEvent afterRead = new AfterReadEvent(filterDefinitionList, beforeRead);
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
