package com.zenreno.granum.object.todo.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.todo.service.ToDoACLService;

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
public class ToDoACLController {

    @Autowired
    ToDoACLService toDoACLService;
    
    private final Log log = LogFactory.getLog(getClass());
    
    /**
     * Timing is logged only when this property, trimmed and compared ignoring case, equals "ON".
     * Any other text disables it.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;
    
    /**
     * The URL prefix comes from configuration. The handler's name does not match the resource it
     * serves.
     */
    @RequestMapping(value="${berberis.url.prefix}/api/todo/{todoID}/acl", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionBasicActionID(
            @RequestParam MultiValueMap<String, String> paramsURL, @PathVariable("todoID") String pathVariableActionID,
            HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("todoID", pathVariableActionID.toString());
        BeforeReadEvent actionBasicBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterActionRead = toDoACLService.get(actionBasicBeforeReadEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // Any exception from the service propagates out of the handler, so reaching this line
        // always means a success frame.
        return new OutputFrame().statusSuccess(afterActionRead.getDataList(), afterActionRead.getTotalRec());
    }
}
