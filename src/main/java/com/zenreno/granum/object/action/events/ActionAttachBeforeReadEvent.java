/*
 * Event raised before action attachments are read, built from the URL query parameters and path
 * variables, with an optional request body.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;

import java.util.HashMap;
import java.util.List;

import org.springframework.util.MultiValueMap;

public class ActionAttachBeforeReadEvent extends BeforeReadEvent {

	/**
	 * Unlike the attachment save event, the body here is typed as a list of ActionDetailDomain
	 * rather than attachment items.
	 */
	public ActionAttachBeforeReadEvent(MultiValueMap<String, String> paramsURL,
			HashMap<String, String> pathVariable,
			List<ActionDetailDomain> bodyValue) {
		super(paramsURL, pathVariable, bodyValue);
	}
	public ActionAttachBeforeReadEvent(MultiValueMap<String, String> paramsURL,
			HashMap<String, String> pathVariable) {
		super(paramsURL, pathVariable);
	}
	
}
