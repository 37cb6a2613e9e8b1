/*
 * Event raised before action attachments are saved; it holds the attachment items from the body,
 * with or without the URL parameters and path variables.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;

import java.util.HashMap;
import java.util.List;

import org.springframework.util.MultiValueMap;

public class ActionAttachBeforeSaveEvent extends BeforeSaveEvent {

	/**
	 * Body-only form, for callers that have no URL parameters or path variables to pass on.
	 */
	public ActionAttachBeforeSaveEvent(List<ActionAttachDetailDomain> bodyValue) {
		super(bodyValue);
	}

	public ActionAttachBeforeSaveEvent(MultiValueMap<String, String> paramsURL,
			HashMap<String, String> pathVariable,
			List<ActionAttachDetailDomain> bodyValue) {
		super(paramsURL, pathVariable, bodyValue);
	}
	
}
