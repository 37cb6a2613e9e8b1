/*
 * Reads, saves and deletes location document detail records. get works as in the other location
 * services: a lookup by the locationDocID path variable, or a filtered, sorted and paged query.
 * save takes the list of records from the request body and copies the SUGGESTION,
 * SUGGESTIONSTRATEGY and UPDATEINSTANCE URL options onto each record. It then uses the
 * package-aware save of the concrete LocationDocDetailDB when any PACKAGEPLACE* parameter is
 * present, and the plain save otherwise. Both save and delete remove from the database result
 * every entry whose object name is not on a fixed list before it goes into the event.
 */
package com.zenreno.granum.object.location.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.location.databse.LocationDocDetailDB;
import com.zenreno.granum.object.location.databse.LocationDocDetailDomain;
import com.zenreno.granum.object.location.databse.LocationPackageDomainLocal;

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
public class LocationDocDetailService  implements IObjectService<
												BeforeReadEvent, 
												AfterReadEvent, 
												BeforeSaveEvent, 
												AfterSaveEvent, 
												BeforeDeleteEvent, 
												AfterDeleteEvent> {

	private final Log log = LogFactory.getLog(getClass());
	
	/**
	 * The generic interface handles get, the plain save and delete; the concrete
	 * LocationDocDetailDB below is needed for saveWithPackages, which the interface does not
	 * offer.
	 */
	@Autowired
	IObjectDataBase<LocationDocDetailDomain> locationDocDetailDB;
	
	@Autowired
	LocationDocDetailDB locationDocDetailDb;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent){
		
		List<LocationDocDetailDomain> locationDocDetailList = new ArrayList<>();
			
		// An ID in the path returns that document's details at once, without filters or paging.
		if(beforeReadEvent.getPathVariable().get("locationDocID") != null){
			
			locationDocDetailList.addAll(locationDocDetailDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("locationDocID"))));
			AfterReadEvent afterReadEvent = new AfterReadEvent(locationDocDetailList,beforeReadEvent);
			return afterReadEvent;
		}
			
		List<FilterAdvPart> filterAdvPart = new ArrayList<>();
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
		locationDocDetailList.addAll(locationDocDetailDB.getByFilterAdv(
				filterAdvPart, 
				beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
				beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
				Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));
		
		AfterReadEvent afterReadEvent = new AfterReadEvent(locationDocDetailList,beforeReadEvent);
		return afterReadEvent;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSaveEvent) {
		
		List<ReturnDBSaveDomain> returnDBSave = new ArrayList<>();
		// Unchecked cast: the body must already hold LocationDocDetailDomain objects, or a
		// ClassCastException occurs later when an element is read.
		List<LocationDocDetailDomain> locationDocDetailList = (List<LocationDocDetailDomain>) beforeSaveEvent.getBodyValue();
		
		// The options come from the URL, not from each record, so every record in the list
		// receives the same values.
		for(int i = 0; i < locationDocDetailList.size(); i++){
			
		// The first SUGGESTION value sets the first parameter and the second value sets the
		// second; for example SUGGESTION=a&SUGGESTION=b gives "a" and "b".
		if(beforeSaveEvent.getParamsURL().get("SUGGESTION") != null) {
			if(beforeSaveEvent.getParamsURL().get("SUGGESTION").get(0) != null) {
				 locationDocDetailList.get(i).setSuggestionFirstParam(beforeSaveEvent.getParamsURL().get("SUGGESTION").get(0));
			}
		// With only one SUGGESTION value, get(1) throws IndexOutOfBoundsException, which is caught
		// and ignored, so the second parameter stays unset.
		try{
			 if(beforeSaveEvent.getParamsURL().get("SUGGESTION").get(1) != null) {
				 locationDocDetailList.get(i).setSuggestionSecondParam(beforeSaveEvent.getParamsURL().get("SUGGESTION").get(1));
			  	  }
			   
			 }catch(Exception e){
			 
			 }
			}
		if(beforeSaveEvent.getParamsURL().get("SUGGESTIONSTRATEGY") != null) {
			
			if(beforeSaveEvent.getParamsURL().get("SUGGESTIONSTRATEGY").get(0) != null) {
				 locationDocDetailList.get(i).setSuggestionStrategyParam(beforeSaveEvent.getParamsURL().get("SUGGESTIONSTRATEGY").get(0));
			}
		}
		
		// Any value equal to TRUE, ignoring case, gives true and any other value gives false;
		// without the parameter the record's own setting is left as it is.
		if(beforeSaveEvent.getParamsURL().get("UPDATEINSTANCE") != null) {
			
			if(beforeSaveEvent.getParamsURL().get("UPDATEINSTANCE").get(0) != null) {
				if(beforeSaveEvent.getParamsURL().get("UPDATEINSTANCE").get(0).equalsIgnoreCase("TRUE")) {
					locationDocDetailList.get(i).setUpdateInstanceParam(true);
				}else{
					locationDocDetailList.get(i).setUpdateInstanceParam(false);
				}
			}
		}
		
		
		}
		LocationPackageDomainLocal locationPackage = new LocationPackageDomainLocal();
		
		// flag turns true as soon as any one of the five package place parameters is present, and
		// it then selects saveWithPackages.
		Boolean flag = false;
		
		// The whole list of values is passed on, so repeated parameters reach the package object
		// as several entries.
		if(beforeSaveEvent.getParamsURL().get("PACKAGEPLACEOUT") != null){
			List<String> packagePlaceOut = beforeSaveEvent.getParamsURL().get("PACKAGEPLACEOUT");
			locationPackage.setPackagePlaceOut(packagePlaceOut);
			flag = true;
		}
		
		
		if(beforeSaveEvent.getParamsURL().get("PACKAGEPLACETO") != null){
			List<String> packagePlaceTo = beforeSaveEvent.getParamsURL().get("PACKAGEPLACETO");
			locationPackage.setPackagePlaceTo(packagePlaceTo);
			flag = true;
		}
		
		if(beforeSaveEvent.getParamsURL().get("PACKAGEPLACEFROM") != null){
			List<String> packagePlaceFrom = beforeSaveEvent.getParamsURL().get("PACKAGEPLACEFROM");
			locationPackage.setPackagePlaceFrom(packagePlaceFrom);
			flag = true;
		}
		
		if(beforeSaveEvent.getParamsURL().get("PACKAGEPLACESOCFROM") != null){
			List<String> packagePlaceSocFrom = beforeSaveEvent.getParamsURL().get("PACKAGEPLACESOCFROM");
			locationPackage.setPackagePlaceSocFrom(packagePlaceSocFrom);
			flag = true;
		}
		
		
		if(beforeSaveEvent.getParamsURL().get("PACKAGEPLACESOCOUT") != null){
			List<String> packagePlaceSocOut = beforeSaveEvent.getParamsURL().get("PACKAGEPLACESOCOUT");
			locationPackage.setPackagePlaceSocOut(packagePlaceSocOut);
			flag = true;
		}
		
		
		// This check reads only the URL, so every pass of the loop gives the same result, and an
		// empty record list leaves it false. The match is case-sensitive, unlike UPDATEINSTANCE:
		// PACKAGEUPDATEPOSITION=true gives true, but TRUE gives false.
		Boolean packageUpdatePosition = false;
		if(flag){
			
			for(int i = 0; i < locationDocDetailList.size(); i++){
				
				if(beforeSaveEvent.getParamsURL().get("PACKAGEUPDATEPOSITION") != null){
					
					if(beforeSaveEvent.getParamsURL().get("PACKAGEUPDATEPOSITION").get(0) != null){
						
						if(beforeSaveEvent.getParamsURL().get("PACKAGEUPDATEPOSITION").get(0).equals("true")){
							packageUpdatePosition = true;
						}
						
					}
					
				}
				
			}
			
			// The records, the package places and the position update choice go to the concrete DB
			// in a single call.
			returnDBSave = locationDocDetailDb.saveWithPackages(
					locationDocDetailList, 
					locationPackage,
					packageUpdatePosition);
			
		}else{
			
			returnDBSave = locationDocDetailDB.save(locationDocDetailList);
			
		}
		
		// Only entries for the seven listed object names are kept. After remove(i) the next entry
		// moves into slot i, so i-- makes the loop check that slot again: with [Other,
		// LocationDocDetail], Other is removed, i goes to -1 and then back to 0, and
		// LocationDocDetail is kept.
		for(int i = 0; i < returnDBSave.size(); i++){
			
			if(!returnDBSave.get(i).object.equals("LocationDocDetail") 
					&& !returnDBSave.get(i).object.equals("LocationDocPositionDetail")
					&& !returnDBSave.get(i).object.equals("LocationPackageDetail")
					&& !returnDBSave.get(i).object.equals("LocationDocPositionPlaceFrom")
					&& !returnDBSave.get(i).object.equals("LocationDocPositionPlaceTo")
					&& !returnDBSave.get(i).object.equals("LocationDocPositionPlaceOut")
					&& !returnDBSave.get(i).object.equals("LocationDocPositionPlaceIn")){
				
				returnDBSave.remove(i);
				i--;
				
			}
			
		}
		
		AfterSaveEvent afterSaveEvent = new AfterSaveEvent(returnDBSave, beforeSaveEvent);
		return afterSaveEvent;
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDeleteEvent) {
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();
		
		// locationDocID must be in the path and must be numeric, or Integer.valueOf throws.
		returnDBDelete = locationDocDetailDB.deleteByID(Integer.valueOf(beforeDeleteEvent.getPathVariable().get("locationDocID")));
		
		// Only detail and position detail entries are kept in the delete result, using the same
		// remove and step-back loop as save.
		for(int i = 0; i < returnDBDelete.size(); i++){
			
			if(!returnDBDelete.get(i).object.equals("LocationDocDetail") 
					&& !returnDBDelete.get(i).object.equals("LocationDocPositionDetail")){
				
				returnDBDelete.remove(i);
				i--;
				
			}
			
		}
		
		AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(returnDBDelete, beforeDeleteEvent);
		return afterDeleteEvent;
	}

}
