/*
 * Serves the ACL read for one action over HTTP GET. The path actionID and the query parameters are
 * packed into a BeforeReadEvent and handed to ActionACLService.get, and the resulting rows and
 * total count are wrapped in a success OutputFrame. The request duration is logged only when the
 * berberis.log.request.time property reads ON.
 */
package com.zenreno.granum.object.action.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.action.service.ActionACLService;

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
public class ActionACLController {
    @Autowired
    ActionACLService actionACLService;
    private final Log log = LogFactory.getLog(getClass());
    /**
     * Compared after trim() and ignoring case, so " on " also enables timing and any other value
     * disables it. With no default given, a missing property stops the bean from being created.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    @RequestMapping(value = {"${berberis.url.prefix}/api/action/{actionID}/acl"}, method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionBasicActionID(@RequestParam MultiValueMap<String, String> paramsURL,
                                                             @PathVariable("actionID") String pathVariableActionID,
                                                             HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        // The actionID stays a raw string, and no numeric check happens before the service call.
        pathVariable.put("actionID", pathVariableActionID.toString());
        BeforeReadEvent actionBasicBeforeReadEvent =
                new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterActionRead = actionACLService.get(actionBasicBeforeReadEvent);
        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // The count comes from getTotalRec on the event, not from the size of the returned list.
        return new OutputFrame().statusSuccess( afterActionRead.getDataList(), afterActionRead.getTotalRec());
    }

}
