/*
 * Holds one sale-order recipient address: department, town, post office, region, country, street,
 * number, postcode, and which kind of address it is. Jackson leaves out null fields when writing
 * it, and the order-sale recipient ID, department status and company ID are kept out of JSON
 * entirely. The address type can be set from the enum itself, from an enum constant name, or from
 * a numeric code.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Fields never set stay null and are therefore left out of the JSON output.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CompanyOrderSaleRecipientAddressDomain extends DomainBase
{
	/**
	 * Kind of recipient address. The numeric setter's codes do not follow this declaration order.
	 */
	public enum TypeRecipientAddress
	{
		traCompany,
		traOwner,
		traOther
	}
    private Integer departmentID;
    private String departmentName;
    private String townName;
    private String postOfficeName;
    private String regionName;
    private String countryName;
    private String streetName;
    private String streetNr;
    private String postcode;
    private TypeRecipientAddress typeRecipientAddress;
    /**
     * These use the fasterxml JsonIgnore, matching the fasterxml annotation that sets up
     * serialisation, so they are hidden by the mapper that annotation targets.
     */
    @JsonIgnore private Integer ordersale_recipient;
    @JsonIgnore private Integer departmentStatus;
    @JsonIgnore private Integer CompanyID;

    /** Nazwa wewnętrzna adresu */
    public String getDepartmentName()
    {
    	return departmentName;
    }
    public void setDepartmentName(String departmentName)
    {
    	this.departmentName = departmentName;
    }
    
    /**
     * Marked on the getter as well as the field, so the value stays out of serialised output
     * either way.
     */
    @JsonIgnore
    public Integer getOrdersale_recipient()
    {
    	return ordersale_recipient;
    }
    public void setOrdersale_recipient(Integer ordersale_recipient)
    {
    	this.ordersale_recipient = ordersale_recipient;
    }
    
    @JsonIgnore
    public Integer getDepartmentStatus()
    {
    	return departmentStatus;
    }
    public void setDepartmentStatus(Integer departmentStatus)
    {
    	this.departmentStatus = departmentStatus;
    }
    
    @JsonIgnore
    public Integer getCompanyID()
    {
    	return CompanyID;
    }
    public void setCompanyID(Integer CompanyID)
    {
    	this.CompanyID = CompanyID;
    }
    
    public TypeRecipientAddress getTypeRecipientAddress()
    {
        return this.typeRecipientAddress;
    }
    public void setTypeRecipientAddress(TypeRecipientAddress trt)
    {
        this.typeRecipientAddress= trt;
    }
    /**
     * valueOf matches the exact constant name and is case sensitive, so "traOwner" works.
     * "TRAOWNER" or any unknown name throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public void setTypeRecipientAddress(String name)
    {
        this.typeRecipientAddress= TypeRecipientAddress.valueOf(name);
    }
    /**
     * 0 gives traOwner, 1 gives traCompany and 2 gives traOther. Any other number leaves the
     * previous type, or null, unchanged.
     */
    public void setTypeRecipientAddress(int nr)
    {
        if(nr == 0) this.typeRecipientAddress= TypeRecipientAddress.traOwner;
        else if(nr == 1) this.typeRecipientAddress= TypeRecipientAddress.traCompany;
        else if(nr == 2) this.typeRecipientAddress= TypeRecipientAddress.traOther;
    }
    /** DepartmentID */
    public Integer getDepartmentID()
    {
        return departmentID;
    }

    public void setDepartmentID(Integer departmentID)
    {
        this.departmentID = departmentID;
    }
    
    /** Nazwa miasta */
    public String getTownName()
    {
        return townName;
    }

    public void setTownName(String townName)
    {
        this.townName = townName;
    }
    
    /** Nazwa poczty */
    public String getPostOfficeName()
    {
        return postOfficeName;
    }

    public void setPostOfficeName(String postOfficeName)
    {
        this.postOfficeName = postOfficeName;
    }

    /** Nazwa regionu / województwa */       
    public String getRegionName()
    {
        return regionName;
    }

    public void setRegionName(String regionName)
    {
        this.regionName = regionName;
    }

    /** Nazwa kraju */      
    public String getCountryName()
    {
        return countryName;
    }

    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    /** Nazwa ulicy */       
    public String getStreetName()
    {
        return streetName;
    }

    public void setStreetName(String streetName)
    {
        this.streetName = streetName;
    }

    /** Numer */       
    public String getStreetNr()
    {
        return streetNr;
    }

    public void setStreetNr(String streetNr)
    {
        this.streetNr = streetNr;
    }
      /** Kod pocztowy */
    public String getPostcode()
    {
        return postcode;
    }

    public void setPostcode(String postcode)
    {
        this.postcode = postcode;
    }
}
