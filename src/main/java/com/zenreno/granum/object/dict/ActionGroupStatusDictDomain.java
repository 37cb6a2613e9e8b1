/*
 * Mutable bean for one action group status row. It holds an integer key, a name and a separate
 * status code, kept exactly as set with no validation.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One action group status dictionary entry.
 */
public class ActionGroupStatusDictDomain extends DomainBase {

    private Integer actionGroupStatusID;
    private String name;
    /**
     * Distinct from actionGroupStatusID: the key picks the entry, and this holds the entry's own
     * status code.
     */
    private Integer status;

    public Integer getActionGroupStatusID() {
        return actionGroupStatusID;
    }

    public void setActionGroupStatusID(Integer actionGroupStatusID) {
        this.actionGroupStatusID = actionGroupStatusID;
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
