/*
 * Serves read-only product type lists for sale orders from one of two injected data sources. get
 * splits FILTERADV into filter parts. When the FPRODUCTSTOREEXTERNAL parameter is given, it runs
 * the store-specific query for that store; otherwise it runs the plain filtered query. Both paths
 * take the same ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET values and return the rows wrapped with
 * the request in an AfterReadEvent. save and delete always throw UnsupportedOperationException.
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
import com.zenreno.granum.object.ordersale.database.OrderSaleProductTypeBasicDB;
import com.zenreno.granum.object.ordersale.database.OrderSaleProductTypeBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OrderSaleProductTypeBasicService
		implements IObjectService<BeforeReadEvent, AfterReadEvent, 
								  BeforeSaveEvent, AfterSaveEvent, 
								  BeforeDeleteEvent, AfterDeleteEvent> {
	

	
	/**
	 * Klasa do uzyskiwania danych dla obiektu ProductType
	 */
	@Autowired
	IObjectDataBase<OrderSaleProductTypeBasicDomain> productTypeBasicDB;
	
	
	/**
	 * Concrete data class, used here only for the store-specific query getByProductStoreExternal.
	 */
	@Autowired
	OrderSaleProductTypeBasicDB productTypeDB;
	
	
	/**
	 * Metoda pobiera dane uzywajac obiektu pobierajacego dane danego typu <ProductType>
	 */
@Override
public AfterReadEvent get(BeforeReadEvent beforeProductTypeReadEvent){
		
		
		//lista rekodów danych, które będą zwracane
		List <OrderSaleProductTypeBasicDomain> productTypeList = new ArrayList <OrderSaleProductTypeBasicDomain> ();
		
		

		//rozdzielenie parametrów filtracji
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		// The filter parts are built once and shared by both query paths below.
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeProductTypeReadEvent.getParamsURL().get("FILTERADV"));
		
		
		// Stays null unless the parameter is present. Only its first value is used, so
		// FPRODUCTSTOREEXTERNAL=A&FPRODUCTSTOREEXTERNAL=B selects A.
		String productStoreExternal = null;
		if(beforeProductTypeReadEvent.getParamsURL().get("FPRODUCTSTOREEXTERNAL") != null){
			productStoreExternal = beforeProductTypeReadEvent.getParamsURL().get("FPRODUCTSTOREEXTERNAL").get(0);
		}
		
		
		
		
		//Jeśli żąda się wartości na magazysnie zewntętrznyym, Wtedy musi to być uzyskane inaczej
		
		
		if(productStoreExternal != null){
			
			// Store path: the store value comes first, followed by the same filter, sort and
			// paging arguments as the default path. LIMIT and OFFSET must parse as integers, or
			// NumberFormatException is thrown before the query.
			productTypeList.addAll(productTypeDB.getByProductStoreExternal(productStoreExternal, 
																			filterAdvPart, 
																			beforeProductTypeReadEvent.getParamsURL().get("ORDERBY").get(0),
																			beforeProductTypeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
																			Integer.valueOf(beforeProductTypeReadEvent.getParamsURL().get("LIMIT").get(0)),
																			Integer.valueOf(beforeProductTypeReadEvent.getParamsURL().get("OFFSET").get(0))));
					
			
		}
		
		//Żądanie wartości z magazynu domyslnego
		else{
		
			// Default path, taken when FPRODUCTSTOREEXTERNAL is absent; the generic data source
			// receives the same filter, sort and paging arguments.
			productTypeList.addAll(productTypeBasicDB.getByFilterAdv(filterAdvPart, 
																	 beforeProductTypeReadEvent.getParamsURL().get("ORDERBY").get(0),
																	 beforeProductTypeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
																	 Integer.valueOf(beforeProductTypeReadEvent.getParamsURL().get("LIMIT").get(0)),
																	 Integer.valueOf(beforeProductTypeReadEvent.getParamsURL().get("OFFSET").get(0))));
			
		}
		
		AfterReadEvent afterRead = new AfterReadEvent(productTypeList, beforeProductTypeReadEvent);
		
		return afterRead;
				
	}






@Override
public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
	// Always throws; nothing is written to either data source.
	throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
}






@Override
public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
	// Deleting product types is not offered; every call throws.
	throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
}


	
	
	
	
}
