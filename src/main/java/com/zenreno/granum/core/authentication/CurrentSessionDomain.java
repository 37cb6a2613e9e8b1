package com.zenreno.granum.core.authentication;

/**
 * One row of current_session joined to worker, with the UUID cast to varchar by the query.
 */
public class CurrentSessionDomain {

    private Integer workerID;
    private String globalSessionUuid;

    public Integer getWorkerID() {
        return workerID;
    }

    public void setWorkerID(Integer workerID) {
        this.workerID = workerID;
    }

    public String getGlobalSessionUuid() {
        return globalSessionUuid;
    }

    public void setGlobalSessionUuid(String globalSessionUuid) {
        this.globalSessionUuid = globalSessionUuid;
    }
}
