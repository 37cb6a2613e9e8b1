/*
 * Bean carrying one location package entry for dictionary lists: its id, barcode, product package
 * name and status, with a getter and setter per field and everything else inherited from
 * DomainBase.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

public class LocationPackageDictDomain extends DomainBase {
	
	/**
	 * Wrapper types let a missing id or status stay null instead of becoming 0.
	 */
	private Integer locationPackageID;
	private String barcode;
	private String productPackageName;
	private Integer productPackageStatus;
	
	
	public Integer getLocationPackageID() {
		return locationPackageID;
	}


	public void setLocationPackageID(Integer locationPackageID) {
		this.locationPackageID = locationPackageID;
	}


	public String getBarcode() {
		return barcode;
	}


	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}


	public String getProductPackageName() {
		return productPackageName;
	}


	public void setProductPackageName(String productPackageName) {
		this.productPackageName = productPackageName;
	}


	public Integer getProductPackageStatus() {
		return productPackageStatus;
	}


	public void setProductPackageStatus(Integer productPackageStatus) {
		this.productPackageStatus = productPackageStatus;
	}


}
