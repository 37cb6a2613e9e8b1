/*
 * Mutable bean for one company group row. It holds an integer key, a name and a status code, kept
 * as set with no validation.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One company group dictionary entry.
 */
public class CompanyGroupDictDomain extends DomainBase {

    private Integer companyGroupID;
    private String name;
    /**
     * A code apart from the key; this class neither checks nor interprets it.
     */
    private Integer status;

    public Integer getCompanyGroupID() {
        return companyGroupID;
    }

    public void setCompanyGroupID(Integer companyGroupID) {
        this.companyGroupID = companyGroupID;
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
