package com.zenreno.granum.object.complain.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.todo.database.ToDoDetailDB;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> 
{

	@Autowired
	private DataBaseUtils dataBaseUtils;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private ActionDetailDB actionDetailDB;
	
	@Autowired
	private ToDoDetailDB toDoDetailDB;
	
	/**
	 * Removes workflow_action rows of this complain that are not in the kept id list, sparing rows
	 * whose action type has status 43, and returns one delete record per removed id.
	 */
	private List<ReturnDBSaveDomain> deleteNextStepOther(Integer complainIdForTransference,
			List<Integer> executedNextStepOtherToDoIDList) 
	{
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		String executedNextStepOtherToDoIDs = this.dataBaseUtils.ListIntToStringDB(executedNextStepOtherToDoIDList);
		// Selects the same rows the DELETE below removes, so their ids can be reported before they
		// are gone; both statements must keep identical WHERE clauses.
		String toDoIdsToDeleteQuery = "SELECT id FROM workflow_action WHERE action_id = "+complainIdForTransference+" AND workflow_action.id NOT IN ("+executedNextStepOtherToDoIDs+") AND action_type_id <> (SELECT id FROM action_type WHERE status = 43)";
		List<Integer> toDoIdsToDelete = this.jdbcTemplate.queryForList(toDoIdsToDeleteQuery, Integer.class);
		if(!toDoIdsToDelete.isEmpty())
		{
			for(int i = 0; i < toDoIdsToDelete.size(); i++)
			{
				ReturnDBSaveDomain deleteNextStepOtherSaveDomain = new ReturnDBSaveDomain();
				deleteNextStepOtherSaveDomain.recordIDDelete = toDoIdsToDelete.get(i);
				// Each removed id is tagged with this object name so the caller can tell these
				// deletions apart in the combined save result.
				deleteNextStepOtherSaveDomain.object = "ComplainDetailTransferenceNextStepOther";
				returnDBSaveList.add(deleteNextStepOtherSaveDomain);
			}
						
			// Runs only when the SELECT found rows, so an empty result issues no DELETE and the
			// method returns an empty list.
			String deleteNextStepOtherList = "DELETE FROM workflow_action WHERE action_id = "+complainIdForTransference+" AND workflow_action.id NOT IN ("+executedNextStepOtherToDoIDs+") AND action_type_id <> (SELECT id FROM action_type WHERE status = 43)";
			this.jdbcTemplate.update(deleteNextStepOtherList);
		}
		
		return returnDBSaveList;
	}
	
	/**
	 * Builds a full to-do from the next step and saves it; every field is copied even when null,
	 * unlike the update path.
	 */
	private Integer insertNextStepOther(ComplainNextStepDomainLocal nextStepOther,
			Integer transferenceActionID)
	{
		List<ReturnDBSaveDomain> returnDBSaveListToDoDetail = new ArrayList<ReturnDBSaveDomain>();
		Integer toDoIdAfterSave = null;
		ToDoDetailDomain todo = new ToDoDetailDomain();
		todo.setToDoID(nextStepOther.getToDoID());
		todo.setPreviousActionID(transferenceActionID);
		todo.setContractor(new WorkerDictDomain());
		todo.getContractor().setWorkerID(nextStepOther.getWorkerID());
		todo.setDesc(nextStepOther.getDesc());
		todo.setDatePlanStart(nextStepOther.getDatePlanStart());
		todo.setDatePlanStop(nextStepOther.getDatePlanStop());
		todo.setStatus(new ToDoStatusDictDomain());
		todo.getStatus().setStatus(nextStepOther.getStatusStatus());
		todo.setNextActionType(new ActionTypeDictDomainLocal());
		// New next steps always get next action type status 47.
		todo.getNextActionType().setActionTypeStatus(47);
		todo.setSeen(nextStepOther.getSeen());
		returnDBSaveListToDoDetail = this.toDoDetailDB.save(todo);
		if(returnDBSaveListToDoDetail != null && (!returnDBSaveListToDoDetail.isEmpty()) )
		{
			// Only the first save record is read for the new id; null is returned when save gives
			// nothing back.
			toDoIdAfterSave = returnDBSaveListToDoDetail.get(0).recordIDAfterSave;
		}
		return toDoIdAfterSave;
	}
	
	/**
	 * Partial update: only non-null fields of the next step are set, so fields left null on the
	 * to-do are not overwritten by this method.
	 */
	private Integer updateNextStepOther(ComplainNextStepDomainLocal nextStepOther,
			Integer transferenceActionID)
	{
		List<ReturnDBSaveDomain> returnDBSaveListToDoDetail = new ArrayList<ReturnDBSaveDomain>();
		Integer toDoIdAfterSave = null;
		ToDoDetailDomain todo = new ToDoDetailDomain();
		todo.setToDoID(nextStepOther.getToDoID());
		todo.setPreviousActionID(transferenceActionID);
		if(nextStepOther.getWorkerID() != null)
		{
			todo.setContractor(new WorkerDictDomain());
			todo.getContractor().setWorkerID(nextStepOther.getWorkerID());
		}
		if(nextStepOther.getDesc() != null)
		{
			todo.setDesc(nextStepOther.getDesc());
		}
		if(nextStepOther.getDatePlanStart() != null)
		{
			todo.setDatePlanStart(nextStepOther.getDatePlanStart());
		}
		if(nextStepOther.getDatePlanStop() != null)
		{
			todo.setDatePlanStop(nextStepOther.getDatePlanStop());
		}
		if(nextStepOther.getStatusStatus() != null)
		{
			todo.setStatus(new ToDoStatusDictDomain());
			todo.getStatus().setStatus(nextStepOther.getStatusStatus());
		}
		if(nextStepOther.getSeen() != null)
		{
			todo.setSeen(nextStepOther.getSeen());
		}
		returnDBSaveListToDoDetail = this.toDoDetailDB.save(todo);
		if(returnDBSaveListToDoDetail != null && (!returnDBSaveListToDoDetail.isEmpty()) )
		{
			toDoIdAfterSave = returnDBSaveListToDoDetail.get(0).recordIDAfterSave;
		}
		return toDoIdAfterSave;
	}
	
	/**
	 * For a realization with a negative complain id, links its action to the transference's first
	 * next to-do as a previous to-do, trying sources in order: the in-memory transference action,
	 * its action id, its complain id, then a lookup through the notification.
	 */
	private ComplainDetailDomain setRightProcessForRealization(ComplainDetailDomain complain)
	{
		if(complain.getRealization() != null && complain.getRealization().getComplainID() < 0)
		{
			// Ensures the list exists so the branches below can add to it.
			if(complain.getRealization().getAction().getPreviousToDo() == null)
			{
				complain.getRealization().getAction().setPreviousToDo(new ArrayList<ToDoDetailDomain>());
			}
			if(complain.getNotification() != null && complain.getNotification().getAction() != null &&
					complain.getNotification().getAction().getActionGroup() != null)
			{
				// The realization joins the notification's action group when one is present.
				complain.getRealization().getAction().setActionGroup(complain.getNotification().getAction().getActionGroup());
			}
			if(complain.getTransference() != null && complain.getTransference().getAction() != null &&
					complain.getTransference().getAction().getNextToDo() != null && 
					complain.getTransference().getAction().getNextToDo().get(0) != null)
			{
				// get(0) is checked for null but the list is assumed non-empty; an empty next
				// to-do list throws here.
				complain.getRealization().getAction().getPreviousToDo().add(complain.getTransference().getAction().getNextToDo().get(0));
			}
			else if(complain.getTransference() != null && complain.getTransference().getAction() != null &&
					complain.getTransference().getAction().getActionID() != null)
			{
				// The first action returned by id is used; no result throws.
				ActionDetailDomain actionForTransference = this.actionDetailDB.getByID(complain.getTransference().getAction().getActionID()).get(0);
				if(actionForTransference.getNextToDo().get(0) != null)
				{
					complain.getRealization().getAction().getPreviousToDo().add(actionForTransference.getNextToDo().get(0));
				}
			}
			else if(complain.getTransference() != null && complain.getTransference().getComplainID() != null)
			{
				ActionDetailDomain actionForTransference = this.actionDetailDB.getByID(complain.getTransference().getComplainID()).get(0);
				if(actionForTransference.getNextToDo().get(0) != null)
				{
					complain.getRealization().getAction().getPreviousToDo().add(actionForTransference.getNextToDo().get(0));
				}
			}
			else if(complain.getNotification() != null && complain.getNotification().getComplainID() != null)
			{
				// Look up the transference action bound to the notification
				String transferenceActionQuery = "SELECT complain.id FROM complain LEFT JOIN action on action.id=complain.id LEFT JOIN action_type on action_type.id=action.action_Type_id where action_type.status=4 and complain.binder="+complain.getNotification().getComplainID();
				// queryForObject requires exactly one transference complain bound to the
				// notification; zero or several rows throw.
				Integer actionTransferenceID = this.jdbcTemplate.queryForObject(transferenceActionQuery, Integer.class);
				ActionDetailDomain actionForTransference = this.actionDetailDB.getByID(actionTransferenceID).get(0);
				if(actionForTransference.getNextToDo().get(0) != null)
				{
					complain.getRealization().getAction().getPreviousToDo().add(actionForTransference.getNextToDo().get(0));
				}
			}
		}
		return complain;
	}
}
