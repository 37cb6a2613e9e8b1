/*
 * Handles store-document detail over REST with two GET reads, a POST for creating, two PUTs for
 * editing and a DELETE, each delegated to StoreDocDetailService through Before/After event
 * objects. Every handler builds a path-variable map that holds storeDocID from the URL, is empty
 * for the plain detail read, or holds null for create and bulk edit. It wraps that map with the
 * query parameters and, for writes, the request body, then calls get, save or delete. The
 * resulting list and record count go back through OutputFrame.statusSuccess. Create and edit share
 * save, so the controller tells them apart by the sign of each body element's storeDocID before
 * calling it. Duration is logged only when the timing property is ON.
 */
package com.zenreno.granum.object.storedoc.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDomain;
import com.zenreno.granum.object.storedoc.service.StoreDocDetailService;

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

/**
 * Definicja controlera dla szczegółów dokumentów magazynowych
 *
 */
@RestController
public class StoreDocDetailController {

    @Autowired
    StoreDocDetailService storeDocDetailService;

    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * Detail read without a document ID: the path map is empty, so the event carries only the
     * query parameters.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/storedoc/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofStoreDocReservationDetail(@RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();

        BeforeReadEvent storeDocReservationBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent storeDocReservationRead = storeDocDetailService.get(storeDocReservationBeforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(storeDocReservationRead.getDataList(), storeDocReservationRead.getTotalRec());
    }

    /**
     * Detail read for one document; the ID stays a string in the path map under storeDocID.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/storedoc/{storeDocID}/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofStoreDocReservationID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("storeDocID") String pathVariableStoreDocID, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("storeDocID", pathVariableStoreDocID.toString());

        BeforeReadEvent storeDocReservationBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        AfterReadEvent storeDocReservationAfterReadEvent = storeDocDetailService.get(storeDocReservationBeforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(storeDocReservationAfterReadEvent.getDataList(), storeDocReservationAfterReadEvent.getTotalRec());
    }

    /**
     * Dodaje nowe obiekty; obiekty z dodatnim storeDocID są odrzucane
     *
     * @param paramsURL parametry zapytania
     * @param bodyValue lista dodawanych obiektów
     * @param request zapytanie HTTP
     * @return zapisane obiekty
     * @throws Exception
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/storedoc/detail", method = RequestMethod.POST)
    public ResponseEntity<OutputFrame> createStoreDocDetail(@RequestParam MultiValueMap<String, String> paramsURL, @RequestBody List<StoreDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        // The key is present with a null value rather than absent, so the save event for a create
        // carries storeDocID explicitly unset, as the PUT without an ID in its path does.
        pathVariable.put("storeDocID", null);

        // Any element with a positive storeDocID aborts the whole request with BadRequestException
        // before anything is saved; null, zero and negative IDs pass. For example, a body with IDs
        // null and 12 fails on the second element.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getStoreDocID() != null && bodyValue.get(i).getStoreDocID() > 0) {
                    throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
                }
            }
        }

        // Only a single-element body gets its null storeDocID replaced with -1, the negative value
        // both PUT handlers refuse; with two or more elements every null is left as is. For
        // example, [{storeDocID: null}] is saved with storeDocID -1, while two elements with null
        // IDs go to save unchanged.
        for (int i = 0; i < bodyValue.size(); i++) {
            if (bodyValue.size() == 1 && bodyValue.get(i).getStoreDocID() == null) {
                bodyValue.get(i).setStoreDocID(-1);
            }
        }

        // The create handler and both edit handlers build the same event type and call the same
        // save method; only the checks above and the path map mark this as a create.
        BeforeSaveEvent storeDocBeforeCreateEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);

        AfterSaveEvent afterStoreDocSave = storeDocDetailService.save(storeDocBeforeCreateEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        // Returns the save data list and count reported by the service.
        return new OutputFrame().statusSuccess(afterStoreDocSave.getSaveDataList(), afterStoreDocSave.getTotalRec());
    }

    /**
     * Deletes by the document ID taken from the path; no body is read, and the response lists what
     * the service reports as deleted.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/storedoc/{storeDocID}/detail", method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> ofStoreDocIDDelete(@RequestParam MultiValueMap<String, String> paramsURL, @PathVariable("storeDocID") String pathVariableActionID, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("storeDocID", pathVariableActionID.toString());

        BeforeDeleteEvent beforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);

        AfterDeleteEvent afterDeleteEvent = storeDocDetailService.delete(beforeDeleteEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterDeleteEvent.getDeleteDataList(), afterDeleteEvent.getTotalRec());
    }

    @RequestMapping(value = "${berberis.url.prefix}/api/storedoc/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> createStoreDocPut(@RequestParam MultiValueMap<String, String> paramsURL, @RequestBody List<StoreDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        // Bulk edit without an ID in the path: the map holds storeDocID as null, and the IDs come
        // only from the body elements.
        pathVariable.put("storeDocID", null);

        // Any negative storeDocID, such as the -1 the create handler assigns, is rejected with
        // BadRequestException. Zero and positive IDs go through, and an empty body reaches save
        // with no checks.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getStoreDocID() < 0) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");

                }
            }
        }
        BeforeSaveEvent storeDocBeforeCreateEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);

        AfterSaveEvent afterStoreDocSave = storeDocDetailService.save(storeDocBeforeCreateEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterStoreDocSave.getSaveDataList(), afterStoreDocSave.getTotalRec());
    }

    @RequestMapping(value = "${berberis.url.prefix}/api/storedoc/{storeDocID}/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> createStoreDocPutStoreDocID(@RequestParam MultiValueMap<String, String> paramsURL, @PathVariable("storeDocID") String pathVariableStoreDocID, @RequestBody List<StoreDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("storeDocID", pathVariableStoreDocID);

        // Only the first body element is compared with the path ID, after Integer.valueOf turns
        // the path text into a number. Path "7" with a first element of 7 passes, while path "7"
        // with 8 fails with BadRequestException. A path that is not a number makes Integer.valueOf
        // throw NumberFormatException.
        if (!bodyValue.isEmpty()) {
            if (!bodyValue.get(0).getStoreDocID().equals(Integer.valueOf(pathVariableStoreDocID))) {
                throw new BadRequestException("Niespójne dane. StoreDocReservationId w ścieżce = " + pathVariableStoreDocID + "rożne od StoreDocReservationID JSON = " + bodyValue.get(0).getStoreDocID().toString());
            }
        }

        // Then every element, not just the first, must have a non-negative storeDocID, as in the
        // bulk edit.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getStoreDocID() < 0) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
                }
            }
        }

        // The path map keeps the raw path text under storeDocID, so the service receives both it
        // and the body IDs.
        BeforeSaveEvent storeDocBeforeCreateEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);

        AfterSaveEvent afterStoreDocSave = storeDocDetailService.save(storeDocBeforeCreateEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        return new OutputFrame().statusSuccess(afterStoreDocSave.getSaveDataList(), afterStoreDocSave.getTotalRec());
    }
}
