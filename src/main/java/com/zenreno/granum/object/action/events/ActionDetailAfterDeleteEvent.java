/*
 * Event raised after action details are deleted; it carries the delete result rows and the
 * before-delete event that requested them.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;

import java.util.List;

public class ActionDetailAfterDeleteEvent extends AfterDeleteEvent {
	
	public ActionDetailAfterDeleteEvent(List<ReturnDBSaveDomain> returnDBDelete, ActionDetailBeforeDeleteEvent beforeDeleteEvent) {
		super(returnDBDelete, beforeDeleteEvent);
	}
	
}
