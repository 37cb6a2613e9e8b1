/*
 * Reads, saves and deletes sale order detail documents through one injected data source. get
 * returns either the single document named by the orderSaleID path variable or a filtered, sorted,
 * paged list. save and delete pass their input to the data source, then trim its per-object result
 * list down to the OrderSaleDetail and OrderSaleDetailPosition entries before wrapping it in an
 * after-event. Each public method runs in a Spring transaction from the class-level annotation.
 */
package com.zenreno.granum.object.ordersale.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.DocDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OrderSaleDetailService implements IObjectService<BeforeReadEvent, AfterReadEvent, 
															  BeforeSaveEvent, AfterSaveEvent, 
															  BeforeDeleteEvent, AfterDeleteEvent>{

	private final Log log = LogFactory.getLog(getClass());
	
	
	/**
	 * Klasa uzyskująca dane dla klasy <OrderSaleDetail> i <OrderSaleDetailPosition>
	 */
	@Autowired
	IObjectDataBase<OrderSaleDetailDomain> orderSaleDetailDB;
	
	
	
	
	/**
	 * Transakcyjna baza danych używana sprzez obiekt
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
		
	
		
		
		// Typed as DocDomain so that the by-ID result and the filtered result can both be
		// collected into the same list.
		List <DocDomain> orderSaleDetailList = new ArrayList<DocDomain>();
		
		
		/**
		 * Jeśli jest określone <orderSaleID> to wybierane jest dokładnie jeden dokument
		 */
		if(beforeReadEvent.getPathVariable().get("orderSaleID") != null){
			
			//pobranie z bazy danych detalu
			orderSaleDetailList.addAll(orderSaleDetailDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("orderSaleID"))));
					
			
			
			// Reached only when orderSaleID is present in the path. The ID is parsed with
			// Integer.valueOf, so a non-numeric value throws NumberFormatException. On this path
			// the FILTERADV and paging parameters are never read, so they are required only when
			// the ID is absent.
			AfterReadEvent afterReadEvent = new AfterReadEvent(orderSaleDetailList, beforeReadEvent);
			
			return afterReadEvent;
					
			
		}
		
		
		
		
		
		
		/**
		 * Jeśli nie jest wybrane <orderSaleID> jest wybrana lista
		 */
		
		
		
		
		//rozdzielenie parametrów filtracji
		List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
		// List path: as in the basic service, only the first value of ORDERBY, ORDERBYDIRECT,
		// LIMIT and OFFSET is used. Each must be present, and LIMIT and OFFSET must parse as
		// integers.
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
		
		orderSaleDetailList.addAll(orderSaleDetailDB.getByFilterAdv(filterAdvPart, 
																	 beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
																	 beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
																	 Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
																	 Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		
		
		
		AfterReadEvent afterReadEvent = new AfterReadEvent(orderSaleDetailList, beforeReadEvent);
		
		return afterReadEvent;
		
		
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSaveEvent) {
		


		
		List<ReturnDBSaveDomain> returnDBSave = new ArrayList<ReturnDBSaveDomain>();
		
		// The cast only checks at run time that the body is a List; the element types are not
		// verified at this point.
		List<OrderSaleDetailDomain>orderSaleDetailList = (List<OrderSaleDetailDomain>) beforeSaveEvent.getBodyValue();
	
			
		 
		 //zapisywanie w bazie detali
		 returnDBSave = orderSaleDetailDB.save(orderSaleDetailList);
		 
		
		
		 //pozostawienie w returnaDBSave tylko <OrderSaleDetail> i <OrderSaleDetailPosition>
		 for (int i = 0; i < returnDBSave.size(); i++){
			 
			 // Keeps only the entries whose object is "OrderSaleDetail" or
			 // "OrderSaleDetailPosition". For example, the list [OrderSaleDetail, X, Y,
			 // OrderSaleDetailPosition] loses X at i=1; Y then shifts to index 1 and is removed on
			 // the next pass, leaving [OrderSaleDetail, OrderSaleDetailPosition]. The object field
			 // must be non-null, because equals is called on it.
			 if ((!returnDBSave.get(i).object.equals("OrderSaleDetail") && !returnDBSave.get(i).object.equals("OrderSaleDetailPosition"))){
				 // Removes in place, so the list returned by the data source must support remove.
				 returnDBSave.remove(i);
				 // Stepping back makes the loop re-check index i, which now holds the element that
				 // followed the removed one. Without this step, the second of two unwanted entries
				 // in a row would be skipped and kept.
				 i--;
			 }
			
			 
		 }
		 
		 
		 
		AfterSaveEvent afterSaveEvent= new AfterSaveEvent(returnDBSave,beforeSaveEvent);

		  
		 
		
		
		return afterSaveEvent;
		
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDeleteEvent) {
		
		
		
		// The orderSaleID path variable is required and is parsed with Integer.valueOf. The data
		// source's result list then goes through the same trimming as in save.
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();
		
		
			
			//Usunięcie dokumenty z bazy danych poprzez obiekt orderSaleDetailDB
			returnDBDelete = orderSaleDetailDB.deleteByID(Integer.valueOf(beforeDeleteEvent.getPathVariable().get("orderSaleID")));
			

			
			
			
	
			
			
			 
			 
			 //pozostawienie w returnaDBDelete tylko <OrderSaleDetail> i <OrderSaleDetailPosition>
			 for (int i = 0; i < returnDBDelete.size(); i++){
				  
					// Same rule as in save: any entry whose object is neither name is dropped, and
					// stepping i back keeps the following element from being skipped.
					if ((!returnDBDelete.get(i).object.equals("OrderSaleDetail") && !returnDBDelete.get(i).object.equals("OrderSaleDetailPosition"))){
				
						returnDBDelete.remove(i);
						i--;
					}
				
			 }
				 
				 
			 
			
		
		
		
			AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(returnDBDelete,beforeDeleteEvent);
			
			
			
			return afterDeleteEvent;
	
		
		
		
		
		
		
	}

}
