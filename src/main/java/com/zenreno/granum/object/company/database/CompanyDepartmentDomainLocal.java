/*
 * Data holder for one department, tied to its company by companyID and nested in
 * CompanyDetailDomain's department list. Getters return the very objects and lists the setters
 * stored, so a caller that changes a returned employee or attribute list changes this department.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import java.util.List;

/**
 * A department of a company with its contact data, addresses, employees and attributes.
 */
public class CompanyDepartmentDomainLocal extends DomainBase {

    private Integer departmentID;
    private String name;
    private String phone;
    private String mobilePhone;
    private String email;
    private String fax;
    private String skype;
    private String note;
    /**
     * Integer rather than boolean, stored as given, so null means the flag was never set.
     */
    private Integer active;
    /**
     * Base and post address share one type and are set separately; nothing here copies one into
     * the other when the second is missing.
     */
    private CompanyAddressBasicDomainLocal baseAddress;
    private CompanyAddressBasicDomainLocal postAddress;
    /**
     * Links back to the owning company by id only, not by object.
     */
    private Integer companyID;
    /**
     * Each CompanyEmployeeDomainLocal also carries departmentID and companyID; this class does not
     * check that those ids match the ones here, so code that moves an employee between lists must
     * update them itself.
     */
    private List<CompanyEmployeeDomainLocal> employee;
    private List<AttributeBasicDomain> attribute;

    public Integer getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(Integer departmentID) {
        this.departmentID = departmentID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public CompanyAddressBasicDomainLocal getBaseAddress() {
        return baseAddress;
    }

    public void setBaseAddress(CompanyAddressBasicDomainLocal baseAddress) {
        this.baseAddress = baseAddress;
    }

    public CompanyAddressBasicDomainLocal getPostAddress() {
        return postAddress;
    }

    public void setPostAddress(CompanyAddressBasicDomainLocal postAddress) {
        this.postAddress = postAddress;
    }

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public List<CompanyEmployeeDomainLocal> getEmployee() {
        return employee;
    }

    public void setEmployee(List<CompanyEmployeeDomainLocal> employee) {
        this.employee = employee;
    }

    public List<AttributeBasicDomain> getAttribute() {
        return attribute;
    }

    public void setAttribute(List<AttributeBasicDomain> attribute) {
        this.attribute = attribute;
    }
}
