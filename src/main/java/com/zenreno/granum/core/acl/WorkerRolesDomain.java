/*
 * Plain data holder pairing a worker identifier with a role-privilege identifier and a status
 * code. It exposes them through getters and setters and holds no logic of its own.
 */
package com.zenreno.granum.core.acl;

public class WorkerRolesDomain {

    private Integer WorkerRolePrivID;
    private Integer WorkerID;
    private Integer status;

    public Integer getWorkerRolePrivID() {
        return WorkerRolePrivID;
    }

    public void setWorkerRolePrivID(Integer workerRolePrivID) {
        WorkerRolePrivID = workerRolePrivID;
    }

    public Integer getWorkerID() {
        return WorkerID;
    }

    public void setWorkerID(Integer workerID) {
        WorkerID = workerID;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
