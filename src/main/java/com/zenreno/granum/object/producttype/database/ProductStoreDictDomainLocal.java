/*
 * Extends the shared product store dictionary entry with a product type ID that @JsonIgnore keeps
 * out of Jackson JSON serialization and deserialization.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class ProductStoreDictDomainLocal extends ProductStoreDictDomain {

    @JsonIgnore
    private Integer productTypeID;

    public Integer getProductTypeID() {
        return productTypeID;
    }

    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
    }
}
