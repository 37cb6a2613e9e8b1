/*
 * Reads company settings records through CompanySettingDB, either for one companyID taken from the
 * path or by a FILTERADV filter with ordering and paging. The result is wrapped in an
 * AfterReadEvent together with the request event. save and delete return null and never reach the
 * database.
 */
package com.zenreno.granum.object.company.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.company.database.CompanySettingDB;
import com.zenreno.granum.object.company.database.CompanySettingsDomainLocal;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CompanySettingsService implements IObjectService <BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, 
													AfterSaveEvent, BeforeDeleteEvent,	AfterDeleteEvent>  {

	/**
	 * Injected DB bean used only by get.
	 */
	@Autowired
	CompanySettingDB companySettingDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
		List<CompanySettingsDomainLocal>companySettingsList = new ArrayList<CompanySettingsDomainLocal>();
		// A companyID path variable wins over any filter parameters and must parse as an integer.
		if(beforeReadEvent.getPathVariable().get("companyID") != null) {
			companySettingsList.addAll(this.companySettingDB
				.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("companyID"))));

			AfterReadEvent afterReadEvent = new AfterReadEvent(companySettingsList, beforeReadEvent);
			return afterReadEvent;
		} else {
			// Filter path: FILTERADV is split into parts, and the first values of ORDERBY,
			// ORDERBYDIRECT, LIMIT and OFFSET are passed on. Each must be present, and LIMIT and
			// OFFSET must be integers, e.g. LIMIT=10 and OFFSET=0 for the first ten rows.
			List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
			filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));

			companySettingsList.addAll(this.companySettingDB
				.getByFilterAdv(filterAdvPart, 
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
				)
			);
			
			AfterReadEvent afterReadEvent = new AfterReadEvent(companySettingsList, beforeReadEvent);
			return afterReadEvent;
		}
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
