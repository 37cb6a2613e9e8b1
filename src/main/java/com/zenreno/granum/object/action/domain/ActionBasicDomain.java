/*
 * Flat summary of an action: its id, entry date, type and group names, author login, attachment
 * count, description, employee names, input type and company short name, for JSON exchange. Every
 * field is a plain getter and setter pair except dateIn, whose JSON form is set by the custom date
 * serializer and deserializer.
 */
package com.zenreno.granum.object.action.domain;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class ActionBasicDomain extends DomainBase {
	
	/**
	 * Unlike ActionDetailDomain.setActionID, setting this id does not record an old record id.
	 */
	private Integer actionID;
	
	private Date dateIn;
	private String typeMainName;
	private String typeName;
	private String actionGroupName;
	private String authorLogin;
	/**
	 * Held as a String even though it is a count; no numeric conversion happens here.
	 */
	private String attachCount;
	private String desc;
	private String employeeFirstName;
	private String employeeLastName;
	private Integer inputType;

	private String companyShortName;
	//=====GETTERS_AND_SETTERS=====
	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}

	/**
	 * Written through CustomDateSerializer and read back through CustomDateDeserializer on
	 * setDateIn. Change the two together so that the written form can still be read.
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateIn(){
		return dateIn;
	}

	public String getTypeMainName() {
		return typeMainName;
	}

	public void setTypeMainName(String typeMainName) {
		this.typeMainName = typeMainName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getActionGroupName() {
		return actionGroupName;
	}

	public void setActionGroupName(String actionGroupName) {
		this.actionGroupName = actionGroupName;
	}

	public String getAuthorLogin() {
		return authorLogin;
	}

	public void setAuthorLogin(String authorLogin) {
		this.authorLogin = authorLogin;
	}

	public String getAttachCount() {
		return attachCount;
	}


	public void setAttachCount(String attachCount) {
		this.attachCount = attachCount;
	}


	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEmployeeFirstName() {
		return employeeFirstName;
	}

	public void setEmployeeFirstName(String employeeFirstName) {
		this.employeeFirstName = employeeFirstName;
	}

	public String getEmployeeLastName() {
		return employeeLastName;
	}

	public void setEmployeeLastName(String employeeLastName) {
		this.employeeLastName = employeeLastName;
	}

	public Integer getInputType() {
		return inputType;
	}


	public void setInputType(Integer inputType) {
		this.inputType = inputType;
	}

	
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateIn(Date date) {
		this.dateIn = date;
	}

	public Integer getActionID() {
		return actionID;
		}
	public void setActionID(Integer actionID) {
		this.actionID = actionID;
	}
	
}
