/*
 * Holds one position of a location document: a product type's ID, name, code and barcode, the
 * quantity, a completion percentage, optional product instances, and lists of suggestions and
 * places in four roles (from, to, out and in). Place lists hold flat LocationPlaceDomainLocal
 * records, and suggestion lists hold LocationPositionSuggestionDomainLocal entries. Everything is
 * set and read through plain accessors after the empty constructor. Jackson annotations hide three
 * internal fields and drop several optional ones when they are null.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.List;

public class LocationPositionDomainLocal extends DomainBase
{
	private Integer locationPositionID;

	private Integer productTypeID;

	private String productTypeName;

	private String productTypeCode;

	private String productTypeBarcode;

	/**
	 * NON_NULL means the instance key is left out when the list is null; an empty list is still
	 * written as an empty array.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private List<LocationPositionInstanceDomainLocal> instance;

	@JsonIgnore
	private Boolean isInstance;

	/**
	 * instanceSpecimenLot is an Integer kept only on the Java side, with no check on its value.
	 */
	@JsonIgnore
	private Integer instanceSpecimenLot;

	private BigDecimal quantity;

	/**
	 * The document ID is hidden from JSON in both directions, so a client cannot set it through a
	 * request body.
	 */
	@JsonIgnore
	private Integer locationDocID;

	/**
	 * Written only when set, so positions with no store document position carry no such key.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private Integer storeDocPositionID;

	/**
	 * Stored exactly as given, with no bound or scale check, so any BigDecimal, including one over
	 * 100, or null is kept.
	 */
	private BigDecimal percentComplete;

	/**
	 * The four suggestion lists have no per-field NON_NULL rule, so a null list follows whatever
	 * inclusion the JSON mapper uses by default.
	 */
	private List<LocationPositionSuggestionDomainLocal> suggestionFrom;

	private List<LocationPositionSuggestionDomainLocal> suggestionTo;

	private List<LocationPositionSuggestionDomainLocal> suggestionOut;

	private List<LocationPositionSuggestionDomainLocal> suggestionIn;

	/**
	 * placeFrom and placeTo behave like the suggestion lists, while placeOut and placeIn below are
	 * omitted when null.
	 */
	private List<LocationPlaceDomainLocal> placeFrom;

	private List<LocationPlaceDomainLocal> placeTo;

	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private List<LocationPlaceDomainLocal> placeOut;

	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private List<LocationPlaceDomainLocal> placeIn;

	/**
	 * Leaves every field null, including all nine lists, so callers must create each list before
	 * adding to it.
	 */
	public LocationPositionDomainLocal()
	{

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

	public String getProductTypeName()
	{
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName)
	{
		this.productTypeName = productTypeName;
	}

	public String getProductTypeCode()
	{
		return productTypeCode;
	}

	public void setProductTypeCode(String productTypeCode)
	{
		this.productTypeCode = productTypeCode;
	}

	public String getProductTypeBarcode()
	{
		return productTypeBarcode;
	}

	public void setProductTypeBarcode(String productTypeBarcode)
	{
		this.productTypeBarcode = productTypeBarcode;
	}

	public List<LocationPositionInstanceDomainLocal> getInstance()
	{
		return instance;
	}

	public void setInstance(List<LocationPositionInstanceDomainLocal> instance)
	{
		this.instance = instance;
	}

	/**
	 * The getter is named after the field and hands back the wrapper as stored, without turning
	 * null into false.
	 */
	public Boolean getIsInstance()
	{
		return isInstance;
	}

	public void setIsInstance(Boolean isInstance)
	{
		this.isInstance = isInstance;
	}

	public Integer getInstanceSpecimenLot()
	{
		return instanceSpecimenLot;
	}

	public void setInstanceSpecimenLot(Integer instanceSpecimenLot)
	{
		this.instanceSpecimenLot = instanceSpecimenLot;
	}

	public BigDecimal getQuantity()
	{
		return quantity;
	}

	public void setQuantity(BigDecimal quantity)
	{
		this.quantity = quantity;
	}

	public Integer getLocationDocID()
	{
		return locationDocID;
	}

	public void setLocationDocID(Integer locationDocID)
	{
		this.locationDocID = locationDocID;
	}

	public Integer getStoreDocPositionID()
	{
		return storeDocPositionID;
	}

	public void setStoreDocPositionID(Integer storeDocPositionID)
	{
		this.storeDocPositionID = storeDocPositionID;
	}

	public BigDecimal getPercentComplete()
	{
		return percentComplete;
	}

	public void setPercentComplete(BigDecimal percentComplete)
	{
		this.percentComplete = percentComplete;
	}

	public List<LocationPositionSuggestionDomainLocal> getSuggestionFrom()
	{
		return suggestionFrom;
	}

	public void setSuggestionFrom(List<LocationPositionSuggestionDomainLocal> suggestionFrom)
	{
		this.suggestionFrom = suggestionFrom;
	}

	public List<LocationPositionSuggestionDomainLocal> getSuggestionTo()
	{
		return suggestionTo;
	}

	public void setSuggestionTo(List<LocationPositionSuggestionDomainLocal> suggestionTo)
	{
		this.suggestionTo = suggestionTo;
	}

	public List<LocationPlaceDomainLocal> getPlaceFrom()
	{
		return placeFrom;
	}

	public void setPlaceFrom(List<LocationPlaceDomainLocal> placeFrom)
	{
		this.placeFrom = placeFrom;
	}

	public List<LocationPlaceDomainLocal> getPlaceTo()
	{
		return placeTo;
	}

	public void setPlaceTo(List<LocationPlaceDomainLocal> placeTo)
	{
		this.placeTo = placeTo;
	}

	public List<LocationPlaceDomainLocal> getPlaceOut()
	{
		return placeOut;
	}

	public void setPlaceOut(List<LocationPlaceDomainLocal> placeOut)
	{
		this.placeOut = placeOut;
	}

	public List<LocationPlaceDomainLocal> getPlaceIn()
	{
		return placeIn;
	}

	public void setPlaceIn(List<LocationPlaceDomainLocal> placeIn)
	{
		this.placeIn = placeIn;
	}

	public List<LocationPositionSuggestionDomainLocal> getSuggestionOut()
	{
		return suggestionOut;
	}

	public void setSuggestionOut(List<LocationPositionSuggestionDomainLocal> suggestionOut)
	{
		this.suggestionOut = suggestionOut;
	}

	public List<LocationPositionSuggestionDomainLocal> getSuggestionIn()
	{
		return suggestionIn;
	}

	public void setSuggestionIn(List<LocationPositionSuggestionDomainLocal> suggestionIn)
	{
		this.suggestionIn = suggestionIn;
	}

}
