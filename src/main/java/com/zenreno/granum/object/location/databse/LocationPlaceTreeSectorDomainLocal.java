/*
 * Holds one sector node of the place tree: its ID, name, active and placeType codes, and the row
 * nodes below it. Nesting continues down through column, shelf and socket, each level holding a
 * list of the next.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class LocationPlaceTreeSectorDomainLocal extends DomainBase
{
	private Integer locationPlaceSectorID;

	/**
	 * The area ID is hidden from JSON in both directions, so a client reading the sector cannot
	 * tell which area it belongs to from this object.
	 */
	@JsonIgnore
	private Integer locationPlaceAreaID;

	private String name;

	private Integer active;

	private Integer placeType;

	/**
	 * The same list reference goes in and comes out, and it stays null until set.
	 */
	private List<LocationPlaceTreeRowDomainLocal> row;

	public LocationPlaceTreeSectorDomainLocal()
	{
	}

	public Integer getLocationPlaceSectorID()
	{
		return locationPlaceSectorID;
	}

	public void setLocationPlaceSectorID(Integer locationPlaceSectorID)
	{
		this.locationPlaceSectorID = locationPlaceSectorID;
	}

	public Integer getLocationPlaceAreaID()
	{
		return locationPlaceAreaID;
	}

	public void setLocationPlaceAreaID(Integer locationPlaceAreaID)
	{
		this.locationPlaceAreaID = locationPlaceAreaID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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

	public List<LocationPlaceTreeRowDomainLocal> getRow()
	{
		return row;
	}

	public void setRow(List<LocationPlaceTreeRowDomainLocal> row)
	{
		this.row = row;
	}

}
