/*
 * Represents one line of a sale order on top of DocPositionDomain, which receives the price
 * calculation type and decimal precision. The no-arg constructor fixes these to net calculation
 * with precision 2, while the other constructor lets the caller choose. Many optional ids and
 * names are omitted from JSON when null. The parent order id and the type code are never
 * serialized. The delivery date is written and read through the project's custom date serializer
 * and deserializer.
 */
package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.core.domain.DocPositionDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class OrderSalePositionDomain extends DocPositionDomain {
	private Integer orderSalePositionID;
	/**
	 * Ignored in JSON in both directions, so server code must set the parent order id itself.
	 */
	@JsonIgnore
	private Integer orderSaleID;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private Integer productTypeID;
	private String name;
	private String code;
	private String unitName;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private Integer unitID;
	private String description;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String productStoreName;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private Integer productStoreID;
	private Date deliveryDate;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private Integer priceProductID;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String pkwiu;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String cn;
	/**
	 * Without a NON_NULL rule, a missing type is written as an explicit null.
	 */
	private PositionType positionType;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private Integer priceTypeID;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String priceTypeName;
	/**
	 * Ignored in JSON, so this code is never exposed to or accepted from clients.
	 */
	@JsonIgnore
	private Integer type;

	
	/**
	 * Jackson writes and reads enum constants by name by default, so renaming a constant changes
	 * the JSON values.
	 */
	public enum PositionType{
		ptManual, ptStore, ptService 
	}

	/**
	 * typeCalc and calcPrec go straight to DocPositionDomain, which uses them for the position's
	 * value calculation.
	 */
	public OrderSalePositionDomain(DocDomain.TypeCalc typeCalc, Integer calcPrec) {
		super(typeCalc, calcPrec);
	}
	
	/**
	 * This default form lets Jackson build positions from JSON, with net calculation at 2 decimal
	 * places.
	 */
	public OrderSalePositionDomain() throws Exception {
		super(DocDomain.TypeCalc.tcNet, 2);
	}

	public Integer getOrderSalePositionID() {
		return orderSalePositionID;
	}

	public void setOrderSalePositionID(Integer orderSalePositionID) {
		this.orderSalePositionID = orderSalePositionID;
	}

	public Integer getOrderSaleID() {
		return orderSaleID;
	}

	public void setOrderSaleID(Integer orderSaleID) {
		this.orderSaleID = orderSaleID;
	}

	public Integer getProductTypeID() {
		return productTypeID;
	}

	public void setProductTypeID(Integer productTypeID) {
		this.productTypeID = productTypeID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public Integer getUnitID() {
		return unitID;
	}

	/**
	 * The parameter name differs from the field, but the setter still stores the unit id.
	 */
	public void setUnitID(Integer productUnitID) {
		this.unitID = productUnitID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProductStoreName() {
		return productStoreName;
	}

	public void setProductStoreName(String productStoreName) {
		this.productStoreName = productStoreName;
	}

	public Integer getProductStoreID() {
		return productStoreID;
	}

	public void setProductStoreID(Integer productStoreID) {
		this.productStoreID = productStoreID;
	}

	/**
	 * The getter uses CustomDateSerializer and the setter uses CustomDateDeserializer, so this
	 * date is written and read through the same pair of custom classes.
	 */
	@JsonSerialize(using= CustomDateSerializer.class)
	public Date getDeliveryDate() {
		return deliveryDate;
	}

	@JsonDeserialize(using= CustomDateDeserializer.class)
	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Integer getPriceProductID() {
		return priceProductID;
	}

	public void setPriceProductID(Integer priceProductID) {
		this.priceProductID = priceProductID;
	}

	public String getPkwiu() {
		return pkwiu;
	}

	public void setPkwiu(String pkwiu) {
		this.pkwiu = pkwiu;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public PositionType getPositionType() {
		return positionType;
	}

	public void setPositionType(PositionType positionType) {
		this.positionType = positionType;
	}

	public Integer getPriceTypeID() {
		return priceTypeID;
	}

	public void setPriceTypeID(Integer priceTypeID) {
		this.priceTypeID = priceTypeID;
	}

	public String getPriceTypeName() {
		return priceTypeName;
	}

	public void setPriceTypeName(String priceTypeName) {
		this.priceTypeName = priceTypeName;
	}
	
}
