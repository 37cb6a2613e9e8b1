/*
 * Holds one row of a product type list as a plain bean extending DomainBase: id, name, code,
 * barcode, status, unit name, position type and two quantities. Every field is a wrapper or a
 * String, so any of them may be null, and no logic ties the two quantities together.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;

import java.math.BigDecimal;

/**
 * Row of the product type list: quantities are sums over the stores the worker may see, and
 * positionType is ptStore, ptService or null.
 */
public class ProductTypeBasicDomain extends DomainBase {

	private Integer productTypeID;
	private String name;
	private String code;
	private String barcode;
	/**
	 * An Integer status code, null until set; no range is checked here.
	 */
	private Integer instanceStatus;
	private String unitName;
	private String positionType;
	/**
	 * quantity and quantityReal are set independently from outside, and nothing here keeps one at
	 * or below the other. BigDecimal keeps fractional amounts such as 2.5 exact.
	 */
	private BigDecimal quantity;
	private BigDecimal quantityReal;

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
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public Integer getInstanceStatus() {
		return instanceStatus;
	}
	public void setInstanceStatus(Integer instanceStatus) {
		this.instanceStatus = instanceStatus;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getPositionType() {
		return positionType;
	}
	public void setPositionType(String positionType) {
		this.positionType = positionType;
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
