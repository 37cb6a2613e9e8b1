/*
 * Exposes a GET endpoint that hands all URL query parameters to the cache detail service and wraps
 * the returned rows and total count in a success frame. The path variable map is always empty,
 * because the route has no placeholders. When the configured log switch reads ON, ignoring case
 * and surrounding spaces, the time taken by the call is logged.
 */
package com.zenreno.granum.object.admin.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.admin.service.CacheDetailService;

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
public class CacheDetailController {

	@Autowired
	CacheDetailService cacheDetailService;
	
	/**
	 * Only ON enables the timing log, so "off", "yes" or "1" all leave it silent. An undefined
	 * property stops the bean from being created.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;

	// Wypisanie informacji do loga
	private final Log log = LogFactory.getLog(getClass());

	@RequestMapping(value = "${berberis.url.prefix}/api/admin/cache/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofCacheDetail(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

		// Timing starts before the event is built, so the logged figure includes the service call.
		long startTime = System.currentTimeMillis();

		AfterReadEvent afterRead;	// wynik zapytania zwrócony przez serwis
		
		// An empty map is still passed, so the service always receives a non-null path variable
		// map.
		HashMap<String, String> pathVariable = new HashMap<String, String>();					// gdy pojawia się stringi w pathVariable pobierane z URL tworzymy HashMapę do tego typu Key-Value

		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		afterRead = cacheDetailService.get(beforeReadEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		// An exception from the service leaves this method before this point, so the timing line
		// is also skipped on failure.
		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}
}
