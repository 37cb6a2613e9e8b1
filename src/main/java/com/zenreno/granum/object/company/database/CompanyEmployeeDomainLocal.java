/*
 * Data holder for one contact person, tied to a company by companyID and to a department by
 * departmentID, and also placed in the employee lists of CompanyDetailDomain and
 * CompanyDepartmentDomainLocal. Accessors store and return values and the attribute list by
 * reference, with no checks.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import java.util.List;

/**
 * A contact person (client row) of a company or of one of its departments.
 */
public class CompanyEmployeeDomainLocal extends DomainBase {

    /**
     * Boxed, so it is null until set.
     */
    private Integer clientID;
    /**
     * A free-text prefix kept apart from firstName and lastName; nothing here joins them into a
     * full name.
     */
    private String prefix;
    private String firstName;
    private String lastName;
    private String position;
    private String phone;
    private String mobilePhone;
    private String email;
    private String fax;
    private String skype;
    private String note;
    /**
     * Integer flag stored as given, with no range check.
     */
    private Integer active;
    /**
     * Can name a department even when the object sits in the company-level employee list; the
     * class keeps no link to the department beyond this id.
     */
    private Integer departmentID;
    private Integer companyID;
    /**
     * Uses the same base-typed attribute list as departments. Unlike
     * CompanyDetailDomain.setAttribute, the setter here accepts only List<AttributeBasicDomain>,
     * so a caller holding a list declared with the subclass element type must copy or cast it
     * first.
     */
    private List<AttributeBasicDomain> attribute;

    public Integer getClientID() {
        return clientID;
    }

    public void setClientID(Integer clientID) {
        this.clientID = clientID;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public Integer getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(Integer departmentID) {
        this.departmentID = departmentID;
    }

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public List<AttributeBasicDomain> getAttribute() {
        return attribute;
    }

    public void setAttribute(List<AttributeBasicDomain> attribute) {
        this.attribute = attribute;
    }
}
