/*
 * Mutable bean for one product package. It holds an integer key, a name, and two separate Integer
 * codes, active and status, stored as given.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One product package.
 */
public class ProductPackageDictDomain extends DomainBase {

    private Integer productPackageID;
    private String name;
    /**
     * Held apart from status; this class neither relates the two codes nor checks either, so both
     * may be null.
     */
    private Integer active;
    private Integer status;

    public Integer getProductPackageID() {
        return productPackageID;
    }

    public void setProductPackageID(Integer productPackageID) {
        this.productPackageID = productPackageID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
