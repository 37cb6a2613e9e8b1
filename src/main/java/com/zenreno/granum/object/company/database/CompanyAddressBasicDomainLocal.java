/*
 * Plain address holder with no logic or checks; every field is null until it is set. Each
 * dictionary entry has both an ID and a name, and nothing here ties the two together.
 */
package com.zenreno.granum.object.company.database;

/**
 * An address of a company or department: street, town, post office, region and country, each
 * dictionary entry given by ID or by name.
 */
public class CompanyAddressBasicDomainLocal {

    private String streetName;
    /**
     * Text rather than a number, so house numbers with letters or slashes fit as given.
     */
    private String streetNr;
    /**
     * Text, so leading zeros and separators in the code are kept.
     */
    private String postcode;
    /**
     * The ID and the name are set separately, so one may be present without the other, or the two
     * may disagree.
     */
    private Integer postOfficeID;
    private String postOfficeName;
    /**
     * Text, so any form of box number is stored without conversion.
     */
    private String postBoxNr;
    /**
     * Town, region and country follow the same ID and name pairing as the post office, with no
     * check that the name matches the ID.
     */
    private Integer townID;
    private String townName;
    private Integer regionID;
    private String regionName;
    /**
     * Boxed Integer, so a missing ID stays null instead of becoming zero.
     */
    private Integer countryID;
    private String countryName;

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreetNr() {
        return streetNr;
    }

    public void setStreetNr(String streetNr) {
        this.streetNr = streetNr;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public Integer getPostOfficeID() {
        return postOfficeID;
    }

    public void setPostOfficeID(Integer postOfficeID) {
        this.postOfficeID = postOfficeID;
    }

    public String getPostOfficeName() {
        return postOfficeName;
    }

    public void setPostOfficeName(String postOfficeName) {
        this.postOfficeName = postOfficeName;
    }

    public String getPostBoxNr() {
        return postBoxNr;
    }

    public void setPostBoxNr(String postBoxNr) {
        this.postBoxNr = postBoxNr;
    }

    public Integer getTownID() {
        return townID;
    }

    public void setTownID(Integer townID) {
        this.townID = townID;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public Integer getRegionID() {
        return regionID;
    }

    public void setRegionID(Integer regionID) {
        this.regionID = regionID;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public Integer getCountryID() {
        return countryID;
    }

    public void setCountryID(Integer countryID) {
        this.countryID = countryID;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
