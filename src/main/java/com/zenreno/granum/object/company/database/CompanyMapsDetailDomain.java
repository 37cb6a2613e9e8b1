/*
 * Map view of one company: its own address and stored coordinates, plus the same pair for each
 * department, held as CompanyMapsDepartmentDomainLocal entries. The company and department levels
 * use the same two types, so code that geocodes or draws a point can treat both alike.
 */
package com.zenreno.granum.object.company.database;

import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.object.maps.geocoding.MapsAdressDomain;
import java.util.List;

/**
 * A company on the map: its main address and stored coordinates, and those of its departments.
 */
public class CompanyMapsDetailDomain extends DomainBase {

    private Integer companyID;
    private String name;
    private String shortName;
    /**
     * As in the department class, address and coordinates are two separate fields with no link
     * kept between them; either can be null while the other is set.
     */
    private MapsAdressDomain mapAdress;
    private CompanyMapsGeoLocationDomainLocal geoLocation;
    /**
     * Stored and returned as the same list object, with no copy.
     */
    private List<CompanyMapsDepartmentDomainLocal> department;

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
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

    public List<CompanyMapsDepartmentDomainLocal> getDepartment() {
        return department;
    }

    public void setDepartment(List<CompanyMapsDepartmentDomainLocal> department) {
        this.department = department;
    }
}
