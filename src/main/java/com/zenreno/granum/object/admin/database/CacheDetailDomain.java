/*
 * Data holder for one cache entry in the list that CacheDetailDB.getCache builds: its name,
 * enabled state, emptiness, time-to-live and the keys it currently holds. It has only plain
 * getters and setters on top of DomainBase.
 */
package com.zenreno.granum.object.admin.database;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.List;

//GETTER i SETTER            
public class CacheDetailDomain extends DomainBase {
    private String name;
    /**
     * Set to true unless Ehcache reports the cache as disabled.
     */
    private Boolean enable;
    /**
     * True when the cache held no unexpired keys at the moment it was read, so it always agrees
     * with whether cached is empty.
     */
    private Boolean empty;
    /**
     * Time-to-live in seconds, copied from the Ehcache cache configuration; Ehcache treats 0 as no
     * time limit.
     */
    private Long liveTime;
    /**
     * One entry per live key. getCache always sets this to a fresh list, which may be empty but is
     * never null there.
     */
    private List<CacheCachedDetailDomain> cached;     
    
   /**
    * 
    * getName
    * 
    * @return name
    */
   public String getName() {
      return name;
   }
   
   /**
    * 
    * setName
    * 
    * @param name typu String
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * 
    * getEnable
    *
    * @return enable
    */
   public Boolean getEnable() {
      return enable;
   }

   /**
    * 
    * setEnable
    * 
    * @param enable typu Boolean
    */
   public void setEnable(Boolean enable) {
      this.enable = enable;
   }
   
   /**
    * 
    * getCached
    *
    * @return cached
    */
   public List<CacheCachedDetailDomain> getCached() {
      return cached;
   }

   /**
    * 
    * setCached
    * 
    * @param cached typu List<CacheCachedDetailDomain>
    */
   public void setCached(List<CacheCachedDetailDomain> cached) {
      this.cached = cached;
   }

    public Boolean getEmpty() {
        return empty;
    }

    public void setEmpty(Boolean empty) {
        this.empty = empty;
    }

    public Long getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(Long liveTime) {
        this.liveTime = liveTime;
    }        
    
    
}
