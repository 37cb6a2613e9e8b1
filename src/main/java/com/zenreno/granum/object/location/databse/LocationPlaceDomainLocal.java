/*
 * Holds one flat place record: a socket's ID and barcode, the names of its socket, shelf, column,
 * row, sector and area, a quantity, an optional serial number and product instance, and package
 * details. There is no logic, only fields with matching getters and setters, filled one by one
 * after the empty constructor. Jackson annotations shape the JSON: five fields never reach it, and
 * two are left out when null. LocationPositionDomainLocal keeps lists of these records for its
 * from, to, out and in places.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;

public class LocationPlaceDomainLocal extends DomainBase
{
	@JsonIgnore
	private Integer locationQuantityID;

	private Integer locationPlaceID;

	/**
	 * Hidden like locationQuantityID, while LocationPositionDomainLocal serializes its own
	 * locationPositionID openly.
	 */
	@JsonIgnore
	private Integer locationPositionID;

	/**
	 * This ID, the barcode and the five names below describe the place flatly, from socket up to
	 * area, rather than through the nested tree classes.
	 */
	private Integer locationPlaceSocketID;

	private String locationPlaceSocketBarcode;

	private String locationPlaceSocketName;

	private String locationPlaceShelfName;

	private String locationPlaceColumnName;

	private String locationPlaceRowName;

	private String locationPlaceSectorName;

	private String locationPlaceAreaName;

	/**
	 * BigDecimal keeps the amount exact; it stays null until set, so arithmetic on it needs a null
	 * check first.
	 */
	private BigDecimal quantity;

	/**
	 * NON_NULL inclusion omits the serialNr key from the JSON when it is null; productInstanceID
	 * below follows the same rule.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private String serialNr;

	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private Integer productInstanceID;

	/**
	 * direction and external are Integer codes hidden from JSON in both directions; nothing here
	 * checks their values, so any Integer or null is stored.
	 */
	@JsonIgnore
	private Integer direction;

	@JsonIgnore
	private Integer external;

	private Integer locationPackageID;

	private String locationPackageBarcode;

	private String productPackageName;

	@JsonIgnore
	private Integer productPackageID;

	/**
	 * This is a separate Integer from locationPackageID, and neither setter touches the other
	 * field, so the two can differ unless callers set both.
	 */
	private Integer locationPackage;

	public LocationPlaceDomainLocal()
	{
	}

	public Integer getLocationQuantityID()
	{
		return locationQuantityID;
	}

	public void setLocationQuantityID(Integer locationQuantityID)
	{
		this.locationQuantityID = locationQuantityID;
	}

	public Integer getLocationPlaceID()
	{
		return locationPlaceID;
	}

	public void setLocationPlaceID(Integer locationPlaceID)
	{
		this.locationPlaceID = locationPlaceID;
	}

	public Integer getLocationPlaceSocketID()
	{
		return locationPlaceSocketID;
	}

	public void setLocationPlaceSocketID(Integer locationPlaceSocketID)
	{
		this.locationPlaceSocketID = locationPlaceSocketID;
	}

	public String getLocationPlaceSocketBarcode()
	{
		return locationPlaceSocketBarcode;
	}

	public void setLocationPlaceSocketBarcode(String locationPlaceSocketBarcode)
	{
		this.locationPlaceSocketBarcode = locationPlaceSocketBarcode;
	}

	public String getLocationPlaceSocketName()
	{
		return locationPlaceSocketName;
	}

	public void setLocationPlaceSocketName(String locationPlaceSocketName)
	{
		this.locationPlaceSocketName = locationPlaceSocketName;
	}

	public String getLocationPlaceShelfName()
	{
		return locationPlaceShelfName;
	}

	public void setLocationPlaceShelfName(String locationPlaceShelfName)
	{
		this.locationPlaceShelfName = locationPlaceShelfName;
	}

	public String getLocationPlaceColumnName()
	{
		return locationPlaceColumnName;
	}

	public void setLocationPlaceColumnName(String locationPlaceColumnName)
	{
		this.locationPlaceColumnName = locationPlaceColumnName;
	}

	public String getLocationPlaceRowName()
	{
		return locationPlaceRowName;
	}

	public void setLocationPlaceRowName(String locationPlaceRowName)
	{
		this.locationPlaceRowName = locationPlaceRowName;
	}

	public String getLocationPlaceSectorName()
	{
		return locationPlaceSectorName;
	}

	public void setLocationPlaceSectorName(String locationPlaceSectorName)
	{
		this.locationPlaceSectorName = locationPlaceSectorName;
	}

	public String getLocationPlaceAreaName()
	{
		return locationPlaceAreaName;
	}

	public void setLocationPlaceAreaName(String locationPlaceAreaName)
	{
		this.locationPlaceAreaName = locationPlaceAreaName;
	}

	public BigDecimal getQuantity()
	{
		return quantity;
	}

	public void setQuantity(BigDecimal quantity)
	{
		this.quantity = quantity;
	}

	public String getSerialNr()
	{
		return serialNr;
	}

	public void setSerialNr(String serialNr)
	{
		this.serialNr = serialNr;
	}

	public Integer getProductInstanceID()
	{
		return productInstanceID;
	}

	public void setProductInstanceID(Integer productInstanceID)
	{
		this.productInstanceID = productInstanceID;
	}

	public Integer getDirection()
	{
		return direction;
	}

	public void setDirection(Integer direction)
	{
		this.direction = direction;
	}

	public Integer getLocationPositionID()
	{
		return locationPositionID;
	}

	public void setLocationPositionID(Integer locationPositionID)
	{
		this.locationPositionID = locationPositionID;
	}

	public Integer getExternal()
	{
		return external;
	}

	public void setExternal(Integer external)
	{
		this.external = external;
	}

	public Integer getLocationPackageID()
	{
		return locationPackageID;
	}

	public void setLocationPackageID(Integer locationPackageID)
	{
		this.locationPackageID = locationPackageID;
	}

	public String getLocationPackageBarcode()
	{
		return locationPackageBarcode;
	}

	public void setLocationPackageBarcode(String locationPackageBarcode)
	{
		this.locationPackageBarcode = locationPackageBarcode;
	}

	public String getProductPackageName()
	{
		return productPackageName;
	}

	public void setProductPackageName(String productPackageName)
	{
		this.productPackageName = productPackageName;
	}

	public Integer getProductPackageID()
	{
		return productPackageID;
	}

	public void setProductPackageID(Integer productPackageID)
	{
		this.productPackageID = productPackageID;
	}

	/**
	 * Returns this plain Integer, not the LocationPackageDictDomain object that
	 * LocationPlaceTreeSocketDomainLocal keeps under the same name.
	 */
	public Integer getLocationPackage()
	{
		return locationPackage;
	}

	public void setLocationPackage(Integer locationPackage)
	{
		this.locationPackage = locationPackage;
	}

}
