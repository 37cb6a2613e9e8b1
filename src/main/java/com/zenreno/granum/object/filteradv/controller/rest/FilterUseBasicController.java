/*
 * Serves filter uses over two GET endpoints, one for all filter definitions and one for a single
 * definition named in the path. Each handler wraps the query parameters and a path-variable map in
 * a BeforeReadEvent, hands it to FilterUseBasicService.get, optionally logs the elapsed
 * milliseconds, and returns the event's data list and total count in a success OutputFrame.
 */
package com.zenreno.granum.object.filteradv.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.filteradv.service.FilterUseBasicService;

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
public class FilterUseBasicController {
	@Autowired
	FilterUseBasicService filterUseBasicService;
	
	/**
	 * Request timing is logged only when this property reads ON, ignoring case and surrounding
	 * spaces; any other value turns it off.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	
	private final Log log = LogFactory.getLog(this.getClass());
	
	@RequestMapping(value="${berberis.url.prefix}/api/filteradv/filteruse",method=RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofFilterUseBasic(@RequestParam MultiValueMap<String, String> paramsURL,HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		// Left empty, so the service sees no filterDefinitionInternalName and lists uses of every
		// filter definition.
		HashMap<String,String> pathVariable=new HashMap<String,String>();
		
		BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
		AfterReadEvent afterRead=filterUseBasicService.get(beforeReadEvent);
		
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			 log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+" ms");
		 }
	    return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}
	
	/**
	 * Same flow as the unfiltered endpoint, except that the path segment narrows the result to one
	 * filter definition.
	 */
	@RequestMapping(value="${berberis.url.prefix}/api/filteradv/{filterDefinitionInternalName}/filteruse",method=RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofFilterUseBasicFilterDefinitionInternalName(@RequestParam MultiValueMap<String, String> paramsURL,@PathVariable("filterDefinitionInternalName") String pathVariableFilterDefinitionInternalName,HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		HashMap<String,String> pathVariable=new HashMap<String,String>();
		// The key must be filterDefinitionInternalName, the name FilterUseBasicService looks up;
		// the value is later matched case-insensitively by the database query.
		pathVariable.put("filterDefinitionInternalName", pathVariableFilterDefinitionInternalName.toString());
		
		BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
		AfterReadEvent afterRead=filterUseBasicService.get(beforeReadEvent);
		
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			 log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+" ms");
		 }
	    return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}
}
