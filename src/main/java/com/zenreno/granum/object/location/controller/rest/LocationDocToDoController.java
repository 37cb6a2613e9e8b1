/*
 * Returns location documents awaiting approval, either as a list or for one document ID from the
 * path. Both handlers build a BeforeReadEvent from the query parameters and a path map, call
 * LocationDocToDoService.get, and return the data list and record total in an OutputFrame success
 * response. A locationDocID key in the map is what separates the single-document read from the
 * list read.
 */
package com.zenreno.granum.object.location.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.location.service.LocationDocToDoService;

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
public class LocationDocToDoController {

	@Autowired
	LocationDocToDoService locationDocToDoService;
	/**
	 * Timing lines are written only when this property, trimmed, equals "ON" in any letter case.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * Zwraca listę dokumentów magazynowych do zatwierdzenia
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc/todo", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofLocationDocTodo(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		// The map is empty, so the service gets no document ID and filters only by the URL
		// parameters.
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent afterRead = locationDocToDoService.get(beforeReadEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}

	/**
	 * Zwraca dokument magazynowy wg locationDocID
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc/{locationDocID}/todo", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofLocationDocToDOLocationDocID(@RequestParam MultiValueMap<String, String> paramsURL,
			 														  @PathVariable(value = "locationDocID") String pathVariableLocationDocID,
					HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		HashMap<String, String> pathVariable = new HashMap<String, String>();
		// The ID is forwarded as an unparsed string, so a non-numeric path segment reaches the
		// service unchanged.
		pathVariable.put("locationDocID", pathVariableLocationDocID.toString());
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent afterRead = locationDocToDoService.get(beforeReadEvent);

		// If the service throws, nothing here catches it, so no timing line is written for that
		// request.
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}

}
