/*
 * Holds one filter use row: its id, its filter definition's internal name, its name and its
 * worker's login, filled through the setters by the row mapper.
 */
package com.zenreno.granum.object.filteradv.database;

import com.zenreno.granum.core.domain.DomainBase;

public class FilterUseBasicDomain extends DomainBase{
	private Integer filterUseID;
	private String filterDefinitionInternalName;
	private String name;
	/**
	 * Empty rather than null when the filter use has no worker, since the query coalesces the
	 * login.
	 */
	private String workerLogin;
	
	
	public Integer getFilterUseID() {
		return filterUseID;
	}
	public void setFilterUseID(Integer filterUseID) {
		this.filterUseID = filterUseID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWorkerLogin() {
		return workerLogin;
	}
	public void setWorkerLogin(String workerLogin) {
		this.workerLogin = workerLogin;
	}
	public String getFilterDefinitionInternalName() {
		return filterDefinitionInternalName;
	}
	public void setFilterDefinitionInternalName(String filterDefinitionInternalName) {
		this.filterDefinitionInternalName = filterDefinitionInternalName;
	}
	
	
	

}
