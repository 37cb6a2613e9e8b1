package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.InputStream;

/**
 * One attachment of a product type. The stream holds the file content read from the large object
 * and is set only when the file itself is fetched; it never goes to JSON.
 */
public class ProductTypeAttachmentBasicDomainLocal extends DomainBase {

	private Integer productTypeAttachmentID;

	/**
	 * Ignored by Jackson both ways; a JSON body cannot set it.
	 */
	@JsonIgnore
	private Integer productTypeID;

	private String name;

	private String note;

	/**
	 * An open stream: it can be read only once, and whoever reads it has to close it. This class
	 * never closes it.
	 */
	@JsonIgnore
	private InputStream inputStream;

	public Integer getProductTypeAttachmentID() {
		return productTypeAttachmentID;
	}
	public void setProductTypeAttachmentID(Integer productTypeAttachmentID) {
		this.productTypeAttachmentID = productTypeAttachmentID;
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
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public InputStream getInputStream() {
		return inputStream;
	}
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
