/*
 * Describes one employee as seen from an action: client id, first and last name, and company short
 * name. It also carries three Java-side values kept out of JSON: an action id, a presence id and a
 * main-presence flag. Instances come from the five-argument constructor, from setters, or as a
 * null-safe copy of another instance.
 */
package com.zenreno.granum.object.action.domain;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class EmployeeDictDomainLocal extends DomainBase{
	
	private Integer clientID;
	/**
	 * Jackson ignores this field in both directions, as it does mainPresence and actionPresenceID
	 * below. These values therefore survive Java copies but not a JSON round trip.
	 */
	@JsonIgnore
	private Integer actionID;
	@JsonIgnore
	private Boolean mainPresence;
	private String firstName;
	private String lastName;
	/**
	 * This field is left out of JSON output when null, so an employee without a company yields no
	 * companyShortName key.
	 */
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String companyShortName;
	@JsonIgnore
	private Integer actionPresenceID;
	
	
	
	public Integer getActionPresenceID() {
		return actionPresenceID;
	}

	public void setActionPresenceID(Integer actionPresenceID) {
		this.actionPresenceID = actionPresenceID;
	}

	public Integer getActionID() {
		return actionID;
	}

	public void setActionID(Integer actionID) {
		this.actionID = actionID;
	}

	public Integer getClientID() {
		return clientID;
	}

	public void setClientID(Integer clientID) {
		this.clientID = clientID;
	}

	public Boolean getMainPresence() {
		return mainPresence;
	}

	public void setMainPresence(Boolean mainPresence) {
		this.mainPresence = mainPresence;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}


	public EmployeeDictDomainLocal() {
	}
	
	/**
	 * Leaves actionID and actionPresenceID null; set them afterwards through the setters when the
	 * employee is tied to an action.
	 */
	public EmployeeDictDomainLocal(Integer ClientID, Boolean MainPresence, String FirstName, String LastName, String CompanyShortName){
		this.clientID = ClientID;
		this.mainPresence = MainPresence;
		this.firstName = FirstName;
		this.lastName = LastName;
		this.companyShortName = CompanyShortName;
	}
	
	/**
	 * Constructor used for copying an employee
	 * @param employee Object to be copied 
	 */
	public EmployeeDictDomainLocal(EmployeeDictDomainLocal employee) {
		// A null source gives an employee with every field null rather than an exception.
		// Otherwise all seven fields are copied, including the ones hidden from JSON.
		if (employee != null) {
			this.actionID = employee.actionID;
			this.actionPresenceID = employee.actionPresenceID;
			this.clientID = employee.clientID;
			this.companyShortName = employee.companyShortName;
			this.firstName = employee.firstName;
			this.lastName = employee.lastName;
			this.mainPresence = employee.mainPresence;
		}
	}

}
