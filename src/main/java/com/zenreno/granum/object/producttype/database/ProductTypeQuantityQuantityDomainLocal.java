/*
 * One product_store_group row, giving a product type's quantity and real quantity in one store,
 * read as BigDecimal from numeric columns.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class ProductTypeQuantityQuantityDomainLocal extends DomainBase{

	/**
	 * Java code needs this field to match rows to their store, but Jackson leaves it out of JSON
	 * because the enclosing store entry already carries the ID.
	 */
	@JsonIgnore
	private Integer productStoreID;
	
	private Integer productTypeID;
	private BigDecimal quantity;
	private BigDecimal quantityReal;
	
	
	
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
	public BigDecimal getQuantity() {
		return quantity;
	}
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}
	public BigDecimal getQuantityReal() {
		return quantityReal;
	}
	public void setQuantityReal(BigDecimal quantityReal) {
		this.quantityReal = quantityReal;
	}
	
	
	
}
