package com.zenreno.granum.object.todo.service;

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
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomainLocal;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ToDoDetailService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>{
    
    
    @Autowired
    IObjectDataBase<ToDoDetailDomain> toDoDetailDB;
    @Autowired
    IObjectDataBase<ActionDetailDomain> actionDetailDB;

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead) {
        List<ToDoDetailDomain> toDoDetailList = new ArrayList<>();
        List<ToDoDetailDomainLocal> toDoDetailListLocal = new ArrayList<>();
        if (beforeRead.getPathVariable().get("toDoID") != null) {
            toDoDetailList.addAll(toDoDetailDB.getByID(Integer.valueOf(beforeRead.getPathVariable().get("toDoID"))));
        } else {
            List<FilterAdvPart> filterAdvPart = new ArrayList<>();
            // The FILTERADV values are parsed into filter parts by FilterAdvUtils before the query
            // runs.
            filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeRead.getParamsURL().get("FILTERADV"));
           
            // ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET must all be present, and only the first
            // value of each is used. LIMIT and OFFSET must parse as integers.
            toDoDetailList.addAll(toDoDetailDB.getByFilterAdv(filterAdvPart, beforeRead.getParamsURL().get("ORDERBY").get(0), beforeRead.getParamsURL().get("ORDERBYDIRECT").get(0), Integer.valueOf(beforeRead.getParamsURL().get("LIMIT").get(0)), Integer.valueOf(beforeRead.getParamsURL().get("OFFSET").get(0))));
        }
        // Makes a shallow field-by-field copy of every field, so nested objects such as author,
        // status and process are shared with the loaded record, not duplicated.
        for (int i=0; i<toDoDetailList.size(); i++) {
            ToDoDetailDomainLocal toDoDetailLocal = new ToDoDetailDomainLocal();
            toDoDetailLocal.setAuthor(toDoDetailList.get(i).getAuthor());
            toDoDetailLocal.setAuthorID(toDoDetailList.get(i).getAuthorID());
            toDoDetailLocal.setContinuationFlag(toDoDetailList.get(i).getContinuationFlag());
            toDoDetailLocal.setContractor(toDoDetailList.get(i).getContractor());
            toDoDetailLocal.setContractorID(toDoDetailList.get(i).getContractorID());
            toDoDetailLocal.setDateExecute(toDoDetailList.get(i).getDateExecute());
            toDoDetailLocal.setDatePlanStop(toDoDetailList.get(i).getDatePlanStop());
            toDoDetailLocal.setDatePlanStart(toDoDetailList.get(i).getDatePlanStart());
            toDoDetailLocal.setDateRemember(toDoDetailList.get(i).getDateRemember());
            toDoDetailLocal.setDesc(toDoDetailList.get(i).getDesc());
            toDoDetailLocal.setNextActionID(toDoDetailList.get(i).getNextActionID());
            toDoDetailLocal.setNextActionType(toDoDetailList.get(i).getNextActionType());
            toDoDetailLocal.setNextStepType(toDoDetailList.get(i).getNextStepType());
            toDoDetailLocal.setOldRecID(toDoDetailList.get(i).getOldRecID());
            toDoDetailLocal.setPreviousActionID(toDoDetailList.get(i).getPreviousActionID());
            toDoDetailLocal.setProcess(toDoDetailList.get(i).getProcess());
            toDoDetailLocal.setStatus(toDoDetailList.get(i).getStatus());
            toDoDetailLocal.setToDoID(toDoDetailList.get(i).getToDoID());
            toDoDetailLocal.setDateToDoStart(toDoDetailList.get(i).getDateToDoStart());
            toDoDetailLocal.setCompany(toDoDetailList.get(i).getCompany());
            toDoDetailLocal.setActionGroup(toDoDetailList.get(i).getActionGroup());  
            toDoDetailLocal.setSeen(toDoDetailList.get(i).getSeen());
            toDoDetailListLocal.add(toDoDetailLocal);
        }
        // The event carries the list of Local subclass objects, not the loaded list, so
        // serialization sees the overriding action ID fields.
        AfterReadEvent afterRead = new AfterReadEvent(toDoDetailListLocal, beforeRead);
        return afterRead;
    }
   

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        List<ReturnDBSaveDomain> returnDBSave = new ArrayList<> ();
        List<ToDoDetailDomain> toDoDetailList = (List<ToDoDetailDomain>) beforeSave.getBodyValue();
        returnDBSave = toDoDetailDB.save(toDoDetailList);
        AfterSaveEvent afterSave = new AfterSaveEvent(returnDBSave, beforeSave);
        return afterSave;
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<> ();
        returnDBDelete = toDoDetailDB.deleteByID(Integer.valueOf(beforeDelete.getPathVariable().get("toDoID")));
        AfterDeleteEvent afterDelete = new AfterDeleteEvent(returnDBDelete, beforeDelete);
        return afterDelete;
    }
}
