package com.zenreno.granum.object.todoaction.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.todoaction.service.ToDoActionDetailService;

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
public class ToDoActionDetailController {

    @Autowired
    ToDoActionDetailService toDoActionDetailService;

    /**
     * Compared after trimming and ignoring case, so "ON", "on" and " On " all turn on the duration
     * log.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    @RequestMapping(value = "${berberis.url.prefix}/api/todoaction/{toDoID}/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofToDoActionDetailToDoID(
            @RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable(value = "toDoID") String pathVariableToDoID,
            HttpServletRequest request) throws Exception {

        long startTime;
        // Taken before the event is built so the log covers the whole service read.
        startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<String, String>();
        pathVariable.put("toDoID", pathVariableToDoID.toString());

        BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterActionRead = toDoActionDetailService.get(beforeRead);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: "
                    + (System.currentTimeMillis() - startTime)
                    + " ms");
        }

        // The response carries exactly the rows and count the service produced; no paging is done
        // here.
        return new OutputFrame().statusSuccess(afterActionRead.getDataList(), afterActionRead.getTotalRec());
    }

}
