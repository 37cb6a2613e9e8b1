/*
 * Carries one store reservation document: its ID, entry date, author, company, linked documents
 * and positions, plus three fields excluded from JSON. getReservation fills in the ID, company,
 * positions, one associated document and orderSaleIDDependent, and leaves the remaining fields at
 * their defaults.
 */
package com.zenreno.granum.object.storedocreservation.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;

public class StoreDocReservationDetailDomain extends DomainBase { 

    /**
     * getReservation sets this to -1 when the source order detail is being inserted; otherwise it
     * uses the ID read from product_quantity_group.
     */
    private Integer storeDocReservationID;
    private Date dateIn;
    private WorkerDictDomain author;
    /**
     * With NON_NULL inclusion the company key is left out of JSON whenever no company is set.
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private CompanyDictDomain company;
    private ArrayList<AssociatedDocDomainLocal> associatedDoc;
    /**
     * Each entry is one merged pair of component and store, carrying its total delivery quantity.
     */
    private ArrayList<StoreDocReservationPositionDomainLocal> position;
    @JsonIgnore()
    private Integer signFlag = -1;
    @JsonIgnore()
    private Integer productInstanceGroupID;
    @JsonIgnore()
    private Boolean orderSaleIDDependent;

    public Integer getStoreDocReservationID() {
        return storeDocReservationID;
    }

    public void setStoreDocReservationID(Integer storeDocReservationID) {
        this.storeDocReservationID = storeDocReservationID;
    }

    /**
     * The method dateIn() is tied to CustomDateSerializer and writes nothing when the date is
     * null; the setter reads the value back through CustomDateDeserializer.
     */
    @JsonSerialize(using = CustomDateSerializer.class, include = JsonSerialize.Inclusion.NON_NULL)
    public Date dateIn() {
        return dateIn;
    }
 
    @JsonDeserialize(using = CustomDateDeserializer.class)
    public void setDateIn(Date dateIn) {
        this.dateIn = dateIn;
    }

    public WorkerDictDomain getAuthor() {
        return author;
    }

    public void setAuthor(WorkerDictDomain author) {
        this.author = author;
    }

    public CompanyDictDomain getCompany() {
        return company;
    }

    public void setCompany(CompanyDictDomain company) {
        this.company = company;
    }

    public ArrayList<AssociatedDocDomainLocal> getAssociatedDoc() {
        return associatedDoc;
    }

    public void setAssociatedDoc(ArrayList<AssociatedDocDomainLocal> associatedDoc) {
        this.associatedDoc = associatedDoc;
    }

    public ArrayList<StoreDocReservationPositionDomainLocal> getPosition() {
        return position;
    }

    public void setPosition(ArrayList<StoreDocReservationPositionDomainLocal> position) {
        this.position = position;
    }

    public Integer getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(Integer signFlag) {
        this.signFlag = signFlag;
    }

    public Boolean getOrderSaleIDDependent() {
        return orderSaleIDDependent;
    }

    public void setOrderSaleIDDependent(Boolean orderSaleIDDependent) {
        this.orderSaleIDDependent = orderSaleIDDependent;
    }

    public Integer getProductInstanceGroupID() {
        return productInstanceGroupID;
    }

    public void setProductInstanceGroupID(Integer productInstanceGroupID) {
        this.productInstanceGroupID = productInstanceGroupID;
    }
}
