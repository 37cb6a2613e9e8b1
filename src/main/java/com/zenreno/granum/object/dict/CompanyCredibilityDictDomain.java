/*
 * Mutable bean for one company credibility row. It holds an integer key, a name and a status code,
 * stored as given with no validation, each null until set.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One company credibility dictionary entry.
 */
public class CompanyCredibilityDictDomain extends DomainBase {

    private Integer companyCredibilityID;
    private String name;
    /**
     * Separate from the key; this class puts no limits on its values.
     */
    private Integer status;

    public Integer getCompanyCredibilityID() {
        return companyCredibilityID;
    }

    public void setCompanyCredibilityID(Integer companyCredibilityID) {
        this.companyCredibilityID = companyCredibilityID;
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
