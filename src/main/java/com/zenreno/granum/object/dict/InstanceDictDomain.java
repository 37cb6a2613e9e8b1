/*
 * Holds one product instance row for dictionary lists: the instance id, its serial number, its
 * product type id and that type's code, filled by InstanceDictDB's row mapper from
 * product_instance.code and product_type.barcode.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

public class InstanceDictDomain extends DomainBase {
	
	private Integer productInstanceID;
	private String serialNr;
	private Integer productTypeID;
	/**
	 * Null when the instance has no matching product type, because of the LEFT JOIN in
	 * InstanceDictDB.
	 */
	private String productTypeCode;
	
	
	public Integer getProductInstanceID() {
		return productInstanceID;
	}


	public void setProductInstanceID(Integer productInstanceID) {
		this.productInstanceID = productInstanceID;
	}


	public String getSerialNr() {
		return serialNr;
	}


	public void setSerialNr(String serialNr) {
		this.serialNr = serialNr;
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


}
