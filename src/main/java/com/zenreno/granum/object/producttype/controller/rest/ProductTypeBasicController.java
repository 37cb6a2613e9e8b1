/*
 * Exposes one GET endpoint that wraps the query parameters in a read event and asks
 * ProductTypeBasicService for the matching data. When the timing flag is on, it logs the elapsed
 * time. It returns the data list and total record count in an OutputFrame success response.
 */
package com.zenreno.granum.object.producttype.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.producttype.service.ProductTypeBasicService;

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

@RestController
public class ProductTypeBasicController {

	@Autowired
	ProductTypeBasicService productTypeBasicService;
	
	/**
	 * The value is trimmed and compared case-insensitively to "ON", so " on " enables timing logs
	 * and any other text disables them.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	
	private final Log  log                   = LogFactory.getLog(getClass());

	
	@RequestMapping(value = "${berberis.url.prefix}/api/producttype",method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofOrderSaleBasic(@RequestParam MultiValueMap<String, String> paramsURL,HttpServletRequest request)throws Exception{
		long startTime = System.currentTimeMillis();
		// This route has no path segments, so the event gets an empty path map.
		HashMap<String, String> pathVariable = new HashMap<>();
		
		BeforeReadEvent beforeRead = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent afterRead = productTypeBasicService.get(beforeRead);
		// startTime is taken at method entry, so the logged figure covers event creation and the
		// whole service call. The message reads "function duration" in Polish.
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+ " ms");
		}
		// The total count comes from the service's after-event, so it need not equal the size of
		// the returned list.
		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}
	
}
