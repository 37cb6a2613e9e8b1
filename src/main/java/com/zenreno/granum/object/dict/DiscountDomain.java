/*
 * Mutable bean for one discount rule: a key, a name, two BigDecimal amounts, an enable flag held
 * as an Integer, and start and end dates. It only stores values; it neither applies the discount
 * nor compares the dates.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One discount rule: a percentage or a value, and the dates it is in force.
 */
public class DiscountDomain extends DomainBase {

    private Integer discountRuleID;
    private String name;
    /**
     * Neither amount is checked or linked to the other, so either, both or none may be set.
     */
    private java.math.BigDecimal priceDiscount;
    private java.math.BigDecimal priceDiscountValue;
    private Integer enable;
    /**
     * java.util.Date is mutable and the accessors pass the same object in and out, so changing a
     * returned date changes this rule's date too.
     */
    private java.util.Date dateFrom;
    private java.util.Date dateTo;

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

    public java.math.BigDecimal getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(java.math.BigDecimal priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    public java.math.BigDecimal getPriceDiscountValue() {
        return priceDiscountValue;
    }

    public void setPriceDiscountValue(java.math.BigDecimal priceDiscountValue) {
        this.priceDiscountValue = priceDiscountValue;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public java.util.Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(java.util.Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public java.util.Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(java.util.Date dateTo) {
        this.dateTo = dateTo;
    }

}
