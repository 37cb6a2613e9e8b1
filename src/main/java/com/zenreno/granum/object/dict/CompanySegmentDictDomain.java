/*
 * Mutable bean for one company segment row. It holds an integer key, a name and a status code,
 * kept exactly as set, each null until assigned.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One company segment dictionary entry.
 */
public class CompanySegmentDictDomain extends DomainBase {

    private Integer companySegmentID;
    private String name;
    /**
     * Separate from the key; this class neither validates nor interprets it.
     */
    private Integer status;

    public Integer getCompanySegmentID() {
        return companySegmentID;
    }

    public void setCompanySegmentID(Integer companySegmentID) {
        this.companySegmentID = companySegmentID;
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
