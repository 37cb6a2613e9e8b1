/*
 * Carries one equipment resource line of an action group: its own id, a percentage, and a
 * WorkerDictDomain in resources, exchanged as JSON through the accessors.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class ActionGroupResourcesEquipmentLocalDomain extends DomainBase{

	
	private Integer			actionGroupResourceWorkerID;
	/**
	 * JsonIgnore keeps actionGroupID out of both serialization and deserialization, so it must be
	 * set in code and is never read from incoming JSON.
	 */
	@JsonIgnore
	private Integer			actionGroupID;
	/**
	 * Any BigDecimal is accepted here, including null, with no range check.
	 */
	private BigDecimal		percent;
	private WorkerDictDomain			resources;
	
	public Integer getActionGroupResourceWorkerID() {
		return actionGroupResourceWorkerID;
	}

	public void setActionGroupResourceWorkerID(Integer actionGroupResourceWorkerID) {
		this.actionGroupResourceWorkerID = actionGroupResourceWorkerID;
	}

	public Integer getActionGroupID() {
		return actionGroupID;
	}

	public void setActionGroupID(Integer actionGroupID) {
		this.actionGroupID = actionGroupID;
	}

	public BigDecimal getPercent() {
		return percent;
	}

	public void setPercent(BigDecimal percent) {
		this.percent = percent;
	}

	public WorkerDictDomain getResources() {
		return resources;
	}

	public void setResources(WorkerDictDomain resources) {
		this.resources = resources;
	}

	
}
