/*
 * Represents one line of a store reservation and plays two roles in getReservation. As the
 * row-mapper target it holds one component link from the stuff table; as an output position it
 * holds a merged delivery quantity. Several ID, price and instance fields use NON_NULL inclusion,
 * so a position built by getReservation, which leaves them unset, is written without them.
 */
package com.zenreno.granum.object.storedocreservation.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.List;

public class StoreDocReservationPositionDomainLocal extends DomainBase { 

    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private Integer storeDocReservationPositionID; 
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private Integer storeDocPositionID;    
    /**
     * Holds the component product type in both roles, and forms half of the merge key in
     * getReservation.
     */
    private Integer productTypeID;
    private String productTypeCode;
    /**
     * In output positions this is the resolved store: the component row's own store, or the order
     * position's store when the row sits in the status-2 store. It is the other half of the merge
     * key.
     */
    private Integer productStoreID;
    private String productStoreName;
    /**
     * Its meaning depends on the role: in a loaded stuff row it is the component quantity per
     * parent unit, and in an output position it is the total, e.g. 3 ordered units × 2 per unit =
     * 6.
     */
    private BigDecimal delivery;
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private Integer orderSalePositionID;
    /**
     * Excluded from JSON in both directions, so this value and isInstance can only be set from
     * code.
     */
    @JsonIgnore()
    private Integer productQuantityGroupID;
    @JsonIgnore()
    private Integer isInstance;
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal netPrice;
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal netValue;
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private List<StoreDocInstanceDomainLocal> instance; 
    /**
     * Parent product type taken from stuff.product_type_id; only the row mapper sets it, and it is
     * used to match order positions. Output positions leave it null, and JSON never carries it.
     */
    @JsonIgnore()
    private Integer productTypeMainID;

    public Integer getStoreDocReservationPositionID() {
        return storeDocReservationPositionID;
    }

    public void setStoreDocReservationPositionID(Integer storeDocReservationPositionID) {
        this.storeDocReservationPositionID = storeDocReservationPositionID;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }

    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    public Integer getProductTypeID() {
        return productTypeID;
    }

    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
    }

    public Integer getProductStoreID() {
        return productStoreID;
    }

    public void setProductStoreID(Integer productStoreID) {
        this.productStoreID = productStoreID;
    }

    public String getProductStoreName() {
        return productStoreName;
    }

    public void setProductStoreName(String productStoreName) {
        this.productStoreName = productStoreName;
    }

    public BigDecimal getDelivery() {
        return delivery;
    }

    public void setDelivery(BigDecimal delivery) {
        this.delivery = delivery;
    }

    public Integer getOrderSalePositionID() {
        return orderSalePositionID;
    }

    public void setOrderSalePositionID(Integer orderSalePositionID) {
        this.orderSalePositionID = orderSalePositionID;
    }

    public Integer getProductQuantityGroupID() {
        return productQuantityGroupID;
    }

    public void setProductQuantityGroupID(Integer productQuantityGroupID) {
        this.productQuantityGroupID = productQuantityGroupID;
    }

    public BigDecimal getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(BigDecimal netPrice) {
        this.netPrice = netPrice;
    }

    public BigDecimal getNetValue() {
        return netValue;
    }

    public void setNetValue(BigDecimal netValue) {
        this.netValue = netValue;
    }

    public List<StoreDocInstanceDomainLocal> getInstance() {
        return instance;
    }

    public void setInstance(List<StoreDocInstanceDomainLocal> instance) {
        this.instance = instance;
    }

    public Integer getStoreDocPositionID() {
        return storeDocPositionID;
    }

    public void setStoreDocPositionID(Integer storeDocPositionID) {
        this.storeDocPositionID = storeDocPositionID;
    }

    public Integer getProductTypeMainID() {
        return productTypeMainID;
    }

    public void setProductTypeMainID(Integer productTypeMainID) {
        this.productTypeMainID = productTypeMainID;
    }

    public Integer getIsInstance() {
        return isInstance;
    }

    public void setIsInstance(Integer isInstance) {
        this.isInstance = isInstance;
    } 
}
