/*
 * Holds one message for an API response. The constructors fill it directly, and Jackson fills it
 * through the no-argument constructor and the setters. toString writes it back as JSON and falls
 * back to a hand-built string when serialization fails.
 */
package com.zenreno.granum.core.domain;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.HashMap;

/**
 * One entry of a response's exit block: a summary, detail, solution, message code and its
 * parameters, and optionally the record and field it concerns. It is also read from the JSON that
 * database functions raise as error messages.
 */
public class OutputExitInfoDomain {

    private String summary;
    private String detail;
    private String solution;
    private String code;
    /**
     * Raw HashMap, so parameter keys and values carry no type checks.
     */
    private HashMap parameter;
    /**
     * Left out of the JSON when null, so an entry not tied to a record has no recordID key. The
     * default mapper in toString writes the unmarked fields even when they are null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private String recordID;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private String fieldName;

    /**
     * Lets Jackson create the entry before it calls the setters.
     */
    public OutputExitInfoDomain() {
    }

    public OutputExitInfoDomain(String summary, String detail, String solution, String code, HashMap parameter) {
        this.summary = summary;
        this.detail = detail;
        this.solution = solution;
        this.code = code;
        this.parameter = parameter;
    }

    public OutputExitInfoDomain(String summary, String detail, String solution, String code, HashMap parameter, String recordID, String fieldName) {
        // Reuses the five-argument constructor for the shared fields, then adds the record and the
        // field.
        this(summary, detail, solution, code, parameter);
        this.recordID = recordID;
        this.fieldName = fieldName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public HashMap getParameter() {
        return parameter;
    }

    public void setParameter(HashMap parameter) {
        this.parameter = parameter;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * The entry as JSON, as OutputFrame.toString embeds it.
     */
    @Override
    public String toString() {
        try {
            // Uses a new ObjectMapper on each call, so the output follows Jackson defaults and the
            // NON_NULL marks rather than any application mapper settings.
            return new ObjectMapper().writeValueAsString(this);
        } catch (Exception e) {
            // Keeps only summary, detail and code, each placed between quotes as it is; a null
            // value appears as the text null, and solution and parameters are dropped.
            return "{\"summary\":\"" + summary + "\",\"detail\":\"" + detail + "\",\"code\":\"" + code + "\"}";
        }
    }

}
