/*
 * Extends the price type dictionary entry with company-specific fields, each a plain getter and
 * setter pair with no checks.
 */
package com.zenreno.granum.object.company.database;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zenreno.granum.object.dict.PriceTypeDictDomain;

/**
 * A price type as seen from one company: priceTypeCompanyID is its price_type_company row, status
 * tells buy (0) from sales (2) price types.
 */
public class PriceTypeDictDomainLocal extends PriceTypeDictDomain {

    private Integer priceTypeCompanyID;
    private Integer companyID;
    private Integer status;
    /**
     * JsonIgnore keeps the currency id out of the JSON this object is written to and ignores it
     * when JSON is read in, while Java code still reads and sets it through the getter and setter.
     */
    @JsonIgnore
    private Integer currencyID;

    public Integer getPriceTypeCompanyID() {
        return priceTypeCompanyID;
    }

    public void setPriceTypeCompanyID(Integer priceTypeCompanyID) {
        this.priceTypeCompanyID = priceTypeCompanyID;
    }

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCurrencyID() {
        return currencyID;
    }

    public void setCurrencyID(Integer currencyID) {
        this.currencyID = currencyID;
    }
}
