/*
 * Serves REST endpoints for complaint detail rows, plus attachment routes that forward unchanged
 * to ActionAttachController. Reads mirror the basic complaint controller. Saves take a JSON list
 * of ComplainDetailDomain and copy each row's complainBinderID into its notification's complainID,
 * creating a ComplainStepNotificationDomainLocal when none exists. The resulting id is then
 * checked against the mode: POST rejects positive ids and PUT rejects negative ones. Only after
 * that is a BeforeSaveEvent handed to ComplainDetailService.save. Delete sends just the path id.
 * Each handler logs its elapsed time when berberis.log.request.time is ON.
 */
package com.zenreno.granum.object.complain.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.actionattach.controller.rest.ActionAttachController;
import com.zenreno.granum.object.complain.database.ComplainDetailDomain;
import com.zenreno.granum.object.complain.database.ComplainStepNotificationDomainLocal;
import com.zenreno.granum.object.complain.service.ComplainDetailService;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 
 * Complain COntroller
 * 
 */
@RestController
public class ComplainDetailController {
	
	@Autowired
	ComplainDetailService complainDetailService;
	
	/**
	 * Another controller is injected as a plain bean, so the four attach routes inherit its
	 * behaviour and its response format.
	 */
	@Autowired
	ActionAttachController actionAttach;
	
	@Value("${berberis.log.request.time}")
    String berberisLogRequestTime;
    
    private final Log log = LogFactory.getLog(getClass());
    
	//**********************************************
	// complain
	//**********************************************
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofComplainDetail(@RequestParam MultiValueMap<String, String> paramsURL,
            HttpServletRequest request) throws Exception {

    	// The start time is captured first, so the logged duration covers the whole handler.
    	long startTime = System.currentTimeMillis();
    	
        // This route has no path segment, so the event receives an empty map.
        HashMap<String, String> pathVariable = new HashMap<>();
        
        // beforeRead event 
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);        
        // execute read object data
        AfterReadEvent afterReadEvent = complainDetailService.get(beforeReadEvent);
        
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
        	log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // returned the data 
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }
    
    /**
     * The binder id travels as a raw string in the path map and the service interprets it.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/{complainBinderID}/detail", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofComplainDetailComplainBinderID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("complainBinderID") String pathVariableComplainBinderID,
            HttpServletRequest request) throws Exception {

    	long startTime = System.currentTimeMillis();
    	
        HashMap<String, String> pathVariable = new HashMap<>(); 
        pathVariable.put("complainBinderID", pathVariableComplainBinderID.toString()); 
        
        // beforeRead event 
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);        
        // execute read object data
        AfterReadEvent afterReadEvent = complainDetailService.get(beforeReadEvent);
        
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
        	log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // returned the data 
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    } 
    
    /**
     * Creates detail rows, with validation that runs before anything reaches the service.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/detail", method = RequestMethod.POST)
    public ResponseEntity<OutputFrame> createComplainDetail(@RequestParam MultiValueMap<String, String> paramsURL,
    		@RequestBody List<ComplainDetailDomain> bodyValue, HttpServletRequest request) throws Exception {
    	long startTime = System.currentTimeMillis();
    	
    	// The key exists with a null value rather than being absent, so containsKey sees it while
    	// get returns null.
    	HashMap<String, String> pathVariable = new HashMap<>();        // nie ma sciezki  
    	pathVariable.put("complainID", null);
    	
    	// An empty body skips all checks and reaches save as an empty list.
    	if(!bodyValue.isEmpty()) {
    		for(int i = 0; i < bodyValue.size(); i++) {
    			// A top-level binder id overrides any complainID already in the notification.
    			// Example: binder 5 with notification.complainID -1 becomes 5 and is then rejected
    			// as positive.
    			if(bodyValue.get(i).getComplainBinderID() != null) {
    				if(bodyValue.get(i).getNotification() == null) {
    					bodyValue.get(i).setNotification(new ComplainStepNotificationDomainLocal());
    					bodyValue.get(i).getNotification().setComplainID(bodyValue.get(i).getComplainBinderID());
    				}else {
    					bodyValue.get(i).getNotification().setComplainID(bodyValue.get(i).getComplainBinderID());
    				}
                } 
    			// Create rejects any row whose complainID is positive, i.e. already existing. A
    			// row without complainBinderID and without notification throws
    			// NullPointerException here; a null complainID passes on to the -1 default below.
    			if(bodyValue.get(i).getNotification().getComplainID() != null && bodyValue.get(i).getNotification().getComplainID() > 0) {
    				throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
    			}
    		}
    	}
    	// Only a single-row body gets a null complainID replaced by -1; multi-row bodies keep
    	// nulls.
    	for(int i = 0; i < bodyValue.size(); i++) {
    		// Example: a single row without a binder id whose notification.complainID is null
    		// passes the positive-id check and is saved with complainID -1.
    		if(bodyValue.size() == 1) {
    			if(bodyValue.get(i).getNotification().getComplainID() == null) {
        	    	bodyValue.get(i).getNotification().setComplainID(-1);
        	    }
    		}
    	}
    	// beforeSave event 
        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);   
        
        // execute save or update data object 
        AfterSaveEvent afterSaveEvent = complainDetailService.save(beforeSaveEvent);
        
        // The timing log is written only after save returns, so a save that throws produces no log
        // line.
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
        	log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // returned the data 
        return new OutputFrame().statusSuccessOLD(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
    }
    
    /**
     * Edits detail rows; the target ids come from the body, not the path.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> editComplainDetail(@RequestParam MultiValueMap<String, String> paramsURL,
    		@RequestBody List<ComplainDetailDomain> bodyValue, HttpServletRequest request) throws Exception {
    	long startTime = System.currentTimeMillis();
    	
    	HashMap<String, String> pathVariable = new HashMap<>();        // nie ma sciezki  
    	// This route sets key companyID to null; unlike create and the path-based edit, it sets no
    	// complainID key.
    	pathVariable.put("companyID", null);
    	
    	if(!bodyValue.isEmpty()) {
    		for(int i = 0; i < bodyValue.size(); i++) {
    			// As in create, a top-level binder id wins over the notification's own complainID.
    			if(bodyValue.get(i).getComplainBinderID() != null) {
    				if(bodyValue.get(i).getNotification() == null) {
    					bodyValue.get(i).setNotification(new ComplainStepNotificationDomainLocal());
    					bodyValue.get(i).getNotification().setComplainID(bodyValue.get(i).getComplainBinderID());
    				}else {
    					bodyValue.get(i).getNotification().setComplainID(bodyValue.get(i).getComplainBinderID());
    				}
    			}else if(bodyValue.get(i).getComplainBinderID() == null && bodyValue.get(i).getNotification().getComplainID() == null) {
                        throw new BadRequestException("Pole complainBinderID lub notification.complainID w JSON body jest wymagane");
                } 
    			// Negative ids mark rows to add, which this mode refuses. Example: binder null
    			// with notification.complainID -3 throws BadRequestException.
    			if(bodyValue.get(i).getNotification().getComplainID() < 0) {
    				throw new BadRequestException("W trybie edycji nie wolno dodawać obiektów");
    			}
    		}
    	}
    	for(int i = 0; i < bodyValue.size(); i++) {
    		if(bodyValue.size() == 1) {
    			if(bodyValue.get(i).getNotification().getComplainID() == null) {
        	    	bodyValue.get(i).getNotification().setComplainID(-1);
        	    }
    		}
    	}
    	// beforeSave event 
        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);   
        
        // execute save or update data object 
        AfterSaveEvent afterSaveEvent = complainDetailService.save(beforeSaveEvent);
        
        // The timing log is written only after a successful save.
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
        	log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // returned the data 
        return new OutputFrame().statusSuccessOLD(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
    }
    
    /**
     * Edits through a path id. Only the first body row is validated and rewritten; any further
     * rows go to save unchanged. The response uses statusSuccess, while the other two save routes
     * use statusSuccessOLD.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/{complainID}/detail", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> editComplainDetailComplainID(@RequestParam MultiValueMap<String, String> paramsURL,
    		@PathVariable("complainID") String pathVariableComplainID, 
    		@RequestBody List<ComplainDetailDomain> bodyValue, HttpServletRequest request) throws Exception {
    	long startTime = System.currentTimeMillis();
    	
    	HashMap<String, String> pathVariable = new HashMap<>();         
    	// The path id is stored as given, under the same complainID key that create sets to null.
    	pathVariable.put("complainID", pathVariableComplainID);
    	
    	if(!bodyValue.isEmpty()) {
    		// The first row needs a binder id either at top level or inside its notification.
    		if(bodyValue.get(0).getComplainBinderID() == null && bodyValue.get(0).getNotification().getComplainBinderID() == null) {
                throw new BadRequestException("Pole complainBinderID w JSON body jest wymagane");
            }
    		// The same override as the other save routes: the top-level binder id replaces the
    		// notification's complainID.
    		if(bodyValue.get(0).getComplainBinderID() != null) {
				if(bodyValue.get(0).getNotification() == null) {
					bodyValue.get(0).setNotification(new ComplainStepNotificationDomainLocal());
					bodyValue.get(0).getNotification().setComplainID(bodyValue.get(0).getComplainBinderID());
				}else {
					bodyValue.get(0).getNotification().setComplainID(bodyValue.get(0).getComplainBinderID());
				}
    		}
			// A negative id would mean adding a row, which this edit route refuses.
			if(bodyValue.get(0).getNotification().getComplainID() < 0) {
				throw new BadRequestException("W trybie edycji nie wolno dodawać obiektów");
			}
			// Integer.valueOf throws NumberFormatException for a non-numeric path before save
			// runs. Integer.equals compares values, so path "12" with binder 12 passes, and binder
			// 13 throws BadRequestException.
			if(!bodyValue.get(0).getComplainBinderID().equals(Integer.valueOf(pathVariableComplainID))) {
				throw new BadRequestException("Niespójne dane. complainID w ścieżce = " + pathVariableComplainID + " różne od companyBinderID JSON = " + bodyValue.get(0).getComplainBinderID());
            }
    	}
    	
    	// beforeSave event 
        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);   
        
        // execute save or update data object 
        AfterSaveEvent afterSaveEvent = complainDetailService.save(beforeSaveEvent);
        
        // The timing log runs only when the save completes without an exception.
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
        	log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // returned the data 
        return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(), afterSaveEvent.getTotalRec());
    }
    
    /**
     * Deletes by path id alone; no body is read, so the service decides what the id removes.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/{complainID}/detail", method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> deleteComplainDetailComplainID(@RequestParam MultiValueMap<String, String> paramsURL,
            @PathVariable("complainID") String pathVariableComplainID, HttpServletRequest request) throws Exception {
    	long startTime = System.currentTimeMillis();
    	
    	HashMap<String, String> pathVariable = new HashMap<>(); 
    	// The id is passed on as a raw string and not parsed here.
    	pathVariable.put("complainID", pathVariableComplainID.toString()); 
    	
    	// beforeDelete event
        BeforeDeleteEvent beforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);   
        // execute delete data
        AfterDeleteEvent afterDeleteEvent = complainDetailService.delete(beforeDeleteEvent);
        
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
        	log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }
        // returned the data 
        return new OutputFrame().statusSuccess(afterDeleteEvent.getDeleteDataList(), afterDeleteEvent.getTotalRec());
    }
    
    /**
     * The complaint id from the path is handed over as the attach controller's owner-id argument;
     * no complaint-specific check happens first.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/{complainID}/attach", method = RequestMethod.POST)
    public ResponseEntity<OutputFrame> handleFileUploadComplain(@RequestParam MultiValueMap<String, String> paramsURL,
    		@PathVariable("complainID") String pathVariableActionID, HttpServletRequest request, MultipartHttpServletRequest multiPart) {
    	return actionAttach.handleFileUpload(paramsURL, pathVariableActionID, request, multiPart);
    }
    
    //Metoda GET w kontrolerze do pobrania załącznika/ 
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/{complainID}/attach/{attachID}", method = RequestMethod.GET)
    public void getAttachComplain(@RequestParam MultiValueMap<String, String> paramsURL,
    		@PathVariable("complainID") String pathVariableActionID, @PathVariable("attachID") String pathVariableAttachID, HttpServletResponse response) {
    	// The handler returns void because the attach controller writes the file straight to the
    	// servlet response.
    	actionAttach.getAttach(paramsURL, pathVariableActionID, pathVariableAttachID, response);
    }
    
    /**
     * Delegates entirely; the request is passed through so the attach controller can read its
     * body.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/{complainID}/attach/{attachID}", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> putAttachComplain(@RequestParam MultiValueMap<String, String> paramsURL,
    		@PathVariable("complainID") String pathVariableActionID, @PathVariable("attachID") String pathVariableAttachID, HttpServletRequest request) throws Exception {
    	return actionAttach.putAttach(paramsURL, pathVariableActionID, pathVariableAttachID, request);
    }
    
    /**
     * Same delegation for delete; no complaint validation happens in this controller.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/complain/{complainID}/attach/{attachID}", method = RequestMethod.DELETE)
    public ResponseEntity<OutputFrame> deleteAttachComplain(@RequestParam MultiValueMap<String, String> paramsURL,
    		@PathVariable("complainID") String pathVariableActionID, @PathVariable("attachID") String pathVariableAttachID, HttpServletRequest request) {
    	return actionAttach.deleteAttach(paramsURL, pathVariableActionID, pathVariableAttachID, request);
    }
}
