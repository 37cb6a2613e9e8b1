/*
 * Holds one product instance at a place: its instance ID, serial number and quantity, plus a
 * location quantity ID that stays on the Java side. It consists of plain fields with matching
 * accessors, filled after the empty constructor.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class LocationPlaceTreeProductTypeInstanceDomainLocal extends DomainBase
{
	private Integer productInstanceID;

	@JsonIgnore
	private Integer locationQuantityID;

	private String serialNr;

	private BigDecimal quantity;

	public LocationPlaceTreeProductTypeInstanceDomainLocal()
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

	public Integer getLocationQuantityID()
	{
		return locationQuantityID;
	}

	public void setLocationQuantityID(Integer locationQuantityID)
	{
		this.locationQuantityID = locationQuantityID;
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

}
