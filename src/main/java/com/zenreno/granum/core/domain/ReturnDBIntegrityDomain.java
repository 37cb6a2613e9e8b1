/*
 * Holds one integrity-check result for a database object: the record ID, the field concerned, a
 * detail message, a suggested solution, a summary, a code and a parameter map. It is filled by
 * setters, by the string constructor, or by copying an OutputExitInfoDomain. getDetail and
 * getErrorMsg return the same value, and toString leaves out summary.
 */
package com.zenreno.granum.core.domain;

import java.util.HashMap;

/**
 * Class for return result of integrity from database
 *
 */
public class ReturnDBIntegrityDomain extends DomainBase {
    private Integer objectID;
    private String fieldName;
    private String errorMsg;
    private String solution;
    private String code;
    /**
     * Raw map of extra values that go with the message; the constructors set it either to an empty
     * map or to the exit info's own map.
     */
    private HashMap parameter;
    private String summary;

    public String getCode() {return code;}
    public void setCode(String code) {this.code = code;}


    public HashMap getParameter() {return parameter;}
    public void setParameter(HashMap parameter) {this.parameter = parameter;}

    public Integer getObjectID() {
        return objectID;
    }

    public void setObjectID(Integer objectID) {
        this.objectID = objectID;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }
    /**
     * Leaves every field null, including code and parameter.
     */
    public ReturnDBIntegrityDomain(){
        super();
    }
    /**
     * The error message also becomes the summary, and code and parameter are set to an empty
     * string and a new empty map, so neither is null afterwards.
     */
    public ReturnDBIntegrityDomain(Integer IndexNr, String FieldName, String ErrorMsg, String Solution){
        super();
        this.objectID=IndexNr;
        this.fieldName=FieldName;
        this.errorMsg=ErrorMsg;
        this.solution=Solution;
        this.summary=ErrorMsg;
        this.code="";
        this.parameter=new HashMap<>();
    }
    /**
     * Copies detail, solution, summary, code and parameter from the exit info, which must not be
     * null; the parameter map is assigned directly, so both objects share it.
     */
    public ReturnDBIntegrityDomain(Integer IndexNr, String FieldName, OutputExitInfoDomain OutputExitInfo) {
        super();
        this.objectID=IndexNr;
        this.fieldName=FieldName;
        this.errorMsg=OutputExitInfo.getDetail();
        this.solution=OutputExitInfo.getSolution();
        this.setSummary(OutputExitInfo.getSummary());
        this.code=OutputExitInfo.getCode();
        this.parameter=OutputExitInfo.getParameter();

    }
   public @Override String toString() {
        return "ReturnDBIntegrity [indexNr=" + objectID + ", fieldName=" + fieldName + ", errorMsg="
                + errorMsg + ", solution=" + solution + ", code=" + code + ", parameter=" + parameter + "]";
    }

    public String getDetail() {
        return errorMsg;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
