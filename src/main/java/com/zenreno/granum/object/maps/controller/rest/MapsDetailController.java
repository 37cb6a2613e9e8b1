/*
 * Serves a GET that reads detail for one map layer. The layer name from the URL path goes into a
 * map under the key "mapsInternalName" and is wrapped with the query parameters in a
 * BeforeReadEvent. That event is passed to MapsDetailService.get, and the returned data list and
 * total record count become an OutputFrame success response. When the berberis.log.request.time
 * property reads ON, the elapsed time is logged.
 */
package com.zenreno.granum.object.maps.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.maps.service.MapsDetailService;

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
public class MapsDetailController {

    @Autowired
    MapsDetailService mapsDetailService;

    /**
     * The value is trimmed and compared case-insensitively with "ON", so " on " also turns timing
     * logs on; any other value leaves them off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    @RequestMapping(value = "${berberis.url.prefix}/api/maps/layer/{mapsInternalName}/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofMapsDetailMapsInternalName(@RequestParam MultiValueMap<String, String> paramsURL, @PathVariable("mapsInternalName") String pathVariableMapsInternalName, HttpServletRequest request  ) throws Exception {
        // The clock starts before any work, so the logged duration covers building the event as
        // well as the service call.
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        // Path values reach the service only through this name-keyed map, which travels beside the
        // untouched query parameters.
        pathVariable.put("mapsInternalName", pathVariableMapsInternalName.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        //call service
        AfterReadEvent afterRead;
        afterRead = mapsDetailService.get(beforeReadEvent );

        // log on / off
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // This line runs only when the service returns normally; any exception it throws
        // propagates out of the handler unchanged.
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }
}
