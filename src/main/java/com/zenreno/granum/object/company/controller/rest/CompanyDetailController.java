/*
 * Provides REST endpoints that read, create, edit and delete company detail records through
 * CompanyDetailService. Each handler wraps the query string, a path-variable map and, for writes,
 * the JSON body list into a Before*Event. It then calls the matching service method and returns
 * the After*Event data and total count in an OutputFrame. Before saving, the write handlers check
 * the body's companyID values against the mode: creation rejects positive IDs, editing rejects
 * negative ones, and the path-based edit also requires the first element to match the URL. Request
 * timing is logged when berberis.log.request.time is ON.
 */
package com.zenreno.granum.object.company.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.company.database.CompanyDetailDomain;
import com.zenreno.granum.object.company.service.CompanyDetailService;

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
public class CompanyDetailController {
	@Autowired
	CompanyDetailService companyDetailService;
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	private final Log log = LogFactory.getLog(getClass());
	
	@RequestMapping(value = "${berberis.url.prefix}/api/company/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofCompanyDetail(
			@RequestParam MultiValueMap<String, String> paramsURL,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		
		// Unlike the other handlers, this one puts no companyID key in the map at all.
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		
        // Generuj BeforeReadEvent
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		// Pobieram dane
		AfterReadEvent afterReadEvent = companyDetailService.get(beforeReadEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
	}
	
	/**
	 * Reads a single company with the same flow as the collection GET, except that the ID from the
	 * URL is put into the path map under companyID.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/company/{companyID}/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofCompanyDetailCompanyID(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("companyID") String pathVariableCompanyID,
			HttpServletRequest request) throws Exception { // Path: /api/company/{companyID}/detail
		long startTime = System.currentTimeMillis();
		
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		// The ID is passed on as the raw path text; this handler does not check that it is
		// numeric.
		pathVariable.put("companyID", pathVariableCompanyID.toString());
		
        // Generuj BeforeReadEvent
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		// Pobieram dane
		AfterReadEvent afterReadEvent = companyDetailService.get(beforeReadEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
	}
	
	@RequestMapping(value = "${berberis.url.prefix}/api/company/detail", method = RequestMethod.POST)
	public ResponseEntity<OutputFrame> createCompanyDetail(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@RequestBody List<CompanyDetailDomain> bodyValue,
			HttpServletRequest request) throws Exception {
		// The start time is taken before validation, so the logged time includes the body checks
		// as well as the save.
		long startTime = System.currentTimeMillis();
		
		// Path: --
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		// The key is present with a null value, since the POST route carries no ID in its path.
		pathVariable.put("companyID",null);
		
		// Rejects the whole batch if any element already has a positive companyID; null, zero and
		// negative IDs pass. Example: IDs [null, 5] fail on the second element with
		// BadRequestException before anything is saved.
		if(!bodyValue.isEmpty()) {
			for(int i=0; i < bodyValue.size(); i++) {
				if(bodyValue.get(i).getCompanyID() != null && bodyValue.get(i).getCompanyID() > 0) {
					throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
				}
			}
		}
		
		// The rewrite only happens when the body has exactly one element: [null] becomes [-1],
		// while [null, null] and [null, -1] keep their null IDs.
		for(int i=0; i < bodyValue.size(); i++) {
			/* Dla wstawiania REST oczekuje że companyID = null lub -1 lub 1
			 * Więc nie chce tu wybuchów od NotNull */
			if(bodyValue.size() == 1 && bodyValue.get(i).getCompanyID() == null) {
				bodyValue.get(i).setCompanyID(-1);
			}
		}
		
		// Generuj BeforeSaveEvent
		BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue); // TODO: bodyValue sprawdzić zachowanie dla NULL
		// Zapisz dane
		AfterSaveEvent afterSaveEvent = companyDetailService.save(beforeSaveEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		return new OutputFrame().statusSuccessOLD(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
	}
	
	@RequestMapping(value = "${berberis.url.prefix}/api/company/detail", method = RequestMethod.PUT)
	public ResponseEntity<OutputFrame> editCompanyDetail(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@RequestBody List<CompanyDetailDomain> bodyValue,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		
		// Path: --
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		pathVariable.put("companyID", null);
		
		// Rejects the whole batch if any element has a negative companyID, since negative IDs mark
		// new objects in this API; zero and positive IDs pass. Example: [3, -1] fails on the
		// second element.
		if(!bodyValue.isEmpty()) {
			for(int i=0; i < bodyValue.size(); i++) {
				if(bodyValue.get(i).getCompanyID() < 0) {
					throw new BadRequestException("W trybie edycji nie wolno dodawać obiektów");
				}
			}
		}
		
		for(int i=0; i < bodyValue.size(); i++) {
			/* Dla wstawiania REST oczekuje że companyID = null lub -1 lub 1
			 * Więc nie chce tu wybuchów od NotNull */
			if(bodyValue.size() == 1 && bodyValue.get(i).getCompanyID() == null) {
				bodyValue.get(i).setCompanyID(-1);
			}
		}
		
		// Generuj BeforeSaveEvent
		BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue); // TODO: bodyValue sprawdzić zachowanie dla NULL
		// Zapisz dane
		AfterSaveEvent afterSaveEvent = companyDetailService.save(beforeSaveEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		return new OutputFrame().statusSuccessOLD(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
	}
	
	@RequestMapping(value = "${berberis.url.prefix}/api/company/{companyID}/detail", method = RequestMethod.PUT)
	public ResponseEntity<OutputFrame> editCompanyDetailCompanyID(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("companyID") String pathVariableCompanyID,
			@RequestBody List<CompanyDetailDomain> bodyValue,
			HttpServletRequest request) throws Exception { // Path: /api/company/{companyID}/detail
		long startTime = System.currentTimeMillis();
		
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		pathVariable.put("companyID",pathVariableCompanyID);
		
		if(!bodyValue.isEmpty()) {
			// Only the first body element is compared with the URL ID, and Integer.valueOf throws
			// NumberFormatException if the path segment is not a number. Example: path 12 with
			// body IDs [12, 7] passes this check, and the loop below then only requires that both
			// IDs are non-negative.
			if(!bodyValue.get(0).getCompanyID().equals(Integer.valueOf(pathVariableCompanyID))) {
				throw new BadRequestException("Niespójne dane. companyID w ścieżce = "+pathVariableCompanyID+" różne od companyID JSON = "+bodyValue.get(0).getCompanyID().toString());
			}
		}
		if(!bodyValue.isEmpty()) {
			// Applies the same negative-ID rule as the collection PUT, but no null-to-minus-one
			// rewrite follows here, so the IDs reach the service exactly as sent.
			for(int i=0; i < bodyValue.size(); i++) {
				if(bodyValue.get(i).getCompanyID() < 0) {
					throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
				}
			}
		}
		
		// Generuj BeforeSaveEvent
		BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue); // TODO: bodyValue sprawdzić zachowanie dla NULL
		// Zapisz dane
		AfterSaveEvent afterSaveEvent = companyDetailService.save(beforeSaveEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
	}
	
	@RequestMapping(value = "${berberis.url.prefix}/api/company/{companyID}/detail", method = RequestMethod.DELETE)
	public ResponseEntity<OutputFrame> deleteCompanyDetailCompanyID(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("companyID") String pathVariableCompanyID,
			HttpServletRequest request) throws Exception { // Path: /api/company/{companyID}/detail
		long startTime = System.currentTimeMillis();
		
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		pathVariable.put("companyID", pathVariableCompanyID.toString());
		
		// Generuj BeforeDeleteEvent
		BeforeDeleteEvent beforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);
		// Usuń dane
		AfterDeleteEvent afterDeleteEvent = companyDetailService.delete(beforeDeleteEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		// Responds with the records that the service reports as deleted, together with their
		// count.
		return new OutputFrame().statusSuccess(afterDeleteEvent.getDeleteDataList(), afterDeleteEvent.getTotalRec());
	}
}
