/*
 * Exposes REST endpoints that read, delete, create and update the detail records of order sales,
 * keyed by orderSaleID. Each handler puts the URL parameters and any orderSaleID path value into
 * an event, calls OrderSaleDetailService's get, save or delete, and returns the result list and
 * total count in an OutputFrame. The write handlers first check the orderSaleID of each body item:
 * creation rejects positive IDs and editing rejects negative ones. The path-keyed edit also
 * requires the first item's ID to match the path. Every handler logs its elapsed time when the
 * request-time property is ON.
 */
package com.zenreno.granum.object.ordersale.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDomain;
import com.zenreno.granum.object.ordersale.service.OrderSaleDetailService;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class OrderSaleDetailController {

    @Autowired
    OrderSaleDetailService orderSaleDetailService;
    /**
     * Timing is on only when this value trims to ON, in any letter case.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;
    private final Log log = LogFactory.getLog(getClass());

    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofOrderSaleDetail(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        // This route has no path variable, so the service receives an empty map.
        HashMap<String, String> pathVariable = new HashMap();
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent afterReadEvent = orderSaleDetailService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
    }

    /**
     * Same read as above, narrowed by the orderSaleID from the path, which is passed on as a
     * string without parsing.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale/{orderSaleID}/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofOrderSaleDetailOrderSaleID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable(value = "orderSaleID") String pathVariableOrderSaleID,
            HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap();
        pathVariable.put("orderSaleID", pathVariableOrderSaleID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent afterReadEvent = orderSaleDetailService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
    }

    /**
     * Deletes through the service using only the orderSaleID path value and the URL parameters.
     * The response carries the deleted records from getDeleteDataList.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale/{orderSaleID}/detail", method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> ofOrderSaleDetailOrderSaleDetailID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable(value = "orderSaleID") String pathVariableOrderSaleID,
            HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap();
        pathVariable.put("orderSaleID", pathVariableOrderSaleID.toString());

        BeforeDeleteEvent beforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);

        AfterDeleteEvent afterDeleteEvent = orderSaleDetailService.delete(beforeDeleteEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterDeleteEvent.getDeleteDataList(), afterDeleteEvent.getTotalRec());
    }

    /**
     * Creation endpoint: every body item must be new, meaning its orderSaleID is null, zero or
     * negative.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale/detail", method = RequestMethod.POST)
    public ResponseEntity<OutputFrame> createOrderSaleDetail(@RequestParam MultiValueMap<String, String> paramsURL,
            @RequestBody List<OrderSaleDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap();
        // The orderSaleID key is present here with a null value, unlike the read handlers, whose
        // map is empty.
        pathVariable.put("orderSaleID", null);

        // Any item with a positive orderSaleID aborts the whole request before saving, so
        // [{orderSaleID: null}, {orderSaleID: 5}] is rejected because of its second item. An empty
        // body passes both checks and is saved as is.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getOrderSaleID() != null && bodyValue.get(i).getOrderSaleID() > 0) {
                    throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
                }
            }
        }
        // Only a single-item body has a null orderSaleID replaced by -1, the negative marker for a
        // new record. With two or more items the nulls stay null, so [{null}] becomes [{-1}] while
        // [{null}, {null}] is unchanged.
        for (int i = 0; i < bodyValue.size(); i++) {
            if (bodyValue.size() == 1 && bodyValue.get(i).getOrderSaleID() == null) {
                bodyValue.get(i).setOrderSaleID(-1);
            }
        }

        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);

        AfterSaveEvent afterSaveEvent = orderSaleDetailService.save(beforeSaveEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        // This response uses statusSuccessOLD, whereas every other handler in this controller uses
        // statusSuccess.
        return new OutputFrame().statusSuccessOLD(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
    }

    /**
     * Edit endpoint without a path ID. Each item's orderSaleID comes only from the body.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> editOrderSaleDetailPut(@RequestParam MultiValueMap<String, String> paramsURL,
            @RequestBody List<OrderSaleDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap();
        pathVariable.put("orderSaleID", null);

        // A negative orderSaleID marks a new object, like the -1 set on creation, so any such item
        // rejects the whole edit. Zero and positive IDs pass.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getOrderSaleID() < 0) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
                }
            }
        }

        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);

        AfterSaveEvent afterSaveEvent = orderSaleDetailService.save(beforeSaveEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
    }

    /**
     * Edit endpoint bound to one orderSaleID. The path value is stored unconverted in the map and
     * is also compared with the body.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/ordersale/{orderSaleID}/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> editOrderSaleDetailPutOrderSaleID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable(value = "orderSaleID") String pathVariableOrderSaleID,
            @RequestBody List<OrderSaleDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap();
        pathVariable.put("orderSaleID", pathVariableOrderSaleID);

        // Only the first body item is compared with the path, which Integer.valueOf parses. Path
        // "12" with a first item of 12 passes, 13 is rejected, and a non-numeric path throws
        // NumberFormatException. Later items are not compared.
        if (!bodyValue.isEmpty() && !bodyValue.get(0).getOrderSaleID().equals(Integer.valueOf(pathVariableOrderSaleID))) {
            throw new BadRequestException(
                    "Niespójne dane. OrderSaleID w ścieżce = " + pathVariableOrderSaleID + " różne od OrderSaleID JSON = " + bodyValue.get(0).getOrderSaleID().toString());
        }

        // This check runs after the consistency check, so path "-1" with a first item of -1 passes
        // the comparison and is then rejected here as a new object.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getOrderSaleID() < 0) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
                }

            }

        }
        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);

        AfterSaveEvent afterSaveEvent = orderSaleDetailService.save(beforeSaveEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
    }
}
