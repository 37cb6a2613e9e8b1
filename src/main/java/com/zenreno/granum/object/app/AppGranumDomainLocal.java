/*
 * Holds the version check that AppDetailDB's row mapper attaches to each AppDetailDomain: the
 * minimum server version the app requires, the version this server runs, and whether the check
 * passed.
 */
package com.zenreno.granum.object.app;

import com.zenreno.granum.core.domain.DomainBase;

public class AppGranumDomainLocal extends DomainBase {

    /**
     * Read from the min_ver_granum_server column. For the first row of getByAppInternalName it is
     * replaced by the version the caller passed, when one was given.
     */
    private String minVerGranumServer;
    /**
     * Set to the server's configured appVersion property.
     */
    private String verGranumServer;
    /**
     * False only when version_compare returned 1, otherwise true.
     */
    private Boolean verCorrect;
    
   /**
    * 
    * getMinVerGranumServer
    *  
    * @return minVerGranumServer
    */
   public String getMinVerGranumServer() {
      return minVerGranumServer;
   }
   
   /**
    * 
    * setMinVerGranumServer
    * 
    * @param minVerGranumServer typu String
    */
   public void setMinVerGranumServer(String minVerGranumServer) {
      this.minVerGranumServer = minVerGranumServer;
   }

   /**
    * 
    * getVerGranumServer
    *
    * @return verGranumServer
    */
   public String getVerGranumServer() {
      return verGranumServer;
   }

   /**
    * 
    * setVerGranumServer
    * 
    * @param verGranumServer typu String
    */
   public void setVerGranumServer(String verGranumServer) {
      this.verGranumServer = verGranumServer;
   }

   /**
    * 
    * getVerCorrect
    *      
    * @return verCorrect
    */
   public Boolean getVerCorrect() {
      return verCorrect;
   }

   /**
    * 
    * setVerCorrect
    *
    * @param verCorrect typu Boolean
    */
   public void setVerCorrect(Boolean verCorrect) {
      this.verCorrect = verCorrect;
   }
    
}
