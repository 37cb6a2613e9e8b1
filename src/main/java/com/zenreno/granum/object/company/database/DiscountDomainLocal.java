/*
 * Extends the dictionary discount type with two Integer fields, allCompany and companyID, that
 * live only in code: JsonIgnore keeps both out of JSON in either direction.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.object.dict.DiscountDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class DiscountDomainLocal extends DiscountDomain {

    @JsonIgnore
    private Integer allCompany;
    @JsonIgnore
    private Integer companyID;

    public Integer getAllCompany() {
        return allCompany;
    }

    public void setAllCompany(Integer allCompany) {
        this.allCompany = allCompany;
    }

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }
}
