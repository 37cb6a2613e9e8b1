/*
 * Carries one suggested location for a package: the socket's ID and name, the names of the shelf,
 * column, row, sector and area it belongs to, and the package ID and barcode. The class has no
 * logic beyond getters and setters, and its Jackson annotations decide what reaches JSON. Every
 * non-null annotated property is written and null ones are left out, while locationDocID,
 * direction and external are never part of the JSON.
 */
package com.zenreno.granum.object.location.databse;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class LocationPackageSuggestionDomainLocal extends DomainBase {
    /**
     * JSON:Ignore
     */
    @JsonIgnore
    private Integer locationDocID;
    /**
     * JSON: Include if not null
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Integer locationPlaceSocketID;
    /**
     * JSON: Include if not null
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private String locationPlaceSocketName;
    /**
     * JSON: Include if not null
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private String locationPlaceShelfName;
    /**
     * JSON: Include if not null
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private String locationPlaceColumnName;
    /**
     * JSON: Include if not null
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private String locationPlaceRowName;
    /**
     * JSON: Include if not null
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private String locationPlaceSectorName;
    /**
     * JSON: Include if not null
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private String locationPlaceAreaName;
    /**
     * JSON: Include if not null
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private Integer locationPackageID;
    /**
     * JSON: Include if not null
     */
    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    private String locationPackageBarcode;
    /**
     * JSON: Ignore
     */
    @JsonIgnore
    private Integer direction;
    /**
     * JSON: Ignore
     */
    @JsonIgnore
    private Integer external;

    public Integer getLocationDocID() {
        return locationDocID;
    }

    public void setLocationDocID(Integer locationDocID) {
        this.locationDocID = locationDocID;
    }

    public Integer getLocationPlaceSocketID() {
        return locationPlaceSocketID;
    }

    public void setLocationPlaceSocketID(Integer locationPlaceSocketID) {
        this.locationPlaceSocketID = locationPlaceSocketID;
    }

    public String getLocationPlaceSocketName() {
        return locationPlaceSocketName;
    }

    public void setLocationPlaceSocketName(String locationPlaceSocketName) {
        this.locationPlaceSocketName = locationPlaceSocketName;
    }

    public String getLocationPlaceShelfName() {
        return locationPlaceShelfName;
    }

    public void setLocationPlaceShelfName(String locationPlaceShelfName) {
        this.locationPlaceShelfName = locationPlaceShelfName;
    }

    public String getLocationPlaceColumnName() {
        return locationPlaceColumnName;
    }

    public void setLocationPlaceColumnName(String locationPlaceColumnName) {
        this.locationPlaceColumnName = locationPlaceColumnName;
    }

    public String getLocationPlaceRowName() {
        return locationPlaceRowName;
    }

    public void setLocationPlaceRowName(String locationPlaceRowName) {
        this.locationPlaceRowName = locationPlaceRowName;
    }

    public String getLocationPlaceSectorName() {
        return locationPlaceSectorName;
    }

    public void setLocationPlaceSectorName(String locationPlaceSectorName) {
        this.locationPlaceSectorName = locationPlaceSectorName;
    }

    public String getLocationPlaceAreaName() {
        return locationPlaceAreaName;
    }

    public void setLocationPlaceAreaName(String locationPlaceAreaName) {
        this.locationPlaceAreaName = locationPlaceAreaName;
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

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Integer getExternal() {
        return external;
    }

    public void setExternal(Integer external) {
        this.external = external;
    }
}
