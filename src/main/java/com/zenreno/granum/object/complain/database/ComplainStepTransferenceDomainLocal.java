/*
 * Holds the transference step of a complaint, the handover to a next responsible worker, for JSON
 * exchange. Its date and author pass through to a wrapped ActionDetailDomain. Priority, the next
 * responsible worker, other next-step entries, planned start and stop dates, description and a
 * seen marker are plain fields. Reading the author is guarded: a failure yields an empty worker
 * instead of an exception.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.List;

public class ComplainStepTransferenceDomainLocal extends DomainBase {

	/**
	 * Excluded from JSON in both directions; server code must set it.
	 */
	@JsonIgnore
	private Integer complainBinderID;
		public Integer getComplainBinderID() {
			return complainBinderID;
		}
		public void setComplainBinderID(Integer complainBinderID) {
			this.complainBinderID = complainBinderID;
		}
	private Integer complainID;	
		public Integer getComplainID() {
			return complainID;
		}
		public void setComplainID(Integer complainID) {
			this.complainID = complainID;
		}
	// dateIn and author are read from and written to this action
	@JsonIgnore
	private ActionDetailDomain action = new ActionDetailDomain();	
		public ActionDetailDomain getAction() {
			return action;
		}
		/**
		 * A new action takes over dateIn and author. A null action makes getDateIn throw, while
		 * getAuthor falls back to an empty worker.
		 */
		public void setAction(ActionDetailDomain action) {
			this.action = action;
		}
	private Date dateIn;
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDateIn() {
		return action.getDateIn();
	}
	@JsonDeserialize(using=CustomDateDeserializer.class)
	public void setDateIn(Date dateIn) {
		   action.setDateIn(dateIn);
	}
	private PriorityDictDomain priority;
		public PriorityDictDomain getPriority() {
			return priority;
		}
		public void setPriority(PriorityDictDomain priority) {
			this.priority = priority;
		}
	private WorkerDictDomain nextStepResponsible;
		public WorkerDictDomain getNextStepResponsible() {
			return nextStepResponsible;
		}
		public void setNextStepResponsible(WorkerDictDomain nextStepResponsible) {
			this.nextStepResponsible = nextStepResponsible;
		}
	/**
	 * Other next-step entries besides the main nextStepResponsible. Null until set.
	 */
	private List<ComplainNextStepDomainLocal> nextStepOther;
		public List<ComplainNextStepDomainLocal> getNextStepOther() {
			return nextStepOther;
		}
		public void setNextStepOther(List<ComplainNextStepDomainLocal> nextStepOther) {
			this.nextStepOther = nextStepOther;
		}

	private Date nextStepDate;
		@JsonSerialize(using=CustomDateSerializer.class)
		public Date getNextStepDate() {
			return nextStepDate;
		}
		@JsonDeserialize(using=CustomDateDeserializer.class)
		public void setNextStepDate(Date nextStepDate) {
			this.nextStepDate = nextStepDate;
		}
	/**
	 * A second planned date alongside nextStepDate, with the same custom date format.
	 */
	private Date nextStepDatePlanStop;
		@JsonSerialize(using=CustomDateSerializer.class)
		public Date getNextStepDatePlanStop() {
			return nextStepDatePlanStop;
		}
		@JsonDeserialize(using=CustomDateDeserializer.class)
		public void setNextStepDatePlanStop(Date nextStepDatePlanStop) {
			this.nextStepDatePlanStop = nextStepDatePlanStop;
		}
	private String nextStepDesc;
		public String getNextStepDesc() {
			return nextStepDesc;
		}
		public void setNextStepDesc(String nextStepDesc) {
			this.nextStepDesc = nextStepDesc;
		}
	/**
	 * A nullable Integer, so an absent value stays null rather than 0.
	 */
	private Integer nextStepSeen;
		public Integer getNextStepSeen() {
			return nextStepSeen;
		}
		public void setNextStepSeen(Integer nextStepSeen) {
			this.nextStepSeen = nextStepSeen;
		}	

	private WorkerDictDomain author;
	public WorkerDictDomain getAuthor() {
		// If action.getAuthor() throws, for example a NullPointerException after setAction(null),
		// the stack trace is printed and a new empty WorkerDictDomain is returned. Serialization
		// then goes on with an empty author object instead of failing.
		try{
			return action.getAuthor();
		}catch(Exception e){
			e.printStackTrace();
			return new WorkerDictDomain();
		}
	}
	/**
	 * Unlike the getter, this setter has no guard, so it throws if action is null.
	 */
	public void setAuthor(WorkerDictDomain author) {
		action.setAuthor(author);
	}	
}
