/*
 * Holds one suggested stock placement as a plain bean on top of DomainBase: record IDs, the names
 * of each level of the place (socket, shelf, column, row, sector, area), a quantity, a direction,
 * an optional serial number and product instance, and an external marker. Jackson annotations
 * decide its JSON form: locationPositionID, direction and external never appear in it, while
 * serialNr and productInstanceID are written only when set.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;

public class LocationPositionSuggestionDomainLocal extends DomainBase {

	private Integer locationPositionSuggestionID;
	  
	/**
	 * JsonIgnore on the field makes Jackson drop the whole property, so it is neither written to
	 * nor read from JSON even though a getter and setter exist.
	 */
	@JsonIgnore
	private Integer locationPositionID;
	
	private Integer locationPlaceSocketID;
	
	private String locationPlaceSocketName;
	
	private String locationPlaceShelfName;
	
	private String locationPlaceColumnName;
	
	private String locationPlaceRowName;

	private String locationPlaceSectorName;
	
	private String locationPlaceAreaName;
	
	/**
	 * BigDecimal keeps the quantity as an exact decimal, so amounts such as 0.1 are not rounded as
	 * a double would be.
	 */
	private BigDecimal quantity;

	/**
	 * Left out of JSON in both directions, like locationPositionID; it can only be set from Java
	 * code.
	 */
	@JsonIgnore
	private Integer direction;
	
	/**
	 * With NON_NULL inclusion the serialNr key is left out of the JSON entirely when the value is
	 * null, instead of being written as null.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL) 
	private String serialNr;
	
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private Integer productInstanceID;	
	
	/**
	 * Also excluded from JSON; it is filled and read only in code.
	 */
	@JsonIgnore
	private Integer external;

	public Integer getLocationPositionSuggestionID() {
		return locationPositionSuggestionID;
	}

	public void setLocationPositionSuggestionID(Integer locationPositionSuggestionID) {
		this.locationPositionSuggestionID = locationPositionSuggestionID;
	}

	public Integer getLocationPositionID() {
		return locationPositionID;
	}

	public void setLocationPositionID(Integer locationPositionID) {
		this.locationPositionID = locationPositionID;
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

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public Integer getDirection() {
		return direction;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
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

	public void setProductInstanceID(Integer productInstanceID) {
		this.productInstanceID = productInstanceID;
	}

	public Integer getExternal() {
		return external;
	}

	public void setExternal(Integer external) {
		this.external = external;
	}
}
