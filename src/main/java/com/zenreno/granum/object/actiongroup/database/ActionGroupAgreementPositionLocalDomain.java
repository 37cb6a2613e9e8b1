/*
 * Holds one product type, with its name and code, under an action group; it has accessors only.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One product position of an action group's agreement.
 */
public class ActionGroupAgreementPositionLocalDomain extends DomainBase {

	/**
	 * JsonIgnore makes Jackson neither write the owning group ID nor read it from a request body,
	 * so it can only be filled through the setter.
	 */
	@JsonIgnore
	private Integer actionGroupID;
	private Integer productTypeID;
	private String name;
	private String code;

	public Integer getActionGroupID() {
		return actionGroupID;
	}
	public void setActionGroupID(Integer actionGroupID) {
		this.actionGroupID = actionGroupID;
	}
	public Integer getProductTypeID() {
		return productTypeID;
	}
	public void setProductTypeID(Integer productTypeID) {
		this.productTypeID = productTypeID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
