/*
 * Plain holder for the complained-about product, with each field next to its accessors.
 * productClass says which kind of product this is. saleDate goes through the project's custom
 * Jackson date serializer when the object is written to JSON and through the matching deserializer
 * when it is read back.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

/**
 * The complained-about product of a notification: a product type of the store (service,
 * instance with serial number, product) or an external product known only by name.
 */
public class ComplainProductDomainLocal {

	/**
	 * The class enforces nothing: productTypeID, serialNr, productName and producer may be set
	 * whatever productClass holds.
	 */
	public enum ProductClass {
		pcService, pcInstance, pcProduct, pcProductExternal
	};

	private ProductClass productClass;
		public ProductClass getProductClass() {
			return productClass;
		}
		public void setProductClass(ProductClass productClass) {
			this.productClass = productClass;
		}
	private String productName;
		public String getProductName() {
			return productName;
		}
		public void setProductName(String productName) {
			this.productName = productName;
		}
	private Integer productTypeID;
		public Integer getProductTypeID() {
			return productTypeID;
		}
		public void setProductTypeID(Integer productTypeID) {
			this.productTypeID = productTypeID;
		}
	private String serialNr;
		public String getSerialNr() {
			return serialNr;
		}
		public void setSerialNr(String serialNr) {
			this.serialNr = serialNr;
		}
	/**
	 * A company dictionary entry, null until set.
	 */
	private CompanyDictDomain producer;
		public CompanyDictDomain getProducer() {
			return producer;
		}
		public void setProducer(CompanyDictDomain producer) {
			this.producer = producer;
		}
	private Date saleDate;
		/**
		 * The annotations sit on the getter and setter, so Jackson applies CustomDateSerializer
		 * when writing saleDate and CustomDateDeserializer when reading it. The date format is
		 * defined in those classes.
		 */
		@JsonSerialize(using=CustomDateSerializer.class)
		public Date getSaleDate() {
			return saleDate;
		}
		@JsonDeserialize(using=CustomDateDeserializer.class)
		public void setSaleDate(Date saleDate) {
			this.saleDate = saleDate;
		}
}
