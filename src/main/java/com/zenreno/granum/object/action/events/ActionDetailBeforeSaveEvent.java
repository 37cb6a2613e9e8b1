/*
 * Event raised before action details are saved; it holds the action details from the request body,
 * with or without the URL parameters and path variables.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;

import java.util.HashMap;
import java.util.List;

import org.springframework.util.MultiValueMap;

public class ActionDetailBeforeSaveEvent extends BeforeSaveEvent {

	/**
	 * Body-only form; ActionDetailService.save reads nothing but the body value.
	 */
	public ActionDetailBeforeSaveEvent(List<ActionDetailDomain> bodyValue) {
		super(bodyValue);
	}
	
	public ActionDetailBeforeSaveEvent(MultiValueMap<String, String> paramsURL,
			HashMap<String, String> pathVariable,
			List<ActionDetailDomain> bodyValue) {
		super(paramsURL, pathVariable, bodyValue);
	}
	
}
