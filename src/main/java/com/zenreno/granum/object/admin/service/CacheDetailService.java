/*
 * Read-only service that reports cache details and can clear caches as a side effect of a read.
 * get first applies every CLEARCACHE URL parameter through CacheDetailDB.clearCache and then lists
 * all caches, so the response already shows the state after clearing. save and delete throw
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
import com.zenreno.granum.object.admin.database.CacheDetailDB;
import com.zenreno.granum.object.admin.database.CacheDetailDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CacheDetailService implements IObjectService<BeforeReadEvent,
                                                          AfterReadEvent,
                                                          BeforeSaveEvent,
                                                          AfterSaveEvent,
                                                          BeforeDeleteEvent,
                                                          AfterDeleteEvent>
{
    @Autowired
    CacheDetailDB cacheDetailDB;
    
    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead){
        /**
         * Podczas odczytu jezeli jest parametr w url: CLEARCACHE, to wymusza czyszczenie
         * wskazanego cache (calego lub tylko podanego klucza)
         * CLEARCACHE=[nazwa cache]~[klucz]
        */
        List<String> clearCacheList = (List)beforeRead.getParamsURL().get("CLEARCACHE");
        // The parameter map holds a list of values per name, so several CLEARCACHE values can be
        // given in one request; when the parameter is absent the lookup yields null and no
        // clearing is done.
        if(clearCacheList != null){
            String[] parts;
            String clearCache;
            for(int i = 0; i < clearCacheList.size(); i++){
                clearCache = clearCacheList.get(i);
                // For example "users~42" splits into ["users", "42"]. String.split drops trailing
                // empty strings, so "users~" gives just ["users"].
                parts = clearCache.split("~");
                // copyOf pads the array to two elements with null, so "users" becomes ["users",
                // null] and the whole cache is cleared. Extra parts are cut off, so "users~42~x"
                // clears only key "42".
                parts = Arrays.copyOf(parts, 2); // brak klucza daje null
                // Values are handled in order. An unknown cache name throws, which stops the
                // remaining values and skips the listing below.
                cacheDetailDB.clearCache(parts[0],parts[1]);
            }            
        }
        
        List<CacheDetailDomain> cacheDetailList = new ArrayList<>();        
        // Reading happens only after all clearing, so entries evicted above do not appear in the
        // result.
        cacheDetailList.addAll(cacheDetailDB.getCache());

        AfterReadEvent afterRead = new AfterReadEvent(cacheDetailList, beforeRead);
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
