/*
 * Serves two read-only GET endpoints for complaints under a configurable URL prefix. Each handler
 * wraps the query parameters and an optional path id in a BeforeReadEvent and passes it to
 * ComplainBasicService.get. It returns the event's data list and total record count through
 * OutputFrame.statusSuccess. When the berberis.log.request.time property equals "ON", ignoring
 * case and surrounding whitespace, each handler logs its elapsed milliseconds at info level.
 */
package com.zenreno.granum.object.complain.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.complain.service.ComplainBasicService;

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
 * 
 * Complain Basic Controller
 * 
 */
@RestController
public class ComplainBasicController {
	
	/**
	 * Field injection: this service performs all lookup work, and the controller only builds the
	 * event and shapes the response.
	 */
	@Autowired
	ComplainBasicService complainBasicService;
	
	/**
	 * The property is read once at injection, and every request compares it again, so a value such
	 * as " on " still turns timing on.
	 */
	@Value("${berberis.log.request.time}")
    String berberisLogRequestTime;
    
    private final Log log = LogFactory.getLog(getClass());
	
	//**********************************************
	// complain
	//**********************************************
    @RequestMapping(value = "${berberis.url.prefix}/api/complain", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofComplainBasic(@RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request) throws Exception {

    	// Taken before the event is built, so the logged duration covers both event construction
    	// and the service call.
    	long startTime = System.currentTimeMillis();
    	
        // The listing route has no path segment, but the event constructor still receives a map,
        // here an empty one.
        HashMap<String, String> pathVariable = new HashMap<>();
        
        // beforeRead event 
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);        
        // execute read object data
        AfterReadEvent afterRead = complainBasicService.get(beforeReadEvent);
        
        // Any value other than ON, including an empty string, skips the log line.
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
        	log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // returned the data 
        return new OutputFrame().statusSuccess(afterRead.getDataList(),afterRead.getTotalRec());
    }
    
    /**
     * Same read as the listing route, narrowed by the id taken from the path.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/{complainBinderID}", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofComplainBasicComplainBinderID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("complainBinderID") String pathVariableComplainBinderID,
            HttpServletRequest request) throws Exception {

    	long startTime = System.currentTimeMillis();
    	
        HashMap<String, String> pathVariable = new HashMap<>(); 
        // The id is passed on as the raw string under key complainBinderID and is not parsed here,
        // so any format checks belong to the service.
        pathVariable.put("complainBinderID", pathVariableComplainBinderID.toString()); 
        
        // beforeRead event 
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);        
        // execute read object data
        AfterReadEvent afterRead = complainBasicService.get(beforeReadEvent);
        
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
        	log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // returned the data 
        return new OutputFrame().statusSuccess(afterRead.getDataList(),afterRead.getTotalRec());
    }  
}
