/*
 * Holds one product instance under a location position: its instance ID, serial number and
 * quantity, plus position and product type IDs that never reach JSON. It consists of plain fields
 * with matching accessors, and LocationPositionDomainLocal keeps a list of these as its instance
 * field.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class LocationPositionInstanceDomainLocal extends DomainBase
{
	private Integer productInstanceID;
	
	private String serialNr;
	
	private BigDecimal quantity;
	
	/**
	 * The owning position's ID is hidden from JSON, so the client sees the link only through
	 * nesting in the position's instance list.
	 */
	@JsonIgnore
	private Integer locationPositionID;
	
	/**
	 * The product type ID is also hidden, since the enclosing position already serializes
	 * productTypeID; the two values are not checked against each other here.
	 */
	@JsonIgnore
	private Integer productTypeID;

	public LocationPositionInstanceDomainLocal()
	{
	}


	public Integer getProductInstanceID()
	{
		return productInstanceID;
	}


	public void setProductInstanceID(Integer productInstanceID)
	{
		this.productInstanceID = productInstanceID;
	}


	public String getSerialNr()
	{
		return serialNr;
	}


	public void setSerialNr(String serialNr)
	{
		this.serialNr = serialNr;
	}


	public BigDecimal getQuantity()
	{
		return quantity;
	}


	public void setQuantity(BigDecimal quantity)
	{
		this.quantity = quantity;
	}


	public Integer getLocationPositionID()
	{
		return locationPositionID;
	}


	public void setLocationPositionID(Integer locationPositionID)
	{
		this.locationPositionID = locationPositionID;
	}


	public Integer getProductTypeID()
	{
		return productTypeID;
	}


	public void setProductTypeID(Integer productTypeID)
	{
		this.productTypeID = productTypeID;
	}
	
	
	
}
