/*
 * Holds one column node of the place tree: its ID, name, active and placeType codes, and the shelf
 * nodes below it. It sits between LocationPlaceTreeRowDomainLocal, whose column list holds it, and
 * LocationPlaceTreeShelfDomainLocal.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class LocationPlaceTreeColumnDomainLocal extends DomainBase
{
	private Integer locationPlaceColumnID;
	
	/**
	 * The parent row ID is hidden from JSON, so in the serialized tree the parent shows only
	 * through nesting in the row's column list.
	 */
	@JsonIgnore
	private Integer locationPlaceRowID;
	
	private String name;
	
	private Integer active;
	
	private Integer placeType;
	
	/**
	 * The setter keeps the caller's list reference and the getter hands back that same list, so
	 * changes made through either side are shared; null is stored as given.
	 */
	private List<LocationPlaceTreeShelfDomainLocal> shelf;
	
	public LocationPlaceTreeColumnDomainLocal()
	{
	}
	
	public Integer getLocationPlaceColumnID()
	{
		return locationPlaceColumnID;
	}
	
	public void setLocationPlaceColumnID(Integer locationPlaceColumnID)
	{
		this.locationPlaceColumnID = locationPlaceColumnID;
	}
	
	public Integer getLocationPlaceRowID()
	{
		return locationPlaceRowID;
	}
	
	public void setLocationPlaceRowID(Integer locationPlaceRowID)
	{
		this.locationPlaceRowID = locationPlaceRowID;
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

	public List<LocationPlaceTreeShelfDomainLocal> getShelf()
	{
		return shelf;
	}

	public void setShelf(List<LocationPlaceTreeShelfDomainLocal> shelf)
	{
		this.shelf = shelf;
	}
	
	
	
	
}
