/*
 * Serves two read-only GET endpoints for action groups under the configurable URL prefix: one
 * lists groups filtered by query parameters, the other targets one group id taken from the path.
 * Both handlers wrap the query parameters and a path-variable map into a BeforeReadEvent and pass
 * it to the injected service. They optionally log the elapsed time and return the service's data
 * list and total record count in a success OutputFrame.
 */
package com.zenreno.granum.object.actiongroup.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.actiongroup.service.ActionGroupBasicService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Kontroler {@link ActionGroupBasicController} przekierowuje zapytania dla grup akcji do serwisów
 * 
 */
@RestController
public class ActionGroupBasicController {

	/**
	 * Both handlers send their BeforeReadEvent to this service and build the response from the
	 * AfterReadEvent it returns.
	 */
	@Autowired
	ActionGroupBasicService actionGroupService;
	
	/**
	 * Timing logs are written only when this property, after trimming, equals ON in any letter
	 * case; for example " on " turns them on.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	
	private final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Zwraca grupy akcji
	 * 
	 * @param paramsURL parametry zapytania
	 * @param request
	 * @return 
	 * @throws Exception
	 */
	@RequestMapping(value="${berberis.url.prefix}/api/actiongroup", method = RequestMethod.GET)   
    public ResponseEntity <OutputFrame> ofActionGroupDetail(@RequestParam MultiValueMap<String,String> paramsURL,
	    											HttpServletRequest request) throws Exception { 
		// The logged time covers building the event and the service call, not building the
		// response.
		long startTime = System.currentTimeMillis();
		
		// This route has no path variable, so the event gets an empty map.
		HashMap<String,String> pathVariable = new HashMap<String, String>();
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL,
														pathVariable);
		
		AfterReadEvent afterRead = actionGroupService.get(beforeReadEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+" ms");
		
		// Both values are copied straight from the AfterReadEvent; the controller adds nothing of
		// its own.
		return new OutputFrame().statusSuccess(afterRead.getDataList(),
											   afterRead.getTotalRec()); 
	}	
	
	
	/**
	 * Pobiera dane grupy akcji o identyfikatorze podanym w ścieżce.
	 * 
	 * @param paramsURL
	 * @param pathVariableActionGroupID
	 * @param request
	 * @return 
	 * @throws Exception
	 */
	@RequestMapping(value="${berberis.url.prefix}/api/actiongroup/{actionGroupID}", method = RequestMethod.GET)   
    public ResponseEntity <OutputFrame> ofActionGroupID(@RequestParam MultiValueMap<String,String> paramsURL,
														@PathVariable("actionGroupID") String pathVariableActionGroupID,
	    												HttpServletRequest request) throws Exception { 
		long startTime = System.currentTimeMillis();
		
		HashMap<String,String> pathVariable = new HashMap<String, String>();		
		// The path segment is stored unparsed under the key actionGroupID, so any string, numeric
		// or not, reaches the service.
		pathVariable.put("actionGroupID", pathVariableActionGroupID.toString());
		
		BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL,
														pathVariable);		
		
		AfterReadEvent afterRead = actionGroupService.get(beforeRead);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+" ms");
		 
		return new OutputFrame().statusSuccess(afterRead.getDataList(),
											   afterRead.getTotalRec());	
    }
}
