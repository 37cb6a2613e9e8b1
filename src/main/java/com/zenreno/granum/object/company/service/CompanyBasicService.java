/*
 * Serves read requests for basic company records through CompanyBasicDB. A companyID path variable
 * selects a single-ID lookup. Otherwise URL parameters supply an advanced filter, an owner flag,
 * ordering and paging. Results are wrapped with the originating request in an AfterReadEvent. Save
 * and delete always throw UnsupportedOperationException, so this type is read-only through the
 * interface.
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
import com.zenreno.granum.object.company.database.CompanyBasicDB;
import com.zenreno.granum.object.company.database.CompanyBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CompanyBasicService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>{

	@Autowired
	CompanyBasicDB companyBasicDB;

	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
		
		List<CompanyBasicDomain> companyBasicList = new ArrayList<CompanyBasicDomain>();
		// The path value is parsed with Integer.valueOf, so a non-numeric ID such as "abc" ends in
		// NumberFormatException before any query runs.
		if (beforeReadEvent.getPathVariable().get("companyID")!=null){
			companyBasicList.addAll(companyBasicDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("companyID")) ));			
			AfterReadEvent afterReadEvent = new AfterReadEvent( companyBasicList,beforeReadEvent);
			return afterReadEvent;
		}else{

			List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();

			// Stays null unless the first FBERBERISOWNER value equals TRUE or FALSE, ignoring
			// case. Values such as "yes" or "1" leave it null, and null is what the DB call then
			// receives.
			Boolean berberisOwner = null;		
			if (beforeReadEvent.getParamsURL().get("FBERBERISOWNER")!=null){
				if ("TRUE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FBERBERISOWNER").get(0) )){
					berberisOwner=Boolean.valueOf(true);
				}
				if ("FALSE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FBERBERISOWNER").get(0) )){
					berberisOwner=Boolean.valueOf(false);
				} 
			}

			filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));			

			// ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must each be present with at least one
			// value, because only get(0) is read. LIMIT and OFFSET must also be numeric, e.g. "20"
			// and "40".
			companyBasicList.addAll( companyBasicDB.getByFilterAdvWithBerberisOwner(filterAdvPart, 
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
					beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0)),
					berberisOwner));
			
			AfterReadEvent afterReadEvent = new AfterReadEvent( companyBasicList,beforeReadEvent);
			return afterReadEvent;
		}
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

}
