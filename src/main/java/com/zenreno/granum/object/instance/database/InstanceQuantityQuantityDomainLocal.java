/*
 * One stock row: how much of a product instance a store holds. InstanceQuantityQuantityRowMapper
 * fills it, and it is nested under its store in InstanceQuantityBaseDomain.
 */
package com.zenreno.granum.object.instance.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class InstanceQuantityQuantityDomainLocal extends DomainBase {	
	
	/**
	 * Used only to group rows under their store; it is kept out of JSON because the enclosing
	 * store already carries its id.
	 */
	@JsonIgnore
	private Integer productStoreID;
	private Integer productTypeID; // product_type.ID
	private Integer productInstanceID; // productInstance.Id
	private String serialNr; // productInstance.code
	/**
	 * Rows whose quantity is not above zero are dropped before they reach the caller.
	 */
	private BigDecimal quantity; // ilosc
	
	public Integer getProductStoreID() {
		return productStoreID;
	}
	
	public void setProductStoreID(Integer productStoreID) {
		this.productStoreID = productStoreID;
	}
	
	public Integer getProductTypeID() {
		return productTypeID;
	}
	
	public void setProductTypeID(Integer productTypeID) {
		this.productTypeID = productTypeID;
	}
	
	public Integer getProductInstanceID() {
		return productInstanceID;
	}
	
	public void setProductInstanceID(Integer productInstanceID) {
		this.productInstanceID = productInstanceID;
	}
	
	public String getSerialNr() {
		return serialNr;
	}
	
	public void setSerialNr(String serialNr) {
		this.serialNr = serialNr;
	}
	
	public BigDecimal getQuantity() {
		return quantity;
	}
	
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}	

}
