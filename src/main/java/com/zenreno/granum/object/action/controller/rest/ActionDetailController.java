/*
 * Handles reading, deleting and saving action details over REST. Reads and deletes wrap the query
 * parameters and an actionID map in detail-specific events and pass them to
 * ActionDetailService.get or delete. The three save handlers share ActionDetailService.save but
 * first check the request body. POST rejects elements that already carry a positive actionID, the
 * plain PUT rejects negative IDs, and the PUT under /{actionID} also requires the first element's
 * ID to match the path. Every handler returns a success OutputFrame and logs its duration when
 * berberis.log.request.time is ON.
 */
package com.zenreno.granum.object.action.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.events.ActionDetailAfterDeleteEvent;
import com.zenreno.granum.object.action.events.ActionDetailAfterReadEvent;
import com.zenreno.granum.object.action.events.ActionDetailAfterSaveEvent;
import com.zenreno.granum.object.action.events.ActionDetailBeforeDeleteEvent;
import com.zenreno.granum.object.action.events.ActionDetailBeforeReadEvent;
import com.zenreno.granum.object.action.events.ActionDetailBeforeSaveEvent;
import com.zenreno.granum.object.action.service.ActionDetailService;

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
public class ActionDetailController {
    @Autowired
    ActionDetailService actionDetailService;

    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    @RequestMapping(value = {"${berberis.url.prefix}/api/action/detail"}, method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionDetail( @RequestParam MultiValueMap<String, String> paramsURL,
                                                         HttpServletRequest request  ) throws Exception {

       long startTime = System.currentTimeMillis();

        // The event gets an empty map, unlike the /{actionID}/detail read, which fills in
        // actionID.
        HashMap<String, String> pathVariable = new HashMap<>();


        ActionDetailBeforeReadEvent actionDetailBeforeReadEvent =
                new ActionDetailBeforeReadEvent(paramsURL, pathVariable);
        ActionDetailAfterReadEvent afterActionRead = actionDetailService.get(actionDetailBeforeReadEvent);

        if ((berberisLogRequestTime.trim()).equalsIgnoreCase("ON")){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // Detail reads return getActionDetail instead of the generic getDataList used by the basic
        // controllers.
        return new OutputFrame().statusSuccess( afterActionRead.getActionDetail(), afterActionRead.getTotalRec());
    }

   @RequestMapping(value = {"${berberis.url.prefix}/api/action/{actionID}/detail"}, method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofActionDetailActionID(@RequestParam MultiValueMap<String, String> paramsURL,
                                                                @PathVariable("actionID") String pathVariableActionID,
                                                                HttpServletRequest request) throws Exception {

       long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("actionID", pathVariableActionID.toString());
        ActionDetailBeforeReadEvent actionDetailBeforeReadEvent =
                new ActionDetailBeforeReadEvent(paramsURL, pathVariable);
        ActionDetailAfterReadEvent afterActionRead = actionDetailService.get(actionDetailBeforeReadEvent);
       if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
        log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");}
        return new OutputFrame().statusSuccess( afterActionRead.getActionDetail(), afterActionRead.getTotalRec());
    }


    /**
     * Same delete flow as DELETE /action/{actionID} in ActionBasicController: both build an
     * ActionDetailBeforeDeleteEvent with actionID in the map.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/action/{actionID}/detail"}, method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> ofActionDetailActionIDDelete(@RequestParam MultiValueMap<String, String> paramsURL,
                                                                @PathVariable("actionID") String pathVariableActionID,
                                                                HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("actionID",pathVariableActionID.toString());

        ActionDetailBeforeDeleteEvent actionDetailBeforeDeleteEvent = new ActionDetailBeforeDeleteEvent(paramsURL, pathVariable);
        ActionDetailAfterDeleteEvent afterActionDelete = actionDetailService.delete(actionDetailBeforeDeleteEvent);
        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess( afterActionDelete.getDeleteDataList(), afterActionDelete.getTotalRec());
    }


    @RequestMapping(value = {"${berberis.url.prefix}/api/action/detail"}, method = RequestMethod.POST)
    public ResponseEntity<OutputFrame> CreateActionDetail(
            @RequestParam MultiValueMap<String, String> paramsURL,
            @RequestBody List<ActionDetailDomain> bodyValue,
            HttpServletRequest request) throws Exception
    {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        // The key is present but holds null, so the service sees an actionID entry with no ID,
        // unlike the empty map of the GET handlers.
        pathVariable.put("actionID", null);
        // Create mode: any element whose actionID is above zero is refused with
        // BadRequestException before anything is saved, while null, zero and negative IDs pass.
        // For example, [{actionID:4}] fails and [{actionID:0},{actionID:-2}] passes.
        if (!bodyValue.isEmpty()){
            for (int i = 0; i < bodyValue.size(); i++) {
                if ( bodyValue.get(i).getActionID() != null && bodyValue.get(i).getActionID() > 0 ) {
                    throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
                }
            }
        }

        // Only a single-element body is changed, and its null actionID becomes -1. With two or
        // more elements the size test is false on every pass, so nulls stay null: [{null}] becomes
        // [{-1}], while [{null},{null}] is left unchanged. An empty list skips the loop and
        // reaches save as it is.
        for (int i = 0; i < bodyValue.size(); i++) {
            if ( bodyValue.size() == 1 && bodyValue.get(i).getActionID() == null ) {
                bodyValue.get(i).setActionID(-1);
            }
        }


        // pathVariable still maps actionID to null, so the only IDs the service receives are those
        // in the body.
        ActionDetailBeforeSaveEvent actionDetailBeforeCreateEvent =
                new ActionDetailBeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        ActionDetailAfterSaveEvent afterActionSave = actionDetailService.save(actionDetailBeforeCreateEvent);
        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // The frame carries what the service reports as saved, from getSaveDataList, together with
        // its total count.
        return new OutputFrame().statusSuccess( afterActionSave.getSaveDataList(),
                afterActionSave.getTotalRec());
    }



    @RequestMapping(value = {"${berberis.url.prefix}/api/action/detail"}, method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> CreateActionDetailPut(
            @RequestParam MultiValueMap<String, String> paramsURL,
            @RequestBody(required = true) List<ActionDetailDomain> bodyValue,
            HttpServletRequest request) throws Exception
    {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        pathVariable.put("actionID", null);

        if (!bodyValue.isEmpty()){
            for (int i = 0; i < bodyValue.size(); i++) {
                // Edit mode: negative IDs mark new objects and are refused, while zero and
                // positive IDs pass. A null actionID cannot be compared, and unboxing it throws
                // NullPointerException rather than BadRequestException.
                if ( bodyValue.get(i).getActionID() < 0 ) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
                }
            }
        }

        ActionDetailBeforeSaveEvent actionDetailBeforeSaveEvent =
                new ActionDetailBeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        ActionDetailAfterSaveEvent afterActionSave = actionDetailService.save(actionDetailBeforeSaveEvent);
        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess( afterActionSave.getSaveDataList(),
                afterActionSave.getTotalRec());
    }


    @RequestMapping(value = {"${berberis.url.prefix}/api/action/{actionID}/detail"}, method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> CreateActionDetailPutActionID(
            @RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("actionID") String pathVariableActionID,
            @RequestBody List<ActionDetailDomain> bodyValue,
            HttpServletRequest request) throws Exception
    {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable = new HashMap<>();
        // Here the map holds the path value, unlike the other two save handlers, which put null.
        pathVariable.put("actionID", pathVariableActionID);

        if (!bodyValue.isEmpty()){
            // Only the first element is matched to the path, so [{12},{15}] under path 12 passes,
            // while [{7}] under path 12 fails with the mismatch message. Integer.valueOf throws
            // NumberFormatException for a non-numeric path, and a null first actionID throws
            // NullPointerException.
            if ( !bodyValue.get(0).getActionID().equals(Integer.valueOf(pathVariableActionID))) {
                throw new BadRequestException("Niespójne dane. ActionID w ścieżce = "+pathVariableActionID
                        + " różne od ActionID JSON= " + bodyValue.get(0).getActionID().toString());
            }
        }

        // Runs after the path check, so path -3 with body [{-3}] passes the match and is then
        // refused here as a new object.
        if (!bodyValue.isEmpty()){
            for (int i = 0; i < bodyValue.size(); i++) {
                if ( bodyValue.get(i).getActionID() < 0 ) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
                }
            }
        }

        ActionDetailBeforeSaveEvent actionDetailBeforeSaveEvent =
                new ActionDetailBeforeSaveEvent(paramsURL, pathVariable, bodyValue);
        // Reached only when both checks have passed; the whole list goes to the service in one
        // save call.
        ActionDetailAfterSaveEvent afterActionSave = actionDetailService.save(actionDetailBeforeSaveEvent);
        if ( (berberisLogRequestTime.trim()).equalsIgnoreCase("ON") ){
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return new OutputFrame().statusSuccess( afterActionSave.getSaveDataList(),
                afterActionSave.getTotalRec());
    }
}
