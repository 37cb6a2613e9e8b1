/*
 * Serves report-builder reads for actions: one GET for a given actionID and one without it. Both
 * wrap the query parameters and a path-variable map in a BeforeReadEvent and call
 * ActionReportBuilderBasicService.get. They return the rows and total count in a success
 * OutputFrame, logging the duration when berberis.log.request.time reads ON.
 */
package com.zenreno.granum.object.action.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.action.service.ActionReportBuilderBasicService;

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
public class ActionReportBuilderBasicController {
    private final Log log = LogFactory.getLog(getClass());
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    @Autowired
    ActionReportBuilderBasicService actionReportBuilderBasicService;


    /**
     * The parameter order differs from the other controllers, which does not matter because Spring
     * binds each argument by its annotation, not by position.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/action/{actionID}/reportbuilder"},
            method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionReportBuilderActionIDBasic(
            @RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request,
            @PathVariable("actionID") String pathVariableActionID) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        // The string from the path is stored unchanged under actionID, since toString() on a
        // String returns the same value.
        pathVariable.put("actionID", pathVariableActionID.toString());


        BeforeReadEvent beforeRead =
                new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = actionReportBuilderBasicService.get(beforeRead);

        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess( afterRead.getDataList(), afterRead.getTotalRec());
    }


    /**
     * This handler and the one above share the service method, and the presence of the actionID
     * key in the map is the only difference between the events they build.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/action/reportbuilder"},
            method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionReportBuilderBasic(
            @RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request ) throws Exception {
        long startTime = System.currentTimeMillis();

        // Kept empty rather than null, so the event always receives a map.
        HashMap<String, String> pathVariable = new HashMap<>();


        BeforeReadEvent beforeRead =
                new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = actionReportBuilderBasicService.get(beforeRead);

        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // Exceptions from the service leave the handler before this line, so a failed read
        // produces neither the timing log nor a success frame.
        return new OutputFrame().statusSuccess( afterRead.getDataList(), afterRead.getTotalRec());
    }
}
