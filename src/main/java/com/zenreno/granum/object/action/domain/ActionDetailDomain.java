/*
 * Full record of one action as exchanged in JSON: scalar fields, nested dictionary entries
 * (author, type, group, company, progress, priority), lists of attachments, attributes and
 * previous and next to-dos, time cost, process, and the main and other employee presences. Besides
 * getters and setters, the class tracks the previous id through setActionID. Its copy constructor
 * builds a deep copy: every non-null nested object is rebuilt through its own copy constructor,
 * and every list through one of four private cloning helpers.
 */
package com.zenreno.granum.object.action.domain;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.todo.domain.ProcesDomainLocal;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ActionDetailDomain extends DomainBase {

	// Domain for object ActionDetail
	private Integer actionID;
	private Integer inputType;
	private WorkerDictDomain author;
	private Date dateIn;
	private String desc;
	private ActionTypeDictDomainLocal type;
	private ActionGroupDictDomain actionGroup;
	private CompanyDictDomain company;
	private ArrayList<ActionAttachDetailDomain> attach;
	private String nr;
	private Integer score;
	private ArrayList<AttributeBasicDomain> attribute;
	private ActionTimeCostDetailDomainLocal actionTimeCost;
	@JsonIgnore
	private EmployeeDictDomainLocal employeePresenceMain;
	private ArrayList<EmployeeDictDomainLocal> employeePresenceOther;
	private ArrayList<ToDoDetailDomain> nextToDo;
	private ArrayList<ToDoDetailDomain> previousToDo;
	/**
	 * Left out of the JSON output when null, as is priority below.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private ProcesDomainLocal process;
	@JsonIgnore
	private ProgressDictDomain progress;
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private PriorityDictDomain priority;

	public ArrayList<ToDoDetailDomain> getPreviousToDo() {
		return previousToDo;
	}

	public void setPreviousToDo(ArrayList<ToDoDetailDomain> previousToDo) {
		this.previousToDo = previousToDo;
	}

	public ProcesDomainLocal getProcess() {
		return process;
	}

	public void setProcess(ProcesDomainLocal process) {
		this.process = process;
	}

	public ProgressDictDomain getProgress() {
		return progress;
	}

	public void setProgress(ProgressDictDomain progress) {
		this.progress = progress;
	}

	public Integer getScore() {
		return score;

	}

	public void setScore(Integer score) {
		this.score = score;
	}


	public ActionTimeCostDetailDomainLocal getActionTimeCost() {
		return actionTimeCost;
	}

	public void setActionTimeCost(ActionTimeCostDetailDomainLocal actionTimeCost) {
		this.actionTimeCost = actionTimeCost;
	}


	public Integer getActionID() {
		return actionID;
	}

	/**
	 * Records the prior id in oldRecID before overwriting it. First call: null to 7 stores
	 * oldRecID 7 and actionID 7. A later 7 to 12 stores oldRecID 7 and actionID 12. Setting the
	 * same id again makes oldRecID equal to the current id.
	 */
	public void setActionID(Integer actionID) {
		if (this.actionID == null) {
			this.setOldRecID(actionID);
		} else {
			this.setOldRecID(this.actionID);
		}
		this.actionID = actionID;
	}

	/**
	 * Uses the same custom serializer and deserializer pair as ActionBasicDomain, so both classes
	 * give the date the same JSON form.
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateIn() {
		return dateIn;
	}

	
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateIn(Date date) {
		this.dateIn = date;
	}

	public String getDesc() {
		return desc;
	}

	public Integer getInputType() {
		return inputType;
	}


	public void setInputType(Integer inputType) {
		this.inputType = inputType;
	}

	public WorkerDictDomain getAuthor() {
		return author;
	}

	public void setAuthor(WorkerDictDomain author) {
		this.author = author;
	}

	public ActionTypeDictDomainLocal getType() {
		return type;
	}

	public void setType(ActionTypeDictDomainLocal type) {
		this.type = type;
	}

	public ActionGroupDictDomain getActionGroup() {
		return actionGroup;
	}

	public void setActionGroup(ActionGroupDictDomain actionGroup) {
		this.actionGroup = actionGroup;
	}

	public CompanyDictDomain getCompany() {
		return company;
	}

	public void setCompany(CompanyDictDomain company) {
		this.company = company;
	}

	public ArrayList<ActionAttachDetailDomain> getAttach() {
		return attach;
	}

	public void setAttach(ArrayList<ActionAttachDetailDomain> attach) {
		this.attach = attach;
	}


	public ArrayList<AttributeBasicDomain> getAttribute() {
		return attribute;
	}

	public void setAttribute(ArrayList<AttributeBasicDomain> attribute) {
		this.attribute = attribute;
	}

	public ArrayList<ToDoDetailDomain> getNextToDo() {
		return nextToDo;
	}

	public void setNextToDo(ArrayList<ToDoDetailDomain> nextToDo) {
		this.nextToDo = nextToDo;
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
	
	public PriorityDictDomain getPriority() {
		return priority;
	}

	public void setPriority(PriorityDictDomain priority) {
		this.priority = priority;
	}
	
	public EmployeeDictDomainLocal getEmployeePresenceMain() {
		return employeePresenceMain;
	}

	public void setEmployeePresenceMain(EmployeeDictDomainLocal employeePresenceMain) {
		this.employeePresenceMain = employeePresenceMain;
	}

	public ArrayList<EmployeeDictDomainLocal> getEmployeePresenceOther() {
		return employeePresenceOther;
	}

	public void setEmployeePresenceOther(ArrayList<EmployeeDictDomainLocal> employeePresenceOther) {
		this.employeePresenceOther = employeePresenceOther;
	}


	/**
	 * Covers the scalars and most nested objects but leaves out the presences, previousToDo,
	 * process, progress and priority, so those never appear in the returned text.
	 */
	@Override
	public String toString() {
		return "ActionDetail [actionID=" + actionID + ", inputType=" + inputType 
				+ ", author=" + author + ", dateIn=" + dateIn + ", desc=" + desc + ", type=" + type + ", actionGroup="
				+ actionGroup + ", company=" + company + ", attach="
				+ attach + ", nr=" + nr + ", score=" + score + ", attribute="

				+ attribute + "" + ", actionTimeCost=" + actionTimeCost + ", nextToDo=" + nextToDo + "]";
	}

	/**
	 * Needed because declaring the copy constructor removes the implicit no-argument constructor,
	 * which Jackson uses to create instances when reading JSON.
	 */
	public ActionDetailDomain() {
		
	}
	
	/**
	 * action must not be null. Nested objects are copied only when present, so null stays null.
	 * Strings and Integers are shared because they are immutable. actionID is assigned directly
	 * rather than through setActionID, so setOldRecID is not called on the copy.
	 */
	public ActionDetailDomain(ActionDetailDomain action){
		if(action.actionGroup!=null){
			this.actionGroup = new ActionGroupDictDomain(action.actionGroup);
		}
		this.actionID = action.actionID;
		if(action.actionTimeCost!=null) {
			this.actionTimeCost = new ActionTimeCostDetailDomainLocal(action.actionTimeCost);
		}
		this.attach = cloneAttachList(action.attach);
		this.attribute = cloneAttributeList(action.attribute);
		if(action.author!=null){
			this.author = new WorkerDictDomain(action.author);
		}
		if(action.company!=null){
			this.company = new CompanyDictDomain(action.company);
		}
		if(action.dateIn!=null) {
			// A new Date built from the millisecond value, so calling setTime on the copy's date
			// does not change the original.
			this.dateIn = new Date(action.dateIn.getTime());
		}else {
			this.dateIn = null;
		}
		this.desc = action.desc;
		if(action.employeePresenceMain!=null) {
			this.employeePresenceMain = new EmployeeDictDomainLocal(action.employeePresenceMain);
		}
		// Lists go through the helpers so that the copy's lists and their elements are new
		// objects. A null list stays null and an empty one stays empty.
		this.employeePresenceOther = cloneEmployeeList(action.employeePresenceOther);
		this.inputType = action.inputType;
		this.nextToDo = cloneToDoList(action.nextToDo);
		this.nr = action.nr;
		this.previousToDo = cloneToDoList(action.previousToDo);
		if(action.process!=null) {
			this.process = new ProcesDomainLocal(action.process);
		}
		if(action.progress!=null) {
			this.progress = new ProgressDictDomain(action.progress);
		}
		if(action.priority!=null) {
			this.priority = new PriorityDictDomain(action.priority);
		}
		this.score = action.score;
		if(action.type!=null) {
			this.type = new ActionTypeDictDomainLocal(action.type);
		}
	}


	/**
	 * Rebuilds the list with its capacity preset to the source size, copying each element through
	 * ActionAttachDetailDomain's copy constructor; null in gives null out. The three helpers below
	 * follow the same pattern for their element types.
	 */
	private ArrayList<ActionAttachDetailDomain> cloneAttachList(ArrayList<ActionAttachDetailDomain> orgList) {
		if(orgList!=null){
			ArrayList<ActionAttachDetailDomain> clonedList = new ArrayList<>(orgList.size());
			for(ActionAttachDetailDomain obj : orgList) {
				clonedList.add(new ActionAttachDetailDomain(obj));
			}
			return clonedList;
		}else{
			return null;
		}
	}

	private ArrayList<AttributeBasicDomain> cloneAttributeList(ArrayList<AttributeBasicDomain> orgList) {
		if(orgList!=null){
			ArrayList<AttributeBasicDomain> clonedList = new ArrayList<>(orgList.size());
			for(AttributeBasicDomain obj : orgList) {
				clonedList.add(new AttributeBasicDomain(obj));
			}
			return clonedList;
		}else{
			return null;
		}
	}
	
	private ArrayList<EmployeeDictDomainLocal> cloneEmployeeList(ArrayList<EmployeeDictDomainLocal> orgList) {
		if(orgList!=null){
			ArrayList<EmployeeDictDomainLocal> clonedList = new ArrayList<>(orgList.size());
			for(EmployeeDictDomainLocal obj : orgList) {
				clonedList.add(new EmployeeDictDomainLocal(obj));
			}
			return clonedList;
		}else{
			return null;
		}
	}
	
	/**
	 * Used for both nextToDo and previousToDo.
	 */
	private ArrayList<ToDoDetailDomain> cloneToDoList(ArrayList<ToDoDetailDomain> orgList) {
		if(orgList!=null){
			ArrayList<ToDoDetailDomain> clonedList = new ArrayList<>(orgList.size());
			for(ToDoDetailDomain obj : orgList) {
				clonedList.add(new ToDoDetailDomain(obj));
			}
			return clonedList;
		}else{
			return null;
		}
	}
	

}
