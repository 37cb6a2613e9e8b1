/*
 * Holds one product option entry: its own ID, the product type option it refers to, a name and a
 * code. productTypeID is kept on the object but left out of Jackson JSON output and ignored on
 * JSON input, because of @JsonIgnore.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class ProductOpionsDictDomainLocal extends DomainBase {

    private Integer productOptionsID;

    /**
     * Hidden from JSON, so clients never see or set it; only server-side code can fill it through
     * the setter.
     */
    @JsonIgnore
    private Integer productTypeID;

    private Integer productTypeOptionID;

    private String name;

    private String code;

    public Integer getProductOptionsID() {
        return productOptionsID;
    }

    public void setProductOptionsID(Integer productOptionsID) {
        this.productOptionsID = productOptionsID;
    }

    public Integer getProductTypeID() {
        return productTypeID;
    }

    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
    }

    public Integer getProductTypeOptionID() {
        return productTypeOptionID;
    }

    public void setProductTypeOptionID(Integer productTypeOptionID) {
        this.productTypeOptionID = productTypeOptionID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
