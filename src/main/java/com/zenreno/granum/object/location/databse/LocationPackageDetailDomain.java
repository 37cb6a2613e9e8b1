/*
 * Holds one location package as returned by LocationPackageDetailDB: its location type, package ID
 * and barcode, the name and status of the linked product package, and its products. The row mapper
 * creates one of these per result row, each with a single product. LoadPackageDetail keeps the
 * first one per package and replaces its product list with all products of that package.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.List;

public class LocationPackageDetailDomain extends DomainBase {
    private String locationType;
    /**
     * Key by which LoadPackageDetail groups rows; 0 when the database value is NULL.
     */
    private Integer locationPackageID;
    private String locationPackageBarcode;
    private String productPackageName;
    private Integer productPackageStatus;
    /**
     * After grouping, products without instances have a null instance list, while instance-tracked
     * products list all their instances and carry their summed quantity.
     */
    private List<LocationPackageProductTypeDomainLocal> productType;

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public Integer getLocationPackageID() {
        return locationPackageID;
    }

    public void setLocationPackageID(Integer locationPackageID) {
        this.locationPackageID = locationPackageID;
    }

    public String getLocationPackageBarcode() {
        return locationPackageBarcode;
    }

    public void setLocationPackageBarcode(String locationPackageBarcode) {
        this.locationPackageBarcode = locationPackageBarcode;
    }

    public String getProductPackageName() {
        return productPackageName;
    }

    public void setProductPackageName(String productPackageName) {
        this.productPackageName = productPackageName;
    }

    public Integer getProductPackageStatus() {
        return productPackageStatus;
    }

    public void setProductPackageStatus(Integer productPackageStatus) {
        this.productPackageStatus = productPackageStatus;
    }

    public List<LocationPackageProductTypeDomainLocal> getProductType() {
        return productType;
    }

    public void setProductType(List<LocationPackageProductTypeDomainLocal> productType) {
        this.productType = productType;
    }
}
