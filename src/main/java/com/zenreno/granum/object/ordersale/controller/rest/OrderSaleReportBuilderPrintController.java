/*
 * Serves two GET endpoints that return a printed report for one order sale as a file download.
 * Each handler puts its path variables into a map under fixed keys and wraps that map, together
 * with every URL query parameter, in a BeforeReadEvent. It passes the event to the print service's
 * get and streams the returned input stream, under the returned name, through
 * ControllerUtils.responseFile. When the request-time property is "ON", the elapsed time is logged
 * before the file is written, so the logged time excludes streaming.
 */
package com.zenreno.granum.object.ordersale.controller.rest;

import com.zenreno.granum.core.ControllerUtils;
import com.zenreno.granum.core.events.AfterReadStreamEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.ordersale.service.OrderSaleReportBuilderPrintService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class OrderSaleReportBuilderPrintController{

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * The value is trimmed and compared case-insensitively, so " on " also enables timing; any
	 * other value disables it.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	
	@Autowired
	OrderSaleReportBuilderPrintService orderSaleReportBuilderService;

	@RequestMapping(value = "${berberis.url.prefix}/api/ordersale/{orderSaleID}/reportbuilder/print",  method = RequestMethod.GET)
	public void ofOrderSaleReportBuilderPrint(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("orderSaleID") String pathVariableOrderSaleID,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// The timer starts before the event is built, so the logged duration covers event building
		// and the service call only.
		long startTime = System.currentTimeMillis();
		
		HashMap<String,String> pathVariable = new HashMap<String,String>();
		// The id stays the raw path string and is not parsed here, so a non-numeric id reaches the
		// service unchanged.
		pathVariable.put("orderSaleID", pathVariableOrderSaleID.toString());
		

		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL,pathVariable);
		AfterReadStreamEvent afterActionRead=orderSaleReportBuilderService.get(beforeReadEvent);
		
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}
		
		// The response is written only after the service returns, so an exception from get
		// propagates before anything is streamed.
		ControllerUtils.responseFile(response, afterActionRead.getInputStream(), afterActionRead.getInputStreamName());
			
	}
	
	/**
	 * Prints one report item; as in the endpoint above, the order-sale id is passed to the service
	 * under the key "orderSaleID".
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/ordersale/{orderSaleID}/reportbuilder/print/{reportItemID}",  method = RequestMethod.GET)
	public void ofOrderSaleReportBuilderPrintReportItemID(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("orderSaleID") String pathVariableOrderSaleID, 
			@PathVariable("reportItemID") String pathVariableReportItemID,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		long startTime = System.currentTimeMillis();
		HashMap<String,String> pathVariable = new HashMap<String,String>();
		// Both ids go into the same map, so the service sees "reportItemID" only on this endpoint.
		pathVariable.put("reportItemID", pathVariableReportItemID.toString());
		pathVariable.put("orderSaleID", pathVariableOrderSaleID.toString());

		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL,pathVariable);
		AfterReadStreamEvent afterActionRead=orderSaleReportBuilderService.get(beforeReadEvent);
		
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		}
		
		ControllerUtils.responseFile(response, afterActionRead.getInputStream(), afterActionRead.getInputStreamName());
	}
}
