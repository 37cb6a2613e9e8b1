/*
 * Reads app detail records through AppDetailDB and picks the query by whether the request carried
 * an appInternalName path variable. With a name, it first stores that name on CurrentAppService,
 * then fetches by name, optionally passing the first MINVERGRANUMSERVER value. Without a name, it
 * lists apps for the current worker, passing the optional FAPPTYPE and MINVERGRANUMSERVER filters
 * together with sorting and paging values. The class is transactional, so each call runs inside a
 * Spring transaction.
 */
package com.zenreno.granum.object.app.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.currentapp.CurrentAppService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.app.AppDetailDB;
import com.zenreno.granum.object.app.AppDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AppDetailService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent,
		AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {
	
	@Autowired
	AppDetailDB appDetailDB;
	@Autowired
	CurrentAppService currentAppService;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
		List<AppDetailDomain> appDetailList = new ArrayList<>();
		// The event is created around the empty list first; the branches below then fill that same
		// list object in place with addAll.
		AfterReadEvent afterReadEvent = new AfterReadEvent(appDetailList, beforeReadEvent);
		
		if(beforeReadEvent.getPathVariable().get("appInternalName") != null) {
			// Done before the database lookup, so the name is already recorded on
			// CurrentAppService when the query runs.
			currentAppService.setAppInternalName(beforeReadEvent.getPathVariable().get("appInternalName"));
		}
		
		if(beforeReadEvent.getPathVariable().get("appInternalName") != null) {
			// Only the first value of a repeated query parameter is used; null is passed in its
			// place when the parameter is absent.
			if(beforeReadEvent.getParamsURL().get("MINVERGRANUMSERVER") != null) {
				appDetailList.addAll(appDetailDB.getByAppInternalName(beforeReadEvent.getPathVariable().get("appInternalName").toString(), 
						beforeReadEvent.getParamsURL().get("MINVERGRANUMSERVER").get(0)));
			} else {
				appDetailList.addAll(appDetailDB.getByAppInternalName(beforeReadEvent.getPathVariable().get("appInternalName").toString(), null));
			}
		} else {
			String fAppType = null;
			String minVerGranumServer = null;
			if(beforeReadEvent.getParamsURL().get("FAPPTYPE") != null) {
				fAppType = beforeReadEvent.getParamsURL().get("FAPPTYPE").get(0);
			}
			if(beforeReadEvent.getParamsURL().get("MINVERGRANUMSERVER") != null) {
				minVerGranumServer = beforeReadEvent.getParamsURL().get("MINVERGRANUMSERVER").get(0);
			}
			// Unlike the two optional filters, ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET are read
			// without a null check, so each must be present. LIMIT and OFFSET must parse as
			// integers, or Integer.valueOf throws NumberFormatException; for example,
			// LIMIT=20&OFFSET=40 becomes 20 and 40.
			appDetailList.addAll(appDetailDB.getForCurrentWorker(fAppType, minVerGranumServer,
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		}
		return afterReadEvent;
	}
	
	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		return null;
	}
	
	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		return null;
	}

}
