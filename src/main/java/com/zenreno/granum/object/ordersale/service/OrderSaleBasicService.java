/*
 * Serves read-only list requests for sale orders. get turns the request's FILTERADV parameter into
 * filter parts, asks the injected data source for a sorted page of matching records, and wraps
 * them with the original request in an AfterReadEvent. save and delete always throw, so this
 * service only reads. The class-level @Transactional runs each public call in a Spring
 * transaction.
 */
package com.zenreno.granum.object.ordersale.service;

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
import com.zenreno.granum.object.ordersale.database.OrderSaleBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OrderSaleBasicService 
implements IObjectService<BeforeReadEvent, AfterReadEvent, 
						  BeforeSaveEvent, AfterSaveEvent, 
						  BeforeDeleteEvent, AfterDeleteEvent> {
	

	
	/**
	 * Klasa do uzyskiwania danych dla obiektu OrderSale
	 */
	@Autowired
	IObjectDataBase<OrderSaleBasicDomain> orderSaleBasicDB;
	
	
	/**
	 * Metoda pobiera dane uzywajac obiektu pobierajacego dane danego typu <OrderSale>
	 */
@Override
public AfterReadEvent get(BeforeReadEvent beforeOrderSaleReadEven){
		
		
		//lista rekodów danych, które będą zwracane
		List <OrderSaleBasicDomain> orderSaleList = new ArrayList <OrderSaleBasicDomain> ();
		
		
	
		
		//rozdzielenie parametrów filtracji
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		// Splits the raw FILTERADV values into filter parts; the empty list created just above is
		// replaced here, not filled.
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeOrderSaleReadEven.getParamsURL().get("FILTERADV"));
		
		// Only the first value of ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET is used, and each must
		// be present. LIMIT and OFFSET are parsed with Integer.valueOf, so LIMIT=20 and OFFSET=40
		// reach the data source as 20 and 40, while a value like "abc" throws
		// NumberFormatException before any query runs.
		orderSaleList.addAll(orderSaleBasicDB.getByFilterAdv(filterAdvPart, 
				 													   beforeOrderSaleReadEven.getParamsURL().get("ORDERBY").get(0),
				 													   beforeOrderSaleReadEven.getParamsURL().get("ORDERBYDIRECT").get(0),
				 													   Integer.valueOf(beforeOrderSaleReadEven.getParamsURL().get("LIMIT").get(0)),
				 													   Integer.valueOf(beforeOrderSaleReadEven.getParamsURL().get("OFFSET").get(0))));
		
		
		
		// The result list is paired with the request event it answers.
		AfterReadEvent afterRead = new AfterReadEvent(orderSaleList,beforeOrderSaleReadEven);
				
					
		return afterRead;
				
	}






@Override
public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
	// Writes are not offered here, so every save call fails with UnsupportedOperationException. As
	// a runtime exception, it also marks the surrounding transaction for rollback under Spring's
	// default rules.
	throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
}






@Override
public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
	// Deleting is not offered either; every call throws.
	throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
}


	
	
	
	
}
