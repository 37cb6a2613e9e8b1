/*
 * Serves the session-detail read over HTTP GET: the handler wraps the query parameters and an
 * empty path-variable map into a BeforeReadEvent, passes it to SessionDetailService.get, and
 * returns the resulting data list and record count through OutputFrame.statusSuccess. When the
 * request-time property is switched on, the handler also logs how many milliseconds the call took.
 */
package com.zenreno.granum.object.session.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.session.service.SessionDetailService;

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

/**
 *
 * @method get zwraca detal sesji
 */
@RestController
public class SessionDetailController {

    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * Timing switch read from configuration; the handler trims it and compares it with ON ignoring
     * case, so values such as " on " or "On" enable the log line and anything else disables it.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    @Autowired
    SessionDetailService sessionDetailService;

    @RequestMapping(value = "${berberis.url.prefix}/api/session/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofSessionDetail(@RequestParam MultiValueMap<String, String> paramsURL, 
            HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        // This endpoint has no path segments, so the map stays empty, but BeforeReadEvent still
        // takes one.
        HashMap<String, String> pathVariable = new HashMap<>();

        BeforeReadEvent sessionDetailBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent afterActionRead = sessionDetailService.get(sessionDetailBeforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterActionRead.getDataList(), afterActionRead.getTotalRec());

    }

}
