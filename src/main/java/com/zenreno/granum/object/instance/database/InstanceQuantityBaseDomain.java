/*
 * Describes one store, by id and name, together with the stock rows InstanceQuantityDB assigns to
 * it.
 */
package com.zenreno.granum.object.instance.database;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.List;

public class InstanceQuantityBaseDomain extends DomainBase{
	
	private Integer productStoreID; // productStore.Id
	private String name; // productStore.Name
	
	/**
	 * getInstanceQuantity sets a new list for every store it returns, holding only that store's
	 * rows with quantity above zero.
	 */
	private List<InstanceQuantityQuantityDomainLocal> quantity; //produkty wraz z iloscia znajdujace sie w magazynie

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

	public List<InstanceQuantityQuantityDomainLocal> getQuantity() {
		return quantity;
	}

	public void setQuantity(List<InstanceQuantityQuantityDomainLocal> quantity) {
		this.quantity = quantity;
	}
	
}
