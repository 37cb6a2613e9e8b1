package com.zenreno.granum.object.todo.domain;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Redeclares previousActionID and nextActionID with NON_NULL inclusion so these ids appear in
 * JSON, unlike the ignored base fields. The overrides read and write only these fields, leaving
 * the base fields unused.
 */
public class ToDoDetailDomainLocal extends ToDoDetailDomain{
    
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Integer previousActionID;
    
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Integer nextActionID;

    @Override
    public Integer getPreviousActionID() {
        return previousActionID;
    }

    @Override
    public void setPreviousActionID(Integer previousActionID) {
        this.previousActionID = previousActionID;
    }

    @Override
    public Integer getNextActionID() {
        return nextActionID;
    }

    @Override
    public void setNextActionID(Integer nextActionID) {
        this.nextActionID = nextActionID;
    }

      
}
