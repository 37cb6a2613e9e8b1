/*
 * Serves order-sale report-builder data over two GET endpoints, one for a single order sale named
 * in the path and one without a path identifier. Both wrap the URL parameters and a path-variable
 * map into a BeforeReadEvent and call the report-builder service's get. Its data list and total
 * record count are returned in a success OutputFrame. Elapsed time is logged when the request-time
 * property is ON.
 */
package com.zenreno.granum.object.ordersale.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.ordersale.service.OrderSaleReportBuilderBasicService;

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
public class OrderSaleReportBuilderBasicController {
     private final Log log = LogFactory.getLog(getClass());
    
    /**
     * Timing is logged only when this value, trimmed, equals ON ignoring case.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;
    
    @Autowired
    OrderSaleReportBuilderBasicService orderSaleReportBuilderBasicService;
    
    
    /**
     * Single-order variant: the orderSaleID path value reaches the service as a string in the map,
     * under the key orderSaleID.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale/{orderSaleID}/reportbuilder", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofOrderSaleReportBuilderOrderSaleIDBasic(
            @RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request, @PathVariable(value="orderSaleID") String pathVariableOrderSaleID) throws Exception {

        // The start time is taken before the event is built, so the logged time covers the service
        // call.
        long startTime = System.currentTimeMillis();
        
        HashMap<String, String> pathVariable = new HashMap();
        pathVariable.put("orderSaleID", pathVariableOrderSaleID.toString());
        
        BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
        
        // Both endpoints share this one service method, and only the event contents differ between
        // them.
        AfterReadEvent afterRead = orderSaleReportBuilderBasicService.get(beforeRead);
        
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
            log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+" ms");
        }
        
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }

    /**
     * Variant without a path identifier. The map stays empty, so the service gets no orderSaleID
     * key at all.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale/reportbuilder", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofOrderSaleReportBuilderBasic(
            @RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();
        
        HashMap<String, String> pathVariable = new HashMap();
        
        BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
        
        AfterReadEvent afterRead = orderSaleReportBuilderBasicService.get(beforeRead);
        
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
            log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+" ms");
        }
        
        // Same response shape as the single-order variant: the data list plus the total record
        // count.
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    } 

}
