/*
 * Gives read-only access to company order-sale recipient records through
 * CompanyOrderSaleRecipientDB. get fetches the records for a companyID path variable when one is
 * given. Otherwise it splits FILTERADV into filter parts and passes them with ordering and paging
 * parameters. Both paths wrap the results, together with the request event, in an AfterReadEvent.
 * save and delete always throw UnsupportedOperationException.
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
import com.zenreno.granum.object.company.database.CompanyOrderSaleRecipientDB;
import com.zenreno.granum.object.company.database.CompanyOrderSaleRecipientDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CompanyOrderSaleRecipientService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent,
            AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>{

	/**
	 * Injected DB bean that serves both read paths.
	 */
	@Autowired
    CompanyOrderSaleRecipientDB companyOrderSaleRecipientDB;	

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {

		List<CompanyOrderSaleRecipientDomain> companyOrderSaleRecipientList = new ArrayList<CompanyOrderSaleRecipientDomain>();
		
		// A companyID path variable takes precedence over filtering and must parse as an integer.
		if (beforeReadEvent.getPathVariable().get("companyID") != null) {
			companyOrderSaleRecipientList.addAll(this.companyOrderSaleRecipientDB
		            .getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("companyID"))));

			AfterReadEvent afterReadEvent = new AfterReadEvent(companyOrderSaleRecipientList, beforeReadEvent);
			return afterReadEvent;
		} else {
			 // FILTERADV is split by FilterAdvUtils. ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must
			 // be present, only their first values are used, and LIMIT and OFFSET must be
			 // integers.
			 List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
			 filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
			 companyOrderSaleRecipientList.addAll(this.companyOrderSaleRecipientDB
			                .getByFilterAdv(filterAdvPart, beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
			                    beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
			                    Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
			                    Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));

			AfterReadEvent afterReadEvent = new AfterReadEvent(companyOrderSaleRecipientList, beforeReadEvent);
			return afterReadEvent;
		}
	}

	/**
	 * Saving always throws, so this service can only be used to read.
	 */
	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	/**
	 * Deleting always throws as well.
	 */
	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

}
