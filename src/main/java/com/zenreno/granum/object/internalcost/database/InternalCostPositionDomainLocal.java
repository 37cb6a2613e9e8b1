/*
 * Describes one position line of an internal cost document. It adds the document and line IDs,
 * plus product type, store and unit IDs, to the fields inherited from DocPositionDomain.
 */
package com.zenreno.granum.object.internalcost.database;

import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.core.domain.DocPositionDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class InternalCostPositionDomainLocal extends DocPositionDomain{

    /**
     * Jackson leaves this field out of JSON, so the parent document ID is neither taken from nor
     * written to request bodies.
     */
    @JsonIgnore
    private Integer internalCostID;

    private Integer internalCostPositionID;

    private Integer productTypeID;
    
    private Integer productStoreID;

    private Integer productUnitID;

    /**
     * No-argument form, which Jackson uses to build instances from JSON. It declares Exception, so
     * direct callers must handle it.
     */
    public InternalCostPositionDomainLocal() throws Exception {
    }

    /**
     * Passes the calculation type and precision unchanged to the DocPositionDomain constructor.
     */
    public InternalCostPositionDomainLocal(DocDomain.TypeCalc typeCalc, Integer calculationPrecision) {
        super(typeCalc, calculationPrecision);
    }

    public Integer getInternalCostID() {
        return internalCostID;
    }

    public void setInternalCostID(Integer internalCostID) {
        this.internalCostID = internalCostID;
    }

    public Integer getInternalCostPositionID() {
        return internalCostPositionID;
    }

    public void setInternalCostPositionID(Integer internalCostPositionID) {
        this.internalCostPositionID = internalCostPositionID;
    }

    public Integer getProductTypeID() {
        return productTypeID;
    }

    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
    }

    public Integer getProductStoreID() {
        return productStoreID;
    }

    public void setProductStoreID(Integer productStoreID) {
        this.productStoreID = productStoreID;
    }

    public Integer getProductUnitID() {
        return productUnitID;
    }

    public void setProductUnitID(Integer productUnitID) {
        this.productUnitID = productUnitID;
    }

}
