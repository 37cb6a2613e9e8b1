package com.zenreno.granum.object.todo.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDB;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDB;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.todo.OutputExitCodeToDo;
import com.zenreno.granum.object.todo.domain.ProcesDomainLocal;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component

public class ToDoDetailDB implements IObjectDataBase<ToDoDetailDomain> {
	
	/**
	 * Runs the plain and positional-parameter queries, the DELETE and the single-value lookups.
	 */
	@Autowired private JdbcTemplate jdbcTemplate;
	/**
	 * Runs the INSERT and UPDATE statements, which are built with named parameters.
	 */
	@Autowired private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Supplies worker records for the batch author and contractor lookup in LoadWorkerDict.
	 */
	@Autowired WorkerDictDB workerDictDB;
	@Autowired FilterAdvService filterAdvService;
	/**
	 * Supplies the status entry with status value 1, which createToDoRoot and continueToDo put on
	 * the items they build.
	 */
	@Autowired ToDoStatusDictDB	toDoStatusDictDB;
	/**
	 * Turns ID lists into SQL text, hands out sequence values, formats dates for the database and
	 * runs single-integer queries.
	 */
	@Autowired private DataBaseUtils dataBaseUtils;
	/**
	 * The logged-in worker, who becomes the author of every insert and the contractor whenever
	 * none is given.
	 */
	@Autowired CurrentWorkerService currentWorker;	
	/**
	 * Gives the ACL row filter used by reads and the delete, update and select permission checks.
	 */
	@Autowired private ACLDomain aclDomain;
	
	/**
	 * Maps the sort keys that callers may use to the SQL expression placed after ORDER BY. Only
	 * keys present here are accepted, so the SQL always comes from this map and never from caller
	 * text.
	 */
	private HashMap<String, String> orderByField = new 	HashMap<String, String>();
	
	
	
	public ToDoDetailDB (){
		
		
		orderByField = new HashMap<> ();
		orderByField.put( "toDoID", "todoID" );
		
	
	}
	
	private String queryStr = 	" SELECT workflow_action.id as toDoID, "+
			" workflow_action.action_id as actionID, "+
			" workflow_action.action_next_id as actionNextID, "+
			" COALESCE(case when workflow_action.next_step_type = 1 then '' else workflow_action.next end,'' ) as desc, "+
			" workflow_action.author_id as authorLoginID, "+
			" workflow_action.worker_id as contractorLoginID, "+ 

			" COALESCE(workflow_action.date_remember,CAST('1899-12-30 23:59:00' as timestamp)) as dateRemember , "+ 
			" COALESCE(workflow_action.date_exec_end,CAST('1899-12-30 23:59:00' as timestamp)) as datePlanStop, "+ 
			" COALESCE(workflow_action.date_exec_plan,CAST('1899-12-30 23:59:00' as timestamp)) "+
			" as datePlanStart, "+ 
			" COALESCE(workflow_action.date_todo_start,CAST('1899-12-30 23:59:00' as timestamp)) as dateToDoStart, "+ 
			" workflow_action.action_status_id as actionStatusID, "+ 
			" COALESCE(workflow_action.date_exec_real,'1899-12-30') as dateExecute"+ //gdy brak zastąp 30.12.1899 00:00 
			",workflow_action.next_step_type as nextStepType, "+ 
			
			" action_status.name as actionStatusName, action_status.status as actionStatus, workflow_action_group_id as processID,  "+ 
			
			" workflow_action.action_type_id as actionTypeID, " + 
			" action_type.name as actionTypeName, action_type.status as actionTypeStatus, "+ 
			" action_type_main.id as actionTypeMainID, action_type_main.status as actionTypeMainStatus, "+ 
			" action_type_main.name AS actionTypeMainName, action_type.active as active, "+ 
			
			" workflow_action_group.date_open as dateOpen, workflow_action_group.date_close as dateClose, "+ 
			" workflow_action_group.nr as nr, "+ 
			
			" action_group.id AS actionGroupID, action_group.name AS actionGroupName, "+ 
			" action_group.description AS actionGroupDesc, action_group.action_group_no AS actionGroupNr, "+ 

			" company.id AS companyID, company.company_name AS companyName, company.short_name AS companyShortName, "+ 
			" company.company AS companyIsCompany, company.nip AS companyNip, company.regon AS companyRegon, "+ 
			
			" workflow_action.seen "+ 
			
			" FROM workflow_action /*FilterAdv*/ "+ 
			
			" LEFT JOIN action_type on workflow_action.action_type_id = action_type.id "+ 
			" LEFT JOIN workflow_action_group on (workflow_action.workflow_action_group_id=workflow_action_group.id) "+ 
			" LEFT JOIN action_type_main on action_type.action_type_main_id = action_type_main.id "+  
			" LEFT OUTER JOIN action_status ON action_status.id = workflow_action.action_status_id "+ 
			" LEFT JOIN action_group ON workflow_action.action_group_id = action_group.id "+ 
			" LEFT JOIN client ON workflow_action.client_id = client.id "+ 
			" LEFT JOIN department ON client.department_id = department.id "+ 
			" LEFT JOIN company ON company.id = department.company_id"; 
	private class ToDoDetailRowMapper implements RowMapper<ToDoDetailDomain> {
		
		@Override
		public ToDoDetailDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
			
			ToDoDetailDomain toDoDetail = new ToDoDetailDomain();
			
			toDoDetail.setToDoID( rs.getInt("toDoID"));
			
			// A NULL action_id reads as 0 and is stored as null. A stored ID of 0 would also
			// become null.
			if (rs.getInt("actionID")==0){
				toDoDetail.setPreviousActionID(null);
			}else{
				toDoDetail.setPreviousActionID( rs.getInt("actionID") );
			}
			// Same 0-to-null rule for the next action ID.
			if (rs.getInt("actionNextID")==0){
				toDoDetail.setNextActionID(null);
			}else{
				toDoDetail.setNextActionID( rs.getInt("actionNextID") );
			}
			
			// Only the raw worker IDs are set; LoadWorkerDict later resolves them to
			// WorkerDictDomain objects.
			toDoDetail.setAuthorID( rs.getInt("authorLoginID") );
			toDoDetail.setContractorID( rs.getInt("contractorLoginID") );
			// These timestamps have a value thanks to the COALESCE in queryStr, so later duration
			// arithmetic in verifyUpdate can subtract them.
			toDoDetail.setDatePlanStart( rs.getTimestamp("datePlanStart") );
			toDoDetail.setDatePlanStop( rs.getTimestamp("datePlanStop") );
			toDoDetail.setDateExecute( rs.getTimestamp("dateExecute") );
			toDoDetail.setDateRemember( rs.getTimestamp("dateRemember") );
			toDoDetail.setDateToDoStart( rs.getTimestamp("dateToDoStart") );
			
			// desc is never null, because the query COALESCEs it to an empty string.
			toDoDetail.setDesc( rs.getString("desc") );
			toDoDetail.setNextStepType(rs.getInt("nextStepType"));
			
			// process
			ProcesDomainLocal process = null;
			
			// A process is built only when processID is positive; otherwise it stays null.
			// continueToDo and verifyIntegrity test for that null.
			if (rs.getInt("processID") > 0){
				process = new ProcesDomainLocal( rs.getInt("processID"),
                                                          rs.getDate("dateOpen"),
                                                          rs.getDate("dateClose"),
                                                          rs.getString("nr"));
			}
			
			toDoDetail.setProcess(process);
			
			//status
			
			ToDoStatusDictDomain status = new ToDoStatusDictDomain( rs.getInt("actionStatusID"),
                                                                                   rs.getString("actionStatusName"),
                                                                                   rs.getInt("actionStatus"));
			// A status object is always set, even without a matching action_status row; it then
			// holds ID 0, a null name and status 0.
			toDoDetail.setStatus(status);
			

			

			// nextActionType
			ActionTypeDictDomainLocal type = null;
			// The next action type is built only for a positive ID and is otherwise null.
			// verifyNextActionType replaces that null with an empty type before a save.
			if (rs.getInt("actionTypeID")>0){
				type = new ActionTypeDictDomainLocal(rs.getInt("actionTypeID"),
                                             rs.getString("actionTypeName"),
                                             rs.getInt("actionTypeStatus"),
                                             rs.getInt("actionTypeMainID"),
                                             rs.getString("actionTypeMainName"),
                                             rs.getInt("actionTypeMainStatus"));
				
			
			}
			// Holds the type built above, or null when the row has none.
			toDoDetail.setNextActionType(type);
			// Action group (zdarzenie)
			ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
			// An action group object is always created. Without a joined group its ID is 0 and a
			// null description becomes an empty string.
			actionGroup.setActionGroupID(rs.getInt("actionGroupID"));
			if( rs.getString("actionGroupDesc") != null ) {
				actionGroup.setDesc(rs.getString("actionGroupDesc"));
			} else {
				actionGroup.setDesc("");
			}
			// The name and number are copied as read, including null.
			actionGroup.setName(rs.getString("actionGroupName"));
			actionGroup.setNr(rs.getString("actionGroupNr"));
			toDoDetail.setActionGroup(actionGroup);
			
			// Company
			CompanyDictDomain company = new CompanyDictDomain();
			// A company object is always created. If the client, department or company join finds
			// nothing, its ID is 0, and null NIP and REGON become empty strings.
			company.setCompanyID(rs.getInt("companyID"));
			company.setIsCompany(rs.getInt("companyIsCompany"));
			company.setName(rs.getString("companyName"));
			if( rs.getString("companyNip") != null ) {
				company.setNip(rs.getString("companyNip"));
			} else {
				company.setNip("");
			}
			if( rs.getString("companyRegon") != null ) {
				company.setRegon(rs.getString("companyRegon"));
			} else {
				company.setRegon("");
			}
			// The short name is copied as read, including null.
			company.setShortName(rs.getString("companyShortName"));
			toDoDetail.setCompany(company);

			// seen is read with getInt, so NULL becomes 0.
			toDoDetail.setSeen(rs.getInt("seen"));
			
			return toDoDetail;
			
		}
		
	}
	
	
	
	/**
	 * Fills author and contractor on every item in place and returns the same list. It makes one
	 * getByID call on the worker dictionary with all collected IDs, duplicates included, sorted by
	 * login, with limit -1 and offset 0. For each item it scans that whole worker list, so the
	 * cost grows with items times workers. An ID with no matching worker leaves a new empty
	 * WorkerDictDomain rather than null.
	 */
	private List<ToDoDetailDomain> LoadWorkerDict(List<ToDoDetailDomain> toDoDetailList, List<Integer> listRecordID){
		
		// One batch call replaces a query per item.
		List<WorkerDictDomain> workerDictList = workerDictDB.getByID(listRecordID, "login", "ASC",-1, 0);
		
		for (int i=0; i < toDoDetailList.size(); i++){
			
			WorkerDictDomain authorLogin = new WorkerDictDomain();
			
			WorkerDictDomain contractorLogin = new WorkerDictDomain();;
			
			
			// Both comparisons run for every worker, so one worker can match as both author and
			// contractor.
			for (int j=0;j<workerDictList.size();j++){
				if (workerDictList.get(j).getWorkerID().equals(toDoDetailList.get(i).getAuthorID())){
					authorLogin = workerDictList.get(j);
				}
				
				if (workerDictList.get(j).getWorkerID().equals(toDoDetailList.get(i).getContractorID())){
					contractorLogin = workerDictList.get(j);
				}
				
			}
			
			toDoDetailList.get(i).setAuthor(authorLogin);
			toDoDetailList.get(i).setContractor(contractorLogin);
			
			// When no worker matched, the empty contractor still gets the raw contractor ID. Save
			// writes worker_id from getContractor().getWorkerID(), so this keeps the stored
			// worker. An unmatched author gets no such fallback and keeps a null workerID.
			if (toDoDetailList.get(i).getContractor() != null && toDoDetailList.get(i).getContractor().getWorkerID() == null && toDoDetailList.get(i).getContractorID() != null) {
				toDoDetailList.get(i).getContractor().setWorkerID(toDoDetailList.get(i).getContractorID());
			}

		}
		
		return toDoDetailList;
	}
	
	/**
	 * Returns the steps whose previous or next action is in the given list, ordered by step ID.
	 * Unlike the getByID methods, it appends no ACL filter.
	 */
	public List<ToDoDetailDomain> getByActionID(List<Integer> recordID){
		String selectID = dataBaseUtils.ListIntToStringDB(recordID) ;
		
		// The ID list becomes inline SQL text and is used twice, once per column.
		String query = queryStr +" where (workflow_action.action_id in( "+selectID+" ) "+
			" or workflow_action.action_next_id in( "+selectID+")) order by workflow_action.id ";
			
			// Pobierz wszystkie rekordy aktywnosci ToDO
		List<ToDoDetailDomain> toDoDetailList = jdbcTemplate.query(query, new ToDoDetailRowMapper());
		
		// Author and contractor IDs of every row, gathered so LoadWorkerDict can resolve them all
		// in one lookup.
		List<Integer> listRecordID = new ArrayList<Integer>();
		//pobierz pelna list z workerDict user i contractor
		for (int i=0; i < toDoDetailList.size(); i++){
			listRecordID.add(toDoDetailList.get(i).getAuthorID());
			listRecordID.add(toDoDetailList.get(i).getContractorID());
		}
		
		toDoDetailList = LoadWorkerDict(toDoDetailList, listRecordID);
		
		return toDoDetailList;
	}

	/**
	 * Wraps the single item in a list and delegates to the list save, so a single save gets the
	 * same checks and result format.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(ToDoDetailDomain toDoDetail) {
		
		List<ToDoDetailDomain> toDoDetailList = new ArrayList<ToDoDetailDomain>();
		toDoDetailList.add(toDoDetail);
		
		List<ReturnDBSaveDomain> returnDBSaveList = null;
		returnDBSaveList = save(toDoDetailList);
		
		return returnDBSaveList;
		
	}
	
	/**
	 * Wraps the single ID in a list and delegates to the list delete.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {

		List<Integer> recID = new ArrayList<Integer>();
		recID.add(recordID);
		
		return deleteByID(recID);
	}
	
	/**
	 * Deletes the given steps with one DELETE ... IN statement. The ACL delete check covers the
	 * whole list and throws ForbiddenException before anything is deleted. The result has one
	 * entry per requested ID, whether or not a row existed, and the update count is not checked.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();
		
		aclDomain.SetLoadDefault( "workflow_action" );
		Boolean aclBoolean = aclDomain.CheckDelete( recordID );
		if( !aclBoolean ) {
			throw new ForbiddenException("Nie masz uprawnień do usuwania kroku");
		}
		
				
		// The ID list is rendered as inline SQL text by dataBaseUtils for the IN clause below.
		String deleteID = dataBaseUtils.ListIntToStringDB(recordID) ;
		for (int i=0; i<recordID.size();i++){
			
			ReturnDBSaveDomain toDoDetail = new ReturnDBSaveDomain();

			toDoDetail.object = "ToDoDetail";
			toDoDetail.recordIDDelete = recordID.get(i);
			returnDBDelete.add(toDoDetail);
			
		}
		
		
		
		String query = " DELETE FROM workflow_action " + 
			" WHERE workflow_action.id in( "+deleteID+") ";
		
		// All matching rows are removed in one statement.
		jdbcTemplate.update(query);
		
		
		return returnDBDelete;
		
	}
	
	/**
	 * Returns true only when a workflow_action row with this ID exists. null returns false without
	 * a query. No ACL filter is applied, so this tells a missing row apart from a hidden one.
	 */
	private Boolean verifyParameter(Integer toDoID) {
		
		Boolean bool = false;
		
		if (toDoID != null){
			
			// Selecting id as intval fits the column name that getIntDomain maps.
			String queryActionID = "select id as intval from workflow_action where id = ?";
			List<IntDomain> actionIDList = new ArrayList<IntDomain>();
			actionIDList = dataBaseUtils.getIntDomain(queryActionID, new Object[] {toDoID});
			
			if (!actionIDList.isEmpty()){
				
				// Returns at the first returned value equal to the requested ID.
				for (int i=0;i<actionIDList.size();i++){
					if (toDoID.equals(actionIDList.get(i).getIntVal())){
						bool = true;
						return bool;
					}
					
				}
			}
			
			return bool;
		}else return false;
		
	}

	/**
	 * Loads one step. It first checks that the row exists without ACL, so a missing ID throws
	 * NotFoundException. An existing row that the ACL filter hides gives an empty list instead.
	 * Callers that take get(0) on the result, such as continueToDo and verifyUpdate, therefore
	 * need the row to be visible.
	 */
	@Override
	public List<ToDoDetailDomain> getByID(Integer recordID) { 
		
		// The existence check runs before the ACL filter is loaded.
		if (!verifyParameter(recordID)){
			Error errors = new Error("not Found");
			throw new NotFoundException("Nie znaleziono zasobu o workflow_action.ID: " + recordID, errors);
		}
		
		// Loads the default ACL setup for workflow_action, which FilterRecord reads on the next
		// line.
		aclDomain.SetLoadDefault( "workflow_action" );
		
		// FilterRecord returns SQL appended after where true, so it must be empty or begin with a
		// connective such as AND.
		String SQLStr = aclDomain.FilterRecord();
		String query = queryStr + " where true "+SQLStr+" and workflow_action.id = ? "
				+ " order by workflow_action.id ";
				
		// Pobierz wszystkie rekordy aktywnosci ToDO
		List<ToDoDetailDomain> toDoDetailList = jdbcTemplate.query(query, new Object[] { recordID }, new ToDoDetailRowMapper());
		
		// Author and contractor IDs of the returned row, for the worker lookup.
		List<Integer> listWorkerID = new ArrayList<Integer>();
		//pobierz pelna list z workerDict user i contractor
		for (int i=0; i < toDoDetailList.size(); i++){
			listWorkerID.add(toDoDetailList.get(i).getAuthorID());
			listWorkerID.add(toDoDetailList.get(i).getContractorID());
		}
		
		toDoDetailList = LoadWorkerDict(toDoDetailList, listWorkerID);
		
		return toDoDetailList;
		
	}
	
	@Override
	public List<ToDoDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		
		// The requested IDs become inline SQL text for the IN clause.
		String selectID = dataBaseUtils.ListIntToStringDB(recordID) ;
		
		aclDomain.SetLoadDefault( "workflow_action" );
		// The ACL condition is added alongside the IN clause, so IDs the current worker may not
		// see drop out without error.
		String SQLStr = aclDomain.FilterRecord();

		String query = queryStr + " where true "+SQLStr+" and workflow_action.id in( "+selectID+" )";
		
		//jesli jest order by to dopisujemy weSQLa
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()){ 
			
			// The map lookup turns the public key into the SQL expression; a key not in the map
			// stops the query here.
			String obValue = orderByField.get(orderByFieldKey);
			
			if (obValue == null){
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString());
			}
			
			String orderByD = "";
			// Any direction other than DESC, in any case, becomes ASC.
			if (orderByDirect.equalsIgnoreCase("DESC")){
				orderByD = "DESC";
			}else{
				orderByD = "ASC";
			}
			
			query = query + " ORDER BY "+obValue+" "+orderByD+ " ";
			
		}
		
		// jesli jest limit, to go dopisujemy
		if (limit != -1 ){
			// limit -1 means no paging. Otherwise the offset is appended after the limit.
			query = query + " LIMIT " +limit + " OFFSET "+offset;
		}
		
		// Pobierz wszystkie rekordy ToDo
		List<ToDoDetailDomain> toDoDetailList = jdbcTemplate.query(query, new ToDoDetailRowMapper());
		
		// Author and contractor IDs of all returned rows, for one worker lookup.
		List<Integer> listWorkerID = new ArrayList<Integer>();
		//pobierz pelna list z workerDict user i contractor
		for (int i=0; i < toDoDetailList.size(); i++){
			listWorkerID.add(toDoDetailList.get(i).getAuthorID());
			listWorkerID.add(toDoDetailList.get(i).getContractorID());
		}
		
		toDoDetailList = LoadWorkerDict(toDoDetailList, listWorkerID);
		
		return toDoDetailList;
	}
	
	@Override
	public List<ToDoDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
		
		String query = queryStr;
		
		aclDomain.SetLoadDefault( "workflow_action" );
		String SQLStr = aclDomain.FilterRecord();
		// The ACL condition is the only WHERE clause here; a filter restricts rows through the
		// join rather than the WHERE.
		query = query +" where true "+SQLStr;
		
		
		//jesli jest order by to dopisujemy weSQLa
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()){ 
			
			// Sort key validation is the same as in the paged getByID.
			String obValue = orderByField.get(orderByFieldKey);
			
			if (obValue == null){
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString());
			}
			
			String orderByD = "";
			// Anything other than DESC becomes ASC.
			if (orderByDirect.equalsIgnoreCase("DESC")){
				orderByD = "DESC";
			}else{
				orderByD = "ASC";
			}
			
			query = query + " ORDER BY "+obValue+" "+orderByD+ " ";
			
		}
		
		// jesli jest limit, to go dopisujemy
		if (limit != -1 ){
			// limit -1 means no paging. limit must be non-null.
			query = query + " LIMIT " +limit + " OFFSET "+offset;
		}

		
		// The filter is applied only when at least one part is given.
		if (filterAdvPart.size() > 0){
			//zwraca stringa z massivem SQLa
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterToDo", filterAdvPart);
			// The StandardFilterToDo subquery must return an id column. The INNER JOIN keeps only
			// the steps whose ID it returns.
			query = query.replace("/*FilterAdv*/", " INNER JOIN ("+filterAdvStr+") AS fadv ON workflow_action.id = fadv.id ");
			
		}
		
		//Pobierz wsszystkie rekordy
		List<ToDoDetailDomain> toDoDetailList = jdbcTemplate.query( query, new ToDoDetailRowMapper() );
		
		// Author and contractor IDs of all returned rows, for one worker lookup.
		List<Integer> listWorkerID = new ArrayList<Integer>();
		//pobierz pelna list z workerDict user i contractor
		for (int i=0; i < toDoDetailList.size(); i++){
			listWorkerID.add(toDoDetailList.get(i).getAuthorID());
			listWorkerID.add(toDoDetailList.get(i).getContractorID());
		}
		
		toDoDetailList = LoadWorkerDict(toDoDetailList, listWorkerID);
		
		return toDoDetailList;
		
	}

	/**
	 * Returns a new list of the accepted sort keys, so callers cannot change the map. Its order
	 * follows HashMap and is unspecified.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		
		return new ArrayList<String>(orderByField.keySet());
	
	}
	
	/**
	 * Saves a batch. First it marks each item as an update or an insert. Then verifyIntegrity
	 * fills gaps and collects errors, and any error throws BadRequestIntegrityException before ACL
	 * checks or writes. ACL checks follow, then one INSERT or UPDATE per item. A null list returns
	 * an empty result. Items with next step type 1 are written but not reported in the result.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(List<ToDoDetailDomain> toDoDetail) {
		
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		List<Integer> toDoListUpdateID = new ArrayList<Integer>();
		
		if (toDoDetail != null){
			for (int i=0; i<toDoDetail.size(); i++){
				// An item whose state is still unknown is classified by the sign of its ID:
				// positive means update, negative means insert. An ID of 0 matches neither branch
				// and keeps the unknown state, so it is neither inserted nor updated. Items that
				// already carry a state keep it.
				if (toDoDetail.get(i).getToDoID() > 0 && toDoDetail.get(i).getRecordState() == DomainBase.RecordState.rsUnknown ){

					toDoDetail.get(i).setRecordState( DomainBase.RecordState.rsUpdate);
					toDoListUpdateID.add(toDoDetail.get(i).getToDoID());
				}
				
				// A negative ID is a client-side temporary key. Example: ID -3 is kept as oldRecID
				// -3 and replaced by the next workflow_action sequence value, and the result maps
				// -3 to that new ID. The sequence value is taken before verification, so it is
				// used up even if the batch fails later.
				if (toDoDetail.get(i).getToDoID() < 0 && toDoDetail.get(i).getRecordState() == DomainBase.RecordState.rsUnknown){
					toDoDetail.get(i).setRecordState( DomainBase.RecordState.rsInsert);
					toDoDetail.get(i).setOldRecID(toDoDetail.get(i).getToDoID());
					
					NextValIDDomain nextValID = dataBaseUtils.getNextValID("workflow_action");
					toDoDetail.get(i).setToDoID(nextValID.getNextVal());
			
				}
				
			}
			
			// verifyIntegrity changes the items in place, filling author, contractor, status,
			// dates, company and action group, and returns only the errors it found.
			returnDBIntegrityList.addAll(verifyIntegrity(toDoDetail));
			
			if (!returnDBIntegrityList.isEmpty()){
				throw new BadRequestIntegrityException(returnDBIntegrityList);
			}	
			
			// Splits the items for ACL. A true continuation flag needs read permission, a false
			// flag needs update permission, and an item with no flag needs update permission only
			// if it is an update. Inserts without a flag get no ACL check here.
			List<Integer> toDoListSelectID = new ArrayList<Integer>();
			List<Integer> toDoListUpdateID2 = new ArrayList<Integer>();
			
			for (int i=0; i<toDoDetail.size(); i++){
				if( toDoDetail.get(i).getContinuationFlag() != null ) {
					if( toDoDetail.get(i).getContinuationFlag() ) {
						toDoListSelectID.add( toDoDetail.get(i).getToDoID());
					} else {
						toDoListUpdateID2.add(toDoDetail.get(i).getToDoID());
					}
				} else if( toDoDetail.get(i).getRecordState() == DomainBase.RecordState.rsUpdate ) {
					toDoListUpdateID2.add(toDoDetail.get(i).getToDoID());
				}
			}
			
			// The update permission check covers every collected ID at once, and one refusal
			// aborts the whole batch.
			if( !toDoListUpdateID2.isEmpty() ) {
				aclDomain.SetLoadDefault( "workflow_action" );
				Boolean aclBoolean = aclDomain.CheckUpdate( toDoListUpdateID2 );
				if( !aclBoolean ) {
					throw new ForbiddenException("Nie masz uprawnień do edycji zadania/następnego kroku");
				}
			}
			 
			// Continuations only need read permission on the step they continue from.
			if ( !toDoListSelectID.isEmpty() ) {
				aclDomain.SetLoadDefault( "workflow_action" );
				Boolean aclBoolean = aclDomain.CheckSelect( toDoListSelectID );
				if( !aclBoolean ) {
					throw new ForbiddenException("Nie masz uprawnien do czytania");
				}
			}
			
			//dla poszczególnych rekordów
			for (int i=0; i<toDoDetail.size(); i++){
				
				ReturnDBSaveDomain returnDBSave = null;
				
				// nextStepType is non-null here because verifyIntegrity defaults it to 0. Only
				// items whose type is not 1 get a result entry, so root steps from createToDoRoot,
				// which use 1, are saved but not reported.
				if (!toDoDetail.get(i).getNextStepType().equals(1)){
					//tworzymy rekord save
					returnDBSave = new ReturnDBSaveDomain();
					returnDBSave.object = "ToDoDetail";
					returnDBSave.recordIDBeforeSave = toDoDetail.get(i).getOldRecID();
					
				}
				
				// Insert path. verifyIntegrity has given every insert an author and contractor
				// object, a status, a next action type object and a company object.
				if (toDoDetail.get(i).getRecordState() == DomainBase.RecordState.rsInsert){	
					
					//Odczytaj dla obszaru i grupy klienta
					String clientIDQuery = "SELECT client.id FROM company INNER JOIN department ON department.company_id = company.id INNER JOIN client ON client.department_id = department.id WHERE company.id = ? AND department.status = 0 AND ((company.company = -1 AND client.status = 1) OR (company.company = 0 AND client.status = 0))";
					// Finds the company's client: a department with status 0, and a client whose
					// status depends on the company flag (-1 needs client status 1, 0 needs client
					// status 0). queryForObject throws if there is no row or more than one, and
					// the exception propagates out of save, after any earlier items in the loop
					// have already been written.
					Integer clientID = jdbcTemplate.queryForObject(clientIDQuery, new Object[]{ toDoDetail.get(i).getCompany().getCompanyID() }, Integer.class);
					
				    // date_todo_start is not written. A null description is stored as an empty
				    // string through COALESCE.
				    String insertQuery = " INSERT INTO workflow_action"+
				    		" (id, "+
				    		" action_id, action_next_id, next,"+ 
				    		" author_id, "+ 
				    		
				    		" worker_id , date_remember, date_exec_end, "+ 
				    		" date_exec_plan, seen, workflow_action_group_id , "+ 
				    		
				    		" action_status_id, "+ 
				    		" date_exec_real, "+ 
				    		" action_type_id, next_step_type, client_id, action_group_id) "+
				    		" VALUES(:id,:previousActionID,:nextActionID,COALESCE(:desc,''),:authorID,:contractorID,:dateRemember,:datePlanStop,:datePlanStart,"+
				   			" :seen, :processID,:toDoStatusID,:dateExecute,:actionTypeID,:nextStepType, :client_id, :action_group_id) ";

				    MapSqlParameterSource params = new MapSqlParameterSource();

				    params.addValue("id", toDoDetail.get(i).getToDoID());
				    params.addValue("previousActionID", toDoDetail.get(i).getPreviousActionID());
				    params.addValue("nextActionID", toDoDetail.get(i).getNextActionID());
				    params.addValue("desc", toDoDetail.get(i).getDesc());
				    // On insert the author is always the logged-in worker, set by
				    // verifyAuthorLogin.
				    params.addValue("authorID", toDoDetail.get(i).getAuthor().getWorkerID());
				    
				    params.addValue("contractorID", toDoDetail.get(i).getContractor().getWorkerID());
				    
		    	 	// Dates pass through DateFormatDB and are bound as SQL TIMESTAMP so the driver
		    	 	// does not guess the type.
		    	 	params.addValue("dateRemember",dataBaseUtils.DateFormatDB(toDoDetail.get(i).getDateRemember()), Types.TIMESTAMP); 
	    	 		params.addValue("datePlanStop",dataBaseUtils.DateFormatDB(toDoDetail.get(i).getDatePlanStop()), Types.TIMESTAMP); 
					params.addValue("datePlanStart",dataBaseUtils.DateFormatDB(toDoDetail.get(i).getDatePlanStart()), Types.TIMESTAMP); 
			
					params.addValue("seen",toDoDetail.get(i).getSeen());
					
					// Only the process ID is written; a process without an ID or a missing process
					// gives a NULL workflow_action_group_id.
					if (toDoDetail.get(i).getProcess() != null){
						params.addValue("processID",toDoDetail.get(i).getProcess().getProcessID());
					}
					else{
						//Wrzuc NULL, gdy brak procesu
						params.addValue("processID",null);
					}
					
				    // Status is set by verifyIntegrity whenever it was absent or had ID 0 or null.
				    params.addValue("toDoStatusID", toDoDetail.get(i).getStatus().getToDoStatusID());
				    params.addValue("dateExecute", dataBaseUtils.DateFormatDB(toDoDetail.get(i).getDateExecute()), Types.TIMESTAMP);
				    // verifyNextActionType replaced a missing type with an empty one, so this
				    // writes NULL rather than failing.
				    params.addValue("actionTypeID", toDoDetail.get(i).getNextActionType().getActionTypeID());
				    params.addValue("nextStepType", toDoDetail.get(i).getNextStepType());
				    params.addValue("client_id", clientID);
				    params.addValue("action_group_id", toDoDetail.get(i).getActionGroup().getActionGroupID());
				    
				    try {
				    	namedParameterJdbcTemplate.update(insertQuery, params);
				    }catch(DataAccessException e){
				    	throw e;
				    }
				    
				    	// Same condition as when the result entry was created, so returnDBSave is
				    	// non-null here. The entry records the sequence-assigned ID.
				    	if (!toDoDetail.get(i).getNextStepType().equals(1)){
				    		
				    		returnDBSave.recordIDAfterSave = toDoDetail.get(i).getToDoID();
						    returnDBSaveList.add(returnDBSave);
				    		
				    	}
			    

				}
				
				// Update path. The base SET list always overwrites its columns, so it depends on
				// verifyUpdate having copied stored values into the null fields it covers:
				// contractor, description, next action, next step type, process, status and the
				// dates. The author is always taken from the stored row.
				if (toDoDetail.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
					
					
					// Computed with a null check, although after verifyNextActionType the type
					// object is present.
					Integer actionType;
					if(toDoDetail.get(i).getNextActionType() != null)actionType = toDoDetail.get(i).getNextActionType().getActionTypeID();
					else actionType = null;
					
					// Columns listed here are always written. Optional columns are appended below
					// and left unchanged when their value is absent.
					String updateQuery = " UPDATE workflow_action SET action_id=:action_id, action_next_id=:action_next_id, "+
							" next=:next, author_id=:author_id, worker_id=:worker_id,"+ 
							" date_remember=:date_remember, "+
							" date_exec_end=:date_exec_end, date_exec_plan=:date_exec_plan,"+
							" action_status_id=:action_status_id, "+
							" date_exec_real=:date_exec_real, next_step_type=:next_step_type "; 
					
					MapSqlParameterSource params = new MapSqlParameterSource();

			    	params.addValue("action_id", toDoDetail.get(i).getPreviousActionID());
			    	params.addValue("action_next_id", toDoDetail.get(i).getNextActionID());
			    	params.addValue("next", toDoDetail.get(i).getDesc());
			    	// The author is always the stored author, copied in by verifyUpdate, so an
			    	// update cannot change it.
			    	params.addValue("author_id", toDoDetail.get(i).getAuthor().getWorkerID());
			    	params.addValue("worker_id", toDoDetail.get(i).getContractor().getWorkerID());
			    	params.addValue("date_remember",dataBaseUtils.DateFormatDB(toDoDetail.get(i).getDateRemember()), Types.TIMESTAMP);
			    	params.addValue("date_exec_end",dataBaseUtils.DateFormatDB(toDoDetail.get(i).getDatePlanStop()), Types.TIMESTAMP);
					params.addValue("date_exec_plan",dataBaseUtils.DateFormatDB(toDoDetail.get(i).getDatePlanStart()), Types.TIMESTAMP);
					params.addValue("action_status_id", toDoDetail.get(i).getStatus().getToDoStatusID());
				    params.addValue("date_exec_real", dataBaseUtils.DateFormatDB(toDoDetail.get(i).getDateExecute()), Types.TIMESTAMP);
					params.addValue("next_step_type", toDoDetail.get(i).getNextStepType());
			      
					// Each optional column is appended only when it has a value. Example: an item
					// with a null action type ID, no process, company or group, and seen -1
					// produces ...next_step_type=:next_step_type, seen=:seen WHERE
					// id=:workflow_action_id.
					if (toDoDetail.get(i).getNextActionType().getActionTypeID() != null){
					    updateQuery = updateQuery + ", action_type_id=:action_type_id";
				    	params.addValue("action_type_id",actionType);
					}
					
					if (toDoDetail.get(i).getProcess() != null){
					    updateQuery = updateQuery + ", workflow_action_group_id=:workflow_action_group_id";
					    params.addValue("workflow_action_group_id", toDoDetail.get(i).getProcess().getProcessID());
					}
						
					// client_id is worked out again from the company with the same lookup as the
					// insert, and fails the same way if it finds no client or more than one.
					if (toDoDetail.get(i).getCompany() != null){
						String clientIDQuery = "SELECT client.id FROM company INNER JOIN department ON department.company_id = company.id INNER JOIN client ON client.department_id = department.id WHERE company.id = ? AND department.status = 0 AND ((company.company = -1 AND client.status = 1) OR (company.company = 0 AND client.status = 0))";
						Integer clientID = jdbcTemplate.queryForObject(clientIDQuery, new Object[]{ toDoDetail.get(i).getCompany().getCompanyID() }, Integer.class);
						updateQuery = updateQuery + ", client_id=:client_id";
						params.addValue("client_id", clientID);
					}
					
					
					if (toDoDetail.get(i).getActionGroup() != null) {
						updateQuery = updateQuery + ", action_group_id=:action_group_id";
						params.addValue("action_group_id", toDoDetail.get(i).getActionGroup().getActionGroupID());
					}
					
					// A null seen leaves the stored flag unchanged.
					if (toDoDetail.get(i).getSeen()!=null) {
						updateQuery = updateQuery + ", seen=:seen";				
						params.addValue("seen", toDoDetail.get(i).getSeen());
					}
						
				    // The WHERE clause is added last, after every optional SET fragment.
				    updateQuery = updateQuery+" WHERE id=:workflow_action_id";
			    	params.addValue("workflow_action_id", toDoDetail.get(i).getToDoID());

					// The update count is not checked, so an ID with no row updates nothing
					// without error.
					namedParameterJdbcTemplate.update(updateQuery, params);
					
					// Reports the update only when next step type is not 1, matching the entry
					// created above.
					if (!toDoDetail.get(i).getNextStepType().equals(1)){
			    		
					
			    		returnDBSave.recordIDAfterSave = toDoDetail.get(i).getToDoID();
			    		returnDBSaveList.add(returnDBSave);
			    		
					}
			   
				}
				
				
			}
			
		}
		
		return returnDBSaveList;
		
	}

	/**
	 * Builds an unsaved root step for a new process. The logged-in worker is used as both author
	 * and contractor through one shared object. A new process gets a workflow_action_group
	 * sequence ID and today's open date. The step points forward to actionID, all its dates are
	 * now, and next step type is 1, so save does not report it. Its state is already rsInsert with
	 * a positive sequence ID, so save's sign-based step neither reassigns the ID nor sets
	 * oldRecID. It uses two sequence values.
	 */
	public ToDoDetailDomain createToDoRoot(Integer actionID){
		
		ToDoDetailDomain r = new ToDoDetailDomain();
		
		WorkerDictDomain author = new WorkerDictDomain();
		author.setWorkerID( currentWorker.getWorkerID());
		author.setLogin( currentWorker.getLogin());
		author.setFirstName( currentWorker.getFirstName());
		author.setLastName( currentWorker.getLastName());
					
		// przygotuj process
		ProcesDomainLocal process = new ProcesDomainLocal();
		// The process only gets an ID here; save later writes just this ID into
		// workflow_action_group_id.
		NextValIDDomain nextValID	 = dataBaseUtils.getNextValID("workflow_action_group");
		process.setProcessID(nextValID.getNextVal() );
		process.setRecordState(DomainBase.RecordState.rsInsert );
		process.setDateOpen( new Date() );
		process.setDateClose(null);

		// The step ID is taken now because save's classification only reassigns IDs for items
		// whose state is still unknown.
		nextValID	 = dataBaseUtils.getNextValID("workflow_action");
		//korzen
		r.setPreviousActionID(null);
		r.setNextActionID(actionID);
		r.setAuthor(author);
		r.setAuthorID(author.getWorkerID());
		r.setContractor(author);
		r.setContractorID(author.getWorkerID());
		r.setDatePlanStart( new Date() );
		r.setDatePlanStop( new Date() );
		r.setDateExecute( new Date() );
		r.setDateRemember( new Date() );
		r.setDesc("Root nowego procesu");
		r.setNextActionType(null);
		// Type 1 makes save skip the result entry, and the read query return an empty description.
		r.setNextStepType(1); 
		r.setToDoID( nextValID.getNextVal() );
		
		// Takes the first status with status value 1; an empty result makes get(0) throw.
		r.setStatus( toDoStatusDictDB.getByStatus(1).get(0));
		r.setRecordState( DomainBase.RecordState.rsInsert);
		r.setProcess( process);
		
		return r;
		
	}
	
	
	/**
	 * Builds a root step with an optional company and action group. A company that is null, has ID
	 * 0, or has neither an ID nor a short name is stored as null. verifyActionGroupAndCompany then
	 * derives a company when the insert is saved. A null action group, or one with ID 0, is stored
	 * as null in the same way. Example: a company with ID 0 and short name set still becomes null.
	 */
	public ToDoDetailDomain createToDoRoot(Integer actionID, CompanyDictDomain company, ActionGroupDictDomain actionGroup) {
		ToDoDetailDomain r = createToDoRoot(actionID);
		if (company == null || (company != null && company.getCompanyID() != null && company.getCompanyID().equals(0)) || (company !=null && company.getCompanyID() == null && company.getShortName() == null)) {
			r.setCompany(null);
		} else {
			r.setCompany(company);
		}
		if (actionGroup == null || (actionGroup != null && actionGroup.getActionGroupID() != null && actionGroup.getActionGroupID().equals(0))) {
			r.setActionGroup(null);
		} else {
			r.setActionGroup(actionGroup);
		}
		
		return r;
	}
	
	
	/**
	 * Loads an existing step and turns it into the next step of its process. It sets the next
	 * action and marks execution as now with the first status-1 entry. It creates a process when
	 * the step has none and sets the continuation flag. Because of the flag, save checks read
	 * rather than update permission, and verifyIntegrity rejects the item if the stored row
	 * already has an action_next_id. getByID throws NotFoundException for a missing ID, and a row
	 * hidden by ACL makes get(0) throw.
	 */
	public ToDoDetailDomain continueToDo(Integer toDoID, Integer actionNextID) {
		
		//przygotuj kolejny krok dla procesu
		ToDoDetailDomain r = getByID(toDoID).get(0);
		// Only the in-memory item changes here; the stored action_next_id still holds its old
		// value when verifyIntegrity checks it.
		r.setNextActionID(actionNextID);
		r.setDateExecute(new Date()); 
		
		r.setStatus(toDoStatusDictDB.getByStatus(1).get(0) );
		// The new process is only given an ID and insert state; save writes that ID on the step.
		if (r.getProcess() == null){
			
			ProcesDomainLocal process = new ProcesDomainLocal();
			NextValIDDomain nextValID = dataBaseUtils.getNextValID("workflow_action_group");
			process.setProcessID( nextValID.getNextVal());
			process.setRecordState( DomainBase.RecordState.rsInsert);
			process.setDateOpen(new Date());
			process.setDateClose(null);
			
			r.setProcess(process);
			
		}
		
		// The step keeps its positive ID, so save treats it as an update if its state is still
		// unknown.
		r.setContinuationFlag( true);
		
		return r;
	 
		
	}
	
	/**
	 * Defaults a missing next step type to 0, so save can compare it with 1 without a null check.
	 */
	private void verifyNextStepType(List<ToDoDetailDomain> toDoDetailList){
		
		for (int i=0; i<toDoDetailList.size(); i++){
			if (toDoDetailList.get(i).getNextStepType() == null ){
				toDoDetailList.get(i).setNextStepType( 0 );
			}
		}
		
		
	}

	/**
	 * For inserts the author is always the logged-in worker. A missing author gets a new object,
	 * and a given one is overwritten field by field. Because the given object is changed in place,
	 * any other reference to it, such as createToDoRoot's shared author and contractor, changes
	 * too. It never reports errors and always returns an empty list.
	 */
	private List<ReturnDBIntegrityDomain> verifyAuthorLogin(List<ToDoDetailDomain> toDoDetailList){
		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		for (int i=0; i<toDoDetailList.size(); i++){
			
			if (toDoDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){//zapis taki że zawsze ma być zalogowany
				
				if (toDoDetailList.get(i).getAuthor() == null ){//domyślnie ZALOGOWANY, więc nie obciążamy bazy
									
					WorkerDictDomain author = new WorkerDictDomain();
					author.setWorkerID( currentWorker.getWorkerID());
					author.setLogin( currentWorker.getLogin());
					author.setFirstName( currentWorker.getFirstName());
					author.setLastName( currentWorker.getLastName());
					
					toDoDetailList.get(i).setAuthor(author);
					
				}else{//jest nadpisany, lecz każdy rekord jest dodany przez ZALOGOWANEGO
				
					toDoDetailList.get(i).getAuthor().setWorkerID( currentWorker.getWorkerID());
					toDoDetailList.get(i).getAuthor().setLogin( currentWorker.getLogin());
					toDoDetailList.get(i).getAuthor().setFirstName( currentWorker.getFirstName());
					toDoDetailList.get(i).getAuthor().setLastName( currentWorker.getLastName());
					
				}
			}
			
		}
		
		return returnDBIntegrityList;
						
	}

	/**
	 * A missing contractor becomes the logged-in worker. A contractor with a login but no ID is
	 * looked up by login with case-insensitive ilike. No match, or more than one, makes
	 * queryForObject throw, and that is recorded as an integrity error on contractor.login, keyed
	 * by oldRecID. A contractor with neither ID nor login is left as is. Applies to inserts and
	 * updates.
	 */
	private List<ReturnDBIntegrityDomain> verifyContractorLogin(List<ToDoDetailDomain> toDoDetailList){

		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		for (int i=0; i<toDoDetailList.size(); i++){
			
			if (toDoDetailList.get(i).getContractor() == null){//domyślnie ZALOGOWANY, więc nie obciążamy bazy
									
				WorkerDictDomain author = new WorkerDictDomain();
				author.setWorkerID( currentWorker.getWorkerID());
				author.setLogin( currentWorker.getLogin());
				author.setFirstName( currentWorker.getFirstName());
				author.setLastName( currentWorker.getLastName());
				
				toDoDetailList.get(i).setContractor(author);
				
			}else{

				if (toDoDetailList.get(i).getContractor().getWorkerID() == null && toDoDetailList.get(i).getContractor().getLogin() != null){

					try {
						toDoDetailList.get(i).getContractor().setWorkerID( jdbcTemplate.queryForObject("SELECT id from worker where login ilike ?",
								new Object[] { toDoDetailList.get(i).getContractor().getLogin() }, Integer.class));
					} catch( DataAccessException e ) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(
										toDoDetailList.get(i).getOldRecID(),  
										"contractor.login", 
										"Nie istnieje pracownik "+
										"login="+toDoDetailList.get(i).getContractor().getLogin(), ""));
					}
					
				}
			}
			
			
		}
		
		return returnDBIntegrityList;
					
	}
	
	/**
	 * Resolves the next action type's ID. A given type status takes precedence and picks the first
	 * action_type with that status, replacing any given ID. Otherwise a name is matched
	 * case-insensitively. No match leaves the ID unchanged without an error. A missing type
	 * becomes an empty type with a null ID, so save can read getNextActionType() safely. Always
	 * returns an empty list.
	 */
	private List<ReturnDBIntegrityDomain> verifyNextActionType(List<ToDoDetailDomain> toDoDetailList){

		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		for (int i=0; i<toDoDetailList.size(); i++){

			if (toDoDetailList.get(i).getNextActionType() != null){
				//status 
				if (toDoDetailList.get(i).getNextActionType().getActionTypeStatus() != null){
				
					// The status value is written into the SQL text; the name lookup below uses a
					// bound parameter.
					String query = "SELECT id as intval from action_type WHERE status="
							+toDoDetailList.get(i).getNextActionType().getActionTypeStatus();
					List<IntDomain> ids = dataBaseUtils.getIntDomain(query);
					if (!ids.isEmpty()){
						toDoDetailList.get(i).getNextActionType().setActionTypeID(ids.get(0).getIntVal());
					}
							
				}else if ( toDoDetailList.get(i).getNextActionType().getName() != null){
					
					String query = "SELECT id as intval from action_type WHERE name ilike ?";
					List<IntDomain> ids = dataBaseUtils.getIntDomain(query, new Object[] { toDoDetailList.get(i).getNextActionType().getName() });
					if (!ids.isEmpty()){
						toDoDetailList.get(i).getNextActionType().setActionTypeID(ids.get(0).getIntVal());
					}
				}
				
			}else{
				ActionTypeDictDomainLocal actionType = new ActionTypeDictDomainLocal();		
				actionType.setActionTypeID(null);
				toDoDetailList.get(i).setNextActionType(actionType);
			
			}
			
		}
		
		return returnDBIntegrityList;
				
	}
	
	/**
	 * Prepares the items for writing and collects errors. The order matters. verifyUpdate runs
	 * first, so stored values fill updates before the defaults are applied; otherwise a null next
	 * step type would become 0 instead of the stored value. Then next step type, author,
	 * contractor and action type are resolved. Per-item checks handle the process, continuation,
	 * status and seen. Company and action group are checked after them, and default plan dates for
	 * inserts come last.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ToDoDetailDomain> toDoDetailList) {
		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		//jak jest to spoczywaj, jak nie powiel poprzednie elementy
		verifyUpdate(toDoDetailList);
		
		verifyNextStepType(toDoDetailList);
		returnDBIntegrityList.addAll(verifyAuthorLogin(toDoDetailList));
		returnDBIntegrityList.addAll(verifyContractorLogin(toDoDetailList));
		returnDBIntegrityList.addAll(verifyNextActionType(toDoDetailList));
		
		for (int i=0; i<toDoDetailList.size(); i++){
					
			// A step with a previous action but no process takes the process of a step whose next
			// action is that previous action, with at most one row used. If none exists,
			// queryForObject throws and a previousActionID error is recorded.
			if (toDoDetailList.get(i).getPreviousActionID() != null && toDoDetailList.get(i).getProcess() == null){
				
				String query = "SELECT workflow_action_group.id from workflow_action_group LEFT JOIN workflow_action on workflow_action.workflow_action_group_id=workflow_action_group.id LEFT JOIN action on action.id=workflow_action.action_next_id WHERE action.id="+
				toDoDetailList.get(i).getPreviousActionID() +" limit 1";
				
				try {
					ProcesDomainLocal process = new ProcesDomainLocal();
					process.setProcessID(jdbcTemplate.queryForObject(query, Integer.class));
					toDoDetailList.get(i).setProcess(process);
				} catch( DataAccessException e ) {
					returnDBIntegrityList.add(
							new ReturnDBIntegrityDomain(
									toDoDetailList.get(i).getOldRecID(), 
									"previousActionID", 
									"Nie istnieje zdarzenia o previousActionID=" +toDoDetailList.get(i).getPreviousActionID(), ""));
				}
				
				
							
			}
			
			// Kontynuacja.
			if (toDoDetailList.get(i).getToDoID() != null && toDoDetailList.get(i).getContinuationFlag() != null ) {
				// Checks the stored row, not the in-memory item: if the stored action_next_id is
				// already set, a continuation already exists and an error is recorded. If no such
				// row exists, the thrown exception is ignored and no error is added.
				if( toDoDetailList.get(i).getContinuationFlag() ) {
					
					String query = "SELECT action_next_id from workflow_action where id="+toDoDetailList.get(i).getToDoID();
					
					try {
						Integer test = jdbcTemplate.queryForObject(query, Integer.class);
						if( test != null ) {
							returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(
									toDoDetailList.get(i).getToDoID(),  
									"", 
									"Nie można zrobić kontynuacji, kontynuacja już istnieje",
									""));
						}
					} catch( DataAccessException e ) { }
							
				}
			}

			// A status that is missing, or has ID null or 0, is looked up by the given name
			// (trimmed, case-insensitive) and/or status value. With neither given, status = 2 is
			// used. Example: only status value 1 builds "... where true and status = 1" with no
			// parameters and takes the first ID. A match replaces the status with an object
			// holding only that ID.
			if (toDoDetailList.get(i).getStatus() == null || 
					toDoDetailList.get(i).getStatus().getToDoStatusID() == null || 
					toDoDetailList.get(i).getStatus().getToDoStatusID().equals(0)){
				
				String queryStatusID = "Select id as intval from action_status where true ";
				List<Object> statusParams = new ArrayList<Object>();
				
				Boolean flag = false;;
				
				if (toDoDetailList.get(i).getStatus() != null && toDoDetailList.get(i).getStatus().getName() != null ){
					queryStatusID = queryStatusID + " and  name ilike ? ";
					statusParams.add(toDoDetailList.get(i).getStatus().getName().trim());
					flag = true;
				}
				if (  toDoDetailList.get(i).getStatus() != null && toDoDetailList.get(i).getStatus().getStatus() != null){
					queryStatusID = queryStatusID + " and status = "
											+toDoDetailList.get(i).getStatus().getStatus();
					flag = true;
				}
				
				// With no name and no status value, the lookup falls back to status = 2.
				if (!flag){
					queryStatusID = queryStatusID + " and status = 2 ";
				}
				
				List<IntDomain> idStatusList = new ArrayList<IntDomain>();
				
				// statusParams holds at most the name. The status value is written into the SQL
				// text, so the array is empty when only the value is given.
				idStatusList = dataBaseUtils.getIntDomain(queryStatusID, statusParams.toArray());
				
				
				if (!idStatusList.isEmpty()){
					toDoDetailList.get(i).setStatus(new ToDoStatusDictDomain());
					toDoDetailList.get(i).getStatus().setToDoStatusID(idStatusList.get(0).getIntVal());
				}else{
					
					String msg = "Nie istnieje status zdarzenia ";
					
					if (toDoDetailList.get(i).getStatus() != null && toDoDetailList.get(i).getStatus().getName() != null ){
						msg = msg + " name="
										   +toDoDetailList.get(i).getStatus().getName();
					}
					if (  toDoDetailList.get(i).getStatus() != null && toDoDetailList.get(i).getStatus().getStatus() != null){
						msg = msg + " status="
											+toDoDetailList.get(i).getStatus().getStatus();
					
					}
					
					// The message names whichever criteria were given, so the caller can see what
					// failed to match.
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(toDoDetailList.get(i).getOldRecID(), "status", msg, ""));
					
				}
				
				
			}
			
			if (toDoDetailList.get(i).getRecordState().equals(DomainBase.RecordState.rsInsert) && toDoDetailList.get(i).getSeen()==null) {
				toDoDetailList.get(i).setSeen(0);
			}
			if (toDoDetailList.get(i).getSeen()!=null && (!toDoDetailList.get(i).getSeen().equals(0) && !toDoDetailList.get(i).getSeen().equals(-1))) {
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(toDoDetailList.get(i).getToDoID(), "toDoID",OutputExitCodeToDo.error5007() ));
			}
			
			
		}
		
		// Runs after the per-item loop above, and before the insert date defaults.
		returnDBIntegrityList.addAll(verifyActionGroupAndCompany(toDoDetailList));
		
		// domyslny termin: teraz zaokraglone do 15 minut, start +15 min, stop +45 min
		Date dateNow = new Date();
		// The default plan time is worked out once for the whole batch. The current minute is
		// rounded to the nearest quarter hour, then start is that plus 15 minutes and stop plus
		// 45, with seconds and milliseconds cleared. Example: 10:07 has remainder 7, rounds down
		// to 10:00 and gives 10:15 to 10:45. 10:08 has remainder 8, rounds up to 10:15 and gives
		// 10:30 to 11:00.
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarStop = Calendar.getInstance();
		calendarStart.setTime(dateNow);
		calendarStop.setTime(dateNow);
		int unroundedMinutes = calendarStart.get(Calendar.MINUTE);
		int mod = unroundedMinutes % 15;
		calendarStart.add(Calendar.MINUTE,mod<8? -mod:(15-mod));
		calendarStop.add(Calendar.MINUTE,mod<8? -mod:(15-mod));
		calendarStart.add(Calendar.MINUTE,15);
		calendarStop.add(Calendar.MINUTE,45);
		calendarStart.set(Calendar.SECOND,0); 
		calendarStop.set(Calendar.SECOND,0); 
		calendarStart.set(Calendar.MILLISECOND, 0); 
		calendarStop.set(Calendar.MILLISECOND, 0); 
		Date outputDateStart = new Date(calendarStart.getTimeInMillis());
		Date outputDateStop = new Date(calendarStop.getTimeInMillis());

		// Insert date defaults. With no plan start, start and remember get the rounded default,
		// and stop does too when missing. With a plan start, remember defaults to the start and
		// stop to start plus 30 minutes. Example: start 14:00 alone gives stop 14:30 and remember
		// 14:00.
		for (int i = 0; i < toDoDetailList.size(); i++) {
			
			if (toDoDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (toDoDetailList.get(i).getDatePlanStart() == null) {
					toDoDetailList.get(i).setDatePlanStart(outputDateStart);
					if (toDoDetailList.get(i).getDateRemember() == null) {
						toDoDetailList.get(i).setDateRemember(outputDateStart);
					}
					if (toDoDetailList.get(i).getDatePlanStop() == null) {
						toDoDetailList.get(i).setDatePlanStop(outputDateStop);
					}	
				}
				if (toDoDetailList.get(i).getDatePlanStart() != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(toDoDetailList.get(i).getDatePlanStart());
					calendar.add(Calendar.MINUTE, 30);
					calendar.add(Calendar.SECOND, 0);
					calendar.add(Calendar.MILLISECOND,0);
					if (toDoDetailList.get(i).getDateRemember() == null) {
						toDoDetailList.get(i).setDateRemember(toDoDetailList.get(i).getDatePlanStart());
					}
					if (toDoDetailList.get(i).getDatePlanStop() == null) {
						toDoDetailList.get(i).setDatePlanStop(new Date(calendar.getTimeInMillis()));
					}	
				}
				
				// For inserts, dateExecute must be null unless the status value is 1. The value is
				// found by status ID when the name is null, which is the case after the lookup
				// above replaced the status, or taken as given, or looked up by name. Lookups by
				// ID or name use queryForObject, so a missing row throws instead of adding an
				// integrity error.
				if (toDoDetailList.get(i).getStatus() != null){
					
					if (toDoDetailList.get(i).getStatus().getName() == null && toDoDetailList.get(i).getStatus().getToDoStatusID() != null){
						
						String query = "SELECT status from action_status where id="
								+toDoDetailList.get(i).getStatus().getToDoStatusID();
						
						toDoDetailList.get(i).getStatus().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
						
						if(!toDoDetailList.get(i).getStatus().getStatus().equals(1)){
							if( toDoDetailList.get(i).getDateExecute() != null ) {
								returnDBIntegrityList.add( new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "dateExecute", "Nie mozna ustawic dateExecute w przypadku status.status różnego od 1", "") );
							}
						}
						
					} else {
						if( toDoDetailList.get(i).getStatus().getStatus() != null ) {
							if( !toDoDetailList.get(i).getStatus().getStatus().equals(1) ) {
								if( toDoDetailList.get(i).getDateExecute() != null ) {
									returnDBIntegrityList.add( new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "dateExecute", "Nie mozna ustawic dateExecute w przypadku status.status różnego od 1", "") );
								}
							}
						} else if( toDoDetailList.get(i).getStatus().getName() != null ) {
							String query = "SELECT status from action_status where name ilike ?";
							
							toDoDetailList.get(i).getStatus().setStatus(jdbcTemplate.queryForObject(query, new Object[] { toDoDetailList.get(i).getStatus().getName() }, Integer.class));
							
							if(!toDoDetailList.get(i).getStatus().getStatus().equals(1)){
								if( toDoDetailList.get(i).getDateExecute() != null ) {
									returnDBIntegrityList.add( new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "dateExecute", "Nie mozna ustawic dateExecute w przypadku status.status różnego od 1", "") );
								}
							}
						}
					}
					
				}
				
			}
		}
		
		return returnDBIntegrityList;
		
	}
	
		
	/**
	 * Merges the stored row into each update. getByID reloads it, so a missing ID throws
	 * NotFoundException and an ACL-hidden row makes get(0) throw. The author is always replaced by
	 * the stored author. Contractor, description, next action type, next step type, process and
	 * status are filled only when null. Next action is filled when null and stored. Execution date
	 * and plan dates are then set by the status and date rules below.
	 */
	private void verifyUpdate(List<ToDoDetailDomain> toDoDetailList){
		
		for (int i=0; i<toDoDetailList.size(); i++){
					
			if (toDoDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){
				
				List<ToDoDetailDomain> toDoDetail = getByID(toDoDetailList.get(i).getToDoID());
				
				toDoDetailList.get(i).setAuthor(toDoDetail.get(0).getAuthor());
				
				if (toDoDetailList.get(i).getContractor() == null ){
					toDoDetailList.get(i).setContractor(toDoDetail.get(0).getContractor());
				}
				
				if (toDoDetailList.get(i).getDesc() == null ){
					toDoDetailList.get(i).setDesc(toDoDetail.get(0).getDesc());
				}
				
				if (toDoDetailList.get(i).getNextActionID() == null && toDoDetail.get(0).getNextActionID() != null){
					toDoDetailList.get(i).setNextActionID(toDoDetail.get(0).getNextActionID());
				}
				
				if (toDoDetailList.get(i).getNextActionType() == null ){
					toDoDetailList.get(i).setNextActionType(toDoDetail.get(0).getNextActionType());
				}
				
				if (toDoDetailList.get(i).getNextStepType() == null ){
					toDoDetailList.get(i).setNextStepType(toDoDetail.get(0).getNextStepType());
				}
				
				if (toDoDetailList.get(i).getProcess() == null ){
					toDoDetailList.get(i).setProcess(toDoDetail.get(0).getProcess());
				}
				
				// Records that dateExecute was set to the fixed date below. The later rule fills a
				// missing dateExecute with now only while this is false.
				Boolean flag = false;
				
				if (toDoDetailList.get(i).getStatus() == null ){
					toDoDetailList.get(i).setStatus(toDoDetail.get(0).getStatus());	
				}
				else if (toDoDetail.get(0).getStatus().getStatus().equals(1) && toDoDetailList.get(i).getStatus() != null){
					
					if ( toDoDetailList.get(i).getStatus().getStatus() != null ) {
						if(!toDoDetailList.get(i).getStatus().getStatus().equals(1)){
							Calendar cal = Calendar.getInstance(); // creates calendar
				    		cal.set(1899, 12, 30); // sets calendar time/date
							toDoDetailList.get(i).setDateExecute(cal.getTime());
							flag = true;
						}
					}
					
					if ( toDoDetailList.get(i).getStatus().getName() != null ) {
						String query = "SELECT status from action_status where name ilike ?";
						
						toDoDetailList.get(i).getStatus().setStatus(jdbcTemplate.queryForObject(query, new Object[] { toDoDetailList.get(i).getStatus().getName() }, Integer.class));
						
						if(!toDoDetailList.get(i).getStatus().getStatus().equals(1)){
							Calendar cal = Calendar.getInstance(); // creates calendar
				    		cal.set(1899, 12, 30); // sets calendar time/date
							toDoDetailList.get(i).setDateExecute(cal.getTime());
							flag = true;
						}
					} else if( toDoDetailList.get(i).getStatus().getToDoStatusID() != null ) {
						String query = "SELECT status from action_status where id="
								+toDoDetailList.get(i).getStatus().getToDoStatusID();
						
						toDoDetailList.get(i).getStatus().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
						
						if(!toDoDetailList.get(i).getStatus().getStatus().equals(1)){
							Calendar cal = Calendar.getInstance(); // creates calendar
				    		cal.set(1899, 12, 30); // sets calendar time/date
							toDoDetailList.get(i).setDateExecute(cal.getTime());
							flag = true;
						}
					}
					
				}
				
				
				// Final rule for the execution date. The status value is taken as given, else
				// looked up by status ID, else by name. A value other than 1 clears dateExecute; a
				// value of 1 with no dateExecute and flag still false sets it to now. Example: an
				// update changing to a status with value 1 and no dateExecute gets the current
				// time.
				if (toDoDetailList.get(i).getStatus().getStatus() != null){
					if(!toDoDetailList.get(i).getStatus().getStatus().equals(1)){
						toDoDetailList.get(i).setDateExecute(null);
					}else{
						//jesli status.status ==1 i date exec jest null -> ustawiamy na teraz
						if ( toDoDetailList.get(i).getDateExecute() == null && !flag){
							toDoDetailList.get(i).setDateExecute(new Date());
						}
					}
					
				} else if( toDoDetailList.get(i).getStatus().getToDoStatusID() != null ) {
					String query = "SELECT status from action_status where id="
							+toDoDetailList.get(i).getStatus().getToDoStatusID();
					
					toDoDetailList.get(i).getStatus().setStatus(jdbcTemplate.queryForObject(query, Integer.class));
					
					if(!toDoDetailList.get(i).getStatus().getStatus().equals(1)){
						toDoDetailList.get(i).setDateExecute(null);
					}else{
						//jesli status.status ==1 i date exec jest null -> ustawiamy na teraz
						if ( toDoDetailList.get(i).getDateExecute() == null && !flag){
							toDoDetailList.get(i).setDateExecute(new Date());
						}
					}
				} else if (toDoDetailList.get(i).getStatus().getName() != null) {
					// szukamy po nazwie statusu
					String query = "SELECT status from action_status where name ilike ?";
					
					toDoDetailList.get(i).getStatus().setStatus(jdbcTemplate.queryForObject(query, new Object[] { toDoDetailList.get(i).getStatus().getName() }, Integer.class));
					
					if(!toDoDetailList.get(i).getStatus().getStatus().equals(1)){
						toDoDetailList.get(i).setDateExecute(null);
					}else{
						if ( toDoDetailList.get(i).getDateExecute() == null && !flag){
							toDoDetailList.get(i).setDateExecute(new Date());
						}
					}
					
				}
				
			//jesli Data plan start jest null >>> przycz wartosc z bazy
			//jesli Data planStop jest null >>> przycz wartosc z bazy
			//jesli dataRenmeber jest null >>> przycz wartosc z bazy
				if(toDoDetailList.get(i).getDatePlanStart() == null && toDoDetailList.get(i).getDatePlanStop() ==null
						&& toDoDetailList.get(i).getDateRemember() ==null){
					
					//przyczep date start i stop i date remember
					
					toDoDetailList.get(i).setDatePlanStart(toDoDetail.get(0).getDatePlanStart());
					// All three dates were absent, so the stored start, stop and remember dates
					// are carried over unchanged.
					toDoDetailList.get(i).setDatePlanStop(toDoDetail.get(0).getDatePlanStop());
					toDoDetailList.get(i).setDateRemember(toDoDetail.get(0).getDateRemember());
					
					
					
				}else{//jesli ktoras nie jest null
					
					// Only the remember date was given, so the stored plan start and stop are
					// kept. Both inner null checks are always true in this branch.
					if( toDoDetailList.get(i).getDateRemember() !=null 
							&& toDoDetailList.get(i).getDatePlanStart() == null 
									&& toDoDetailList.get(i).getDatePlanStop()==null ){
						
						if (toDoDetailList.get(i).getDatePlanStop() == null){
							toDoDetailList.get(i).setDatePlanStop(toDoDetail.get(0).getDatePlanStop());
						}
						
						if (toDoDetailList.get(i).getDatePlanStart() == null){
							toDoDetailList.get(i).setDatePlanStart(toDoDetail.get(0).getDatePlanStart());
						}
						
					}
					
					// Only a new start was given, so the stored duration is kept and truncated to
					// whole minutes. Example: stored 09:00 to 10:30 is 90 minutes, so a new start
					// of 13:00 gives stop 14:30 and remember 13:00 if missing. The stored dates
					// always have values due to the COALESCE in queryStr.
					if (toDoDetailList.get(i).getDatePlanStart() != null && toDoDetailList.get(i).getDatePlanStop()==null){
						
						//Oblicz dłgość zadania, ustaw odpowiedni Data plan stop
						
						long diff = toDoDetail.get(0).getDatePlanStop().getTime() - toDoDetail.get(0).getDatePlanStart().getTime();
						
						int min = (int) (diff/(60*1000));
						
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(toDoDetailList.get(i).getDatePlanStart());
						calendar.add(Calendar.MINUTE, min);
						
						toDoDetailList.get(i).setDatePlanStop(new Date(calendar.getTimeInMillis()));
						
						if (toDoDetailList.get(i).getDateRemember() == null){
							toDoDetailList.get(i).setDateRemember(toDoDetailList.get(i).getDatePlanStart());
						}
						
					}else if (toDoDetailList.get(i).getDatePlanStop() != null && toDoDetailList.get(i).getDatePlanStart() == null){
						// Only a new stop was given, so start is moved back by the stored
						// duration. Example: a stored 60-minute slot with new stop 17:00 gives
						// start 16:00, and remember 16:00 if missing.
						long diff = toDoDetail.get(0).getDatePlanStop().getTime() - toDoDetail.get(0).getDatePlanStart().getTime();
						
						int min = (int) (diff/(60*1000));
						
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(toDoDetailList.get(i).getDatePlanStop());
						calendar.add(Calendar.MINUTE, -min);
						
						toDoDetailList.get(i).setDatePlanStart(new Date(calendar.getTimeInMillis()));
						
						if (toDoDetailList.get(i).getDateRemember() == null){
							toDoDetailList.get(i).setDateRemember(toDoDetailList.get(i).getDatePlanStart());
						}
					}
					
				}
			}
			
			
		}
		
	}
	
	/**
	 * Resolves and checks company and action group for each item and returns the errors found. A
	 * company given without an ID is looked up by short name, with error 5000 when that is missing
	 * and 5001 when it does not match. An insert without a company takes the previous action's
	 * company, or else the first company with status 2. An action group without an ID is found by
	 * name within the company. An insert without a group takes the previous action's group, or
	 * else the first group with status 5 for the company. Finally the group must belong to the
	 * company.
	 */
	private List<ReturnDBIntegrityDomain> verifyActionGroupAndCompany(List<ToDoDetailDomain> toDoDetailList) {

		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		// Declared outside the loop, so once any insert in the batch arrives without a company,
		// looking up action groups by name is refused for every later item too.
		boolean companyDefined = true;
		
		for (int i=0; i<toDoDetailList.size(); i++) {
			
			if( toDoDetailList.get(i).getCompany() != null ) {
				if( toDoDetailList.get(i).getCompany().getCompanyID() == null ) {
					if( toDoDetailList.get(i).getCompany().getShortName() == null ) {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "company", OutputExitCodeToDo.error5000()));
					} else {
						try {
							String query = "SELECT id FROM company WHERE short_name ilike ?";
							Integer companyID = jdbcTemplate.queryForObject(query, new Object[] { toDoDetailList.get(i).getCompany().getShortName() }, Integer.class);
							toDoDetailList.get(i).getCompany().setCompanyID(companyID);
						} catch (DataAccessException e) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "company", OutputExitCodeToDo.error5001( toDoDetailList.get(i).getCompany().getShortName() )));
						}
					}
				}
			} else if( toDoDetailList.get(i).getCompany() == null && toDoDetailList.get(i).getRecordState().equals(DomainBase.RecordState.rsInsert) ) {
				// The company is derived rather than given, so a later group-by-name lookup in
				// this batch returns error 5002.
				companyDefined = false;
				// The company comes from the previous action's client, department and company
				// chain. No row gives error 5004; because of the LEFT JOINs, a missing company
				// comes back as a null ID.
				if( toDoDetailList.get(i).getPreviousActionID() != null ) {
					try {
						String query = "SELECT company.id FROM action LEFT JOIN client ON client.id = action.client_id LEFT JOIN department ON department.id = client.department_id LEFT JOIN company ON company.id = department.company_id WHERE action.id = ?";
						Integer companyID = jdbcTemplate.queryForObject(query, new Object[] { toDoDetailList.get(i).getPreviousActionID() }, Integer.class);
						toDoDetailList.get(i).setCompany(new CompanyDictDomain());
						toDoDetailList.get(i).getCompany().setCompanyID(companyID);
					} catch( DataAccessException e ) {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "company", OutputExitCodeToDo.error5004( toDoDetailList.get(i).getPreviousActionID() ) ));
					}
				} else {
					// With no previous action, the first company with status 2 is used. If there
					// is none, queryForObject throws and the exception propagates instead of
					// adding an error.
					String query = "SELECT id FROM company WHERE status = 2 LIMIT 1";
					Integer companyID = jdbcTemplate.queryForObject(query, Integer.class);
					toDoDetailList.get(i).setCompany(new CompanyDictDomain());
					toDoDetailList.get(i).getCompany().setCompanyID(companyID);
 				}
			}
			
			// A group without an ID needs a name (error 5003). Name lookup is refused when any
			// company in the batch so far was derived (error 5002). Otherwise the group is looked
			// up by name within the company, taking the first row; no match gives error 5005.
			if( toDoDetailList.get(i).getActionGroup() != null && toDoDetailList.get(i).getCompany().getCompanyID() != null ) {
				if( toDoDetailList.get(i).getActionGroup().getActionGroupID() == null ) {
					if( toDoDetailList.get(i).getActionGroup().getName() == null ) {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "actionGroup", OutputExitCodeToDo.error5003()));
					} else {
						if( !companyDefined ) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "actionGroup", OutputExitCodeToDo.error5002() ));
						} else {
							try {
								String query = "SELECT id FROM action_group WHERE name ilike ? " + 
										"AND company_id = ? LIMIT 1";
								Integer actiongroupID = jdbcTemplate.queryForObject(query, new Object[] { toDoDetailList.get(i).getActionGroup().getName(), toDoDetailList.get(i).getCompany().getCompanyID() }, Integer.class);
								toDoDetailList.get(i).getActionGroup().setActionGroupID(actiongroupID);
							} catch (DataAccessException e) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "actionGroup/company", OutputExitCodeToDo.error5005(toDoDetailList.get(i).getActionGroup().getName(), toDoDetailList.get(i).getCompany().getCompanyID())));
							}
						}
					}
				}
			} else if( toDoDetailList.get(i).getActionGroup() == null && toDoDetailList.get(i).getCompany() != null && toDoDetailList.get(i).getRecordState().equals(DomainBase.RecordState.rsInsert) ) {
				// An insert with a company but no group takes the previous action's group, with
				// error 5004 when that action is missing. Without a previous action, it takes the
				// company's first group with status 5; none makes queryForObject throw.
				if( toDoDetailList.get(i).getPreviousActionID() != null ) {
					try {
						String query = "SELECT action_group_id FROM action WHERE id = ?";
						Integer actionGroupID = jdbcTemplate.queryForObject(query, new Object[] { toDoDetailList.get(i).getPreviousActionID() }, Integer.class);
						toDoDetailList.get(i).setActionGroup(new ActionGroupDictDomain());
						toDoDetailList.get(i).getActionGroup().setActionGroupID(actionGroupID);
					} catch( DataAccessException e ) {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "actionGroup", OutputExitCodeToDo.error5004( toDoDetailList.get(i).getPreviousActionID() ) ));
					}
				} else {
					if( toDoDetailList.get(i).getCompany().getCompanyID() != null ) {
						String query = "SELECT id FROM action_group WHERE status = 5 AND company_id = ? LIMIT 1";
						Integer actionGroupID = jdbcTemplate.queryForObject(query, new Object[] { toDoDetailList.get(i).getCompany().getCompanyID() }, Integer.class); 
						toDoDetailList.get(i).setActionGroup(new ActionGroupDictDomain());
						toDoDetailList.get(i).getActionGroup().setActionGroupID(actionGroupID);
					}
				}
			}
			
			// The group must belong to the company, either through action_group.company_id or
			// through an action_group_client link to a client of that company. Example: group 7
			// with company_id 3 passes for company 3 at the first count. Otherwise the second
			// count must be positive, or error 5006 is recorded.
			if( toDoDetailList.get(i).getActionGroup() != null && toDoDetailList.get(i).getCompany().getCompanyID() != null && toDoDetailList.get(i).getActionGroup().getActionGroupID() != null ) {
				String actionGroupCompanyQuery = "SELECT count(*) FROM action_group WHERE company_id = ? AND id = ?";
				Integer count = jdbcTemplate.queryForObject(actionGroupCompanyQuery, new Object[] { toDoDetailList.get(i).getCompany().getCompanyID(), toDoDetailList.get(i).getActionGroup().getActionGroupID() }, Integer.class );
				if( count.intValue() <= 0 ) {
					String actionGroupActionGroupClientQuery = "SELECT count(*) FROM action_group_client INNER JOIN client ON client.id = action_group_client.client_id INNER JOIN department ON department.id = client.department_id INNER JOIN company ON company.id = department.company_id INNER JOIN action_group ON action_group.id = action_group_client.action_group_id WHERE company.id = ? AND action_group.id = ?";
					Integer count2 = jdbcTemplate.queryForObject(actionGroupActionGroupClientQuery, new Object[] { toDoDetailList.get(i).getCompany().getCompanyID(), toDoDetailList.get(i).getActionGroup().getActionGroupID() }, Integer.class);
					if( count2.intValue() <= 0 ) {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain( toDoDetailList.get(i).getOldRecID(), "actionGroup/company", OutputExitCodeToDo.error5006( toDoDetailList.get(i).getActionGroup().getActionGroupID(), toDoDetailList.get(i).getCompany().getCompanyID() ) ) );
					}
				}
			}
		}
		
		return returnDBIntegrityList;
		
	}
	
}
