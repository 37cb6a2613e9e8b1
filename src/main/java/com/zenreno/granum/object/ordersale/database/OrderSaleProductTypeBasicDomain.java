/*
 * Holds one product row from the sale-order product query. The row mapper fills it through its
 * setters, and Jackson reads it through its getters. Values follow the mapper's defaults: NULL
 * numbers arrive as 0 and a NULL barcode as an empty string. The query only returns products whose
 * net price is above zero in the worker's resolved price type.
 */
package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;

public class OrderSaleProductTypeBasicDomain
    extends
    DomainBase {
    private Integer productTypeID;
    private String name;
    /**
     * For workers with status 5 this can be a short alternative name rather than a barcode.
     */
    private String code;
    private String barcode;
    private String unitName;
    /**
     * Total stock over the stores the query counts, 0.0 when the product has no stock rows.
     */
    private Double quantity;
    private Double netPriceBase;
    private Double grossPriceBase;
    /**
     * ptStore or ptService, set from the type column, or null for any other type value.
     */
    private String positionType;
    private Integer vatID;
    private Integer planDelivery;
    private String currencyName;
    private BigDecimal vatRate;
    /**
     * Left out of JSON when null. The mapper always sets a value, because the query falls back to
     * 0.001 here and -1 for packageQuantity, so the omission only applies when these setters get
     * null.
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal pcb;
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal packageQuantity;
    private Integer attachCount;
    /**
     * -1 when the product has an attachment marked as main photo, otherwise 0.
     */
    private Integer mainPhoto;
    
    
    public Integer getProductTypeID() {
        return productTypeID;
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
    public String getBarcode() {
        return barcode;
    }
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
    public String getUnitName() {
        return unitName;
    }
    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
    }
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
    public Double getQuantity() {
        return quantity;
    }
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
    public Double getNetPriceBase() {
        return netPriceBase;
    }
    public void setNetPriceBase(Double netPriceBase) {
        this.netPriceBase = netPriceBase;
    }
    public Double getGrossPriceBase() {
        return grossPriceBase;
    }
    /**
     * Stores the value in grossPriceBase, although the parameter is named grossPrice.
     */
    public void setGrossPriceBase(Double grossPrice) {
        this.grossPriceBase = grossPrice;
    }
    public String getPositionType() {
        return positionType;
    }
    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }
    public Integer getVatID() {
        return vatID;
    }
    public void setVatID(Integer vatID) {
        this.vatID = vatID;
    }
    public Integer getPlanDelivery() {
        return planDelivery;
    }
    public void setPlanDelivery(Integer planDelivery) {
        this.planDelivery = planDelivery;
    }
    public String getCurrencyName() {
        return currencyName;
    }
    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }
    public BigDecimal getVatRate() {
        return vatRate;
    }
    public void setVatRate(BigDecimal vatRate) {
        this.vatRate = vatRate;
    }
    public BigDecimal getPcb() {
        return pcb;
    }
    public void setPcb(BigDecimal pcb) {
        this.pcb = pcb;
    }
    public BigDecimal getPackageQuantity() {
        return packageQuantity;
    }
    public void setPackageQuantity(BigDecimal packageQuantity) {
        this.packageQuantity = packageQuantity;
    }
    public Integer getAttachCount() {
        return attachCount;
    }
    public void setAttachCount(Integer attachCount) {
        this.attachCount = attachCount;
    }    
    public Integer getMainPhoto() {
        return mainPhoto;
    }
    public void setMainPhoto(Integer mainPhoto) {
        this.mainPhoto = mainPhoto;
    }
    
}
