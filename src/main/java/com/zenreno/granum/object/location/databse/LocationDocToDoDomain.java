/*
 * Holds one location document to-do row as filled by LocationDocToDoRowMapper, with one field per
 * selected column and plain getters and setters. Fields marked with JsonSerialize NON_NULL are
 * left out of Jackson output when null. The unmarked fields are written even when null, and some
 * of them hold 0 instead of null because the mapper reads them with getInt and no wasNull check.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;

public class LocationDocToDoDomain extends DomainBase {
            
        /**
         * Filled from location_document_id without a null check, so a missing value arrives as 0.
         * It is always present in JSON.
         */
        private Integer locationDocID;
        /**
         * Set to null by the mapper when the to-do row has no position, so the field is then
         * omitted from JSON.
         */
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)	
        private Integer locationPositionID;
        /**
         * Null when the row has no product type. In that case the mapper also leaves
         * productTypeBarcode null.
         */
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)	
        private Integer productTypeID;
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private String productTypeName;   
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private String productTypeCode;   
        /**
         * Three states reach JSON here: the barcode text; "" when the product type exists but has
         * no barcode2; or nothing at all when there is no product type.
         */
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private String productTypeBarcode;  
        /**
         * Copied from product_type.instance, with SQL NULL kept as null so the field is omitted.
         */
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private Integer instanceStatus;
        /**
         * Unlike the integer fields, this keeps SQL NULL as null because it is read with
         * getBigDecimal. It is still written to JSON when null.
         */
        private BigDecimal quantity;    
        /**
         * Comes through the action-client-department-company join chain, so it is null when any
         * link is missing, and it is serialized even then.
         */
        private String companyShortName;
        private String locationDocNr;
        /**
         * The store document number and id come from a LEFT JOIN on
         * location_document.store_document_id and are omitted from JSON when that link is absent.
         */
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private String storeDocNr;        
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private Integer storeDocID;       
        /**
         * Read with getInt and no wasNull check, so a to-do row without a socket carries 0 here.
         * The names below it are null in that case.
         */
        private Integer locationPlaceSocketID;
        private String locationPlaceSocketName;
        private String locationPlaceSocketBarcode; 
        /**
         * The shelf, column, row, sector and area names follow the socket's placement chain in
         * order, and each one is null once a link in that chain is missing.
         */
        private String locationPlaceShelfName;
        private String locationPlaceColumnName;
        private String locationPlaceRowName;
        private String locationPlaceSectorName;
        private String locationPlaceAreaName;
        /**
         * Taken from product_instance.code, so it is null and omitted when the row has no product
         * instance.
         */
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private String serialNr;
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private Integer productInstanceID;
        private Integer toDo;
        private Integer direction;
        private Integer external;
        private Integer locationPackage;
        /**
         * The package id and barcode are both null and omitted from JSON when the row has no
         * location_package.
         */
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private Integer locationPackageID;
        @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
        private String locationPackageBarcode;        

        /**
         * Only calls the DomainBase constructor. All fields start as null until the mapper or a
         * caller sets them.
         */
        public LocationDocToDoDomain()
        {
            super();	
        }    

        public Integer getLocationDocID() {
            return locationDocID;
        }

        public void setLocationDocID(Integer locationDocID) {
            this.locationDocID = locationDocID;
        }

        public Integer getLocationPositionID() {
            return locationPositionID;
        }

        public void setLocationPositionID(Integer locationPositionID) {
            this.locationPositionID = locationPositionID;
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

        public String getProductTypeCode() {
            return productTypeCode;
        }

        public void setProductTypeCode(String productTypeCode) {
            this.productTypeCode = productTypeCode;
        }

        public String getProductTypeBarcode() {
            return productTypeBarcode;
        }

        public void setProductTypeBarcode(String productTypeBarcode) {
            this.productTypeBarcode = productTypeBarcode;
        }

        public Integer getInstanceStatus() {
            return instanceStatus;
        }

        /**
         * Passing null makes the field disappear from JSON output because of its NON_NULL setting.
         */
        public void setInstanceStatus(Integer instanceStatus) {
            this.instanceStatus = instanceStatus;
        }

        
        public BigDecimal getQuantity() {
            return quantity;
        }

        /**
         * Accepts null, which is serialized as a JSON null because the field has no NON_NULL
         * setting.
         */
        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public String getCompanyShortName() {
            return companyShortName;
        }

        public void setCompanyShortName(String companyShortName) {
            this.companyShortName = companyShortName;
        }

        public String getLocationDocNr() {
            return locationDocNr;
        }

        public void setLocationDocNr(String locationDocNr) {
            this.locationDocNr = locationDocNr;
        }

        public String getStoreDocNr() {
            return storeDocNr;
        }

        public void setStoreDocNr(String storeDocNr) {
            this.storeDocNr = storeDocNr;
        }

        public Integer getStoreDocID() {
            return storeDocID;
        }

        public void setStoreDocID(Integer storeDocID) {
            this.storeDocID = storeDocID;
        }

        public Integer getLocationPlaceSocketID() {
            return locationPlaceSocketID;
        }

        public void setLocationPlaceSocketID(Integer locationPlaceSocketID) {
            this.locationPlaceSocketID = locationPlaceSocketID;
        }

        public String getLocationPlaceSocketName() {
            return locationPlaceSocketName;
        }

        public void setLocationPlaceSocketName(String locationPlaceSocketName) {
            this.locationPlaceSocketName = locationPlaceSocketName;
        }

        public String getLocationPlaceSocketBarcode() {
            return locationPlaceSocketBarcode;
        }

        public void setLocationPlaceSocketBarcode(String locationPlaceSocketBarcode) {
            this.locationPlaceSocketBarcode = locationPlaceSocketBarcode;
        }

        public String getLocationPlaceShelfName() {
            return locationPlaceShelfName;
        }

        public void setLocationPlaceShelfName(String locationPlaceShelfName) {
            this.locationPlaceShelfName = locationPlaceShelfName;
        }

        public String getLocationPlaceColumnName() {
            return locationPlaceColumnName;
        }

        public void setLocationPlaceColumnName(String locationPlaceColumnName) {
            this.locationPlaceColumnName = locationPlaceColumnName;
        }

        public String getLocationPlaceRowName() {
            return locationPlaceRowName;
        }

        public void setLocationPlaceRowName(String locationPlaceRowName) {
            this.locationPlaceRowName = locationPlaceRowName;
        }

        public String getLocationPlaceSectorName() {
            return locationPlaceSectorName;
        }

        public void setLocationPlaceSectorName(String locationPlaceSectorName) {
            this.locationPlaceSectorName = locationPlaceSectorName;
        }

        public String getLocationPlaceAreaName() {
            return locationPlaceAreaName;
        }

        public void setLocationPlaceAreaName(String locationPlaceAreaName) {
            this.locationPlaceAreaName = locationPlaceAreaName;
        }

        public String getSerialNr() {
            return serialNr;
        }

        public void setSerialNr(String serialNr) {
            this.serialNr = serialNr;
        }

        public Integer getProductInstanceID() {
            return productInstanceID;
        }

        /**
         * The mapper passes null here when product_instance_id is NULL, which keeps an absent
         * instance distinct from an id of 0.
         */
        public void setProductInstanceID(Integer productInstanceID) {
            this.productInstanceID = productInstanceID;
        }

        public Integer getToDo() {
            return toDo;
        }

        public void setToDo(Integer toDo) {
            this.toDo = toDo;
        }

        public Integer getDirection() {
            return direction;
        }

        public void setDirection(Integer direction) {
            this.direction = direction;
        }

        public Integer getExternal() {
            return external;
        }

        public void setExternal(Integer external) {
            this.external = external;
        }

        public Integer getLocationPackage() {
            return locationPackage;
        }

        public void setLocationPackage(Integer locationPackage) {
            this.locationPackage = locationPackage;
        }

        public Integer getLocationPackageID() {
            return locationPackageID;
        }

        /**
         * The mapper passes null here when no package is linked, and the NON_NULL setting then
         * drops the field from JSON.
         */
        public void setLocationPackageID(Integer locationPackageID) {
            this.locationPackageID = locationPackageID;
        }

        public String getLocationPackageBarcode() {
            return locationPackageBarcode;
        }

        public void setLocationPackageBarcode(String locationPackageBarcode) {
            this.locationPackageBarcode = locationPackageBarcode;
        }
}
