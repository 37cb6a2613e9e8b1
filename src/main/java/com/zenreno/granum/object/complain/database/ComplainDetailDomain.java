/*
 * Detailed view of one complaint. It carries dictionary objects for the type, priority,
 * responsible worker and guaranty instead of flat names, plus one sub-object per workflow step.
 * Jackson writes notification even when it is null, while transference, realization, acceptance
 * and resignation are left out of the JSON when null.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.ComplainGuarantyDictDomain;
import com.zenreno.granum.object.dict.ComplainTypeDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class ComplainDetailDomain extends DomainBase
{
	/**
	 * Binder id that groups all complain rows of one complaint.
	 */
	private Integer complainBinderID;
	
	/**
	 * Dictionary entry for the complaint type rather than the name string used in
	 * ComplainBasicDomain.
	 */
	private ComplainTypeDictDomain complainType;
	
	private PriorityDictDomain priority;
	
	/**
	 * Progress label of the kind produced by the CASE in ComplainBasicDB's query.
	 */
	private String complainProgressName;
	
	private String complainStepName;
	
	/**
	 * Dictionary entry for the responsible worker, replacing the plain login of the list view.
	 */
	private WorkerDictDomain responsible;
	
	private String nr;
	
	private String desc;
	
	private ComplainGuarantyDictDomain guaranty;
	
	/**
	 * Unlike the step fields below, this one has no NON_NULL rule, so a null value is serialized
	 * as null.
	 */
	private ComplainStepNotificationDomainLocal notification;
	
	/**
	 * Omitted from the JSON output when null.
	 */
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private ComplainStepTransferenceDomainLocal transference;
	
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private ComplainStepRealizationDomainLocal realization;
	
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private ComplainStepAcceptanceDomainLocal acceptance;
	
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private ComplainStepResignationDomainLocal resignation;

	/**
	 * The accessors below are plain pass-throughs with no copying or validation.
	 */
	public Integer getComplainBinderID() {
		return complainBinderID;
	}

	public void setComplainBinderID(Integer complainBinderID) {
		this.complainBinderID = complainBinderID;
	}

	public ComplainTypeDictDomain getComplainType() {
		return complainType;
	}

	public void setComplainType(ComplainTypeDictDomain complainType) {
		this.complainType = complainType;
	}

	public PriorityDictDomain getPriority() {
		return priority;
	}

	public void setPriority(PriorityDictDomain priority) {
		this.priority = priority;
	}

	public String getComplainProgressName() {
		return complainProgressName;
	}

	public void setComplainProgressName(String complainProgressName) {
		this.complainProgressName = complainProgressName;
	}

	public String getComplainStepName() {
		return complainStepName;
	}

	public void setComplainStepName(String complainStepName) {
		this.complainStepName = complainStepName;
	}

	public WorkerDictDomain getResponsible() {
		return responsible;
	}

	public void setResponsible(WorkerDictDomain responsible) {
		this.responsible = responsible;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ComplainGuarantyDictDomain getGuaranty() {
		return guaranty;
	}

	public void setGuaranty(ComplainGuarantyDictDomain guaranty) {
		this.guaranty = guaranty;
	}

	public ComplainStepNotificationDomainLocal getNotification() {
		return notification;
	}

	public void setNotification(ComplainStepNotificationDomainLocal notification) {
		this.notification = notification;
	}

	public ComplainStepTransferenceDomainLocal getTransference() {
		return transference;
	}

	public void setTransference(ComplainStepTransferenceDomainLocal transference) {
		this.transference = transference;
	}

	public ComplainStepRealizationDomainLocal getRealization() {
		return realization;
	}

	public void setRealization(ComplainStepRealizationDomainLocal realization) {
		this.realization = realization;
	}

	public ComplainStepAcceptanceDomainLocal getAcceptance() {
		return acceptance;
	}

	public void setAcceptance(ComplainStepAcceptanceDomainLocal acceptance) {
		this.acceptance = acceptance;
	}

	public ComplainStepResignationDomainLocal getResignation() {
		return resignation;
	}

	public void setResignation(ComplainStepResignationDomainLocal resignation) {
		this.resignation = resignation;
	}
	

}
