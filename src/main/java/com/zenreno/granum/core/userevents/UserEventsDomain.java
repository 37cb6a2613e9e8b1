/*
 * Holds one user event definition as loaded by UserEventsDB.getUserEventsAll; UserEventsService
 * filters these to decide which function runs for a request.
 */
package com.zenreno.granum.core.userevents;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * filterWorkerLogin is not selected by the query in UserEventsDB, so it stays null for definitions
 * loaded there.
 */
public class UserEventsDomain extends DomainBase {

    private Integer granumUserEventsID;
    private String  functionName;
    /**
     * 1 means the event runs before the transaction starts and 2 means after commit, matching
     * typeEventsToInt.
     */
    private Integer filterWhen;
    /**
     * Passed to CurrentWorkerService.checkWorkerTree when the service selects definitions.
     */
    private Integer filterWorkerID;
    private String  filterWorkerLogin;
    private Integer filterGranumAppID;
    /**
     * An empty string means the event runs for any app; otherwise the name is compared with the
     * current app ignoring case.
     */
    private String  filterGranumAppInternalName;
    private String  filterUrl;
    /**
     * Compared with the request method ignoring case.
     */
    private String  filterMethod;
    /**
     * A value of -1 restricts the event to requests that carry the runUserEvent parameter; the
     * service calls equals on it, so it must not be null.
     */
    private Integer requiredParamRunUserEvent;

    public Integer getGranumUserEventsID() {
        return granumUserEventsID;
    }

    public void setGranumUserEventsID(Integer granumUserEventsID) {
        this.granumUserEventsID = granumUserEventsID;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public Integer getFilterWhen() {
        return filterWhen;
    }

    public void setFilterWhen(Integer filterWhen) {
        this.filterWhen = filterWhen;
    }

    public Integer getFilterWorkerID() {
        return filterWorkerID;
    }

    public void setFilterWorkerID(Integer filterWorkerID) {
        this.filterWorkerID = filterWorkerID;
    }

    public String getFilterWorkerLogin() {
        return filterWorkerLogin;
    }

    public void setFilterWorkerLogin(String filterWorkerLogin) {
        this.filterWorkerLogin = filterWorkerLogin;
    }

    public Integer getFilterGranumAppID() {
        return filterGranumAppID;
    }

    public void setFilterGranumAppID(Integer filterGranumAppID) {
        this.filterGranumAppID = filterGranumAppID;
    }

    public String getFilterGranumAppInternalName() {
        return filterGranumAppInternalName;
    }

    public void setFilterGranumAppInternalName(String filterGranumAppInternalName) {
        this.filterGranumAppInternalName = filterGranumAppInternalName;
    }

    public String getFilterUrl() {
        return filterUrl;
    }

    public void setFilterUrl(String filterUrl) {
        this.filterUrl = filterUrl;
    }

    public String getFilterMethod() {
        return filterMethod;
    }

    public void setFilterMethod(String filterMethod) {
        this.filterMethod = filterMethod;
    }

    public Integer getRequiredParamRunUserEvent() {
        return requiredParamRunUserEvent;
    }

    public void setRequiredParamRunUserEvent(Integer requiredParamRunUserEvent) {
        this.requiredParamRunUserEvent = requiredParamRunUserEvent;
    }
}
