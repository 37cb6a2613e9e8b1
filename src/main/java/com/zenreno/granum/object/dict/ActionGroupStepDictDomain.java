/*
 * Mutable bean for one action group step. It holds a key, name, status, a colour and an ordering
 * value, stored as given with no range checks.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One step of an action group, with its colour and order.
 */
public class ActionGroupStepDictDomain extends DomainBase {

    private Integer actionGroupStepID;
    private String name;
    private Integer status;
    /**
     * Held as a plain Integer; this class applies no colour format.
     */
    private Integer color;
    /**
     * Nothing here sorts by this value, so callers must order the steps themselves.
     */
    private Integer orderBy;

    public Integer getActionGroupStepID() {
        return actionGroupStepID;
    }

    public void setActionGroupStepID(Integer actionGroupStepID) {
        this.actionGroupStepID = actionGroupStepID;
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

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }

}
