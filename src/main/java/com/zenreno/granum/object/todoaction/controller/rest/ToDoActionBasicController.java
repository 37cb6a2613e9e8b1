package com.zenreno.granum.object.todoaction.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.todoaction.service.ToDoActionBasicService;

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
public class ToDoActionBasicController {


    @Autowired
    ToDoActionBasicService toDoActionBasicService;

    private final Log log = LogFactory.getLog(getClass());

    /**
     * Trimmed and compared ignoring case in both handlers, so " on " also turns on the duration
     * log; any other value turns it off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    /**
     * Metoda obslugujaca zapytania dotyczące listy todo
     *
     * @param paramsURL parametry GET zapytania
     * @param request   request scope
     * @return JSON
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/todoaction", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofToDoActionBasic(
            @RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request) throws Exception {

        long startTime;
        // The clock starts before the event is built, so the logged time includes the full service
        // read but not building the OutputFrame.
        startTime = System.currentTimeMillis();

        // Left empty because this route has no path variables; the event still receives a map, so
        // everything the service learns about the request comes from paramsURL.
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterActionRead = toDoActionBasicService.get(beforeRead);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: "
                    + (System.currentTimeMillis() - startTime)
                    + " ms");
        }

        return new OutputFrame().statusSuccess(afterActionRead.getDataList(), afterActionRead.getTotalRec());
    }

    /**
     * Metoda obslugujaca zapytania za pomocą ToDoID
     *
     * @param paramsURL         parametry GET zapytania
     * @param request           request scope
     * @param pathVariableToDoID Path Variable
     * @return JSON
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/todoaction/{toDoID}", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofToDoActionBasicToDoID(
            @RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable(value = "toDoID") String pathVariableToDoID,
            HttpServletRequest request) throws Exception {

        long startTime;
        startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<String, String>();
        pathVariable.put("toDoID", pathVariableToDoID.toString());

        BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterActionRead = toDoActionBasicService.get(beforeRead);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: "
                    + (System.currentTimeMillis() - startTime)
                    + " ms");
        }

        // The data list and total count come from the service's result unchanged, just as in the
        // list handler.
        return new OutputFrame().statusSuccess(afterActionRead.getDataList(), afterActionRead.getTotalRec());
    }

}
