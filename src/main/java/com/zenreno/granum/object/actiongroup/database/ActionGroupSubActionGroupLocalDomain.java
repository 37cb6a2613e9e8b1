/*
 * Summarises one sub action group in flat fields: its id, name, description, nr, opening date, and
 * a company's short name and id. The detail class uses nested dictionary objects instead of such
 * flat fields.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class ActionGroupSubActionGroupLocalDomain extends DomainBase {

	/**
	 * JsonIgnore excludes the superior group's id from JSON, while the child's own actionGroupID
	 * below is serialized, so the link to the parent exists only on the Java side.
	 */
	@JsonIgnore
	private Integer actionGroupSuperiorID;
	private Integer actionGroupID;
	private String name;
	private String desc;
	private String nr;
	private String companyShortName;
	private Integer companyID;
	private Date	dateOpen;

	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	public String getCompanyShortName() {
		return companyShortName;
	}
	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
	public Integer getCompanyID() {
		return companyID;
	}
	public void setCompanyID(Integer companyID) {
		this.companyID = companyID;
	}
	/**
	 * The date format comes from CustomDateSerializer here and from CustomDateDeserializer on the
	 * setter, the same pair the detail class uses for its dates.
	 */
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDateOpen() {
		return dateOpen;
	}
	@JsonDeserialize(using=CustomDateDeserializer.class)
	public void setDateOpen(Date dateOpen) {
		this.dateOpen = dateOpen;
	}
	public Integer getActionGroupSuperiorID() {
		return actionGroupSuperiorID;
	}
	public void setActionGroupSuperiorID(Integer actionGroupSuperiorID) {
		this.actionGroupSuperiorID = actionGroupSuperiorID;
	}
	public Integer getActionGroupID() {
		return actionGroupID;
	}
	public void setActionGroupID(Integer actionGroupID) {
		this.actionGroupID = actionGroupID;
	}
	

	
}
