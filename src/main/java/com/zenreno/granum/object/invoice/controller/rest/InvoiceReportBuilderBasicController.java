/*
 * Exposes two GET endpoints for invoice report-builder data, one for a given invoice and one
 * without an invoice, both backed by InvoiceReportBuilderBasicService. Each handler wraps the
 * query parameters and a path-variable map into a BeforeReadEvent and passes it to the service. It
 * then optionally logs the elapsed time and returns the service's data list and total count inside
 * an OutputFrame success response.
 */
package com.zenreno.granum.object.invoice.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.invoice.service.InvoiceReportBuilderBasicService;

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
public class InvoiceReportBuilderBasicController
{

    private final Log log = LogFactory.getLog(getClass());
    /**
     * Switch for request timing: only a value equal to ON, ignoring case and surrounding spaces,
     * turns the log line on; any other value leaves it off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;
    @Autowired
    InvoiceReportBuilderBasicService invoiceReportBuilderBasicService;

    //**************************************************************************
    // REPORTBUILDER GET
    //**************************************************************************

    /**
     * Metoda zwracająca jeden konkretny rekord, informacje o możliwych do wydrukowania dokumentach
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/invoice/{invoiceID}/reportbuilder", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionReportBuilderInvoiceIDBasic(
            @RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request,
            @PathVariable("invoiceID") String pathVariableInvoiceID
    ) throws Exception
    {
        // The start time is taken before the event is built, so the logged duration covers the
        // whole service call.
        long startTime = System.currentTimeMillis();
        // The invoiceID key is the only path value this endpoint hands to the service.
        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("invoiceID", pathVariableInvoiceID.toString());
        BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = invoiceReportBuilderBasicService.get(beforeRead);

        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
        {
            log.info("Czas trwania funkcji: "+ (System.currentTimeMillis()-startTime)+" ms");
        }
        // Both the record list and the total record count from the AfterReadEvent go into the
        // frame, so the total travels alongside the returned rows.
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

    /**
     * Metoda zwracająca spis możliwych widoków do predefiniowanych dokumentów
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/invoice/reportbuilder", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionReportBuilderBasic(
            @RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request
    ) throws Exception
    {
        long startTime = System.currentTimeMillis();
        // An empty map is passed, so this event differs from the per-invoice endpoint's only by
        // lacking the invoiceID key.
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = invoiceReportBuilderBasicService.get(beforeRead);

        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
        {
            log.info("Czas trwania funkcji: "+ (System.currentTimeMillis()-startTime)+" ms");
        }
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }
}
