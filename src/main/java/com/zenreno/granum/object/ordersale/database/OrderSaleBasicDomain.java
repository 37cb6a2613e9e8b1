/*
 * Carries one summary row of a sale order as filled by the OrderSaleBasicDB row mapper: id, action
 * date, delivery date, number, status name, net and gross values, company short name and currency.
 * The action date is written through setOrderSaleDateIn and read back through dateIn(). The date
 * accessors carry CustomDateSerializer for JSON output.
 */
package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class OrderSaleBasicDomain extends DomainBase {
	private Integer orderSaleID;
	/**
	 * Filled from action.date_op, with the time part kept because the mapper reads it as a
	 * timestamp.
	 */
	private Date dateIn;
	/**
	 * Filled with getDate, so only the date part of one position's delivery date is kept.
	 */
	private Date deliveryDate;
	private String nr;
	private String progressName;
	/**
	 * Although boxed, the mapper fills this with getDouble, so a NULL column arrives as 0.0.
	 */
	private Double netValue;
	private Double grossValue;
	private String companyShortName;
	private String currencyName;

	public Integer getOrderSaleID() {
		return orderSaleID;
	}
	public void setOrderSaleID(Integer orderSaleID) {
		this.orderSaleID = orderSaleID;
	}
	@JsonSerialize(using= CustomDateSerializer.class)
	public Date dateIn() {
		return dateIn;
	}
	@JsonSerialize(using= CustomDateSerializer.class)
	public void setOrderSaleDateIn(Date dateIn) {
		this.dateIn = dateIn;
	}
	@JsonSerialize(using= CustomDateSerializer.class)
	public Date getDeliveryDate() {
		return deliveryDate;
	}
	@JsonSerialize(using= CustomDateSerializer.class)
	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	public String getProgressName() {
		return progressName;
	}
	public void setProgressName(String progressName) {
		this.progressName = progressName;
	}
	public Double getNetValue() {
		return netValue;
	}
	public void setNetValue(Double netValue) {
		this.netValue = netValue;
	}
	public Double getGrossValue() {
		return grossValue;
	}
	public void setGrossValue(Double grossValue) {
		this.grossValue = grossValue;
	}
	public String getCompanyShortName() {
		return companyShortName;
	}
	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
	public String getCurrencyName() {
		return currencyName;
	}
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	
}
