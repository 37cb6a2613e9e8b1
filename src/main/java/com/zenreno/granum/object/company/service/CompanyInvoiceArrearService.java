/*
 * Reads receivable invoice records per company from InvoiceReceivableBasicDB. A companyID path
 * variable selects the rows for that company; otherwise an advanced filter with ordering and
 * paging is applied. Both DB calls are the WithCompanyACL variants, and results are wrapped with
 * the request in an AfterReadEvent. Save and delete always throw UnsupportedOperationException.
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
import com.zenreno.granum.object.invoice.database.InvoiceReceivableBasicDB;
import com.zenreno.granum.object.invoice.database.InvoiceReceivableBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CompanyInvoiceArrearService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent,AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

	/**
	 * Injected by type; this service calls only its two WithCompanyACL query methods.
	 */
	@Autowired
	InvoiceReceivableBasicDB invoiceReceivableBasicDBbyCompany;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
		List<InvoiceReceivableBasicDomain> invoiceReceivableBasicList = new ArrayList<InvoiceReceivableBasicDomain>();

		if (beforeReadEvent.getPathVariable().get("companyID") != null){
			// A non-numeric companyID fails in Integer.valueOf with NumberFormatException. No
			// ORDERBY, ORDERBYDIRECT, LIMIT or OFFSET parameter is read in this branch.
			invoiceReceivableBasicList.addAll(invoiceReceivableBasicDBbyCompany.getByCompanyIDWithCompanyACL(Integer.valueOf(beforeReadEvent.getPathVariable().get("companyID"))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(invoiceReceivableBasicList,beforeReadEvent);
			return afterReadEvent;
		}else{

			List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();

			// FilterAdvUtils.filterAdvPartSplit receives the whole FILTERADV value list, not just
			// its first element, and how an absent parameter is handled is left to that method.
			filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));			

			// Each of ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must carry a first value. LIMIT and
			// OFFSET are parsed to Integer, e.g. "10" and "30".
			invoiceReceivableBasicList.addAll(invoiceReceivableBasicDBbyCompany.getByFilterAdvWithCompanyACL(filterAdvPart, 
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0), beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)), Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));

			AfterReadEvent afterReadEvent = new AfterReadEvent(invoiceReceivableBasicList,beforeReadEvent);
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
