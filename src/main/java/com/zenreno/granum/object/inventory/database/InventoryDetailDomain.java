/*
 * Carries the full view of one inventory: its date, the store and responsible worker as dictionary
 * objects, closeInventory, associated documents and positions. dateInventory goes through
 * CustomDateSerializer on output and CustomDateDeserializer on input, so JSON in both directions
 * uses the formats of those classes.
 */
package com.zenreno.granum.object.inventory.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.List;

public class InventoryDetailDomain extends DomainBase {

	private Integer inventoryID;
	private Date dateInventory;
	/**
	 * Each AssociatedDocDomainLocal hides its inventoryID from JSON, so in JSON a document is
	 * linked to this inventory only by being nested in this list.
	 */
	private List<AssociatedDocDomainLocal> associatedDoc;
	/**
	 * Left out of JSON in both directions, so only Java code can set or read it.
	 */
	@JsonIgnore
	private Boolean isDocs;
	private ProductStoreDictDomain store;
	private Integer closeInventory;
	private WorkerDictDomain responsible;
	/**
	 * Positions hide their inventoryID the same way, so in JSON they belong to this inventory only
	 * through this list.
	 */
	private List<InventoryPositionDomainLocal> position;

	public Integer getInventoryID() {
		return inventoryID;
	}
	public void setInventoryID(Integer inventoryID) {
		this.inventoryID = inventoryID;
	}

	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateInventory() {
		return dateInventory;
	}

	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateInventory(Date dateInventory) {
		this.dateInventory = dateInventory;
	}

	public List<AssociatedDocDomainLocal> getAssociatedDoc() {
		return associatedDoc;
	}

	public void setAssociatedDoc(List<AssociatedDocDomainLocal> associatedDoc) {
		this.associatedDoc = associatedDoc;
	}

	public Boolean getIsDocs() {
		return isDocs;
	}

	public void setIsDocs(Boolean isDocs) {
		this.isDocs = isDocs;
	}

	public ProductStoreDictDomain getStore() {
		return store;
	}
	public void setStore(ProductStoreDictDomain store) {
		this.store = store;
	}
	public Integer getCloseInventory() {
		return closeInventory;
	}
	public void setCloseInventory(Integer closeInventory) {
		this.closeInventory = closeInventory;
	}
	public WorkerDictDomain getResponsible() {
		return responsible;
	}
	public void setResponsible(WorkerDictDomain responsible) {
		this.responsible = responsible;
	}
	public List<InventoryPositionDomainLocal> getPosition() {
		return position;
	}
	public void setPosition(List<InventoryPositionDomainLocal> position) {
		this.position = position;
	}

}
