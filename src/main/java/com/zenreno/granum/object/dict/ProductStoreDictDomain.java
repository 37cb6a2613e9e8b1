/*
 * Mutable bean for one product store: a key, a name, an active flag held as an Integer, a
 * free-text note, and an address split into town, street and street number. Every field is stored
 * and returned unchanged.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One product store (warehouse) with its address and note.
 */
public class ProductStoreDictDomain extends DomainBase {

    private Integer productStoreID;
    private String name;
    /**
     * An Integer rather than a boolean, so null is possible; no value is interpreted here.
     */
    private Integer active;
    private String note;
    private String townName;
    private String streetName;
    /**
     * Kept as a String, so numbers with letters fit; nothing here checks the format.
     */
    private String streetNr;

    public Integer getProductStoreID() {
        return productStoreID;
    }

    public void setProductStoreID(Integer productStoreID) {
        this.productStoreID = productStoreID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreetNr() {
        return streetNr;
    }

    public void setStreetNr(String streetNr) {
        this.streetNr = streetNr;
    }

}
