/*
 * Mutable bean for one company: a key, full and short names, an isCompany flag held as an Integer,
 * and the nip and regon strings. Three constructors build it empty, from all six values, or as a
 * field-by-field copy of another entry.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * A company as shown in dictionaries and as contractor of documents.
 */
public class CompanyDictDomain extends DomainBase {

    private Integer companyID;
    private String name;
    private String shortName;
    /**
     * An Integer rather than a boolean, so it may be null; this class does not interpret its
     * value.
     */
    private Integer isCompany;
    private String nip;
    private String regon;

    public CompanyDictDomain() {
    }

    /**
     * Assigns each argument straight to its field in the order given; no argument is checked, so
     * nulls pass through.
     */
    public CompanyDictDomain(Integer companyID, String name, String shortName, Integer isCompany, String nip, String regon) {
        this.companyID = companyID;
        this.name = name;
        this.shortName = shortName;
        this.isCompany = isCompany;
        this.nip = nip;
        this.regon = regon;
    }

    /**
     * Copies the given entry; a null source gives an empty entry.
     */
    public CompanyDictDomain(CompanyDictDomain source) {
        // Copying goes field by field. Later setter calls on the source do not reach the copy, and
        // Integer and String values cannot be changed in place.
        if (source != null) {
            this.companyID = source.companyID;
            this.name = source.name;
            this.shortName = source.shortName;
            this.isCompany = source.isCompany;
            this.nip = source.nip;
            this.regon = source.regon;
        }
    }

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Integer getIsCompany() {
        return isCompany;
    }

    public void setIsCompany(Integer isCompany) {
        this.isCompany = isCompany;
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

}
