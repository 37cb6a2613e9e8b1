/*
 * Holds one product price as a bean extending DomainBase. It carries ids for the price, its price
 * type and its product type, net and gross base prices, a VatDictDomain and a list of
 * PriceDiscountDictDomainLocal rules. Jackson writes the other fields, nested VAT and discounts
 * included, and each discount rule leaves out its own priceProductID in turn.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.VatDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.List;

/**
 * One product price of a price type, with its VAT and the discount rules that apply to it.
 * priceTypeID only links the price to its type and is left out of the JSON.
 */
public class PriceProductDicDomainLocal extends DomainBase {

    private Integer priceProductID;

    @JsonIgnore
    private Integer priceTypeID;

    private Integer productTypeID;

    /**
     * Net and gross are stored separately, and nothing here derives one from the other through
     * vat. For example, net 100.00 at a 23% rate would need gross set to 123.00 by the caller.
     */
    private BigDecimal netPriceBase;

    private BigDecimal grossPriceBase;

    private VatDictDomain vat;

    /**
     * Stored by reference and null until set, not an empty list.
     */
    private List<PriceDiscountDictDomainLocal> discount;

    public Integer getPriceProductID() {
        return priceProductID;
    }

    public void setPriceProductID(Integer priceProductID) {
        this.priceProductID = priceProductID;
    }

    public Integer getPriceTypeID() {
        return priceTypeID;
    }

    public void setPriceTypeID(Integer priceTypeID) {
        this.priceTypeID = priceTypeID;
    }

    public Integer getProductTypeID() {
        return productTypeID;
    }

    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
    }

    public BigDecimal getNetPriceBase() {
        return netPriceBase;
    }

    public void setNetPriceBase(BigDecimal netPriceBase) {
        this.netPriceBase = netPriceBase;
    }

    public BigDecimal getGrossPriceBase() {
        return grossPriceBase;
    }

    public void setGrossPriceBase(BigDecimal grossPriceBase) {
        this.grossPriceBase = grossPriceBase;
    }

    public VatDictDomain getVat() {
        return vat;
    }

    public void setVat(VatDictDomain vat) {
        this.vat = vat;
    }

    public List<PriceDiscountDictDomainLocal> getDiscount() {
        return discount;
    }

    public void setDiscount(List<PriceDiscountDictDomainLocal> discount) {
        this.discount = discount;
    }
}
