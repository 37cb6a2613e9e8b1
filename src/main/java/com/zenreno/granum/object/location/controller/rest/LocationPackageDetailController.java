/*
 * Reads the item rows of location packages, either all rows filtered by query parameters or the
 * rows of one package named in the path. Each handler wraps the parameters and a path map into a
 * BeforeReadEvent, calls LocationPackageDetailService.get, and returns the data list with its
 * record total through OutputFrame.statusSuccess. Both handlers share the same service method and
 * differ only in whether the map carries a locationPackageID key.
 */
package com.zenreno.granum.object.location.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.location.service.LocationPackageDetailService;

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
public class LocationPackageDetailController {

    @Autowired
    LocationPackageDetailService locationPackageDetailService;

    /**
     * Enables timing logs only when its trimmed value equals "ON" in any letter case.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    /**
     * Logger named after the runtime class, used only for the timing lines.
     */
    private final Log log = LogFactory.getLog(getClass());

    /**
     * Zwraca listę towarów
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/location/package/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofLocationPackageDetail(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        // No key is added, so the read is not restricted to one package.
        HashMap<String, String> pathVariable = new HashMap<String, String>();
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = locationPackageDetailService.get(beforeReadEvent);

        // The start time is taken before the event is built, so the logged figure includes event
        // creation plus the service read.
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

    /**
     * Zwraca listę towarów wg locationPackageID
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/location/package/{locationPackageID}/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofLocationPackageDetailLocationPackageID(@RequestParam MultiValueMap<String, String> paramsURL,
                                                                                @PathVariable(value = "locationPackageID") String pathVariableLocationPackageID,
                                                                                HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<String, String>();
        // The key here is locationPackageID, not the locationDocID used by the document
        // controllers; the ID reaches the service as a raw string.
        pathVariable.put("locationPackageID", pathVariableLocationPackageID.toString());
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = locationPackageDetailService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

}
