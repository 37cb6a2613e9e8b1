/*
 * Exposes read, delete and save endpoints for the item rows of location documents. Every handler
 * turns the query parameters, a path map and, for saves, the JSON list of LocationDocDetailDomain
 * rows into a Before event. It hands that event to LocationDocDetailService get, delete or save,
 * and returns the After event's list and record total through OutputFrame.statusSuccess. Save
 * handlers check the body before calling the service: POST refuses rows with a positive document
 * ID, PUT refuses negative ones, and the path-scoped PUT also requires the first row's ID to match
 * the path.
 */
package com.zenreno.granum.object.location.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.location.databse.LocationDocDetailDomain;
import com.zenreno.granum.object.location.service.LocationDocDetailService;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LocationDocDetailController {

	@Autowired
	LocationDocDetailService locationDocDetailService;
	/**
	 * Only the trimmed value "ON", in any letter case, turns on the timing log lines of every
	 * handler here.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * Zwraca listę towarów
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofLocationDocDetail(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		// No path key is set, so the read is not limited to one document and is narrowed only by
		// query parameters.
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent afterReadEvent = locationDocDetailService.get(beforeReadEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
	}

	/**
	 * Zwraca listę towarów wg LocationDocID
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc/{locationDocID}/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofLocationDocDetailGetLocationDocID(@RequestParam MultiValueMap<String, String> paramsURL,
																		   @PathVariable(value = "locationDocID") String pathVariableLocationDocID,
																		   HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		HashMap<String, String> pathVariable = new HashMap<String, String>();
		// With the key present, the same get call is scoped to that document's items; the ID is
		// passed on as a string without parsing.
		pathVariable.put("locationDocID", pathVariableLocationDocID.toString());
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent afterReadEvent = locationDocDetailService.get(beforeReadEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
	}

	/**
	 * Usuwa pozycje dokumentu wg LocationDocID
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc/{locationDocID}/detail", method = RequestMethod.DELETE)
	public ResponseEntity<OutputFrame> ofLocationDocDetailDeleteLocationDocID(@RequestParam MultiValueMap<String, String> paramsURL,
																			  @PathVariable(value = "locationDocID") String pathVariableLocationDocID,
																			  HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		HashMap<String, String> pathVariable = new HashMap<String, String>();
		pathVariable.put("locationDocID", pathVariableLocationDocID.toString());
		// The delete event uses the same path map shape as the reads, so the service finds the
		// target document under the locationDocID key.
		BeforeDeleteEvent beforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);
		AfterDeleteEvent afterDeleteEvent = locationDocDetailService.delete(beforeDeleteEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		// The response lists what the service reports as deleted, read from getDeleteDataList
		// rather than getDataList.
		return new OutputFrame().statusSuccess(afterDeleteEvent.getDeleteDataList(), afterDeleteEvent.getTotalRec());
	}

	/**
	 * Dodaje towary do dokumentu
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc/detail", method = RequestMethod.POST)
	public ResponseEntity<OutputFrame> createLocationDocDetail(@RequestParam MultiValueMap<String, String> paramsURL,
															   @RequestBody List<LocationDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		HashMap<String, String> pathVariable = new HashMap<String, String>();
		// The key is put with a null value rather than left out, so the map holds one entry whose
		// value is null.
		pathVariable.put("orderSaleID", null);

		// Rows with a null, zero or negative document ID pass. A single row with ID 5 fails the
		// whole request with BadRequestException before anything is saved.
		if (!bodyValue.isEmpty()) {
			for (int i = 0; i < bodyValue.size(); i++) {
				if (bodyValue.get(i).getLocationDocID() != null && bodyValue.get(i).getLocationDocID() > 0) {
					throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
				}
			}
		}

		// a single new row without an ID is marked as new (-1)
		for (int i = 0; i < bodyValue.size(); i++) {
			// The size test limits this to one-row bodies. A body of two rows with null IDs goes
			// to the service with both IDs still null, while a lone null-ID row is sent as -1.
			if (bodyValue.size() == 1 && bodyValue.get(i).getLocationDocID() == null) {
				bodyValue.get(i).setLocationDocID(-1);
			}
		}

		BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
		AfterSaveEvent afterSaveEvent = locationDocDetailService.save(beforeSaveEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
	}

	/**
	 * Edytuje towary
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc/detail", method = RequestMethod.PUT)
	public ResponseEntity<OutputFrame> editLocationDocDetail(@RequestParam MultiValueMap<String, String> paramsURL,
															 @RequestBody List<LocationDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		HashMap<String, String> pathVariable = new HashMap<String, String>();
		// As in POST, the key exists with a null value because this URL carries no document ID.
		pathVariable.put("locationDocID", null);

		// Any row with a negative ID, such as the -1 that POST gives a lone new row, rejects the
		// request; zero and positive IDs pass.
		if (!bodyValue.isEmpty()) {
			for (int i = 0; i < bodyValue.size(); i++) {
				if (bodyValue.get(i).getLocationDocID() < 0) {
					throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
				}
			}
		}

		BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
		AfterSaveEvent afterSaveEvent = locationDocDetailService.save(beforeSaveEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
	}

	/**
	 * Edytuje towary wg locationDocID
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/location/doc/{locationDocID}/detail", method = RequestMethod.PUT)
	public ResponseEntity<OutputFrame> editLocationDocDetailPutLocationDocID(@RequestParam MultiValueMap<String, String> paramsURL,
										 									 @PathVariable(value = "locationDocID") String pathVariableLocationDocID,
										 									 @RequestBody List<LocationDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();

		HashMap<String, String> pathVariable = new HashMap<String, String>();
		// The raw path string is stored here, while the other handlers call toString on it; both
		// give the same value.
		pathVariable.put("locationDocID", pathVariableLocationDocID);

		if (!bodyValue.isEmpty()) {
			// Only the first row is compared with the path, and Integer.valueOf throws
			// NumberFormatException for a non-numeric segment. Path "12" with a first-row ID of 12
			// passes; 13 raises BadRequestException naming both values.
			if (!bodyValue.get(0).getLocationDocID().equals(Integer.valueOf(pathVariableLocationDocID))) {
				throw new BadRequestException("Niespójne dane. LocationDocID w ścieżce = " + pathVariableLocationDocID + " różne od LocationDocID JSON = " + bodyValue.get(0).getLocationDocID().toString());
			}
		}

		// This check runs after the path check, so a first-row mismatch is reported before any
		// negative IDs are looked at.
		if (!bodyValue.isEmpty()) {
			for (int i = 0; i < bodyValue.size(); i++) {
				if (bodyValue.get(i).getLocationDocID() < 0) {
					throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
				}
			}
		}

		BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
		// Both PUT handlers and POST call the same save method. What differs between the calls is
		// the body IDs and the locationDocID value in the path map.
		AfterSaveEvent afterSaveEvent = locationDocDetailService.save(beforeSaveEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
	}

}
