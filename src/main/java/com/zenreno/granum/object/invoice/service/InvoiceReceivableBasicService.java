/*
 * Serves read requests for receivable-invoice records through the generic object service contract,
 * backed by an injected IObjectDataBase of InvoiceReceivableBasicDomain. get takes one of two
 * paths: a lookup by the invoiceID path variable, or a filtered, sorted and paged query driven by
 * URL parameters. Either path wraps the resulting list, together with the incoming event, in an
 * AfterReadEvent. save and delete reject every call.
 */
package com.zenreno.granum.object.invoice.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.invoice.database.InvoiceReceivableBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InvoiceReceivableBasicService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> 
{
	@Autowired
	IObjectDataBase<InvoiceReceivableBasicDomain> invoiceReceivableBasicDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) 
	{
		List<InvoiceReceivableBasicDomain> invoiceReceivableBasicList = new ArrayList<InvoiceReceivableBasicDomain>();
		
		// The path variable takes priority: when invoiceID is present, the filter, sort and paging
		// parameters are not read at all, and Integer.valueOf requires the id to be numeric.
		if (beforeReadEvent.getPathVariable().get("invoiceID") != null)
		{
			// getByID returns a collection, so even a single id yields a list in the event.
			invoiceReceivableBasicList.addAll(invoiceReceivableBasicDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("invoiceID"))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(invoiceReceivableBasicList, beforeReadEvent);
			return afterReadEvent;
		}
		
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
		
		// ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must each be present with at least one value,
		// and only the first value of each is used. LIMIT and OFFSET must parse as integers, so
		// LIMIT=20&OFFSET=40 passes 20 and 40.
		invoiceReceivableBasicList.addAll(invoiceReceivableBasicDB.getByFilterAdv(filterAdvPart, 
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),  
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		AfterReadEvent afterReadEvent = new AfterReadEvent(invoiceReceivableBasicList, beforeReadEvent);
		return afterReadEvent;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) 
	{
		// The service is read-only: save and delete both throw UnsupportedOperationException, so
		// writes must not be routed here.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana"); 
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) 
	{
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

}
