/*
 * Holds the notification step of a complaint as a bean that Jackson turns into JSON and back. Five
 * of its JSON properties have no storage of their own and pass through to the wrapped
 * ActionDetailDomain, so JSON read into this object lands in that action, ready to be handed on
 * through getAction(). The other properties are plain fields. complainBinderID and the action are
 * left out of JSON, so server code must supply them.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.ComplainGuarantyDictDomain;
import com.zenreno.granum.object.dict.ComplainTypeDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * The pass-through getters and setters depend on action not being null. It starts as a new
 * ActionDetailDomain and changes only through setAction.
 */
public class ComplainStepNotificationDomainLocal extends DomainBase{
	/**
	 * Field initializers, including the one that creates action, run after super() returns. So the
	 * pass-through accessors work once construction has finished.
	 */
	public ComplainStepNotificationDomainLocal() {
		super();
	}
	/**
	 * Excluded from JSON in both directions: a client cannot set it, and it never appears in the
	 * output, so code must set it directly.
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
	// dateIn, actionGroup, desc, attach and author are read from and written to this action
	@JsonIgnore
	private ActionDetailDomain action = new ActionDetailDomain();	
		public ActionDetailDomain getAction() {
			return action;
		}
		/**
		 * Swapping the action redirects every pass-through property to the new object. Values set
		 * earlier through setDesc or setAuthor stay on the old action. Passing null makes those
		 * accessors throw NullPointerException.
		 */
		public void setAction(ActionDetailDomain action) {
			this.action = action;
		}
	private ComplainProductDomainLocal product;
		public ComplainProductDomainLocal getProduct() {
			return product;
		}
		public void setProduct(ComplainProductDomainLocal product) {
			this.product = product;
		}
	private ComplainCompanyDomainLocal company;
		public ComplainCompanyDomainLocal getCompany() {
			return company;
		}
		public void setCompany(ComplainCompanyDomainLocal company) {
			this.company = company;
		}
	private ComplainTypeDictDomain complainType;
		public ComplainTypeDictDomain getComplainType() {
			return complainType;
		}
		public void setComplainType(ComplainTypeDictDomain complainType) {
			this.complainType = complainType;
		}
	private Date dateIn;
	/**
	 * The date format comes from CustomDateSerializer. The annotation sits on the getter, so it
	 * applies to the value read from the action.
	 */
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDateIn() {
		return action.getDateIn();
	}
	/**
	 * Incoming JSON dates are parsed by CustomDateDeserializer and stored straight into the
	 * action, not into the local dateIn field.
	 */
	@JsonDeserialize(using=CustomDateDeserializer.class)
	public void setDateIn(Date dateIn) {
		   action.setDateIn(dateIn);
	}
	
	/**
	 * BigDecimal keeps the estimate as an exact decimal. For example, 0.1 + 0.2 stays 0.3 instead
	 * of picking up binary rounding.
	 */
	private BigDecimal priceEstimate;
	public BigDecimal getPriceEstimate() {
		return priceEstimate;
	}
	public void setPriceEstimate(BigDecimal priceEstimate) {
		this.priceEstimate = priceEstimate;
	}
	
	private ActionGroupDictDomain actionGroup;
	public ActionGroupDictDomain getActionGroup() {
		return action.getActionGroup();
	}
	public void setActionGroup(ActionGroupDictDomain actionGroup) {
		action.setActionGroup(actionGroup);
	}

	private ComplainGuarantyDictDomain guaranty;
		public ComplainGuarantyDictDomain getGuaranty() {
			return guaranty;
		}
		public void setGuaranty(ComplainGuarantyDictDomain guaranty) {
			this.guaranty = guaranty;
		}		
	private String desc;
	public String getDesc() {
		return action.getDesc();
	}
	public void setDesc(String desc) {
		   action.setDesc(desc);
	}
	private PriorityDictDomain priority;
		public PriorityDictDomain getPriority() {
			return priority;
		}
		public void setPriority(PriorityDictDomain priority) {
			this.priority = priority;
		}
	private ComplainRepairAddressDomainLocal repairAddress;
		public ComplainRepairAddressDomainLocal getRepairAddress() {
			return repairAddress;
		}
		public void setRepairAddress(ComplainRepairAddressDomainLocal repairAddress) {
			this.repairAddress = repairAddress;
		}
	private ArrayList<ActionAttachDetailDomain> attach;
	public ArrayList<ActionAttachDetailDomain> getAttach() {
		return action.getAttach();
	}
	public void setAttach(ArrayList<ActionAttachDetailDomain> attach) {
		  action.setAttach(attach);
	}
	private WorkerDictDomain nextStepResponsible;
		public WorkerDictDomain getNextStepResponsible() {
			return nextStepResponsible;
		}
		public void setNextStepResponsible(WorkerDictDomain nextStepResponsible) {
			this.nextStepResponsible = nextStepResponsible;
		}
	/**
	 * This is its own field, independent of the action's dateIn, but it uses the same custom date
	 * format in JSON.
	 */
	private Date nextStepDate;
		@JsonSerialize(using=CustomDateSerializer.class)
		public Date getNextStepDate() {
			return nextStepDate;
		}
		@JsonDeserialize(using=CustomDateDeserializer.class)
		public void setNextStepDate(Date nextStepDate) {
			this.nextStepDate = nextStepDate;
		}
	private String nextStepDesc;
		public String getNextStepDesc() {
			return nextStepDesc;
		}
		public void setNextStepDesc(String nextStepDesc) {
			this.nextStepDesc = nextStepDesc;
		}	

	private WorkerDictDomain author;
	public WorkerDictDomain getAuthor() {
		return action.getAuthor();
	}
	public void setAuthor(WorkerDictDomain author) {
		action.setAuthor(author);
	}
	
	private String deliveryNr;
		public String getDeliveryNr() {
			return deliveryNr;
		}
		public void setDeliveryNr(String deliveryNr) {
			this.deliveryNr = deliveryNr;
		}
}
