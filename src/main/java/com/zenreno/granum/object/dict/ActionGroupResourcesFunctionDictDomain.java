/*
 * Mutable bean for one dictionary row. It holds an integer key, a display name and a status code,
 * stored as given with no checks, so each may be null.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One action group resources function dictionary entry.
 */
public class ActionGroupResourcesFunctionDictDomain extends DomainBase {

    /**
     * The accessors are named after this field rather than the class, so bean tools see the
     * property resourceWorkerFunctionID.
     */
    private Integer resourceWorkerFunctionID;
    private String name;
    private Integer status;

    public Integer getResourceWorkerFunctionID() {
        return resourceWorkerFunctionID;
    }

    public void setResourceWorkerFunctionID(Integer resourceWorkerFunctionID) {
        this.resourceWorkerFunctionID = resourceWorkerFunctionID;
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

}
