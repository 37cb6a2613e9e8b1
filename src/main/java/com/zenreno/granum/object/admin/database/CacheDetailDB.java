/*
 * Lists every cache known to the Spring CacheManager and clears caches or single keys in them.
 * getCache unwraps each cache to its Ehcache native object and builds one CacheDetailDomain per
 * cache, with its enabled flag, time-to-live and the keys that have not yet expired. clearCache
 * empties a whole cache when no key is given and otherwise evicts one key. Both methods expect
 * every managed cache to be backed by an Ehcache 2 Cache.
 */
package com.zenreno.granum.object.admin.database;

import com.zenreno.granum.core.config.WebSecurityConfig;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.admin.OutputExitCodeCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Repository;

@Repository
public class CacheDetailDB {
    @Autowired
    CacheManager cacheManager;
    @Autowired
    WebSecurityConfig webSecurityConfig;
    
    public List<CacheDetailDomain> getCache(){
        ArrayList<CacheDetailDomain> cacheDetailList = new ArrayList<>();
        CacheDetailDomain cacheDetail;
        Boolean enableCache;
        ArrayList<CacheCachedDetailDomain> cachedList;
        CacheCachedDetailDomain cached;
        Cache cache;
        net.sf.ehcache.Cache ehCache;
        
        Collection<String> cacheNames = cacheManager.getCacheNames();            
        for(String cacheName : cacheNames) {
            cacheDetail = new CacheDetailDomain();
            cachedList = new ArrayList<>();
            
            cache = cacheManager.getCache(cacheName);            
            // The cast requires the native cache to be a net.sf.ehcache.Cache; any other cache
            // provider would make this line throw ClassCastException.
            ehCache = (net.sf.ehcache.Cache)cache.getNativeCache();

            // The enable flag is just the negation of Ehcache's disabled state, so a cache
            // switched off at runtime reports enable=false while its keys are still listed below.
            if(ehCache.isDisabled()){
                enableCache = false;
            }else{
                enableCache = true;
            }
            
            cacheDetail.setEnable(enableCache);
            cacheDetail.setLiveTime(ehCache.getCacheConfiguration().getTimeToLiveSeconds());
            cacheDetail.setName(cacheName);
            // The flag starts as true and the first key found sets it to false, so a cache with no
            // live keys reports empty=true together with an empty, non-null cached list.
            cacheDetail.setEmpty(true);
            
            // getKeysWithExpiryCheck leaves out keys whose elements have already expired, so the
            // listing and the empty flag reflect only live entries.
            List<?> keys = ehCache.getKeysWithExpiryCheck();
            for(int i = 0; i < keys.size(); i++){
                cached = new CacheCachedDetailDomain();
                // String.valueOf turns keys that are not strings into their toString text and
                // turns a null key into "null".
                cached.setKeyName(String.valueOf(keys.get(i)));
                cachedList.add(cached);                
                cacheDetail.setEmpty(false);
            }
            cacheDetail.setCached(cachedList);
            cacheDetailList.add(cacheDetail);
        }
        
        return cacheDetailList;        
    }
    
    /**
     * A null keyName selects the whole-cache branch. For example, ("users", null) clears every
     * entry of "users", while ("users", "42") evicts only key "42".
     */
    public void clearCache(String cacheName, String keyName){
        if(keyName == null){
            try{
                this.cacheManager.getCache(cacheName).clear();
            }catch(java.lang.NullPointerException e){
                List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<>(); 
                outputExitInfoList.add(OutputExitCodeCache.error5000(cacheName));   
                throw new BadRequestException(outputExitInfoList);
            }
        }else{
            this.cacheManager.getCache(cacheName).evict(keyName);
        }
    }
         
}
