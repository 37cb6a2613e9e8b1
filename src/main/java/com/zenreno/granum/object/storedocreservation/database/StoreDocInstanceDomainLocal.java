/*
 * Holds one product instance entry on a reservation position. The instance ID, serial number and
 * quantity are written to JSON, and the four store, type, group and document IDs are excluded.
 * StoreDocReservationPositionDomainLocal keeps a list of these entries and writes that list only
 * when it is non-null.
 */
package com.zenreno.granum.object.storedocreservation.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class StoreDocInstanceDomainLocal extends DomainBase { 

    private Integer productInstanceID;
    private String serialNr;
    /**
     * BigDecimal keeps the quantity exact, so fractional amounts are not rounded as floating-point
     * values would be.
     */
    private BigDecimal quantity;

    @JsonIgnore()
    private Integer productStoreID;
    @JsonIgnore()
    private Integer productTypeID;
    @JsonIgnore()
    private Integer productInstanceGroupID;
    @JsonIgnore()
    private Integer storeDocumentID;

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

    public Integer getProductStoreID() {
        return productStoreID;
    }

    public void setProductStoreID(Integer productStoreID) {
        this.productStoreID = productStoreID;
    }

    public Integer getProductTypeID() {
        return productTypeID;
    }

    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
    }

    public Integer getStoreDocumentID() {
        return storeDocumentID;
    }

    public void setStoreDocumentID(Integer storeDocumentID) {
        this.storeDocumentID = storeDocumentID;
    }

}
