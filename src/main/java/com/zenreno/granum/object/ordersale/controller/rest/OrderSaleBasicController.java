/*
 * Exposes two read-only REST endpoints, one listing order sales and one listing their product
 * types. Each request's URL parameters are wrapped with an empty path-variable map into a
 * BeforeReadEvent and passed to the matching service's get. The resulting data list and total
 * record count are returned in a success OutputFrame. When the request-time logging property is
 * on, the elapsed milliseconds of the whole call are logged.
 */
package com.zenreno.granum.object.ordersale.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.ordersale.service.OrderSaleBasicService;
import com.zenreno.granum.object.ordersale.service.OrderSaleProductTypeBasicService;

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
public class OrderSaleBasicController {

    @Autowired
    OrderSaleBasicService orderSaleBasicService;
    /**
     * The value is compared after trimming and ignoring case, so " on " enables timing. Any other
     * value, including an empty one, leaves timing off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;
    @Autowired
    OrderSaleProductTypeBasicService productTypeBasicService;
    private final Log log = LogFactory.getLog(getClass());

    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofOrderSaleBasic(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

        // The start time is taken before the event is built, so the logged duration covers the
        // full service call.
        long startTime = System.currentTimeMillis();

        // This route has no path variables, so the event gets an empty map.
        HashMap<String, String> pathVariable = new HashMap();
        BeforeReadEvent orderSaleBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent orderSaleRead = orderSaleBasicService.get(orderSaleBeforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        // The data list and the total record count are passed to the success frame as separate
        // values.
        return new OutputFrame().statusSuccess(orderSaleRead.getDataList(), orderSaleRead.getTotalRec());
    }

    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale/producttype", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofProductTypeBasic(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap();
        BeforeReadEvent productTypeBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        // Same flow as the order-sale list, but the product-type service supplies the data.
        AfterReadEvent productTypeRead = productTypeBasicService.get(productTypeBeforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(productTypeRead.getDataList(), productTypeRead.getTotalRec());
    }
}
