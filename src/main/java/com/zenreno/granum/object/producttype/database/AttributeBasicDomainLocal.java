package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Attribute value of a product type with a product type link that is left out of the JSON output.
 */
public class AttributeBasicDomainLocal extends AttributeBasicDomain {

    @JsonIgnore
    private Integer productTypeID;

    public Integer getProductTypeID() {
        return productTypeID;
    }

    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
    }
}
