/*
 * Plain data holder for one row of a company list, with no logic beyond getter and setter pairs
 * that store and return each value unchanged. Unlike CompanyDetailDomain, which carries group,
 * credibility and keeper as dictionary objects, this row holds group, credibility, price type and
 * keeper only as strings. Those strings can be shown, but they cannot be used to look up the
 * matching records. Every field starts null and stays null until its setter runs.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One row of the company list: the company with its main department's town and street, group,
 * credibility, contact data, price type and keeper's login.
 */
public class CompanyBasicDomain extends DomainBase {

    /**
     * Boxed Integer like the other numeric fields, so an unset value reads as null rather than 0;
     * unboxing it to int in that state throws NullPointerException.
     */
    private Integer companyID;
    private String name;
    /**
     * An integer flag, not a boolean; the setter stores any value without checking it against the
     * codes CompanyDetailDomain documents.
     */
    private Integer isCompany;
    private String shortName;
    private String nip;
    private String regon;
    /**
     * The only identifier among the base address fields; the values beside it are names for
     * display, so code that must find the town record has to use this id.
     */
    private Integer baseTownID;
    private String baseTownName;
    private String baseRegionName;
    private String baseCountryName;
    private String baseStreetName;
    private String baseStreetNr;
    /**
     * Group, credibility and price type come as names only, with no id beside them, so two entries
     * with the same name cannot be told apart from this row.
     */
    private String groupName;
    private String credibilityName;
    private String phone;
    private String mobilePhone;
    private String email;
    private String priceTypeName;
    /**
     * Stored as a raw integer; no code here gives its values a meaning or limits their range.
     */
    private Integer salesRestriction;
    /**
     * The keeper appears only as a login string here, while CompanyDetailDomain carries the keeper
     * as a WorkerDictDomain object.
     */
    private String workerLogin;

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIsCompany() {
        return isCompany;
    }

    public void setIsCompany(Integer isCompany) {
        this.isCompany = isCompany;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getRegon() {
        return regon;
    }

    public void setRegon(String regon) {
        this.regon = regon;
    }

    public Integer getBaseTownID() {
        return baseTownID;
    }

    public void setBaseTownID(Integer baseTownID) {
        this.baseTownID = baseTownID;
    }

    public String getBaseTownName() {
        return baseTownName;
    }

    public void setBaseTownName(String baseTownName) {
        this.baseTownName = baseTownName;
    }

    public String getBaseRegionName() {
        return baseRegionName;
    }

    public void setBaseRegionName(String baseRegionName) {
        this.baseRegionName = baseRegionName;
    }

    public String getBaseCountryName() {
        return baseCountryName;
    }

    public void setBaseCountryName(String baseCountryName) {
        this.baseCountryName = baseCountryName;
    }

    public String getBaseStreetName() {
        return baseStreetName;
    }

    public void setBaseStreetName(String baseStreetName) {
        this.baseStreetName = baseStreetName;
    }

    public String getBaseStreetNr() {
        return baseStreetNr;
    }

    public void setBaseStreetNr(String baseStreetNr) {
        this.baseStreetNr = baseStreetNr;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCredibilityName() {
        return credibilityName;
    }

    public void setCredibilityName(String credibilityName) {
        this.credibilityName = credibilityName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPriceTypeName() {
        return priceTypeName;
    }

    public void setPriceTypeName(String priceTypeName) {
        this.priceTypeName = priceTypeName;
    }

    public Integer getSalesRestriction() {
        return salesRestriction;
    }

    public void setSalesRestriction(Integer salesRestriction) {
        this.salesRestriction = salesRestriction;
    }

    public String getWorkerLogin() {
        return workerLogin;
    }

    public void setWorkerLogin(String workerLogin) {
        this.workerLogin = workerLogin;
    }
}
