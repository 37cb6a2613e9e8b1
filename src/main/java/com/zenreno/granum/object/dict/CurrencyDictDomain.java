/*
 * Mutable bean for one currency, holding an integer key and a name. It is built empty, from both
 * values, or as a copy of another entry.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One currency.
 */
public class CurrencyDictDomain extends DomainBase {

    private Integer currencyID;
    private String name;

    public CurrencyDictDomain() {
    }

    /**
     * Both arguments go straight into their fields unchecked, so nulls are kept.
     */
    public CurrencyDictDomain(Integer currencyID, String name) {
        this.currencyID = currencyID;
        this.name = name;
    }

    /**
     * Copies the given entry; a null source gives an empty entry.
     */
    public CurrencyDictDomain(CurrencyDictDomain source) {
        // Key and name are copied as references; reassigning either field on one object afterwards
        // leaves the other unchanged.
        if (source != null) {
            this.currencyID = source.currencyID;
            this.name = source.name;
        }
    }

    public Integer getCurrencyID() {
        return currencyID;
    }

    public void setCurrencyID(Integer currencyID) {
        this.currencyID = currencyID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
