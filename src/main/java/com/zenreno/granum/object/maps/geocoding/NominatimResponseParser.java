/*
 * Reads a Nominatim search response: init parses the stored text as a JSON array and keeps its
 * first element, after which the getters read that element's lat and lon strings. setStringToParse
 * must be called before init, and the getters are usable only after init returns true.
 */
package com.zenreno.granum.object.maps.geocoding;

import java.math.BigDecimal;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

@SuppressWarnings("unchecked")
public class NominatimResponseParser {	    
	JSONParser parser;
	JSONObject jsonObject;
	String stringToParse;

    NominatimResponseParser()
    {
    	parser = new JSONParser();
    }	    
    
    public boolean init() {
    	boolean responseSuccess = false;
        Object obj;
		try 
		{
			obj = parser.parse(stringToParse);
			JSONArray array = (JSONArray) obj;
			
			if (array.size() > 0){
			    jsonObject = (JSONObject) array.get(0);
			    responseSuccess = true;
			}
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return responseSuccess;
	}
	
	
	public BigDecimal getLatitude()
	{
		String lat = (String) jsonObject.get("lat");
		// Commas are stripped before conversion, e.g. "1,234.5" becomes 1234.5.
		lat = lat.replaceAll(",", "");					
		
		return new BigDecimal(lat);
	}
	
	public BigDecimal getLongitude()
	{
		String lon = (String) jsonObject.get("lon");
		lon = lon.replaceAll(",", "");
		
		return new BigDecimal(lon);
	} 
	
	public void setStringToParse(String stringToParse) {
		this.stringToParse = stringToParse;
	}
};
