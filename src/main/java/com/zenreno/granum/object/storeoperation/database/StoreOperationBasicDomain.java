/*
 * Plain data holder for one store operation row, extending DomainBase and filled column by column
 * by the row mapper in StoreOperationBasicDB; it holds no logic beyond getters and setters.
 */
package com.zenreno.granum.object.storeoperation.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.Date;

public class StoreOperationBasicDomain extends DomainBase {
	
	/**
	 * Store document ID; the row mapper sets it to 0 when the row comes from an order without a
	 * store document.
	 */
	private Integer storeDocID; 
	private Integer storeDocPositionID;
	private Integer productTypeID; 
	private String productTypeCode; 
	private String productTypeName; 
	/**
	 * Store document number, or the order number when the row has no store document.
	 */
	private String storeDocNr; 
	/**
	 * Store document operation date, else the order's creation date, else a fixed fallback
	 * timestamp. dateIn likewise takes the document's draw-up date, then the quantity row's own
	 * date.
	 */
	private Date dateOperation; 
	private Date dateIn; 
	private BigDecimal delivery; 
	private BigDecimal netPrice;
	/**
	 * Taken from the quantity row's operation value, not computed from price and delivery.
	 */
	private BigDecimal netValue; 
	private String companyShortName; 
	private String productStoreName; 
	/**
	 * Action group of the store document's action, or of the order's action when the first is
	 * null.
	 */
	private String actionGroupName;
	public Integer getStoreDocID() {
		return storeDocID;
	}
	public void setStoreDocID(Integer storeDocID) {
		this.storeDocID = storeDocID;
	}
	public Integer getStoreDocPositionID() {
		return storeDocPositionID;
	}
	public void setStoreDocPositionID(Integer storeDocPositionID) {
		this.storeDocPositionID = storeDocPositionID;
	}
	public Integer getProductTypeID() {
		return productTypeID;
	}
	public void setProductTypeID(Integer productTypeID) {
		this.productTypeID = productTypeID;
	}
	public String getProductTypeCode() {
		return productTypeCode;
	}
	public void setProductTypeCode(String productTypeCode) {
		this.productTypeCode = productTypeCode;
	}
	public String getProductTypeName() {
		return productTypeName;
	}
	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}
	public String getStoreDocNr() {
		return storeDocNr;
	}
	public void setStoreDocNr(String storeDocNr) {
		this.storeDocNr = storeDocNr;
	}
	/**
	 * The getter and setter carry the custom date serializer and deserializer, so this date goes
	 * through them in JSON output and input instead of the default Date handling.
	 */
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDateOperation() {
		return dateOperation;
	}
	@JsonDeserialize(using=CustomDateDeserializer.class)
	public void setDateOperation(Date dateOperation) {
		this.dateOperation = dateOperation;
	}
	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getDateIn() {
		return dateIn;
	}
	@JsonDeserialize(using=CustomDateDeserializer.class)
	public void setDateIn(Date dateIn) {
		this.dateIn = dateIn;
	}
	public BigDecimal getDelivery() {
		return delivery;
	}
	public void setDelivery(BigDecimal delivery) {
		this.delivery = delivery;
	}
	public BigDecimal getNetPrice() {
		return netPrice;
	}
	public void setNetPrice(BigDecimal netPrice) {
		this.netPrice = netPrice;
	}
	public BigDecimal getNetValue() {
		return netValue;
	}
	public void setNetValue(BigDecimal netValue) {
		this.netValue = netValue;
	}
	public String getCompanyShortName() {
		return companyShortName;
	}
	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
	public String getProductStoreName() {
		return productStoreName;
	}
	public void setProductStoreName(String productStoreName) {
		this.productStoreName = productStoreName;
	}
	public String getActionGroupName() {
		return actionGroupName;
	}
	public void setActionGroupName(String actionGroupName) {
		this.actionGroupName = actionGroupName;
	} 
	

}
