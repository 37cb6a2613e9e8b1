package com.zenreno.granum.object.todoaction.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.todoaction.service.ToDoActionACLService;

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
public class ToDoActionACLServiceController {

    @Autowired
    ToDoActionACLService toDoActionACLService;

    private final Log log = LogFactory.getLog(getClass());

    /**
     * The value is trimmed and compared ignoring case, so " on " or "On" also turn on timing logs;
     * any other text leaves them off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    @RequestMapping(value = "${berberis.url.prefix}/api/todoaction/{todoID}/acl", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionBasicActionID(
            @RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable(value = "todoID") String pathVariableActionID,
            HttpServletRequest request) throws Exception {

        long startTime;
        // Taken before the event is built, so the logged duration covers building the event and
        // the whole service read, but not building the response.
        startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<String, String>();
        pathVariable.put("todoID", pathVariableActionID.toString());

        BeforeReadEvent actionBasicBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterActionRead = toDoActionACLService.get(actionBasicBeforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: "
                    + (System.currentTimeMillis() - startTime)
                    + " ms");
        }

        // Both values are passed on exactly as the service returned them; this controller does no
        // filtering or paging of its own.
        return new OutputFrame().statusSuccess(afterActionRead.getDataList(), afterActionRead.getTotalRec());
    }

}
