/*
 * Holds one action type row together with its main action type's ID, name and status, filled
 * column by column by ActionTypeDictRowMapper and returned by ActionTypeDictDB.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

public class ActionTypeDictDomain extends DomainBase {
	
	private Integer actionTypeID;
	private String name;
    private Integer status;
	private Integer actionTypeMainID;
	private String actionTypeMainName;
    private Integer actionTypeMainStatus;
	/**
	 * Integer flag: ActionTypeDictDB.getActionType treats -1 as active and 0 as inactive.
	 */
	private Integer active;

    public ActionTypeDictDomain(){
	}
    
    /**
     * status and actionTypeMainStatus are not set by this constructor and stay null until their
     * setters are called.
     */
    public ActionTypeDictDomain(Integer ActionTypeID, String Name, Integer ActionTypeMainID, String ActionTypeMainName, Integer Active) {
		this.actionTypeID = ActionTypeID;
		this.name = Name;
		this.actionTypeMainID = ActionTypeMainID;
		this.actionTypeMainName = ActionTypeMainName;
		this.active = Active;
	}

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

	public Integer getActive() {
		return active;
	}
	
	public void setActive(Integer active) {
		this.active = active;
	}
	
    public Integer getActionTypeMainStatus() {
        return actionTypeMainStatus;
    }

    public void setActionTypeMainStatus(Integer actionTypeMainStatus) {
        this.actionTypeMainStatus = actionTypeMainStatus;
    }
    
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
