/*
 * Serves extension requests under a configurable prefix, with separate client and internal path
 * trees for GET, POST, PUT and DELETE. Every handler first asks the user-events service whether a
 * user event is registered for the request's method and servlet path, either before the
 * transaction starts or after commit, and rejects the request with error 5000 if neither is. Only
 * then does it wrap the query parameters, an empty path-variable map and, for POST and PUT, the
 * body list in a before-event, and pass it to the plugin service's get, save or delete. The
 * result's data list and total record count go back in a success frame, and the service call is
 * optionally timed and logged. The eight handlers differ only in route, HTTP method, event type
 * and service call.
 */
package com.zenreno.granum.object.plugin.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.userevents.UserEventsService;
import com.zenreno.granum.object.plugin.OutputExitCodePlugin;
import com.zenreno.granum.object.plugin.service.PluginService;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDomain;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no per-request state, and the injected fields are shared by all requests, so the handlers
 * keep everything they build in local variables.
 */
@RestController
public class PluginController {

    /**
     * Each handler trims this value and compares it to "ON" ignoring case, so " on " turns timing
     * logs on and any other text, "OFF" included, leaves them off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    /**
     * Gatekeeper for every handler: a route is served only when this service reports a matching
     * user event for the method and servlet path.
     */
    @Autowired
    private UserEventsService userEventsService;

    /**
     * Does the actual read, save and delete work; get serves GET, save serves both POST and PUT,
     * delete serves DELETE.
     */
    @Autowired
    PluginService pluginService;

    /**
     * The ** wildcard sends any subpath under /api/plugin/client to this method, and the concrete
     * path is taken from request.getServletPath() for the user-event lookup.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/plugin/client/**", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofPluginClient(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

        // The flag only tests whether the parameter is present, so its value is never read: both
        // ?runUserEvent= and ?runUserEvent=false give true.
        Boolean paramRunUserEvent = false;
        if (request.getParameterMap().get("runUserEvent") != null) {
            paramRunUserEvent = true;
        }
        // The empty then-branch means that the request goes on only when either lookup succeeds.
        // Both lookups receive the same method, full servlet path and flag.
        if (userEventsService.existsUserEventsAfterCommit(request.getMethod(), request.getServletPath(), paramRunUserEvent)
                || userEventsService.existsUserEventsBeforeStartTransaction(request.getMethod(), request.getServletPath(), paramRunUserEvent)) {
        } else {
            // The error is built from the same method and path that failed the lookup, so the
            // response echoes the exact route that had no active extension.
            throw new BadRequestException(OutputExitCodePlugin.error5000(request.getMethod(), request.getServletPath()));
        }

        // Timing starts after the gate, so the logged duration covers event creation and the
        // service call but not the user-event lookups.
        long startTime = System.currentTimeMillis();
        // Always empty, because the wildcard route declares no named path variables. The event
        // handed to the service holds only the query parameters, runUserEvent included when sent,
        // and this map.
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeReadEvent pluginBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent pluginAfterReadEvent = pluginService.get(pluginBeforeReadEvent);
        // The property is read and trimmed on every request, so a null value here would throw
        // before the response is built, even though the service call has already finished.
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // Returns the read rows together with the service's total record count, which can differ
        // from the size of the returned list if the service pages its results.
        return new OutputFrame().statusSuccess(pluginAfterReadEvent.getDataList(), pluginAfterReadEvent.getTotalRec());
    }

    /**
     * Same flow as the client GET. The client/internal split reaches the user-event lookup only
     * through the servlet path, because the event passed to the service does not carry that path.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/plugin/internal/**", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofPluginInternal(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

        Boolean paramRunUserEvent = false;
        if (request.getParameterMap().get("runUserEvent") != null) {
            paramRunUserEvent = true;
        }
        if (userEventsService.existsUserEventsAfterCommit(request.getMethod(), request.getServletPath(), paramRunUserEvent)
                || userEventsService.existsUserEventsBeforeStartTransaction(request.getMethod(), request.getServletPath(), paramRunUserEvent)) {
        } else {
            throw new BadRequestException(OutputExitCodePlugin.error5000(request.getMethod(), request.getServletPath()));
        }

        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeReadEvent pluginBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent pluginAfterReadEvent = pluginService.get(pluginBeforeReadEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(pluginAfterReadEvent.getDataList(), pluginAfterReadEvent.getTotalRec());
    }

    /**
     * The body must deserialize as a JSON array of StoreDocDetailDomain. A single object rather
     * than an array fails binding before this method runs.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/plugin/client/**", method = RequestMethod.POST)
    public ResponseEntity<OutputFrame> ofPluginClientPOST(@RequestParam MultiValueMap<String, String> paramsURL, @RequestBody List<StoreDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        Boolean paramRunUserEvent = false;
        if (request.getParameterMap().get("runUserEvent") != null) {
            paramRunUserEvent = true;
        }
        if (userEventsService.existsUserEventsAfterCommit(request.getMethod(), request.getServletPath(), paramRunUserEvent)
                || userEventsService.existsUserEventsBeforeStartTransaction(request.getMethod(), request.getServletPath(), paramRunUserEvent)) {
        } else {
            throw new BadRequestException(OutputExitCodePlugin.error5000(request.getMethod(), request.getServletPath()));
        }

        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        // Unlike read and delete events, the save event also carries the body list, so the service
        // receives the rows to store alongside the query parameters.
        BeforeSaveEvent pluginBeforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        AfterSaveEvent pluginAfterSaveEvent = pluginService.save(pluginBeforeSaveEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // Returns the list reported as saved by the service, not the incoming body, with the
        // service's total record count.
        return new OutputFrame().statusSuccess(pluginAfterSaveEvent.getSaveDataList(), pluginAfterSaveEvent.getTotalRec());
    }

    /**
     * Internal POST, routed to the same save call as the client POST after the same user-event
     * gate on its own servlet path.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/plugin/internal/**", method = RequestMethod.POST)
    public ResponseEntity<OutputFrame> ofPluginInternalPOST(@RequestParam MultiValueMap<String, String> paramsURL, @RequestBody List<StoreDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        Boolean paramRunUserEvent = false;
        if (request.getParameterMap().get("runUserEvent") != null) {
            paramRunUserEvent = true;
        }
        if (userEventsService.existsUserEventsAfterCommit(request.getMethod(), request.getServletPath(), paramRunUserEvent)
                || userEventsService.existsUserEventsBeforeStartTransaction(request.getMethod(), request.getServletPath(), paramRunUserEvent)) {
        } else {
            throw new BadRequestException(OutputExitCodePlugin.error5000(request.getMethod(), request.getServletPath()));
        }

        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeSaveEvent pluginBeforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        AfterSaveEvent pluginAfterSaveEvent = pluginService.save(pluginBeforeSaveEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(pluginAfterSaveEvent.getSaveDataList(), pluginAfterSaveEvent.getTotalRec());
    }

    /**
     * PUT builds its event exactly as POST does and calls the same save, so nothing in the event
     * tells the service whether the request was a PUT or a POST.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/plugin/client/**", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> ofPluginClientPUT(@RequestParam MultiValueMap<String, String> paramsURL, @RequestBody List<StoreDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        Boolean paramRunUserEvent = false;
        if (request.getParameterMap().get("runUserEvent") != null) {
            paramRunUserEvent = true;
        }
        if (userEventsService.existsUserEventsAfterCommit(request.getMethod(), request.getServletPath(), paramRunUserEvent)
                || userEventsService.existsUserEventsBeforeStartTransaction(request.getMethod(), request.getServletPath(), paramRunUserEvent)) {
        } else {
            throw new BadRequestException(OutputExitCodePlugin.error5000(request.getMethod(), request.getServletPath()));
        }

        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeSaveEvent pluginBeforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        AfterSaveEvent pluginAfterSaveEvent = pluginService.save(pluginBeforeSaveEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(pluginAfterSaveEvent.getSaveDataList(), pluginAfterSaveEvent.getTotalRec());
    }

    /**
     * Internal PUT, identical to the client PUT except for the route matched and the servlet path
     * used in the user-event lookup.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/plugin/internal/**", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> ofPluginInternalPUT(@RequestParam MultiValueMap<String, String> paramsURL, @RequestBody List<StoreDocDetailDomain> bodyValue, HttpServletRequest request) throws Exception {

        Boolean paramRunUserEvent = false;
        if (request.getParameterMap().get("runUserEvent") != null) {
            paramRunUserEvent = true;
        }
        if (userEventsService.existsUserEventsAfterCommit(request.getMethod(), request.getServletPath(), paramRunUserEvent)
                || userEventsService.existsUserEventsBeforeStartTransaction(request.getMethod(), request.getServletPath(), paramRunUserEvent)) {
        } else {
            throw new BadRequestException(OutputExitCodePlugin.error5000(request.getMethod(), request.getServletPath()));
        }

        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeSaveEvent pluginBeforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        AfterSaveEvent pluginAfterSaveEvent = pluginService.save(pluginBeforeSaveEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(pluginAfterSaveEvent.getSaveDataList(), pluginAfterSaveEvent.getTotalRec());
    }

    /**
     * DELETE takes no body, so which rows to remove can only be told to the service through the
     * query parameters in the event.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/plugin/client/**", method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> ofPluginClientDELETE(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

        Boolean paramRunUserEvent = false;
        if (request.getParameterMap().get("runUserEvent") != null) {
            paramRunUserEvent = true;
        }
        if (userEventsService.existsUserEventsAfterCommit(request.getMethod(), request.getServletPath(), paramRunUserEvent)
                || userEventsService.existsUserEventsBeforeStartTransaction(request.getMethod(), request.getServletPath(), paramRunUserEvent)) {
        } else {
            throw new BadRequestException(OutputExitCodePlugin.error5000(request.getMethod(), request.getServletPath()));
        }

        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeDeleteEvent pluginBeforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);
        AfterDeleteEvent pluginAfterDeleteEvent = pluginService.delete(pluginBeforeDeleteEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // The response carries the list the service reports as deleted and its total record count.
        return new OutputFrame().statusSuccess(pluginAfterDeleteEvent.getDeleteDataList(), pluginAfterDeleteEvent.getTotalRec());
    }

    /**
     * Internal DELETE, the same as the client DELETE apart from the route and the servlet path
     * checked against user events.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/plugin/internal/**", method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> ofPluginInternalDELETE(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {

        Boolean paramRunUserEvent = false;
        if (request.getParameterMap().get("runUserEvent") != null) {
            paramRunUserEvent = true;
        }
        if (userEventsService.existsUserEventsAfterCommit(request.getMethod(), request.getServletPath(), paramRunUserEvent)
                || userEventsService.existsUserEventsBeforeStartTransaction(request.getMethod(), request.getServletPath(), paramRunUserEvent)) {
        } else {
            throw new BadRequestException(OutputExitCodePlugin.error5000(request.getMethod(), request.getServletPath()));
        }

        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        BeforeDeleteEvent pluginBeforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);
        AfterDeleteEvent pluginAfterDeleteEvent = pluginService.delete(pluginBeforeDeleteEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess(pluginAfterDeleteEvent.getDeleteDataList(), pluginAfterDeleteEvent.getTotalRec());
    }

}
