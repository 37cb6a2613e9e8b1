/*
 * Mutable bean for one priority row, holding an integer key, a name and a status code. It is built
 * empty or as a copy of another entry.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One priority dictionary entry.
 */
public class PriorityDictDomain extends DomainBase {

    private Integer priorityID;
    private String name;
    private Integer status;

    public PriorityDictDomain() {
    }

    /**
     * Copies the given entry; a null source gives an empty entry.
     */
    public PriorityDictDomain(PriorityDictDomain source) {
        // Each of the three fields is copied by reference. Integer and String cannot change, so
        // the copy and the source can then be edited apart.
        if (source != null) {
            this.priorityID = source.priorityID;
            this.name = source.name;
            this.status = source.status;
        }
    }

    public Integer getPriorityID() {
        return priorityID;
    }

    public void setPriorityID(Integer priorityID) {
        this.priorityID = priorityID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
