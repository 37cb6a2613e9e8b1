/*
 * Serves GUS REGON lookups through CompanyGusRegonService. One GET endpoint returns search results
 * in an OutputFrame, and another copies captcha content from the service straight into the HTTP
 * response. The search endpoint wraps the query string and an empty path map in a BeforeReadEvent
 * and returns the data list and total count of the resulting AfterReadEvent. Both endpoints log
 * their elapsed milliseconds when berberis.log.request.time is ON.
 */
package com.zenreno.granum.object.company.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.company.service.CompanyGusRegonService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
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
public class CompanyGusRegonController {
	@Autowired
	CompanyGusRegonService companyGusRegonService;
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	private final Log log = LogFactory.getLog(getClass());
	
	@RequestMapping(value = "${berberis.url.prefix}/api/company/gusregon", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofCompanyGusRegon(
			@RequestParam MultiValueMap<String, String> paramsURL,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		
		// Path: --
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		
		// Generuj BeforeReadEvent
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		// Pobieram dane
		AfterReadEvent afterReadEvent = companyGusRegonService.get(beforeReadEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}

		return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
	}
	
	/**
	 * Returns void and writes directly to the servlet output stream, so no OutputFrame wrapper is
	 * used and no content type is set in this method.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/company/gusregon/captcha", method = RequestMethod.GET)
	public void ofCompanyGusRegonCaptcha(
			HttpServletResponse response) throws Exception {
		long startTime = System.currentTimeMillis();
		
		// Copies everything the service returns into the response before timing ends, so the
		// logged duration includes the transfer to the client.
		IOUtils.copy(companyGusRegonService.getCaptcha(), response.getOutputStream());
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}
	}
}
