/*
 * Holds one document line's quantity, VAT rate, discount, and net and gross prices and values as
 * BigDecimal, and recalculates the amounts that depend on them. Callers fill in the known amounts
 * through setters, which round them to calculationPrecision at the moment of the call, then call
 * calc with tfReCalc. calc hands the work to calcNet or calcGross according to typeCalc. calcNet
 * starts from the net prices and derives VAT and gross; calcGross starts from the gross prices and
 * derives VAT and net. Both overwrite the fields they derive, so the result depends on which
 * fields were set and which were left null.
 */
package com.zenreno.granum.core.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class DocPositionDomain extends DomainBase {

    public enum TypeField {
        tfReCalc, tfVatValue, tfVatRate, tfQuantity, tfPriceDiscount, tfNetPriceBase, tfNetPriceDiscountValue, tfNetPrice, tfNetValue, tfGrossPriceBase, tfGrossPriceDiscountValue, tfGrossPrice, tfGrossValue
    }

    /**
     * A BigDecimal rounding constant. Only the two-argument constructor sets it to ROUND_HALF_UP;
     * otherwise it stays 0, which BigDecimal reads as ROUND_UP.
     */
    private int roundingMode;
    private BigDecimal constValue1;
    private BigDecimal constValue100;
    @JsonIgnore
    private DocDomain.TypeCalc typeCalc;
    @JsonIgnore
    private Integer calculationPrecision;
    private BigDecimal vatValue;
    private BigDecimal vatRate;
    private Integer vatStatus;
    private Integer vatID;

    private BigDecimal quantity;

    private BigDecimal priceDiscount;

    private BigDecimal netPriceBase;
    private BigDecimal netPriceDiscountValue;
    private BigDecimal netPrice;
    private BigDecimal netValue;

    private BigDecimal grossPriceBase;
    private BigDecimal grossPriceDiscountValue;
    private BigDecimal grossPrice;
    private BigDecimal grossValue;

    /**
     * Leaves typeCalc at tcUnknown, so calc computes nothing, and copies the default precision of
     * a fresh DocDomain (2). priceDiscount and both constants stay null, and roundingMode stays 0.
     */
    public DocPositionDomain() throws Exception {
        this.typeCalc = DocDomain.TypeCalc.tcUnknown;
        DocDomain doc = new DocDomain();
        this.calculationPrecision = doc.getCalculationPrecision();

    }

    /**
     * Ready for calc: the discount starts at zero percent, rounding is half-up, and the constants
     * 1 and 100 used by every formula are created.
     */
    public DocPositionDomain(DocDomain.TypeCalc typeCalc, Integer calculationPrecision) {
        this.typeCalc = typeCalc;
        this.calculationPrecision = calculationPrecision;
        this.priceDiscount = new BigDecimal("0");
        this.roundingMode = BigDecimal.ROUND_HALF_UP;
        this.constValue1 = new BigDecimal("1");
        this.constValue100 = new BigDecimal("100");

    }


    /**
     * Net-driven recalculation. It needs quantity and vatRate set and at least one of netPrice or
     * netPriceBase; when the base has to be derived, a 100 percent discount divides by zero and
     * throws ArithmeticException.
     */
    private void calcNet(TypeField typeField, BigDecimal newValue) {


        switch (typeField) {

            case tfReCalc:


                // A zero base counts as missing and is rebuilt from netPrice, so netPrice must be
                // set in that case. Example: netPrice 90.00 with discount 10 gives 90 / 0.9 =
                // 100.00.
                if (netPriceBase != null && netPriceBase.compareTo(new BigDecimal(0)) == 0) {
                    netPrice = netPrice.setScale(calculationPrecision, roundingMode);
                    netPriceBase = netPrice.divide(constValue1.subtract(priceDiscount.divide(constValue100)), 32, roundingMode);
                    netPriceBase = netPriceBase.setScale(calculationPrecision, roundingMode);
                }

                if (netPriceBase == null) {
                    netPrice = netPrice.setScale(calculationPrecision, roundingMode);

                    netPriceBase = netPrice.divide(constValue1.subtract(priceDiscount.divide(constValue100)), 32, roundingMode);
                    netPriceBase = netPriceBase.setScale(calculationPrecision, roundingMode);

                }

                // Reached only when the base was given: netPrice = base * (1 - discount/100), so
                // base 100.00 with discount 10 gives 90.00.
                if (netPrice == null) {
                    netPriceBase = netPriceBase.setScale(calculationPrecision, roundingMode);

                    netPrice = netPriceBase.multiply(constValue1.subtract(priceDiscount.divide(constValue100, 32, roundingMode)));
                    netPrice = netPrice.setScale(calculationPrecision, roundingMode);
                }

                //wyliczenie ceny netto na podstawie kwoty rabatu
                if (netPriceDiscountValue != null) {

                    // A discount amount wins over the percentage and replaces whatever netPrice
                    // was set or derived above; for example, base 100.00 minus 15.00 gives 85.00.
                    netPriceDiscountValue = netPriceDiscountValue.setScale(calculationPrecision, roundingMode);
                    netPrice = netPriceBase.subtract(netPriceDiscountValue);
                    netPrice = netPrice.setScale(calculationPrecision, roundingMode);
                }


                //rabat procentowy

                if (priceDiscount.compareTo(new BigDecimal(0)) == 0 && netPriceBase.compareTo(new BigDecimal(0)) != 0) {
                    // Runs only when no percentage was given, and back-fills it from the two
                    // prices: 85.00 over 100.00 gives 100 * (1 - 0.85) = 15. The result keeps the
                    // 32-digit scale of the division and is not rounded to calculationPrecision.
                    priceDiscount = constValue100.multiply((constValue1.subtract(netPrice.divide(netPriceBase, 32, roundingMode))));

                }

                // Value, VAT and gross totals all follow from the rounded netPrice. Continuing the
                // example with quantity 2 and rate 23: netValue 170.00, vatValue 39.10, grossValue
                // 209.10.
                netValue = netPrice.multiply(quantity);
                netValue = netValue.setScale(calculationPrecision, roundingMode);

                vatValue = netValue.multiply(vatRate.divide(constValue100, 32, roundingMode));
                vatValue = vatValue.setScale(calculationPrecision, roundingMode);

                grossValue = netValue.add(vatValue);
                // Gross prices are derived per unit, separately from grossValue: 85.00 * 1.23 =
                // 104.55, and base 100.00 * 1.23 = 123.00.
                grossPrice = netPrice.multiply(constValue1.add(vatRate.divide(constValue100, 32, roundingMode)));
                grossPrice = grossPrice.setScale(calculationPrecision, roundingMode);

                grossPriceBase = netPriceBase.multiply(constValue1.add(vatRate.divide(constValue100, 32, roundingMode)));
                grossPriceBase = grossPriceBase.setScale(calculationPrecision, roundingMode);
                break;
        }
    }

    /**
     * Gross-driven mirror of calcNet, with the same preconditions and the same zero-or-null base
     * rule, working on grossPrice, grossPriceBase and grossPriceDiscountValue.
     */
    private void calcGross(TypeField typeField, BigDecimal newValue) {

        switch (typeField) {

            case tfReCalc:

                //Jesli brak ceny bazowej brutto to cene bazowa liczymy na podstawie procentu rabatu
                if (grossPriceBase != null && grossPriceBase.compareTo(new BigDecimal(0)) == 0) {

                    grossPrice = grossPrice.setScale(calculationPrecision, roundingMode);

                    grossPriceBase = grossPrice.divide(constValue1.subtract(priceDiscount.divide(constValue100)), 32, roundingMode);
                    grossPriceBase = grossPriceBase.setScale(calculationPrecision, roundingMode);

                }

                //wyliczenie ceny bazowej na podstawie procentu rabatu
                if (grossPriceBase == null) {
                    grossPrice = grossPrice.setScale(calculationPrecision, roundingMode);

                    grossPriceBase = grossPrice.divide(constValue1.subtract(priceDiscount.divide(constValue100)), 32, roundingMode);
                    grossPriceBase = grossPriceBase.setScale(calculationPrecision, roundingMode);

                }

                //wyliczenie ceny jednostkowej brutto na podstawie procentu rabatu ceny bazowej
                if (grossPrice == null) {
                    grossPriceBase = grossPriceBase.setScale(calculationPrecision, roundingMode);

                    grossPrice = grossPriceBase.multiply(constValue1.subtract(priceDiscount.divide(constValue100, 32, roundingMode)));
                    grossPrice = grossPrice.setScale(calculationPrecision, roundingMode);
                }

                //wyliczenie ceny brutto na podstawie kwoty rabatu
                if (grossPriceDiscountValue != null) {
                    grossPriceDiscountValue = grossPriceDiscountValue.setScale(calculationPrecision, roundingMode);
                    grossPrice = grossPriceBase.subtract(grossPriceDiscountValue);
                    grossPrice = grossPrice.setScale(calculationPrecision, roundingMode);
                }

                //rabat procentowy 
                if (priceDiscount.compareTo(new BigDecimal(0)) == 0 && grossPriceBase.compareTo(new BigDecimal(0)) != 0) {
                    priceDiscount = constValue100.multiply(constValue1.subtract(grossPrice.divide(grossPriceBase, 32, roundingMode)));
                }

                grossValue = grossPrice.multiply(quantity);
                grossValue = grossValue.setScale(calculationPrecision, roundingMode);

                // VAT is taken out of the gross total rather than added to it: grossValue * rate /
                // (100 + rate). For example, 246.00 at 23 gives 246 * 23 / 123 = 46.00, leaving
                // netValue 200.00.
                vatValue = grossValue.multiply(vatRate).divide(constValue100.add(vatRate), 32, roundingMode);
                vatValue = vatValue.setScale(calculationPrecision, roundingMode);

                // Not rounded again: both operands already carry calculationPrecision decimals, so
                // the difference has the same scale.
                netValue = grossValue.subtract(vatValue);

                // Net prices are divided out of the rounded gross prices, so netPrice * quantity
                // can differ from netValue. For example, grossPrice 1.00, quantity 3 and rate 23
                // give netPrice 0.81 but netValue 2.44.
                netPrice = grossPrice.divide(constValue1.add(vatRate.divide(constValue100)), 32, roundingMode);
                netPrice = netPrice.setScale(calculationPrecision, roundingMode);

                netPriceBase = grossPriceBase.divide(constValue1.add(vatRate.divide(constValue100)), 32, roundingMode);
                netPriceBase = netPriceBase.setScale(calculationPrecision, roundingMode);

                break;
        }
    }

    /**
     * Entry point for recalculation. tcUnknown matches no case and leaves every field as it was;
     * inside calcNet and calcGross only tfReCalc does any work.
     */
    public void calc(TypeField typeField, BigDecimal newValue) {
        switch (typeCalc) {
            case tcNet:
                calcNet(typeField, newValue);
                break;
            case tcGross:
                calcGross(typeField, newValue);
                break;

        }
    }

    public BigDecimal getNetPriceDiscountValue() {
        return netPriceDiscountValue;
    }

    /**
     * Like the other rounding setters, this calls setScale on its argument, so a null argument
     * throws NullPointerException.
     */
    public void setNetPriceDiscountValue(BigDecimal netPriceDiscountValue) {
        this.netPriceDiscountValue = netPriceDiscountValue.setScale(calculationPrecision, roundingMode);
    }

    public Integer getCalculationPrecision() {
        return calculationPrecision;
    }

    /**
     * Changing the precision doesn't rescale values already stored. It affects only later setters
     * and calc, so set it before the amounts.
     */
    public void setCalculationPrecision(Integer calculationPrecision) {
        this.calculationPrecision = calculationPrecision;
    }

    public BigDecimal getVatValue() {
        return vatValue;
    }

    /**
     * Stored as given without rounding, unlike the other amounts; calc overwrites it in any case.
     */
    public void setVatValue(BigDecimal vatValue) {
        this.vatValue = vatValue;
    }

    public BigDecimal getVatRate() {
        return vatRate;
    }

    public void setVatRate(BigDecimal vatRate) {
        this.vatRate = vatRate.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        // Quantity keeps 10 decimals instead of calculationPrecision, so fractional quantities
        // survive until netValue or grossValue is rounded.
        this.quantity = quantity.setScale(10, roundingMode);
    }

    public BigDecimal getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(BigDecimal priceDiscount) {
        this.priceDiscount = priceDiscount.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getNetPriceBase() {
        return netPriceBase;
    }

    public void setNetPriceBase(BigDecimal netPriceBase) {
        this.netPriceBase = netPriceBase.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(BigDecimal netPrice) {
        this.netPrice = netPrice.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getNetValue() {
        return netValue;
    }

    public void setNetValue(BigDecimal netValue) {
        this.netValue = netValue.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getGrossPriceBase() {
        return grossPriceBase;
    }

    public void setGrossPriceBase(BigDecimal grossPriceBase) {
        this.grossPriceBase = grossPriceBase.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getGrossPriceDiscountValue() {
        return grossPriceDiscountValue;
    }

    public void setGrossPriceDiscountValue(BigDecimal grossPriceDiscountValue) {
        this.grossPriceDiscountValue = grossPriceDiscountValue.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getGrossPrice() {
        return grossPrice;
    }

    public void setGrossPrice(BigDecimal grossPrice) {
        this.grossPrice = grossPrice.setScale(calculationPrecision, roundingMode);
    }

    public BigDecimal getGrossValue() {
        return grossValue;
    }

    public void setGrossValue(BigDecimal grossValue) {
        this.grossValue = grossValue.setScale(calculationPrecision, roundingMode);
    }

    public Integer getVatStatus() {
        return vatStatus;
    }

    public void setVatStatus(Integer vatStatus) {
        this.vatStatus = vatStatus;
    }

    public Integer getVatID() {
        return vatID;
    }

    public void setVatID(Integer vatID) {
        this.vatID = vatID;
    }

    public DocDomain.TypeCalc getTypeCalc() {
        return typeCalc;
    }

    public void setTypeCalc(DocDomain.TypeCalc typeCalc) {
        this.typeCalc = typeCalc;
    }


}
