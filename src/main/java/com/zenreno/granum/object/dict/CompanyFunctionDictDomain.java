/*
 * Mutable bean for one company function row. It holds an integer key, a name and a status code,
 * returned unchanged with no validation.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One company function dictionary entry.
 */
public class CompanyFunctionDictDomain extends DomainBase {

    private Integer companyFunctionID;
    private String name;
    /**
     * Independent of the key; nothing here checks or limits its value, and it is null until set.
     */
    private Integer status;

    public Integer getCompanyFunctionID() {
        return companyFunctionID;
    }

    public void setCompanyFunctionID(Integer companyFunctionID) {
        this.companyFunctionID = companyFunctionID;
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
