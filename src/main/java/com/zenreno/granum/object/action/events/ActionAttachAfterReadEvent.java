/*
 * Event raised after action attachments are read; it carries the attachment rows that were read
 * and the before-read event, and returns them as a typed list.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;

import java.util.List;

public class ActionAttachAfterReadEvent extends AfterReadEvent {
	
	public ActionAttachAfterReadEvent(List<ActionAttachDetailDomain> actionAttach, ActionAttachBeforeReadEvent actionAttachBeforeReadEvent) {
		super(actionAttach, actionAttachBeforeReadEvent);
	}
	
	/**
	 * The base class stores the list untyped, so the cast only holds if the constructor received
	 * ActionAttachDetailDomain items.
	 */
	@SuppressWarnings("unchecked")
	public List<ActionAttachDetailDomain> getActionAttach() {
		List<ActionAttachDetailDomain> dataList = (List<ActionAttachDetailDomain>) super.getDataList();
		return dataList;
	}
}
