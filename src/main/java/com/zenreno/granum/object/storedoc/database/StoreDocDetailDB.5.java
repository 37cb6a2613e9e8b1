package com.zenreno.granum.object.storedoc.database;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Repository that prepares store document rows for saving: it fills the action and worker
 * references of each row and looks up missing IDs by name or login.
 */
@Repository
public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain>{

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private CurrentWorkerService currentWorker;
	
	/**
	 * Keys are store document types. Values are the action_type.status used to find the action
	 * type. A type with no entry leaves the action without a type.
	 */
	private HashMap<String, Integer> storeDocumentType = new HashMap<String, Integer>();

	/**
	 * 
	 * @param storeDocDetailList - lista pozycji dokumentu
	 */	
	private List<ReturnDBIntegrityDomain> verifyAction(List<StoreDocDetailDomain> storeDocDetailList){
				
		// Only inserts with a store document type get a new action. Updates get one only when
		// company, next-to-do or progress is given. An empty list means every name lookup
		// succeeded.
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>(); 

		for (int i=0; i<storeDocDetailList.size(); i++){
		
			//tworzenie akcji
						
			if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && storeDocDetailList.get(i).getStoreDocType() != null){
				ActionDetailDomain action = new ActionDetailDomain();

				if(storeDocDetailList.get(i).getActionGroup() != null){
					if(storeDocDetailList.get(i).getActionGroup().getActionGroupID() == null && storeDocDetailList.get(i).getActionGroup().getName() != null)
					{
						String query = "SELECT action_group.id from action_group where name ilike ? AND company_id=?";
						try{
							// queryForObject throws when no group matches or more than one does.
							// Both cases are reported against the row's old record ID, and the
							// group keeps a null ID.
							storeDocDetailList.get(i).getActionGroup().setActionGroupID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getActionGroup().getName(), storeDocDetailList.get(i).getCompany().getCompanyID()));
						}catch(DataAccessException e){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "actionGroup.actionGroupID", "Sprawa o nazwie actionGroup.name="+ storeDocDetailList.get(i).getActionGroup().getName() + " nie istnieje dla firmy company.id=" + storeDocDetailList.get(i).getCompany().getCompanyID(), ""));
						}
					}
					action.setActionGroup(storeDocDetailList.get(i).getActionGroup());				
				}
				else{
					// Without a group, the action gets a placeholder group that has a name but no
					// ID.
					ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
					actionGroup.setName("Nieznana");
					action.setActionGroup(actionGroup);
				}
				if(storeDocDetailList.get(i).getProgress() != null){
					action.setProgress(storeDocDetailList.get(i).getProgress());	
				}
				else{					
					// Without a progress value, the action gets a default progress that has a name
					// but no ID.
					ProgressDictDomain progress = new ProgressDictDomain();
					progress.setName("Wykonano");
					action.setProgress(progress);
				}
				if(storeDocDetailList.get(i).getCompany() != null){
					action.setCompany(storeDocDetailList.get(i).getCompany());
				}				
				if(	storeDocumentType.get(storeDocDetailList.get(i).getStoreDocType()) != null )
				{
					ActionTypeDictDomainLocal type = new ActionTypeDictDomainLocal();
					
					// The status comes from the map as an Integer, so concatenating it cannot
					// alter the statement. A missing or ambiguous action type is rethrown and
					// aborts the whole check instead of becoming an integrity error.
					String sqlTmp = "SELECT action_type.id from action_type where action_type.status="+ storeDocumentType.get(storeDocDetailList.get(i).getStoreDocType());
					try{
						type.setActionTypeID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
					}catch(DataAccessException e){
						throw e;
					}
					
					// min() makes this return exactly one row. With no matching type that row is
					// null, so the main ID stays null instead of throwing.
					sqlTmp = "SELECT min(action_type_main.id) from action_type_main LEFT JOIN action_type ON action_type.action_type_main_id=action_type_main.id where action_type.status="+ storeDocumentType.get(storeDocDetailList.get(i).getStoreDocType());
					try{
						type.setActionTypeMainID(jdbcTemplate.queryForObject(sqlTmp, Integer.class));
					}catch(DataAccessException e){
						throw e;
					}
					
					
					action.setType(type);
				}
				if(storeDocDetailList.get(i).getNextToDo() != null){
					action.setNextToDo(storeDocDetailList.get(i).getNextToDo());
				}
				action.setActionID(storeDocDetailList.get(i).getOldRecID());
				
				storeDocDetailList.get(i).setAction(action);
				
			}
			// For updates, company decides whether a full action is built. Next-to-do and progress
			// then either extend that action or create a bare one.
			if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
				if(storeDocDetailList.get(i).getCompany() != null){
					ActionDetailDomain action = new ActionDetailDomain();
					action.setCompany(storeDocDetailList.get(i).getCompany());
					if(storeDocDetailList.get(i).getActionGroup() != null){
						action.setActionGroup(storeDocDetailList.get(i).getActionGroup());						
					}
					else
					{
						ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
						actionGroup.setName("Nieznana");
						action.setActionGroup(actionGroup);
					}
					EmployeeDictDomainLocal employee = new EmployeeDictDomainLocal();
					employee.setClientID(0);
					action.setEmployeePresenceMain(employee);
					
					storeDocDetailList.get(i).setAction(action);
				}
								
				if(storeDocDetailList.get(i).getNextToDo() != null){
					if(storeDocDetailList.get(i).getAction() == null){
						ActionDetailDomain action = new ActionDetailDomain();
						action.setNextToDo(storeDocDetailList.get(i).getNextToDo());						
						storeDocDetailList.get(i).setAction(action);
					}
					else{
						storeDocDetailList.get(i).getAction().setNextToDo(storeDocDetailList.get(i).getNextToDo());
					}
				}
				
				if(storeDocDetailList.get(i).getProgress() != null){
					if(storeDocDetailList.get(i).getAction() == null){
						ActionDetailDomain action = new ActionDetailDomain();
						action.setProgress(storeDocDetailList.get(i).getProgress());
						storeDocDetailList.get(i).setAction(action);
					}
					else{
						storeDocDetailList.get(i).getAction().setProgress(storeDocDetailList.get(i).getProgress());
					}
				}
				
				if(storeDocDetailList.get(i).getAction() != null){
					
					
					// The action ID is always taken from the saved document, not from the client.
					// If the lookup fails, the IDs are left unchanged and no error is reported.
					String query = "SELECT action_id from store_document where id=?";
					try{
						storeDocDetailList.get(i).getAction().setActionID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getStoreDocID()));
						storeDocDetailList.get(i).setActionID(storeDocDetailList.get(i).getAction().getActionID());
					}catch(DataAccessException e){}
				}
				else{
					String query = "SELECT action_id from store_document where id=?";
					try{
						storeDocDetailList.get(i).setActionID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getStoreDocID()));
					}catch(DataAccessException e){}
				}
			}
		}
		return returnDBIntegrityList;
	}
	/**
	 * @param storeDocDetailList - lista pozycji dokumentu
	 */	
	private List<ReturnDBIntegrityDomain> verifyWorkers(List<StoreDocDetailDomain> storeDocDetailList){
				
		// Logins are resolved only when a worker ID is missing and a login is given, so a given ID
		// always wins. Failed lookups become integrity errors keyed by old record ID.
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		// A single author object is shared by every inserted row, and by confirm and warehouseman
		// where these default to it. A change to it shows on all those rows.
		WorkerDictDomain author = new WorkerDictDomain();

		for (int i=0; i<storeDocDetailList.size(); i++){
		
			// For inserts, the author is always the current worker. Confirm and warehouseman fall
			// back to the author, but employee has no default.
			if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
				author.setWorkerID(currentWorker.getWorkerID());
				storeDocDetailList.get(i).setAuthor(author);
				if(storeDocDetailList.get(i).getConfirm() == null){
					storeDocDetailList.get(i).setConfirm(author);
				}
				else if(storeDocDetailList.get(i).getConfirm().getWorkerID() == null && storeDocDetailList.get(i).getConfirm().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getConfirm().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getConfirm().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "confirm.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
				
				if(storeDocDetailList.get(i).getWarehouseman() == null){
					storeDocDetailList.get(i).setWarehouseman(author);
				}
				else if(storeDocDetailList.get(i).getWarehouseman().getWorkerID() == null && storeDocDetailList.get(i).getWarehouseman().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getWarehouseman().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getWarehouseman().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "warehouseman.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
				if(storeDocDetailList.get(i).getEmployee() != null && storeDocDetailList.get(i).getEmployee().getWorkerID() == null && storeDocDetailList.get(i).getEmployee().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getEmployee().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getEmployee().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "employee.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
			}
			// Updates never set defaults. They only resolve logins of the workers that were sent.
			if(storeDocDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
				
				if(storeDocDetailList.get(i).getConfirm() != null && storeDocDetailList.get(i).getConfirm().getWorkerID() == null && storeDocDetailList.get(i).getConfirm().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getConfirm().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getConfirm().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "confirm.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
				
				if(storeDocDetailList.get(i).getWarehouseman() != null && storeDocDetailList.get(i).getWarehouseman().getWorkerID() == null && storeDocDetailList.get(i).getWarehouseman().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getWarehouseman().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getWarehouseman().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "warehouseman.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
				if(storeDocDetailList.get(i).getEmployee() != null && storeDocDetailList.get(i).getEmployee().getWorkerID() == null && storeDocDetailList.get(i).getEmployee().getLogin()!= null)
				{
					String query = "SELECT id from worker where login ilike ?";
					try{
						storeDocDetailList.get(i).getEmployee().setWorkerID(jdbcTemplate.queryForObject(query, Integer.class, storeDocDetailList.get(i).getEmployee().getLogin()));
					}catch(DataAccessException e){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getOldRecID(), "employee.login", "Nie istnieje pracownik o podanym loginie", ""));
					}
				}
			}
		}
		return returnDBIntegrityList;
	}
}
