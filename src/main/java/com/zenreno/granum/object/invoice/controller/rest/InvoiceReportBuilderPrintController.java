/*
 * Streams printed invoice documents back to the client through two GET endpoints, one keyed by
 * invoice only and one that also names a report item. Each handler packs the query parameters and
 * path values into a BeforeReadEvent and asks InvoiceReportBuilderPrintService for an
 * AfterReadStreamEvent. After optionally logging the elapsed time, it hands the returned input
 * stream and its name to ControllerUtils.responseFile together with the servlet response. The
 * handlers return void, so the HTTP reply is whatever is written to that response rather than an
 * OutputFrame.
 */
package com.zenreno.granum.object.invoice.controller.rest;

import com.zenreno.granum.core.ControllerUtils;
import com.zenreno.granum.core.events.AfterReadStreamEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.invoice.service.InvoiceReportBuilderPrintService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class InvoiceReportBuilderPrintController
{
    private final Log log = LogFactory.getLog(getClass());

    /**
     * Timing is logged only when this property, trimmed, equals ON in any letter case.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    @Autowired
    InvoiceReportBuilderPrintService invoiceReportBuilderService;

    //**************************************************************************
    // REPORTBUILDER PRINT
    //**************************************************************************

    /**
     * Metoda zwracająca wydruk pliku zwierającego informację o zafakturowanej sprzedaży
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/invoice/{invoiceID}/reportbuilder/print", method = RequestMethod.GET)
    public void ofReportBuilderPrint(
            @RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("invoiceID") String pathVariableInvoiceID,
            HttpServletRequest request,
            HttpServletResponse response
    ) throws Exception
    {
        // Timing starts before the service call and is logged before the file is written, so the
        // figure excludes the time spent sending the file.
        long startTime = System.currentTimeMillis();

        //Przygotowanie danych do BeforeReadEvent
        HashMap<String, String> pathVariable = new HashMap<>();
        // Only invoiceID goes into the map here, so the service receives no reportItemID key for
        // this endpoint.
        pathVariable.put("invoiceID", pathVariableInvoiceID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadStreamEvent afterActionRead = invoiceReportBuilderService.get(beforeReadEvent);

        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
        {
            log.info("Czas trwania funkcji: "+ (System.currentTimeMillis()-startTime)+" ms");
        }
        ControllerUtils.responseFile(response,afterActionRead.getInputStream(), afterActionRead.getInputStreamName());
    }

    /**
     * Metoda zwracająca wydruk pliku zwierającego informację o zafakturowanej sprzedaży
     * Zawiera zmienną reportItemID pozwalającą na wybór wydruku
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/invoice/{invoiceID}/reportbuilder/print/{reportItemID}", method = RequestMethod.GET)
    public void ofInvoiceReportBuilderPrintReportItemID(
            @RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("invoiceID") String pathVariableInvoiceID,
            @PathVariable("reportItemID") String pathVariableReportItemID,
            HttpServletRequest request,
            HttpServletResponse response
    ) throws Exception
    {
        long startTime = System.currentTimeMillis();

        //Przygotowanie danych do BeforeReadEvent
        HashMap<String, String> pathVariable = new HashMap<>();
        // Both path values travel in one map, so the order of these two puts does not matter.
        pathVariable.put("reportItemID", pathVariableReportItemID.toString());
        pathVariable.put("invoiceID", pathVariableInvoiceID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadStreamEvent afterActionRead = invoiceReportBuilderService.get(beforeReadEvent);

        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
        {
            log.info("Czas trwania funkcji: "+ (System.currentTimeMillis()-startTime)+" ms");
        }
        // Writing the file is the last step, so an exception thrown by the service call propagates
        // out of the handler before responseFile is ever reached.
        ControllerUtils.responseFile(response,afterActionRead.getInputStream(), afterActionRead.getInputStreamName());
    }
}
