/*
 * Event raised before action details are deleted, built from the URL query parameters and path
 * variables, with an optional list of action details from the body.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;

import java.util.HashMap;
import java.util.List;

import org.springframework.util.MultiValueMap;

public class ActionDetailBeforeDeleteEvent extends BeforeDeleteEvent {
	
	/**
	 * ActionDetailService.delete reads only the actionID path variable, so the body passed here is
	 * not used by that path.
	 */
	public ActionDetailBeforeDeleteEvent(MultiValueMap<String, String> paramsURL, 
			HashMap<String, String> pathVariable, List<ActionDetailDomain> bodyValue) {
		super(paramsURL, pathVariable, bodyValue);
	}

	public ActionDetailBeforeDeleteEvent(MultiValueMap<String, String> paramsURL,
			HashMap<String, String> pathVariable) {
		super(paramsURL, pathVariable);
	}
}
