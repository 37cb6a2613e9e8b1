/*
 * Mutable bean for one company source row. It holds an integer key, a name and a status code,
 * stored and returned with no validation.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One company source dictionary entry.
 */
public class CompanySourceDictDomain extends DomainBase {

    private Integer companySourceID;
    private String name;
    /**
     * Not the key; the setter accepts any Integer, including null.
     */
    private Integer status;

    public Integer getCompanySourceID() {
        return companySourceID;
    }

    public void setCompanySourceID(Integer companySourceID) {
        this.companySourceID = companySourceID;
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
