/*
 * Serves GET requests that turn an action into a downloadable printout. Each handler packs the
 * actionID path segment into a map, and the second handler also adds reportItemID. It wraps that
 * map, together with all query parameters, in a BeforeReadEvent and passes it to
 * ActionReportBuilderPrintService.get. The returned AfterReadStreamEvent carries a stream and its
 * name, which ControllerUtils.responseFile writes to the HTTP response. When the logging property
 * is on, the handler logs the elapsed time between the service call and the write.
 */
package com.zenreno.granum.object.action.controller.rest;

import com.zenreno.granum.core.ControllerUtils;
import com.zenreno.granum.core.events.AfterReadStreamEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.action.service.ActionReportBuilderPrintService;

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
public class ActionReportBuilderPrintController {

    private final Log log = LogFactory.getLog(getClass());

    /**
     * Request timing is logged only when this property equals "ON" after trimming, compared
     * without regard to case, so " on " also turns it on.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    @Autowired
    ActionReportBuilderPrintService actionReportBuilderService;

// metoda sluzy do wygenerowania wydruku dla operacji podanej po parametrze actionID
    @RequestMapping(value = "${berberis.url.prefix}/api/action/{actionID}/reportbuilder/print", method = RequestMethod.GET)
    public void ofReportBuilderPrint(@RequestParam MultiValueMap<String, String> paramsURL,
                                     @PathVariable("actionID") String pathVariableActionID,
                                     HttpServletRequest request,
                                     HttpServletResponse response) throws Exception {

        // The measured time covers building the event and the service call, but not writing the
        // file to the response, because the log line comes before responseFile.
        long startTime = System.currentTimeMillis();

//      wypelnienie mapy parametrow sciezki url
        HashMap<String, String> pathVariable = new HashMap<>();
        // The key "actionID" is how the service finds the path segment inside the event, while the
        // query parameters travel separately in paramsURL.
        pathVariable.put("actionID", pathVariableActionID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadStreamEvent afterActionRead = actionReportBuilderService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        ControllerUtils.responseFile(response, afterActionRead.getInputStream(), afterActionRead.getInputStreamName());
    }

    // metoda sluzy do wygenerowania wydruku dla operacji podanej po parametrze actionID oraz konkretnej pozycji wydruku po parametrze reportItemID
    @RequestMapping(value = "${berberis.url.prefix}/api/action/{actionID}/reportbuilder/print/{reportItemID}", method = RequestMethod.GET)
    public void ofReportBuilderPrintReportItemID(@RequestParam MultiValueMap<String, String> paramsURL,
                                                 @PathVariable("actionID") String pathVariableActionID,
                                                 @PathVariable("reportItemID") String pathVariableReportItemID,
                                                 HttpServletRequest request,
                                                 HttpServletResponse response) throws Exception {

        long startTime = System.currentTimeMillis();

        // Both keys go into the same map, so the service receives actionID and reportItemID
        // together; for example, /api/action/12/reportbuilder/print/3 yields {actionID=12,
        // reportItemID=3}.
        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("reportItemID", pathVariableReportItemID.toString());
        pathVariable.put("actionID", pathVariableActionID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadStreamEvent afterActionRead = actionReportBuilderService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        ControllerUtils.responseFile(response, afterActionRead.getInputStream(), afterActionRead.getInputStreamName());
    }
}
