/*
 * Holds one product-instance row produced by InstanceBaseRowMapper, with getters and setters per
 * column. The three date properties are written to JSON through CustomDateSerializer and left out
 * when null, and read through CustomDateDeserializer.
 */
package com.zenreno.granum.object.instance.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.Date;

public class InstanceBaseDomain extends DomainBase  {
	
	private Integer productInstanceID; //productInstance.ID
	private String serialNr; //productInstance.code
	/**
	 * Filled through getInt, so it is 0 when the column is NULL.
	 */
	private Integer productTypeID;//productInstance.productTypeID
	private String productTypeCode;// productType.Barcode
	/**
	 * Taken from the product type's instance column through getInt, so 0 when NULL.
	 */
	private Integer status; //productType.instance
	/**
	 * Short name of the company referenced by the product type's company_id; "" when NULL.
	 */
	private String manufacturerShortName; // company.ID, company.shortname
	/**
	 * Short name of the company referenced by the product type's deliverer_id; "" when NULL.
	 */
	private String localizationShortName; //company.ID, company.shortname
	/**
	 * Sum of the instance's stored quantities; the query gives 1 when there are no store rows, and
	 * the mapper turns NULL into 0.
	 */
	private BigDecimal quantity;
	/**
	 * Set to "" by the mapper when the column is NULL.
	 */
	private String note;
	private Date dateProduce; //productInstance.dateProduce
	private Date dateGuarantee; //productInstance.dateGuarantee
        /**
         * Earliest planned execution date of a qualifying workflow action; null when none exists.
         */
        private Date toDoDatePlanStart;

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
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public String getManufacturerShortName() {
		return manufacturerShortName;
	}
	
	public void setManufacturerShortName(String manufacturerShortName) {
		this.manufacturerShortName = manufacturerShortName;
	}
	
	public String getLocalizationShortName() {
		return localizationShortName;
	}
	
	public void setLocalizationShortName(String localizationShortName) {
		this.localizationShortName = localizationShortName;
	}

        
        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
        
        /**
         * NON_NULL inclusion drops the property from JSON output when the date is null instead of
         * writing null.
         */
        @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL, using = CustomDateSerializer.class)
	public Date getDateProduce() {
		return dateProduce;
	}
	
	/**
	 * Incoming JSON dates are parsed by CustomDateDeserializer, the counterpart of the serializer
	 * on the getter.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateProduce(Date dateProduce) {
		this.dateProduce = dateProduce;
	}
	
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL, using = CustomDateSerializer.class)
	public Date getDateGuarantee() {
		return dateGuarantee;
	}
	
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateGuarantee(Date dateGuarantee) {
		this.dateGuarantee = dateGuarantee;
	}

	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL, using = CustomDateSerializer.class)
    public Date getToDoDatePlanStart() {
        return toDoDatePlanStart;
    }

    
	@JsonDeserialize(using = CustomDateDeserializer.class)
    public void setToDoDatePlanStart(Date toDoDatePlanStart) {
        this.toDoDatePlanStart = toDoDatePlanStart;
    }

	
}
