/*
 * Describes one line of an inventory: the product type by ID, name, barcode and code, the
 * quantity, the verified value and verifiedAuthorLogin. InventoryBasicDB builds these objects with
 * only inventoryID and verified filled in and uses them to count positions per inventory.
 */
package com.zenreno.granum.object.inventory.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

// ---------------------------------------------------------------------------------------------------
//	Entity section
// ---------------------------------------------------------------------------------------------------

public class InventoryPositionDomainLocal extends DomainBase {

	/**
	 * Kept out of JSON. On the server it ties a position to its inventory, as when
	 * loadPositionsCount matches positions to list rows.
	 */
	@JsonIgnore
	private Integer inventoryID;

	private Integer inventoryPositionID;
	private Integer productTypeID;
	private String productTypeName;
	private String productTypeBarcode;
	private String productTypeCode;
	/**
	 * BigDecimal keeps the quantity exact, without the rounding of floating point.
	 */
	private BigDecimal quantity;
	/**
	 * loadPositionsCount counts the value -1 as verified. Any other value, 0 included, is not
	 * counted.
	 */
	private Integer verified;
	private String verifiedAuthorLogin;

	public Integer getInventoryPositionID() {
		return inventoryPositionID;
	}

	public void setInventoryPositionID(Integer inventoryPositionID) {
		this.inventoryPositionID = inventoryPositionID;
	}

	public Integer getProductTypeID() {
		return productTypeID;
	}

	public void setProductTypeID(Integer productTypeID) {
		this.productTypeID = productTypeID;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getProductTypeBarcode() {
		return productTypeBarcode;
	}

	public void setProductTypeBarcode(String productTypeBarcode) {
		this.productTypeBarcode = productTypeBarcode;
	}

	public String getProductTypeCode() {
		return productTypeCode;
	}

	public void setProductTypeCode(String productTypeCode) {
		this.productTypeCode = productTypeCode;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public Integer getVerified() {
		return verified;
	}

	public void setVerified(Integer verified) {
		this.verified = verified;
	}

	public Integer getInventoryID() {
		return inventoryID;
	}

	public void setInventoryID(Integer inventoryID) {
		this.inventoryID = inventoryID;
	}

	public String getVerifiedAuthorLogin() {
		return verifiedAuthorLogin;
	}

	public void setVerifiedAuthorLogin(String verifiedAuthorLogin) {
		this.verifiedAuthorLogin = verifiedAuthorLogin;
	}
}
