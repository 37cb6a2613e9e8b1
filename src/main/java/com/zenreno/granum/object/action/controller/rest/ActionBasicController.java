/*
 * Exposes the basic action read endpoints and the action delete endpoint. Both GET handlers build
 * a BeforeReadEvent from the query parameters and a path-variable map and pass it to
 * ActionBasicService.get. The list endpoint passes an empty map, and the single-action endpoint
 * passes a map holding actionID. DELETE goes through ActionDetailService instead, using a delete
 * event with the same kind of map. Each handler returns a success OutputFrame with the resulting
 * rows and total count, and logs its duration when berberis.log.request.time reads ON.
 */
package com.zenreno.granum.object.action.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.events.ActionDetailAfterDeleteEvent;
import com.zenreno.granum.object.action.events.ActionDetailBeforeDeleteEvent;
import com.zenreno.granum.object.action.service.ActionBasicService;
import com.zenreno.granum.object.action.service.ActionDetailService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ActionBasicController {
    @Autowired
    ActionBasicService actionBasicService;

    @Autowired
    ActionDetailService actionDetailService;

    @Autowired
    FilterAdvService filterAdvService;


    private final Log log = LogFactory.getLog(getClass());
    /**
     * Timing switch read as text; only a value equal to ON after trimming, in any letter case,
     * turns on the duration log.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;


    @RequestMapping(value = {"${berberis.url.prefix}/api/action"}, method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionBasic( @RequestParam MultiValueMap<String, String> paramsURL,
                                                         HttpServletRequest request  ) throws Exception {
        // Taken before the event is built, so the logged time covers event construction and the
        // whole service call.
        long startTime = System.currentTimeMillis();

        // Left empty, so the event carries no actionID key; this is what separates the list read
        // from the single-action read below, since both call the same service method.
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeReadEvent actionBasicBeforeReadEvent =
                new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterActionRead = actionBasicService.get(actionBasicBeforeReadEvent);

        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // Success is reported only if the service returned; any exception from get propagates out
        // of the handler, and no time is logged.
        return new OutputFrame().statusSuccess( afterActionRead.getDataList(), afterActionRead.getTotalRec());
    }


    @RequestMapping(value = {"${berberis.url.prefix}/api/action/{actionID}"}, method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionBasicActionID(@RequestParam MultiValueMap<String, String> paramsURL,
                                                                @PathVariable("actionID") String pathVariableActionID,
                                                                HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        // Stored under the key actionID, the same key the delete handler uses; the string is not
        // parsed here.
        pathVariable.put("actionID", pathVariableActionID.toString());
        BeforeReadEvent actionBasicBeforeReadEvent =
                new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterActionRead = actionBasicService.get(actionBasicBeforeReadEvent);
        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess( afterActionRead.getDataList(), afterActionRead.getTotalRec());
    }


    /**
     * Deletion is routed to ActionDetailService.delete, the same call that DELETE on
     * /action/{actionID}/detail makes, so both URLs share one delete path.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/action/{actionID}"}, method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> ofActionBasicActionIDDelete(@RequestParam MultiValueMap<String, String> paramsURL,
                                                                @PathVariable("actionID") String pathVariableActionID,
                                                                HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("actionID",pathVariableActionID.toString());

        ActionDetailBeforeDeleteEvent actionDetailBeforeDeleteEvent = new ActionDetailBeforeDeleteEvent(paramsURL, pathVariable);
        ActionDetailAfterDeleteEvent afterActionDelete = actionDetailService.delete(actionDetailBeforeDeleteEvent);

        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // The response lists the deleted records from getDeleteDataList, with the count from
        // getTotalRec.
        return new OutputFrame().statusSuccess( afterActionDelete.getDeleteDataList(), afterActionDelete.getTotalRec());
    }

}
