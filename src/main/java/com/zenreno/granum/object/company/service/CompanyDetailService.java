/*
 * Handles company detail records: reads by companyID or by filter, saves a list of records from
 * the request body, and deletes by companyID, all through CompanyDetailDB. Reads first check the
 * FEMPLOYEEACTIVE and FDEPARTMENTACTIVE flags, which must be 0 or -1, and then choose a query. The
 * list branch also reads the owner flag, ordering and paging. Every method wraps the DB result,
 * together with the incoming event, in the matching After event.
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
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.company.database.CompanyDetailDB;
import com.zenreno.granum.object.company.database.CompanyDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CompanyDetailService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>{

	@Autowired
	CompanyDetailDB companyDetailDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {

		List<CompanyDetailDomain> companyDetailList = new ArrayList<CompanyDetailDomain>();

		// With a companyID, the paging and ordering parameters are not read at all; only the two
		// activity flags can narrow the result.
		if (beforeReadEvent.getPathVariable().get("companyID") != null){

			Integer employeeActive = null;  
			Integer departmentActive = null;

			if (beforeReadEvent.getParamsURL().get("FEMPLOYEEACTIVE")!=null){
				// Integer.parseInt throws NumberFormatException for non-numeric input, so "x"
				// fails differently from "1", which reaches the BadRequestException below. Only
				// "0" or "-1" is kept.
				if (Integer.parseInt(beforeReadEvent.getParamsURL().get("FEMPLOYEEACTIVE").get(0))==0 || Integer.parseInt(beforeReadEvent.getParamsURL().get("FEMPLOYEEACTIVE").get(0))==-1){
					employeeActive = Integer.parseInt(beforeReadEvent.getParamsURL().get("FEMPLOYEEACTIVE").get(0));
				}else{
					throw new BadRequestException("Parametr fEmployeeActive może przyjmowac wyłącznie wartości 0 lub -1");
				}
			} 

			if (beforeReadEvent.getParamsURL().get("FDEPARTMENTACTIVE")!=null){
				if (Integer.parseInt(beforeReadEvent.getParamsURL().get("FDEPARTMENTACTIVE").get(0))==0 || Integer.parseInt(beforeReadEvent.getParamsURL().get("FDEPARTMENTACTIVE").get(0))==-1){
					departmentActive = Integer.parseInt(beforeReadEvent.getParamsURL().get("FDEPARTMENTACTIVE").get(0));
				}else{
					throw new BadRequestException("Parametr fDepartmentActive może przyjmowac wyłącznie wartości 0 lub -1");
				}
			} 

			// The unfiltered getByID is used only when neither flag was given. If one flag is set,
			// the other is passed as null to getByIDWithActiveFilter; for example,
			// FEMPLOYEEACTIVE=0 alone sends (id, 0, null).
			if (employeeActive==null && departmentActive==null){
				companyDetailList.addAll(companyDetailDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("companyID"))));
			}else{
				companyDetailList.addAll(companyDetailDB.getByIDWithActiveFilter(Integer.valueOf(beforeReadEvent.getPathVariable().get("companyID")), employeeActive, departmentActive));
			}
			AfterReadEvent afterReadEvent = new AfterReadEvent(companyDetailList,beforeReadEvent);
			return afterReadEvent;
		}else{

			List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
			Boolean berberisOwner = null;		
			
			Integer employeeActive = null;  
			Integer departmentActive = null;

			
			// Parsed as in CompanyBasicService: a first value of TRUE or FALSE, ignoring case,
			// sets the flag, and any other value leaves it null.
			if (beforeReadEvent.getParamsURL().get("FBERBERISOWNER")!=null){
				if ("TRUE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FBERBERISOWNER").get(0) )){
					berberisOwner=Boolean.valueOf(true);
				}
				if ("FALSE".equalsIgnoreCase(beforeReadEvent.getParamsURL().get("FBERBERISOWNER").get(0) )){
					berberisOwner=Boolean.valueOf(false);
				} 
			}

			// The checks repeat those of the companyID branch, so both paths reject values other
			// than 0 and -1 with the same messages.
			if (beforeReadEvent.getParamsURL().get("FEMPLOYEEACTIVE")!=null){
				if (Integer.parseInt(beforeReadEvent.getParamsURL().get("FEMPLOYEEACTIVE").get(0))==0 || Integer.parseInt(beforeReadEvent.getParamsURL().get("FEMPLOYEEACTIVE").get(0))==-1){
					employeeActive = Integer.parseInt(beforeReadEvent.getParamsURL().get("FEMPLOYEEACTIVE").get(0));
				}else{
					throw new BadRequestException("Parametr fEmployeeActive może przyjmowac wyłącznie wartości 0 lub -1");
				}
			} 

			if (beforeReadEvent.getParamsURL().get("FDEPARTMENTACTIVE")!=null){
				if (Integer.parseInt(beforeReadEvent.getParamsURL().get("FDEPARTMENTACTIVE").get(0))==0 || Integer.parseInt(beforeReadEvent.getParamsURL().get("FDEPARTMENTACTIVE").get(0))==-1){
					departmentActive = Integer.parseInt(beforeReadEvent.getParamsURL().get("FDEPARTMENTACTIVE").get(0));
				}else{
					throw new BadRequestException("Parametr fDepartmentActive może przyjmowac wyłącznie wartości 0 lub -1");
				}
			} 

			
			filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));			

			// Each of ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must have a first value, and LIMIT
			// and OFFSET must be numeric. The three optional filters may each be null.
			companyDetailList.addAll(companyDetailDB.getByFilterAdvWithBerberisOwnerAndActiveFilter(filterAdvPart, 
					beforeReadEvent.getParamsURL().get("ORDERBY").get(0), beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)), 
					Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0)),
					berberisOwner, employeeActive, departmentActive));
			
			AfterReadEvent afterReadEvent = new AfterReadEvent(companyDetailList,beforeReadEvent);
			return afterReadEvent;
		}
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		
		List<ReturnDBSaveDomain> returnDBSave = null;

		// Because of generic erasure, this cast checks only that the body is a List; element types
		// are not verified here.
		List<CompanyDetailDomain> companyDetailList = (List<CompanyDetailDomain>) beforeSave.getBodyValue();
		
		// Defaults to false. Only a first ADDDICTADDRESS value of "true", in any letter case,
		// turns it on, and the flag is handed to CompanyDetailDB.save.
		Boolean addDictAddress=false;
		
		if (beforeSave.getParamsURL().get("ADDDICTADDRESS")!=null){
			if(beforeSave.getParamsURL().get("ADDDICTADDRESS").get(0).equalsIgnoreCase("true")){
				addDictAddress=true;
			}
		}
		
		// The list returned by save becomes the AfterSaveEvent payload as is.
		returnDBSave = companyDetailDB.save(companyDetailList, addDictAddress);

		for (int i = 0; i<returnDBSave.size(); i++){
		}
		
		AfterSaveEvent afterSaveEvent = new AfterSaveEvent(returnDBSave, beforeSave);
		return afterSaveEvent;
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {

		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();

		// The companyID path variable is required here; without it, Integer.valueOf receives null
		// and throws NumberFormatException. The empty list created above is replaced by the DB
		// result.
		returnDBDelete = companyDetailDB.deleteByID(Integer.valueOf(beforeDelete.getPathVariable().get("companyID")) );
	
		AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(returnDBDelete, beforeDelete);
		return afterDeleteEvent;
	}
}
