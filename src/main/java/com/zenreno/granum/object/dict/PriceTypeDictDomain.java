/*
 * Mutable bean for one price type, holding an integer key, a name and a nested currency entry.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One price type and its currency.
 */
public class PriceTypeDictDomain extends DomainBase {

    private Integer priceTypeID;
    private String name;
    /**
     * The setter stores the given currency object itself, so later edits to that object show here;
     * it is null until set.
     */
    private CurrencyDictDomain currency;

    public Integer getPriceTypeID() {
        return priceTypeID;
    }

    public void setPriceTypeID(Integer priceTypeID) {
        this.priceTypeID = priceTypeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CurrencyDictDomain getCurrency() {
        return currency;
    }

    public void setCurrency(CurrencyDictDomain currency) {
        this.currency = currency;
    }

}
