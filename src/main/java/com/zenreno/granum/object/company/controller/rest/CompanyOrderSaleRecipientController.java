/*
 * Exposes HTTP GET reads of order-sale recipients for companies, either without restriction or for
 * one company named in the URL path. Each handler builds a BeforeReadEvent from all query
 * parameters and a map of path values, and hands it to CompanyOrderSaleRecipientService.get. The
 * parameters are kept as a MultiValueMap, so repeated keys keep every value. The handler then
 * returns the event's data list and total record count inside a success OutputFrame.
 */
package com.zenreno.granum.object.company.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.company.service.CompanyOrderSaleRecipientService;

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
public class CompanyOrderSaleRecipientController {
    @Autowired CompanyOrderSaleRecipientService companyOrderSaleRecipientService;

    /**
     * Checked on each request; "ON" in any letter case and with surrounding spaces turns on the
     * elapsed-time log.
     */
    @Value("${berberis.log.request.time}") String berberisLogRequestTime;
    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * @Description: Controller OF Company Order Sale Recipient
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/ordersale/recipient",
            method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> CompanyOrderSaleRecipient (@RequestParam MultiValueMap<String,String> paramsURL,
                                                          HttpServletRequest request) throws Exception{
        // Elapsed time is measured from here to just after the service returns.
        long startTime = System.currentTimeMillis();
        // No path values exist on this route, so the service receives an empty map.
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterReadEvent = companyOrderSaleRecipientService.get(beforeReadEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + (System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    /**
     * @Description: Controller OF Company ID Order Sale Recipient
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/{companyID}/ordersale/recipient",
            method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> CompanyIDOrderSaleRecipient (@RequestParam MultiValueMap<String,String> paramsURL,
                                                                    @PathVariable("companyID") String pathVariableCompanyID,
                                                                    HttpServletRequest request) throws Exception{
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        // Only the companyID key is set, holding the segment exactly as it appeared in the URL.
        pathVariable.put("companyID", pathVariableCompanyID.toString());
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterReadEvent = companyOrderSaleRecipientService.get(beforeReadEvent);
        // The log line is written only after a successful service call; if get throws, the
        // exception propagates and no time is logged.
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + (System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }
}
