/*
 * Holds five Integer keys of an earlier to-do: its own id and the ids of its action group,
 * company, client and action type. Unlike PreviousActionLocalDomain it carries no names but adds
 * an action type id. It is filled only through setters after the no-argument constructor, so any
 * key left unset stays null.
 */
package com.zenreno.granum.object.action.domain;

import com.zenreno.granum.core.domain.DomainBase;

public class PreviousToDoLocalDomain extends DomainBase {

	private Integer toDoID;
	private Integer actionGroupID;
	private Integer companyID;
	private Integer clientID;
	private Integer actionTypeID;

	public PreviousToDoLocalDomain() {

	}

	public Integer getToDoID() {
		return toDoID;
	}

	public void setToDoID(Integer toDoID) {
		this.toDoID = toDoID;
	}

	public Integer getActionGroupID() {
		return actionGroupID;
	}

	public void setActionGroupID(Integer actionGroupID) {
		this.actionGroupID = actionGroupID;
	}

	public Integer getCompanyID() {
		return companyID;
	}

	public void setCompanyID(Integer companyID) {
		this.companyID = companyID;
	}

	public Integer getClientID() {
		return clientID;
	}

	public void setClientID(Integer clientID) {
		this.clientID = clientID;
	}

	public Integer getActionTypeID() {
		return actionTypeID;
	}

	public void setActionTypeID(Integer actionTypeID) {
		this.actionTypeID = actionTypeID;
	}
}
