/*
 * Flat list row for a location document, filled by LocationDocBasicDB's row mapper with one field
 * per selected column. Related records appear only as display names, not as nested objects.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.Date;

public class LocationDocBasicDomain extends DomainBase {
	/**
	 * Filled from location_document.id, and usable as a sort key under the same name.
	 */
	private Integer locationDocID;
	private String ProductStoreName;
	private String CompanyShortName;
	private String ActionGroupName;
	private String locationDocTypeName;
	private String nr;
	private String documentBaseNr;
	/**
	 * Holds the date of the linked action (action.date_op), not a column of location_document
	 * itself.
	 */
	private Date dateIn;
	private String progressName;
	/**
	 * Copied from product_store.location_doc_change. The mapper stores 0 when there is no store or
	 * the value is NULL.
	 */
	private Integer allowChange;
	
	public Integer getLocationDocID() {
		return locationDocID;
	}
	public void setLocationDocID(Integer locationDocID) {
		this.locationDocID = locationDocID;
	}
	public String getProductStoreName() {
		return ProductStoreName;
	}
	public void setProductStoreName(String productStoreName) {
		ProductStoreName = productStoreName;
	}
	public String getCompanyShortName() {
		return CompanyShortName;
	}
	public void setCompanyShortName(String companyShortName) {
		CompanyShortName = companyShortName;
	}
	public String getActionGroupName() {
		return ActionGroupName;
	}
	public void setActionGroupName(String actionGroupName) {
		ActionGroupName = actionGroupName;
	}
	public String getLocationDocTypeName() {
		return locationDocTypeName;
	}
	public void setLocationDocTypeName(String locationDocTypeName) {
		this.locationDocTypeName = locationDocTypeName;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	public String getDocumentBaseNr() {
		return documentBaseNr;
	}
	public void setDocumentBaseNr(String documentBaseNr) {
		this.documentBaseNr = documentBaseNr;
	}
	public Date getDateIn() {
		return dateIn;
	}
	public void setDateIn(Date dateIn) {
		this.dateIn = dateIn;
	}
	public String getProgressName() {
		return progressName;
	}
	public void setProgressName(String progressName) {
		this.progressName = progressName;
	}
	public Integer getAllowChange() {
		return allowChange;
	}
	public void setAllowChange(Integer allowChange) {
		this.allowChange = allowChange;
	}

	
}
