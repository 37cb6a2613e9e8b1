/*
 * Serves reads and saves of company map-detail records by choosing among CompanyMapsDetailDB calls
 * according to request parameters. get looks records up either by a companyID path variable or by
 * a FILTERADV filter with ordering and paging. In both cases it uses the Nominatim-support variant
 * or the plain query, depending on the COMPLETECOORDINATES flag. save routes the body list to a
 * coordinate-searching save when SOURCE is nominatimOpenStreetMap, and otherwise to a save that
 * uses the body's coordinates, passing an optional FCLIENTID. The injected DB bean is the only
 * state, and each public method runs inside a transaction.
 */
package com.zenreno.granum.object.company.service;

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
import com.zenreno.granum.object.company.database.CompanyMapsDetailDB;
import com.zenreno.granum.object.company.database.CompanyMapsDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CompanyMapsDetailService implements IObjectService  <BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, 
AfterSaveEvent, BeforeDeleteEvent,	AfterDeleteEvent> {

	/**
	 * Injected DB bean through which every read and save in this service goes.
	 */
	@Autowired
	CompanyMapsDetailDB companyMapsDetailDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {
		// The results are copied into a new list created per call, and the AfterReadEvent wraps
		// that list.
		List<CompanyMapsDetailDomain> companyMapsDetailList = new ArrayList<CompanyMapsDetailDomain>();
		// COMPLETECOORDINATES=true switches reads to the Nominatim-backed queries
		boolean useNominatim = false;
		String theKey = "COMPLETECOORDINATES";
		// The key check comes before getFirst, and the value is compared case-insensitively, so
		// TRUE or True also enable the Nominatim path, while any other value such as 1 leaves it
		// off.
		if(beforeReadEvent.getParamsURL().containsKey(theKey)){
			if( beforeReadEvent.getParamsURL().getFirst(theKey).equalsIgnoreCase("true")){
				useNominatim = true;
			}
		}
		// A companyID path variable takes priority, so FILTERADV, ORDERBY and the paging
		// parameters are ignored. The ID must parse as an integer, or Integer.valueOf throws
		// NumberFormatException.
		if(beforeReadEvent.getPathVariable().get("companyID") != null) {
			if(useNominatim){
				companyMapsDetailList.addAll(companyMapsDetailDB.getByIDWithNominatimSupport(Integer.valueOf(beforeReadEvent.getPathVariable().get("companyID"))));
				AfterReadEvent afterReadEvent = new AfterReadEvent(companyMapsDetailList, beforeReadEvent);
				return afterReadEvent;
			} else {
				companyMapsDetailList.addAll(companyMapsDetailDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("companyID"))));
				AfterReadEvent afterReadEvent = new AfterReadEvent(companyMapsDetailList, beforeReadEvent);
				return afterReadEvent;
			}
		} else {
			// Filter path: ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must all be present, and only
			// the first value of each is used. For example, LIMIT=20 and OFFSET=40 pass 20 and 40.
			List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
			if(useNominatim){
				filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
				companyMapsDetailList.addAll(companyMapsDetailDB
						.getByFilterAdvWithNominatimSupport(filterAdvPart, 
																							beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
																							beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
																							Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
																							Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0)) 
																						));
				AfterReadEvent afterReadEvent = new AfterReadEvent(companyMapsDetailList, beforeReadEvent);
				return afterReadEvent;
			} else {
				filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));
				companyMapsDetailList.addAll(companyMapsDetailDB.getByFilterAdv(filterAdvPart, 
																							beforeReadEvent.getParamsURL().get("ORDERBY").get(0), 
																							beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
																							Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
																							Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0)) 
																						));
				AfterReadEvent afterReadEvent = new AfterReadEvent(companyMapsDetailList, beforeReadEvent);
				return afterReadEvent;
			}
		}
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		List<ReturnDBSaveDomain>returnDBSave = null;
		// Unchecked cast: the body is expected to be a list of CompanyMapsDetailDomain.
		List<CompanyMapsDetailDomain>companyMapsDetailList = (List<CompanyMapsDetailDomain>) beforeSave.getBodyValue();
		Boolean useNominatim = false;
		String clientsID = null;
		// Only the first SOURCE value is compared, case-insensitively, and useNominatim stays
		// false when SOURCE is absent or differs.
		if(beforeSave.getParamsURL().get("SOURCE")!=null) {
			if (beforeSave.getParamsURL().get("SOURCE").get(0).equalsIgnoreCase("nominatimOpenStreetMap")){
				useNominatim = true;
				if (beforeSave.getPathVariable().containsKey("companyID")){
					// With an empty body and a companyID in the path, one record holding only that
					// companyID is added, so the coordinate-searching save gets one row instead of
					// none. The record is added to the body list itself, so that list must be
					// mutable.
					if (companyMapsDetailList.isEmpty()){
						CompanyMapsDetailDomain cmdd = new CompanyMapsDetailDomain();
						cmdd.setCompanyID(Integer.parseInt(beforeSave.getPathVariable().get("companyID")));
						companyMapsDetailList.add(cmdd);
					}
				}
			}
		}
		// FCLIENTID is optional, and when it is absent clientsID is passed on as null.
		if(beforeSave.getParamsURL().get("FCLIENTID")!=null) {
			clientsID = beforeSave.getParamsURL().get("FCLIENTID").get(0);
		}
		// The SOURCE flag alone picks between the two DB save methods, and both receive the same
		// list and client ID.
		if(useNominatim){
			returnDBSave = companyMapsDetailDB.saveUsingCoordinatesSearching(companyMapsDetailList, clientsID);
		} else {
			returnDBSave = companyMapsDetailDB.saveUsingBodyCoordinates(companyMapsDetailList, clientsID);
		}

		return new AfterSaveEvent(returnDBSave, beforeSave);
	}

	/**
	 * Deletion always throws, whatever the input.
	 */
	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

}
