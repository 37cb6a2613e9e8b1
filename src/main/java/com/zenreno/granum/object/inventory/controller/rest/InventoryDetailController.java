/*
 * Exposes the REST endpoints for inventory detail records: list, fetch by inventoryID, delete by
 * inventoryID, and create or update from a JSON array body. Each handler packs the query
 * parameters, a path-variable map and, for writes, the body list into a Before*Event and hands it
 * to InventoryDetailService. The resulting list and total record count are wrapped with
 * OutputFrame.statusSuccess. Write handlers check inventoryID values before calling the service
 * and throw BadRequestException on a violation, so a rejected request never reaches the service.
 * Elapsed time is logged at info level when berberis.log.request.time is ON.
 */
package com.zenreno.granum.object.inventory.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.inventory.database.InventoryDetailDomain;
import com.zenreno.granum.object.inventory.service.InventoryDetailService;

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
public class InventoryDetailController {

    @Autowired
    InventoryDetailService inventoryDetailService;

    /**
     * Trimmed and compared with ON case-insensitively; any other value turns the timing log off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    @RequestMapping(value = "${berberis.url.prefix}/api/inventory/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofInventoryDetail(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        // An empty map means the event carries no inventoryID, unlike the per-ID endpoint below.
        HashMap<String, String> pathVariable = new HashMap<>();

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent afterReadEvent = inventoryDetailService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());

    }

    @RequestMapping(value = "${berberis.url.prefix}/api/inventory/{inventoryID}/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofInventoryDetailInventoryID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable(value = "inventoryID") String pathVariableInventoryID, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        // The raw path string is forwarded unparsed, so a non-numeric ID is not rejected at this
        // level.
        pathVariable.put("inventoryID", pathVariableInventoryID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent afterReadEvent = inventoryDetailService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());

    }

    /**
     * Deletion is keyed only by the inventoryID path segment. The response returns the delete data
     * list and count from the AfterDeleteEvent.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/inventory/{inventoryID}/detail", method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> ofInventoryDetailInventoryDetailIDDelete(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable(value = "inventoryID") String pathVariableInventoryID, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("inventoryID", pathVariableInventoryID.toString());

        BeforeDeleteEvent beforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);

        AfterDeleteEvent afterDeleteEvent = inventoryDetailService.delete(beforeDeleteEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterDeleteEvent.getDeleteDataList(), afterDeleteEvent.getTotalRec());

    }

    @RequestMapping(value = "${berberis.url.prefix}/api/inventory/detail", method = RequestMethod.POST)
    public ResponseEntity<OutputFrame> createInventoryDetail(@RequestParam MultiValueMap<String, String> paramsURL,
            @RequestBody List<InventoryDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();

        // The key is present but holds null, so the service receives an inventoryID entry that
        // names no record.
        pathVariable.put("inventoryID", null);

        // Any item with a positive inventoryID would edit an existing record, so one such item
        // rejects the whole request. Null, zero and negative IDs pass, and an empty list skips the
        // check.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getInventoryID() != null && (bodyValue.get(i).getInventoryID() > 0)) {
                    throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
                }
            }
        }

        // A null inventoryID is replaced by -1 only in a single-item body. One item with null
        // becomes -1, while in a two-item body the null IDs stay null.
        for (int i = 0; i < bodyValue.size(); i++) {
            if (bodyValue.size() == 1 && bodyValue.get(i).getInventoryID() == null) {
                bodyValue.get(i).setInventoryID(-1);
            }
        }

        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);

        AfterSaveEvent afterSaveEvent = inventoryDetailService.save(beforeSaveEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        // Returns the saved records and count from the AfterSaveEvent.
        return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
    }

    @RequestMapping(value = "${berberis.url.prefix}/api/inventory/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> editInventoryDetailPut(@RequestParam MultiValueMap<String, String> paramsURL,
            @RequestBody List<InventoryDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        // As in the POST handler, inventoryID is present with a null value.
        pathVariable.put("inventoryID", null);

        // Negative IDs are what the POST handler assigns to new items, so any such item rejects
        // the whole update. A null inventoryID is unboxed for the comparison and throws
        // NullPointerException; zero and positive IDs pass.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if ((bodyValue.get(i).getInventoryID() < 0)) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
                }
            }
        }

        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);

        AfterSaveEvent afterSaveEvent = inventoryDetailService.save(beforeSaveEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());

    }

    @RequestMapping(value = "${berberis.url.prefix}/api/inventory/{inventoryID}/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> editInventoryDetailPutInventoryID(@RequestParam MultiValueMap<String, String> paramsURL,
             @PathVariable(value = "inventoryID") String pathVariableInventoryID,
            @RequestBody List<InventoryDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        // The path ID is stored as a string in the map but parsed for the consistency check below.
        pathVariable.put("inventoryID", pathVariableInventoryID);

        // Only the first item is compared with the path. Path 7 with a first inventoryID of 7
        // passes, while 8 throws BadRequestException, and later items may carry other IDs. A
        // non-numeric path throws NumberFormatException, and a null first inventoryID throws
        // NullPointerException.
        if (!bodyValue.isEmpty() && !bodyValue.get(0).getInventoryID().equals(Integer.valueOf(pathVariableInventoryID))) {
            throw new BadRequestException("Niespójne dane. InventoryID w ścieżce = " + pathVariableInventoryID + " różne od InventoryID JSON = " + bodyValue.get(0).getInventoryID().toString());

        }

        // Applies the same negative-ID rule as the unscoped PUT to every item; an empty body skips
        // both checks.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if ((bodyValue.get(i).getInventoryID() < 0)) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
                }
            }
        }

        // This event carries the path inventoryID, unlike the unscoped PUT, which sends null.
        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);

        AfterSaveEvent afterSaveEvent = inventoryDetailService.save(beforeSaveEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());

    }

}
