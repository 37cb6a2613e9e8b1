package com.zenreno.granum.core.currentworker;

/**
 * One worker of the current worker's tree (the worker and those below it).
 */
public class CurrentWorkerTreeDomain {

    /**
     * An Integer, so null until set; check before unboxing.
     */
    private Integer workerID;

    public Integer getWorkerID() {
        return workerID;
    }

    public void setWorkerID(Integer workerID) {
        this.workerID = workerID;
    }

}
