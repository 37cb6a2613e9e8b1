/*
 * Holds one flattened row that pairs a to-do with data about its actions, authors and company, and
 * Jackson writes it to and reads it from JSON through its getters and setters. It has no logic:
 * each accessor only reads or stores its field, and nothing links the fields, so callers fill them
 * one by one. The six Date properties go through CustomDateSerializer and CustomDateDeserializer,
 * while rowNr is kept out of JSON entirely. Further members come from DomainBase.
 */
package com.zenreno.granum.object.todoaction.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class ToDoActionBasicDomain extends DomainBase {

	@JsonIgnore
	private Integer rowNr;
	/**
	 * Every numeric field is a boxed Integer, so null means no value was set; callers must check
	 * for null before unboxing.
	 */
	private Integer toDoID;
	private String toDoDesc;
	private Integer toDoStatusStatus;
	private String  toDoStatusName;
	/**
	 * Each Date is stored and returned as the same mutable instance, so a caller that changes the
	 * returned object also changes this domain's value.
	 */
	private Date dateRemember;
	private Date datePlanStart;
	private Date datePlanStop;
	private Date dateExecuteStart;
	private String toDoAuthorLogin;
	private String toDoContractorLogin;
	/**
	 * These hold plain ids only; no action object is loaded from them in this class.
	 */
	private Integer nextActionID;
	private Integer previousActionID;
	private String actionDesc;   
	private String actionTypeName;
	private String companyShortName;
	private String actionGroupName;
	private String actionAuthorLogin;
	private String toDoAuthorFirstName;
	private String toDoAuthorLastName;
	private String actionAuthorFirstName;
	private String actionAuthorLastName;
	private Date dateToDoStart;
	private Integer actionAttachCount;
	private Integer actionTypeStatus;


	
    public Integer getRowNr() {
		return rowNr;
	}
	public void setRowNr(Integer rowNr) {
		this.rowNr = rowNr;
	}

	public Integer getToDoID() {
		return toDoID;
	}
	public void setToDoID(Integer toDoID) {
		this.toDoID = toDoID;
	}
	public String getToDoDesc() {
		return toDoDesc;
	}
	public void setToDoDesc(String toDoDesc) {
		this.toDoDesc = toDoDesc;
	}
	public Integer getToDoStatusStatus() {
		return toDoStatusStatus;
	}
	public void setToDoStatusStatus(Integer toDoStatusStatus) {
		this.toDoStatusStatus = toDoStatusStatus;
	}
	public String getToDoStatusName() {
		return toDoStatusName;
	}
	public void setToDoStatusName(String toDoStatusName) {
		this.toDoStatusName = toDoStatusName;
	}
	/**
	 * The custom serializer sits on the getter and the custom deserializer on the setter, so those
	 * classes set both the output and the input format of this date. A new Date property needs
	 * both annotations to match.
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateRemember() {
		return dateRemember;
	}
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateRemember(Date dateRemember) {
		this.dateRemember = dateRemember;
	}
	/**
	 * Jackson pairs this getter and setter by the property name datePlanStop, so both need the
	 * same custom date handling for a value to round-trip.
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDatePlanStop() {
		return datePlanStop;
	}
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDatePlanStop(Date datePlanStop) {
		this.datePlanStop = datePlanStop;
	}
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDatePlanStart() {
		return datePlanStart;
	}
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDatePlanStart(Date datePlanStart) {
		this.datePlanStart = datePlanStart;
	}
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateExecuteStart() {
		return dateExecuteStart;
	}
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateExecuteStart(Date dateExecuteStart) {
		this.dateExecuteStart = dateExecuteStart;
	}
	public String getToDoAuthorLogin() {
		return toDoAuthorLogin;
	}
	public void setToDoAuthorLogin(String toDoAuthorLogin) {
		this.toDoAuthorLogin = toDoAuthorLogin;
	}
	public String getToDoContractorLogin() {
		return toDoContractorLogin;
	}
	public void setToDoContractorLogin(String toDoContractorLogin) {
		this.toDoContractorLogin = toDoContractorLogin;
	}
	public Integer getNextActionID() {
		return nextActionID;
	}
	public void setNextActionID(Integer nextActionID) {
		this.nextActionID = nextActionID;
	}
	public String getActionTypeName() {
		return actionTypeName;
	}
	public void setActionTypeName(String actionTypeName) {
		this.actionTypeName = actionTypeName;
	}
	public String getCompanyShortName() {
		return companyShortName;
	}
	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
	public String getActionDesc() {
		return actionDesc;
	}
	public void setActionDesc(String actionDesc) {
		this.actionDesc = actionDesc;
	}
	public String getActionGroupName() {
		return actionGroupName;
	}
	public void setActionGroupName(String actionGroupName) {
		this.actionGroupName = actionGroupName;
	}
	public String getActionAuthorLogin() {
		return actionAuthorLogin;
	}
	public void setActionAuthorLogin(String actionAuthorLogin) {
		this.actionAuthorLogin = actionAuthorLogin;
	}
	public Integer getPreviousActionID() {
		return previousActionID;
	}
	public void setPreviousActionID(Integer previousActionID) {
		this.previousActionID = previousActionID;
	}
	public String getToDoAuthorFirstName() {
		return toDoAuthorFirstName;
	}
	public void setToDoAuthorFirstName(String toDoAuthorFirstName) {
		this.toDoAuthorFirstName = toDoAuthorFirstName;
	}
	public String getToDoAuthorLastName() {
		return toDoAuthorLastName;
	}
	public void setToDoAuthorLastName(String toDoAuthorLastName) {
		this.toDoAuthorLastName = toDoAuthorLastName;
	}
	public String getActionAuthorFirstName() {
		return actionAuthorFirstName;
	}
	public void setActionAuthorFirstName(String actionAuthorFirstName) {
		this.actionAuthorFirstName = actionAuthorFirstName;
	}
	public String getActionAuthorLastName() {
		return actionAuthorLastName;
	}
	public void setActionAuthorLastName(String actionAuthorLastName) {
		this.actionAuthorLastName = actionAuthorLastName;
	}
	/**
	 * dateToDoStart is declared apart from the other dates but is handled the same way. Without
	 * these two annotations it would fall back to Jackson's default Date handling, which writes a
	 * numeric timestamp.
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateToDoStart() {
		return dateToDoStart;
	}
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateToDoStart(Date dateToDoStart) {
		this.dateToDoStart = dateToDoStart;
	}
	/**
	 * This count is held as an Integer. Null and zero are different values, because nothing here
	 * gives it a default.
	 */
	public Integer getActionAttachCount() {
		return actionAttachCount;
	}
	public void setActionAttachCount(Integer actionAttachCount) {
		this.actionAttachCount = actionAttachCount;
	}
	public Integer getActionTypeStatus() {
		return actionTypeStatus;
	}
	public void setActionTypeStatus(Integer actionTypeStatus) {
		this.actionTypeStatus = actionTypeStatus;
	}
}
