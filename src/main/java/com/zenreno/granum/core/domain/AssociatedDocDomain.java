/*
 * Holds an action id, an action type's id, name and status, and a document number, on top of the
 * record state and extra data inherited from DomainBase.
 */
package com.zenreno.granum.core.domain;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class AssociatedDocDomain extends DomainBase {

    private Integer actionID;
    private Integer actionTypeID;
    private String actionTypeName;
    private Integer actionTypeStatus;
    /**
     * Only docNr carries the NON_NULL rule, so a null number is left out of JSON while the other
     * four fields follow the mapper's default handling of nulls.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private String docNr;

    public Integer getActionID() {
        return actionID;
    }

    public void setActionID(Integer actionID) {
        this.actionID = actionID;
    }

    public Integer getActionTypeID() {
        return actionTypeID;
    }

    public void setActionTypeID(Integer actionTypeID) {
        this.actionTypeID = actionTypeID;
    }

    public String getActionTypeName() {
        return actionTypeName;
    }

    public void setActionTypeName(String actionTypeName) {
        this.actionTypeName = actionTypeName;
    }

    public Integer getActionTypeStatus() {
        return actionTypeStatus;
    }

    public void setActionTypeStatus(Integer actionTypeStatus) {
        this.actionTypeStatus = actionTypeStatus;
    }

    public String getDocNr() {
        return docNr;
    }

    public void setDocNr(String docNr) {
        this.docNr = docNr;
    }

}
