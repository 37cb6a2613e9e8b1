/*
 * Holds one shelf node of the place tree: its ID, name, active and placeType codes, and the socket
 * nodes below it. It sits between LocationPlaceTreeColumnDomainLocal, whose shelf list holds it,
 * and LocationPlaceTreeSocketDomainLocal.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class LocationPlaceTreeShelfDomainLocal extends DomainBase
{
	private Integer locationPlaceShelfID;

	/**
	 * The parent column ID is hidden from JSON, so the serialized tree shows the parent only
	 * through nesting in the column's shelf list.
	 */
	@JsonIgnore
	private Integer locationPlaceColumnID;

	private String name;

	private Integer active;

	private Integer placeType;

	/**
	 * The list is stored by reference and stays null until set, so callers walking the tree must
	 * check for null before iterating.
	 */
	private List<LocationPlaceTreeSocketDomainLocal> socket;

	public LocationPlaceTreeShelfDomainLocal()
	{
	}

	public Integer getLocationPlaceShelfID()
	{
		return locationPlaceShelfID;
	}

	public void setLocationPlaceShelfID(Integer locationPlaceShelfID)
	{
		this.locationPlaceShelfID = locationPlaceShelfID;
	}

	public Integer getLocationPlaceColumnID()
	{
		return locationPlaceColumnID;
	}

	public void setLocationPlaceColumnID(Integer locationPlaceColumnID)
	{
		this.locationPlaceColumnID = locationPlaceColumnID;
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

	public List<LocationPlaceTreeSocketDomainLocal> getSocket()
	{
		return socket;
	}

	public void setSocket(List<LocationPlaceTreeSocketDomainLocal> socket)
	{
		this.socket = socket;
	}

}
