/*
 * Serves read-only HTTP GET endpoints for company invoice arrears, either across all companies or
 * for one company id taken from the URL path. Each handler copies the query parameters and a map
 * of path values into a BeforeReadEvent, passes it to CompanyInvoiceArrearService.get, and wraps
 * the returned AfterReadEvent's data list and total record count in a success OutputFrame. When
 * the berberis.log.request.time property is ON, the time spent is logged in milliseconds.
 */
package com.zenreno.granum.object.company.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.company.service.CompanyInvoiceArrearService;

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
public class CompanyInvoiceArrearController {
    @Autowired CompanyInvoiceArrearService companyInvoiceArrearService;

    /**
     * Compared after trim and ignoring case, so values such as "on" or " ON " enable the timing
     * log, and any other value disables it.
     */
    @Value("${berberis.log.request.time}") String berberisLogRequestTime;
    private final Log log = LogFactory.getLog(this.getClass());
    
    /**
     * @Description: Controller OF Company Invoice Arrear
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/invoice/arrear",
            method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofInvoiceArrear (@RequestParam MultiValueMap<String,String> paramsURL,
                                                  HttpServletRequest request) throws Exception{
        // Timing starts before the event is built, so the logged figure covers event construction
        // and the service call but not building the response.
        long startTime = System.currentTimeMillis();
        //path for events
        HashMap<String, String> pathVariable = new HashMap<>();

        // The path map stays empty here, unlike the company-scoped handler below, which fills a
        // companyID key.
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = companyInvoiceArrearService.get(beforeReadEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + (System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterRead.getDataList(),afterRead.getTotalRec());
    }

    /**
     * @Description Controller OF Company Invoice Arrear OF Company ID
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/{companyID}/invoice/arrear",
            method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofInvoiceArrearCompanyID (@RequestParam MultiValueMap<String,String> paramsURL,
                                                        @PathVariable("companyID") String pathVariableCompanyID,
                                                        HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        //path for events
        HashMap<String, String> pathVariable = new HashMap<>();
        // The raw path segment goes into the map unparsed, so a non-numeric id reaches the service
        // as text; this handler makes no check on it.
        pathVariable.put("companyID", pathVariableCompanyID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterRead = companyInvoiceArrearService.get(beforeReadEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + (System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterRead.getDataList(),afterRead.getTotalRec());
    }
}
