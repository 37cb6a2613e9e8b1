package com.zenreno.granum.object.invoice.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.invoice.service.InvoiceReceivableBasicService;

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

/**
 * The REST endpoints for receivable data on invoices: a filtered list of all of them, or the ones
 * for a single invoice.
 */
@RestController
public class InvoiceReceivableBasicController {

    @Autowired
    InvoiceReceivableBasicService invoiceReceivableBasicService;

    /**
     * The time of each request is logged only when this property reads ON, ignoring case and
     * surrounding spaces.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());
    /**************************************************************************
     * GET INVOICERECEIVABLEBASIC
     ***************************************************************************/

    /**
     * Funkcja wczytująca kryteria filtrów, zbiera dane o tytułach naleznosci z nich wynikających
     *
     * @param paramsURL   parametry zapytania
     * @param request     nagłówek żądania klienta
     * @return dane zgodne z argumentami wywołania
     * @throws java.lang.Exception  Exception
     * @see InvoiceReceivableBasicController
     * @see InvoiceReceivableBasicService
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/invoice/receivable", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofInvoiceReceivableBasic(
            @RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request
    ) throws Exception {

        // The start time is taken before the service call so that the logged duration covers only
        // the read.
        long startTime = System.currentTimeMillis();

        //Przygotowanie danych do BeforeReadEvent
        HashMap<String, String> pathVariable = new HashMap<String, String>();

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = invoiceReceivableBasicService.get(beforeReadEvent);

        // trim throws a NullPointerException if the property value is null.
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: "+ (System.currentTimeMillis()-startTime)+" ms");
        }

        // The total record count is returned together with the page of data so that clients can
        // page through the results.
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

    /**
     * Funkcja wczytująca kryteria filtrów, zbiera dane o tytułach naleznosci z nich wynikających
     *
     * @param paramsURL   parametry zapytania
     * @param request     nagłówek żądania klienta
     * @return dane zgodne z argumentami wywołania
     * @throws java.lang.Exception  Exception
     * @see InvoiceReceivableBasicController
     * @see InvoiceReceivableBasicService
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/invoice/{invoiceID}/receivable", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofInvoiceReceivableBasicInvoiceID(
            @RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("invoiceID") String pathVariableInvoiceID,
            HttpServletRequest request
    ) throws Exception {

        long startTime = System.currentTimeMillis();

        //Przygotowanie danych do BeforeReadEvent
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        // The invoiceID key has to match the name the service reads from the path map.
        pathVariable.put("invoiceID", pathVariableInvoiceID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = invoiceReceivableBasicService.get(beforeReadEvent);

        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: "+ (System.currentTimeMillis()-startTime)+" ms");
        }

        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }
}
