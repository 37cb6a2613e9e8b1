/*
 * Spring repository that reads, saves and deletes action rows through JdbcTemplate. Reads start
 * from one wide joined SELECT, add the ACL filter, ordering and paging, then fill currencies and
 * child collections (attachments, to-dos, attributes, participants, process) with batch lookups in
 * LoadCurrencyDict and LoadActionDetail. save(List) first assigns record states and new IDs, then
 * runs verifyIntegrity to fill defaults and collect errors, and throws
 * BadRequestIntegrityException before any action row is written if errors were found. Inserts and
 * updates then write the row and sync its children through SaveAndLoadActionDetail. Deletes check
 * ACL and remove dependent workflow, attribute, attachment and product rows around the action row.
 */
package com.zenreno.granum.object.action.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.DomainBase.RecordState;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.domain.ValueDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.OutputExitCodeAction;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTimeCostDetailDomainLocal;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.CostSubTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.action.domain.PreviousToDoLocalDomain;
import com.zenreno.granum.object.actionattach.database.ActionAttachDetailDB;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;
import com.zenreno.granum.object.attribute.database.AttributeBasicDB;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.CurrencyDictDB;
import com.zenreno.granum.object.dict.CurrencyDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDB;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.todo.database.ProcessDB;
import com.zenreno.granum.object.todo.database.ToDoDetailDB;
import com.zenreno.granum.object.todo.domain.ProcesDomainLocal;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ActionDetailDB implements IObjectDataBase<ActionDetailDomain> {

	/**
	 * Maps the sort keys callers may pass to the SQL expressions used in ORDER BY. Only keys
	 * present here are accepted; any other key makes both list readers throw BadRequestException.
	 * The constructor replaces this initial map with a new one and fills it.
	 */
	private HashMap<String, String> orderByField = new HashMap<String, String>();

	@Autowired 
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private FilterAdvService filterAdvService;
	@Autowired
	private ActionAttachDetailDB actionAttachDetailDB;
	@Autowired
	private ToDoDetailDB toDoDetailDB;
	@Autowired
	private AttributeBasicDB attributeBasicDB;
	@Autowired
	private EmployeeDictDB employeeDictDB;
	@Autowired
	private CurrencyDictDB currencyDictDB;
	@Autowired
	private DataBaseUtils    dataBaseUtils;
	@Autowired
	private ProcessDB  toDoWorkflowActionGroupDB;
	@Autowired
	private WorkerDictDB workerDictDB;
	@Autowired
	private  CurrentWorkerService currentWorker;
	@Autowired
	private ACLDomain aclDomain;
	

	/**
	 * Fills orderByField once per bean instance. The map is never changed afterwards, so the set
	 * of accepted sort keys is fixed for the life of the repository.
	 */
	public ActionDetailDB(){
		orderByField = new HashMap<String, String>();
		// Each value must name a column or alias that exists in queryStr's FROM and JOIN clauses,
		// or sorting by that key fails in SQL.
		orderByField.put("actionID",            "action.id");
		orderByField.put("dateIn",              "action.date_in");
		orderByField.put("typeName",            "action_type.name");
		orderByField.put("actionGroupName",     "action_group.name");
		orderByField.put("typeActionTypeMainName", "action_type_main.name");
		// worker2 is the alias under which queryStr joins the author's worker row; renaming that
		// alias in the query breaks this sort key.
		orderByField.put("authorLogin",         "worker2.login");
		
	}

	private String queryStr = 
			"SELECT " +
					" action.id AS actionID, " +
					" action.input as inputType,"+
					" COALESCE(cast(action.description AS varchar(3000)), '') AS DESC, " +					
					" action.score, " +					
					" action.currency_id as currencyID, " +
					" currency.name as currencyName, " +
					" cost_subtype.id as costSubTypeID, " +
					" cost_subtype.name as costSubTypeName, " +
					" cost_subtype.cost_type_id as costTypeID, " +
					" cost_type.name as costTypeName, " +
					" action.cost_action_travel_currency_id as costTravelCurrencyID, " +
					" COALESCE(action.cost_action_accom_currency_id,'1') as costAccomCurrencyID, " +
					" action.time_action_orginal*company.unit_time_action as timeOrginal, " +
					" action.time_action_worker*company.unit_time_action as timeEmployee, " +
					" action.time_action_manager*company.unit_time_action as timeManager, " +
					" action.time_action*company.unit_time_action as timeClient, " +
					" action.cost_action_orginal as costOrginal, " +
					" action.cost_action_worker as costEmployee,  " +
					" action.cost_action_manager as costManager, " +
					" action.cost_action as costClient, " +
					" COALESCE(action.cost_action_desc,'') as costDesc," +
					" action.cost_action_travel as costTravelOrginal, "+
					" action.cost_action_accommodation as costAccomOrginal," +
					" COALESCE(action.cost_action_travel_description, '') as costTravelDesc, " +
					" action.cost_action_allowance as costAllowanceOrginal, " +
					" action.cost_action_allowance_curr_id as costAllowanceCurrency, " +
					" currency2.name as costAllowanceCurrencyName, "+
					" COALESCE(action.cost_action_accommodation_desc, '') as costAccomDesc, " +
					" action.kilometre as kilometreOrginal, " +
					" action.approve_time_cost_action as approveEmployee, " +
					" action.approve_time_cost_action_cli  as approveClient," +
					" action.cost_orginal_invoice_nr, " +
					" COALESCE(date_trunc('second',action.date_in),'1899-12-30') AS dateIn, " +
					" worker2.id as workerID," +
					" worker2.login, "+
					" worker2.name as firstName, "+
					" worker2.last_name as lastName, " + 
					" worker2.status as workerStatus, " +
					" company.id as companyID,	"+				
					" company.company_name as name, " +				
					" company.short_name as companyShortName, " +
					" company.company as isCompany, " +
					" COALESCE(company.nip, '') as nip, " +
					" COALESCE(company.regon, '') as regon, " +
					" client.id as clientID, " +
					" COALESCE(client.name, '') as clientFirstName, " +
					" COALESCE(client.last_name, '') as clientLastName, " +
					" action_type.id as actionTypeID, " +
					" action_type.name as actionTypeName, " +
					" action_type.status as actionTypeStatus, " +
					" action_type.action_type_main_id as actionTypeMainID, " +
					" action_type_main.status as actionTypeMainStatus, " +
					" action_type_main.name as actionTypeMainName, " +
					" action_group.id as actionGroupID, " +
					" action_group.name as actionGroupName, " +
					" action_group.action_group_no, " +
					" action.action_progress_id as actionProgressID,"+
					" action_progress.name as actionProgressName,"+
					" action_progress.status as actionProgressStatus,"+
					" COALESCE(action_group.description, '') as actionGroupDescription, " +
					" COALESCE(cast(case " +
					"   when action_type.status in (1,42) then (select nr from invoice where invoice.id=action.id)" +
					"   when action_type.status in (15,39) then (select nr_offer from offer_group where offer_group.id=action.id) " +  
					"   when action_type.status=2 then (select nr_order from order_group where order_group.id=action.id) " +
					"   when action_type.status in (17,25) then (select nr_order_out from order_out_group where order_out_group.id=action.id) " + 
					"   when action_type.status between 26 and 38 then (select document_nr from store_document where store_document.action_id=action.id) " + 
					"   when action_type.status = 49  then (select aaa.action_no from action aaa where aaa.id=action.id) " + 
					"   when action_type.status = 16  then (select nr_order_question from order_question_group  where order_question_group.id=action.id) " + 
					"   when action_type.status between 51 and 53 then (select nr from invoice where invoice.id=action.id)  " + 
					"   when action_type.status between 55 and 58 then (select nr from invoice where invoice.id=action.id)  " +
					"   when action_type.status in (60,61) then (select nr from invoice where invoice.id=action.id) "+ 
					"  when action_type.status in (1000002,1000003,54,68) then (select nr from cost_document where action_id=action.id) " +
					"  when action_type.status between 65 and 67 then (select CASE WHEN declaration_type ilike 'P' THEN 'Przywóz' ELSE 'Wywóz' END ||' - ' || "+
					"  trim(declaration_kind) || '/' || trim(declaration_nr) || '/' || trim(declaration_ver) || '/'|| " +
					"  trim(declaration_month) || '/' || trim(declaration_year) " +
					"  FROM intrastat_group where intrastat_group.id=action.id) " +
					"   end as varchar(100)), '') as nr " + 
					" FROM action /*FilterAdv*/" +
					" LEFT OUTER JOIN action_progress ON action_progress.id=action.action_progress_id "+
					" LEFT OUTER JOIN worker AS worker2 ON worker2.id = action.author_id " +
					" LEFT OUTER JOIN action_group ON action_group.id = action.action_group_id " +
					" LEFT OUTER JOIN client ON client.id = action.client_id " +
					" LEFT OUTER JOIN department ON department.id = client.department_id " +
					" LEFT OUTER JOIN company ON company.id = department.company_id " +
					" LEFT OUTER JOIN action_type ON action.action_type_ID = action_type.id " +
					" LEFT OUTER JOIN action_type_main ON action_type.action_type_main_ID = action_type_main.id " +
					" LEFT OUTER JOIN cost_subtype ON cost_subtype.id = action.action_type_cost_id " +
					" LEFT OUTER JOIN cost_type ON cost_type.id = cost_subtype.cost_type_id " +
					" LEFT OUTER JOIN currency ON currency.id = action.currency_id " +
					" LEFT OUTER JOIN currency as currency2 ON currency2.id = action.cost_action_allowance_curr_id "+
					" WHERE TRUE ";



	/**
	 * Turns one flat row of queryStr into an ActionDetailDomain with nested progress, author,
	 * type, group, company and time-cost objects. ResultSet.getInt returns 0 for SQL NULL, so IDs
	 * from LEFT JOINs that found nothing arrive as 0, while getString gives null unless the query
	 * wrapped the column in COALESCE.
	 */
	private class ActionDetailRowMapper implements RowMapper<ActionDetailDomain> {
		@SuppressWarnings("deprecation")
		@Override
		public ActionDetailDomain mapRow(final ResultSet rs, final int rowNumber) throws SQLException {
			final ActionDetailDomain actionDetail = new ActionDetailDomain();
			//progress entity
			ProgressDictDomain progress = new ProgressDictDomain();
			// Progress comes from a LEFT JOIN, so an action without progress gets ID 0, a null
			// name and status 0 rather than a null progress object.
			progress.setProgressID(rs.getInt("actionProgressID"));
			progress.setName(rs.getString("actionProgressName"));
			progress.setStatus(rs.getInt("actionProgressStatus"));
			actionDetail.setProgress(progress);
			// JDBC column labels are matched case-insensitively, so "actionid" reads the actionID
			// alias.
			actionDetail.setActionID(rs.getInt("actionid"));
			actionDetail.setInputType(rs.getInt("inputType"));

			// The author is built from the worker2 join on action.author_id; a missing author
			// yields ID 0 and null strings.
			final WorkerDictDomain author = new WorkerDictDomain(rs.getInt("workerID"),
					rs.getString("login"),
					rs.getString("firstName"),
					rs.getString("lastName"),
					rs.getInt("workerStatus"));
			actionDetail.setAuthor(author);

			// dateIn is never null here because the query substitutes a fixed fallback date when
			// action.date_in is NULL.
			actionDetail.setDateIn(rs.getTimestamp("dateIn"));
			// Reads the DESC alias, which the query already turns into an empty string when the
			// description is NULL.
			actionDetail.setDesc(rs.getString("desc"));
			actionDetail.setScore(rs.getInt("score"));		

			// Type and main type come from two chained LEFT JOINs; the status values read here are
			// the ones verifyUpdate later compares to detect a type change.
			final ActionTypeDictDomainLocal type = new ActionTypeDictDomainLocal( rs.getInt("actionTypeID"),
					rs.getString("actionTypeName"),
					rs.getInt("actionTypeStatus"),
					rs.getInt("actionTypeMainID"),
					rs.getString("actionTypeMainName"),
					rs.getInt("actionTypeMainStatus"));
			actionDetail.setType(type);

			final ActionGroupDictDomain actionGroup = new ActionGroupDictDomain (rs.getInt("actionGroupID"),
					rs.getString("actionGroupName"),
					rs.getString("actionGroupDescription"),
					rs.getString("action_group_no"));
			actionDetail.setActionGroup(actionGroup);

			// The company is reached through client, then department, so an action with no client
			// gets company ID 0.
			final CompanyDictDomain companyDict = new CompanyDictDomain (rs.getInt("companyID"),
					rs.getString("name"),
					rs.getString("companyShortName"),
					rs.getInt("isCompany"),
					rs.getString("nip"),
					rs.getString("regon"));
			actionDetail.setCompany(companyDict);

			// Built here and handed to the time-cost constructor below as its cost subtype.
			final CostSubTypeDictDomainLocal costSubType = new CostSubTypeDictDomainLocal (rs.getInt("costSubTypeID"), 
					rs.getString("costSubTypeName"),
					rs.getInt("costTypeID"),
					rs.getString("costTypeName")); 

			// Holds action.currency_id and is passed in the constructor slot marked costCurrency;
			// the travel currency object itself is filled later.
			final CurrencyDictDomain costTravelCurrency = new CurrencyDictDomain(rs.getInt("currencyID"),
					rs.getString("currencyName"));
			final CurrencyDictDomain costAllowance = new CurrencyDictDomain();
			costAllowance.setCurrencyID(rs.getInt("costAllowanceCurrency"));
			costAllowance.setName(rs.getString("costAllowanceCurrencyName"));
			// The invoice number column is not wrapped in COALESCE, so null is turned into an
			// empty string here before it is stored as costBaseDesc.
			String costBaseDesc = "";
			if(rs.getString("cost_orginal_invoice_nr")!=null){
				costBaseDesc = rs.getString("cost_orginal_invoice_nr");
			}
			// Travel and accommodation currency objects are passed as null and only their IDs are
			// set; LoadCurrencyDict replaces them after all rows are mapped, using one batch
			// lookup instead of one per row.
			final ActionTimeCostDetailDomainLocal actionTimeCost = new ActionTimeCostDetailDomainLocal(rs.getDouble("timeOrginal"),
					rs.getDouble("timeEmployee"),
					rs.getString("costDesc"),
					rs.getDouble("timeManager"),
					rs.getDouble("timeClient"),
					rs.getDouble("costOrginal"),
					rs.getDouble("costEmployee"),
					costBaseDesc,
					rs.getDouble("costManager"),
					rs.getDouble("costClient"),
					costSubType,
					//costCurrency
					costTravelCurrency,
					rs.getDouble("costTravelOrginal"),
					rs.getInt("CostTravelCurrencyID"),
					//cost_Travel_Currency
					null,
					rs.getString("costTravelDesc"),
					rs.getDouble("costAccomOrginal"),
					rs.getInt("CostAccomCurrencyID"),
					//cost_Accom Curency
					null,
					rs.getDouble("costAllowanceOrginal"),
					costAllowance,
					rs.getString("CostAccomDesc"),
					rs.getInt("kilometreOrginal"),
					rs.getInt("approveEmployee"),
					rs.getInt("approveClient"));
			// The cost object carries every time, cost, currency and approval value that save
			// later writes back column by column.
			actionDetail.setActionTimeCost(actionTimeCost);
			// Empty string when the action's type status matched no branch of the CASE in
			// queryStr.
			actionDetail.setNr(rs.getString("nr"));

			return actionDetail;
		}
	}
	
	/**
	 * Maps the id and name columns into a CurrencyDictDomain; verifytActionTimeCost uses it for
	 * the system-currency query.
	 */
	private class CurrencyRowMapper implements RowMapper<CurrencyDictDomain>{
		@Override
		public CurrencyDictDomain mapRow(final ResultSet rs, final int rowNumber) throws SQLException {
			final CurrencyDictDomain currency = new CurrencyDictDomain();
			currency.setCurrencyID(rs.getInt("id"));
			currency.setName(rs.getString("name"));

			return currency;
		}
	}

	/**
	 * Resolves travel and accommodation currency objects for already mapped actions with a single
	 * currencyDictDB.getByID call, then matches them by ID in nested loops. The ID list has two
	 * entries per action and may repeat: actions with (travel 1, accom 1) and (travel 2, accom 1)
	 * give [1, 1, 2, 1]. An ID with no matching currency leaves a new object with an empty name on
	 * that action.
	 */
	private void LoadCurrencyDict(final List<ActionDetailDomain> actionDetailList, final List<Integer> listCurrencyID){		
		final List<CurrencyDictDomain> currencyDictList = new ArrayList<CurrencyDictDomain>();
		currencyDictList.addAll(currencyDictDB.getByID(listCurrencyID, "name", "ASC", -1, 0));
		for(int i = 0; i < actionDetailList.size(); i++){			
			CurrencyDictDomain currencyDictTravel = new CurrencyDictDomain();
			CurrencyDictDomain currencyDictAccom = new CurrencyDictDomain();
			// Starting from empty names means an unmatched ID yields a currency whose name is ""
			// rather than null.
			currencyDictTravel.setName("");
			currencyDictAccom.setName("");
			for(int j = 0; j < currencyDictList.size(); j++ ){
				// Compares with equals, so Integer IDs match by value; when the result list holds
				// the same ID more than once the last match wins.
				if(currencyDictList.get(j).getCurrencyID().equals(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrencyID())){
					currencyDictTravel = currencyDictList.get(j);
				}
				if(currencyDictList.get(j).getCurrencyID().equals(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrencyID())){
					currencyDictAccom = currencyDictList.get(j);
				}
			}
			
			// Both currencies are always set, replacing the nulls the row mapper left in place.
			actionDetailList.get(i).getActionTimeCost().setCostTravelCurrency(currencyDictTravel);
			actionDetailList.get(i).getActionTimeCost().setCostAccomCurrency(currencyDictAccom);
		}		
	}

	/**
	 * Attaches child collections to each action in the list. Five batch queries fetch all
	 * attachments, to-dos, attributes, participants and processes for every ID in listRecordID,
	 * then a loop per action scans each batch and keeps the rows whose action ID matches. Cost is
	 * actions times children, but the database is hit only five times regardless of list size.
	 */
	private void LoadActionDetail(final List<ActionDetailDomain> actionDetailList, final List<Integer> listRecordID){
		//LOAD FILES
		final List<ActionAttachDetailDomain> actionAttachDetailList = new ArrayList<ActionAttachDetailDomain>();
		actionAttachDetailList.addAll(actionAttachDetailDB.getByActionID(listRecordID));
		//LOAD NEXT ToDo
		ArrayList<ToDoDetailDomain> toDoDetailList = new ArrayList<ToDoDetailDomain>();
		toDoDetailList.addAll(toDoDetailDB.getByActionID(listRecordID));
		//LOAD ATTRIBUTES
		ArrayList<AttributeBasicDomain> attributeBasicList	= new ArrayList<AttributeBasicDomain>();	
		attributeBasicList.addAll(attributeBasicDB.getByActionID(listRecordID));
		//EMPLOYEE 
		ArrayList<EmployeeDictDomainLocal> employeeDictList = new ArrayList<EmployeeDictDomainLocal>();
		employeeDictList.addAll(employeeDictDB.getByEmployeeDictActionID(listRecordID));
		//proces
		ArrayList<ProcesDomainLocal> procesIDList = new ArrayList<ProcesDomainLocal>();
		// Loaded here but never matched against actions below; the action's process comes from its
		// previous to-dos instead.
		procesIDList.addAll(toDoWorkflowActionGroupDB.getByToDoWorkflowActionGroupActionID(listRecordID));

		for(int i = 0; i < actionDetailList.size(); i++){
			// New lists per action mean every action gets non-null, possibly empty, collections
			// even when no child rows exist.
			ArrayList<ActionAttachDetailDomain> actionAttachDetailList2 = new ArrayList<ActionAttachDetailDomain>();
			ArrayList<ToDoDetailDomain> toDoDetailList2 = new ArrayList<ToDoDetailDomain>();
			ArrayList<ToDoDetailDomain> toDoDetailListPreviousToDo = new ArrayList<ToDoDetailDomain>();
			ArrayList<AttributeBasicDomain> attributeBasicList2	= new ArrayList<AttributeBasicDomain>();
			ArrayList<EmployeeDictDomainLocal> employeeDictList2 = new ArrayList<EmployeeDictDomainLocal>();
			EmployeeDictDomainLocal employeeDictList3 = new EmployeeDictDomainLocal();
			
			//ATTACH INFO
			for(int j = 0; j < actionAttachDetailList.size(); j++){				
				if(actionAttachDetailList.get(j).getActionID().equals(actionDetailList.get(i).getActionID())){
					actionAttachDetailList2.add(actionAttachDetailList.get(j));
				}
			} 
			// Attachments are matched on their action ID.
			actionDetailList.get(i).setAttach(actionAttachDetailList2);
			//NEXT TO DO INFO
			for(int j = 0; j < toDoDetailList.size(); j++){
				// A to-do whose previousActionID is this action was created by it and becomes a
				// next to-do; one whose nextActionID is this action is the to-do this action
				// continued and becomes a previous to-do. One to-do row can land in both lists of
				// different actions.
				if(toDoDetailList.get(j).getPreviousActionID()!=null){
					if(toDoDetailList.get(j).getPreviousActionID().equals(actionDetailList.get(i).getActionID())){
						toDoDetailList2.add((toDoDetailList.get(j)));
					}
				}
				if(toDoDetailList.get(j).getNextActionID()!=null){
					if(toDoDetailList.get(j).getNextActionID().equals(actionDetailList.get(i).getActionID())){
						toDoDetailListPreviousToDo.add((toDoDetailList.get(j)));
					}
				}
			}
			actionDetailList.get(i).setNextToDo(toDoDetailList2);
			actionDetailList.get(i).setPreviousToDo(toDoDetailListPreviousToDo);
			// The process is copied from the first previous to-do; an action with no previous
			// to-do keeps whatever process it already had.
			if(actionDetailList.get(i).getPreviousToDo()!=null){
				if(!actionDetailList.get(i).getPreviousToDo().isEmpty()){
					actionDetailList.get(i).setProcess(actionDetailList.get(i).getPreviousToDo().get(0).getProcess());
				}
			}
			//ATTRIBUTE  INFO		
			for(int j = 0; j < attributeBasicList.size(); j++){
				// Attributes are linked to the action through their masterObjectID.
				if(attributeBasicList.get(j).getMasterObjectID().equals(actionDetailList.get(i).getActionID())){
					attributeBasicList2.add(attributeBasicList.get(j));
				}
			}
			actionDetailList.get(i).setAttribute(attributeBasicList2);
			//EMPLOYEE PRESENCE LIST			
			for(int j = 0; j < employeeDictList.size(); j++){
				// Participants of the action are split by the mainPresence flag: non-main ones go
				// to the other list, the main one becomes the single main participant. With
				// several main rows the last one wins; with none, the action gets an empty
				// EmployeeDictDomainLocal rather than null.
				if(employeeDictList.get(j).getActionID().equals(actionDetailList.get(i).getActionID()) && employeeDictList.get(j).getMainPresence()==false){
					employeeDictList2.add(employeeDictList.get(j));
				}
				if(employeeDictList.get(j).getActionID().equals(actionDetailList.get(i).getActionID()) && (employeeDictList.get(j).getMainPresence()==true)){
					// The company short name is cleared on the main participant before it is
					// attached.
					employeeDictList.get(j).setCompanyShortName(null);
					employeeDictList3 = employeeDictList.get(j);
				}				
			}
			actionDetailList.get(i).setEmployeePresenceOther(employeeDictList2);
			actionDetailList.get(i).setEmployeePresenceMain(employeeDictList3);
			
		}
	}

	/**
	 * Lists actions matching advanced filter parts, with optional sort key, direction and paging.
	 * The query is built from queryStr plus the ACL filter, ORDER BY, LIMIT and finally the filter
	 * join substituted into the FROM clause, then the mapped rows are completed with currencies
	 * and child collections.
	 */
	@Override
	public List<ActionDetailDomain> getByFilterAdv(final List<FilterAdvPart> filterAdvPart,
			final String orderByFieldKey,
			final String  orderByDirect,
			final Integer limit,
			final Integer offset) {
		
		String query = this.queryStr;
		// The shared ACL bean is set to the action domain before asking for its record filter, so
		// the returned SQL fragment applies to action rows.
		aclDomain.SetLoadDefault("action");
		final String SQLStr= aclDomain.FilterRecord();
		// The ACL fragment is appended directly after WHERE TRUE, so it must start with a
		// connector such as AND.
		query = query + SQLStr;

		//ORDER BY
		//========
		if (orderByFieldKey != "" && orderByFieldKey != null) {
			final String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null)
			{
				// The message lists every accepted sort key, taken from getOrderByFieldKey.
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			String orderByD = "";
			// Anything other than "DESC" in any case becomes ASC, so only one of two fixed words
			// ever reaches the SQL.
			if (orderByDirect.equalsIgnoreCase("DESC")) {orderByD = "DESC";} else {orderByD = "ASC";}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		}
		//LIMIT
		if (limit != -1) { query = query + " LIMIT " + limit + " OFFSET " + offset;} 
		//FILTR ADV
		if (filterAdvPart.size() > 0) {
			final String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterAction", filterAdvPart);
			// The filter SQL from filterAdvService for "StandardFilterAction" becomes a subquery
			// joined on action.id, so only actions whose IDs it returns survive. Because the
			// marker sits in the FROM clause, this replacement works even though ORDER BY and
			// LIMIT were appended first.
			query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON action.id = fadv.id ");
		}

		final List<ActionDetailDomain> actionDetailList = this.jdbcTemplate.query(query, new ActionDetailRowMapper());
		// Action IDs and the travel and accommodation currency IDs of every row are collected so
		// the two loaders each run a batch lookup instead of one query per action.
		final List<Integer> listActionID = new ArrayList<Integer>();
		final List<Integer> listCurrencyID = new ArrayList<Integer>();
		for (int i = 0; i < actionDetailList.size(); i++){			
			listActionID.add(actionDetailList.get(i).getActionID());
			listCurrencyID.add(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrencyID());
			listCurrencyID.add(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrencyID());
		}
		// Currencies are resolved first, then child collections; both mutate the same list in
		// place.
		this.LoadCurrencyDict(actionDetailList, listCurrencyID);
		this.LoadActionDetail(actionDetailList, listActionID);

		return actionDetailList;
	}


	/**
	 * Returns true only when an action row with this ID exists, false for null or a missing ID. It
	 * checks existence only and ignores ACL, so a row may pass here and still be filtered out by
	 * the ACL clause of the read that follows.
	 */
	private Boolean verifyParameter(Integer actionID){
		Boolean bool = false;		
		if(actionID!=null){			
			final String queryActionID = "select id as intval from action where id=?";
			List<IntDomain> actionIDList = new ArrayList<IntDomain>();
			// The ID is bound as a parameter; the loop below accepts the first returned row whose
			// value equals the requested ID.
			actionIDList = dataBaseUtils.getIntDomain(queryActionID, new Object[]{actionID});
			if(!actionIDList.isEmpty() ){
				for(int i = 0; i<actionIDList.size(); i++){
					if(actionID.equals(actionIDList.get(i).getIntVal())){
						bool = true;
						return bool;
					}
				}
			}
			return bool;
		}
		return false;

	}
	
	/**
	 * Reads one action by ID, returned as a list of zero or one element. A non-existent ID throws
	 * NotFoundException; an existing ID hidden by the ACL filter gives an empty list instead.
	 */
	@Override
	public List<ActionDetailDomain> getByID(Integer actionID) {
		//walidacja
		Boolean bool = verifyParameter(actionID);
		if(!bool){
			throw new NotFoundException("Nie znaleziono zasobu o action.ID: " + actionID);
		}
		aclDomain.SetLoadDefault("action");
		final String SQLStr= aclDomain.FilterRecord();
		// The ? is bound to actionID in the query call below.
		String query = this.queryStr + SQLStr + " and action.id= ?";
		// DATEIN refers to the dateIn output alias of queryStr.
		query = query + " ORDER BY DATEIN DESC, "+ " action.id ";

		final List<ActionDetailDomain> actionDetailList = jdbcTemplate.query(query, 
				new Object[]{actionID},
				new ActionDetailRowMapper());

		// Same completion as getByFilterAdv: collect action and currency IDs, then load currencies
		// and child collections.
		final List<Integer> listActionID = new ArrayList<Integer>();
		final List<Integer> listCurrencyID = new ArrayList<Integer>();
		for (int i = 0; i < actionDetailList.size(); i++){			
			listActionID.add(actionDetailList.get(i).getActionID());
			listCurrencyID.add(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrencyID());
			listCurrencyID.add(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrencyID());
		}
		this.LoadCurrencyDict(actionDetailList, listCurrencyID);
		this.LoadActionDetail(actionDetailList, listActionID);
		
		return actionDetailList;
	}

	@Override
	public List<ActionDetailDomain> getByID(final List<Integer> actionID, final String orderByFieldKey, final String  orderByDirect, final Integer limit, final Integer offset) {

		final String selectID = dataBaseUtils.ListIntToStringDB(actionID);

		aclDomain.SetLoadDefault("action");
		final String SQLStr= aclDomain.FilterRecord();
		String query = this.queryStr + SQLStr + " and action.id in (" +  selectID + ")";
		// With no sort key the default order is newest dateIn first, then action.id ascending to
		// break ties.
		if (orderByFieldKey == "" || orderByFieldKey == null) { query = query + " ORDER BY DATEIN DESC, " + " action.id "; }

		//ORDER BY
		//========
		if (orderByFieldKey != "" && orderByFieldKey != null) {
			// A non-empty key must be one of orderByField's keys, otherwise BadRequestException
			// lists the accepted ones.
			final String obValue = this.orderByField.get(orderByFieldKey);
			if (obValue == null)
			{
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {orderByD = "DESC";} else {orderByD = "ASC";}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		}
		//LIMIT
		if (limit != -1) { query = query + " LIMIT " + limit + " OFFSET " + offset;} 

		final List<ActionDetailDomain> actionDetailList = jdbcTemplate.query(query, 
				new ActionDetailRowMapper());

		final List<Integer> listActionID = new ArrayList<Integer>();
		final List<Integer> listCurrencyID = new ArrayList<Integer>();
		for (int i = 0; i < actionDetailList.size(); i++){			
			listActionID.add(actionDetailList.get(i).getActionID());
			listCurrencyID.add(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrencyID());
			listCurrencyID.add(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrencyID());
		}
		this.LoadCurrencyDict(actionDetailList, listCurrencyID);
		this.LoadActionDetail(actionDetailList, listActionID);

		return actionDetailList;
	}
	
	
	/**
	 * Synchronises the child records of one action whose ID is already final: removes stored
	 * workflow_action and attribute_action rows the caller no longer lists, prunes participants,
	 * saves the process, next and previous to-dos, attributes, attachments and other participants.
	 * Returns one ReturnDBSaveDomain per deleted or saved child. For inserts save calls it after
	 * the INSERT so children can reference the new row; for updates it runs before the UPDATE.
	 */
	private List<ReturnDBSaveDomain> SaveAndLoadActionDetail(final ActionDetailDomain actionDetail) {
		final List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		final ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
		List<Integer> IDs = new ArrayList<Integer>();
		String listIds = null;
		//NEXT ToDo
		if(actionDetail.getNextToDo()!=null){			
			for(int i=0; i<actionDetail.getNextToDo().size();i++){
				// Each next to-do is linked back to this action before it is saved, and its ID is
				// kept as one the caller wants to retain.
				actionDetail.getNextToDo().get(i).setPreviousActionID(actionDetail.getActionID());
				IDs.add(actionDetail.getNextToDo().get(i).getToDoID());
			}

			//dodanie iD
			listIds = dataBaseUtils.ListIntToStringDB(IDs);
			// When the helper yields null, "-1" keeps the NOT IN clause valid, so every stored
			// workflow_action row of the action whose id is not -1 is selected.
			if(listIds==null){
				listIds = "-1";
			}
			final String sqlTmp = "SELECT id as intval from workflow_action WHERE action_id=" + actionDetail.getActionID() +	" AND id NOT IN( "+ listIds +")";
			final List<IntDomain> deletedIds = dataBaseUtils.getIntDomain(sqlTmp);
			for (int i = 0; i < deletedIds.size(); i++) {
				final ReturnDBSaveDomain workflow = new ReturnDBSaveDomain();
				workflow.recordIDDelete = deletedIds.get(i).getIntVal();
				workflow.object = "ToDoDetail";
				returnDBSaveList.add(workflow);
			}
			listIds = dataBaseUtils.ListIntToStringDB(IDs);

			// Removes stored to-dos created by this action that are not in the submitted
			// next-to-do list.
			jdbcTemplate.execute("DELETE from workflow_action where action_id="+ actionDetail.getActionID() + " AND id NOT IN( "+ listIds +")");
		
		}

		//ATTRIBUTE
		if(actionDetail.getAttribute()!=null){			
			for(int i=0; i<actionDetail.getAttribute().size();i++){
				// Every submitted attribute is pointed at this action so the save further down
				// writes it under the right master object.
				actionDetail.getAttribute().get(i).setMasterObjectID(actionDetail.getActionID());
			}
			for(int i=0; i<actionDetail.getAttribute().size();i++){
				actionDetail.getAttribute().get(i).setMasterObjectID(actionDetail.getActionID());
				IDs.add(actionDetail.getAttribute().get(i).getAttributeID());
			}		
			listIds = dataBaseUtils.ListIntToStringDB(IDs);
			if(listIds==null){
				listIds = "-1";
			}
			// Same pattern as for to-dos: stored attribute_action rows not in the kept IDs are
			// reported as AttributeBasic deletions, then deleted.
			final String sqlTmp = "SELECT id as intval from attribute_action where action_id="+actionDetail.getActionID()+" AND id not IN ( "+ listIds+ ")";
			final List<IntDomain> deletedIds = dataBaseUtils.getIntDomain(sqlTmp);
			for (int i = 0; i < deletedIds.size(); i++) {
				final ReturnDBSaveDomain attributeAction = new ReturnDBSaveDomain();				
				attributeAction.object = "AttributeBasic";
				attributeAction.recordIDDelete = deletedIds.get(i).getIntVal();
				returnDBSaveList.add(attributeAction);
			}
			listIds = dataBaseUtils.ListIntToStringDB(IDs);
			jdbcTemplate.execute("DELETE from attribute_action where action_id="+ actionDetail.getActionID() + " AND id NOT IN( "+listIds +")");
	
		}
		//EmployeePresenceOther
		if(actionDetail.getEmployeePresenceOther()!=null){
			for(int i=0; i<actionDetail.getEmployeePresenceOther().size();i++){
				actionDetail.getEmployeePresenceOther().get(i).setActionID(actionDetail.getActionID());
			}
			// Pruning is skipped for inserts because a new action has no stored participant rows
			// yet.
			if(actionDetail.getRecordState() != DomainBase.RecordState.rsInsert){
				final List<Integer> presenceIds = new ArrayList<Integer>();
				final List<Integer> actionPresenceIds = new ArrayList<Integer>();
				for(int i=0; i<actionDetail.getEmployeePresenceOther().size();i++){
					presenceIds.add(actionDetail.getEmployeePresenceOther().get(i).getClientID());
					actionPresenceIds.add(actionDetail.getEmployeePresenceOther().get(i).getActionPresenceID());
				}
				// A stored row is deleted only when both its client and its own ID are absent from
				// the submitted lists. With submitted clients [5, 7] and presence IDs [11, 12],
				// row (id 13, client 9) is deleted, while row (id 14, client 5) stays because its
				// client is listed.
				jdbcTemplate.update("DELETE FROM action_presence where client_id NOT IN (" + dataBaseUtils.ListIntToStringDB(presenceIds) + ") AND id NOT IN (" + dataBaseUtils.ListIntToStringDB(actionPresenceIds) + ") AND action_id=" + actionDetail.getActionID());
			}
		}
		//PROCES
		if(actionDetail.getProcess()!=null){
			// The process is saved through ProcessDB: saveForComplain when the action type status
			// is 3, save otherwise. A null status counts as not 3.
			boolean isComplain = false;
			final List<ReturnDBSaveDomain> returnDBSaveListWA = new ArrayList<ReturnDBSaveDomain>();
			final ProcesDomainLocal proces = actionDetail.getProcess();
			//rozpoznanie czy zlecenie reklamacji
			final Integer actionTypeStatus = actionDetail.getType().getActionTypeStatus();
			if(actionTypeStatus!=null){
				isComplain = actionTypeStatus.intValue()==3;
			}
			if(isComplain){
				returnDBSaveListWA.addAll(toDoWorkflowActionGroupDB.saveForComplain(proces));
			}
			else{
				returnDBSaveListWA.addAll(toDoWorkflowActionGroupDB.save(proces));
			}
			returnDBSaveList.addAll(returnDBSaveListWA);
		}		
		//ToDo iter
		returnDBSaveList.addAll(toDoDetailDB.save(actionDetail.getNextToDo()));	
		returnDBSaveList.addAll(toDoDetailDB.save(actionDetail.getPreviousToDo()));

		//ATTRIBUTES list
		if (actionDetail.getAttribute() != null) {			
			for(int i = 0; i < actionDetail.getAttribute().size(); i++){				
				// Attributes with a null ID are skipped. A positive ID is saved only if type, name
				// or value was sent, so {id 12, all null} is ignored; a negative ID is always
				// saved as a new attribute; ID 0 is never saved.
				if(actionDetail.getAttribute().get(i).getAttributeID() != null){	
					if(actionDetail.getAttribute().get(i).getAttributeID() > 0 &&
							(actionDetail.getAttribute().get(i).getAttributeTypeID() != null ||
							actionDetail.getAttribute().get(i).getName() != null ||
							actionDetail.getAttribute().get(i).getValue() != null)){
						returnDBSaveList.addAll(attributeBasicDB.saveAttributeAction(actionDetail.getAttribute().get(i)));
					}	
					if(actionDetail.getAttribute().get(i).getAttributeID() < 0){
						returnDBSaveList.addAll(attributeBasicDB.saveAttributeAction(actionDetail.getAttribute().get(i)));
					}	
				}
			}
		}

		//ATTACHEMENT list			
		returnDBSaveList.addAll(actionAttachDetailDB.save(actionDetail.getAttach()));
		//EMPLOYEE
		if(actionDetail.getEmployeePresenceOther()!=null){	
		returnDBSaveList.addAll(employeeDictDB.save(actionDetail.getEmployeePresenceOther()));		
		}
		return returnDBSaveList;
	}

	/**
	 * Single-record save delegates to the list version, so validation, ACL checks and child
	 * syncing are identical.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(ActionDetailDomain actionDetail) {

		List<ActionDetailDomain> actionDetailList = new ArrayList<ActionDetailDomain>();
		actionDetailList.add(actionDetail);
		List<ReturnDBSaveDomain> returnDBSaveList = null;
		returnDBSaveList = save(actionDetailList);

		return returnDBSaveList;
	}

	/**
	 * Throws NotFoundException for a missing ID before delegating to the list delete, which
	 * performs the ACL check.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(final Integer actionID) {
		Boolean bool = verifyParameter(actionID);
		if(!bool){
			throw new NotFoundException("Nie znaleziono zasobu o action.ID: " + actionID);
		}
		final List<Integer> recordID = new ArrayList<Integer>();
		recordID.add(actionID);		
		return deleteByID(recordID);
	}

	/**
	 * Saves a batch in three stages. IDs and record states are settled first, then verifyIntegrity
	 * fills defaults and gathers errors, throwing BadRequestIntegrityException if any were found,
	 * then each action is updated or inserted under an ACL check. The returned list reports
	 * deleted and saved children plus one ActionDetail entry per written action, with its ID
	 * before and after the save.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(final List<ActionDetailDomain> actionDetail) {
		//...............  .        ReturnDBSaveDomain ............... 			
		final List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();				
		List<ValueDomain> valueCompanyList = null;
		ValueDomain valueCompany = null;

		//...............  .        ReturnDBIntegrityDomain ...............		
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();	
		for (int i = 0; i < actionDetail.size(); i++) {					
			//...............  .        generate ActionID ............... 			
			if (actionDetail.get(i).getActionID() > 0 && actionDetail.get(i).getRecordState() == RecordState.rsUnknown) {
				actionDetail.get(i).setRecordState(RecordState.rsUpdate);
			}
			if (actionDetail.get(i).getActionID() < 0 && actionDetail.get(i).getRecordState() == RecordState.rsUnknown) {					
				actionDetail.get(i).setRecordState(RecordState.rsInsert);	
				final NextValIDDomain nextValID = dataBaseUtils.getNextValID("action");
				actionDetail.get(i).setActionID(nextValID.getNextVal());	
			}
		}		

		//...............  .        Integrity ............... 
		returnDBIntegrityList.addAll(verifyIntegrity(actionDetail));	
		if (!returnDBIntegrityList.isEmpty()){
			throw new BadRequestIntegrityException(returnDBIntegrityList);
		}		
		// The unit_time_action of every company in the batch is fetched in one query and used
		// below to convert times back to stored units.
		final List<Integer> listID = new ArrayList<Integer>();
		for (int i = 0; i < actionDetail.size(); i++) {
			listID.add(actionDetail.get(i).getCompany().getCompanyID());
		}
		if (!listID.isEmpty()){
			final String selectID = dataBaseUtils.ListIntToStringDB(listID);
			// value holds the company's time unit and valueID the company ID, matched per action
			// in the loop below.
			final String sqlTemp = "SELECT company.unit_time_action as value,company.id as valueID FROM company where company.id in (" + selectID + ")";
			valueCompanyList = dataBaseUtils.getValueDomain(sqlTemp);				
		}	
		
		for (int i = 0; i < actionDetail.size(); i++) {	

			final ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
			returnDBSave.object = "ActionDetail";
				
			//...............  .        UnitTime ............... 			
			for (int j = 0; j < valueCompanyList.size(); j++) {					
				if (valueCompanyList.get(j).getValueID().equals(actionDetail.get(i).getCompany().getCompanyID())) {
					valueCompany = valueCompanyList.get(j);	

				}
			}

			//...............  .        Update ............... 
			if (actionDetail.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {				
				aclDomain.SetLoadDefault("action");	
				final List<Integer> recordIDList = new ArrayList<Integer>();
				recordIDList.add(actionDetail.get(i).getActionID());
				Boolean aclBoolean= aclDomain.CheckUpdate(recordIDList);	
				if(!aclBoolean) {
					// A denied update stops the whole batch, so earlier actions in the list may
					// already be written.
					throw new ForbiddenException("Nie masz uprawnień do edycji zdarzenia");						
				}
				returnDBSaveList.addAll(SaveAndLoadActionDetail(actionDetail.get(i)));	
			}

			//...............  .        Insert ............... 
			if (actionDetail.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				aclDomain.SetLoadDefault("action");	
				// Insert rights are checked against the action's main type and its action group.
				Boolean aclBoolean= aclDomain.CheckInsert_Action(actionDetail.get(i).getType().getActionTypeMainID(),actionDetail.get(i).getActionGroup().getActionGroupID());	
				if(!aclBoolean) {
					throw new ForbiddenException("Nie masz uprawnień do tworzenia zdarzenia");						
				}
				// The ID before save lets the caller map the temporary ID it sent to the ID
				// assigned above.
				returnDBSave.recordIDBeforeSave = actionDetail.get(i).getOldRecID();
				// The 33 numbered columns pair, by position, with the params and types arrays
				// below; all three must stay the same length and in the same order.
				String insertQuery = "INSERT INTO action " +
						"(  id, " +  //1
						"action_group_id, " + //2
						"author_id, " + //3
						"description, " + //4
						"client_id, " + //5
						"date_in, " + //6
						"action_type_cost_id, " + //7
						"input, " + //8
						"score, " + //9
						"kilometre, " + //10
						"approve_time_cost_action, " + //11 
						"approve_time_cost_action_cli, " + //12
						"cost_action_worker, " + //13 
						"cost_action_manager, " + //14
						"cost_action_desc, " + //15
						"cost_action_travel, " + //16
						"cost_action_accommodation, " + //17
						"cost_action_travel_description, " + //18
						"cost_action_allowance, " +  //19
						"cost_action_allowance_curr_id, " + //20
						"cost_action_accommodation_desc, " + //21
						"action_type_id, " + //22
						"cost_orginal_invoice_nr, " + //23
						"cost_action_travel_currency_id, " + //24
						"cost_action_accom_currency_id, " + //25
						"time_action_orginal, " + //26
						"time_action_worker, " + //27
						"time_action_manager, " + //28
						"date_op," + //29
						"action_progress_id, " + // 30
						"cost_action_orginal, " + // 31
						"currency_id, " + // 32
						"priority_id) " + // 33
						"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ? ,?,?,?,?) ";

				// On insert a missing travel or accommodation currency ID defaults to 1.
				Integer costTravelCurrencyID;
				Integer costAccomCurrencyID;
				if(actionDetail.get(i).getActionTimeCost().getCostTravelCurrencyID()!=null){
					costTravelCurrencyID = actionDetail.get(i).getActionTimeCost().getCostTravelCurrencyID();
				}
				else {
					costTravelCurrencyID =1;							}
				if(actionDetail.get(i).getActionTimeCost().getCostAccomCurrencyID()!=null){
					costAccomCurrencyID = actionDetail.get(i).getActionTimeCost().getCostAccomCurrencyID();	
				}
				else{
					costAccomCurrencyID = 1;
				}
				// Times are divided by the company's unit and rounded, the reverse of the
				// multiplication in queryStr: timeOrginal 45 with unit 15 stores 3, 50 stores
				// Math.round(3.33) = 3. date_op takes the current time. The insert sets neither
				// cost_action nor time_action; the update path writes both.
				final Object[] params = new Object[] { 
						actionDetail.get(i).getActionID(), //1-id
						actionDetail.get(i).getActionGroup().getActionGroupID(), //2-group_id
						actionDetail.get(i).getAuthor().getWorkerID(), //3-author
						actionDetail.get(i).getDesc(), //4-desc
						actionDetail.get(i).getEmployeePresenceMain().getClientID(), //5-clientID
						dataBaseUtils.DateFormatDB(actionDetail.get(i).getDateIn()), //6-dateIn
						actionDetail.get(i).getActionTimeCost().getCostSubType().getCostSubTypeID(), //7-costSubTypeID
						actionDetail.get(i).getInputType(), //8-get inputType
						actionDetail.get(i).getScore(), //9-get score
						actionDetail.get(i).getActionTimeCost().getKilometreOrginal(), //10 - kilometre
						actionDetail.get(i).getActionTimeCost().getApproveEmployee(), //11 - approveEmployee
						actionDetail.get(i).getActionTimeCost().getApproveClient(), //12-approveClient
						actionDetail.get(i).getActionTimeCost().getCostEmployee(), //13-get cost_action_worker
						actionDetail.get(i).getActionTimeCost().getCostManager(), //14-get cost_action_manager
						actionDetail.get(i).getActionTimeCost().getCostDesc(), //15-get cost_action_desc
						actionDetail.get(i).getActionTimeCost().getCostTravelOrginal(), //16-get cost_action_travel
						actionDetail.get(i).getActionTimeCost().getCostAccomOrginal(), //17-get costAccomOrginal
						actionDetail.get(i).getActionTimeCost().getCostTravelBaseDesc() , //18-costTravelDesc
						actionDetail.get(i).getActionTimeCost().getCostAllowanceOrginal(), //19-costAllowanceOrginal
						actionDetail.get(i).getActionTimeCost().getCostAllowanceCurrency().getCurrencyID(), //20-costAllowanceCurrency
						actionDetail.get(i).getActionTimeCost().getCostAccomBaseDesc(), //21-costAccomDesc
						actionDetail.get(i).getType().getActionTypeID(), //22-actionTypeID
						actionDetail.get(i).getActionTimeCost().getCostBaseDesc(), // 23- costOrginalInvoiceNr
						costTravelCurrencyID, //24-costTrvCurrencyID
						costAccomCurrencyID, //25-costAccomCurrencyID
						Math.round(actionDetail.get(i).getActionTimeCost().getTimeOrginal()/valueCompany.getValue()), //26-orginalTime
						Math.round(actionDetail.get(i).getActionTimeCost().getTimeEmployee()/valueCompany.getValue()), //27-EmployeeTime
						Math.round(actionDetail.get(i).getActionTimeCost().getTimeManager()/ valueCompany.getValue()), //28-get timeManager
						new Date(), //29-opDate
						actionDetail.get(i).getProgress().getProgressID(), //30 progress		
						actionDetail.get(i).getActionTimeCost().getCostOrginal(), //31-costOrginal
						actionDetail.get(i).getActionTimeCost().getCostCurrency().getCurrencyID(), //32-costCurrency	
						actionDetail.get(i).getPriority().getPriorityID() //33-priority
				}; 
				// JDBC types in column order. The kilometre, time and cost positions use DOUBLE so
				// rounded longs and decimal amounts are bound as numbers.
				int[] types = new int[] 
						{ Types.INTEGER,
						Types.INTEGER,
						Types.INTEGER,
						Types.VARCHAR,
						Types.INTEGER,
						Types.TIMESTAMP,
						Types.INTEGER,
						Types.INTEGER, 
						Types.INTEGER,
						Types.DOUBLE,
						Types.INTEGER,
						Types.INTEGER,
						Types.INTEGER,
						Types.DOUBLE,
						Types.VARCHAR,
						Types.INTEGER,
						Types.DOUBLE,
						Types.VARCHAR,
						Types.DOUBLE,
						Types.INTEGER,
						Types.VARCHAR,
						Types.INTEGER,
						Types.VARCHAR, // CostOrginal InvoiceNr
						Types.INTEGER,
						Types.INTEGER,
						Types.DOUBLE,
						Types.DOUBLE,
						Types.DOUBLE,
						Types.TIMESTAMP, // date_op
						Types.INTEGER,
						Types.DOUBLE,//CostOrginal
						Types.INTEGER,
						Types.INTEGER //PRIORITY
				};
				// The row is inserted before SaveAndLoadActionDetail, so children can refer to it;
				// the action's own result entry is appended after its children's entries.
				this.jdbcTemplate.update(insertQuery, params, types);
				returnDBSave.recordIDAfterSave = actionDetail.get(i).getActionID();	
				returnDBSaveList.addAll(SaveAndLoadActionDetail(actionDetail.get(i)));
				returnDBSaveList.add(returnDBSave);
			}

			//...............  .        Update ............... 
			else if (actionDetail.get(i).getRecordState() == DomainBase.RecordState.rsUpdate){				
				// On every update description_rv is set to null before the row is rewritten.
				String updateDescription = "UPDATE action set description_rv = null where id = "+ actionDetail.get(i).getActionID();
				this.jdbcTemplate.update(updateDescription);
				returnDBSave.recordIDBeforeSave = actionDetail.get(i).getOldRecID();				

				// Rewrites 33 columns of the action; the 34th parameter is the ID in the WHERE
				// clause.
				String updateQuery = "UPDATE action set " +
						"action_group_id = ? ," + //1
						"author_id= ? , " + //2
						"description = ?, " + //3
						"client_id = ?," + //4
						"date_in = ?, " + //5
						"action_type_cost_id = ? , " + //6
						"input= ? , " + //7
						"score= ? , " + //8 
						"kilometre = ?, " + //9
						"approve_time_cost_action = ? , " + //10
						" approve_time_cost_action_cli = ?, " + //11
						"cost_action_worker = ?, " + //12
						"cost_action_manager = ? ," + //13 
						"cost_action = ?, " + //14
						"cost_action_desc =?,  " + //15
						"cost_action_travel = ?," + //16
						"cost_action_accommodation = ?," + //17
						"cost_action_travel_description= ?, " + //18
						"cost_action_allowance = ?, " +  //19 
						"cost_action_allowance_curr_id = ?, " + 	 //20 
						"cost_action_accommodation_desc = ? ," + //21
						"action_type_id = ?, " + //22
						"cost_orginal_invoice_nr = ?, " + //23
						"cost_action_travel_currency_id =?, " + // 24
						"cost_action_accom_currency_id = ?, " + // 25
						"time_action_orginal= ?, " + // 26
						"time_action_worker =?, " + // 27
						"time_action_manager =?, " + // 28
						"cost_action_orginal = ?, " + // 29
						"currency_id = ?, " + //30
						" time_action  =?, " + //31 
						"action_progress_id =?, " + //32
						"priority_id = ? " + //33
						"where action.id= ?";
				// Unlike insert, a missing accommodation currency ID is written as NULL rather
				// than 1; the travel currency still falls back to 1.
				Integer costTravelCurrencyID;
				Integer costAccomCurrencyID;
				if(actionDetail.get(i).getActionTimeCost().getCostTravelCurrencyID()!=null){
					costTravelCurrencyID = actionDetail.get(i).getActionTimeCost().getCostTravelCurrencyID();
				}
				else {						
					costTravelCurrencyID =1;							}

				if(actionDetail.get(i).getActionTimeCost().getCostAccomCurrencyID()!=null){
					costAccomCurrencyID = actionDetail.get(i).getActionTimeCost().getCostAccomCurrencyID();	
				}
				else{
					costAccomCurrencyID = null;
				}
				// Parameter order must match the SET list; the client time is converted back to
				// stored units with the same divide-and-round as the other times.
				final Object[] params = new Object[] {   		
						actionDetail.get(i).getActionGroup().getActionGroupID(), //1-group_id
						actionDetail.get(i).getAuthor().getWorkerID(), //2-author
						actionDetail.get(i).getDesc(), //3-desc
						actionDetail.get(i).getEmployeePresenceMain().getClientID(), //4-clientID
						dataBaseUtils.DateFormatDB(actionDetail.get(i).getDateIn()), //5-from dateIn
						actionDetail.get(i).getActionTimeCost().getCostSubType().getCostSubTypeID(), //6-costSubTypeID
						actionDetail.get(i).getInputType(), //7-get inputType
						actionDetail.get(i).getScore(), //8-get score
						actionDetail.get(i).getActionTimeCost().getKilometreOrginal(), //9-kilometre
						actionDetail.get(i).getActionTimeCost().getApproveEmployee(), //10-approveEmployee
						actionDetail.get(i).getActionTimeCost().getApproveClient(), //11-approveClient
						actionDetail.get(i).getActionTimeCost().getCostEmployee(), //12-get cost_action_worker
						actionDetail.get(i).getActionTimeCost().getCostManager(), //13-get cost_action_manager
						actionDetail.get(i).getActionTimeCost().getCostClient(), //14-get costClient
						actionDetail.get(i).getActionTimeCost().getCostDesc(), //15-get cost_action_desc
						actionDetail.get(i).getActionTimeCost().getCostTravelOrginal(), //16-get cost_action_travel						
						actionDetail.get(i).getActionTimeCost().getCostAccomOrginal(), //17-get costAccomOrginal
						actionDetail.get(i).getActionTimeCost().getCostTravelBaseDesc() , //18-costTravelDesc
						actionDetail.get(i).getActionTimeCost().getCostAllowanceOrginal(), //19-costAllowanceOrginal	
						actionDetail.get(i).getActionTimeCost().getCostAllowanceCurrency().getCurrencyID(), //20-costAllowanceCurrency		
						actionDetail.get(i).getActionTimeCost().getCostAccomBaseDesc(),	//21-costAccomDesc										
						actionDetail.get(i).getType().getActionTypeID(), //22-actionTypeID
						actionDetail.get(i).getActionTimeCost().getCostBaseDesc(), // 23-costOrginalInvoiceNr
						costTravelCurrencyID, //24-costTrvCurrencyID
						costAccomCurrencyID, //25-costAccomCurrencyID
						Math.round(actionDetail.get(i).getActionTimeCost().getTimeOrginal()/valueCompany.getValue()), //26-orginalTime
						Math.round(actionDetail.get(i).getActionTimeCost().getTimeEmployee()/valueCompany.getValue()), //27-EmployeeTime
						Math.round(actionDetail.get(i).getActionTimeCost().getTimeManager()/ valueCompany.getValue()), //28-get timeManager
						(actionDetail.get(i).getActionTimeCost().getCostOrginal()), //29-costOrginal				
						actionDetail.get(i).getActionTimeCost().getCostCurrency().getCurrencyID(), // 30-costCurrency	
						Math.round(actionDetail.get(i).getActionTimeCost().getTimeClient()/ valueCompany.getValue()), //31-get timeClient		
						actionDetail.get(i).getProgress().getProgressID(), //32-progress
						actionDetail.get(i).getPriority().getPriorityID(), //33-priority
						actionDetail.get(i).getActionID()	//34-Where       		
				};

				// 34 types: 33 for the SET columns and a final INTEGER for the action ID in WHERE.
				final int[] types = new int[] {
						Types.INTEGER,
						Types.INTEGER,
						Types.VARCHAR,
						Types.INTEGER,
						Types.TIMESTAMP,
						Types.INTEGER,
						Types.INTEGER,
						Types.INTEGER,
						Types.DOUBLE,
						Types.INTEGER,
						Types.INTEGER,
						Types.INTEGER,
						Types.DOUBLE,
						Types.DOUBLE,
						Types.VARCHAR,
						Types.INTEGER,
						Types.DOUBLE,
						Types.VARCHAR,
						Types.DOUBLE,
						Types.INTEGER,
						Types.VARCHAR,
						Types.INTEGER,
						Types.VARCHAR,
						Types.INTEGER,
						Types.INTEGER,
						Types.DOUBLE,
						Types.DOUBLE,
						Types.DOUBLE,
						Types.DOUBLE,
						Types.INTEGER,
						Types.DOUBLE,
						Types.INTEGER,
						Types.INTEGER,//priorytet
						Types.INTEGER
				};
				// Updates every column regardless of which fields the caller sent; verifyUpdate
				// has already filled missing values from the stored record, so unsent fields keep
				// their stored values.
				this.jdbcTemplate.update(updateQuery, params, types);	
				returnDBSave.recordIDAfterSave = actionDetail.get(i).getActionID();				
				returnDBSaveList.add(returnDBSave);				
			}
		}
		return returnDBSaveList;
	}

	/**
	 * Deletes a batch of actions and their dependents after one ACL check over all IDs. Steps run
	 * in an order where each subquery still finds the rows it reads: to-dos spawned by the
	 * actions, reopening to-dos they continued, attributes, attachments, forms, product history,
	 * product groups, action rows, workflow groups, then remaining workflow rows. Returns one
	 * entry per removed to-do, attribute and action.
	 */
	@Override
	public List<ReturnDBSaveDomain> deleteByID(final List<Integer> recordID) {
		final List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();
		String deleteID = "";
		aclDomain.SetLoadDefault("action");
		Boolean aclBoolean= aclDomain.CheckDelete(recordID);
		if(!aclBoolean) {
			throw new ForbiddenException("Nie masz uprawnień do usuwania zdarzenia");						
		}
		// Builds "1,2,3" from [1, 2, 3] for the IN clauses below.
		for (int i = 0; i < recordID.size(); i++) {
			if (i > 0) {
				deleteID = deleteID + ",";
			}
			deleteID = deleteID + String.valueOf(recordID.get(i));
		}
		String query = "SELECT id as intval from workflow_action WHERE action_id in( " + deleteID + ") AND next_step_type<>1";
		List<IntDomain> listDeleted = dataBaseUtils.getIntDomain(query );
		List<Integer> todoIDs = new ArrayList<Integer>();
		for (int i = 0; i < listDeleted.size(); i++) {
			final ReturnDBSaveDomain deleteToDo = new ReturnDBSaveDomain();
			deleteToDo.recordIDDelete = listDeleted.get(i).getIntVal();
			deleteToDo.object = "ToDoDetail";
			returnDBDelete.add(deleteToDo);
			todoIDs.add(listDeleted.get(i).getIntVal());
		}
		//SEK WATKU KOŃCZĄCY
		//Szukam wszystkie workflow_action, dla których ToDo jest next_step_type<>1, a następnie wątki, w których one wystąpiły
		String todoIDsList = dataBaseUtils.ListIntToStringDB(todoIDs);
		// Finds actions that continued one of those to-dos; they would otherwise lose the to-do
		// that started their thread.
		query = "SELECT action_next_id as intval from workflow_action where id IN (" + todoIDsList + ") " +
				"AND action_next_id IS NOT NULL";
		List<IntDomain> actionIDs = dataBaseUtils.getIntDomain(query);

		// dla zdarzeń kontynuujących usuwane ToDo tworzony jest nowy korzeń wątku
		for(int i = 0; i < actionIDs.size(); i++) {
			int actionID = actionIDs.get(i).getIntVal();
			ToDoDetailDomain newRoot = toDoDetailDB.createToDoRoot(actionID);
			newRoot.getProcess().setRecordState(DomainBase.RecordState.rsInsert);
			toDoWorkflowActionGroupDB.save(newRoot.getProcess());
			toDoDetailDB.save(newRoot);
		}

		//SEK WATKU KOŃCZĄCY
		query = "DELETE FROM workflow_action WHERE action_id in( " + deleteID + ") AND next_step_type<>1";
		this.jdbcTemplate.update(query);
		// To-dos that the deleted actions had continued are reopened: the link to the next action
		// and the real execution date are cleared, and the status becomes the action_status row
		// whose status is 2.
		query = "UPDATE workflow_action SET action_next_id =null, date_exec_real=null, action_status_id=(SELECT id FROM action_status WHERE status=2) WHERE action_next_id in ("+deleteID+") AND next_step_type<>1";
		this.jdbcTemplate.update(query);

		// Attribute rows are listed for the result before they are deleted.
		query = "SELECT id  as intval FROM attribute_action WHERE action_id in (" + deleteID + ")";
		listDeleted = dataBaseUtils.getIntDomain(query );
		for (int i = 0; i < listDeleted.size(); i++) {
			final ReturnDBSaveDomain deleteAttribute = new ReturnDBSaveDomain();
			deleteAttribute.recordIDDelete = listDeleted.get(i).getIntVal();
			deleteAttribute.object = "AttributeBasic";
			returnDBDelete.add(deleteAttribute);
		}
		query = "DELETE FROM attribute_action WHERE action_id in (" + deleteID + ")";	
		this.jdbcTemplate.update(query);		
		query = "DELETE FROM attach WHERE action_id in (" + deleteID + ")";
		this.jdbcTemplate.update(query);
		query = "DELETE FROM action_forms WHERE action_id in (" + deleteID + ")";
		this.jdbcTemplate.update(query);
		// Product history is removed before product_instance_group because its subquery reads
		// those groups; in the opposite order it would find no groups and leave the history rows
		// in place.
		query = "DELETE from product_instance_history where product_instance_group_id in (Select id from product_instance_group where (action_id in("+ deleteID +")) or (dependence_id in(" + deleteID + "))) ";
		jdbcTemplate.update(query);				
		query = "DELETE from product_instance_group where (action_id in ( "+ deleteID + ")) or (dependence_id in ( " + deleteID + "))";
		jdbcTemplate.update(query);
		// One ActionDetail deletion entry per requested ID, whether or not a row existed.
		for (int i = 0; i < recordID.size(); i++) {
			final ReturnDBSaveDomain deleteAction = new ReturnDBSaveDomain();
			deleteAction.recordIDDelete = recordID.get(i);
			deleteAction.object = "ActionDetail";
			returnDBDelete.add(deleteAction);
		}
		this.jdbcTemplate.update(query);			
		// The action rows themselves are removed after their attributes, attachments, forms and
		// product data.
		query = "delete from action where id in(" + deleteID + ")";
		this.jdbcTemplate.update(query);

		// Workflow groups are located through workflow_action rows that reference the deleted
		// actions either way, so this must run before the next statement deletes those rows.
		query = "DELETE FROM workflow_action_group where id in (select workflow_action_group_id from workflow_action where action_id in ( "
				+ deleteID +  ") or action_next_id in(" + deleteID + ") group by workflow_action_group_id ) ";
		this.jdbcTemplate.update(query);

		// Clears every remaining workflow_action row that still points at a deleted action as its
		// source or its next action.
		query = "DELETE FROM workflow_action WHERE action_id in (" + deleteID + ") or action_next_id in (" + deleteID + ")";	
		this.jdbcTemplate.update(query);		
		return returnDBDelete;	
	}

	/**
	 * Returns a new list of the accepted sort keys in HashMap order, which is unspecified; callers
	 * may change it without affecting orderByField.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(orderByField.keySet());
	}

//-------------------------------------- verifyIntegrity --------------------------------
	private void verifyPreviousToDo(final List<ActionDetailDomain> actionDetailList){
		for(int i=0;i<actionDetailList.size();i++){
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
				if(actionDetailList.get(i).getPreviousToDo()==null){
					final ArrayList<ToDoDetailDomain> toDoDetailList = new ArrayList<ToDoDetailDomain>();
					toDoDetailList.add(toDoDetailDB.createToDoRoot(actionDetailList.get(i).getActionID(),actionDetailList.get(i).getCompany(),actionDetailList.get(i).getActionGroup()));
					actionDetailList.get(i).setPreviousToDo(toDoDetailList);
				}
				else if(actionDetailList.get(i).getPreviousToDo().isEmpty()){
					actionDetailList.get(i).getPreviousToDo().add(toDoDetailDB.createToDoRoot(actionDetailList.get(i).getActionID(),actionDetailList.get(i).getCompany(),actionDetailList.get(i).getActionGroup()));
				}
				else{
					Boolean flag=false;
					for(int j = 0; j < actionDetailList.get(i).getPreviousToDo().size();j++){
						// Each given to-do is reloaded from the database to read its stored
						// process and next step type.
						final ToDoDetailDomain r = toDoDetailDB.getByID(actionDetailList.get(i).getPreviousToDo().get(j).getToDoID()).get(0);
						if(r.getProcess()!=null){
							flag=true;
						}
						else if(r.getNextStepType().equals(1)){
							flag=true;
						}
					}
					ToDoDetailDomain r = new ToDoDetailDomain();
					if(!flag){
						// The root is built only when no given to-do already belongs to a thread.
						r = toDoDetailDB.createToDoRoot(actionDetailList.get(i).getActionID(),actionDetailList.get(i).getCompany(),actionDetailList.get(i).getActionGroup());	
					}					
					final ArrayList<ToDoDetailDomain> prevToDo = new ArrayList<ToDoDetailDomain>();
					for(int j = 0; j < actionDetailList.get(i).getPreviousToDo().size();j++){
						if(!flag){
							ToDoDetailDomain temp =new ToDoDetailDomain();
							temp.setProcess(r.getProcess());
							temp.setToDoID(actionDetailList.get(i).getPreviousToDo().get(j).getToDoID());
							// Saves a minimal to-do holding only the ID and the root's process,
							// which moves the existing to-do into the new thread before it is
							// continued.
							toDoDetailDB.save(temp);
						}
						// continueToDo links the existing to-do to this action, and its result
						// replaces the caller's entry in the list.
						prevToDo.add(toDoDetailDB.continueToDo(actionDetailList.get(i).getPreviousToDo().get(j).getToDoID(),actionDetailList.get(i).getActionID()));
					}
					if(!flag){
						prevToDo.add(r);
					}
					actionDetailList.get(i).setPreviousToDo(prevToDo);
				}
				if(actionDetailList.get(i).getProcess()==null){
					// Takes the process of the last list entry, which is the new root whenever one
					// was appended.
					actionDetailList.get(i).setProcess(actionDetailList.get(i).getPreviousToDo().get(actionDetailList.get(i).getPreviousToDo().size()-1).getProcess());
				}
			}
		}
	}

	/**
	 * Inserted actions that still have no process get a new one with ID -1, opened now and with no
	 * close date; verifyNextToDo and SaveAndLoadActionDetail then pass it on.
	 */
	private void verifyProcess(final List<ActionDetailDomain> actionDetailList){
		for(int i = 0; i < actionDetailList.size();i++){
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && actionDetailList.get(i).getProcess() == null){
				final ProcesDomainLocal proces = new ProcesDomainLocal();
				proces.setProcessID(-1);
				proces.setDateOpen(new Date());
				proces.setDateClose(null);
				actionDetailList.get(i).setProcess(proces);

			}
		}
	}

	/**
	 * Every inserted action gets the logged-in worker as author, replacing any author the caller
	 * sent. Updates keep the author set elsewhere (verifyUpdate may copy it from the stored
	 * record).
	 */
	private void verifyAuthor(final List<ActionDetailDomain> actionDetailList){
		for(int i = 0; i < actionDetailList.size();i++){
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){	
				final WorkerDictDomain author = new WorkerDictDomain();				
				author.setWorkerID(currentWorker.getWorkerID());
				author.setLogin(currentWorker.getLogin());
				author.setFirstName(currentWorker.getFirstName());
				author.setLastName(currentWorker.getLastName());
				actionDetailList.get(i).setAuthor(author);
			}
		}
	}

	/**
	 * Fills and normalises the time-cost part of each action. Inserts with no time-cost object get
	 * an all-zero one in the system currency with subtype 1; inserts with one get the derived
	 * times and costs, currency IDs resolved from names, and defaults for every missing field.
	 * Updates only get the derived times and costs, since verifyUpdate has already filled their
	 * gaps. Currency-name lookups that fail add integrity errors instead of throwing.
	 */
	private List<ReturnDBIntegrityDomain> verifytActionTimeCost(final List<ActionDetailDomain> actionDetailList){
		//wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		// Loaded lazily and kept for the rest of the call, so the system-currency query runs at
		// most once per batch.
		List<CurrencyDictDomain> systemCurrency = null;	

		for(int i = 0; i < actionDetailList.size();i++){
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){	
				if(actionDetailList.get(i).getActionTimeCost() == null){			
					if(systemCurrency==null){
						// The system currency is the currency whose name matches,
						// case-insensitively, the currency setting of the lowest-ID meta_setting
						// row.
						final String query = "SELECT currency.id, currency.name FROM currency,meta_setting " +
								"WHERE meta_setting.currency ilike currency.name " +
								"AND meta_setting.id IN(SELECT id FROM meta_setting ORDER BY id limit 1 )";

						systemCurrency=jdbcTemplate.query(query, new CurrencyRowMapper());
					}			

					final CostSubTypeDictDomainLocal costSubType = new CostSubTypeDictDomainLocal();
					final CurrencyDictDomain costTravelCurrency = new CurrencyDictDomain();
					costTravelCurrency.setCurrencyID(systemCurrency.get(0).getCurrencyID());
					costTravelCurrency.setName(systemCurrency.get(0).getName());
					final CurrencyDictDomain CostCurrency = new CurrencyDictDomain(costTravelCurrency);
					final CurrencyDictDomain CostAccomCurrency = new CurrencyDictDomain(costTravelCurrency); 
					// The default cost subtype and type are both ID 1 named "Inne".
					costSubType.setCostSubTypeID(1);
					costSubType.setCostSubTypeName("Inne");
					costSubType.setCostTypeID(1);
					costSubType.setCostTypeName("Inne");


					// Every amount, time, kilometre and approval is zero, every description empty,
					// and all currencies point at the system currency.
					final ActionTimeCostDetailDomainLocal actionTimeCostDetail = new ActionTimeCostDetailDomainLocal(0d, //timeOrginal,
							0d, //timeEmployee
							"", //costDesc,
							0d, //timeManager,
							0d, //timeClient,
							0d, //costOrginal,
							0d, //costEmployee,
							"", //costBaseDesc,
							0d, //costManager,
							0d, //costClient,
							costSubType, //costSubType,				 	    		 	    		 	    		 	
							CostCurrency, //costCurrency,
							0d, //costTravelOrginal,
							systemCurrency.get(0).getCurrencyID(), //costTravelCurrencyID,
							costTravelCurrency, // costTravelCurrency				
							"", // costTravelDesc,
							0d, //costAccomOrginal,
							systemCurrency.get(0).getCurrencyID(), //costAccomCurrencyID,						
							CostAccomCurrency, // costAccomCurrency,
							0d, // costAllowanceOrginal,
							systemCurrency.get(0), // costAllowanceCurrency,
							"", // costAccomBaseDesc,
							0, //kilometreOrginal,
							0, //approveEmployee,
							0); //approveClient
					actionDetailList.get(i).setActionTimeCost(actionTimeCostDetail);	
				}

				else if(actionDetailList.get(i).getActionTimeCost() != null){		

					if(systemCurrency == null){
						final String query = "SELECT currency.id, currency.name FROM currency,meta_setting " +
								"WHERE meta_setting.currency ilike currency.name " +
								"AND meta_setting.id IN(SELECT id FROM meta_setting ORDER BY id limit 1 )";

						systemCurrency = jdbcTemplate.query(query, new CurrencyRowMapper());
					}

					//ZNALEŹĆ ODPOWIEDZNIE Multipler
					//...............  .		 multipler ...............
					String sqlTmp =	"SELECT unit_time_action from company WHERE TRUE ";
					Object[] multiplerParams = new Object[0];
					if(actionDetailList.get(i).getCompany()!=null){
						if(actionDetailList.get(i).getCompany().getCompanyID() !=null &&
								!actionDetailList.get(i).getCompany().getCompanyID().equals(0)){
							sqlTmp += " AND company.id=" + actionDetailList.get(i).getCompany().getCompanyID();
						}
					}
					if(actionDetailList.get(i).getCompany()!=null){
						if(actionDetailList.get(i).getCompany().getShortName() !=null){
							sqlTmp += " AND short_name ilike ?";
							multiplerParams = new Object[]{actionDetailList.get(i).getCompany().getShortName()};
						}

					}

					sqlTmp += " order by unit_time_action limit 1 ";
					final Double multipler = jdbcTemplate.queryForObject(sqlTmp, Double.class, multiplerParams);
					// timeOrginal feeds the other three times: 2.5 sets employee, manager and
					// client time to 2.5; a null sets all four to 0.
					if(actionDetailList.get(i).getActionTimeCost().getTimeOrginal() != null){
						actionDetailList.get(i).getActionTimeCost().setTimeOrginal(actionDetailList.get(i).getActionTimeCost().getTimeOrginal());
						actionDetailList.get(i).getActionTimeCost().setTimeEmployee(actionDetailList.get(i).getActionTimeCost().getTimeOrginal());
						actionDetailList.get(i).getActionTimeCost().setTimeManager(actionDetailList.get(i).getActionTimeCost().getTimeOrginal());
						actionDetailList.get(i).getActionTimeCost().setTimeClient(actionDetailList.get(i).getActionTimeCost().getTimeOrginal());
					}
					else{
						actionDetailList.get(i).getActionTimeCost().setTimeOrginal(0d);
						actionDetailList.get(i).getActionTimeCost().setTimeEmployee(0d);
						actionDetailList.get(i).getActionTimeCost().setTimeManager(0d);
						actionDetailList.get(i).getActionTimeCost().setTimeClient(0d);
					}
					// costOrginal feeds the employee, manager and client costs: 100 sets all three
					// to 100; a null sets all four to 0.
					if(actionDetailList.get(i).getActionTimeCost().getCostOrginal() != null){
						actionDetailList.get(i).getActionTimeCost().setCostEmployee(actionDetailList.get(i).getActionTimeCost().getCostOrginal());
						actionDetailList.get(i).getActionTimeCost().setCostManager(actionDetailList.get(i).getActionTimeCost().getCostOrginal());
						actionDetailList.get(i).getActionTimeCost().setCostClient(actionDetailList.get(i).getActionTimeCost().getCostOrginal());
					}
					else{
						actionDetailList.get(i).getActionTimeCost().setCostOrginal(0d);
						actionDetailList.get(i).getActionTimeCost().setCostEmployee(0d);
						actionDetailList.get(i).getActionTimeCost().setCostManager(0d);
						actionDetailList.get(i).getActionTimeCost().setCostClient(0d);
					}

					// A missing cost subtype becomes subtype and type 1, both named "Inne", as in
					// the all-default case above.
					if(actionDetailList.get(i).getActionTimeCost().getCostSubType() == null){
						final CostSubTypeDictDomainLocal costSubType = new CostSubTypeDictDomainLocal();
						costSubType.setCostSubTypeID(1);
						costSubType.setCostSubTypeName("Inne");
						costSubType.setCostTypeID(1);
						costSubType.setCostTypeName("Inne");
						actionDetailList.get(i).getActionTimeCost().setCostSubType(costSubType);
					}

					final CurrencyDictDomain costTravelCurrency = new CurrencyDictDomain();
					costTravelCurrency.setCurrencyID(systemCurrency.get(0).getCurrencyID());
					costTravelCurrency.setName(systemCurrency.get(0).getName());
					final CurrencyDictDomain CostCurrency = new CurrencyDictDomain(costTravelCurrency);
					final CurrencyDictDomain CostAccomCurrency = new CurrencyDictDomain(costTravelCurrency);
					
					//POBRANIE ID WALUTY
					//...................... .       costTravelCurrencyID ....................
					if(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency() != null){								
						if( (actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency().getCurrencyID() == null)||
								(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency().getCurrencyID() != null &&
								actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency().getCurrencyID().equals(0))){ 
							if(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency().getName() != null){

								final String query = "SELECT id from currency WHERE name ilike ?";

								try{
									actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency().setCurrencyID(jdbcTemplate.queryForObject(query, Integer.class,
											actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency().getName()));
								} 
								catch (final DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
											"actionTimeCost.costTravelCurrency.name",									
											"Niepoprawna nazwa waluty", ""));
								}
							}							
						}								
					}
					else if(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency() == null){
						actionDetailList.get(i).getActionTimeCost().setCostTravelCurrency(costTravelCurrency);
					}


					//...................... .       costCurrencyID ....................
					if(actionDetailList.get(i).getActionTimeCost().getCostCurrency() != null){								
						if( (actionDetailList.get(i).getActionTimeCost().getCostCurrency().getCurrencyID() == null)||
								(actionDetailList.get(i).getActionTimeCost().getCostCurrency().getCurrencyID() != null &&
								actionDetailList.get(i).getActionTimeCost().getCostCurrency().getCurrencyID().equals(0))){ 
							if(actionDetailList.get(i).getActionTimeCost().getCostCurrency().getName() != null){

								final String query = "SELECT id from currency WHERE name ilike ?";

								try{
									actionDetailList.get(i).getActionTimeCost().getCostCurrency().setCurrencyID(jdbcTemplate.queryForObject(query, Integer.class,
											actionDetailList.get(i).getActionTimeCost().getCostCurrency().getName()));
								} 
								catch (final DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
											"actionTimeCost.costCurrency.name",									
											"Niepoprawna nazwa waluty", ""));
								}
							}							
						}								
					}
					else if(actionDetailList.get(i).getActionTimeCost().getCostCurrency() == null){
						actionDetailList.get(i).getActionTimeCost().setCostCurrency(CostCurrency);
					}

					//...................... .       costAccomCurrencyID ....................
					if(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency() != null){
						if( (actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency().getCurrencyID()==null)||						
								(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency().getCurrencyID() != null &&
								actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency().getCurrencyID().equals(0))){ 
							if(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency().getName() == null){								
							}
							else {
								final String query = "SELECT id from currency WHERE name ilike ?";
								try{
									actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency().setCurrencyID(jdbcTemplate.queryForObject(query, Integer.class,
											actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency().getName()));
								} 
								catch (final DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
											"actionTimeCost.costAccomCurrency.name",									
											"Niepoprawna nazwa waluty", ""));
								}
							}
						}
					}
					else if(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency() == null){
						actionDetailList.get(i).getActionTimeCost().setCostAccomCurrency(CostAccomCurrency);
					}

					//...................... .       costDesc ....................
					if(actionDetailList.get(i).getActionTimeCost().getCostDesc() == null){
						actionDetailList.get(i).getActionTimeCost().setCostDesc("");
					}

					//...................... .       costTravel przyjmuje 0 ....................
					if( actionDetailList.get(i).getActionTimeCost().getCostTravelOrginal()==null){
						actionDetailList.get(i).getActionTimeCost().setCostTravelOrginal(0d);
					}

					//...................... .       costTravelDesc ....................					
					if(actionDetailList.get(i).getActionTimeCost().getCostTravelBaseDesc() == null){
						actionDetailList.get(i).getActionTimeCost().setCostTravelBaseDesc("");
					}

					//...................... .       costTravelCurrencyID ....................
					if(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrencyID() == null){			
						if(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency() == null){
							actionDetailList.get(i).getActionTimeCost().setCostTravelCurrencyID(systemCurrency.get(0).getCurrencyID());					
						}
						else{
							actionDetailList.get(i).getActionTimeCost().setCostTravelCurrencyID(
									actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency().getCurrencyID());	

						}
					}

					//...............................  costAccomOrginal .........
					if(actionDetailList.get(i).getActionTimeCost().getCostAccomOrginal()==null){
						actionDetailList.get(i).getActionTimeCost().setCostAccomOrginal(0d);
					}

					//...................... .       costAccomCurrencyID ....................
					if(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrencyID() == null){			
						if(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency() == null){
							actionDetailList.get(i).getActionTimeCost().setCostAccomCurrencyID(systemCurrency.get(0).getCurrencyID());					
						}
						else{
							actionDetailList.get(i).getActionTimeCost().setCostAccomCurrencyID(
									actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency().getCurrencyID());	

						}
					}

					//...                          . diety/allowance  .......................				
					if(actionDetailList.get(i).getActionTimeCost().getCostAllowanceOrginal() == null){
						actionDetailList.get(i).getActionTimeCost().setCostAllowanceOrginal(0d);						
					}	

					//....... POBRANIE ID WALUTY .........
					if(actionDetailList.get(i).getActionTimeCost().getCostAllowanceCurrency()!=null){
						if( (actionDetailList.get(i).getActionTimeCost().getCostAllowanceCurrency().getCurrencyID()==null)||						
								(actionDetailList.get(i).getActionTimeCost().getCostAllowanceCurrency().getCurrencyID()!=null
								&& actionDetailList.get(i).getActionTimeCost().getCostAllowanceCurrency().getCurrencyID().equals(0))){
							if(actionDetailList.get(i).getActionTimeCost().getCostAllowanceCurrency().getName() == null){						
							}
							else {
								final String query = "SELECT id from currency WHERE name ilike ?";
								try{
									actionDetailList.get(i).getActionTimeCost().getCostAllowanceCurrency().setCurrencyID(jdbcTemplate.queryForObject(query, Integer.class,
											actionDetailList.get(i).getActionTimeCost().getCostAllowanceCurrency().getName()));
								} 
								catch (final DataAccessException e) {							
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
											"actionTimeCost.costAllowanceCurrency.name",									
											"Niepoprawna nazwa waluty", ""));					
								}

							}
						}
					}
					else{
						actionDetailList.get(i).getActionTimeCost().setCostAllowanceCurrency(systemCurrency.get(0));
					}

					//...................... .       costAccoml ....................
					if(actionDetailList.get(i).getActionTimeCost().getCostAccomBaseDesc() == null){
						actionDetailList.get(i).getActionTimeCost().setCostAccomBaseDesc("");
					}

					//....................kilometre przyjmuje 0.....................
					if(actionDetailList.get(i).getActionTimeCost().getKilometreOrginal() == null){
						actionDetailList.get(i).getActionTimeCost().setKilometreOrginal(0);
					}


					//....................approve - przyjmuje 0 propozycja ........
					if(actionDetailList.get(i).getActionTimeCost().getApproveEmployee  ()== null){
						actionDetailList.get(i).getActionTimeCost().setApproveEmployee(0);						
					}

					if(actionDetailList.get(i).getActionTimeCost().getApproveClient()==null){						
						actionDetailList.get(i).getActionTimeCost().setApproveClient(0);
					}

					// The invoice number written as cost_orginal_invoice_nr defaults to an empty
					// string.
					if(actionDetailList.get(i).getActionTimeCost().getCostBaseDesc() == null){
						actionDetailList.get(i).getActionTimeCost().setCostBaseDesc("");
					}				
				}
			}	

			else if (actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				if(actionDetailList.get(i).getActionTimeCost() != null){
					if(systemCurrency == null){
						final String query = "SELECT currency.id, currency.name FROM currency,meta_setting " +
								"WHERE meta_setting.currency ilike currency.name " +
								"AND meta_setting.id IN(SELECT id FROM meta_setting ORDER BY id limit 1 )";
						systemCurrency = jdbcTemplate.query(query, new CurrencyRowMapper());
					}
					//....................  timeOrginal przepisywany do timeEmployee, timeManager, timeClient ....................//
					if(actionDetailList.get(i).getActionTimeCost().getTimeOrginal()!=null){
						actionDetailList.get(i).getActionTimeCost().setTimeOrginal(actionDetailList.get(i).getActionTimeCost().getTimeOrginal());
						actionDetailList.get(i).getActionTimeCost().setTimeEmployee(actionDetailList.get(i).getActionTimeCost().getTimeOrginal());
						actionDetailList.get(i).getActionTimeCost().setTimeManager(actionDetailList.get(i).getActionTimeCost().getTimeOrginal());
						actionDetailList.get(i).getActionTimeCost().setTimeClient(actionDetailList.get(i).getActionTimeCost().getTimeOrginal());
							
					}
					else{
						actionDetailList.get(i).getActionTimeCost().setTimeOrginal(0d);
						actionDetailList.get(i).getActionTimeCost().setTimeEmployee(0d);
						actionDetailList.get(i).getActionTimeCost().setTimeManager(0d);
						actionDetailList.get(i).getActionTimeCost().setTimeClient(0d);
					}
					//....................  costOriginal ....................//			
					if(actionDetailList.get(i).getActionTimeCost().getCostOrginal()!=null){
						actionDetailList.get(i).getActionTimeCost().setCostEmployee(actionDetailList.get(i).getActionTimeCost().getCostOrginal());
						actionDetailList.get(i).getActionTimeCost().setCostManager(actionDetailList.get(i).getActionTimeCost().getCostOrginal());
						actionDetailList.get(i).getActionTimeCost().setCostClient(actionDetailList.get(i).getActionTimeCost().getCostOrginal());	
					}
					else{
						actionDetailList.get(i).getActionTimeCost().setCostOrginal(0d);
						actionDetailList.get(i).getActionTimeCost().setCostEmployee(0d);
						actionDetailList.get(i).getActionTimeCost().setCostManager(0d);
						actionDetailList.get(i).getActionTimeCost().setCostClient(0d);
					}		
				}
			}
		}
		return returnDBIntegrityList;
	}	

	/**
	 * New actions without an input type are stored with 0.
	 */
	private void verifyInputType(final List<ActionDetailDomain> actionDetailList){
		for(int i = 0; i < actionDetailList.size();i++){
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert &&
					actionDetailList.get(i).getInputType() == null){
				actionDetailList.get(i).setInputType(0);
			}
		}
	}

	private List<ReturnDBIntegrityDomain> verifyNextToDo(final List<ActionDetailDomain> actionDetailList){
		//wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();		
		for(int i=0;i<actionDetailList.size();i++){		
			//(dodawanie) jeżeli brak listy Next ToDo, ustaw pustą listę
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
				if(actionDetailList.get(i).getNextToDo()==null){
					final ArrayList<ToDoDetailDomain> toDoDetailDomain = new ArrayList<ToDoDetailDomain>();
					actionDetailList.get(i).setNextToDo(toDoDetailDomain);
				}
				//(dodawanie) jezeli podano ToDoID to wystąpił błąd
				for(int j=0;j<actionDetailList.get(i).getNextToDo().size();j++){
					//przypisz PreviousActionID automatycznie
					actionDetailList.get(i).getNextToDo().get(j).setPreviousActionID(actionDetailList.get(i).getActionID());
					
					if(actionDetailList.get(i).getNextToDo().get(j).getToDoID()>=0){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getNextToDo().get(j).getToDoID(),
								"action.nextToDo.toDoID",
								"Niedozwolona wartość toDoID w trybie dodawania",
								"Zastosuj ujemne wartości w celu poprawnego dodawania"));						
					}					
				}
			}
		if(actionDetailList.get(i).getNextToDo()!=null){
			//(dodawanie i edycja) jeżeli nie podano ToDoDetail.Process
			//podaj ToDoDetail.Process
			for(int j = 0;j < actionDetailList.get(i).getNextToDo().size();j++){
				if(actionDetailList.get(i).getNextToDo().get(j).getProcess() == null){
					actionDetailList.get(i).getNextToDo().get(j).setProcess(actionDetailList.get(i).getProcess());
				}
			}
		}		
	}
		return returnDBIntegrityList;
	}

	/**
	 * For inserts continuing a stored to-do (first previous to-do ID above 0) that lack action
	 * group, company, main client or type, collects that to-do's ID and loads its group, type,
	 * client and company in one query. The ID can be added up to four times per action, which does
	 * not change the IN result.
	 */
	private List<PreviousToDoLocalDomain> getPreviousToDoToCompleteAction(final List<ActionDetailDomain> actionDetailList){
		final List<Integer> previousToDoIDList = new ArrayList<Integer>();	
		
		final List<PreviousToDoLocalDomain> dataList = new ArrayList<PreviousToDoLocalDomain>();
		
		for(final ActionDetailDomain actionDetail : actionDetailList){
			
			if(actionDetail.getRecordState() == DomainBase.RecordState.rsInsert &&
					actionDetail.getPreviousToDo()!=null && actionDetail.getPreviousToDo().get(0).getToDoID().intValue()>0){				
				
				if(actionDetail.getActionGroup() == null){
					previousToDoIDList.add(actionDetail.getPreviousToDo().get(0).getToDoID());
				}
				if(actionDetail.getCompany() == null ||
						actionDetail.getCompany().getCompanyID() == null ||
						actionDetail.getCompany().getCompanyID().equals(0)){
					previousToDoIDList.add(actionDetail.getPreviousToDo().get(0).getToDoID());
				}
				if(actionDetail.getEmployeePresenceMain() ==null ||
						(actionDetail.getEmployeePresenceMain()!=null && 
						(actionDetail.getEmployeePresenceMain().getClientID() == null || 
						actionDetail.getEmployeePresenceMain().getClientID().equals(0)))){
					previousToDoIDList.add(actionDetail.getPreviousToDo().get(0).getToDoID());
				}				
				if(actionDetail.getType()==null){
					previousToDoIDList.add(actionDetail.getPreviousToDo().get(0).getToDoID());
				}
				
			}
		}
		
		if(!previousToDoIDList.isEmpty()){
			
			final String previousToDoID = dataBaseUtils.ListIntToStringDB(previousToDoIDList);
			
			// Aliases match PreviousToDoLocalDomain property names so BeanPropertyRowMapper can
			// fill them; client and company come through LEFT JOINs and may be null.
			final String query = "SELECT " +
					"workflow_action.id AS toDoID, " +
					" workflow_action.action_group_id AS actionGroupID, " +
					"workflow_action.action_type_id AS actionTypeID, " +
					" client.id AS clientID, " +
					"company.id AS companyID " +
					"FROM workflow_action  " +
					"LEFT JOIN client ON workflow_action.client_id = client.id " +
					"LEFT JOIN department ON client.department_id = department.id " +
					"LEFT JOIN company ON company.id = department.company_id " +
					"WHERE workflow_action.id IN (" + previousToDoID + ")";
			
			dataList.addAll(jdbcTemplate.query(query,new BeanPropertyRowMapper(PreviousToDoLocalDomain.class)));
	
		}
		
		return dataList;
		
	}
	
	/**
	 * Copies missing fields of continuing inserts from the data of the to-do they continue. Each
	 * labelled block stops at the first matching row. A missing action group or company is filled
	 * even when the stored value is null; the main participant is filled only when a client ID
	 * exists, and is then flagged as main; the type only when a type ID exists.
	 */
	private List<ActionDetailDomain> completeActionUsingPreviousToDo(List<ActionDetailDomain> actionDetailListToComplete, List<PreviousToDoLocalDomain> previousToDoData){
		
		for(final ActionDetailDomain actionDetail : actionDetailListToComplete){
			
			if(actionDetail.getRecordState() == DomainBase.RecordState.rsInsert &&
					actionDetail.getPreviousToDo()!=null && actionDetail.getPreviousToDo().get(0).getToDoID().intValue()>0){	

				loop1:{
					
					if(actionDetail.getActionGroup() == null){
						
						for(PreviousToDoLocalDomain continueData : previousToDoData){
							if(continueData.getToDoID().equals(actionDetail.getPreviousToDo().get(0).getToDoID())){
								actionDetail.setActionGroup(new ActionGroupDictDomain());
								actionDetail.getActionGroup().setActionGroupID(continueData.getActionGroupID());
								break loop1;
							}
						}						
					}					
				}				
									
				loop2:{
					
					if(actionDetail.getCompany() == null ||
							actionDetail.getCompany().getCompanyID() == null ||
							actionDetail.getCompany().getCompanyID().equals(0)){
						
						for(PreviousToDoLocalDomain continueData : previousToDoData){
							
							if(continueData.getToDoID().equals(actionDetail.getPreviousToDo().get(0).getToDoID())){
								
								// An existing company object whose ID is null or 0 is reused, so
								// its other fields such as the short name are kept.
								if(actionDetail.getCompany() == null){
									actionDetail.setCompany(new CompanyDictDomain());
								}
								actionDetail.getCompany().setCompanyID(continueData.getCompanyID());
								break loop2;
							}
						}						
					}
						
				}				

				loop3:{
					
					if(actionDetail.getEmployeePresenceMain() ==null ||
							(actionDetail.getEmployeePresenceMain()!=null && 
							(actionDetail.getEmployeePresenceMain().getClientID() == null || 
							actionDetail.getEmployeePresenceMain().getClientID().equals(0)))){
						
						for(PreviousToDoLocalDomain continueData : previousToDoData){
							
							if(continueData.getToDoID().equals(actionDetail.getPreviousToDo().get(0).getToDoID())
									&& continueData.getClientID()!=null){
								
								if(actionDetail.getEmployeePresenceMain() ==null){
									actionDetail.setEmployeePresenceMain(new EmployeeDictDomainLocal());
								}
								actionDetail.getEmployeePresenceMain().setClientID(continueData.getClientID());
								actionDetail.getEmployeePresenceMain().setMainPresence(true);
								break loop3;
							}
						}
												
					}					
				}
				
				
				if(actionDetail.getType()==null){					
					for(PreviousToDoLocalDomain continueData : previousToDoData){						
						if(continueData.getToDoID().equals(actionDetail.getPreviousToDo().get(0).getToDoID()) && continueData.getActionTypeID()!=null){
							actionDetail.setType(new ActionTypeDictDomainLocal());
							actionDetail.getType().setActionTypeID(continueData.getActionTypeID());
							break;
						}
					}
				}				
			}			
		}
		
		return actionDetailListToComplete;
	}
	
	/**
	 * Completes continuing inserts in two passes: first from the continued to-do's own data, then
	 * from a default owner record for whatever is still missing.
	 */
	private void verifyContinue(List<ActionDetailDomain> actionDetailList){		
		
		final List<PreviousToDoLocalDomain> previousToDoData =getPreviousToDoToCompleteAction(actionDetailList);
		
		if(!previousToDoData.isEmpty()){

			actionDetailList = completeActionUsingPreviousToDo(actionDetailList, previousToDoData);
			
		}
		
		//jezli nie podano Action_workflow_action.Id 
		final String queryOwner= "SELECT ag.id as actionGroupID, com.id as companyID, client.id As clientID "+
				"FROM company as com "+
				"INNER JOIN department ON department.company_id = com.id "+
				" INNER JOIN client ON client.department_id = department.id "+
				" LEFT JOIN action_group as ag ON ag.company_id=com.id "+
				" WHERE department.status = 0 AND ((com.company = -1 AND client.status = 1) OR (com.company = 0 AND client.status = 0)) "+
				" AND com.meta_setting_id=(select min(id) as id from meta_setting) "+
				"AND ag.status=5 ORDER BY client.id LIMIT 1";
		// The query is limited to the lowest client ID. No match throws a
		// DataAccessException that is not caught here, and the whole save aborts.
		PreviousToDoLocalDomain dataOwner = jdbcTemplate.queryForObject(queryOwner,(new BeanPropertyRowMapper<PreviousToDoLocalDomain>(PreviousToDoLocalDomain.class))); 
		// Only inserts continuing a positive to-do ID are touched; the owner's client is applied
		// only when the company itself was missing, so a company chosen by the caller never takes
		// the owner's client.
		for(ActionDetailDomain actionDetail : actionDetailList){			
			if(actionDetail.getRecordState() == DomainBase.RecordState.rsInsert &&
					actionDetail.getPreviousToDo()!=null && actionDetail.getPreviousToDo().get(0).getToDoID().intValue()>0) {	
				if(actionDetail.getActionGroup() == null){
					actionDetail.setActionGroup(new ActionGroupDictDomain());
					actionDetail.getActionGroup().setActionGroupID(dataOwner.getActionGroupID());
				}
				if(actionDetail.getCompany() == null ||
						actionDetail.getCompany().getCompanyID() == null ||
						actionDetail.getCompany().getCompanyID().equals(0)){
					if(actionDetail.getCompany() == null){
						actionDetail.setCompany(new CompanyDictDomain());
					}
					actionDetail.getCompany().setCompanyID(dataOwner.getCompanyID());
					if((actionDetail.getEmployeePresenceMain() ==null ||
							actionDetail.getEmployeePresenceMain().getClientID() == null || 
							actionDetail.getEmployeePresenceMain().getClientID().equals(0)) && dataOwner.getClientID()!= null){
						if(actionDetail.getEmployeePresenceMain() ==null ){
							actionDetail.setEmployeePresenceMain(new EmployeeDictDomainLocal());
						}
						actionDetail.getEmployeePresenceMain().setClientID(dataOwner.getClientID());
						actionDetail.getEmployeePresenceMain().setMainPresence(true);
					}
				}				
				
			}			
		}		
	}

	/**
	 * Gives inserts without a main participant the lowest-ID client of their company, found by
	 * company ID or, without one, by case-insensitive short name, and flagged as main. If the
	 * company has no client, an integrity error names the company ID and short name. Inserts with
	 * no company are left as they are.
	 */
	private List<ReturnDBIntegrityDomain> verifyEmployeePresence(final List<ActionDetailDomain> actionDetailList){
		//wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for(int i = 0; i < actionDetailList.size();i++){
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert){
				if(actionDetailList.get(i).getEmployeePresenceMain() == null){					
					if(actionDetailList.get(i).getCompany() != null && actionDetailList.get(i).getCompany().getCompanyID()!= null){						
						final String sqlTmp =	"SELECT client.id as intval from client " +
								"LEFT JOIN department ON department.id=client.department_id " +
								"LEFT JOIN company ON department.company_id=company.id " +
								"WHERE company.id=" + actionDetailList.get(i).getCompany().getCompanyID() + " " +								
								"ORDER BY client.id ";
						final List<IntDomain> clientIDs = dataBaseUtils.getIntDomain(sqlTmp);	
						final EmployeeDictDomainLocal employee = new EmployeeDictDomainLocal();
						if(!clientIDs.isEmpty() ){
							employee.setClientID(clientIDs.get(0).getIntVal());
							employee.setMainPresence(true);
							actionDetailList.get(i).setEmployeePresenceMain(employee);
						}
						else{
							String msg = "Nie znaleziono klienta przypisanego do danej firmy company.id="+actionDetailList.get(i).getCompany().getCompanyID();
							if(actionDetailList.get(i).getCompany().getShortName() != null){
								msg +=" company.short_name='"+actionDetailList.get(i).getCompany().getShortName()+"'";
							}
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
									"employeePresence",									
									msg, ""));

						}
					}
					else if(actionDetailList.get(i).getCompany() != null && actionDetailList.get(i).getCompany().getShortName() != null){
						final String sqlTmp =	"SELECT client.id as intval from client " +
								"LEFT JOIN department ON department.id=client.department_id " +
								"LEFT JOIN company ON department.company_id=company.id " +
								"WHERE company.short_name ilike ? " +								
								"ORDER BY client.id ";
						final List<IntDomain> clientIDs = dataBaseUtils.getIntDomain(sqlTmp, new Object[]{actionDetailList.get(i).getCompany().getShortName()});	
						final EmployeeDictDomainLocal employee = new EmployeeDictDomainLocal();
						if(!clientIDs.isEmpty() ){
							employee.setClientID(clientIDs.get(0).getIntVal());
							employee.setMainPresence(true);
							actionDetailList.get(i).setEmployeePresenceMain(employee);
						}
						else{
							String msg = "Nie znaleziono klienta przypisanego do danej firmy company.id="+actionDetailList.get(i).getCompany().getCompanyID();
							if(actionDetailList.get(i).getCompany().getShortName() != null){
								msg +=" company.short_name='"+actionDetailList.get(i).getCompany().getShortName()+"'";
							}
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
									"employeePresence",									
									msg, ""));
						}
					}
				}
			}
			else{
				if(actionDetailList.get(i).getEmployeePresenceOther()!=null){
					List<Integer> listIds = new ArrayList<Integer>();
					
					Boolean isDeleted = false;
					for(int j = 0; j < actionDetailList.get(i).getEmployeePresenceOther().size();j++){
						listIds.add(actionDetailList.get(i).getEmployeePresenceOther().get(j).getClientID());
						
					}
					
				}
				
				
			}
		}
		return returnDBIntegrityList;
	}

	/**
	 * New actions without a score are stored with 0.
	 */
	private void verifyScore(final List<ActionDetailDomain> actionDetailList){
		for(int i = 0; i <actionDetailList.size(); i++){
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert &&
					actionDetailList.get(i).getScore() == null){
				actionDetailList.get(i).setScore(0);			
			}
		}
	}



	/**
	 * Links every attachment to its action and, for updates, marks what attachment save must do.
	 * Submitted attachments that match a stored one by ID become rsUnmodified when description,
	 * name and number compare equal, rsUpdate otherwise. Stored attachments missing from the
	 * submitted list are marked rsDelete and appended, so actionAttachDetailDB.save removes them.
	 * Updates without an attachment list are skipped entirely.
	 */
	private void verifyAttach(final List<ActionDetailDomain> actionDetailList){
		for(int i = 0; i < actionDetailList.size();i++){
			if(actionDetailList.get(i).getAttach()!=null){
				for(int ii = 0; ii < actionDetailList.get(i).getAttach().size();ii++){
					actionDetailList.get(i).getAttach().get(ii).setActionID(actionDetailList.get(i).getActionID());
				}
			}
		}

		for(int i = 0; i < actionDetailList.size();i++){
			if(actionDetailList.get(i).getRecordState() == RecordState.rsInsert &&
					actionDetailList.get(i).getAttach()!=null &&
					!actionDetailList.get(i).getAttach().isEmpty()){
			}
		}
		for(int i = 0; i < actionDetailList.size();i++){
			if(actionDetailList.get(i).getRecordState() == RecordState.rsUpdate &&
					actionDetailList.get(i).getAttach()!=null){
				final ArrayList<Integer> actionIDList = new ArrayList<>();
				actionIDList.add(actionDetailList.get(i).getActionID());
				// Reads the stored attachments of this single action to compare with the submitted
				// list.
				final List<ActionAttachDetailDomain> actionAttachDetailList = actionAttachDetailDB.getByActionID(actionIDList);		
				boolean attachExist = false;
				for(int iii = 0; iii < actionAttachDetailList.size();iii++){
					attachExist = false;
					for(int ii = 0; ii < actionDetailList.get(i).getAttach().size();ii++){
						if(actionAttachDetailList.get(iii).getAttachID().equals(actionDetailList.get(i).getAttach().get(ii).getAttachID())){
							attachExist = true;
							if(actionAttachDetailList.get(iii).getDesc() == actionDetailList.get(i).getAttach().get(ii).getDesc() &&
									actionAttachDetailList.get(iii).getName() == actionDetailList.get(i).getAttach().get(ii).getName() &&
									actionAttachDetailList.get(iii).getNr() == actionDetailList.get(i).getAttach().get(ii).getNr()){
								actionDetailList.get(i).getAttach().get(ii).setRecordState(DomainBase.RecordState.rsUnmodified);
							}
							else{
								actionDetailList.get(i).getAttach().get(ii).setRecordState(DomainBase.RecordState.rsUpdate);
							}
						}
					}
					// Appending to the caller's list means the deletion travels with the action
					// into SaveAndLoadActionDetail.
					if(!attachExist){
						actionAttachDetailList.get(iii).setRecordState(DomainBase.RecordState.rsDelete);
						actionDetailList.get(i).getAttach().add(actionAttachDetailList.get(iii));						
					}
				}				
			}
		}
	}

	/**
	 * Checks attributes against the action type. On insert, an attribute ID of 0 or more is an
	 * error, since new attributes must use negative IDs. When a type ID is known, the type's
	 * status is read and attribute types whose substatus is neither that status nor 0 are
	 * forbidden: with status 4, substatus 4 and 0 pass and substatus 7 is reported. Attributes
	 * without a type ID but with a name get their type ID by name first.
	 */
	private List<ReturnDBIntegrityDomain> verifyAttribute (final List<ActionDetailDomain> actionDetailList){
		//wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();		

		for(int i = 0; i < actionDetailList.size();i++){
			//(dodawanie) jeżeli istnieja atrybuty
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert &&
					actionDetailList.get(i).getAttribute()!= null){
				//(dodawanie) jeżeli podano AttributeBasic.AttributeID
				for(int j = 0; j < actionDetailList.get(i).getAttribute().size();j++){
					if(actionDetailList.get(i).getAttribute().get(j).getAttributeID()>=0){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getAttribute().get(j).getAttributeID(),
								"action.attribute.attributeID",									
								"W trybie dodawania niedozwolone jest edytowanie atrybutów", "Zastosuj ujemne wartości w celu poprawnego dodawanoia atrybutów"));						
					}
				}	
			}
			//(dodawanie i edycja) dla kazdego atrybutu podaj AttributeType
			if(actionDetailList.get(i).getAttribute()!= null && actionDetailList.get(i).getType() != null &&
					actionDetailList.get(i).getType().getActionTypeID()!= null ){
				String msg;
				//(dodawanie i edycja) Dla kazdego atrybutu sprawdź czy można go dodać do typu zdarzenia
				String query = "SELECT status from action_type where id=" + actionDetailList.get(i).getType().getActionTypeID();
				// queryForObject throws when the type ID has no action_type row; that exception is
				// not caught here.
				Integer actionTypeStatus = jdbcTemplate.queryForObject(query, Integer.class);
				query = "SELECT id as intval from attribute_type where substatus NOT IN (" + actionTypeStatus + ",0)";

				final List<IntDomain> listIds = dataBaseUtils.getIntDomain(query);

				for(int j = 0; j < actionDetailList.get(i).getAttribute().size();j++){

					if(actionDetailList.get(i).getAttribute().get(j).getAttributeTypeID() == null &&
							actionDetailList.get(i).getAttribute().get(j).getName() != null){
						final String sqlpTmp = "SELECT id from attribute_type where name ilike ?";
						try {
							// A name that matches no type, or several, leaves the type ID null
							// after printing the stack trace, and the attribute then escapes the
							// forbidden-type check below.
							actionDetailList.get(i).getAttribute().get(j).setAttributeTypeID(
									jdbcTemplate.queryForObject(sqlpTmp, Integer.class, actionDetailList.get(i).getAttribute().get(j).getName()));
						} catch (final DataAccessException e) {						
							e.printStackTrace();
						}
					}

					if(!listIds.isEmpty()){
						for(int k = 0; k < listIds.size();k++){ 
							if( (actionDetailList.get(i).getAttribute().get(j).getAttributeTypeID() != null)&&
									(actionDetailList.get(i).getAttribute().get(j).getAttributeTypeID().equals(listIds.get(k).getIntVal()))){


								msg = "Niedozwolone jest dodawanie atrybutu attributeTypeID="+actionDetailList.get(i).getAttribute().get(j).getAttributeTypeID(); 
								if(actionDetailList.get(i).getAttribute().get(j).getName() != null){
									msg += " attributeTypeName="+actionDetailList.get(i).getAttribute().get(j).getName();
								}
								msg += " do typu zdarzenia actionTypeID="+actionDetailList.get(i).getType().getActionTypeID();

								if(actionDetailList.get(i).getType().getName() != null){
									msg += " actionTypeName="+actionDetailList.get(i).getType().getName();						
								}
								// One error per forbidden attribute, keyed by the attribute's ID.
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getAttribute().get(j).getAttributeID(),
										"action.attribute.attributeTypeID",									
										msg, "Zastosuj inny atrybut powiązany z typem zdarzenia"));	
							}
						}
					}				
				}
			}			
		}
		return returnDBIntegrityList;
	}

	/**
	 * Resolves the company by short name. A short name always overrides any company ID sent; when
	 * it matches no company, or more than one, the action ID is reset to its old record ID and an
	 * error quoting the short name, with single quotes escaped by a backslash, is added. An insert
	 * whose company has neither an ID (null or 0) nor a short name has its company removed.
	 */
	private List<ReturnDBIntegrityDomain> verifyCompany(final List<ActionDetailDomain> actionDetailList){
		//wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();		
		for(int i = 0; i < actionDetailList.size();i++){			
			// Null IDs are treated as 0 so an insert with company {id: null, shortName: null} ends
			// up with no company.
			Integer companyID = 0;
			String shortName = "";
			
			if(actionDetailList.get(i).getCompany() != null){
				//Jezeli przesłano CompanyID
				if(actionDetailList.get(i).getCompany().getCompanyID() != null){		
					companyID= actionDetailList.get(i).getCompany().getCompanyID();
				}		
				if(actionDetailList.get(i).getCompany().getShortName()!= null){
					shortName= actionDetailList.get(i).getCompany().getShortName();
					//pobierz companyID na podstawie shortName
					final String sqlpTmp = "SELECT id from company where short_name ilike ?";
					try{
						actionDetailList.get(i).getCompany().setCompanyID((jdbcTemplate.queryForObject(sqlpTmp, Integer.class, actionDetailList.get(i).getCompany().getShortName())));
					} 
					catch (final DataAccessException e) {

						actionDetailList.get(i).setActionID(actionDetailList.get(i).getOldRecID());
						String companyShortName = actionDetailList.get(i).getCompany().getShortName();
						String r = companyShortName.replace("'", "\\'");
						System.out.println("New r is " + r);
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getActionID(),
								"company.shortName",									
								"nie istnieje firma o takiej skróconej nazwie="+ r, ""));
					}
				}
			}
			//Obsluga braku CompanyID i shotName
			if( (companyID.equals(0) && shortName.equals("")) && actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert ){
				actionDetailList.get(i).setCompany(null);
			}
		}
		return returnDBIntegrityList;
	}



	/**
	 * Resolves the action group. A group ID sent stays as is; a group name is looked up within the
	 * company only when the company ID is positive and the group ID is null or 0, and a failed
	 * lookup adds an error5005 entry. A group with no ID and no usable name is dropped, which also
	 * drops a named group whose company ID is not yet positive. Inserts left without a group but
	 * with a company ID get that company's group named "Nieznana", or none if there is no such
	 * group.
	 */
	private List<ReturnDBIntegrityDomain> verifyActionGroup(final List<ActionDetailDomain> actionDetailList){
		

		///wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();		
		for(int i = 0; i < actionDetailList.size();i++){
			Integer actionGroupID = 0;
			String actionGroupName = "";
			if(actionDetailList.get(i).getActionGroup() != null){
				//Jezeli przesłano ActionGroupID
				if(actionDetailList.get(i).getActionGroup().getActionGroupID() != null){		
					actionGroupID= actionDetailList.get(i).getActionGroup().getActionGroupID();
				}		
				if(actionDetailList.get(i).getActionGroup().getName() != null && 
						actionDetailList.get(i).getCompany() != null && 
						actionDetailList.get(i).getCompany().getCompanyID() != null && 
						actionDetailList.get(i).getCompany().getCompanyID() > 0)
				{	
					actionGroupName= actionDetailList.get(i).getActionGroup().getName();
					//Jezeli actionGroupID nie zostało podane to spróbuj pobrac je za pomocą nazwy
					if(actionDetailList.get(i).getActionGroup().getActionGroupID() == null  ||
							actionDetailList.get(i).getActionGroup().getActionGroupID().equals(0)){
						try {
							// The name is bound as a parameter; the company ID is already a
							// positive Integer here.
							final String query = "SELECT id from action_group where name ilike ? "
									+ "AND company_id=" + actionDetailList.get(i).getCompany().getCompanyID() ;		
							
							actionDetailList.get(i).getActionGroup().setActionGroupID((jdbcTemplate.queryForObject(query, Integer.class, actionDetailList.get(i).getActionGroup().getName())));
						} 
						catch (final DataAccessException e) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
									"actionGroup.name",									
									OutputExitCodeAction.error5005(actionDetailList.get(i).getActionGroup().getName(), actionDetailList.get(i).getCompany().getShortName(), actionDetailList.get(i).getCompany().getCompanyID())));
						}
					}					
				}
				//Obsluga braku ActionGroupID i nazwy
				if((actionGroupID.equals(0)) && actionGroupName.equals("") ){
					actionDetailList.get(i).setActionGroup(null);
				}				
			}
			//Dodawanie
			//wybierz "Nieznana"
			if(actionDetailList.get(i).getActionGroup()==null && actionDetailList.get(i).getCompany()!=null &&
					actionDetailList.get(i).getCompany().getCompanyID()!=null &&
					actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert)
			{				
				String query= "SELECT id from action_group where name ilike 'Nieznana' and company_id=" + actionDetailList.get(i).getCompany().getCompanyID();
				try{
					ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
					actionGroup.setActionGroupID(jdbcTemplate.queryForObject(query, Integer.class));
					actionDetailList.get(i).setActionGroup(actionGroup);
				}catch (final DataAccessException e) {
					actionDetailList.get(i).setActionGroup(null);
				}
			}
		}		
		return returnDBIntegrityList;
	}



	/**
	 * Completes updates that omit any of their parts by loading the stored action with getByID,
	 * which throws NotFoundException for a missing row. Missing time-cost fields, company, main
	 * participant, date, process, score, next to-dos, input type, number, group, type, description
	 * and progress are copied from the stored record, and the author is always replaced by the
	 * stored one. It rejects a company change that comes without an action group or main
	 * participant, and a type change that conflicts with the stored attributes.
	 */
	private List<ReturnDBIntegrityDomain> verifyUpdate(final List<ActionDetailDomain> actionDetailList){
		//wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for(int i = 0; i <actionDetailList.size(); i++){
			//uzupełnij brakujące dane edytowanego zdarzenia
			if(actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate &&
					(actionDetailList.get(i).getActionTimeCost() ==null ||
					actionDetailList.get(i).getAttach()==null ||					
					actionDetailList.get(i).getAttribute()==null ||
					actionDetailList.get(i).getAuthor()==null ||
					actionDetailList.get(i).getEmployeePresenceMain()==null ||
					actionDetailList.get(i).getEmployeePresenceOther()==null ||
					actionDetailList.get(i).getPreviousToDo()==null ||
					actionDetailList.get(i).getProcess()==null ||					
					actionDetailList.get(i).getScore()==null ||					
					actionDetailList.get(i).getNextToDo()==null ||					
					actionDetailList.get(i).getInputType()==null ||
					actionDetailList.get(i).getNr()==null))
			{

				//POBIERZ ZDARZENIE ID
				List<ActionDetailDomain> actionDetail = new ArrayList<ActionDetailDomain>();
				// getByID applies the ACL filter, so a stored action hidden by the ACL returns an
				// empty list and nothing is completed.
				actionDetail = getByID(actionDetailList.get(i).getActionID());		

				if(!actionDetail.isEmpty()) {

					//...................	getCost .........................	
					if(actionDetailList.get(i).getActionTimeCost()==null ){
						ActionTimeCostDetailDomainLocal actionTimeCostDetail = new ActionTimeCostDetailDomainLocal();							
						// The stored time-cost object is attached as a whole when the caller sent
						// none.
						actionTimeCostDetail=actionDetail.get(0).getActionTimeCost();
						actionDetailList.get(i).setActionTimeCost(actionTimeCostDetail);	
					}						
					else{						
						//walutyID
						if(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrencyID() == null){ 								
							if(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency() != null){ 									
								actionDetailList.get(i).getActionTimeCost().setCostAccomCurrencyID(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency().getCurrencyID());
							}
							else{
								actionDetailList.get(i).getActionTimeCost().setCostAccomCurrencyID(actionDetail.get(0).getActionTimeCost().getCostAccomCurrencyID());
							}
						}

						if(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrencyID() == null){ 								
							if(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency() != null){ 									
								actionDetailList.get(i).getActionTimeCost().setCostTravelCurrencyID(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency().getCurrencyID());
							}
							else{
								actionDetailList.get(i).getActionTimeCost().setCostTravelCurrencyID(actionDetail.get(0).getActionTimeCost().getCostTravelCurrencyID());
							}
						}
						//ApproveClient
						if(actionDetailList.get(i).getActionTimeCost().getApproveClient() ==null ){
							actionDetailList.get(i).getActionTimeCost().setApproveClient(actionDetail.get(0).getActionTimeCost().getApproveClient());
						}	
						//approveEmployee
						if(actionDetailList.get(i).getActionTimeCost().getApproveEmployee()==null){
							actionDetailList.get(i).getActionTimeCost().setApproveEmployee(actionDetail.get(0).getActionTimeCost().getApproveEmployee());

						}
						//costAccomBaseDesc
						if(actionDetailList.get(i).getActionTimeCost().getCostAccomBaseDesc()==null){
							actionDetailList.get(i).getActionTimeCost().setCostAccomBaseDesc(actionDetail.get(0).getActionTimeCost().getCostAccomBaseDesc());
						}
						//costAccomCurrency
						if(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency()==null){
							actionDetailList.get(i).getActionTimeCost().setCostAccomCurrency(actionDetail.get(0).getActionTimeCost().getCostAccomCurrency());
						}
						//costAccomOrginal
						if(actionDetailList.get(i).getActionTimeCost().getCostAccomOrginal()==null){
							actionDetailList.get(i).getActionTimeCost().setCostAccomOrginal(actionDetail.get(0).getActionTimeCost().getCostAccomOrginal());
						}
						//costAllowanceCurrency
						if(actionDetailList.get(i).getActionTimeCost().getCostAllowanceCurrency()==null){
							actionDetailList.get(i).getActionTimeCost().setCostAllowanceCurrency(actionDetail.get(0).getActionTimeCost().getCostAllowanceCurrency());
						}
						//costAllowanceOrginal
						if(actionDetailList.get(i).getActionTimeCost().getCostAllowanceOrginal()==null){
							actionDetailList.get(i).getActionTimeCost().setCostAllowanceOrginal(actionDetail.get(0).getActionTimeCost().getCostAllowanceOrginal());
						}
						//costBaseDesc
						if(actionDetailList.get(i).getActionTimeCost().getCostBaseDesc()==null){
							actionDetailList.get(i).getActionTimeCost().setCostBaseDesc(actionDetail.get(0).getActionTimeCost().getCostBaseDesc());
						}
						//costClient
						if(actionDetailList.get(i).getActionTimeCost().getCostClient()==null){
							actionDetailList.get(i).getActionTimeCost().setCostClient(actionDetail.get(0).getActionTimeCost().getCostClient());
						}
						//costCurrency
						if(actionDetailList.get(i).getActionTimeCost().getCostCurrency()==null){
							actionDetailList.get(i).getActionTimeCost().setCostCurrency(actionDetail.get(0).getActionTimeCost().getCostCurrency());
						}
						//costDesc
						if(actionDetailList.get(i).getActionTimeCost().getCostDesc()==null){
							actionDetailList.get(i).getActionTimeCost().setCostDesc(actionDetail.get(0).getActionTimeCost().getCostDesc());
						}
						//costEmployee
						if(actionDetailList.get(i).getActionTimeCost().getCostEmployee()==null){
							actionDetailList.get(i).getActionTimeCost().setCostEmployee(actionDetail.get(0).getActionTimeCost().getCostEmployee());
						}
						//costManager
						if(actionDetailList.get(i).getActionTimeCost().getCostManager()==null){
							actionDetailList.get(i).getActionTimeCost().setCostManager(actionDetail.get(0).getActionTimeCost().getCostManager());
						}
						//costOrginal
						if(actionDetailList.get(i).getActionTimeCost().getCostOrginal()==null){
							actionDetailList.get(i).getActionTimeCost().setCostOrginal(actionDetail.get(0).getActionTimeCost().getCostOrginal());
						}
						//costSubType
						if(actionDetailList.get(i).getActionTimeCost().getCostSubType()==null){
							actionDetailList.get(i).getActionTimeCost().setCostSubType(actionDetail.get(0).getActionTimeCost().getCostSubType());
						}
						//costTravelBaseDesc
						if(actionDetailList.get(i).getActionTimeCost().getCostTravelBaseDesc()==null){
							actionDetailList.get(i).getActionTimeCost().setCostTravelBaseDesc(actionDetail.get(0).getActionTimeCost().getCostTravelBaseDesc());
						}
						//costTravelCurrency
						if(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency()==null){
							actionDetailList.get(i).getActionTimeCost().setCostTravelCurrency(actionDetail.get(0).getActionTimeCost().getCostTravelCurrency());
						}
						//costTravelOrginal
						if(actionDetailList.get(i).getActionTimeCost().getCostTravelOrginal()==null){
							actionDetailList.get(i).getActionTimeCost().setCostTravelOrginal(actionDetail.get(0).getActionTimeCost().getCostTravelOrginal());
						}
						//kilometreOrginal
						if(actionDetailList.get(i).getActionTimeCost().getKilometreOrginal()==null){
							actionDetailList.get(i).getActionTimeCost().setKilometreOrginal(actionDetail.get(0).getActionTimeCost().getKilometreOrginal());
						}
						//timeClient
						if(actionDetailList.get(i).getActionTimeCost().getTimeClient()==null){
							actionDetailList.get(i).getActionTimeCost().setTimeClient(actionDetail.get(0).getActionTimeCost().getTimeClient());
						}
						//timeEmployee
						if(actionDetailList.get(i).getActionTimeCost().getTimeEmployee()==null){
							actionDetailList.get(i).getActionTimeCost().setTimeEmployee(actionDetail.get(0).getActionTimeCost().getTimeEmployee());
						}
						//timeManager
						if(actionDetailList.get(i).getActionTimeCost().getTimeManager()==null){
							actionDetailList.get(i).getActionTimeCost().setTimeManager(actionDetail.get(0).getActionTimeCost().getTimeManager());
						}
						//timeOrginal
						if(actionDetailList.get(i).getActionTimeCost().getTimeOrginal()==null){
							actionDetailList.get(i).getActionTimeCost().setTimeOrginal(actionDetail.get(0).getActionTimeCost().getTimeOrginal());
						}						
					}	
					//CompanyID, ClientID
					if(actionDetailList.get(i).getCompany() != null &&
							actionDetailList.get(i).getActionGroup() == null){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getActionID(),
								"company/actionGroup",									
								"Niedozwolona jest edycja kontrahenta bez edycji sprawy", "Podczas edycji kontrahenta edytuj także sprawę"));
					}
					if(actionDetailList.get(i).getCompany() != null &&
							actionDetailList.get(i).getEmployeePresenceMain() == null){
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getActionID(),
								"company/employeePresenceMain",									
								"Niedozwolona jest edycja kontrahenta bez edycji wiodącego uczestnika", "Podczas edycji kontrahenta edytuj także wiodącego uczestnika"));
					}


					//...		brak firmy? pobierz z istniejącego zdarzenia
					if(actionDetailList.get(i).getCompany() == null){
						actionDetailList.get(i).setCompany(actionDetail.get(0).getCompany());
					}
					//...		brak wiodącego uczestnika? pobierz z istniejącego zdarzenia
					if(actionDetailList.get(i).getEmployeePresenceMain() == null){
						actionDetailList.get(i).setEmployeePresenceMain(actionDetail.get(0).getEmployeePresenceMain());

					}
					//.... brak nazwy firmy? ustaw pustą
					if(actionDetailList.get(i).getCompany().getName() == null){
						actionDetailList.get(i).getCompany().setName("");
					}

					//....clientID=0? pobierz klienta z podanej firmy
					if(actionDetailList.get(i).getCompany()!= null &&
							actionDetailList.get(i).getEmployeePresenceMain()!=null &&
							actionDetailList.get(i).getEmployeePresenceMain().getClientID()!= null &&
							actionDetailList.get(i).getEmployeePresenceMain().getClientID().equals(0))
					{
						String query = "";
						Object[] queryParams = new Object[0];
						if(actionDetailList.get(i).getCompany().getCompanyID()!= null && !actionDetailList.get(i).getCompany().getCompanyID().equals(0)){
							query = "SELECT client.id from client " +
									"LEFT JOIN department on client.department_id=department.id " +
									"LEFT JOIN company ON company.id=department.company_id " +
									"WHERE company.id=" + actionDetailList.get(i).getCompany().getCompanyID()+ " AND client.status=1";

						}
						else if(actionDetailList.get(i).getCompany().getShortName()!=null){
							query = "SELECT client.id from client " +
									"LEFT JOIN department on client.department_id=department.id " +
									"LEFT JOIN company ON company.id=department.company_id " +									
									"WHERE company.short_name ilike ?"
									+ " AND client.status=1";
							queryParams = new Object[]{actionDetailList.get(i).getCompany().getShortName()};
						}
						try{
							actionDetailList.get(i).getEmployeePresenceMain().setClientID(jdbcTemplate.queryForObject(query, Integer.class, queryParams));	
						}catch (final DataAccessException e){
						}
					}					

					//...	  getAuthor
					WorkerDictDomain workerDict = new WorkerDictDomain();
					workerDict = actionDetail.get(0).getAuthor();
					actionDetailList.get(i).setAuthor(workerDict);	
					//...	  getDate
					if(actionDetailList.get(i).getDateIn() == null){
						actionDetailList.get(i).setDateIn(actionDetail.get(0).getDateIn());		
					}
					//...	  getEmployee - wiodący uczestnik

					if(actionDetailList.get(i).getEmployeePresenceMain() == null){
						//Jezeli przesłano CompanyID dane z firmy
						if(actionDetailList.get(i).getCompany() != null && actionDetailList.get(i).getCompany().getCompanyID()!= null){	
							final String sqlTmp =	"SELECT client.id as intval from client " +
									"LEFT JOIN department ON department.id=client.department_id " +
									"LEFT JOIN company ON department.company_id=company.id " +
									"WHERE company.id=" + actionDetailList.get(i).getCompany().getCompanyID() + " " +
									"ORDER BY client.id ";
							final List<IntDomain> clientIDs = dataBaseUtils.getIntDomain(sqlTmp);	
							final EmployeeDictDomainLocal employee = new EmployeeDictDomainLocal();
							if(!clientIDs.isEmpty() ){
								employee.setClientID(clientIDs.get(0).getIntVal());
								employee.setMainPresence(true);
								actionDetailList.get(i).setEmployeePresenceMain(employee);	
							}							
						}    								
						//............................    JEŻELI NIE PRZESŁANO COMPANYID   sprawdz shortName 
						else if(actionDetailList.get(i).getCompany() != null && actionDetailList.get(i).getCompany().getShortName()!= null){
							final String sqlTmp =	"SELECT client.id as intval from client " +
									"LEFT JOIN department ON department.id=client.department_id " +
									"LEFT JOIN company ON department.company_id=company.id " +
									"WHERE company.short_name ilike ? " +
									"ORDER BY client.id ";
							final List<IntDomain> clientIDs = dataBaseUtils.getIntDomain(sqlTmp, new Object[]{actionDetailList.get(i).getCompany().getShortName()});	
							final EmployeeDictDomainLocal employee = new EmployeeDictDomainLocal();
							if(!clientIDs.isEmpty() ){
								employee.setClientID(clientIDs.get(0).getIntVal());
								employee.setMainPresence(true);
								actionDetailList.get(i).setEmployeePresenceMain(employee);
							}
						}
					}
					//...	  getPreviousToDo				

					actionDetailList.get(i).setPreviousToDo(null);

					//...	  getProces - getProcessID

					if(actionDetailList.get(i).getProcess()== null){							
						ProcesDomainLocal process = new ProcesDomainLocal();
						process=actionDetail.get(0).getProcess();
						actionDetailList.get(i).setProcess(process);	
					}	
					//...getScore
					if(actionDetailList.get(i).getScore() ==null){
						actionDetailList.get(i).setScore(actionDetail.get(0).getScore());
					}
					//...getNext To Do    - jeżeli nie podano, pozostaje istniejąca lista Next To do 							
					if(actionDetailList.get(i).getNextToDo()==null){
						ArrayList<ToDoDetailDomain> toDoDetailList = new ArrayList<ToDoDetailDomain>();
						if(!actionDetail.get(0).getNextToDo().isEmpty()){
							toDoDetailList = actionDetail.get(0).getNextToDo();
						}
						actionDetailList.get(i).setNextToDo(toDoDetailList);
					}
					if(actionDetailList.get(i).getInputType()==null){						
						actionDetailList.get(i).setInputType(actionDetail.get(0).getInputType());	
					}					
					//....(update)NR
					if(actionDetailList.get(i).getNr()==null){
						actionDetailList.get(i).setNr(actionDetail.get(0).getNr());
					}
					//....(update) ActionGroup
					if(actionDetailList.get(i).getActionGroup()==null){
						actionDetailList.get(i).setActionGroup(actionDetail.get(0).getActionGroup());
					}									
					//....TYPE check dla edycji!
					if(actionDetailList.get(i).getType() == null){
						actionDetailList.get(i).setType(actionDetail.get(0).getType());
					}else if(
							//Jezeli zmieniono którekolwiek pole to sprawdz czy jest tam atrybut, do ktorego nie wolno podpiac tego typu......
							(actionDetailList.get(i).getType().getActionTypeID() != null && !actionDetailList.get(i).getType().getActionTypeID().equals(actionDetail.get(0).getType().getActionTypeID())) ||
							(actionDetailList.get(i).getType().getName() != null && !actionDetailList.get(i).getType().getName().equals(actionDetail.get(0).getType().getName())) ||
							(actionDetailList.get(i).getType().getActionTypeStatus() != null && !actionDetailList.get(i).getType().getActionTypeStatus().equals(actionDetail.get(0).getType().getActionTypeStatus()) )
							) 
					{								

						if(actionDetailList.get(i).getAttribute()==null){
							final List<Integer> actionIds = new ArrayList<Integer>();
							actionIds.add(actionDetailList.get(i).getActionID());
							final List<AttributeBasicDomain> attribute = attributeBasicDB.getByActionID(actionIds);
							if(attribute!=null){								
								String query = null;
								Object[] typeQueryParams = new Object[0];
								List<IntDomain> listIds = null;
								// The forbidden attribute types are computed from the new type's
								// status. When the caller sends a status directly, that status
								// is used instead of looking it up.
								if(actionDetailList.get(i).getType().getActionTypeStatus()==null){
									// The new type's status is read by its ID or, without one, by
									// its name together with its main type name.
									if(actionDetailList.get(i).getType().getActionTypeID() != null && 
											!actionDetailList.get(i).getType().getActionTypeID().equals(0)){
										query = "SELECT status from action_type where id=" + actionDetailList.get(i).getType().getActionTypeID();
									}							
									else if(actionDetailList.get(i).getType().getName() != null){
										query = "SELECT at.status from action_type AS at " +
												"LEFT JOIN action_type_main AS atm ON (at.action_type_main_id = atm.id) " +
												"WHERE at.name ilike ? "
												+ "AND atm.name ilike ?";
										typeQueryParams = new Object[]{actionDetailList.get(i).getType().getName(),
												actionDetailList.get(i).getType().getActionTypeMainName()};
									}

									final Integer actionTypeStatus = jdbcTemplate.queryForObject(query, Integer.class, typeQueryParams);
									// Forbidden attribute types are those whose substatus is
									// neither the new status nor 0, the same rule as in
									// verifyAttribute.
									query = "SELECT id as intval from attribute_type where substatus NOT IN (" + actionTypeStatus + ",0)";
									listIds = dataBaseUtils.getIntDomain(query);
								}else{
									query = "SELECT id as intval from attribute_type where substatus NOT IN (?,0)";
									listIds = dataBaseUtils.getIntDomain(query, new Object[]{actionDetailList.get(i).getType().getActionTypeStatus()});

								}
								//Sprawdz typy atrybutow dla zwróconego typu zdarzen
								if(!listIds.isEmpty()){
									// The labelled break stops at the first stored attribute of a
									// forbidden type, so at most one type error is added per
									// action.
									Boolean flag = false;
									loop_out:{
										for(int j=0; j<attribute.size();j++){
											for(int k = 0; k < listIds.size();k++){
												if(attribute.get(j).getAttributeTypeID().equals(listIds.get(k).getIntVal())){
													String msg ="Edycja typu zdarzenia";
													if(actionDetailList.get(i).getType().getActionTypeID()!=null){
														msg += " actionTypeID="+actionDetailList.get(i).getType().getActionTypeID();
													}
													if(actionDetailList.get(i).getType().getActionTypeStatus()!=null){
														msg += " actionTypeStatus="+actionDetailList.get(i).getType().getActionTypeStatus();
													}
													if(actionDetailList.get(i).getType().getName()!=null){
														msg += " name="+actionDetailList.get(i).getType().getName();
													}
													msg += " jest niezgodna z istniejacymi atrybutami przypisanymi do zdarzenia";
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getActionID(),
															"type",									
															msg, "Zastosuj typ zdarzenia zgodny z atrybutami, bądź zmień atrybuty zdarzenia"));	
													flag=true;

													break loop_out;
												}

												if(flag){												
													break;
												}
											}
											if(flag){										
												break;
											}
										}

									}
								}														
							}
						}						
					}


					//...getDesc
					if(actionDetailList.get(i).getDesc()==null){
						actionDetailList.get(i).setDesc(actionDetail.get(0).getDesc());
					}

					//..Progress
					if(actionDetailList.get(i).getProgress()==null){
						actionDetailList.get(i).setProgress(actionDetail.get(0).getProgress());
					}
				}
			}						
		}
		return returnDBIntegrityList;
	}

	/**
	 * Settles each action's progress. Progress sent without an ID (null or 0) is looked up by
	 * case-insensitive name and/or status; zero or several matches add an error. A resolved
	 * progress marked exclude = -1 for the action's type in action_progress_type is an error, and
	 * a missing row there is ignored. Actions without progress get the ID returned by
	 * get_action_progress, called with the type ID and 5, or with 7 and 1 when no type ID is
	 * known.
	 */
	private List<ReturnDBIntegrityDomain> verifyProgress(final List<ActionDetailDomain> actionDetailList){
		//wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();		
		for(int i = 0; i < actionDetailList.size();i++){			
			if(actionDetailList.get(i).getProgress()!=null){
				if(actionDetailList.get(i).getProgress().getProgressID()==null 
						|| actionDetailList.get(i).getProgress().getProgressID()==0){
					//szukaj progressid
					String sqlTemp  = "SELECT action_progress.id FROM action_progress WHERE TRUE ";
					final List<Object> progressParams = new ArrayList<Object>();
					//jezeli jest podane pole progress.name
					if(actionDetailList.get(i).getProgress().getName()!=null){
						sqlTemp+=" AND action_progress.name ilike ?";
						progressParams.add(actionDetailList.get(i).getProgress().getName());
					}
					//jezeli jest podane pole progress.status
					if(actionDetailList.get(i).getProgress().getStatus()!=null){
						sqlTemp+=" AND action_progress.status ="+actionDetailList.get(i).getProgress().getStatus();
					}
					//pobierz progressID
					try{
						actionDetailList.get(i).getProgress().setProgressID(jdbcTemplate.queryForObject(sqlTemp,Integer.class, progressParams.toArray()));
					}catch (final DataAccessException e) {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
								"progress",									
								"Niepoprawny progress.name lub progress.status", ""));						
					}
				}
				//Sprawdź czy progressID jest dozwolony dla typu zdarzenia
				if(actionDetailList.get(i).getType()!=null &&
						actionDetailList.get(i).getType().getActionTypeID()!=null && 
						actionDetailList.get(i).getProgress()!=null && 
						actionDetailList.get(i).getProgress().getProgressID()!=null){
					String query = "SELECT exclude from action_progress_type WHERE action_type_id="+actionDetailList.get(i).getType().getActionTypeID()+" AND action_progress_id="+actionDetailList.get(i).getProgress().getProgressID();
					try{
						Integer exclude = jdbcTemplate.queryForObject(query,Integer.class);
						if(exclude.equals(-1)){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
									"progress",									
									"Typ postępu progressID="+actionDetailList.get(i).getProgress().getProgressID()+
									" jest niedozwolony dla typu zdarzenia actionTypeID="+actionDetailList.get(i).getType().getActionTypeID(), ""));
						}
					}catch(final DataAccessException e){	
					}
				}
			}
			else{
				String query = null;				
				if(actionDetailList.get(i).getType()!= null && actionDetailList.get(i).getType().getActionTypeID() !=null ){
					query = "SELECT * from get_action_progress(" + actionDetailList.get(i).getType().getActionTypeID() + ",5)" ;				
				}
				else {
					query = "SELECT * from get_action_progress(7,1)";
				}	

				ProgressDictDomain progress = new ProgressDictDomain();			
				// queryForObject is not guarded here, so a failing default lookup aborts the save.
				progress.setProgressID(jdbcTemplate.queryForObject(query, Integer.class));										
				actionDetailList.get(i).setProgress(progress);														

			}

		}		
		return returnDBIntegrityList;
	}

  //.. PRIORITY						//
	private List<ReturnDBIntegrityDomain> verifyPriority(final List<ActionDetailDomain> actionDetailList){
		//wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();		
		for(int i = 0; i < actionDetailList.size();i++){
			if(actionDetailList.get(i).getRecordState() == RecordState.rsInsert){
				if(actionDetailList.get(i).getPriority()!=null){
					if(actionDetailList.get(i).getPriority().getPriorityID()==null){
						if(actionDetailList.get(i).getPriority().getName()!=null){
							String query = "SELECT id from priority where name ilike ?";
							try{
									actionDetailList.get(i).getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class, actionDetailList.get(i).getPriority().getName()));

							}catch(final DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
										"priority.name",									
										OutputExitCodeAction.error5001(actionDetailList.get(i).getPriority().getName())));
							}				

						}
						else if(actionDetailList.get(i).getPriority().getStatus()!= null){
							String query = "SELECT id from priority where status="+actionDetailList.get(i).getPriority().getStatus();
							try{
								actionDetailList.get(i).getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));

							}catch(final DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
										"priority.status",									
										OutputExitCodeAction.error5002(actionDetailList.get(i).getPriority().getStatus())));
							}
						}
						else{
							actionDetailList.get(i).getPriority().setPriorityID(1);							
						}
					}

				}
				else{
					PriorityDictDomain priority = new PriorityDictDomain();
					actionDetailList.get(i).setPriority(priority);
					actionDetailList.get(i).getPriority().setPriorityID(1);	

				}
			}
			else if(actionDetailList.get(i).getRecordState() == RecordState.rsUpdate)
			{
				if(actionDetailList.get(i).getPriority() != null){
					if(actionDetailList.get(i).getPriority().getPriorityID()==null)
					{
						if(actionDetailList.get(i).getPriority().getName()!=null){
							String query = "SELECT id from priority where name ilike ?";
							try{
								
									actionDetailList.get(i).getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class, actionDetailList.get(i).getPriority().getName()));

							}catch(final DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
										"priority.name",									
										OutputExitCodeAction.error5001(actionDetailList.get(i).getPriority().getName())));
							}
						}
						else if(actionDetailList.get(i).getPriority().getStatus() != null){
							String query = "SELECT id from priority where status="+actionDetailList.get(i).getPriority().getStatus();
							try{
								
									actionDetailList.get(i).getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));

							}catch(final DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
										"priority.status",									
										OutputExitCodeAction.error5002(actionDetailList.get(i).getPriority().getStatus())));
							}
						}
						else
						{
							actionDetailList.get(i).getPriority().setPriorityID(1);
						}
					}
				}
				else
				{
					// Reads the current priority_id so the UPDATE writes back the stored value.
					String query = "SELECT priority_id from action where id="+actionDetailList.get(i).getActionID();
						actionDetailList.get(i).setPriority(new PriorityDictDomain());
						actionDetailList.get(i).getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
				}	
			}
		}
		return returnDBIntegrityList;
	}
	/**
	 * Runs every check and default in an order where each one sees what the earlier ones filled
	 * in. verifyUpdate first completes updates from the stored record; to-dos and process come
	 * next; company is resolved before action group, which needs its ID; verifyContinue runs
	 * before participants are resolved; and attributes come last, after types are resolved. The
	 * per-action loop adds dates, currency checks, participant lookups, a company-client check and
	 * type, progress, company and group IDs. All errors are gathered into one list for save to
	 * throw.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(final List<ActionDetailDomain> actionDetailList) {
		//wypełnianie rejstru błędow
		final List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();	


		returnDBIntegrityList.addAll(verifyUpdate(actionDetailList));	

		//jeżeli podano ToDoDetail.PreviousToDoID
		verifyPreviousToDo(actionDetailList);

		//jezeli nie podano ToDoDetail.NextToDoID
		//wybierz z listy
		returnDBIntegrityList.addAll(verifyNextToDo(actionDetailList));

		//jezli nie podano ActionDetail.ProcesID
		//lub ActionDetail.ProcesID<=0
		//wygeneruj nowy wątek
		verifyProcess(actionDetailList);

		//.. PRIORITY						//
		returnDBIntegrityList.addAll(verifyPriority(actionDetailList));


		//...	  getAuthor-id
		verifyAuthor(actionDetailList);


		//...getCost

		returnDBIntegrityList.addAll(verifytActionTimeCost(actionDetailList));



		//inputType    
		verifyInputType(actionDetailList);


		//...CompanyID, ClientID
		returnDBIntegrityList.addAll(verifyCompany(actionDetailList));

		//....(dodawanie) PODANO AktionGroup.ID
		//....ActionGroup.ID

		returnDBIntegrityList.addAll(verifyActionGroup(actionDetailList));



		//jesli nie podano Action_workflow.Id
		verifyContinue(actionDetailList);

		//...	  getEmployee - wiodący uczestnik
		returnDBIntegrityList.addAll(verifyEmployeePresence(actionDetailList));



		verifyScore(actionDetailList);

		verifyAttach(actionDetailList);


		for(int i=0;i<actionDetailList.size();i++){
			//jezli nie podano dateIn a ma byc dodawane zdarzenie
			//ustawiono ObecnaDate().
			if(actionDetailList.get(i).getDateIn() == null &&
					actionDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert)				
			{
				// Inserts without a date get the current time.
				actionDetailList.get(i).setDateIn(new Date());
			}					


			Boolean bool = false;
			if(actionDetailList.get(i).getRecordState() == RecordState.rsUpdate){

			}
			bool = false;
			// The accommodation and travel currencies are passed to currencyDictDB for its own
			// integrity check.
			if(actionDetailList.get(i).getActionTimeCost() !=null){
				bool = false;
				Boolean z = false;
				final List<CurrencyDictDomain> currencyDictList = new ArrayList<CurrencyDictDomain>();
				currencyDictList.clear();
				currencyDictList.add(actionDetailList.get(i).getActionTimeCost().getCostAccomCurrency());
				currencyDictList.add(actionDetailList.get(i).getActionTimeCost().getCostTravelCurrency());
				returnDBIntegrityList.addAll(currencyDictDB.verifyIntegrity(currencyDictList));
			}
			//EMPLOYEE
			if(actionDetailList.get(i).getEmployeePresenceOther()!=null){
				// Other participants with a null or 0 client ID are found by first name, last name
				// and company short name, each trimmed and matched case-insensitively; the first
				// returned client is used. With none of the three given no filter is added, so the
				// first client returned is used; no match adds an error.
				for(int z=0; z<actionDetailList.get(i).getEmployeePresenceOther().size(); z++){
					if(	(actionDetailList.get(i).getEmployeePresenceOther().get(z).getClientID() == null)||
							(actionDetailList.get(i).getEmployeePresenceOther().get(z).getClientID().equals(0))){

						String sqlClientID =  "select client.id as intval from client  where true  /*and status=1*/  ";
						final List<Object> clientParams = new ArrayList<Object>();

						if((actionDetailList.get(i).getEmployeePresenceOther().get(z).getFirstName() != null) &&
								(!actionDetailList.get(i).getEmployeePresenceOther().get(z).getFirstName().equals(""))){

							sqlClientID += " and name ilike ? ";
							clientParams.add(actionDetailList.get(i).getEmployeePresenceOther().get(z).getFirstName().trim());
						}
						if((actionDetailList.get(i).getEmployeePresenceOther().get(z).getLastName() != null) &&
								(!actionDetailList.get(i).getEmployeePresenceOther().get(z).getLastName().equals(""))){

							sqlClientID += " and last_name ilike ? ";
							clientParams.add(actionDetailList.get(i).getEmployeePresenceOther().get(z).getLastName().trim());
						}
						if(actionDetailList.get(i).getEmployeePresenceOther().get(z).getCompanyShortName()!= null){
							sqlClientID +=" and department_id in(select id from department where company_id =" +
									"(Select id from company where short_name ilike ?) " +
									" )";
							clientParams.add(actionDetailList.get(i).getEmployeePresenceOther().get(z).getCompanyShortName().trim());

						}
						List<IntDomain> clientID = new ArrayList<IntDomain>();
						clientID = dataBaseUtils.getIntDomain(sqlClientID, clientParams.toArray());
						if(!clientID.isEmpty()){	}
						else {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
									"employeePresenceOther",									
									"Niepoprawny firstName lub lastName lub companyShortName", "Podaj prawidłowe informacje dotyczące pracownika"));
						}
						if(!clientID.isEmpty()){
							actionDetailList.get(i).getEmployeePresenceOther().get(z).setClientID(clientID.get(0).getIntVal());
						}
					}
				}				
			}

			// Same lookup for the main participant, restricted to the company by ID or, without an
			// ID, by short name. A failure is reported under the employeePresenceOther field.
			if(actionDetailList.get(i).getEmployeePresenceMain()!=null &&  
					(actionDetailList.get(i).getEmployeePresenceMain().getClientID() == null||
					actionDetailList.get(i).getEmployeePresenceMain().getClientID().equals(0))){

				String sqlClientID =  "select client.id as intval from client  where true  /*and status=1*/  ";
				final List<Object> clientParams = new ArrayList<Object>();
				if((actionDetailList.get(i).getEmployeePresenceMain().getFirstName() != null) && (!actionDetailList.get(i).getEmployeePresenceMain().getFirstName().equals(""))){
					sqlClientID += " and name ilike ? ";
					clientParams.add(actionDetailList.get(i).getEmployeePresenceMain().getFirstName().trim());}			
				if((actionDetailList.get(i).getEmployeePresenceMain().getLastName() != null) && 
						(!actionDetailList.get(i).getEmployeePresenceMain().getLastName().equals(""))){
					sqlClientID += " and last_name ilike ? ";
					clientParams.add(actionDetailList.get(i).getEmployeePresenceMain().getLastName().trim());}			
				if(actionDetailList.get(i).getCompany().getCompanyID() != null){
					sqlClientID += " and department_id in(select id from department where company_id =" +
							actionDetailList.get(i).getCompany().getCompanyID() + ")";
				}
				if( (actionDetailList.get(i).getCompany().getShortName() != null) &&
						(actionDetailList.get(i).getCompany().getCompanyID() == null)){

					sqlClientID += " and department_id in(select id from department where company_id =" +
							"(Select id from company where short_name ilike ?) " +
							" )";
					clientParams.add(actionDetailList.get(i).getCompany().getShortName().trim());
				}

				List<IntDomain> clientID = new ArrayList<IntDomain>();
				clientID = dataBaseUtils.getIntDomain(sqlClientID, clientParams.toArray());
				if(!clientID.isEmpty()){	}
				else {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
							"employeePresenceOther",									
							"Niepoprawny firstName lub lastName lub companyShortName", "Podaj prawidłowe informacje dotyczące pracownika"));
				}
				if(!clientID.isEmpty()){
					actionDetailList.get(i).getEmployeePresenceMain().setClientID(clientID.get(0).getIntVal());
				}
			}	
			//Sprawdz czy firma zgadza sie z clientID
			if(actionDetailList.get(i).getEmployeePresenceMain()!=null && 
					(actionDetailList.get(i).getEmployeePresenceMain().getClientID()!=null && 
					actionDetailList.get(i).getEmployeePresenceMain().getClientID() >0))
			{
				String sqlTmp =	"SELECT company.id from company " +
						"LEFT JOIN department on department.company_id=company.id " +
						"LEFT JOIN client on client.department_id=department.id " +
						"WHERE client.id=" + actionDetailList.get(i).getEmployeePresenceMain().getClientID();
				try{
					final Integer comId = jdbcTemplate.queryForObject(sqlTmp, Integer.class);	

					String comShortName = "";
					if(!comId.equals(actionDetailList.get(i).getCompany().getCompanyID())){

						String msg = "Niepoprawny client.id="+ actionDetailList.get(i).getEmployeePresenceMain().getClientID() +" nie jest pracownikiem podanej firmy, company.id="+actionDetailList.get(i).getCompany().getCompanyID();

						if(actionDetailList.get(i).getCompany().getShortName() != null){
							msg += " company.short_name ilike '" + actionDetailList.get(i).getCompany().getShortName() + "'";
							comShortName = actionDetailList.get(i).getCompany().getShortName();
						}

						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
								"employeePresenceMain.clientID",									
								OutputExitCodeAction.error5000(actionDetailList.get(i).getEmployeePresenceMain().getClientID(), actionDetailList.get(i).getCompany().getCompanyID(), comShortName)));

					}
				}catch (final DataAccessException e) { 
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
							"employeePresenceMain.clientID",									
							"Niepoprawny client.id lub błąd integralności na bazie", ""));
				}
			}			
			//TYPE
			//..(dodawanie i edycja) uzupełnij brakujące ID typu zdarzenia
			if( (actionDetailList.get(i).getType()!= null)){
				if(actionDetailList.get(i).getType().getActionTypeMainID() == null ||
						(actionDetailList.get(i).getType().getActionTypeMainID().equals(0))){  
					// string-Query do bazy po ID
					String queryIDActionTypeMain = "Select id as intval from action_type_main where true ";
					final List<Object> typeMainParams = new ArrayList<Object>();
					//Jesli znajdzie po status to traktuj jako priorytet
					if(actionDetailList.get(i).getType().getActionTypeMainStatus() != null){
						queryIDActionTypeMain += " and status=" + actionDetailList.get(i).getType().getActionTypeMainStatus();
					}
					if(actionDetailList.get(i).getType().getActionTypeMainName() != null &&
							!actionDetailList.get(i).getType().getActionTypeMainName().equals("")){
						queryIDActionTypeMain +=	" and  name ilike ? ";
						typeMainParams.add(actionDetailList.get(i).getType().getActionTypeMainName().trim());
					}
					List<IntDomain> idActionTypeMainList = new ArrayList<IntDomain>();
					idActionTypeMainList = dataBaseUtils.getIntDomain(queryIDActionTypeMain, typeMainParams.toArray());
					if(!idActionTypeMainList.isEmpty()){
						actionDetailList.get(i).getType().setActionTypeMainID(idActionTypeMainList.get(0).getIntVal());
					}
					else{
						//zgłoś tylko błąd gdy nie podano ActionType.Id
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getActionID(),
								"type.actionTypeMainName",									
								"Niepoprawna nazwa głównego typu zdarzenia", ""));
						actionDetailList.get(i).setActionID(actionDetailList.get(i).getOldRecID());
					}
				}
				if(actionDetailList.get(i).getType().getActionTypeID() == null ||
						actionDetailList.get(i).getType().getActionTypeID().equals(0)){  
					// string-Query do bazy po ID
					String queryIDActionType = "Select id as intval from action_type where true ";
					final List<Object> typeParams = new ArrayList<Object>();
					//Jesli znajdzie po status to traktuj jako priorytet
					if(actionDetailList.get(i).getType().getActionTypeStatus() != null){
						queryIDActionType += " and status=" + actionDetailList.get(i).getType().getActionTypeStatus();
					}
					if(actionDetailList.get(i).getType().getName() != null && !actionDetailList.get(i).getType().getName().equals("")){
						queryIDActionType +=	" and name ilike ?";
						typeParams.add(actionDetailList.get(i).getType().getName().trim());

					}
					if(actionDetailList.get(i).getType().getActionTypeMainID() > 0) {
						queryIDActionType += " and action_type_main_id= " + actionDetailList.get(i).getType().getActionTypeMainID();
					}
					List<IntDomain> idActionTypeList = new ArrayList<IntDomain>();
					idActionTypeList = dataBaseUtils.getIntDomain(queryIDActionType, typeParams.toArray());
					if(!idActionTypeList.isEmpty()){
						actionDetailList.get(i).getType().setActionTypeID(idActionTypeList.get(0).getIntVal());
					}
					else{
						//zgłoś tylko błąd gdy nie podano ActionType.Id
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(actionDetailList.get(i).getOldRecID(),
								"type.name",									
								"Niepoprawna nazwa typu zdarzenia="+ actionDetailList.get(i).getType().getName(), ""));
						actionDetailList.get(i).setActionID(actionDetailList.get(i).getOldRecID());
					}
				}
			}
			else {
				// Actions without a type get the main type with status 0 and the type with status
				// 47; both lookups must return exactly one row.
				ActionTypeDictDomainLocal type = new ActionTypeDictDomainLocal();
				type.setActionTypeMainID(jdbcTemplate.queryForObject("SELECT id from action_type_main where status=0", Integer.class));
				type.setActionTypeID(jdbcTemplate.queryForObject("SELECT id from action_type where status=47", Integer.class));					
				actionDetailList.get(i).setType(type);
			}
			// Runs the progress check for the whole list on every loop pass.
			returnDBIntegrityList.addAll(verifyProgress(actionDetailList));

			//...(dodawanie i edycja) jesli nie podano companyID, szukaj po nazwie i skróconej nazwie
			if(actionDetailList.get(i).getCompany().getCompanyID()==null || 
					actionDetailList.get(i).getCompany().getCompanyID().equals(0)
					)
			{
				String queryIDCompany = "Select id as intval from company where true ";
				final List<Object> companyParams = new ArrayList<Object>();
				if(actionDetailList.get(i).getCompany().getName() != null &&
						!actionDetailList.get(i).getCompany().getName().isEmpty())
				{
					queryIDCompany +=	" and company_name ilike ?";
					companyParams.add(actionDetailList.get(i).getCompany().getName().trim());
				}
				if(actionDetailList.get(i).getCompany().getShortName() != null){
					queryIDCompany +=	" and short_name ilike ?";
					companyParams.add(actionDetailList.get(i).getCompany().getShortName().trim());
				}
				List<IntDomain> idCompanyList = new ArrayList<IntDomain>();
				idCompanyList = dataBaseUtils.getIntDomain(queryIDCompany, companyParams.toArray());
				if(!idCompanyList.isEmpty()){
					actionDetailList.get(i).getCompany().setCompanyID(idCompanyList.get(0).getIntVal());
				}
			}	
			//ActionGroup.name, ActionGroupDictID
			if(actionDetailList.get(i).getActionGroup()!=null &&
					(actionDetailList.get(i).getActionGroup().getActionGroupID()==null ||
					actionDetailList.get(i).getActionGroup().getActionGroupID().equals(0)   )){
				// string-Query do bazy po ID
				String queryActionGroupList = "Select id as intval from action_group where true ";										
				final List<Object> actionGroupParams = new ArrayList<Object>();
				if(actionDetailList.get(i).getActionGroup().getName() != null ){
					queryActionGroupList +=	" and name ilike ? ";
					actionGroupParams.add(actionDetailList.get(i).getActionGroup().getName().trim());
				}
				if(actionDetailList.get(i).getCompany().getCompanyID() > 0) {
					queryActionGroupList += " and company_id = " + actionDetailList.get(i).getCompany().getCompanyID();
					}
					queryActionGroupList += " and status = 5";
				List<IntDomain> idActionGroupList = new ArrayList<IntDomain>();
				idActionGroupList = dataBaseUtils.getIntDomain(queryActionGroupList, actionGroupParams.toArray());

				if(!idActionGroupList.isEmpty()){
					actionDetailList.get(i).getActionGroup().setActionGroupID(idActionGroupList.get(0).getIntVal());		
				}								
			}		
		}	
		//				...getAttribute - jezeli jest na liscie i uzytkownik podał właściwe id lub attributeTypeName rekord bedzie dodany/edytowany
		//					w przeciwnym wypadku nic sie nie stanie
		returnDBIntegrityList.addAll(verifyAttribute(actionDetailList));
		return returnDBIntegrityList;		
	}

	/**
	 * Copies an object graph by serialising it to a byte array and reading it back, so the result
	 * shares no references with the input. Every object reached must be Serializable; any
	 * exception prints its stack trace and returns null.
	 */
	public static Object deepClone(final Object object) {
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			final ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			final ObjectInputStream ois = new ObjectInputStream(bais);
			return ois.readObject();
		}
		catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
