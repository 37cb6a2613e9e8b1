/*
 * Mutable bean for one product type kind. It holds an integer key, a name and a status code, kept
 * as set with no validation.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One product type kind dictionary entry.
 */
public class ProductTypeKindDictDomain extends DomainBase {

    private Integer productTypeKindID;
    private String name;
    /**
     * Separate from the key; the setter takes any Integer, including null, and this class gives it
     * no meaning.
     */
    private Integer status;

    public Integer getProductTypeKindID() {
        return productTypeKindID;
    }

    public void setProductTypeKindID(Integer productTypeKindID) {
        this.productTypeKindID = productTypeKindID;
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
