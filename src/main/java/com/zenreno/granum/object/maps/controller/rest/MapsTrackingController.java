/*
 * Exposes REST endpoints for map tracking records: list and single read by GET, batch create by
 * POST, batch and single update by PUT, and delete by ID. Each handler copies URL path values into
 * a string map and wraps it with the query parameters, plus the JSON body list for writes, into a
 * Before*Event. That event goes to MapsTrackingService, and the returned After*Event becomes an
 * OutputFrame. Create and update call the same save method, so in this controller they differ only
 * in the sign rules each one checks on every body mapsTrackingID before saving.
 */
package com.zenreno.granum.object.maps.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.maps.OutputExitCodeMaps;
import com.zenreno.granum.object.maps.database.MapsTrackingDomain;
import com.zenreno.granum.object.maps.service.MapsTrackingService;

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
public class MapsTrackingController {

    /**
     * One service bean handles reads, saves and deletes for every endpoint in this controller.
     */
    @Autowired
    MapsTrackingService mapsTrackingService;

    /**
     * Every handler trims this value and compares it case-insensitively with "ON"; any other value
     * disables the timing log.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

        /**
         * MapsTracking/GET
         */
        @RequestMapping(value = "${berberis.url.prefix}/api/maps/tracking", method = RequestMethod.GET)
        public ResponseEntity<OutputFrame> ofMapsTracking(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
            long startTime = System.currentTimeMillis();
            // The collection URL has no path variable, so the event gets an empty map rather than
            // a null one.
            HashMap<String, String> pathVariable = new HashMap<>();
            BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
            // This is the same get call as the single-record endpoint; the only difference between
            // the two is whether pathVariable holds a mapsTrackingID key.
            AfterReadEvent afterReadEvent = mapsTrackingService.get(beforeReadEvent);
         // log on / off
            if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
                log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
            }
            return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
        }
        /**
         * MapsTracking/GET One
         */
        @RequestMapping(value = "${berberis.url.prefix}/api/maps/tracking/{mapsTrackingID}", method = RequestMethod.GET)
        public ResponseEntity<OutputFrame> ofMapsTrackingOne(@RequestParam MultiValueMap<String, String> paramsURL,
                                                             HttpServletRequest request,
                                                             @PathVariable("mapsTrackingID") String pathVariableMapsTrackingID) throws Exception {
            long startTime = System.currentTimeMillis();
            HashMap<String, String> pathVariable = new HashMap<>();
            // The ID stays a raw string here; unlike the single-record PUT, this handler does no
            // numeric parsing.
            pathVariable.put("mapsTrackingID", pathVariableMapsTrackingID);
            BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
            AfterReadEvent afterReadEvent = mapsTrackingService.get(beforeReadEvent);
            // log on / off
            if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
                log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
            }
            return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
        }

        /**
         * Create MapsTracking/POST (Array)
         */
        @RequestMapping(value = "${berberis.url.prefix}/api/maps/tracking", method = RequestMethod.POST)
        public ResponseEntity<OutputFrame> createMapTracking(@RequestParam MultiValueMap<String, String> paramsURL
                , @RequestBody List<MapsTrackingDomain> bodyValue
                , HttpServletRequest request) throws Exception {
            long startTime = System.currentTimeMillis();
            HashMap<String, String> pathVariable = new HashMap<>();
            // The key is present but holds null, so no single target ID comes from the path; each
            // record's ID comes from the body.
            pathVariable.put("mapsTrackingID", null);

            // The first bad element aborts the whole batch before save. A null ID throws
            // OutputExitCodeMaps.error5006(), and a positive ID is rejected because adding may not
            // edit existing objects. Zero and negative IDs pass:
            // [{mapsTrackingID:-1},{mapsTrackingID:0}] is accepted, while [{mapsTrackingID:5}]
            // fails. An empty list skips the checks and still reaches save.
            if ( !bodyValue.isEmpty()){
                for (int i = 0 ; i < bodyValue.size(); i++){
                    if (bodyValue.get(i).getMapsTrackingID() == null ) {
                        throw new BadRequestException(OutputExitCodeMaps.error5006());
                    } else if (bodyValue.get(i).getMapsTrackingID() > 0 ) {
                        throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
                    }
                }
            }

            BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
            AfterSaveEvent afterSaveEvent = mapsTrackingService.save(beforeSaveEvent);
            // log on / off
            if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
                log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
            }
            // The batch writes answer through statusSuccessOLD, while the reads, the single-record
            // PUT and the delete use statusSuccess.
            return new OutputFrame().statusSuccessOLD(afterSaveEvent.getSaveDataList(),afterSaveEvent.getTotalRec());
        }

        /**
         * Aktualizacja MapsTracking/PUT (Array)
         */
        @RequestMapping(value = "${berberis.url.prefix}/api/maps/tracking", method = RequestMethod.PUT)
        public ResponseEntity<OutputFrame> editMapTracking(@RequestParam MultiValueMap<String, String> paramsURL
                , @RequestBody List<MapsTrackingDomain> bodyValue
                , HttpServletRequest request) throws Exception {
            long startTime = System.currentTimeMillis();
            HashMap<String, String> pathVariable = new HashMap<>();
            // As in the POST, the key is present with a null value, so target IDs come only from
            // the body records.
            pathVariable.put("mapsTrackingID", null);

            // These checks mirror the create rules. A null ID is rejected, and a negative ID is
            // rejected because editing may not add objects; zero and positive IDs pass. For
            // example, [{mapsTrackingID:7},{mapsTrackingID:0}] reaches save, while
            // [{mapsTrackingID:-2}] fails.
            if ( !bodyValue.isEmpty()){
                for (int i = 0 ; i < bodyValue.size(); i++){
                    if (bodyValue.get(i).getMapsTrackingID() == null )
                        throw new BadRequestException(OutputExitCodeMaps.error5006());
                    else if (bodyValue.get(i).getMapsTrackingID() < 0 )
                        throw new BadRequestException("W trybie edytowania nie wolno dodawać obiektów");

                }
            }

            BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
            // This is the same save call as the POST; the event carries only the query parameters,
            // the path map and the body, with no separate mode flag.
            AfterSaveEvent afterSaveEvent = mapsTrackingService.save(beforeSaveEvent);
            // log on / off
            if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
                log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
            }
            return new OutputFrame().statusSuccessOLD(afterSaveEvent.getSaveDataList(),afterSaveEvent.getTotalRec());
        }

        /**
         * Aktualizacja MapsTracking/PUT
         */
        @RequestMapping(value = "${berberis.url.prefix}/api/maps/tracking/{mapsTrackingID}", method = RequestMethod.PUT)
        public ResponseEntity<OutputFrame> editMapTrackingMapsTrackingID(@RequestParam MultiValueMap<String, String> paramsURL
                , @PathVariable("mapsTrackingID") String pathVariableMapsTrackingID
                , @RequestBody List<MapsTrackingDomain> bodyValue, HttpServletRequest request) throws Exception {
            long startTime = System.currentTimeMillis();
            HashMap<String, String> pathVariable = new HashMap<>();
            pathVariable.put("mapsTrackingID", pathVariableMapsTrackingID);

            // Only the first element is compared with the path. Integer.valueOf throws
            // NumberFormatException for a non-numeric segment such as /tracking/abc before the
            // service is called. With path 12 and body [{12},{15}], this check passes, and element
            // 15 is then checked only by the loop below.
            if (!bodyValue.isEmpty()
                && !bodyValue.get(0).getMapsTrackingID().equals(Integer.valueOf(pathVariableMapsTrackingID))) {
                throw new BadRequestException("Niespójne dane. mapsTrackingID w ścieżce = " + pathVariableMapsTrackingID + " różne od mapsTrackingID JSON = " + bodyValue.get(0).getMapsTrackingID().toString());
            }

            // The sign rules match the batch PUT: a null ID is rejected, a negative ID is rejected
            // as an attempt to add, and zero or positive IDs pass.
            if ( !bodyValue.isEmpty()){
                for (int i = 0 ; i < bodyValue.size(); i++){
                    if (bodyValue.get(i).getMapsTrackingID() == null ) {
                        throw new BadRequestException(OutputExitCodeMaps.error5006());
                    } else if (bodyValue.get(i).getMapsTrackingID() < 0 ) {
                        throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
                    }
                }
            }

            BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
            AfterSaveEvent afterSaveEvent = mapsTrackingService.save(beforeSaveEvent);
            // log on / off
            if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
                log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
            }
            // This handler answers through statusSuccess, while the batch PUT uses
            // statusSuccessOLD.
            return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(),afterSaveEvent.getTotalRec());
        }

        /**
         * Delete MapsTracking/DELETE
         */
        @RequestMapping(value = "${berberis.url.prefix}/api/maps/tracking/{mapsTrackingID}", method = RequestMethod.DELETE)
        public ResponseEntity<OutputFrame> deleteMapTracking(@RequestParam MultiValueMap<String, String> paramsURL
                , @PathVariable("mapsTrackingID") String pathVariableActionID
                , HttpServletRequest request) throws Exception {
            long startTime = System.currentTimeMillis();
            HashMap<String, String> pathVariable = new HashMap<>();
            // The path segment is stored under the mapsTrackingID key even though the Java
            // parameter has another name. The controller does no ID validation before delete.
            pathVariable.put("mapsTrackingID", pathVariableActionID);
            BeforeDeleteEvent beforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);
            AfterDeleteEvent afterDeleteEvent = mapsTrackingService.delete(beforeDeleteEvent);
            // log on / off
            if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
                log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
            }
            // The response reports the deleted data list and the total record count from the
            // service.
            return new OutputFrame().statusSuccess(afterDeleteEvent.getDeleteDataList(),afterDeleteEvent.getTotalRec());
        }
}
