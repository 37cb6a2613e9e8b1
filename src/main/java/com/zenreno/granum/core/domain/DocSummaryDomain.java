/*
 * Holds one set of totals (VAT rate and value, net and gross values, and their base amounts) and
 * does no arithmetic beyond rounding. Each BigDecimal setter rounds its argument half-up to
 * calculationPrecision as it stands at the time of the call. DocDomain keeps one of these as its
 * summary and a list of them as summaryVat. typeCalc, calculationPrecision and actionID are
 * ignored by JSON binding.
 */
package com.zenreno.granum.core.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;

public class DocSummaryDomain extends DomainBase {

    private int roundingMode;
    @JsonIgnore
    private DocDomain.TypeCalc typeCalc;
    @JsonIgnore
    private Integer calculationPrecision;
    @JsonIgnore
    private Integer actionID;


    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal vatRate;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal vatValue;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Integer vatStatus;
    /**
     * These two carry no NON_NULL rule, unlike the other amounts in this class.
     */
    private BigDecimal netValue;
    private BigDecimal grossValue;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal netValueBase;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private BigDecimal grossValueBase;


    /**
     * typeCalc is only stored here; nothing in this class reads it.
     */
    public DocSummaryDomain(DocDomain.TypeCalc typeCalc, Integer calculationPrecision) {
        this.typeCalc = typeCalc;
        this.calculationPrecision = calculationPrecision;
        this.roundingMode = BigDecimal.ROUND_HALF_UP;


    }

    /**
     * Unlike DocPositionDomain's no-argument constructor, this one sets half-up rounding, so its
     * setters round the same way as after the two-argument one. The precision comes from a fresh
     * DocDomain (2).
     */
    public DocSummaryDomain() throws Exception {
        DocDomain doc = new DocDomain();
        this.typeCalc = DocDomain.TypeCalc.tcUnknown;
        this.roundingMode = BigDecimal.ROUND_HALF_UP;
        this.calculationPrecision = doc.getCalculationPrecision();

    }

    public Integer getActionID() {
        return actionID;
    }

    public void setActionID(Integer actionID) {
        this.actionID = actionID;
    }

    public BigDecimal getVatRate() {
        return vatRate;
    }

    public void setVatRate(BigDecimal vatRate) {
        // A null argument throws NullPointerException here and in every other rounding setter
        // except setGrossValueBase.
        this.vatRate = vatRate.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getVatValue() {
        return vatValue;
    }

    public void setVatValue(BigDecimal vatValue) {
        this.vatValue = vatValue.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getNetValue() {
        return netValue;
    }

    public void setNetValue(BigDecimal netValue) {
        this.netValue = netValue.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getGrossValue() {
        return grossValue;
    }

    public void setGrossValue(BigDecimal grossValue) {
        this.grossValue = grossValue.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getNetValueBase() {
        return netValueBase;
    }

    public void setNetValueBase(BigDecimal netValueBase) {
        this.netValueBase = netValueBase.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getGrossValueBase() {
        return grossValueBase;
    }

    public void setGrossValueBase(BigDecimal grossValueBase) {
        // The only setter that accepts null; it leaves the field empty, so NON_NULL drops it from
        // the JSON.
        if (grossValueBase != null) {
            this.grossValueBase = grossValueBase.setScale(calculationPrecision, roundingMode);
        } else {
            this.grossValueBase = grossValueBase;
        }
    }

    public Integer getVatStatus() {
        return vatStatus;
    }

    public void setVatStatus(Integer vatStatus) {
        this.vatStatus = vatStatus;
    }


}
