/*
 * Event raised after action details are saved; it pairs the save result rows with the before-save
 * event and returns those rows as a typed list.
 */
package com.zenreno.granum.object.action.events;

import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterSaveEvent;

import java.util.List;

public class ActionDetailAfterSaveEvent extends AfterSaveEvent {

	public ActionDetailAfterSaveEvent(List<ReturnDBSaveDomain> returnDBSave,ActionDetailBeforeSaveEvent actionDetailBeforeSaveEvent) {
		super(returnDBSave, actionDetailBeforeSaveEvent);
	}

	/**
	 * The cast holds because the constructor accepts only ReturnDBSaveDomain lists.
	 */
	@SuppressWarnings("unchecked")
	public List<ReturnDBSaveDomain> getReturnDBSave() {
		List<ReturnDBSaveDomain> dataList = (List<ReturnDBSaveDomain>) super.getSaveDataList();
		return dataList;
	}
}
