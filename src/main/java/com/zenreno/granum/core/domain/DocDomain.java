/*
 * Models a document header: date, author, number, company, action group, currency, its lines and
 * its totals. typeCalc (tcNet by default) and calculationPrecision (2 by default) are plain
 * settings here. DocPositionDomain and DocSummaryDomain take the same pair in their two-argument
 * constructors to choose between net-driven and gross-driven work and to set the rounding scale.
 * Their no-argument constructors create a DocDomain only to read the default precision.
 */
package com.zenreno.granum.core.domain;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.List;

public class DocDomain extends DomainBase {

    public enum TypeCalc {tcNet, tcGross, tcUnknown}

    ;
    ;

    private TypeCalc typeCalc = TypeCalc.tcNet;
    /**
     * Ignored by JSON binding, so it is neither written to nor read from a payload, and a
     * deserialized document keeps 2 unless code sets it.
     */
    @JsonIgnore
    private Integer calculationPrecision = 2;

    private Date dateIn;
    private WorkerDictDomain author;
    private String nr;
    private CompanyDictDomain company;
    private ActionGroupDictDomain actionGroup;
    /**
     * The wildcard lets a subclass store a list of its own line type; through this reference only
     * null can be added to the list.
     */
    private List<? extends DocPositionDomain> position;
    private DocSummaryDomain summary;
    private List<? extends DocSummaryDomain> summaryVat;
    private CurrencyDictDomain currency;

    public TypeCalc getTypeCalc() {
        return typeCalc;
    }

    public void setTypeCalc(TypeCalc typeCalc) {
        this.typeCalc = typeCalc;
    }

    public Integer getCalculationPrecision() {
        return calculationPrecision;
    }

    public void setCalculationPrecision(Integer calculationPrecision) {
        this.calculationPrecision = calculationPrecision;
    }

    /**
     * Date conversion both ways is handed to the project's custom serializer and deserializer
     * pair.
     */
    @JsonSerialize(using = CustomDateSerializer.class)
    public Date getDateIn() {
        return dateIn;
    }

    @JsonDeserialize(using = CustomDateDeserializer.class)
    public void setDateIn(Date dateIn) {
        this.dateIn = dateIn;
    }

    public WorkerDictDomain getAuthor() {
        return author;
    }

    public void setAuthor(WorkerDictDomain author) {
        this.author = author;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public CompanyDictDomain getCompany() {
        return company;
    }

    public void setCompany(CompanyDictDomain company) {
        this.company = company;
    }

    public ActionGroupDictDomain getActionGroup() {
        return actionGroup;
    }

    public void setActionGroup(ActionGroupDictDomain actionGroup) {
        this.actionGroup = actionGroup;
    }

    /**
     * Protected so a subclass can publish the lines under its own typed getter and setter.
     */
    protected void setPositionProtected(List<? extends DocPositionDomain> position) {
        this.position = position;
    }

    protected List<? extends DocPositionDomain> getPositionProtected() {
        return position;
    }

    public DocSummaryDomain getSummary() {
        return summary;
    }

    public void setSummary(DocSummaryDomain summary) {
        this.summary = summary;
    }

    public List<? extends DocSummaryDomain> getSummaryVat() {
        return summaryVat;
    }

    /**
     * summaryVat has both public and protected accessors, and all of them read or write the same
     * field.
     */
    protected List<? extends DocSummaryDomain> getSummaryVatProtected() {
        return summaryVat;
    }

    public void setSummaryVat(List<? extends DocSummaryDomain> summaryVat) {
        this.summaryVat = summaryVat;
    }

    protected void setSummaryVatProtected(List<? extends DocSummaryDomain> summaryVat) {
        this.summaryVat = summaryVat;
    }

    public CurrencyDictDomain getCurrency() {
        return currency;
    }

    public void setCurrency(CurrencyDictDomain currency) {
        this.currency = currency;
    }


}
