/*
 * Mutable bean for one complain guaranty row. It holds an integer key, a name and a status code,
 * returned unchanged with no validation.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One complain guaranty dictionary entry.
 */
public class ComplainGuarantyDictDomain extends DomainBase {

    private Integer complainGuarantyID;
    private String name;
    /**
     * A code kept apart from the key; the setter accepts any Integer, null included.
     */
    private Integer status;

    public Integer getComplainGuarantyID() {
        return complainGuarantyID;
    }

    public void setComplainGuarantyID(Integer complainGuarantyID) {
        this.complainGuarantyID = complainGuarantyID;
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
