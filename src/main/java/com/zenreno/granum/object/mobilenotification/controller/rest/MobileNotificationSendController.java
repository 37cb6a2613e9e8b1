/*
 * Exposes a GET endpoint under the configured URL prefix that sends a mobile notification for the
 * application named in the path. The handler packs the URL parameters and the appInternalName path
 * variable into a BeforeReadEvent and hands it to MobileNotificationSendService.get. It optionally
 * logs how long that took and returns the service's data list and total record count in a success
 * OutputFrame.
 */
package com.zenreno.granum.object.mobilenotification.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.mobilenotification.service.MobileNotificationSendService;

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
public class MobileNotificationSendController {

	@Autowired
	MobileNotificationSendService mobileNotificationSendService;
	
	/**
	 * Request timing is logged only when this property equals ON, ignoring case and surrounding
	 * whitespace; any other value turns it off.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	
	private final Log log = LogFactory.getLog(getClass());

	/**
	 * 5xxx >> OutputExitCodeMobileNotification
	 * 
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/mobilenotification/{appInternalName}/send",
					 method = RequestMethod.GET
					 )
	public ResponseEntity<OutputFrame> ofMobileNotificationSend(
									 @RequestParam MultiValueMap<String,String> paramsURL,
									 @PathVariable("appInternalName") String pathVariableAppInternalName, HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		HashMap<String, String> pathVariable = new HashMap<String, String>();
		pathVariable.put("appInternalName", pathVariableAppInternalName.toString());
		// The map holds only appInternalName, and all query parameters travel unchanged in
		// paramsURL.
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

		AfterReadEvent afterRead = mobileNotificationSendService.get(beforeReadEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
			log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+" ms");
		}
		// Nothing here catches exceptions, so those thrown by the service propagate out of this
		// method.
		return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
	}
	
	
}
