/*
 * Adds an order group id to the associated-document domain; the id is held for server-side code
 * only, since @JsonIgnore keeps it out of JSON.
 */
package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.domain.AssociatedDocDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class AssociatedDocDomainLocal extends AssociatedDocDomain {
	@JsonIgnore
	private Integer orderGroupID;

	public Integer getOrderGroupID() {
		return orderGroupID;
	}

	public void setOrderGroupID(Integer orderGroupID) {
		this.orderGroupID = orderGroupID;
	}
}
