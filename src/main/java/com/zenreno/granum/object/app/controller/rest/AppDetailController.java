/*
 * Serves two GET endpoints that return app detail records in an OutputFrame success response. Both
 * wrap the query string and a path-variable map in a BeforeReadEvent, pass it to
 * AppDetailService.get, and return the resulting data list and total record count. The endpoint
 * with {appInternalName} puts that name into the map, which makes the service look up that one
 * app. The other endpoint leaves the map empty, so the service lists apps for the current worker.
 * When the berberis.log.request.time property is ON, each call logs its elapsed milliseconds.
 */
package com.zenreno.granum.object.app.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.app.service.AppDetailService;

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

@RestController
public class AppDetailController {
	@Autowired
	AppDetailService appDetailService;
	/**
	 * Injected from configuration; the timing log below runs only when this value, trimmed, equals
	 * ON ignoring case, so OFF or any other text turns it off.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	private final Log log = LogFactory.getLog(getClass());
	
	@RequestMapping(value = "${berberis.url.prefix}/api/app/{appInternalName}/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofCompanyDetail(
			@PathVariable("appInternalName") String pathVariableAppName,
			@RequestParam MultiValueMap<String, String> paramsURL,
			HttpServletRequest request) throws Exception { 
		long startTime = System.currentTimeMillis();
		
		// Path: /api/app/{appInternalName}/detail
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		// The key must be exactly appInternalName, because AppDetailService.get checks that key to
		// choose the lookup by name over the current-worker listing.
		pathVariable.put("appInternalName", pathVariableAppName);
		
		// Generuj BeforeReadEvent
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		// Pobieram dane
		AfterReadEvent afterReadEvent = appDetailService.get(beforeReadEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		// The elapsed time is measured after the service call returns; if get throws, the
		// exception propagates and no timing line is written.
		return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
	}
	
	/**
	 * The path map stays empty on this route, so the service takes its current-worker branch,
	 * where sorting and paging values come from the query string.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/app/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofAppsForCurrentWorker(
			@RequestParam MultiValueMap<String, String> paramsURL,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		
		// Path: --
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		
		// Generuj BeforeReadEvent
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		// Pobieram dane
		AfterReadEvent afterReadEvent = appDetailService.get(beforeReadEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
	}
	
}
