/*
 * Plain holder for one action group row as shown for a company: the group id, number, name and
 * description, the short names of the company and its main company, and a full name. Each field
 * has a getter and a setter that only read or write it. The class extends DomainBase.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * An action group as listed for a company: number, name, description and the companies involved.
 */
public class ActionGroupCompanyDictDomain extends DomainBase {

    private Integer actionGroupID;
    private String nr;
    private String name;
    /**
     * Named desc, so getDesc and setDesc expose it to bean tools as the property desc.
     */
    private String desc;
    private String companyShortName;
    private String mainCompanyShortName;
    /**
     * A separate field; this class does not build it from nr and name.
     */
    private String fullName;

    public Integer getActionGroupID() {
        return actionGroupID;
    }

    public void setActionGroupID(Integer actionGroupID) {
        this.actionGroupID = actionGroupID;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public String getMainCompanyShortName() {
        return mainCompanyShortName;
    }

    public void setMainCompanyShortName(String mainCompanyShortName) {
        this.mainCompanyShortName = mainCompanyShortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

}
