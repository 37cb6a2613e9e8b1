/*
 * Holds one agreement of an action group: its number, agreement date, list of position entries and
 * a DocSummaryDomain summary, with the owning actionGroupID kept out of JSON.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.domain.DocSummaryDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Date;

public class ActionGroupAgreementLocalDomain extends DomainBase {

	@JsonIgnore
    private Integer actionGroupID;
	private String nr;
	private Date dateAgreement;
	private ArrayList<ActionGroupAgreementPositionLocalDomain> position;
	private DocSummaryDomain summary;
	
	public Integer getActionGroupID() {
		return actionGroupID;
	}
	public void setActionGroupID(Integer actionGroupID) {
		this.actionGroupID = actionGroupID;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	public Date getDateAgreement() {
		return dateAgreement;
	}
	public void setDateAgreement(Date dateAgreement) {
		this.dateAgreement = dateAgreement;
	}
	public ArrayList<ActionGroupAgreementPositionLocalDomain> getPosition() {
		return position;
	}
	/**
	 * Stores the given list itself rather than a copy, so later changes made through the caller's
	 * list show up in getPosition; the field is null until set.
	 */
	public void setPosition(ArrayList<ActionGroupAgreementPositionLocalDomain> position) {
		this.position = position;
	}
	public DocSummaryDomain getSummary() {
		return summary;
	}
	public void setSummary(DocSummaryDomain summary) {
		this.summary = summary;
	}

}
