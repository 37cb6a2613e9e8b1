/*
 * Serves read-only GET requests for location documents, either as a list or for one document ID
 * taken from the path. Each handler packs the query parameters and a path map into a
 * BeforeReadEvent, passes it to LocationDocBasicService.get, and returns the data list and record
 * total through OutputFrame.statusSuccess. The two handlers call the same service method and
 * differ only in whether the map holds a locationDocID entry.
 */
package com.zenreno.granum.object.location.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.location.service.LocationDocBasicService;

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
public class LocationDocBasicController {

	@Autowired
	LocationDocBasicService locationDocBasicService;
	/**
	 * Timing lines are logged only when this value equals "ON" after trimming, ignoring case, so "
	 * on " enables them and "yes" does not.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * Zwraca listę dokumentów
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofLocationDocBasic(@RequestParam MultiValueMap<String, String> paramsURL,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		// Left empty, so the service gets no document ID and can filter only by the URL
		// parameters.
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent afterRead = locationDocBasicService.get(beforeReadEvent);

		// The measured time covers building the event and the service call, not writing the
		// response.
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}

	/**
	 * Zwraca pojedyńczy obiekt
	 */

	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc/{locationDocID}", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofLocationDocBasicLocationDocID(@RequestParam MultiValueMap<String, String> paramsURL,
																	   @PathVariable(value = "locationDocID") String pathVariableLocationDocID,
																	   HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		HashMap<String, String> pathVariable = new HashMap<String, String>();
		// The ID stays an unparsed string here, so any numeric check on it happens in the service.
		pathVariable.put("locationDocID", pathVariableLocationDocID.toString());
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent afterRead = locationDocBasicService.get(beforeReadEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}

}
