/*
 * Event raised after action attachments are saved; it pairs the save result rows with the
 * before-save event and returns them as a typed list.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterSaveEvent;

import java.util.List;

public class ActionAttachAfterSaveEvent extends AfterSaveEvent {

	/**
	 * The cast is unchecked and holds because the only constructor here takes a list of
	 * ReturnDBSaveDomain.
	 */
	@SuppressWarnings("unchecked")
	public	List<ReturnDBSaveDomain> getReturnDBSave() {
		List<ReturnDBSaveDomain> dataList = (List<ReturnDBSaveDomain>) super.getSaveDataList();
		return dataList;
	}
	
	public ActionAttachAfterSaveEvent(List<ReturnDBSaveDomain> returnDBSave, ActionAttachBeforeSaveEvent actionAttachBeforeSaveEvent) {
		super(returnDBSave, actionAttachBeforeSaveEvent);
	}

}
