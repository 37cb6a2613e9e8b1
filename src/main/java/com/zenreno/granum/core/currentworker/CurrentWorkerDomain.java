/*
 * Carries the worker fields from WorkerDictDomain plus the company and meta-setting data filled in
 * by CurrentWorkerDB's row mapper.
 */
package com.zenreno.granum.core.currentworker;

import com.zenreno.granum.object.dict.WorkerDictDomain;

public class CurrentWorkerDomain extends WorkerDictDomain {

	private Integer companyID;
	/**
	 * The string fields start as "" but are overwritten by whatever getString returns, including
	 * null.
	 */
	private String companyShortName = "";
	private String companyCountryCode = "";
	private String companyNip = "";
	/**
	 * Stays null until it is set. The row mapper always sets it, using 0 when the meta-setting row
	 * is absent.
	 */
	private Integer metaSettingID;

	public Integer getCompanyID() {
		return companyID;
	}

	public void setCompanyID(Integer companyID) {
		this.companyID = companyID;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}

	public Integer getMetaSettingID() {
		return metaSettingID;
	}

	public void setMetaSettingID(Integer metaSettingID) {
		this.metaSettingID = metaSettingID;
	}

	public String getCompanyCountryCode() {
		return companyCountryCode;
	}

	public void setCompanyCountryCode(String companyCountryCode) {
		this.companyCountryCode = companyCountryCode;
	}

	public String getCompanyNip() {
		return companyNip;
	}

	public void setCompanyNip(String companyNip) {
		this.companyNip = companyNip;
	}
	
	

}
