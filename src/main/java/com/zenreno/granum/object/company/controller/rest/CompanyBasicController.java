/*
 * Exposes one GET endpoint that reads basic company data through CompanyBasicService and returns
 * it in an OutputFrame success response. The query string is wrapped with an empty path-variable
 * map into a BeforeReadEvent, and the data list and total record count of the returned
 * AfterReadEvent form the response. When berberis.log.request.time is ON, the elapsed milliseconds
 * of the call are logged.
 */
package com.zenreno.granum.object.company.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.company.service.CompanyBasicService;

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
public class CompanyBasicController {
	@Autowired
	CompanyBasicService companyBasicService;
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	private final Log log = LogFactory.getLog(getClass());
	
	@RequestMapping(value = "${berberis.url.prefix}/api/company", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofCompanyBasic(
			@RequestParam MultiValueMap<String, String> paramsURL,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		
		// This route has no path variables, so an empty map is passed to the event instead of
		// null.
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		
        // Generuj BeforeReadEvent
		BeforeReadEvent companyBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		// Pobieram dane
		AfterReadEvent companyRead = companyBasicService.get(companyBeforeReadEvent);
		
		// Any value other than ON (case and surrounding spaces ignored) skips the timing log.
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		return new OutputFrame().statusSuccess(companyRead.getDataList(), companyRead.getTotalRec());
	}

}
