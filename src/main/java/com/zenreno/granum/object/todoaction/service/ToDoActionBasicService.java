package com.zenreno.granum.object.todoaction.service;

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
import com.zenreno.granum.object.todoaction.database.ToDoActionBasicDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ToDoActionBasicService implements
		IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {
	
	@Autowired
	IObjectDataBase<ToDoActionBasicDomain> toDoActionBasicDB;
		
	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		//Lista ToDo do zwrócenia
		List<ToDoActionBasicDomain> toDoActionBasicList = new ArrayList<ToDoActionBasicDomain>();
		
        //Sprawdzenie czy pobieramy jedno ToDo po ID, czy listę wszystkich ToDoBasic przez FILTERADV
		if(beforeRead.getPathVariable().get("toDoID") != null){
			//Pobranie pojedynczego ToDo
			toDoActionBasicList.addAll(toDoActionBasicDB.getByID(
					Integer.valueOf(beforeRead.getPathVariable().get("toDoID"))
					));
	        
			//Zwracanie jednego ToDo
	        AfterReadEvent afterRead = new AfterReadEvent(toDoActionBasicList, beforeRead);
	        // The id path returns the rows from getByID unchanged, with no check on how many there
	        // are.
	        return afterRead;
		}else{
			//Przypadek ogólny
			List<FilterAdvPart> filterAdvPart = new ArrayList<FilterAdvPart>();
			
			//Pobierz przefiltrowany FilterAdv
			filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeRead.getParamsURL().get("FILTERADV"));
			
			
	        //Pobranie listy wszystkich ToDoBasic
	        toDoActionBasicList.addAll(toDoActionBasicDB.getByFilterAdv(filterAdvPart,
	        		beforeRead.getParamsURL().get("ORDERBY").get(0),
	        		beforeRead.getParamsURL().get("ORDERBYDIRECT").get(0),
	        		Integer.valueOf(beforeRead.getParamsURL().get("LIMIT").get(0)),
	        		Integer.valueOf(beforeRead.getParamsURL().get("OFFSET").get(0))
					));
	        
	        //Zwracanie listy ToDo
	        AfterReadEvent afterRead = new AfterReadEvent(toDoActionBasicList, beforeRead);
	        // On the list path, FilterAdvUtils first splits the FILTERADV values, and ORDERBY,
	        // ORDERBYDIRECT, LIMIT and OFFSET each take their first value. LIMIT and OFFSET go
	        // through Integer.valueOf, so non-numeric text throws NumberFormatException; for
	        // example, LIMIT=20 and OFFSET=40 are passed on as 20 and 40.
	        return afterRead;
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
