/*
 * Event raised before action details are read, built from the URL query parameters and path
 * variables, with an optional body of action details.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;

import java.util.HashMap;
import java.util.List;

import org.springframework.util.MultiValueMap;

public class ActionDetailBeforeReadEvent extends BeforeReadEvent {
	
	public ActionDetailBeforeReadEvent(MultiValueMap<String, String> paramsURL,
			HashMap<String, String> pathVariable,
			List<ActionDetailDomain> bodyValue) {
		super(paramsURL, pathVariable, bodyValue);
	}

	/**
	 * ActionDetailService.get reads the actionID path variable, or else the FILTERADV, ORDERBY,
	 * ORDERBYDIRECT, LIMIT and OFFSET parameters.
	 */
	public ActionDetailBeforeReadEvent(MultiValueMap<String, String> paramsURL,
			HashMap<String, String> pathVariable) {
		super(paramsURL, pathVariable);
	}

}
