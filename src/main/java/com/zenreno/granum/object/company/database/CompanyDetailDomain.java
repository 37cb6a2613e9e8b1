/*
 * Full view of one company or person: scalar contact fields, dictionary objects for group,
 * function, source, segment, credibility and keeper, two addresses, one settings object, and lists
 * of discounts, departments, employees and attributes. Departments hold their own employees and
 * attributes, so the same kinds of children appear both at the company level and inside each
 * department. All accessors store and return references as they are, with no copying or
 * validation, and every field is null until set. Only setAttribute differs, accepting a list of
 * any AttributeBasicDomain subtype.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.zenreno.granum.object.dict.CompanyCredibilityDictDomain;
import com.zenreno.granum.object.dict.CompanyFunctionDictDomain;
import com.zenreno.granum.object.dict.CompanyGroupDictDomain;
import com.zenreno.granum.object.dict.CompanySegmentDictDomain;
import com.zenreno.granum.object.dict.CompanySourceDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import java.util.List;

/**
 * A company (isCompany -1) or a person (isCompany 0) with its dictionaries, addresses, keeper,
 * departments, employees, attributes, discounts and commercial settings.
 */
public class CompanyDetailDomain extends DomainBase {

    private Integer companyID;
    private Integer isCompany;
    private String name;
    /**
     * firstName and lastName sit beside name; nothing here builds name from them or clears one
     * when the other is used, so keeping them consistent with isCompany is the caller's job.
     */
    private String firstName;
    private String lastName;
    private String shortName;
    private String nip;
    private String regon;
    private String phone;
    private String mobilePhone;
    private String email;
    private String fax;
    private String skype;
    /**
     * Holds a web address as plain text; no format check is done.
     */
    private String http;
    private String note;
    /**
     * These dictionary objects take the place of the plain name strings in CompanyBasicDomain, so
     * the detail view keeps the whole dictionary entry and not only its name.
     */
    private CompanyGroupDictDomain group;
    private CompanyFunctionDictDomain function;
    private CompanySourceDictDomain source;
    private CompanySegmentDictDomain segment;
    private CompanyCredibilityDictDomain credibility;
    private WorkerDictDomain keeper;
    private CompanyAddressBasicDomainLocal baseAddress;
    private CompanyAddressBasicDomainLocal postAddress;
    /**
     * A single settings object, unlike discounts, departments, employees and attributes, which are
     * lists.
     */
    private CompanySettingsDomainLocal settings;
    private List<DiscountDomainLocal> discount;
    private List<CompanyDepartmentDomainLocal> department;
    /**
     * Company-level employees; each one's departmentID can also tie it to an entry of the
     * department list, but this class neither checks nor syncs the two.
     */
    private List<CompanyEmployeeDomainLocal> employee;
    /**
     * Declared with the base element type so setAttribute can take lists of either
     * AttributeBasicDomain or its subclass.
     */
    private List<AttributeBasicDomain> attribute;

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public Integer getIsCompany() {
        return isCompany;
    }

    public void setIsCompany(Integer isCompany) {
        this.isCompany = isCompany;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public CompanyGroupDictDomain getGroup() {
        return group;
    }

    public void setGroup(CompanyGroupDictDomain group) {
        this.group = group;
    }

    public CompanyFunctionDictDomain getFunction() {
        return function;
    }

    public void setFunction(CompanyFunctionDictDomain function) {
        this.function = function;
    }

    public CompanySourceDictDomain getSource() {
        return source;
    }

    public void setSource(CompanySourceDictDomain source) {
        this.source = source;
    }

    public CompanySegmentDictDomain getSegment() {
        return segment;
    }

    public void setSegment(CompanySegmentDictDomain segment) {
        this.segment = segment;
    }

    public CompanyCredibilityDictDomain getCredibility() {
        return credibility;
    }

    public void setCredibility(CompanyCredibilityDictDomain credibility) {
        this.credibility = credibility;
    }

    public WorkerDictDomain getKeeper() {
        return keeper;
    }

    public void setKeeper(WorkerDictDomain keeper) {
        this.keeper = keeper;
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

    public CompanySettingsDomainLocal getSettings() {
        return settings;
    }

    public void setSettings(CompanySettingsDomainLocal settings) {
        this.settings = settings;
    }

    public List<DiscountDomainLocal> getDiscount() {
        return discount;
    }

    public void setDiscount(List<DiscountDomainLocal> discount) {
        this.discount = discount;
    }

    public List<CompanyDepartmentDomainLocal> getDepartment() {
        return department;
    }

    public void setDepartment(List<CompanyDepartmentDomainLocal> department) {
        this.department = department;
    }

    public List<CompanyEmployeeDomainLocal> getEmployee() {
        return employee;
    }

    public void setEmployee(List<CompanyEmployeeDomainLocal> employee) {
        this.employee = employee;
    }

    /**
     * Returns the stored list typed with base elements even when a subclass list was set; reading
     * works, but the elements' run-time class is whatever the setter received.
     */
    public List<AttributeBasicDomain> getAttribute() {
        return attribute;
    }

    /**
     * Takes a list of AttributeBasicDomain or of its subclass AttributeBasicDomainLocal (defaults
     * from attribute_company_template); the list itself is kept, not copied.
     */
    @SuppressWarnings("unchecked")
    public void setAttribute(List<? extends AttributeBasicDomain> attribute) {
        // Generic types are erased, so this cast does no run-time check, and the field ends up
        // referring to the very list the caller passed, which keeps that list's real element type.
        this.attribute = (List<AttributeBasicDomain>) attribute;
    }
}
