/*
 * Mutable bean for one action group type row. It holds an integer key, a name and a status code,
 * returned unchanged with no validation, so each is null until set.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One action group type dictionary entry.
 */
public class ActionGroupTypeDictDomain extends DomainBase {

    private Integer actionGroupTypeID;
    private String name;
    /**
     * A code separate from the key; nothing here restricts its values.
     */
    private Integer status;

    public Integer getActionGroupTypeID() {
        return actionGroupTypeID;
    }

    public void setActionGroupTypeID(Integer actionGroupTypeID) {
        this.actionGroupTypeID = actionGroupTypeID;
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
