/*
 * Implements GeocodingService with Nominatim: searchAdress checks the required parts, spaces
 * queries about a second apart and runs up to three lookups, each looser than the last, keeping
 * the first non-null coordinates for the getters. The last query time is static, so the spacing
 * applies across all instances. The found coordinates belong to each instance and are replaced on
 * every accepted search.
 */
package com.zenreno.granum.object.maps.geocoding;

import com.zenreno.granum.core.ErrorUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NominatimService implements GeocodingService {
	
	private final Log log = LogFactory.getLog(getClass());
	
	private static final int queryInterval = 1000; // query interval in ms
	
	private static Date lastQueryDate = new Date();
	
	/**
	 * Maps substrings found in street names to their replacements; empty values delete the
	 * substring, and the others expand an abbreviation.
	 */
	HashMap<String, String> streetTranslateHM;
	CoordinatesDomain coord = null;
	NominatimClient nominatimClient = new NominatimClient();
	
	MapsAdressDomain adress;
	
	public NominatimService() 
	{
		
		streetTranslateHM = new HashMap<String, String>();
		streetTranslateHM.put("Abpa", "");
		streetTranslateHM.put("abpa", "");
		streetTranslateHM.put("Bpa", "");
		streetTranslateHM.put("bpa", "");
		streetTranslateHM.put("ul ", "");
		streetTranslateHM.put("Ul ", "");
		streetTranslateHM.put("ulica", "");
		streetTranslateHM.put("płk ", "");
		streetTranslateHM.put("Gen ", "");
		
		streetTranslateHM.put("al.", "aleja ");
		streetTranslateHM.put("Al.", "aleja ");
		streetTranslateHM.put("pl.", "plac ");
		streetTranslateHM.put("Pl.", "plac ");
		streetTranslateHM.put("os.", "osiedle ");
		streetTranslateHM.put("Os.", "osiedle ");
		
		streetTranslateHM.put("-go", "");
		streetTranslateHM.put("- go", "");
		streetTranslateHM.put("-Go", "");
		streetTranslateHM.put("- Go", "");
				
		streetTranslateHM.put("1000 - lecia", "tysiąclecia");
		streetTranslateHM.put("1000-lecia", "tysiąclecia");		
	}
	
	
	@Override
	public boolean searchAdress(MapsAdressDomain inAdress)
	{
		// Country, town and at least one of street or house number must be non-empty; otherwise no
		// request is sent and the previous coordinates stay readable.
		if ((inAdress.getCountry() == null) || (inAdress.getCountry().equals("")))
		    return false;
		if (((inAdress.getStreet() == null) || (inAdress.getStreet().equals(""))) &&
		    ((inAdress.getHouseNumber() == null) || (inAdress.getHouseNumber().equals("")))    
		  )
			return false;
		
		if ((inAdress.getTown() == null) || (inAdress.getTown().equals("")))
			return false;
		
		
		this.adress = inAdress;
		Date now = new Date();
		
		// Waits a full second whenever the last query started less than 1000 ms ago, rather than
		// only the remaining time; an interrupt is logged and the search continues.
		if (now.getTime() - lastQueryDate.getTime() < queryInterval)
		{
			try
			{
				TimeUnit.SECONDS.sleep(1);
			} 
			catch (InterruptedException e)
			{
				log.error(ErrorUtils.StackTraceToString(e));
			}
		}	
		lastQueryDate = new Date();
		
		return handleRequest(inAdress);	
	}

	@Override
	public BigDecimal getLatitude()
	{		
		// Returns null before any search and after a search that found nothing.
		if (coord != null)
		    return coord.getLatitude();

		return null;
	}
	
	@Override
	public BigDecimal getLongitude()
	{
		if (coord != null)
		    return coord.getLongitude();
		
		return null;
	}
	
	// Tries the full address, then without postcode, then with a normalized street name
	private boolean handleRequest(MapsAdressDomain adressToSearch)
	{
		coord = null;
		boolean adressFound = false;
		// Keeps only the part before the first slash, e.g. "12/3" becomes "12"; this changes the
		// caller's object, which the later copies also start from.
		if(adressToSearch.getHouseNumber() != null && adressToSearch.getHouseNumber().length() > 0 && adressToSearch.getHouseNumber().contains("/"))
		{
			String newHouseNumber = adressToSearch.getHouseNumber();
			newHouseNumber = newHouseNumber.replaceFirst("/.*$", "");
			adressToSearch.setHouseNumber(newHouseNumber);
		}
		
		coord = nominatimClient.makeRequest(adressToSearch);
		
		if(coord != null)
			adressFound = true;
		if(!adressFound)
		{
			// The second attempt drops the postcode on a copy, so the caller's postcode is
			// untouched; the one-second pause keeps the request rate.
			MapsAdressDomain saddressToSearchWithoutPostacode = new MapsAdressDomain(adressToSearch);
			saddressToSearchWithoutPostacode.setPostcode(null);
			
			try {
				TimeUnit.SECONDS.sleep(1);
			} catch (InterruptedException e) {
				log.error(ErrorUtils.StackTraceToString(e));
			}
			coord = nominatimClient.makeRequest(saddressToSearchWithoutPostacode);
			
			if(coord != null)
				adressFound = true;
			if(!adressFound)
			{
				// The third attempt also rewrites the street through translateStreet, starting
				// from the copy that has no postcode.
				MapsAdressDomain adressWithTranslatedAdress = new MapsAdressDomain(saddressToSearchWithoutPostacode);
				adressWithTranslatedAdress.setStreet(translateStreet(adressWithTranslatedAdress.getStreet()));
				
				try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					log.error(ErrorUtils.StackTraceToString(e));
				}
				coord = nominatimClient.makeRequest(adressWithTranslatedAdress);
				
				if(coord != null)
					adressFound = true;
			}
		}
		
		
		return adressFound;
	}
	
	// Removes or expands common street name prefixes and abbreviations
	private String translateStreet(String street)
    {
    	if (street == null)
    		return null;
    	Iterator<Map.Entry<String, String>> it = streetTranslateHM.entrySet().iterator();
    	String translatedStreet = street;
    	while (it.hasNext())
    	{
    		Map.Entry<String, String> me = it.next();
	        // Each matching key is replaced everywhere, then runs of whitespace collapse to one
	        // space, e.g. "pl.Wolności" becomes "plac Wolności"; keys are tried in HashMap
	        // iteration order, which is unspecified.
	        if(translatedStreet.contains(me.getKey()))
	        { 	
	        	translatedStreet = translatedStreet.replace(me.getKey(), me.getValue());
	        	translatedStreet = translatedStreet.replaceAll("\\s+", " ");
	        }
	        
    	}
    	
    	return translatedStreet;
    }
}
