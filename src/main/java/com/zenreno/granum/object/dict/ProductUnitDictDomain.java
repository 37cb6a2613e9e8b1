/*
 * Mutable bean for one product unit row. It holds an integer key, a name and a status code,
 * returned unchanged with no validation.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One product unit dictionary entry.
 */
public class ProductUnitDictDomain extends DomainBase {

    private Integer productUnitID;
    private String name;
    /**
     * Independent of the key; any Integer, null included, is accepted.
     */
    private Integer status;

    public Integer getProductUnitID() {
        return productUnitID;
    }

    public void setProductUnitID(Integer productUnitID) {
        this.productUnitID = productUnitID;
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
