/*
 * Holds one row node of the place tree: its ID, name, active and placeType codes, and the column
 * nodes below it. LocationPlaceTreeSectorDomainLocal lists rows, and each row lists
 * LocationPlaceTreeColumnDomainLocal objects.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class LocationPlaceTreeRowDomainLocal extends DomainBase
{
	private Integer locationPlaceRowID;

	/**
	 * The parent sector ID is hidden from JSON, so the serialized tree shows the parent only
	 * through nesting in the sector's row list.
	 */
	@JsonIgnore
	private Integer locationPlaceSectorID;

	private String name;

	private Integer active;

	private Integer placeType;

	/**
	 * The list is stored by reference, with no copy and no null replacement, so an unset row has a
	 * null column list rather than an empty one.
	 */
	private List<LocationPlaceTreeColumnDomainLocal> column;

	public LocationPlaceTreeRowDomainLocal()
	{
	}

	public Integer getLocationPlaceRowID()
	{
		return locationPlaceRowID;
	}

	public void setLocationPlaceRowID(Integer locationPlaceRowID)
	{
		this.locationPlaceRowID = locationPlaceRowID;
	}

	public Integer getLocationPlaceSectorID()
	{
		return locationPlaceSectorID;
	}

	public void setLocationPlaceSectorID(Integer locationPlaceSectorID)
	{
		this.locationPlaceSectorID = locationPlaceSectorID;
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

	public List<LocationPlaceTreeColumnDomainLocal> getColumn()
	{
		return column;
	}

	public void setColumn(List<LocationPlaceTreeColumnDomainLocal> column)
	{
		this.column = column;
	}

}
