/*
 * Serves the location place tree in two forms, the full tree and a second form read through
 * getWithProductType. Both handlers build a BeforeReadEvent from the query parameters with an
 * empty path map and call a method on LocationPlaceTreeService. They differ only in which service
 * method is called, get or getWithProductType. The data list and record total go back through
 * OutputFrame.statusSuccess.
 */
package com.zenreno.granum.object.location.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.location.service.LocationPlaceTreeService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LocationPlaceTreeController {

    @Autowired
    LocationPlaceTreeService locationPlaceTreeService;
    /**
     * The trimmed value "ON", in any letter case, turns on the timing log lines for both tree
     * handlers.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    /**
     * Zwraca pelne drzewo lokalizacji
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/location/place/tree", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofLocationPlaceTree(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        // The map stays empty because neither tree URL has path variables, but the event
        // constructor still takes one.
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = locationPlaceTreeService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

    /**
     * Zwraca drzewo lokalizacji towarów Z ZAPISANYMI TOWARAMI
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/location/place/tree/producttype", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofLocationPlaceTreeProductType(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<String, String>();
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        // The event has the same shape as for the full tree, so what is read differs only through
        // the service method called.
        AfterReadEvent afterRead = locationPlaceTreeService.getWithProductType(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }
}
