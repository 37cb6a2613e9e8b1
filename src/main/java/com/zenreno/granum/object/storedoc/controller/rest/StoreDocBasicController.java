/*
 * Exposes two GET endpoints for store documents: one for the collection and one addressed by
 * storeDocID in the path. Both wrap the query parameters and a path-variable map into a
 * BeforeReadEvent, delegate to StoreDocBasicService.get, and return the data list and total record
 * count through OutputFrame.statusSuccess. Elapsed time in milliseconds is logged only when the
 * request-time property, trimmed, equals ON in any letter case.
 */
package com.zenreno.granum.object.storedoc.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.storedoc.service.StoreDocBasicService;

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

/**
 *
 *
 * @method get zapytanie o dokumenty magazynowe
 */
@RestController
public class StoreDocBasicController {

    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    @Autowired
    StoreDocBasicService storeDocBasicService;

    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * Collection read: the path-variable map is empty, so the event carries no storeDocID key,
     * unlike the single-document handler below.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/storedoc", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofStoreDocBasic(@RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request) throws Exception {

        // Taken before the service call so the logged duration covers the whole read, not just
        // building the response.
        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = storeDocBasicService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

    /**
     * Single-document GET; a NotFoundException for an unknown ID goes to the global handler.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/storedoc/{storeDocID}", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofStoreDocBasicStoreDocID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("storeDocID") String pathVariableStoreDocID, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        // The path segment is passed on as text under the key storeDocID; this controller does not
        // parse it to a number.
        pathVariable.put("storeDocID", pathVariableStoreDocID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = storeDocBasicService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        // Same response shape as the collection read: the list and the total count from the
        // AfterReadEvent.
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

}
