/*
 * Holds a latitude and longitude pair as BigDecimal values, both null until set, with plain
 * accessors and no validation or conversion.
 */
package com.zenreno.granum.object.maps.geocoding;

import java.math.BigDecimal;

/**
 * Latitude and longitude of a geocoded address.
 */
public class CoordinatesDomain {

    /**
     * BigDecimal keeps a decimal degree value such as 52.2297 exact, unlike a double.
     */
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
