/*
 * Geocodes one address through the public Nominatim search endpoint: makeRequest turns the address
 * into query parameters, sends a GET, reads the whole body and hands it to a
 * NominatimResponseParser, then returns the first match's coordinates or null. The parameter map,
 * the parser and the last result are instance fields reused by every call, so each call overwrites
 * the previous call's state.
 */
package com.zenreno.granum.object.maps.geocoding;

import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.maps.OutputExitCodeMaps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class NominatimClient 
{
	NominatimResponseParser parser;
	CoordinatesDomain coord;
	private MultiValueMap<String, String> params;
	private final String url = "https://nominatim.openstreetmap.org/search";
	
	public NominatimClient() 
	{
		coord = null;
		parser = new NominatimResponseParser();
		params = new LinkedMultiValueMap<String, String>();
	}
	
	/**
	 * Annotated for caching under the toStringForCache key, so two addresses with identical
	 * renderings map to one cache entry.
	 */
	@Cacheable(value="internalNominatimCoordinates", key="#adressToSearch.toStringForCache()")
    public CoordinatesDomain makeRequest(MapsAdressDomain adressToSearch)
    { 
		boolean isRequestValid = false;
		// Cleared first so that a response with no matches returns null rather than the previous
		// call's coordinates.
		this.coord = null;
		try
		{
			MapsAdressDomain adress = adressToSearch;
			generateParams(adress);

			UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(url).queryParams(params).build();

			// Encodes the query values after building, so spaces and non-ASCII letters in street
			// or town names are percent-encoded.
			uriComponents = uriComponents.encode();
			
			URL url = uriComponents.toUri().toURL();
			
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		        
		    conn.setRequestMethod("GET");
		    conn.setRequestProperty("Accept", "application/json");
		    
		    if (conn != null)
		    {
		    	// Any status other than 200 becomes a BadRequestException carrying error5002 with
		    	// that status code.
		    	if (conn.getResponseCode() != 200)
		    	{
		    		List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
		    		outputExitInfoList.add(OutputExitCodeMaps.error5002(conn.getResponseCode()));
		    		throw new BadRequestException(outputExitInfoList);	 
		    	}
		    }	
		    	
		    BufferedReader br =	new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String output=new String();
			String line;
			
			// Lines are joined without separators, so the parser receives the body as one string.
			while ((line = br.readLine()) != null)
				output += line;		
				        
			parser.setStringToParse(output);
				
			isRequestValid = parser.init();
			    
			if (isRequestValid == true)
			{
				coord = new CoordinatesDomain();
				
			    coord.setLatitude(parser.getLatitude());
			    coord.setLongitude(parser.getLongitude());
			}
				        
			conn.disconnect();
		}
		catch (ConnectException e) 
		{		
			List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
			outputExitInfoList.add(OutputExitCodeMaps.error5003(e.getMessage()));
			throw new BadRequestException(outputExitInfoList);
		}						
		catch (MalformedURLException e) 
		{
		      throw new RuntimeException("Błędny URL : "+ url );
		} 
		catch (IOException e) 
		{
			throw new RuntimeException("IOException : "+ e.getMessage() );
	    }
		
		return coord;		
	}
    
    private void generateParams(MapsAdressDomain adress)
    {
    	params.clear();
    	// Parameters are added only for non-null parts; empty strings from the no-argument
    	// constructor still count as present and are sent.
    	if(adress.getStreet() != null && adress.getHouseNumber() != null)
    	{
    		// The house number goes before the street, e.g. street "Długa" and number "5" give
    		// street=5 Długa.
    		String arg = adress.getHouseNumber() + " " +adress.getStreet();
    		params.add("street", arg );
    	}
    	else if(adress.getStreet() != null)
    	{
    		String arg = adress.getStreet();
    		params.add("street", arg );
    	}
    	if(adress.getTown() != null)
    	{
    		String arg = adress.getTown();
    		params.add("city", arg );
    	}
    	if(adress.getRegion() != null) 
    	{
    		String arg = adress.getRegion();
    		params.add("state", arg  );
    	}
    	if(adress.getCountry() != null)
    	{
    		String arg = adress.getCountry();
    		params.add("country", arg );
    	}
    	if(adress.getPostcode() != null)
    	{
    		String arg = adress.getPostcode();
    		params.add("postalcode", arg );
    	}
    	
    	// Asks for JSON and at most one result, which is the single array element the parser
    	// reads.
    	params.add("format", "json");
    	params.add("limit", "1");
    };
}
