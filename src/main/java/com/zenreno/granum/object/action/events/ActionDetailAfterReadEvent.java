/*
 * Event raised after action details are read; it carries the rows that were read and the
 * before-read event, and returns them as a typed list.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;

import java.util.List;

public class ActionDetailAfterReadEvent extends AfterReadEvent {

	public ActionDetailAfterReadEvent(List<ActionDetailDomain> actionDetail, ActionDetailBeforeReadEvent actionDetailBeforeReadEvent) {
		super(actionDetail, actionDetailBeforeReadEvent);
	}

	/**
	 * The cast holds because the constructor accepts only ActionDetailDomain lists.
	 */
	@SuppressWarnings("unchecked")
	public List<ActionDetailDomain> getActionDetail() {
		List<ActionDetailDomain> dataList = (List<ActionDetailDomain>) super.getDataList();
		return dataList;
	}

}
