/*
 * Holds the resignation step of a complaint for JSON exchange. Its date, description and author
 * pass through to a wrapped ActionDetailDomain. The receiver and delivery number are plain fields.
 * Three ids, complainBinderID, previousID and workerID, are excluded from JSON, so only server
 * code can set or read them.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class ComplainStepResignationDomainLocal extends DomainBase {

	/**
	 * Excluded from JSON: client input cannot set it, and it never reaches the client.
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
	// dateIn, desc and author are read from and written to this action
	@JsonIgnore
	private ActionDetailDomain action = new ActionDetailDomain();	
		public ActionDetailDomain getAction() {
			return action;
		}
		/**
		 * A new action takes over the date, description and author; values set on the old one are
		 * not copied. Null makes those accessors throw.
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

	private String desc;
	public String getDesc() {
		return action.getDesc();
	}
	public void setDesc(String desc) {
		   action.setDesc(desc);
	}
	private WorkerDictDomain author;
	public WorkerDictDomain getAuthor() {
		return action.getAuthor();
	}
	public void setAuthor(WorkerDictDomain author) {
		action.setAuthor(author);
	}

	/**
	 * Stored as given. It is null until set, and nothing here creates a default.
	 */
	private ComplainReceiverDoaminLocal receiver;
		public ComplainReceiverDoaminLocal getReceiver() {
			return receiver;
		}
		public void setReceiver(ComplainReceiverDoaminLocal receiver) {
			this.receiver = receiver;
		}
	private String deliveryNr;
		 public String getDeliveryNr() {
			 return this.deliveryNr;
		 }
		 public void setDeliveryNr(String deliveryNr) {
			 this.deliveryNr = deliveryNr;
		 }
	/**
	 * Excluded from JSON, so server code must set it if it is needed.
	 */
	@JsonIgnore
	private Integer previousID;
		public Integer getPreviousID() {
			return previousID;
		}
		public void setPreviousID(Integer previousID) {
			this.previousID = previousID;
		}
	/**
	 * Excluded from JSON like previousID. It is separate from the author, which lives on the
	 * action.
	 */
	@JsonIgnore
	private Integer workerID;
		public Integer getWorkerID() {
			return workerID;
		}
		public void setWorkerID(Integer workerID) {
			this.workerID = workerID;
		}
	
}
