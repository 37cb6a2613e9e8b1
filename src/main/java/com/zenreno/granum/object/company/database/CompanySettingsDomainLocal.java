/*
 * Holds a company's default settings as a plain bean: each private field has a getter and setter
 * that store and return the value as given, with no checks or conversion. Jackson annotations
 * decide its JSON form. The class-level NON_NULL rule drops any field left null, and companyID
 * never appears in JSON. Several defaults are whole dictionary objects rather than ids, and two
 * lists hold local price-type entries.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.PayDictDomain;
import com.zenreno.granum.object.dict.PriceTypeDictDomain;
import com.zenreno.granum.object.dict.ProductPackageDictDomain;
import com.zenreno.granum.object.dict.VatDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.List;

/**
 * Applies to every property, so a settings object with only a few values set serializes to just
 * those keys. The field-level NON_NULL markers below give the same outcome for their fields.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CompanySettingsDomainLocal extends DomainBase {

    /**
     * Jackson ignores this field in both directions, so the company id can only be set through the
     * setter in code. It is never read from or written to a JSON payload.
     */
    @JsonIgnore
    private Integer           companyID;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private VatDictDomain     defaultVat;
    /**
     * Dictionary references are kept as whole objects. A null here is simply left out of the
     * output, and no default is filled in.
     */
    private CurrencyDictDomain defaultCurrency;
    private Integer            defaultPaymentDeadline;
    private PriceTypeDictDomain defaultPriceType;
    private PayDictDomain defaultPay;
    /**
     * Credit values are BigDecimal, so they keep their scale exactly as set. Nothing here relates
     * the warning value to the maximum or checks their sign.
     */
    private BigDecimal maxCreditValue;
    private BigDecimal warningCreditValue;
    /**
     * Day limits are nullable Integers, so null and zero are different states, and only null is
     * dropped from JSON.
     */
    private Integer    maxDayLimit;
    private Integer    warningDayLimit;
    /**
     * Kept as a nullable Integer; the class gives no meaning to its values and accepts any of
     * them.
     */
    private Integer salesRestriction;
    /**
     * Both list fields hold the caller's list itself, so changes made through a getter's result
     * show up in this object, and the reverse. An empty list serializes as an empty array; a null
     * list is not written at all.
     */
    private java.util.List<PriceTypeDictDomainLocal> salesPriceType;
    private List<PriceTypeDictDomainLocal> buyPriceType;

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal minValueOrderSale;

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private ProductPackageDictDomain defaultPackage;

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal defaultPackageMinQuantity;

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private ProductPackageDictDomain   packagePCB;

    /**
     * This is an Integer, not a boolean, so any value, null included, passes through unchanged.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Integer defaultPackageOnlyFull;

    /**
     * Unlike companyID, this has no JsonIgnore, so it is read from and written to JSON whenever it
     * is non-null.
     */
    private Integer orderSaleRecipient;

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public Integer getOrderSaleRecipient() {
        return orderSaleRecipient;
    }

    public void setOrderSaleRecipient(Integer orderSaleRecipient) {
        this.orderSaleRecipient = orderSaleRecipient;
    }

    public VatDictDomain getDefaultVat() {
        return defaultVat;
    }

    public void setDefaultVat(VatDictDomain defaultVat) {
        this.defaultVat = defaultVat;
    }

    public CurrencyDictDomain getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(CurrencyDictDomain defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public Integer getDefaultPaymentDeadline() {
        return defaultPaymentDeadline;
    }

    public void setDefaultPaymentDeadline(Integer defaultPaymentDeadline) {
        this.defaultPaymentDeadline = defaultPaymentDeadline;
    }

    public PriceTypeDictDomain getDefaultPriceType() {
        return defaultPriceType;
    }

    public void setDefaultPriceType(PriceTypeDictDomain defaultPriceType) {
        this.defaultPriceType = defaultPriceType;
    }

    public PayDictDomain getDefaultPay() {
        return defaultPay;
    }

    public void setDefaultPay(PayDictDomain defaultPay) {
        this.defaultPay = defaultPay;
    }

    public BigDecimal getMaxCreditValue() {
        return maxCreditValue;
    }

    public void setMaxCreditValue(BigDecimal maxCreditValue) {
        this.maxCreditValue = maxCreditValue;
    }

    public BigDecimal getWarningCreditValue() {
        return warningCreditValue;
    }

    public void setWarningCreditValue(BigDecimal warningCreditValue) {
        this.warningCreditValue = warningCreditValue;
    }

    public Integer getMaxDayLimit() {
        return maxDayLimit;
    }

    public void setMaxDayLimit(Integer maxDayLimit) {
        this.maxDayLimit = maxDayLimit;
    }

    public Integer getWarningDayLimit() {
        return warningDayLimit;
    }

    public void setWarningDayLimit(Integer warningDayLimit) {
        this.warningDayLimit = warningDayLimit;
    }

    public Integer getSalesRestriction() {
        return salesRestriction;
    }

    public void setSalesRestriction(Integer salesRestriction) {
        this.salesRestriction = salesRestriction;
    }

    public java.util.List<PriceTypeDictDomainLocal> getSalesPriceType() {
        return salesPriceType;
    }

    public void setSalesPriceType(java.util.List<PriceTypeDictDomainLocal> salesPriceType) {
        this.salesPriceType = salesPriceType;
    }

    public List<PriceTypeDictDomainLocal> getBuyPriceType() {
        return buyPriceType;
    }

    public void setBuyPriceType(List<PriceTypeDictDomainLocal> buyPriceType) {
        this.buyPriceType = buyPriceType;
    }

    public BigDecimal getMinValueOrderSale() {
        return minValueOrderSale;
    }

    public void setMinValueOrderSale(BigDecimal minValueOrderSale) {
        this.minValueOrderSale = minValueOrderSale;
    }

    public ProductPackageDictDomain getDefaultPackage() {
        return defaultPackage;
    }

    public void setDefaultPackage(ProductPackageDictDomain defaultPackage) {
        this.defaultPackage = defaultPackage;
    }

    public BigDecimal getDefaultPackageMinQuantity() {
        return defaultPackageMinQuantity;
    }

    public void setDefaultPackageMinQuantity(BigDecimal defaultPackageMinQuantity) {
        this.defaultPackageMinQuantity = defaultPackageMinQuantity;
    }

    public ProductPackageDictDomain getPackagePCB() {
        return packagePCB;
    }

    public void setPackagePCB(ProductPackageDictDomain packagePCB) {
        this.packagePCB = packagePCB;
    }

    public Integer getDefaultPackageOnlyFull() {
        return defaultPackageOnlyFull;
    }

    public void setDefaultPackageOnlyFull(Integer defaultPackageOnlyFull) {
        this.defaultPackageOnlyFull = defaultPackageOnlyFull;
    }
}
