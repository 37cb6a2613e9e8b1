/*
 * Map view of one department: its name, the address to show and the coordinates stored for it,
 * nested in CompanyMapsDetailDomain's department list.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.maps.geocoding.MapsAdressDomain;

/**
 * A department of a company on the map: its address and stored coordinates.
 */
public class CompanyMapsDepartmentDomainLocal extends DomainBase {

    private Integer departmentID;
    private String name;
    /**
     * Address and coordinates are set independently, and nothing here checks that geoLocation
     * belongs to this mapAdress, so code that changes the address must also refresh or clear the
     * coordinates.
     */
    private MapsAdressDomain mapAdress;
    private CompanyMapsGeoLocationDomainLocal geoLocation;

    public Integer getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(Integer departmentID) {
        this.departmentID = departmentID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MapsAdressDomain getMapAdress() {
        return mapAdress;
    }

    public void setMapAdress(MapsAdressDomain mapAdress) {
        this.mapAdress = mapAdress;
    }

    public CompanyMapsGeoLocationDomainLocal getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(CompanyMapsGeoLocationDomainLocal geoLocation) {
        this.geoLocation = geoLocation;
    }
}
