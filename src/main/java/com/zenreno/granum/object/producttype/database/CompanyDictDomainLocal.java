package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Deliverer entry with a product type link that is left out of the JSON output.
 */
public class CompanyDictDomainLocal extends CompanyDictDomain {

    /**
     * Ignored by Jackson both ways: a JSON body cannot set it, and output never shows it.
     */
    @JsonIgnore
    private Integer productTypeID;

    public Integer getProductTypeID() {
        return productTypeID;
    }

    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
    }
}
