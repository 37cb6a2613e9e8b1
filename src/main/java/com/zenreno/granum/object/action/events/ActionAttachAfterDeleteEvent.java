/*
 * Event raised after action attachments are deleted; it carries the delete result rows together
 * with the before-delete event that started the delete.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;

import java.util.List;

public class ActionAttachAfterDeleteEvent extends AfterDeleteEvent {

	public ActionAttachAfterDeleteEvent(List<ReturnDBSaveDomain> returnDBDelete, ActionAttachBeforeDeleteEvent actionAttachBeforeDeleteEvent) {
		super(returnDBDelete, actionAttachBeforeDeleteEvent);
	}
	
}
