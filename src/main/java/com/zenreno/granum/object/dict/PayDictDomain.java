/*
 * Mutable bean for one pay row. It holds an integer key, a name and a status code, returned
 * unchanged with no validation.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One pay dictionary entry.
 */
public class PayDictDomain extends DomainBase {

    private Integer payID;
    private String name;
    /**
     * Separate from the key; any Integer, null included, is accepted.
     */
    private Integer status;

    public Integer getPayID() {
        return payID;
    }

    public void setPayID(Integer payID) {
        this.payID = payID;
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
