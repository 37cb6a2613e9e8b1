package com.zenreno.granum.object.action.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.events.ActionDetailAfterDeleteEvent;
import com.zenreno.granum.object.action.events.ActionDetailAfterReadEvent;
import com.zenreno.granum.object.action.events.ActionDetailAfterSaveEvent;
import com.zenreno.granum.object.action.events.ActionDetailBeforeDeleteEvent;
import com.zenreno.granum.object.action.events.ActionDetailBeforeReadEvent;
import com.zenreno.granum.object.action.events.ActionDetailBeforeSaveEvent;
import com.zenreno.granum.object.actionattach.database.ActionAttachDetailBuffer;
import com.zenreno.granum.object.actionattach.database.ActionAttachDetailDB;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActionDetailService implements IObjectService<ActionDetailBeforeReadEvent, ActionDetailAfterReadEvent, ActionDetailBeforeSaveEvent, ActionDetailAfterSaveEvent, ActionDetailBeforeDeleteEvent, ActionDetailAfterDeleteEvent>  {

	/**
	 * Logger used to record attachment save failures before they are rethrown.
	 */
	private final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Data access for action detail rows: read by ID or filter, delete by ID and save a list.
	 */
	@Autowired  
	IObjectDataBase<ActionDetailDomain> actionDetailDB;
	
	/**
	 * Holds attachments that are waiting to be saved, keyed by the ID an action had before it was
	 * saved.
	 */
	@Autowired 
	ActionAttachDetailBuffer actionAttachDetailBuffer;
	
	/**
	 * Writes the buffered attachment files once their action ID is known.
	 */
	@Autowired 
	ActionAttachDetailDB actionAttachDetailDB;
	
	@Override
	public ActionDetailAfterReadEvent get(ActionDetailBeforeReadEvent beforeActionReadEvent) {
		List<ActionDetailDomain> actionDetailList = new ArrayList<ActionDetailDomain>();
		
		// When actionID is present it takes precedence and the filter, order and paging parameters
		// are ignored.
		if(beforeActionReadEvent.getPathVariable().get("actionID")!=null){
				actionDetailList.addAll(
				   			  actionDetailDB.getByID(Integer.valueOf(beforeActionReadEvent.getPathVariable().get("actionID"))
				   			  ));
				
				ActionDetailAfterReadEvent actionDetailAfterRead = new ActionDetailAfterReadEvent(actionDetailList, beforeActionReadEvent);
				return actionDetailAfterRead;
		}
		
		List<FilterAdvPart> filterAdvPart= new ArrayList<FilterAdvPart>();
		filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeActionReadEvent.getParamsURL().get("FILTERADV"));
		
		// ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET are all required and only their first values
		// are used. A missing key makes get(0) throw NullPointerException, and a non-numeric LIMIT
		// or OFFSET makes Integer.valueOf throw NumberFormatException.
		actionDetailList.addAll(actionDetailDB.getByFilterAdv(filterAdvPart, 
							                                  beforeActionReadEvent.getParamsURL().get("ORDERBY").get(0),
							                                  beforeActionReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0), 
							                                  Integer.valueOf(beforeActionReadEvent.getParamsURL().get("LIMIT").get(0)), 
							                                  Integer.valueOf(beforeActionReadEvent.getParamsURL().get("OFFSET").get(0))));
		ActionDetailAfterReadEvent actionDetailAfterRead = new ActionDetailAfterReadEvent(actionDetailList, beforeActionReadEvent);
		return actionDetailAfterRead;
	}
	
	@Override
	public ActionDetailAfterDeleteEvent delete(ActionDetailBeforeDeleteEvent beforeActionDeleteEvent) {
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();

		// The delete result list replaces the empty list created above. A missing actionID makes
		// Integer.valueOf(null) throw NumberFormatException.
		returnDBDelete = actionDetailDB.deleteByID(Integer.valueOf( beforeActionDeleteEvent.getPathVariable().get("actionID")));
		ActionDetailAfterDeleteEvent actionDetailAfterDelete = new ActionDetailAfterDeleteEvent(returnDBDelete, beforeActionDeleteEvent);	
		return actionDetailAfterDelete;
	}
	
	@Override
	public ActionDetailAfterSaveEvent save(ActionDetailBeforeSaveEvent beforeActionSaveEvent) {
		List<ReturnDBSaveDomain> returnDBSave = new ArrayList<ReturnDBSaveDomain>();
		// The body is cast without a check, so it must hold ActionDetailDomain items.
		List<ActionDetailDomain> actionDetailList = (List<ActionDetailDomain>) beforeActionSaveEvent.getBodyValue();
		
		// Clears process on every incoming item before the save; the change is made in place, so
		// the caller's list is modified too.
		for(int i=0; i<actionDetailList.size(); i++){
			actionDetailList.get(i).setProcess(null);
		}
		// Each result row names the saved object type and gives its record ID before and after the
		// save. Those two IDs are what link the buffered attachments below.
		returnDBSave = actionDetailDB.save(actionDetailList); 
		
		// usuwamy z listy zapisanych obiekty inne niz ActionDetail, AttributeBasic i ToDoDetail
		for(int i=returnDBSave.size()-1; i>=0; i--){
			if(!returnDBSave.get(i).object.equals("ActionDetail") && !returnDBSave.get(i).object.equals("AttributeBasic") && !returnDBSave.get(i).object.equals("ToDoDetail")){
				returnDBSave.remove(i);
			}
		}
		
		// szukamy czy przekazana lista nie zawiera zalacznikow i jesli zawiera zapisujemy je w bazie
		int ii;
		// size() is read on every pass, so result rows appended by the attachment save are also
		// visited; only rows whose object matches ActionDetail lead to a buffer lookup.
		for(int i=0; i<returnDBSave.size(); i++){
	    	if(returnDBSave.get(i).object.equalsIgnoreCase("ActionDetail")){

				// Looks up attachments by the action's pre-save ID. For example, an action saved
				// with before-save ID 5 and after-save ID 250 picks up the attachments buffered
				// under 5.
				List<ActionAttachDetailDomain> actionAttachDetailBufferList = actionAttachDetailBuffer.getByActionID(returnDBSave.get(i).recordIDBeforeSave, true);
		    	
		    	// A null result means nothing is buffered for this action, and it is skipped.
		    	if(actionAttachDetailBufferList != null){
		    		// Moves each attachment to the action's real ID, for example from 5 to 250 as
		    		// above, so it is stored against the saved action.
		    		for(ii=0; ii< actionAttachDetailBufferList.size(); ii++){
		    			// przypisujemy poprawne ActionIDAfterSave
		    			actionAttachDetailBufferList.get(ii).setActionID(returnDBSave.get(i).recordIDAfterSave);
			    	}
		    		// zapisujemy liste actionAttach w BAZIE DB
		    		try {
		    			// The attachment save results are appended, so the after-save event
		    			// reports the action rows and the attachment rows together.
		    			returnDBSave.addAll(actionAttachDetailDB.saveFile(actionAttachDetailBufferList));
					} catch (ClassNotFoundException e) {
						// Failures are rethrown unchecked so the transaction, including the action
						// save, is rolled back.
						log.error("Saving action attachments failed", e);
						throw new IllegalStateException("Saving action attachments failed", e);
					} catch (SQLException e) {
						log.error("Saving action attachments failed", e);
						throw new IllegalStateException("Saving action attachments failed", e);
					}
		    	}
			}
		}
		// The event carries the filtered action results plus any attachment results.
		ActionDetailAfterSaveEvent actionDetailAfterCreate = new ActionDetailAfterSaveEvent(returnDBSave, beforeActionSaveEvent);
		return actionDetailAfterCreate;	
	}

}
