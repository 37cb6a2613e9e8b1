/*
 * Provides three HTTP GET endpoints under the vat/vies path that differ only in which
 * CompanyVatViesService method they call: getCheck, getSearch or get. None uses path variables.
 * Every input arrives as query parameters, which go with an empty path map into a BeforeReadEvent.
 * The resulting AfterReadEvent's data list and total count are returned in a success OutputFrame.
 * The timing logs share the isLogRequestTimeEnabled helper instead of repeating the property test
 * inline.
 */
package com.zenreno.granum.object.company.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.company.vat.vies.service.CompanyVatViesService;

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
public class CompanyVatViesController {

    @Autowired CompanyVatViesService viesService;

    /**
     * Read through isLogRequestTimeEnabled, which trims it and compares it with "ON" ignoring
     * case.
     */
    @Value("${berberis.log.request.time}") String berberisLogRequestTime;
    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * Sprawdza czy istnieje wskazanego dla kontrahenta numer VAT
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/vat/vies/check", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofCompanyVatViesCheck (@RequestParam MultiValueMap<String,String> paramsURL,
                                                       HttpServletRequest request) throws Exception{
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();

        // The constructor used here takes a path map, so an empty one is passed, and query
        // parameters are the only request input the service sees.
        BeforeReadEvent companyBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent companyRead = viesService.getCheck(companyBeforeReadEvent);

        if(isLogRequestTimeEnabled()){
            // %d formats the long elapsed value directly; the message matches the one logged by
            // the other controllers in this package.
            log.info(String.format("Czas trwania funkcji: %d ms", (System.currentTimeMillis()-startTime)));
        }

        return new OutputFrame().statusSuccess(companyRead.getDataList(), companyRead.getTotalRec());
    }

    /**
     * Zwraca informacje o zarejestrowanym podmiocie.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/vat/vies/search", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofCompanyVatViesSearch (@RequestParam MultiValueMap<String,String> paramsURL,
                                                              HttpServletRequest request) throws Exception{
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();

        BeforeReadEvent companyBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        // Same event shape as the check endpoint; only the service method differs, so the two
        // routes are told apart by the method called, not by their input.
        AfterReadEvent companyRead = viesService.getSearch(companyBeforeReadEvent);

        if(isLogRequestTimeEnabled()){
            log.info(String.format("Czas trwania funkcji: %d ms", (System.currentTimeMillis()-startTime)));
        }

        return new OutputFrame().statusSuccess(companyRead.getDataList(), companyRead.getTotalRec());
    }

    /**
     * Sprawdza dane kontrahenta o numerze VAT.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/vat/vies", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofCompanyVatVies (@RequestParam MultiValueMap<String,String> paramsURL,
                                                              HttpServletRequest request) throws Exception{
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();

        BeforeReadEvent companyBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        // The route without a trailing segment goes to the service's plain get method.
        AfterReadEvent companyRead = viesService.get(companyBeforeReadEvent);

        if(isLogRequestTimeEnabled()){
            log.info(String.format("Czas trwania funkcji: %d ms", (System.currentTimeMillis()-startTime)));
        }

        return new OutputFrame().statusSuccess(companyRead.getDataList(), companyRead.getTotalRec());
    }

    /**
     * Evaluated on every call against the injected property value, so a value of "On" or " on "
     * also enables logging.
     */
    private boolean isLogRequestTimeEnabled(){
        return berberisLogRequestTime.trim().equalsIgnoreCase("ON");
    }

}
