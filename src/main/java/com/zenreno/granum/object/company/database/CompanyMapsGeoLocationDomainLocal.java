package com.zenreno.granum.object.company.database;

import java.math.BigDecimal;

/**
 * Stored coordinates of a company's or department's address.
 */
public class CompanyMapsGeoLocationDomainLocal {

    private BigDecimal latitude;
    private BigDecimal longitude;

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }
}
