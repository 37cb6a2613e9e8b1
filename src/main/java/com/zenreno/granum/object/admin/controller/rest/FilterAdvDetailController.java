/*
 * Exposes two GET endpoints for advanced filter details, both served by the same filter detail
 * service. The general route passes the query parameters with an empty path variable map. The
 * second route also stores the filterDefinitionInternalName segment in that map, so the service
 * can tell a named request apart from a general one. Each handler builds a BeforeReadEvent, calls
 * get, logs the elapsed time when the configured switch reads ON, and returns the rows and total
 * count in a success frame.
 */
package com.zenreno.granum.object.admin.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.admin.service.FilterAdvDetailService;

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
public class FilterAdvDetailController {

	@Autowired
	FilterAdvDetailService filterAdvDetailService;
	
	/**
	 * Only ON, with any case and surrounding spaces, enables the timing logs in both handlers.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;

	// Wypisanie informacji do loga
	private final Log log = LogFactory.getLog(getClass());

	@RequestMapping(value = "${berberis.url.prefix}/api/admin/filteradv/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofFilterAdvDetail(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

		long startTime = System.currentTimeMillis();

		AfterReadEvent afterRead;	// wynik zapytania zwrócony przez serwis
		
		// With no entries in this map, the service sees no definition name and handles the request
		// from the query parameters alone.
		HashMap<String, String> pathVariable = new HashMap<String, String>();					// gdy pojawia się stringi w pathVariable pobierane z URL tworzymy HashMapę do tego typu Key-Value

		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		afterRead = filterAdvDetailService.get(beforeReadEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}

	/**
	 * For example, a request to .../api/admin/filteradv/orders/detail puts "orders" under
	 * filterDefinitionInternalName, while the query string still goes through paramsURL unchanged.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/admin/filteradv/{filterDefinitionInternalName}/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofFilterAdvDetailFilterDefinitionInternalName(@RequestParam MultiValueMap<String, String> paramsURL, @PathVariable("filterDefinitionInternalName") String pathVariableFilterDefinitionInternalName, HttpServletRequest request) throws Exception {

		long startTime = System.currentTimeMillis();

		AfterReadEvent afterRead;	// wynik zapytania zwrócony przez serwis
		
		HashMap<String, String> pathVariable = new HashMap<String, String>();					// gdy pojawia się stringi w pathVariable pobierane z URL tworzymy HashMapę do tego typu Key-Value
		// The key must be spelled exactly as the service expects it, because this map is the only
		// way the segment value reaches the service.
		pathVariable.put("filterDefinitionInternalName", pathVariableFilterDefinitionInternalName.toString());

		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		afterRead = filterAdvDetailService.get(beforeReadEvent);

		// The timing covers building the event and the service call, but not the building of the
		// response frame below.
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		// The total count is passed separately from the row list, so it can differ from the number
		// of rows returned.
		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}
}
