package com.zenreno.granum.object.todoaction.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import com.zenreno.granum.object.todoaction.database.ToDoActionDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ToDoActionDetailService implements
		IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

	@Autowired
	IObjectDataBase<ToDoDetailDomain> toDoDetailDB;
	@Autowired
	IObjectDataBase<ActionDetailDomain> actionDetailDB;
	
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		//Lista ToDo do zwrócenia
		List<ToDoDetailDomain> toDoDetailList = new ArrayList<ToDoDetailDomain>();
		List<ToDoActionDetailDomain> toDoActionDetailList = new ArrayList<ToDoActionDetailDomain>();
				
		if(beforeRead.getPathVariable().get("toDoID") != null){
			//Pobranie pojedynczego SZCZEGÓŁOWEGO ToDo
			toDoDetailList.addAll(toDoDetailDB.getByID(
					Integer.valueOf(beforeRead.getPathVariable().get("toDoID"))
			));
			
			// A next-action id of null or 0 counts as none. Otherwise the first action found for
			// the id is attached: for id 17 with one row found, that row is attached, and with no
			// row found nextAction stays null.
			for (int i=0; i < toDoDetailList.size(); i++){
				//Dodaj ToDo do listy
				toDoActionDetailList.add(new ToDoActionDetailDomain(toDoDetailList.get(i)));
				
				//Doklejamy akcję
				Integer actionNextID = toDoDetailList.get(i).getNextActionID();
				
				//Jeśli ID akcji istnieje to zostanie doklejona do danego ToDo
				if(actionNextID != null && actionNextID != 0){
					//Pobierz nastepną szczegółową akcję
					List<ActionDetailDomain> actionDetail = actionDetailDB.getByID(actionNextID);
					
					//Jeśli istnieje
					if(!actionDetail.isEmpty()){
						//Ustaw akcję
						toDoActionDetailList.get(i).setNextAction(actionDetail.get(0));
					}
				}
			}
			
			//Zwracamy listę ToDo z Akcjami
	        AfterReadEvent afterRead = new AfterReadEvent(toDoActionDetailList, beforeRead);
			return afterRead;
		}
		return null;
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
