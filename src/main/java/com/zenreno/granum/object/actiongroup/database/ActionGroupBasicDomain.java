/*
 * Holds one action group summary row as read by ActionGroupBasicDB. It stores flat text for the
 * joined company, type, priority, manager and status instead of their IDs. Its four date
 * properties are written to and read from JSON through CustomDateSerializer and
 * CustomDateDeserializer. These annotations sit on the getters and setters rather than on the
 * fields.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class ActionGroupBasicDomain extends DomainBase {
	private Integer actionGroupID;
	private String name;
	private String mainCompanyShortName;
	private String nr;
	private String typeName;
	private String priorityName;
	/**
	 * When filled by ActionGroupBasicDB, dateClose and dateOpen hold a fixed placeholder timestamp
	 * instead of null for a group without such a date, while datePlanBegin and datePlanClose can
	 * be null.
	 */
	private Date dateClose;
	private Date dateOpen;
	private Date datePlanBegin;
	private Date datePlanClose;		
	/**
	 * Filled from the joined worker login, not from an ID; it stays null when the group has no
	 * worker.
	 */
	private String managerLogin;
	/**
	 * ActionGroupBasicDB sets an empty string rather than null here when the group has no status,
	 * so readers of rows it loads need not check for null.
	 */
	private String statusName;
	
	public Integer getActionGroupID() {
		return actionGroupID;
	}
	public void setActionGroupID(Integer actionGroupID) {
		this.actionGroupID = actionGroupID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMainCompanyShortName() {
		return mainCompanyShortName;
	}
	public void setMainCompanyShortName(String mainCompanyShortName) {
		this.mainCompanyShortName = mainCompanyShortName;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getPriorityName() {
		return priorityName;
	}
	public void setPriorityName(String priorityName) {
		this.priorityName = priorityName;
	}
    
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateClose() {
		return dateClose;
	}
	
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateClose(Date dateClose) {
		this.dateClose = dateClose;
	}
	  
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateOpen() {
		return dateOpen;
	}
	
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateOpen(Date dateOpen) {
		this.dateOpen = dateOpen;
	}
	
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDatePlanBegin() {
		return datePlanBegin;
	}
	
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDatePlanBegin(Date datePlanBegin) {
		this.datePlanBegin = datePlanBegin;
	}
	
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDatePlanClose() {
		return datePlanClose;
	}
	
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDatePlanClose(Date datePlanClose) {
		this.datePlanClose = datePlanClose;
	}
	public String getManagerLogin() {
		return managerLogin;
	}
	public void setManagerLogin(String managerLogin) {
		this.managerLogin = managerLogin;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
}
