/*
 * Adds to the shared associated-document domain a location-document ID that Java code can read and
 * set but that Jackson leaves out of JSON.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.AssociatedDocDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class AssociatedDocDomainLocal extends AssociatedDocDomain {
	@JsonIgnore
	private Integer locationDocID;

	public Integer getLocationDocID() {
		return locationDocID;
	}

	public void setLocationDocID(Integer locationDocID) {
		this.locationDocID = locationDocID;
	}
	
	
}
