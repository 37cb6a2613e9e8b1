/*
 * Serves the settings of one company over HTTP GET, with the company id taken from the URL path;
 * this controller has no unscoped variant. The handler places that id under the companyID key and
 * wraps it with the query parameters in a BeforeReadEvent. CompanySettingsService.get then
 * produces an AfterReadEvent, whose data list and total record count are returned in a success
 * OutputFrame.
 */
package com.zenreno.granum.object.company.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.company.service.CompanySettingsService;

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
public class CompanySettingsController {
    @Autowired CompanySettingsService companySettingsService;

    /**
     * Timing is logged only when this property trims to "ON", ignoring case.
     */
    @Value("${berberis.log.request.time}") String berberisLogRequestTime;
    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * @Description: Controller OF Company Settings
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/{companyID}/setting",
            method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofCompanySettingsCompanyID (@RequestParam MultiValueMap<String,String> paramsURL,
                                                                 @PathVariable("companyID") String pathVariableCompanyID,
                                                                 HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        //path for events
        HashMap<String, String> pathVariable = new HashMap<>();
        // The id is stored unparsed; nothing in this handler checks that it is numeric.
        pathVariable.put("companyID", pathVariableCompanyID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = companySettingsService.get(beforeReadEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + (System.currentTimeMillis()-startTime) + " ms");}
        // Exceptions from the service propagate out of the handler before this line, so a failed
        // read never yields a success frame.
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }
}
