/*
 * Exposes two GET endpoints for inventory headers under the configurable berberis.url.prefix. Each
 * handler copies the query parameters and any inventoryID path segment into a BeforeReadEvent.
 * InventoryBasicService.get turns that into an AfterReadEvent, whose data list and total record
 * count are returned through OutputFrame.statusSuccess. When berberis.log.request.time is ON, the
 * elapsed time of the call is logged at info level.
 */
package com.zenreno.granum.object.inventory.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.inventory.service.InventoryBasicService;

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
public class InventoryBasicController {

    @Autowired
    InventoryBasicService inventoryBasicService;

    /**
     * Compared with ON after trimming and ignoring case, so a value such as " on " enables the
     * timing log and any other value disables it.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    @RequestMapping(value = "${berberis.url.prefix}/api/inventory", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofInventoryBasic(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

        // Timing starts before the event is built, so the logged duration covers the whole service
        // call.
        long startTime = System.currentTimeMillis();

        // An empty map tells the event that the request names no inventoryID.
        HashMap<String, String> pathVariable = new HashMap<>();

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent afterReadEvent = inventoryBasicService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        // The response carries only the data list and total record count taken from the event.
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());

    }

    @RequestMapping(value = "${berberis.url.prefix}/api/inventory/{inventoryID}", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofInventoryBasicInventoryID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable(value = "inventoryID") String pathVariableInventoryID, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        // The ID is passed on as the raw path string, with no check here that it is numeric.
        pathVariable.put("inventoryID", pathVariableInventoryID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent afterReadEvent = inventoryBasicService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());

    }

}
