package com.zenreno.granum.object.todo.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomainLocal;
import com.zenreno.granum.object.todo.service.ToDoDetailService;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ToDoDetailController {

    @Autowired
    ToDoDetailService toDoDetailService;

    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    @RequestMapping(value = "${berberis.url.prefix}/api/todo/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofToDoDetail(@RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = toDoDetailService.get(beforeRead);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

    /**
     * The path id is passed to the service as a raw string and is not parsed or checked in this
     * handler.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/todo/{toDoID}/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofToDoDetailToDoID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("toDoID") String pathVariableToDoID, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        pathVariable.put("toDoID", pathVariableToDoID.toString());
        BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = toDoDetailService.get(beforeRead);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

    /**
     * The delete result is read through getDeleteDataList, so the response lists what the service
     * reports as deleted.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/todo/{toDoID}/detail", method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> ofToDoDetailToDoIDDelete(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("toDoID") String pathVariableToDoID, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        pathVariable.put("toDoID", pathVariableToDoID.toString());
        BeforeDeleteEvent beforeDelete = new BeforeDeleteEvent(paramsURL, pathVariable);
        AfterDeleteEvent afterRead = toDoDetailService.delete(beforeDelete);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(afterRead.getDeleteDataList(), afterRead.getTotalRec());
    }

    /**
     * The body items are meant to be new records: every item is checked before save is called, so
     * a single bad item rejects the whole request and nothing is saved.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/todo/detail", method = RequestMethod.POST)
    public ResponseEntity<OutputFrame> SaveToDoDetail(@RequestParam MultiValueMap<String, String> paramsURL,
            @RequestBody List<ToDoDetailDomainLocal> bodyValue, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        // The key is present but null, which separates body-only saves from the path-id variant.
        pathVariable.put("toDoID", null);
        if (bodyValue.isEmpty() == false) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getToDoID() > 0) {
                    throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
                }
            }
        }
        BeforeSaveEvent beforeSave = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        AfterSaveEvent afterSave = toDoDetailService.save(beforeSave);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(afterSave.getSaveDataList(), afterSave.getTotalRec());
    }

    @RequestMapping(value = "${berberis.url.prefix}/api/todo/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> EditToDoDetail(@RequestParam MultiValueMap<String, String> paramsURL,
            @RequestBody List<ToDoDetailDomainLocal> bodyValue, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        pathVariable.put("toDoID", null);
        if (bodyValue.isEmpty() == false) {
            for (int i = 0; i < bodyValue.size(); i++) {
                // Only negative ids are rejected here, so an id of 0 is accepted by both the POST
                // and PUT handlers.
                if (bodyValue.get(i).getToDoID() < 0) {
                    throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
                }
            }
        }
        BeforeSaveEvent beforeSave = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        AfterSaveEvent afterSave = toDoDetailService.save(beforeSave);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(afterSave.getSaveDataList(), afterSave.getTotalRec());
    }

    /**
     * Editing with the id in the path. The path id is forwarded unconverted in the pathVariable
     * map, and the body must agree with it.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/todo/{toDoID}/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> ofToDoDetailToDoIDEdit(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("toDoID") String pathVariableToDoID, @RequestBody List<ToDoDetailDomainLocal> bodyValue,
            HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        pathVariable.put("toDoID", pathVariableToDoID);
        if ((bodyValue.isEmpty() == false) && (bodyValue.get(0).getToDoID().equals(Integer.valueOf(pathVariableToDoID)) == false)) {
            throw new BadRequestException("Niespójne dane. ToDoID w ścieżce = " + pathVariableToDoID + " różne od ToDoID JSON= " + bodyValue.get(0).getToDoID().toString());
        }
        // The sign check runs after the consistency check, so a mismatched first id is reported
        // before a negative id in a later item.
        if (bodyValue.isEmpty() == false) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getToDoID() < 0) {
                    throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
                }
            }
        }
        BeforeSaveEvent beforeSave = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        AfterSaveEvent afterSave = toDoDetailService.save(beforeSave);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(afterSave.getSaveDataList(), afterSave.getTotalRec());
    }
}
