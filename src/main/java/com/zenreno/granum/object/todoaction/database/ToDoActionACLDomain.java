package com.zenreno.granum.object.todoaction.database;

import com.zenreno.granum.core.domain.ACLItemDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class ToDoActionACLDomain extends DomainBase{

    private ACLItemDomain toDo;

    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private ACLItemDomain action;
    
    /**
     * @return the toDo
     */
    public ACLItemDomain getToDo() {
        return toDo;
    }

    /**
     * @param toDo the toDo to set
     */
    public void setToDo(ACLItemDomain toDo) {
        this.toDo = toDo;
    }

    /**
     * @return the action
     */
    public ACLItemDomain getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(ACLItemDomain action) {
        this.action = action;
    }
    
}
