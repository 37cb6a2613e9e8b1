/*
 * Serves read-only queries for basic product type records. get takes the sort, paging and filter
 * parameters from the read event's URL parameters, passes them to the injected data-access object,
 * and wraps the returned rows with the original request event in an AfterReadEvent. save and
 * delete always throw UnsupportedOperationException, so callers can only read through this
 * service.
 */
package com.zenreno.granum.object.producttype.service;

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
import com.zenreno.granum.object.producttype.database.ProductTypeBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProductTypeBasicService implements IObjectService<
    /*READ*/BeforeReadEvent, AfterReadEvent,
    /*SAVE*/BeforeSaveEvent, AfterSaveEvent, 
    /*DELETE*/BeforeDeleteEvent, AfterDeleteEvent>
{
	/**
	 * Generic data-access object for basic product type rows, used only by get.
	 */
	@Autowired
    IObjectDataBase<ProductTypeBasicDomain> productTypeBasicDB;

	/**
	 * Nothing is checked before use here, so ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must each
	 * carry a first value; only that first value is read, and LIMIT and OFFSET must parse as
	 * integers or Integer.valueOf throws NumberFormatException.
	 */
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeOrderSaleReadEven) {
		List<ProductTypeBasicDomain> productTypeBasicList = new ArrayList<ProductTypeBasicDomain>();
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		// FILTERADV is handed over whole, and the empty list created above is replaced by the
		// split result.
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeOrderSaleReadEven.getParamsURL().get("FILTERADV"));
		
		productTypeBasicList.addAll(
				productTypeBasicDB.getByFilterAdv(
						filterAdvPart,
						beforeOrderSaleReadEven.getParamsURL().get("ORDERBY").get(0),
						beforeOrderSaleReadEven.getParamsURL().get("ORDERBYDIRECT").get(0),
						Integer.valueOf(beforeOrderSaleReadEven.getParamsURL().get("LIMIT").get(0)),
						Integer.valueOf(beforeOrderSaleReadEven.getParamsURL().get("OFFSET").get(0))
					)
				);
	// The request event is kept in the result so the caller can pair the rows with the parameters
	// that produced them.
	AfterReadEvent afterRead = new AfterReadEvent(productTypeBasicList,beforeOrderSaleReadEven);
	return afterRead;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// Writing through this service is rejected outright rather than silently ignored.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

}
