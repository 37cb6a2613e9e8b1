package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;

public class OrderSaleDetailDomain extends DocDomain {
	private Integer orderSaleID;
	private String description;
	private String deliveryNumber;	
	@JsonIgnore	
	private ActionDetailDomain action;
	private ArrayList<AssociatedDocDomainLocal> associatedDoc;
	private ProgressDictDomain progress;
	
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private OrderSaleRecipientDomainLocal recipient;
	
	OrderSaleDetailDomain(){
		
	}

	public ProgressDictDomain getProgress() {
		return progress;
	}

	public void setProgress(ProgressDictDomain progress) {
		this.progress = progress;
	}

	public ArrayList<AssociatedDocDomainLocal> getAssociatedDoc() {
		return associatedDoc;
	}

	public void setAssociatedDoc(ArrayList<AssociatedDocDomainLocal> associatedDoc) {
		this.associatedDoc = associatedDoc;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeliveryNumber() {
		return deliveryNumber;
	}

	public void setDeliveryNumber(String deliveryNumber) {
		this.deliveryNumber = deliveryNumber;
	}

	public Integer getOrderSaleID() {
		return orderSaleID;
	}

	public void setOrderSaleID(Integer orderSaleID) {
		this.orderSaleID = orderSaleID;
	}

	public ActionDetailDomain getAction() {
		return action;
	}

	public void setAction(ActionDetailDomain action) {
		this.action = action;
	}
	
	public List<OrderSalePositionDomain> getPosition() {
		// The cast is unchecked: any element stored through setPositionProtected that is not an
		// OrderSalePositionDomain fails with ClassCastException only when read as one.
		return (List<OrderSalePositionDomain>)super.getPositionProtected();
	}

	public void setPosition(List<OrderSalePositionDomain> position) {
		// Positions go into DocDomain's storage rather than a field here, so getPosition returns
		// whatever that storage holds.
		super.setPositionProtected(position);
	}

	public OrderSaleRecipientDomainLocal getRecipient() {
		return recipient;
	}

	public void setRecipient(OrderSaleRecipientDomainLocal recipient) {
		this.recipient = recipient;
	}
}
