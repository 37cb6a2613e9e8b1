package com.zenreno.granum.object.company.database;

import com.zenreno.granum.object.maps.geocoding.CoordinatesDomain;

/**
 * Stored coordinates of a company's or department's address: the latitude and longitude the
 * geocoder gives (CoordinatesDomain).
 */
public class CompanyMapsGeoLocationDomainLocal extends CoordinatesDomain {
}
