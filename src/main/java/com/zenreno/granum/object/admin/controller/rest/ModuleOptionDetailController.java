/*
 * Exposes a GET endpoint that passes every URL query parameter to the module option detail service
 * and returns its rows and total count in a success frame. No path variables exist on this route,
 * so the service gets an empty map. When the configured switch reads ON, the handler logs how long
 * the call took.
 */
package com.zenreno.granum.object.admin.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.admin.service.ModuleOptionDetailService;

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
public class ModuleOptionDetailController {

	@Autowired
	ModuleOptionDetailService moduleOptionDetailService;
	
	/**
	 * Only ON, in any case and with surrounding spaces trimmed, turns on the timing log. A missing
	 * property stops the bean from being created.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;

	// Wypisanie informacji do loga
	private final Log log = LogFactory.getLog(getClass());

	@RequestMapping(value = "${berberis.url.prefix}/api/admin/moduleoption/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofModuleOptionDetail(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

		// The start time is taken first, so the logged duration includes building the event and
		// running the service.
		long startTime = System.currentTimeMillis();

		AfterReadEvent afterRead;	// wynik zapytania zwrócony przez serwis
		
		// The map stays empty, but it is still created so the event carries a non-null map.
		HashMap<String, String> pathVariable = new HashMap<String, String>();					// gdy pojawia się stringi w pathVariable pobierane z URL tworzymy HashMapę do tego typu Key-Value

		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		afterRead = moduleOptionDetailService.get(beforeReadEvent);

		// The comparison reads the property on each request; without a trim, a value such as "ON "
		// would not match.
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		// Exceptions from the service propagate out before this point, leaving error handling to
		// whatever is registered above the controller.
		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}
}
