/*
 * Describes one material or service position used while realizing a complaint, as exchanged in
 * JSON. It carries product and store identifiers with their display names, a quantity, the author
 * as a flat id and login, and a service-progress id, name and status. Its start and stop times use
 * timestamp converters and are dropped from the output when null. The owning complain id is kept
 * out of JSON.
 */
package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CustomTimestampDeserializer;
import com.zenreno.granum.core.CustomTimestampSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.Date;

public class ComplainStepRealizationMaterialUsed extends DomainBase {

	/**
	 * Ignored by Jackson. The complaint link has to be set in server code and is not visible to
	 * the client.
	 */
	@JsonIgnore
	private Integer complainID;
		public Integer getComplainID() {
			return complainID;
		}
		public void setComplainID(Integer complainID) {
			this.complainID = complainID;
		}
	private Integer serviceProductPositionID;
		public Integer getServiceProductPositionID() {
			return serviceProductPositionID;
		}
		public void setServiceProductPositionID(Integer serviceProductPositionID) {
			this.serviceProductPositionID = serviceProductPositionID;
		}
	private Integer productTypeID;
		public Integer getProductTypeID() {
			return productTypeID;
		}
		public void setProductTypeID(Integer productTypeID) {
			this.productTypeID = productTypeID;
		}
	private String name;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	private String code;
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
	/**
	 * BigDecimal keeps fractional quantities exact, for example 1.25 units.
	 */
	private BigDecimal quantity;
		public BigDecimal getQuantity() {
			return quantity;
		}
		public void setQuantity(BigDecimal quantity) {
			this.quantity = quantity;
		}
	/**
	 * The store is kept both as an id and as a name. The two are independent fields, and nothing
	 * here keeps them consistent.
	 */
	private Integer productStoreID;
		public Integer getProductStoreID() {
			return productStoreID;
		}
		public void setProductStoreID(Integer productStoreID) {
			this.productStoreID = productStoreID;
		}
	private String productStoreName;
		public String getProductStoreName() {
			return productStoreName;
		}
		public void setProductStoreName(String productStoreName) {
			this.productStoreName = productStoreName;
		}
	/**
	 * The author is stored flat as id and login, unlike the step classes, which use a
	 * WorkerDictDomain object.
	 */
	private Integer authorID;
		public Integer getAuthorID() {
			return authorID;
		}
		public void setAuthorID(Integer authorID) {
			this.authorID = authorID;
		}
	private String authorLogin;
		public String getAuthorLogin() {
			return authorLogin;
		}
		public void setAuthorLogin(String authorLogin) {
			this.authorLogin = authorLogin;
		}	
	/**
	 * With NON_NULL, a null dateStart is left out of the JSON entirely rather than written as
	 * null.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Date dateStart;
		/**
		 * Uses the timestamp serializer, not the date one used by the step classes, so the format
		 * here comes from CustomTimestampSerializer.
		 */
		@JsonSerialize(using=CustomTimestampSerializer.class)
		public Date getDateStart() {
			return dateStart;
		}
		@JsonDeserialize(using=CustomTimestampDeserializer.class)
		public void setDateStart(Date dateStart) {
			this.dateStart = dateStart;
		}
	/**
	 * Same rule as dateStart: a null stop time is omitted from the output.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Date dateStop;
		@JsonSerialize(using=CustomTimestampSerializer.class)
		public Date getDateStop() {
			return dateStop;
		}
		@JsonDeserialize(using=CustomTimestampDeserializer.class)
		public void setDateStop(Date dateStop) {
			this.dateStop = dateStop;
		}
	/**
	 * Progress is described by an id, a name and an integer status, all set independently.
	 */
	private Integer serviceProgressID;
		public Integer getServiceProgressID() {
			return serviceProgressID;
		}
		public void setServiceProgressID(Integer serviceProgressID) {
			this.serviceProgressID = serviceProgressID;
		}
	private String serviceProgressName;
		public String getServiceProgressName() {
			return serviceProgressName;
		}
		public void setServiceProgressName(String serviceProgressName) {
			this.serviceProgressName = serviceProgressName;
		}
	/**
	 * A nullable Integer, so a missing status stays null rather than becoming 0.
	 */
	private Integer serviceProgressStatus;
		public Integer getServiceProgressStatus() {
			return serviceProgressStatus;
		}
		public void setServiceProgressStatus(Integer serviceProgressStatus) {
			this.serviceProgressStatus = serviceProgressStatus;
		}
	private String unitName;
		public String getUnitName() {
			return unitName;
		}
		public void setUnitName(String unitName) {
			this.unitName = unitName;
		}
	private String positionType;
		public String getPositionType() {
			return positionType;
		}
		public void setPositionType(String positionType) {
			this.positionType = positionType;
		}

	
}
