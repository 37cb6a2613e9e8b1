/*
 * Event raised before action attachments are deleted, built from the URL query parameters and path
 * variables.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.events.BeforeDeleteEvent;

import java.util.HashMap;

import org.springframework.util.MultiValueMap;

public class ActionAttachBeforeDeleteEvent extends BeforeDeleteEvent {
	
	public ActionAttachBeforeDeleteEvent(MultiValueMap<String, String> paramsURL,
			HashMap<String, String> pathVariable) {
		super(paramsURL, pathVariable);
	}
}
