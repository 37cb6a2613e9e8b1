/*
 * Mutable bean for one product type inside a package. It holds a key, name, code, barcode,
 * quantity, an instance status code and a nested instance list, all stored as given with no
 * derived values.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;

import java.math.BigDecimal;
import java.util.List;

/**
 * One product type within a package; for instance-tracked types, instance lists the instances
 * and quantity is the sum of their shares.
 */
public class LocationPackageProductTypeDomainLocal extends DomainBase {

    private Integer productTypeID;
    private String name;
    private String code;
    private String barcode;
    /**
     * BigDecimal keeps fractional shares exact, so 0.5 plus 0.25 gives 0.75 with no rounding. The
     * setter does not check this total against instance.
     */
    private BigDecimal quantity;
    /**
     * An Integer code; this class does not interpret it or tie it to whether instance is filled.
     */
    private Integer instanceStatus;
    /**
     * The same list reference passes in and out, so edits on either side show here; it is null
     * until set.
     */
    private List<LocationPackageProductTypeInstanceDomainLocal> instance;

    public Integer getProductTypeID() {
        return productTypeID;
    }

    public void setProductTypeID(Integer productTypeID) {
        this.productTypeID = productTypeID;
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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Integer getInstanceStatus() {
        return instanceStatus;
    }

    public void setInstanceStatus(Integer instanceStatus) {
        this.instanceStatus = instanceStatus;
    }

    public List<LocationPackageProductTypeInstanceDomainLocal> getInstance() {
        return instance;
    }

    public void setInstance(List<LocationPackageProductTypeInstanceDomainLocal> instance) {
        this.instance = instance;
    }
}
