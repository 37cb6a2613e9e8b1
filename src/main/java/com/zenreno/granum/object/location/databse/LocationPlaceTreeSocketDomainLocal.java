/*
 * Holds one socket, the lowest node of the place tree: its ID, name, barcode, active, placeType
 * and utilization values, an optional package object, and an optional list of product type
 * entries. A shelf's socket list holds these nodes. It consists of plain fields with accessors and
 * no logic.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.LocationPackageDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

public class LocationPlaceTreeSocketDomainLocal extends DomainBase
{
	private Integer locationPlaceSocketID;

	/**
	 * The parent shelf ID is hidden from JSON, as each tree level does with its parent ID.
	 */
	@JsonIgnore
	private Integer locationPlaceShelfID;

	private String name;

	/**
	 * The barcode is serialized like the name; LocationPlaceDomainLocal carries the same kind of
	 * value as locationPlaceSocketBarcode in its flat form.
	 */
	private String barcode;

	private Integer active;

	private Integer placeType;

	/**
	 * utilization is a plain Integer with no range check here, so any value or null is stored.
	 */
	private Integer utilization;

	/**
	 * With NON_NULL, the locationPackage key appears in the JSON only when a package object is
	 * set.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private LocationPackageDictDomain locationPackage;

	/**
	 * The productType key is omitted when the list is null, but an empty list is not null and is
	 * still written.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private List<LocationPlaceTreeProductTypeDomainLocal> productType;

	public LocationPlaceTreeSocketDomainLocal()
	{
	}

	public Integer getLocationPlaceSocketID()
	{
		return locationPlaceSocketID;
	}

	public void setLocationPlaceSocketID(Integer locationPlaceSocketID)
	{
		this.locationPlaceSocketID = locationPlaceSocketID;
	}

	public Integer getLocationPlaceShelfID()
	{
		return locationPlaceShelfID;
	}

	public void setLocationPlaceShelfID(Integer locationPlaceShelfID)
	{
		this.locationPlaceShelfID = locationPlaceShelfID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getBarcode()
	{
		return barcode;
	}

	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
	}

	public Integer getActive()
	{
		return active;
	}

	public void setActive(Integer active)
	{
		this.active = active;
	}

	public Integer getPlaceType()
	{
		return placeType;
	}

	public void setPlaceType(Integer placeType)
	{
		this.placeType = placeType;
	}

	public Integer getUtilization()
	{
		return utilization;
	}

	public void setUtilization(Integer utilization)
	{
		this.utilization = utilization;
	}

	public LocationPackageDictDomain getLocationPackage()
	{
		return locationPackage;
	}

	public void setLocationPackage(LocationPackageDictDomain locationPackage)
	{
		this.locationPackage = locationPackage;
	}

	public List<LocationPlaceTreeProductTypeDomainLocal> getProductType()
	{
		return productType;
	}

	public void setProductType(List<LocationPlaceTreeProductTypeDomainLocal> productType)
	{
		this.productType = productType;
	}

}
