/*
 * Carries the keys of an earlier action: to-do id, company id and short name, action group id and
 * name, and client id. Its only constructor takes no arguments, so every field starts null and is
 * filled through setters. The class also declares Serializable itself.
 */
package com.zenreno.granum.object.action.domain;

import com.zenreno.granum.core.domain.DomainBase;

import java.io.Serializable;

public class PreviousActionLocalDomain extends DomainBase implements Serializable {

/**
 * The ids and names come in pairs: companyID with companyShortName, and actionGroupID with
 * actionGroupName. The class does not keep each pair in step, so set both members together.
 */
private Integer toDoID;
private Integer companyID;
private String companyShortName;
private Integer actionGroupID;
private String actionGroupName;
private Integer clientID;


	public PreviousActionLocalDomain() {
		
	}

	public Integer getToDoID() {
		return toDoID;
	}

	public void setToDoID(Integer toDoID) {
		this.toDoID = toDoID;
	}

	public Integer getCompanyID() {
		return companyID;
	}

	public void setCompanyID(Integer companyID) {
		this.companyID = companyID;
	}

	public Integer getActionGroupID() {
		return actionGroupID;
	}

	public void setActionGroupID(Integer actionGroupID) {
		this.actionGroupID = actionGroupID;
	}

	public Integer getClientID() {
		return clientID;
	}

	public void setClientID(Integer clientID) {
		this.clientID = clientID;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}

	public String getActionGroupName() {
		return actionGroupName;
	}

	public void setActionGroupName(String actionGroupName) {
		this.actionGroupName = actionGroupName;
	}
	
	
}
