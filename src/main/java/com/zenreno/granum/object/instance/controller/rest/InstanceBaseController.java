/*
 * Exposes two GET endpoints over instances: one returns the instance list, the other the result of
 * InstanceBaseService.getQuantity. Both wrap the query parameters and an empty path-variable map
 * in a BeforeReadEvent, call the service, log the elapsed milliseconds when the timing property is
 * ON, and return the data list and total count in a success OutputFrame.
 */
package com.zenreno.granum.object.instance.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.instance.service.InstanceBaseService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class InstanceBaseController {
	@Autowired
	InstanceBaseService instanceBaseService;
	
	/**
	 * Compared trimmed and case-insensitively with ON; only that value enables the timing log.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	
	private final Log log = LogFactory.getLog(this.getClass());
	
	@RequestMapping(value="${berberis.url.prefix}/api/instance",method=RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofInstanceBase(@RequestParam MultiValueMap<String, String> paramsURL,HttpServletRequest request) throws Exception {
		// Taken before the event is built and the service called, so the logged time covers
		// reading the data.
		long startTime = System.currentTimeMillis();
		// These routes have no path variables, so the map stays empty.
		HashMap<String,String> pathVariable=new HashMap<String,String>();
		
		BeforeReadEvent companyBeforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
		AfterReadEvent companyRead=instanceBaseService.get(companyBeforeReadEvent);
		
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			 log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+" ms");
		 }
	    return new OutputFrame().statusSuccess(companyRead.getDataList(), companyRead.getTotalRec());
	}

	/**
	 * Same flow as the list endpoint, but the service call is getQuantity; its result is still
	 * returned through getDataList and getTotalRec.
	 */
	@RequestMapping(value="${berberis.url.prefix}/api/instance/quantity",method=RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofInstanceQuantity(@RequestParam MultiValueMap<String, String> paramsURL,HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		HashMap<String,String> pathVariable=new HashMap<String,String>();
		
		BeforeReadEvent companyBeforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
		AfterReadEvent companyRead=instanceBaseService.getQuantity(companyBeforeReadEvent);
		
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			 log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+" ms");
		 }
	    return new OutputFrame().statusSuccess(companyRead.getDataList(), companyRead.getTotalRec());
	}
}
