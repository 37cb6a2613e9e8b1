/*
 * Plain holder for one complain_type row's id and name, filled by ComplainTypeDictDB's row mapper.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

public class ComplainTypeDictDomain extends DomainBase {
    private Integer complainTypeID;
    private String name;
    
    public Integer getComplainTypeID() {
        return complainTypeID;
    }
    
    public void setComplainTypeID(Integer complainTypeID) {
        this.complainTypeID = complainTypeID;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
