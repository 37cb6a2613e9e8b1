/*
 * Holds the full detail of one action group as a plain mutable bean that Jackson converts to and
 * from JSON through its getter and setter pairs. Scalar fields carry the group's own values. The
 * dictionary objects point to lookup entries: type, status, step, priority, and the manager and
 * orderedBy workers. The lists gather related companies, human and equipment resources, sub action
 * groups, projects and attributes. No field is initialised, so every reference reads as null until
 * its setter runs, and no accessor checks or copies its argument.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.zenreno.granum.object.dict.ActionGroupStatusDictDomain;
import com.zenreno.granum.object.dict.ActionGroupStepDictDomain;
import com.zenreno.granum.object.dict.ActionGroupTypeDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.ProjectDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;

public class ActionGroupDetailDomain extends DomainBase {

	private Integer 		actionGroupID;
	private String 			name ;
	private String 			desc;
	private String 			nr;
	/**
	 * Stored as given; nothing here limits it to 0 to 100 or checks it against the dates.
	 */
	private Integer 		percentComplete;
	/**
	 * The four dates are java.util.Date objects held by reference, so a caller that later mutates
	 * a Date it passed in or got back also changes this bean; their JSON format is set on the
	 * accessors, not on these fields.
	 */
	private Date			dateClose;
	private Date			dateOpen;
	private Date			datePlanBegin;
	private Date			datePlanClose;
	private ActionGroupTypeDictDomain			type;
	private WorkerDictDomain			manager;
	private WorkerDictDomain			orderedBy;
	private ActionGroupCompanyLocalDomain		companyMain;
	/**
	 * Like every other field, the lists start as null rather than empty, so code that iterates
	 * getCompanyOther or the other list getters must handle null.
	 */
	private ArrayList<ActionGroupCompanyLocalDomain>		companyOther;
	private PriorityDictDomain			priority;
	private ActionGroupStatusDictDomain status;
	private ActionGroupStepDictDomain   step;
	/**
	 * With NON_NULL, a null budget is left out of the serialized JSON entirely instead of being
	 * written as null; in this class the annotation applies to budget alone.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private ActionGroupBudgetLocalDomain budget;
	private ArrayList<ActionGroupResourcesHumanLocalDomain> resourcesHuman;
	private ArrayList<ActionGroupResourcesEquipmentLocalDomain> resourcesEquipment;
	private ArrayList<ActionGroupSubActionGroupLocalDomain> subActionGroup;
	private ActionGroupAgreementLocalDomain					agreement;
	private ArrayList<ProjectDictDomain> 					project;
	private ArrayList<AttributeBasicDomain> 				attribute;
	
	/**
	 * The no-argument constructor lets Jackson and other reflective code create an empty instance
	 * before filling it through the setters.
	 */
	public ActionGroupDetailDomain() 
	{	
	}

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

	public Integer getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(Integer percentComplete) {
		this.percentComplete = percentComplete;
	}

	/**
	 * Output goes through CustomDateSerializer here, and input goes through CustomDateDeserializer
	 * on the matching setter. The same pair is repeated for each of the four dates, so a new date
	 * property needs both annotations to share their format.
	 */
	@JsonSerialize(using=CustomDateSerializer.class) 
	public Date getDateClose() {
		return dateClose;
	}
	@JsonDeserialize(using=CustomDateDeserializer.class) 
	public void setDateClose(Date dateClose) {
		this.dateClose = dateClose;
	}

	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDateOpen() {
		return dateOpen;
	}
	@JsonDeserialize(using=CustomDateDeserializer.class) 
	public void setDateOpen(Date dateOpen) {
		this.dateOpen = dateOpen;
	}

	@JsonSerialize(using=CustomDateSerializer.class) 
	public Date getDatePlanBegin() {
		return datePlanBegin;
	}
	@JsonDeserialize(using=CustomDateDeserializer.class) 
	public void setDatePlanBegin(Date datePlanBegin) {
		this.datePlanBegin = datePlanBegin;
	}

	@JsonSerialize(using=CustomDateSerializer.class) 
	public Date getDatePlanClose() {
		return datePlanClose;
	}
	@JsonDeserialize(using=CustomDateDeserializer.class) 
	public void setDatePlanClose(Date datePlanClose) {
		this.datePlanClose = datePlanClose;
	}

	public ActionGroupTypeDictDomain getType() {
		return type;
	}

	public void setType(ActionGroupTypeDictDomain type) {
		this.type = type;
	}

	public WorkerDictDomain getManager() {
		return manager;
	}

	public void setManager(WorkerDictDomain manager) {
		this.manager = manager;
	}

	public WorkerDictDomain getOrderedBy() {
		return orderedBy;
	}

	public void setOrderedBy(WorkerDictDomain orderedBy) {
		this.orderedBy = orderedBy;
	}

	public ActionGroupCompanyLocalDomain getCompanyMain() {
		return companyMain;
	}

	public void setCompanyMain(ActionGroupCompanyLocalDomain companyMain) {
		this.companyMain = companyMain;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this object.
	 */
	public ArrayList<ActionGroupCompanyLocalDomain> getCompanyOther() {
		return companyOther;
	}

	/**
	 * Stores the caller's list reference; passing null clears the field.
	 */
	public void setCompanyOther(ArrayList<ActionGroupCompanyLocalDomain> companyOther) {
		this.companyOther = companyOther;
	}

	public PriorityDictDomain getPriority() {
		return priority;
	}

	public void setPriority(PriorityDictDomain priority) {
		this.priority = priority;
	}

	public ActionGroupStatusDictDomain getStatus() {
		return status;
	}

	public void setStatus(ActionGroupStatusDictDomain status) {
		this.status = status;
	}

	public ActionGroupStepDictDomain getStep() {
		return step;
	}

	public void setStep(ActionGroupStepDictDomain step) {
		this.step = step;
	}

	public ActionGroupBudgetLocalDomain getBudget() {
		return budget;
	}

	public void setBudget(ActionGroupBudgetLocalDomain budget) {
		this.budget = budget;
	}

	public ArrayList<ActionGroupResourcesHumanLocalDomain> getResourcesHuman() {
		return resourcesHuman;
	}

	public void setResourcesHuman(
			ArrayList<ActionGroupResourcesHumanLocalDomain> resourcesHuman) {
		this.resourcesHuman = resourcesHuman;
	}

	public ArrayList<ActionGroupResourcesEquipmentLocalDomain> getResourcesEquipment() {
		return resourcesEquipment;
	}

	public void setResourcesEquipment(
			ArrayList<ActionGroupResourcesEquipmentLocalDomain> resourcesEquipment) {
		this.resourcesEquipment = resourcesEquipment;
	}

	public ArrayList<ActionGroupSubActionGroupLocalDomain> getSubActionGroup() {
		return subActionGroup;
	}

	public void setSubActionGroup(
			ArrayList<ActionGroupSubActionGroupLocalDomain> subActionGroup) {
		this.subActionGroup = subActionGroup;
	}

	public ActionGroupAgreementLocalDomain getAgreement() {
		return agreement;
	}

	public void setAgreement(ActionGroupAgreementLocalDomain agreement) {
		this.agreement = agreement;
	}

	public ArrayList<ProjectDictDomain> getProject() {
		return project;
	}

	public void setProject(ArrayList<ProjectDictDomain> project) {
		this.project = project;
	}

	public ArrayList<AttributeBasicDomain> getAttribute() {
		return attribute;
	}

	public void setAttribute(ArrayList<AttributeBasicDomain> attribute) {
		this.attribute = attribute;
	}
	
}
