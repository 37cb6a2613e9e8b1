/*
 * Holds one company linked to an action group, with its IDs, names and registry numbers. It has
 * accessors only, and each field is null until set.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One company (client) linked to an action group: the main company or one of companyOther.
 */
public class ActionGroupCompanyLocalDomain extends DomainBase {

	/**
	 * JsonIgnore keeps the owning group ID out of both written and read JSON, so only the setter
	 * fills it.
	 */
	@JsonIgnore
	private Integer actionGroupID;
	/**
	 * Company and client have separate IDs, and the class does not keep them in step.
	 */
	private Integer companyID;
	private Integer clientID;
	/**
	 * Names are held as given; nothing here trims them or checks them against the IDs.
	 */
	private String departmentName;
	private String name;
	private String shortName;
	/**
	 * An Integer rather than a Boolean, so it holds whatever number the source supplies and can
	 * also be null.
	 */
	private Integer isCompany;
	/**
	 * Held as text, so leading zeros and any separators are kept as given.
	 */
	private String nip;
	private String regon;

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
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public Integer getIsCompany() {
		return isCompany;
	}
	public void setIsCompany(Integer isCompany) {
		this.isCompany = isCompany;
	}
	public String getNip() {
		return nip;
	}
	public void setNip(String nip) {
		this.nip = nip;
	}
	public String getRegon() {
		return regon;
	}
	public void setRegon(String regon) {
		this.regon = regon;
	}
}
