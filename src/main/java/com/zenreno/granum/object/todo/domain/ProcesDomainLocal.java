/*
 * Holds one process record, with its ID, open and close dates and nr, on top of DomainBase. It is
 * built either through the setters, which also keep the previous ID in oldRecID, or by copying
 * another instance. The copy gets new Date objects, so it can be changed without touching its
 * source. Jackson skips dateClose.
 */
package com.zenreno.granum.object.todo.domain;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class ProcesDomainLocal extends DomainBase{
    
    private Integer processID;
    
    private Date dateOpen;
    
    @JsonIgnore
    private Date dateClose; 
    
    private String nr;

    public ProcesDomainLocal(Integer processID, Date dateOpen, Date dateClose, String nr) {
        this.setProcessID(processID);
        this.setDateOpen(dateOpen);
        this.setDateClose(dateClose);
        this.setNr(nr);
    }

    public ProcesDomainLocal() {
        
    }

    

    public Integer getProcessID() {
        return processID;
    }

    /**
     * Stores the ID held before this call in oldRecID; on the first call, while processID is still
     * null, the new ID itself is stored. Example: setting 5 and then 7 leaves oldRecID at 5, and a
     * third call with 9 moves it to 7.
     */
    public void setProcessID(Integer processID) {
        if (this.processID == null) {
            this.setOldRecID(processID);
        } else {
            this.setOldRecID(this.processID);
        }
        this.processID = processID;
    }
   
    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }
   
    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }
    
    /**
     * Writes the fields directly and bypasses setProcessID, so oldRecID is left unset. A null
     * source gives an empty object, and a non-null source must have a non-null dateOpen.
     */
    public ProcesDomainLocal(ProcesDomainLocal process) {
        if (process != null) {
            this.processID = process.processID;
            this.dateOpen = new Date (process.dateOpen.getTime());
            if (process.dateClose != null) {
                this.dateClose = new Date (process.dateClose.getTime());
            }
            this.nr = process.nr;
        }
    }
}
