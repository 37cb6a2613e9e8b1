/*
 * Sends read, delete, create and edit requests for action-group details, under the configurable
 * URL prefix, to one injected detail service. Each handler packs the query parameters, a
 * path-variable map and, for writes, the JSON list of domains into a matching Before event. It
 * calls get, delete or save, optionally logs elapsed time, and wraps the resulting list and total
 * record count in a success OutputFrame. Create and edit build the same BeforeSaveEvent and call
 * the same save method. Only the ID checks run before that call separate them: create rejects
 * positive IDs, and edit rejects negative ones.
 */
package com.zenreno.granum.object.actiongroup.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.actiongroup.database.ActionGroupDetailDomain;
import com.zenreno.granum.object.actiongroup.service.ActionGroupDetailService;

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
 * Kontroler {@link ActionGroupDetailController} przekierowuje zapytania dla detali grupy akcji {@link ActionGroupDetailDomain} do serwisów
 * 
 */
@RestController
public class ActionGroupDetailController {

	/**
	 * Every handler goes through this one service; reads, deletes and both kinds of save all use
	 * it.
	 */
	@Autowired
	ActionGroupDetailService actionGroupDetailService;
	
	/**
	 * Timing lines are logged only when this property, trimmed, equals ON ignoring case.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	
	/**
	 * The logger is named after the runtime class and is used here only for timing lines.
	 */
	private final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Zwraca detale grup akcji
	 * 
	 * @param paramsURL parametry zapytania
	 * @param request
	 * @return 
	 * @throws Exception
	 */
	@RequestMapping(value="${berberis.url.prefix}/api/actiongroup/detail", method = RequestMethod.GET)   
    public ResponseEntity <OutputFrame> ofActionGroupDetail(@RequestParam MultiValueMap<String,String> paramsURL,
	    											HttpServletRequest request) throws Exception { 
		long startTime = System.currentTimeMillis();
		
		// This route has no path variable, so the read event receives an empty map.
		HashMap<String,String> pathVariable = new HashMap<String, String>();
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL,
														pathVariable);
		
		AfterReadEvent afterRead = actionGroupDetailService.get(beforeReadEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+" ms");
		
		// Read results are taken from getDataList and returned together with the total record
		// count.
		return new OutputFrame().statusSuccess(afterRead.getDataList(),
											   afterRead.getTotalRec()); 
	}	
	
	
	/**
	 * Pobiera detale grupy akcji o identyfikatorze podanym w ścieżce.
	 * 
	 * @param paramsURL
	 * @param pathVariableActionGroupID
	 * @param request
	 * @return 
	 * @throws Exception
	 */
	@RequestMapping(value="${berberis.url.prefix}/api/actiongroup/{actionGroupID}/detail", method = RequestMethod.GET)   
    public ResponseEntity <OutputFrame> ofActionGroupID(@RequestParam MultiValueMap<String,String> paramsURL,
														@PathVariable("actionGroupID") String pathVariableActionGroupID,
	    												HttpServletRequest request) throws Exception { 
		long startTime = System.currentTimeMillis();
		
		HashMap<String,String> pathVariable = new HashMap<String, String>();		
		// The path segment goes in unparsed under key actionGroupID; no numeric check happens
		// here, so any string reaches the service.
		pathVariable.put("actionGroupID", pathVariableActionGroupID.toString());
		
		BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL,pathVariable);		
		
		AfterReadEvent afterRead = actionGroupDetailService.get(beforeRead);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+" ms");
		 
		return new OutputFrame().statusSuccess(afterRead.getDataList(),
											   afterRead.getTotalRec());	
    }
	
	
	/**
	 * Usuwa detale grupy akcji o identyfikatorze podanym w ścieżce.
	 * 
	 * @param paramsURL parametry zapytania
	 * @param pathVariableActionGroupID
	 * @param request
	 * @return 
	 * @throws Exception
	 */
	@RequestMapping(value="${berberis.url.prefix}/api/actiongroup/{actionGroupID}/detail", method = RequestMethod.DELETE)   
    public ResponseEntity <OutputFrame> ofActionGroupIdDelete(@RequestParam MultiValueMap<String,String> paramsURL,
															@PathVariable("actionGroupID") String pathVariableActionGroupID,
	    													HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		
		HashMap<String,String> pathVariable = new HashMap<String, String>();		
		pathVariable.put("actionGroupID", pathVariableActionGroupID.toString());
		
		// The delete event takes the same query map and path map as a read event, but no body; the
		// path segment is the only group identifier passed.
		BeforeDeleteEvent beforeDeleteEvent = new BeforeDeleteEvent(paramsURL,pathVariable);	
		
		AfterDeleteEvent afterDeleteEvent = actionGroupDetailService.delete(beforeDeleteEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+" ms");
		
		// Delete results are read from getDeleteDataList rather than getDataList, paired with the
		// total record count.
		return new OutputFrame().statusSuccess(afterDeleteEvent.getDeleteDataList(),
				 							   afterDeleteEvent.getTotalRec()); 
	} 
	
	
	/**
	 * Dodaje nowe detale grupy akcji. Nie można nadpisać istniejących obiektów w bazie.
	 * 
	 * @param paramsURL parametry zapytania
	 * @param bodyValue domeny do dodania
	 * @param request
	 * @return 
	 * @throws Exception
	 */	
	@RequestMapping(value="${berberis.url.prefix}/api/actiongroup/detail", method = RequestMethod.POST)   
    public ResponseEntity <OutputFrame> createActionGroupDetail(@RequestParam MultiValueMap<String,String> paramsURL,
    													  @RequestBody List<ActionGroupDetailDomain> bodyValue,
	    												  	  HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		
		HashMap<String,String> pathVariable = new HashMap<String, String>();
		// A create has no id in the path, so the key is present with a null value. The check that
		// follows rejects the whole request with BadRequestException as soon as any element has an
		// ID above zero. Null, zero and negative IDs pass.
		pathVariable.put("actionGroupID", null);
		
		/*W trybie dodawania nie wolno nadpisywać obecnych obiektów*/
		if(!bodyValue.isEmpty())for(int i = 0; i < bodyValue.size(); i++)if(bodyValue.get(i).getActionGroupID() != null && bodyValue.get(i).getActionGroupID() > 0)throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
		
		// Only a single-element body is changed: its null ID becomes -1. For example, a body of
		// one domain with no ID reaches save with ID -1. A body of two domains with null IDs keeps
		// both null, and an ID of 0 stays 0.
		for(int i = 0; i < bodyValue.size(); i++)if(bodyValue.size() == 1)if(bodyValue.get(i).getActionGroupID() == null)bodyValue.get(i).setActionGroupID(-1);
		
		// Create and edit build this same event and call the same save, so the ID checks above are
		// what make this a create.
		BeforeSaveEvent actionGroupBeforeCreateEvent = new BeforeSaveEvent(paramsURL,
																		   pathVariable,
																		   bodyValue);
		
		// Wywołaj serwis zapisu
		AfterSaveEvent afterStoreDocSave = actionGroupDetailService.save(actionGroupBeforeCreateEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+" ms");
		
		// Saved domains are read from getSaveDataList and returned with the total record count.
		return new OutputFrame().statusSuccess(afterStoreDocSave.getSaveDataList(),
				afterStoreDocSave.getTotalRec()); 
	}
	
	
	/**
	 * Edytuje istniejące detale grupy akcji. 
	 * Nie można dodawać nowych obiektów.
	 *  
	 * @param paramsURL parametry zapytania
	 * @param bodyValue domeny do edycji
	 * @param request
	 * @return 
	 * @throws Exception
	 */ 	
	@RequestMapping(value="${berberis.url.prefix}/api/actiongroup/detail", method = RequestMethod.PUT)   
    public ResponseEntity <OutputFrame> editActionGroupDetail(@RequestParam MultiValueMap<String,String> paramsURL,
    													@RequestBody List<ActionGroupDetailDomain> bodyValue,
    													HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		
		HashMap<String,String> pathVariable = new HashMap<String, String>();
		// As in create, the path map holds actionGroupID with a null value. The check below
		// rejects the request if any element has a negative ID; zero and positive IDs go on to
		// save.
		pathVariable.put("actionGroupID", null);
		
		/*W trybie edycji nie wolno dodawać nowych obiektów*/
		if(!bodyValue.isEmpty())for(int i = 0; i < bodyValue.size(); i++)if(bodyValue.get(i).getActionGroupID() < 0)throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
		
		// An empty body passes the check above and is still sent to save as an empty list.
		BeforeSaveEvent actionGroupBeforeCreateEvent = new BeforeSaveEvent(paramsURL,
																		   pathVariable,
																		   bodyValue);
		
		// Wywołaj serwis zapisu
		AfterSaveEvent afterStoreDocSave = actionGroupDetailService.save(actionGroupBeforeCreateEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+" ms");
		
		return new OutputFrame().statusSuccess(afterStoreDocSave.getSaveDataList(),
				afterStoreDocSave.getTotalRec()); 
	}
	
	
	/**
	 * To samo co {@link #editActionGroupDetail(MultiValueMap, List, HttpServletRequest)},
	 * przy czym {@link ActionGroupDetailDomain#getActionGroupID()} pierwszego obiektu musi być zgodny z identyfikatorem w ścieżce. 
	 *   
	 * @param paramsURL parametry zapytania
	 * @param pathVariableActionGroupID
	 * @param bodyValue domeny do edycji
	 * @param request
	 * @return 
	 * @throws Exception
	 */ 	
	@RequestMapping(value="${berberis.url.prefix}/api/actiongroup/{actionGroupID}/detail", method = RequestMethod.PUT)   
    public ResponseEntity <OutputFrame> editActionGroupDetailOne(@RequestParam MultiValueMap<String,String> paramsURL,
    															@PathVariable("actionGroupID") String pathVariableActionGroupID,
    														   	@RequestBody List<ActionGroupDetailDomain> bodyValue,
    														   	HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		
		HashMap<String,String> pathVariable = new HashMap<String, String>();
		// This route has an id in the path, yet the map passed to save holds null under
		// actionGroupID. The path id is used only for the consistency check below.
		pathVariable.put("actionGroupID", null);
		
		//TODO sprawdzic!!! BŁEd możliwy dla dużych liczb
		if(!bodyValue.isEmpty()) {
			// Only the first element is compared with the path. The path text is parsed with
			// Integer.valueOf and compared by value, so path 7 with a first ID of 7 passes and
			// path 7 with a first ID of 8 is rejected. A path that is not a valid int makes
			// Integer.valueOf throw NumberFormatException, and later elements may carry any other
			// IDs.
			if(!bodyValue.get(0).getActionGroupID().equals(Integer.valueOf(pathVariableActionGroupID))) {
				throw new BadRequestException("Niespójne dane. ActionGroupID w ścieżce = "+pathVariableActionGroupID+" różne od ActionGroupID JSON= "+bodyValue.get(0).getActionGroupID().toString());
			}			
			/*W trybie edycji nie wolno dodawać nowych obiektów*/
			for(int i = 0; i < bodyValue.size(); i++)if(bodyValue.get(i).getActionGroupID() < 0)throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
		}
		
		// With an empty body both checks are skipped, and the empty list still goes to save.
		BeforeSaveEvent actionGroupBeforeCreateEvent = new BeforeSaveEvent(paramsURL,
																		   pathVariable,
																		   bodyValue);
		
		// Wywołaj serwis zapisu
		AfterSaveEvent afterStoreDocSave = actionGroupDetailService.save(actionGroupBeforeCreateEvent);
		
		if(berberisLogRequestTime.trim().equalsIgnoreCase("ON"))log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+" ms");
		
		// The response is built the same way as for the other save routes, from getSaveDataList
		// and the total record count.
		return new OutputFrame().statusSuccess(afterStoreDocSave.getSaveDataList(),
				afterStoreDocSave.getTotalRec());
	}	
}
