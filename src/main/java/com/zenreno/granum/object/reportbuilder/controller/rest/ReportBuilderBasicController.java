/*
 * Exposes two GET endpoints that list report templates: one returns all templates and one is
 * narrowed by the docType path segment. Each handler wraps the query parameters and a map of path
 * values in a BeforeReadEvent and hands it to ReportBuilderBasicService.get. It optionally logs
 * the elapsed time, then wraps the returned data list and total record count in a success
 * OutputFrame. Both handlers share the logging switch read from the berberis.log.request.time
 * property.
 */
package com.zenreno.granum.object.reportbuilder.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.reportbuilder.service.ReportBuilderBasicService;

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
public class ReportBuilderBasicController {

    private final Log log = LogFactory.getLog(getClass());

    /**
     * The handlers compare this value after trimming and ignoring case, so "on", " ON " and "On"
     * all enable the timing log. Any other value leaves it off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    @Autowired
    ReportBuilderBasicService reportBuilderBasicService;


    /**
     * Lista szablonów raportów.
     *
     * @param paramsURL parametry zapytania
     * @param request nie jest używany
     * @return lista szablonów raportów
     * @throws Exception
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/reportbuilder", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofReportBuilderBasic(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        // This route has no path values, so the service receives an empty map with no docType
        // entry.
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        // Any exception from the service propagates out of the handler, so neither the timing log
        // nor the success frame is produced.
        AfterReadEvent afterRead = reportBuilderBasicService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

    /**
     * Lista szablonów raportów dla typu dokumentu.
     *
     * @param paramsURL parametry zapytania
     * @param request nie jest używany
     * @param pathVariableDocType typ dokumentu
     * @return lista szablonów raportów
     * @throws Exception
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/reportbuilder/{docType}", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofReportBuilderDocTypeBasic(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request, @PathVariable(value = "docType") String pathVariableDocType) throws Exception {
        long startTime = System.currentTimeMillis();

        //UWAGA: wszystkie parametry trzeba wpisać do zmiennej pathVariable, nie można z nich korzytać spoza obiektu BeforeReadEvent
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        // The path segment is stored as raw text; this controller does no numeric check on it.
        pathVariable.put("docType", pathVariableDocType.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent afterRead = reportBuilderBasicService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            // The elapsed time is measured in milliseconds from the start of the handler. It
            // covers building the event and the service call, but not building the response frame.
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

}
