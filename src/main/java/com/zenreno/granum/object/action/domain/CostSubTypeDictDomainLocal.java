/*
 * Pairs a cost sub-type with the cost type it falls under, each as an id and a name;
 * ActionTimeCostDetailDomainLocal holds one as its costSubType. Values come from the four-argument
 * constructor or the setters and are returned unchanged.
 */
package com.zenreno.granum.object.action.domain;

import com.zenreno.granum.core.domain.DomainBase;

public class CostSubTypeDictDomainLocal extends DomainBase {

	private Integer costSubTypeID;
	private String costSubTypeName;
	private Integer costTypeID;
	private String costTypeName;
	
	public CostSubTypeDictDomainLocal() {}
	
	/**
	 * Order is sub-type id, sub-type name, type id, type name. Nothing checks that the sub-type
	 * belongs to the given type.
	 */
	public CostSubTypeDictDomainLocal(Integer CostSubTypeID, String CostSubTypeName, Integer CostTypeID, String CostTypeName) {
		this.costSubTypeID = CostSubTypeID;
		this.costSubTypeName = CostSubTypeName;
		this.costTypeID = CostTypeID;
		this.costTypeName = CostTypeName;
	}

	public Integer getCostSubTypeID() {
		return costSubTypeID;
	}

	public void setCostSubTypeID(Integer costSubTypeID) {
		this.costSubTypeID = costSubTypeID;
	}

	public String getCostSubTypeName() {
		return costSubTypeName;
	}

	public void setCostSubTypeName(String costSubTypeName) {
		this.costSubTypeName = costSubTypeName;
	}

	public Integer getCostTypeID() {
		return costTypeID;
	}

	public void setCostTypeID(Integer costTypeID) {
		this.costTypeID = costTypeID;
	}

	public String getCostTypeName() {
		return costTypeName;
	}

	public void setCostTypeName(String costTypeName) {
		this.costTypeName = costTypeName;
	}

}
