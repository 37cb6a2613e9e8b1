/*
 * Mutable bean for one country row. It holds an integer key, a name and a code string, and has no
 * status field.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One country with its code.
 */
public class CountryDictDomain extends DomainBase {

    private Integer countryID;
    private String name;
    /**
     * Stored as given; no format or length is enforced.
     */
    private String code;

    public Integer getCountryID() {
        return countryID;
    }

    public void setCountryID(Integer countryID) {
        this.countryID = countryID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
