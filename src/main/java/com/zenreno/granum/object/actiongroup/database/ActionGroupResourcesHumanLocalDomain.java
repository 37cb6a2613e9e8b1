/*
 * Carries one human resource line of an action group, pairing a worker dictionary entry with a
 * function dictionary entry and a percentage. Apart from the added function, it has the same
 * fields as the equipment line.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.ActionGroupResourcesFunctionDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class ActionGroupResourcesHumanLocalDomain extends DomainBase{

	private Integer			actionGroupResourceWorkerID;
	/**
	 * Marked JsonIgnore, so the owning group's id is neither written to JSON nor filled from it;
	 * callers must set it directly.
	 */
	@JsonIgnore
	private Integer			actionGroupID;
	/**
	 * Held as BigDecimal with no range check, so the value is kept exactly as parsed or set.
	 */
	private BigDecimal		percent;
	private WorkerDictDomain			resources;
	private ActionGroupResourcesFunctionDictDomain			function;
	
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

	public ActionGroupResourcesFunctionDictDomain getFunction() {
		return function;
	}

	public void setFunction(
			ActionGroupResourcesFunctionDictDomain function) {
		this.function = function;
	}
	
	
}
