/*
 * Holds the realization step of a complaint, the record of work done on it, for JSON exchange.
 * Date, description, attachments and author pass through to a wrapped ActionDetailDomain. The
 * repair time is kept one level deeper, in the action's time-cost object, which is built on
 * demand. The remaining properties are plain fields, including lists of used material, sale
 * orders, store documents and internal costs, which stay null until set.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTimeCostDetailDomainLocal;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;
import com.zenreno.granum.object.dict.ComplainGuarantyDictDomain;
import com.zenreno.granum.object.dict.ComplainTypeDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDomain;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDomain;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ComplainStepRealizationDomainLocal extends DomainBase {

	/**
	 * Ignored by Jackson, so it is neither accepted from nor sent to the client; server code must
	 * fill it.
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
	// dateIn, desc, attach, author and repairTime are read from and written to this action
	@JsonIgnore
	private ActionDetailDomain action = new ActionDetailDomain();	
		public ActionDetailDomain getAction() {
			return action;
		}
		/**
		 * Replacing the action moves all pass-through properties, including repairTime, to the new
		 * object; values set before on the old action are not carried over. A null action makes
		 * those accessors throw.
		 */
		public void setAction(ActionDetailDomain action) {
			this.action = action;
		}
	private ComplainTypeDictDomain complainType;
		public ComplainTypeDictDomain getComplainType() {
			return complainType;
		}
		public void setComplainType(ComplainTypeDictDomain complainType) {
			this.complainType = complainType;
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
	private ArrayList<ActionAttachDetailDomain> attach;
	public ArrayList<ActionAttachDetailDomain> getAttach() {
		return action.getAttach();
	}
	public void setAttach(ArrayList<ActionAttachDetailDomain> attach) {
		  action.setAttach(attach);
	}
	/**
	 * Declared as Boolean, not boolean, so it has three states. It stays null when JSON omits it,
	 * and callers must handle null before unboxing.
	 */
	private Boolean nextStepEnable;
		public Boolean getNextStepEnable() {
			return nextStepEnable;
		}
	
		public void setNextStepEnable(Boolean nextStepEnable) {
			this.nextStepEnable = nextStepEnable;
		}
	private WorkerDictDomain nextStepResponsible;
		public WorkerDictDomain getNextStepResponsible() {
			return nextStepResponsible;
		}
		public void setNextStepResponsible(WorkerDictDomain nextStepResponsible) {
			this.nextStepResponsible = nextStepResponsible;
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

	private Double repairTime;
	// the time cost holder is created on first access
	public Double getRepairTime() {
		// Without this check getTimeOrginal would be called on null. The side effect is that
		// merely reading the value, for instance while Jackson serializes the object, attaches an
		// empty ActionTimeCostDetailDomainLocal to the action.
		if(action.getActionTimeCost() == null) action.setActionTimeCost(new ActionTimeCostDetailDomainLocal());
		// On a fresh object this returns whatever initial timeOrginal the newly created holder
		// has.
		return action.getActionTimeCost().getTimeOrginal();
	}
	public void setRepairTime(Double repairTime) {
		if(action.getActionTimeCost() == null) action.setActionTimeCost(new ActionTimeCostDetailDomainLocal());
		// For example, setRepairTime(2.5) on a fresh object creates the holder and stores 2.5 as
		// its timeOrginal. A later getRepairTime() reads 2.5 back from the same holder.
		action.getActionTimeCost().setTimeOrginal(repairTime);
	}

	/**
	 * Each entry describes one material or service position used in this step. The list is not
	 * created here, so it is null until a setter or Jackson fills it.
	 */
	private List<ComplainStepRealizationMaterialUsed> materialUsed;
		public List<ComplainStepRealizationMaterialUsed> getMaterialUsed() {
			return materialUsed;
		}
		public void setMaterialUsed(
				List<ComplainStepRealizationMaterialUsed> materialUsed) {
			this.materialUsed = materialUsed;
		}
	
	/**
	 * Like the other lists, it is stored as given, with no copying or null replacement.
	 */
	private List<OrderSaleDetailDomain> orderSale;		
		public List<OrderSaleDetailDomain> getOrderSale() {
			return orderSale;
		}
		
		public void setOrderSale(List<OrderSaleDetailDomain> orderSale) {
			this.orderSale = orderSale;
		}

	private List<StoreDocDetailDomain> storeDoc;
		public List<StoreDocDetailDomain> getStoreDoc() {
			return storeDoc;
		}
		public void setStoreDoc(List<StoreDocDetailDomain> storeDoc) {
			this.storeDoc = storeDoc;
		}
	
	private List<InternalCostDetailDomain> internalCost;
		public List<InternalCostDetailDomain> getInternalCost() {
			return internalCost;
		}
		public void setInternalCost(List<InternalCostDetailDomain> internalCost) {
			this.internalCost = internalCost;
		}						
}
