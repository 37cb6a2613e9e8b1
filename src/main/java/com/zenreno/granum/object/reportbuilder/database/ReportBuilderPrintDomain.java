/*
 * Pairs a report's name with its content, held in memory as a ByteArrayInputStream; the class has
 * no logic.
 */
package com.zenreno.granum.object.reportbuilder.database;

/**
 * A printed report: its file name and content.
 */
public class ReportBuilderPrintDomain {

    private String reportName;
    /**
     * The stream has a single read position. Once read to the end it yields no more bytes until
     * reset() is called, so two readers cannot share it.
     */
    private java.io.ByteArrayInputStream reportStream;

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public java.io.ByteArrayInputStream getReportStream() {
        return reportStream;
    }

    public void setReportStream(java.io.ByteArrayInputStream reportStream) {
        this.reportStream = reportStream;
    }

}
