/*
 * Implements the generic read, save and delete service contract for plugins, but each operation
 * only wraps an empty result list together with the incoming event and does no storage work.
 */
package com.zenreno.granum.object.plugin.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PluginService implements IObjectService<
		BeforeReadEvent,AfterReadEvent,
		BeforeSaveEvent,AfterSaveEvent,
		BeforeDeleteEvent,AfterDeleteEvent> {
	
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		// The read result always carries an empty data list; the before-event is passed through so
		// the after-event still holds the original request.
		List<DomainBase> pluginList = new ArrayList<>();
		return new AfterReadEvent(pluginList, beforeRead);
	}
	
	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// Save always reports an empty list of per-record results, whatever the before-event
		// contains.
		List<ReturnDBSaveDomain> returnDBSave = new ArrayList<>();

		return new AfterSaveEvent(returnDBSave, beforeSave);

	}
	
	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		// Delete mirrors save: an empty result list is returned alongside the original event.
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();
				
		return new AfterDeleteEvent(returnDBDelete, beforeDelete);
	}
}
