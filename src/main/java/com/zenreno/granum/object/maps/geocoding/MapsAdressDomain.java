/*
 * Holds the parts of a postal address and renders them as two strings: a display form from
 * toString, and a longer cache key from toStringForCache that also includes postcode and region.
 * Both renderings put an empty string in place of any null part, so setters may store null without
 * breaking them.
 */
package com.zenreno.granum.object.maps.geocoding;

import com.zenreno.granum.core.domain.DomainBase;

public class MapsAdressDomain extends DomainBase{
    private String country;
    private String region;
    private String town;
    private String street;
    private String houseNumber;
    private String postcode;
    private String postOfficeName;
    
    
    /**
     * Starts every part as a non-null empty string, so a fresh object passes null checks elsewhere
     * but fails empty-string checks.
     */
    public MapsAdressDomain() {
    	this.country = new String();
    	this.region = new String();
    	this.town = new String();
    	this.street = new String();
    	this.houseNumber = new String();
    	this.postcode = new String();
    	this.postOfficeName = new String();
	}
    
    /**
     * Copies every part from the given address by reference, so calling a setter on the copy
     * leaves the source unchanged.
     */
    public MapsAdressDomain(MapsAdressDomain adressToSearch) {
    	this.country = new String();
    	this.region = new String();
    	this.town = new String();
    	this.street = new String();
    	
    	this.country = adressToSearch.country;
    	this.houseNumber = adressToSearch.houseNumber;
    	this.postcode = adressToSearch.postcode;
    	this.postOfficeName = adressToSearch.postOfficeName;
    	this.region = adressToSearch.region;
    	this.street = adressToSearch.street;
    	this.town = adressToSearch.town;
	}
    
	public String getCountry() {
		return country;
	}
	public String getRegion() {
		return region;
	}
	public String getTown() {
		return town;
	}
	public String getStreet() {
		return street;
	}
	public String getHouseNumber() {
		return houseNumber;
	}
	public String getPostcode() {
		return postcode;
	}
	public String getPostOfficeName() {
		return postOfficeName;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setTown(String town) {
		this.town = town;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}
	public void setPostcode(String postCode) {
		this.postcode = postCode;
	}
	public void setPostOfficeName(String postOfficeName) {
		this.postOfficeName = postOfficeName;
	}
	@Override
	public String toString() {
		
		String street = (this.street == null)?"":this.street;
		String houseNumber = (this.houseNumber == null)?"":this.houseNumber;
		String town = (this.town == null)?"":this.town;
		String country = (this.country == null)?"":this.country;
		String adress;
		// The country is dropped when it equals POLSKA after trimming and upper-casing, e.g.
		// street "Długa", number "5", town "Gdańsk" and country " polska " give "Długa 5, Gdańsk".
		if(country.trim().toUpperCase().equals("POLSKA"))
		{
			adress = street + " " + houseNumber+ ", " + town;
		}
		else
		{
			adress = street + " " + houseNumber+ ", " + town+ ", " + country;
		}
		return adress;
	}
	public String toStringForCache() {
		
		String street = (this.street == null)?"":this.street;
		String houseNumber = (this.houseNumber == null)?"":this.houseNumber;
		String town = (this.town == null)?"":this.town;
		String country = (this.country == null)?"":this.country;
		String postcode = (this.postcode == null)?"":this.postcode;
		String region = (this.region == null)?"":this.region;
		
		// Region and postcode stay in the key, so addresses that differ only in those get separate
		// cache entries; an address with every part null yields " ,  , , ".
		return street + " " + houseNumber+ ", " + postcode + " " + town+ ", " + region+ ", " + country;
	}
	
}
