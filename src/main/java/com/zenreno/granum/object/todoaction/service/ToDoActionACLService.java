package com.zenreno.granum.object.todoaction.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ACLItemDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.action.database.ActionACLDB;
import com.zenreno.granum.object.todo.database.ToDoACLDB;
import com.zenreno.granum.object.todoaction.database.ToDoActionACLDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ToDoActionACLService implements
		IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

	@Autowired
	ActionACLDB actionACLDB;
	@Autowired
	ToDoACLDB toDoACLDB;
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		//Inicjalizacja
		List<ToDoActionACLDomain> aclItemList = new ArrayList<ToDoActionACLDomain>();
				
		if(beforeRead.getPathVariable().get("todoID") != null){
			ToDoActionACLDomain toDoActionACL = new ToDoActionACLDomain();
			
			Integer actionTypeMainID = null; //ID głównego typu akcji
			Integer actionGroupID = null;  //ID grupy akcji
			
			//Walidacja parametru zapytania
			if(beforeRead.getParamsURL().get("ACLINSERTACTIONTYPEMAINID") != null){
				// Only the first value of the parameter is used. A non-numeric value makes
				// parseInt throw NumberFormatException, and a negative one becomes a
				// BadRequestException; 0 and above pass, so "5" gives actionTypeMainID 5.
				if(Integer.parseInt(beforeRead.getParamsURL().get("ACLINSERTACTIONTYPEMAINID").get(0)) < 0){
					throw new BadRequestException("Parametr aclInsertActionTypeMainID nie może przyjmować wartości ujemnej");
				}else{
					actionTypeMainID = Integer.parseInt(beforeRead.getParamsURL().get("ACLINSERTACTIONTYPEMAINID").get(0));
				}
			}
			
			//Walidacja parametru zapytania
			if(beforeRead.getParamsURL().get("ACLINSERTACTIONGROUPID") != null){
				if(Integer.parseInt(beforeRead.getParamsURL().get("ACLINSERTACTIONGROUPID").get(0)) < 0){
					throw new BadRequestException("Parametr aclInsertActionGroupID nie może przyjmować wartości ujemnej");
				}else{
					actionGroupID = Integer.parseInt(beforeRead.getParamsURL().get("ACLINSERTACTIONGROUPID").get(0));
				}
			}
			
			//Pobranie ACL pojedynczego ToDo
			toDoActionACL.setToDo(toDoACLDB.getByID(Integer.valueOf(beforeRead.getPathVariable().get("todoID")))
					.get(0));
			
			//Pobranie listy akcji 
			List<ACLItemDomain> actionList = actionACLDB.getByToDoID(Integer.valueOf(beforeRead.getPathVariable().get("todoID")),
					actionTypeMainID,
					actionGroupID
					);
			// A filter left null is passed to getByToDoID as null. Only the first returned action
			// is kept, and if none is returned the action part of the result stays unset.
			if(!actionList.isEmpty()){
				toDoActionACL.setAction(actionList.get(0));
			}
			
			// The returned list therefore always holds exactly one item.
			aclItemList.add(toDoActionACL);
			
			AfterReadEvent afterRead = new AfterReadEvent(aclItemList, beforeRead);

			return afterRead;
		}else{
			throw new RuntimeException("Parametr todoID w URL jest wymagany");
		}
	}	

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		throw new UnsupportedOperationException(
				"Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException(
				"Metoda delete w tej klasie nie jest wspierana");
	}

}
