/*
 * Holds one print template as a plain bean extending DomainBase: its id, name, status, document
 * type and a default marker. Each is an Integer or a String that stays null until set.
 */
package com.zenreno.granum.object.reportbuilder.database;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One print template (report item) of a document type.
 */
public class ReportBuilderBasicDomain extends DomainBase {

    private Integer reportItemID;
    private String name;
    private Integer status;
    private Integer docType;
    /**
     * An Integer, not a Boolean. Nothing here limits its values or keeps it set on only one
     * template of a docType.
     */
    private Integer defaultReport;

    public Integer getReportItemID() {
        return reportItemID;
    }

    public void setReportItemID(Integer reportItemID) {
        this.reportItemID = reportItemID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDocType() {
        return docType;
    }

    public void setDocType(Integer docType) {
        this.docType = docType;
    }

    public Integer getDefaultReport() {
        return defaultReport;
    }

    public void setDefaultReport(Integer defaultReport) {
        this.defaultReport = defaultReport;
    }

}
