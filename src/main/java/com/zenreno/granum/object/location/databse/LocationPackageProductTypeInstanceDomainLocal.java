/*
 * Holds one product instance inside a package: its ID (0 when the database value is NULL), its
 * code as serial number, and its quantity, which LoadPackageDetail adds up into the quantity of
 * the merged product.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;

import java.math.BigDecimal;

public class LocationPackageProductTypeInstanceDomainLocal extends DomainBase {

    private Integer productInstanceID;
    private String serialNr;
    private BigDecimal quantity;

    public Integer getProductInstanceID() {
        return productInstanceID;
    }

    public void setProductInstanceID(Integer productInstanceID) {
        this.productInstanceID = productInstanceID;
    }

    public String getSerialNr() {
        return serialNr;
    }

    public void setSerialNr(String serialNr) {
        this.serialNr = serialNr;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
