/*
 * Holds one queued task as a plain bean with no base class. It carries the HTTP method, URL and
 * body to send, the binderID group, and the response body and code for after the run. Request and
 * response share one object, so the response fields stay null until they are set.
 */
package com.zenreno.granum.task;

/**
 * One queued granum_task: the request to run (method, url, body), its group and the response stored after the run.
 */
public class GranumTaskDomain {

    private Integer granumTaskID;
    private String url;
    /**
     * A plain String, so values such as GET or POST are not checked here against any enum.
     */
    private String method;
    private String body;
    private String responseBody;
    /**
     * An Integer rather than an int, so null stays distinct from a real status code such as 200.
     */
    private Integer responseCode;
    private Integer binderID;

    public Integer getGranumTaskID() {
        return granumTaskID;
    }

    public void setGranumTaskID(Integer granumTaskID) {
        this.granumTaskID = granumTaskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public Integer getBinderID() {
        return binderID;
    }

    public void setBinderID(Integer binderID) {
        this.binderID = binderID;
    }

}
