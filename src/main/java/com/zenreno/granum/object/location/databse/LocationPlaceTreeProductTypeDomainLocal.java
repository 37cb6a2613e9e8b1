package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.List;

/**
 * A product type stored in a socket of the place tree, with its quantity and instances.
 */
public class LocationPlaceTreeProductTypeDomainLocal extends DomainBase
{
	private Integer productTypeID;

	/**
	 * Not serialized; it joins the product type to its instances on the server side.
	 */
	@JsonIgnore
	private Integer locationQuantityID;

	/**
	 * Parent socket key, hidden because the product type is nested under its socket in JSON.
	 */
	@JsonIgnore
	private Integer locationPlaceSocketID;

	private String name;

	private String code;

	private String barcode;

	/**
	 * quantity is not recomputed from the instance list, so keeping the two consistent is up to
	 * whoever sets them. Compare it with compareTo, since BigDecimal equals counts scale.
	 */
	private BigDecimal quantity;

	private Integer instanceStatus;

	private List<LocationPlaceTreeProductTypeInstanceDomainLocal> instance;

	/**
	 * The no-argument constructor is needed for reflective creation, as Jackson does. Keep it if
	 * other constructors are added.
	 */
	public LocationPlaceTreeProductTypeDomainLocal()
	{
	}

	public Integer getProductTypeID()
	{
		return productTypeID;
	}

	public void setProductTypeID(Integer productTypeID)
	{
		this.productTypeID = productTypeID;
	}

	public Integer getLocationQuantityID()
	{
		return locationQuantityID;
	}

	public void setLocationQuantityID(Integer locationQuantityID)
	{
		this.locationQuantityID = locationQuantityID;
	}

	public Integer getLocationPlaceSocketID()
	{
		return locationPlaceSocketID;
	}

	public void setLocationPlaceSocketID(Integer locationPlaceSocketID)
	{
		this.locationPlaceSocketID = locationPlaceSocketID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getBarcode()
	{
		return barcode;
	}

	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
	}

	public BigDecimal getQuantity()
	{
		return quantity;
	}

	public void setQuantity(BigDecimal quantity)
	{
		this.quantity = quantity;
	}

	public Integer getInstanceStatus()
	{
		return instanceStatus;
	}

	public void setInstanceStatus(Integer instanceStatus)
	{
		this.instanceStatus = instanceStatus;
	}

	public List<LocationPlaceTreeProductTypeInstanceDomainLocal> getInstance()
	{
		return instance;
	}

	public void setInstance(List<LocationPlaceTreeProductTypeInstanceDomainLocal> instance)
	{
		this.instance = instance;
	}

}
