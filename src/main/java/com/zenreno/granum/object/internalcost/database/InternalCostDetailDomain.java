/*
 * Holds one internal cost document: its own ID, a complaint ID, an action, and the position lines
 * kept in the DocDomain base class, exposed here with the internal-cost position type.
 */
package com.zenreno.granum.object.internalcost.database;

import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class InternalCostDetailDomain extends DocDomain{
    
    /**
     * Jackson skips this field and action below when reading and writing JSON, so clients neither
     * see nor set them.
     */
    @JsonIgnore
    private Integer complainID; 
    
    private Integer internalCostID;

    @JsonIgnore
    private ActionDetailDomain action;
    
    public Integer getComplainID() {
        return complainID;
    }

    public void setComplainID(Integer complainID) {
        this.complainID = complainID;
    }

    public Integer getInternalCostID() {
        return internalCostID;
    }

    public void setInternalCostID(Integer internalCostID) {
        this.internalCostID = internalCostID;
    }

    /**
     * The cast is unchecked, so the element type is not verified here. Other position types stored
     * through the base class would only fail with ClassCastException when elements are read.
     */
    public List<InternalCostPositionDomainLocal> getPosition() {
        return (List<InternalCostPositionDomainLocal>) super.getPositionProtected();
    }

    public void setPosition(List<InternalCostPositionDomainLocal> position) {
        super.setPositionProtected(position);
    }

    public ActionDetailDomain getAction() {
        return action;
    }

    public void setAction(ActionDetailDomain action) {
        this.action = action;
    }

}
