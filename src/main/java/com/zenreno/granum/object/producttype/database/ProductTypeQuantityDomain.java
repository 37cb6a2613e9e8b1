/*
 * One store's entry in the quantity listing: its ID and name from product_store, plus the quantity
 * rows for the product types held there.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.List;

public class ProductTypeQuantityDomain extends DomainBase{

	private Integer productStoreID;
	private String name;
	/**
	 * Filled after the store query, and empty when the store has no matching rows.
	 */
	private List<ProductTypeQuantityQuantityDomainLocal> quantity;
	
	
	public Integer getProductStoreID() {
		return productStoreID;
	}
	public void setProductStoreID(Integer productStoreID) {
		this.productStoreID = productStoreID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<ProductTypeQuantityQuantityDomainLocal> getQuantity() {
		return quantity;
	}
	public void setQuantity(List<ProductTypeQuantityQuantityDomainLocal> quantity) {
		this.quantity = quantity;
	}
	
}
