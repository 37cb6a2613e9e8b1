/*
 * Extends the shared associated-document type with a product quantity group ID that is kept out of
 * JSON; getReservation sets only the action type status and the action ID.
 */
package com.zenreno.granum.object.storedocreservation.database;

import com.zenreno.granum.core.domain.AssociatedDocDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class AssociatedDocDomainLocal extends AssociatedDocDomain { 
 
    @JsonIgnore()
    private Integer productQuantityGroupID;


    public Integer getProductQuantityGroupID() {
        return productQuantityGroupID;
    }

    public void setProductQuantityGroupID(Integer productQuantityGroupID) {
        this.productQuantityGroupID = productQuantityGroupID;
    }
}
