/*
 * Serves three GET endpoints that share one flow: the query parameters, and for two of them the
 * requestDate path segment stored under the key "REQUESTDATE", are wrapped in a BeforeReadEvent
 * and handed to the injected CompanyVatWLService. The check endpoint calls getCheck, the download
 * endpoint calls storageDownload, and the plain dated endpoint calls storageFile. The data list
 * and total record count of the returned AfterReadEvent become a success OutputFrame response.
 * When the configured log switch reads "ON", each call also logs how long it took.
 */
package com.zenreno.granum.object.company.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.company.vat.wl.service.CompanyVatWLService;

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
public class CompanyVatWLController {
    /**
     * Does all the actual work; each endpoint only differs in which of its methods it calls.
     */
    @Autowired
    CompanyVatWLService wlService;

    /**
     * Raw switch value read by isLogRequestTimeEnabled; it is trimmed and compared ignoring case,
     * so " on " also enables timing.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    
    @RequestMapping( value = "${berberis.url.prefix}/api/company/vat/wl/check", method = RequestMethod.GET )
    public ResponseEntity<OutputFrame> ofCompanyVatWLCheck(@RequestParam MultiValueMap<String, String> paramsURL, 
        HttpServletRequest req) throws Exception {

        // Taken before the event is built, so the logged time covers the service call but not
        // building the response.
        long startTime = System.currentTimeMillis(); //start liczenia czasu
        // This endpoint has no path variables, but BeforeReadEvent still takes a map, so an empty
        // one is passed.
        HashMap<String, String> pathVariable = new HashMap<String, String>();

        BeforeReadEvent companyBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent companyRead =  wlService.getCheck(companyBeforeReadEvent);

         // Checked only after the service returns; if the service throws, nothing is logged and
         // the exception leaves the method.
         if(isLogRequestTimeEnabled()){
            log.info(String.format("Czas trwania funkcji: %d ms", (System.currentTimeMillis() - startTime))); 
        }

        // Whatever the service returned is reported as success; failures can only surface as
        // exceptions from the service call.
        return new OutputFrame().statusSuccess(companyRead.getDataList(), companyRead.getTotalRec());

    }

    /**
     * The "download" suffix separates this route from the one ending in a bare slash below.
     */
    @RequestMapping( value = "${berberis.url.prefix}/api/company/vat/wl/{requestDate}/download", method = RequestMethod.GET )
    public ResponseEntity<OutputFrame> ofCompanyVatWLUpdate(@RequestParam MultiValueMap<String, String> paramsURL, 
        @PathVariable("requestDate") String pathVariableRequestDate, HttpServletRequest req) throws Exception {

        long startTime = System.currentTimeMillis(); //start liczenia czasu
        HashMap<String, String> pathVariable = new HashMap<String, String>();

        // The date is passed on as the raw path text and is not parsed here; the service must look
        // it up under this exact upper-case key.
        pathVariable.put("REQUESTDATE", pathVariableRequestDate.toString());

        BeforeReadEvent companyBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent companyRead =  wlService.storageDownload(companyBeforeReadEvent);

         if(isLogRequestTimeEnabled()){
            log.info(String.format("Czas trwania funkcji: %d ms", (System.currentTimeMillis() - startTime))); 
        }

        return new OutputFrame().statusSuccess(companyRead.getDataList(), companyRead.getTotalRec());

    }

    /**
     * Route ends in a trailing slash after the date, with no further segment.
     */
    @RequestMapping( value = "${berberis.url.prefix}/api/company/vat/wl/{requestDate}/", method = RequestMethod.GET )
    public ResponseEntity<OutputFrame> ofCompanyVatWhiteListFile(@RequestParam MultiValueMap<String, String> paramsURL, 
        @PathVariable("requestDate") String pathVariableRequestDate, HttpServletRequest req) throws Exception {

        long startTime = System.currentTimeMillis(); //start liczenia czasu
        HashMap<String, String> pathVariable = new HashMap<String, String>();

        pathVariable.put("REQUESTDATE", pathVariableRequestDate.toString());

        BeforeReadEvent companyBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        // Same event shape as the download endpoint, but handled by storageFile instead of
        // storageDownload.
        AfterReadEvent companyRead =  wlService.storageFile(companyBeforeReadEvent);

        if(isLogRequestTimeEnabled()){
            log.info(String.format("Czas trwania funkcji: %d ms", (System.currentTimeMillis() - startTime))); 
        }

        return new OutputFrame().statusSuccess(companyRead.getDataList(), companyRead.getTotalRec());

    }
    
    //check whether the operation log is active
    private boolean isLogRequestTimeEnabled(){return berberisLogRequestTime.trim().equalsIgnoreCase("ON");}
}
