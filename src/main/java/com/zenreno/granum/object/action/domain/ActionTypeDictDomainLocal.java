/*
 * Describes an action type and the main type above it, each with an id, a name and a status,
 * stored side by side. The class never checks that the two levels belong together. It is built
 * with the six-argument constructor, the no-argument constructor plus setters, or the copy
 * constructor.
 */
package com.zenreno.granum.object.action.domain;

import com.zenreno.granum.core.domain.DomainBase;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * This is a Jackson 1 inclusion rule: when a Jackson 1 mapper writes this object, null properties
 * are left out, so an unset main type produces no main-type keys.
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ActionTypeDictDomainLocal extends DomainBase {
	private Integer actionTypeID;
	private String name;
	private Integer actionTypeStatus;
	private Integer actionTypeMainID;
	private String actionTypeMainName;
	private Integer actionTypeMainStatus;
	
	public Integer getActionTypeID() {
		return actionTypeID;
	}

	public void setActionTypeID(Integer actionTypeID) {
		this.actionTypeID = actionTypeID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getActionTypeMainID() {
		return actionTypeMainID;
	}

	public void setActionTypeMainID(Integer actionTypeMainID) {
		this.actionTypeMainID = actionTypeMainID;
	}

	public String getActionTypeMainName() {
		return actionTypeMainName;
	}

	public void setActionTypeMainName(String actionTypeMainName) {
		this.actionTypeMainName = actionTypeMainName;
	}

	public Integer getActionTypeStatus() {
		return actionTypeStatus;
	}

	public void setActionTypeStatus(Integer actionTypeStatus) {
		this.actionTypeStatus = actionTypeStatus;
	}

	public Integer getActionTypeMainStatus() {
		return actionTypeMainStatus;
	}

	public void setActionTypeMainStatus(Integer actionTypeMainStatus) {
		this.actionTypeMainStatus = actionTypeMainStatus;
	}

	/**
	 * Argument order is type id, name and type status, then main id, main name and main status.
	 * Nothing is checked, so nulls are stored as given.
	 */
	public ActionTypeDictDomainLocal(Integer ActionTypeID, String Name, Integer ActionTypeStatus, Integer ActionTypeMainID, String ActionTypeMainName, Integer ActionTypeMainStatus){
		this.actionTypeID = ActionTypeID;
		this.name = Name;
		this.actionTypeStatus = ActionTypeStatus;
		this.actionTypeMainID = ActionTypeMainID;
		this.actionTypeMainName = ActionTypeMainName;
		this.actionTypeMainStatus = ActionTypeMainStatus;
	}
	
	public ActionTypeDictDomainLocal(){}

	/**
	 * The argument must not be null, because its fields are read directly. All six fields are
	 * Strings or Integers, which are immutable, so the copy shares nothing that can change.
	 */
	public ActionTypeDictDomainLocal(ActionTypeDictDomainLocal actionType) {
		this.actionTypeID = actionType.actionTypeID;
		this.actionTypeMainID = actionType.actionTypeMainID;
		this.actionTypeMainName = actionType.actionTypeMainName;
		this.name = actionType.name;
		this.actionTypeStatus = actionType.actionTypeStatus;
		this.actionTypeMainStatus = actionType.actionTypeMainStatus;		
	}
}
