/*
 * Holds one row of the inventory list as InventoryBasicDB reads it. The fields up to
 * productStoreID come straight from query columns. The two counts are filled afterwards by
 * counting positions, and dateInventory goes to JSON through CustomDateSerializer.
 */
package com.zenreno.granum.object.inventory.database;

import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class InventoryBasicDomain extends DomainBase {

	private Integer inventoryID;
	private Integer closeInventory;
	private String responsibleLogin;
	private Date dateInventory;
	private String productStoreName;
	private Integer productStoreID;
	/**
	 * Set to 0 by the row mapper, then raised by one for each position whose inventory_id matches
	 * inventoryID.
	 */
	private Integer positionCount;
	/**
	 * Counts only the positions whose verified value is -1, so it never exceeds positionCount.
	 */
	private Integer positionVerifiedCount;

	public Integer getInventoryID() {
		return inventoryID;
	}
	public void setInventoryID(Integer inventoryID) {
		this.inventoryID = inventoryID;
	}
	public Integer getCloseInventory() {
		return closeInventory;
	}
	public void setCloseInventory(Integer closeInventory) {
		this.closeInventory = closeInventory;
	}
	public String getResponsibleLogin() {
		return responsibleLogin;
	}
	public void setResponsibleLogin(String responsibleLogin) {
		this.responsibleLogin = responsibleLogin;
	}
	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateInventory() {
		return dateInventory;
	}

	@JsonSerialize(using = CustomDateSerializer.class)
	public void setDateInventory(Date dateInventory) {
		this.dateInventory = dateInventory;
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
	public Integer getPositionCount() {
		return positionCount;
	}
	public void setPositionCount(Integer positionCount) {
		this.positionCount = positionCount;
	}
	public Integer getPositionVerifiedCount() {
		return positionVerifiedCount;
	}
	public void setPositionVerifiedCount(Integer positionVerifiedCount) {
		this.positionVerifiedCount = positionVerifiedCount;
	}

}
