/*
 * Serves report printouts as file downloads for a docType, either without a template id or with
 * one chosen by reportItemID in the path. Both handlers copy the path segments into a map and wrap
 * it, together with the query parameters, in a BeforeReadEvent. They ask
 * ReportBuilderPrintService.get for an AfterReadStreamEvent and optionally log the elapsed time.
 * They then pass the event's input stream and name to ControllerUtils.responseFile, which writes
 * into the servlet response. The handlers return void because the body goes into the response
 * directly rather than through a ResponseEntity.
 */
package com.zenreno.granum.object.reportbuilder.controller.rest;

import com.zenreno.granum.core.ControllerUtils;
import com.zenreno.granum.core.events.AfterReadStreamEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.reportbuilder.service.ReportBuilderPrintService;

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
public class ReportBuilderPrintController {

    private final Log log = LogFactory.getLog(getClass());

    /**
     * The handlers trim this value and compare it without case, so only the text ON, in any case
     * and with any surrounding spaces, turns on the timing log.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    @Autowired
    ReportBuilderPrintService reportBuilderPrintService;


    /**
     * Wydruk raportu dla typu dokumentu.
     *
     * @param paramsURL parametry zapytania
     * @param pathVariableDocType typ dokumentu
     * @param request nie jest używany
     * @param response odpowiedź, do której zapisywany jest plik
     * @throws Exception
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/reportbuilder/{docType}/print", method = RequestMethod.GET)
    public void ofReportBuilderPrint(@RequestParam MultiValueMap<String, String> paramsURL,
                                                    @PathVariable(value = "docType") String pathVariableDocType ,
                                                    HttpServletRequest request,
                                                    HttpServletResponse response) throws Exception {
        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<String, String>();
        // Only docType is put in the map on this route, so the event carries no reportItemID key.
        pathVariable.put("docType", pathVariableDocType.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        // Nothing is written to the response before this call returns, so an exception here leaves
        // the response untouched by this handler.
        AfterReadStreamEvent afterActionRead = reportBuilderPrintService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            // The log runs before the file is written, so the reported time excludes streaming the
            // file to the client.
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        // The stream and its name both come from the same service event, so the file name that is
        // sent is whatever the service set on that event.
        ControllerUtils.responseFile(response, afterActionRead.getInputStream(), afterActionRead.getInputStreamName());
    }

    /**
     * Wydruk raportu według wybranego szablonu.
     *
     * @param paramsURL - parametry zapytania
     * @param pathVariableDocType - typ dokumentu
     * @param pathVariableReportItemID - Id szablonu raportu
     * @param request - Nie jest używany
     * @param response - odpowiedź, do której zapisywany jest plik
     * @throws Exception
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/reportbuilder/{docType}/print/{reportItemID}", method = RequestMethod.GET)
    public void ofReportBuilderPrintReportItemID(@RequestParam MultiValueMap<String, String> paramsURL,
                                                    @PathVariable(value = "docType") String pathVariableDocType ,
                                                    @PathVariable(value = "reportItemID") String pathVariableReportItemID ,
                                                    HttpServletRequest request,
                                                    HttpServletResponse response) throws Exception {
        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<String, String>();
        pathVariable.put("docType", pathVariableDocType.toString());
        // Both segments are stored as strings under the keys docType and reportItemID, the same
        // names the error 5001 detail map uses.
        pathVariable.put("reportItemID", pathVariableReportItemID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadStreamEvent afterActionRead = reportBuilderPrintService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        // The order matches the other print route: the timing is logged first, and the response is
        // written only after the service call has succeeded.
        ControllerUtils.responseFile(response, afterActionRead.getInputStream(), afterActionRead.getInputStreamName());
    }

}
