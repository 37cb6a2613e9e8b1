/*
 * Holds one row of the receivable invoice listing. BeanPropertyRowMapper fills it through the
 * setters by matching the query's column aliases to property names, so an alias and its property
 * must be renamed together or the property stays null. The two dates pass to and from JSON through
 * the custom serializer and deserializer set on their accessors.
 */
package com.zenreno.granum.object.invoice.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.Date;

public class InvoiceReceivableBasicDomain extends DomainBase{
    
    private Integer invoiceID;
    private String companyShortName;
    private Integer companyID;
    private String typeName;
    private String nr;
    /**
     * Operation date of the invoice, read from date_op.
     */
    private Date dateIn;
    private Date dateNextPayment;
    /**
     * Days until dateNextPayment, negative once that date has passed, and 0 when nextPayment is
     * not positive.
     */
    private Integer dayNextPayment;
    private BigDecimal nextPayment;
    /**
     * Sum of gross_value_pay over all of the invoice's installments.
     */
    private BigDecimal pay;
    /**
     * Computed per invoice by the database function invoice_get_left_to_pay.
     */
    private BigDecimal leftToPay;
    /**
     * Net and gross totals are cast to NUMERIC in the query so they map to BigDecimal.
     */
    private BigDecimal netValue;
    private BigDecimal grossValue;
    /**
     * Name of the lowest-numbered currency among the order positions linked to the invoice.
     */
    private String currencyName;
    
    public Integer getInvoiceID() {
        return invoiceID;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public Integer getCompanyID() {
        return companyID;
    }
    
    public String getTypeName() {
        return typeName;
    }

    public String getNr() {
        return nr;
    }
    
    @JsonSerialize(using = CustomDateSerializer.class)
    public Date getDateIn() {
        return dateIn;
    }

    @JsonSerialize(using = CustomDateSerializer.class)
    public Date getDateNextPayment() {
        return dateNextPayment;
    }
    
    public Integer getDayNextPayment() {
        return dayNextPayment;
    }
    
    public BigDecimal getNextPayment() {
        return nextPayment;
    }

    public BigDecimal getPay() {
        return pay;
    }
    
    public BigDecimal getLeftToPay() {
        return leftToPay;
    }
    
    public BigDecimal getNetValue() {
        return netValue;
    }

    public BigDecimal getGrossValue() {
        return grossValue;
    }

    public String getCurrencyName() {
        return currencyName;
    }
    
    public void setInvoiceID(Integer invoiceID) {
        this.invoiceID = invoiceID;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    @JsonDeserialize(using = CustomDateDeserializer.class)    
    public void setDateIn(Date dateIn) {
        this.dateIn = dateIn;
    }

    @JsonDeserialize(using = CustomDateDeserializer.class)
    public void setDateNextPayment(Date dateNextPayment) {
        this.dateNextPayment = dateNextPayment;
    }

    public void setDayNextPayment(Integer dayNextPayment) {
        this.dayNextPayment = dayNextPayment;
    }
        
    public void setNextPayment(BigDecimal nextPayment) {
        this.nextPayment = nextPayment;
    }

    public void setPay(BigDecimal pay) {
        this.pay = pay;
    }
    
    public void setLeftToPay(BigDecimal leftToPay) {
        this.leftToPay = leftToPay;
    }
    
    public void setNetValue(BigDecimal netValue) {
        this.netValue = netValue;
    }

    public void setGrossValue(BigDecimal grossValue) {
        this.grossValue = grossValue;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    

    
}
