/*
 * Mutable bean for the top node of a place tree. It holds a key, the owning store, a name, status,
 * an active flag, a place type code and the list of sector nodes beneath it. Child nodes are
 * attached only through sector, and nothing here links them back to the area.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;

import java.util.List;

/**
 * Top level of the place tree: an area of a store, holding sectors.
 */
public class LocationPlaceTreeAreaDomain extends DomainBase
{
	private Integer locationPlaceAreaID;

	/**
	 * Holds a whole store entry rather than only its id. It keeps the given object itself, so
	 * later edits to that object show here.
	 */
	private ProductStoreDictDomain store;

	private String name;

	private Integer status;

	private Integer active;

	private Integer placeType;

	/**
	 * The list reference is kept as passed and returned as is. It is null until set, so callers
	 * must check it before walking down the tree.
	 */
	private List<LocationPlaceTreeSectorDomainLocal> sector;

	public LocationPlaceTreeAreaDomain()
	{
	}

	public Integer getLocationPlaceAreaID()
	{
		return locationPlaceAreaID;
	}

	public void setLocationPlaceAreaID(Integer locationPlaceAreaID)
	{
		this.locationPlaceAreaID = locationPlaceAreaID;
	}

	public ProductStoreDictDomain getStore()
	{
		return store;
	}

	public void setStore(ProductStoreDictDomain store)
	{
		this.store = store;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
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

	public List<LocationPlaceTreeSectorDomainLocal> getSector()
	{
		return sector;
	}

	public void setSector(List<LocationPlaceTreeSectorDomainLocal> sector)
	{
		this.sector = sector;
	}

}
