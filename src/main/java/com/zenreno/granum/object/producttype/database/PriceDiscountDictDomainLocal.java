package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

/**
 * One discount rule of a price: priceDiscount is a percentage (discount_type 0) and
 * priceDiscountValue an amount (discount_type 1); companyID is null for rules valid for every
 * company. priceProductID only links the rule to its price and is left out of the JSON.
 */
public class PriceDiscountDictDomainLocal extends DomainBase {

    private Integer discountRuleID;

    private String name;

    /**
     * Per the class comment, discount_type decides which of these two applies; the other one may
     * be null.
     */
    private BigDecimal priceDiscount;

    private BigDecimal priceDiscountValue;

    /**
     * Null is a meaningful value here (every company), so null checks must not treat it as missing
     * data.
     */
    private Integer companyID;

    /**
     * Ignored by Jackson both ways, so a JSON body never sets it; code has to fill it.
     */
    @JsonIgnore
    private Integer priceProductID;

    /**
     * Integer rather than Boolean; this class places no limit on its values.
     */
    private Integer allProducts;

    public Integer getDiscountRuleID() {
        return discountRuleID;
    }

    public void setDiscountRuleID(Integer discountRuleID) {
        this.discountRuleID = discountRuleID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(BigDecimal priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    public BigDecimal getPriceDiscountValue() {
        return priceDiscountValue;
    }

    public void setPriceDiscountValue(BigDecimal priceDiscountValue) {
        this.priceDiscountValue = priceDiscountValue;
    }

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public Integer getPriceProductID() {
        return priceProductID;
    }

    public void setPriceProductID(Integer priceProductID) {
        this.priceProductID = priceProductID;
    }

    public Integer getAllProducts() {
        return allProducts;
    }

    public void setAllProducts(Integer allProducts) {
        this.allProducts = allProducts;
    }
}
