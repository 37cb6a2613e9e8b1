/*
 * Contract for geocoders: searchAdress runs a lookup, then the getters return its coordinates.
 */
package com.zenreno.granum.object.maps.geocoding;

import java.math.BigDecimal;

public interface GeocodingService {
	public boolean searchAdress(MapsAdressDomain address);
	
	public BigDecimal getLatitude();
	
	public BigDecimal getLongitude();
}
