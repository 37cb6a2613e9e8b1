/*
 * Extends the shared associated-document type with the owning inventory's ID, which @JsonIgnore
 * keeps out of JSON.
 */
package com.zenreno.granum.object.inventory.database;

import com.zenreno.granum.core.domain.AssociatedDocDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class AssociatedDocDomainLocal extends AssociatedDocDomain {

	@JsonIgnore
	private Integer inventoryID;

	public Integer getInventoryID() {
		return inventoryID;
	}

	public void setInventoryID(Integer inventoryID) {
		this.inventoryID = inventoryID;
	}
}
