/*
 * Serves read-only GET endpoints under ${berberis.url.prefix}/api/dict/attribute/, one for each
 * attribute dictionary kind. Each handler wraps every query parameter and an empty path-variable
 * map in a BeforeReadEvent. It calls AttributeDictService.getSpecified with a fixed kind string
 * equal to the last URL segment. When the berberis.log.request.time property says ON, it logs the
 * elapsed time. It returns an OutputFrame success carrying the event's data list and total record
 * count. Apart from the URL and the kind string, the handlers are identical, so a change to the
 * flow must be repeated in each one.
 */
package com.zenreno.granum.object.dict.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.dict.service.AttributeDictService;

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

@RestController                                   //@Controller + @ResponseBody
public class AttributeDictController {
    /**
     * getClass() names the logger after the runtime class of the controller.
     */
    private final Log log = LogFactory.getLog(getClass());

    /**
     * Read at injection time and compared on every request after trimming and ignoring case, so "
     * on " turns timing logs on and any other text turns them off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;
    
    /**
     * Performs all reading for these endpoints. The controller only builds the event and wraps the
     * result.
     */
    @Autowired
    private AttributeDictService attributeDictService;
  //-------------------------------AttributeDict--------------------------
    @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/action", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofAttributeActionDict(
            @RequestParam MultiValueMap<String, String> paramsURL
            , HttpServletRequest request) throws Exception {
    	// The clock starts before the event is built, so the logged time covers event construction
    	// and the service call.
    	long startTime = System.currentTimeMillis();
	
    	// The map is empty because these URLs declare no path template variables. BeforeReadEvent
    	// still needs a map for that argument.
    	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
    	
		// paramsURL holds every query parameter, with repeated keys kept as lists, and is passed
		// to the service unchanged.
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		
		// The kind string is the only input that differs between handlers, and here it matches the
		// URL segment action.
		String status="action";
		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
			
		// The flag is checked after the service returns, so a request that throws logs no time.
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}
    	
        // getTotalRec is passed alongside the data list, so paged clients receive the total count
        // and not only the size of the current page.
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
    }
    
  //-------------------------------AttributeDict--------------------------
    @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/company", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofAttributeCompanyDict(
            @RequestParam MultiValueMap<String, String> paramsURL
            , HttpServletRequest request) throws Exception {
    	// Starts timing for the company dictionary read.
    	long startTime = System.currentTimeMillis();
	
    	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
    	
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		
		// Selects the company dictionary in the service, matching the URL segment.
		String status="company";
		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
			
		// Timing is logged only when the property equals ON, and it is measured in milliseconds
		// from startTime.
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}
    	
        // Exceptions from the service are not caught here and leave through the throws clause to
        // Spring's handling.
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
    }   
  //-------------------------------AttributeDict--------------------------
    @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/producttype", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofAttributeProductTypeDict(
            @RequestParam MultiValueMap<String, String> paramsURL
            , HttpServletRequest request) throws Exception {
    	long startTime = System.currentTimeMillis();
	
    	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
    	
		// Every query parameter of the request is carried in the event, and none are read by the
		// controller itself.
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		
		// The kind string must match the URL segment producttype, because the service receives no
		// other hint of which dictionary to read.
		String status="producttype";
		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
			
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}
    	
        // The success frame carries the list and the total exactly as the service returned them.
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
    } 
  //-------------------------------AttributeDict--------------------------
    @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/service", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofAttributeServiceDict(
            @RequestParam MultiValueMap<String, String> paramsURL
            , HttpServletRequest request) throws Exception {
    	long startTime = System.currentTimeMillis();
	
    	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
    	
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		
		// service is passed as the kind. Adding a new dictionary means copying one of these
		// handlers with a new URL and a new kind string.
		String status="service";
		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
			
		// Like every handler here, the check trims the property again on each call rather than
		// once at startup.
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}
    	
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
    } 
  //-------------------------------AttributeDict--------------------------
    @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/actiongroup", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofAttributeActionGroupDict(
            @RequestParam MultiValueMap<String, String> paramsURL
            , HttpServletRequest request) throws Exception {
    	// Timing uses wall-clock milliseconds, so a clock change during the request skews the
    	// logged value.
    	long startTime = System.currentTimeMillis();
	
    	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
    	
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		
		// actiongroup is the kind for this endpoint, spelled in lower case like its URL segment.
		String status="actiongroup";
		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
			
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}
    	
        // The response is built only after the optional log line, so logging happens before the
        // client sees the result.
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
    }
    
    //-------------------------------AttributeDict--------------------------
      @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/instance", method = RequestMethod.GET)
      public ResponseEntity<OutputFrame> ofAttributeInstanceDict(
              @RequestParam MultiValueMap<String, String> paramsURL
              , HttpServletRequest request) throws Exception {
      	long startTime = System.currentTimeMillis();
  	
      	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
      	
  		// The event carries the instance request's query parameters with an empty path map.
  		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
  		
  		// instance is passed as the kind and must stay in step with the request mapping above.
  		String status="instance";
  		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
  			
  		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
              log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
  		}
      	
          // The same success wrapping is used as in every other handler, whatever the kind
          // returns.
          return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
      }
      
      //-------------------------------AttributeDict--------------------------
      @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/department", method = RequestMethod.GET)
      public ResponseEntity<OutputFrame> ofAttributeDepartmentDict(
              @RequestParam MultiValueMap<String, String> paramsURL
              , HttpServletRequest request) throws Exception {
      	long startTime = System.currentTimeMillis();
  	
      	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
      	
  		// Builds the event for the department dictionary from all query parameters.
  		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
  		
  		// department selects the dictionary in the service.
  		String status="department";
  		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
  			
  		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
              log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
  		}
      	
          // The data list and total record count come straight from AfterReadEvent.
          return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
      }
      
	//-------------------------------AttributeDict--------------------------
      @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/instancehistory", method = RequestMethod.GET)
      public ResponseEntity<OutputFrame> ofAttributeInstanceHistoryDict(
              @RequestParam MultiValueMap<String, String> paramsURL
              , HttpServletRequest request) throws Exception {
      	long startTime = System.currentTimeMillis();
  	
      	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
      	
  		// The event for the instance history read carries the same inputs as every other handler
  		// here.
  		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
  		
  		// instancehistory is passed as one word, exactly as in the URL.
  		String status="instancehistory";
  		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
  			
  		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
              log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
  		}
      	
          // The result is wrapped in the same success frame as the other kinds.
          return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
      }
      
	//-------------------------------AttributeDict--------------------------
      @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/project", method = RequestMethod.GET)
      public ResponseEntity<OutputFrame> ofAttributeProjectDict(
              @RequestParam MultiValueMap<String, String> paramsURL
              , HttpServletRequest request) throws Exception {
      	long startTime = System.currentTimeMillis();
  	
      	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
      	
  		// All query parameters are forwarded for the project dictionary.
  		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
  		
  		// project selects the dictionary and matches the URL segment.
  		String status="project";
  		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
  			
  		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
              // The log text is the same for every endpoint, so the log line does not show which
              // dictionary was timed.
              log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
  		}
      	
          return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
      }
      
			//-------------------------------AttributeDict--------------------------
      @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/invoice", method = RequestMethod.GET)
      public ResponseEntity<OutputFrame> ofAttributeInvoiceDict(
              @RequestParam MultiValueMap<String, String> paramsURL
              , HttpServletRequest request) throws Exception {
      	long startTime = System.currentTimeMillis();
  	
      	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
      	
  		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
  		
  		// invoice is passed as the kind for this endpoint.
  		String status="invoice";
  		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
  			
  		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
              log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
  		}
      	
          // Returns the invoice dictionary rows together with the total count.
          return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
      }
      
		//-------------------------------AttributeDict--------------------------
      @RequestMapping(value = "${berberis.url.prefix}/api/dict/attribute/employee", method = RequestMethod.GET)
      public ResponseEntity<OutputFrame> ofAttributeEmployeeDict(
              @RequestParam MultiValueMap<String, String> paramsURL
              , HttpServletRequest request) throws Exception {
      	long startTime = System.currentTimeMillis();
  	
      	HashMap<String, String> pathVariable = new HashMap<String, String>(); 
      	
  		// Builds the event for the employee dictionary from the query parameters and an empty path
  		// map.
  		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
  		
  		// employee selects the dictionary in the service and must stay in step with the URL.
  		String status="employee";
  		AfterReadEvent afterReadEvent = attributeDictService.getSpecified(beforeReadEvent, status);
  			
  		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
              log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
  		}
      	
          // Like the other handlers, this one returns a success frame whenever the service returns
          // without throwing.
          return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
      }
    
}
