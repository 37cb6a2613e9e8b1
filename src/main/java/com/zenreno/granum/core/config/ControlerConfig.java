/*
 * Handles unmatched paths: it logs the servlet path and returns OutputFrame's not-found response
 * naming that path.
 */
package com.zenreno.granum.core.config;

import com.zenreno.granum.core.OutputFrame;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ControlerConfig {

    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * The request is used only for its servlet path, which appears in both the log line and the
     * response message.
     */
    public ResponseEntity<OutputFrame> ofNotFound(HttpServletRequest request) {
        log.info("Nie znaleziono strony: " + request.getServletPath());
        return new OutputFrame().statusErrorNotFound(null, "Ścieszka: " + request.getServletPath());
    }
}
