package com.zenreno.granum.core.currentworker;

/**
 * One worker of the current worker's tree (the worker and those below it).
 */
public class CurrentWorkerTreeDomain {

    private Integer workerID;
    private String name;

    public Integer getWorkerID() {
        return workerID;
    }

    public void setWorkerID(Integer workerID) {
        this.workerID = workerID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
