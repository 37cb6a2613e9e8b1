/*
 * Carries one price type (its ID, name and currency) together with its list of price rows, which
 * PriceTypeDetailDB fills after mapping the type row.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.CurrencyDictDomain;

import java.util.List;

public class PriceTypeDetailDomain extends DomainBase {

    private Integer priceTypeID;

    private CurrencyDictDomain currency;

    private String name;

    /**
     * Stays null until PriceTypeDetailDB.LoadPriceProductDict sets it; after that it is a list
     * that may be empty.
     */
    private List<PriceProductDicDomainLocal> price;

    public Integer getPriceTypeID() {
        return priceTypeID;
    }

    public void setPriceTypeID(Integer priceTypeID) {
        this.priceTypeID = priceTypeID;
    }

    public CurrencyDictDomain getCurrency() {
        return currency;
    }

    public void setCurrency(CurrencyDictDomain currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PriceProductDicDomainLocal> getPrice() {
        return price;
    }

    public void setPrice(List<PriceProductDicDomainLocal> price) {
        this.price = price;
    }
}
