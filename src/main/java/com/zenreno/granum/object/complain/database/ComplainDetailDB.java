package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.action.database.ActionDetailDB;
import com.zenreno.granum.object.attribute.database.AttributeBasicDB;
import com.zenreno.granum.object.dict.ComplainGuarantyDictDomain;
import com.zenreno.granum.object.dict.ComplainTypeDictDomain;
import com.zenreno.granum.object.dict.PriorityDictDB;
import com.zenreno.granum.object.dict.PriorityDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDB;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDB;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDB;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDB;
import com.zenreno.granum.object.todo.database.ToDoDetailDB;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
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
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;
import com.zenreno.granum.object.complain.OutputExitCodeComplain;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ProgressDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.internalcost.database.InternalCostDetailDomain;
import com.zenreno.granum.object.ordersale.database.OrderSaleDetailDomain;
import com.zenreno.granum.object.storedoc.database.StoreDocDetailDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Loads complaint details together with their steps (notification, transference, realization,
 * acceptance, resignation) and the documents linked to realization steps.
 * Repository that writes a complaint and its workflow stages (notification, transference,
 * realization, acceptance, resignation). Every stage is stored as an action plus a complain row
 * with the same id, and all stage rows share the notification's id in binder.
 */
@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

	/*
	 * The pieces this class was merged from wrote some of its declarations in other forms, which
	 * cannot stand twice in one class; they are kept here as written:
	public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain>
	public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain>{
	@Autowired private JdbcTemplate jdbcTemplate;
	@Autowired private WorkerDictDB workerDictDB;
	@Autowired private PriorityDictDB priorityDictDB;
	 */
	/*****VARIABLES*****/

	@Autowired
	private DataBaseUtils dataBaseUtils;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private CurrentWorkerService currentWorker;

	@Autowired
	private CurrentMetaSettingService currentMetaSetting;

	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	private AttributeBasicDB attributeBasic;

	@Autowired
	FilterAdvService filterAdvService;

	@Autowired
	private ACLDomain ACLDomain;

	@Autowired
	private StoreDocDetailDB storeDocDetailDB;

	@Autowired
	private OrderSaleDetailDB orderSaleDetailDB;

	@Autowired
	private ActionDetailDB actionDetailDB;

	@Autowired
	private InternalCostDetailDB internalCostDetailDB;

	@Autowired
	private WorkerDictDB workerDictDB;

	@Autowired
	private ToDoDetailDB toDoDetailDB;

	@Autowired
	private PriorityDictDB priorityDictDB;

	// Maps sortable domain property names to their SQL column expressions
	/**
	 * Maps the public sort keys to SQL ORDER BY expressions. Only keys present here are accepted
	 * by the getByID and getByFilterAdv sorting.
	 */
	private HashMap<String, String> orderByField 	= new HashMap<String, String>();
	/* The other copies declared the same field as:
    private HashMap<String,String> orderByField = new HashMap<String, String>();
	private HashMap<String, String> orderByField = new HashMap<String, String>();
	*/
		
	/**
	 * Only these four property names can be turned into ORDER BY expressions. complainProgressName
	 * and complainStepName map to output aliases of queryTemplate, not to table columns.
	 */
	public ComplainDetailDB() {
		
		// Sorting on complainBinderID uses the raw binder column, because the alias is not
		// qualified by a table name.
		this.orderByField.put("complainBinderID", "complain.binder");
		this.orderByField.put("complainProgressName", "complain_progress_name");
		this.orderByField.put("complainStepName", "complain_step_name");
		this.orderByField.put("nr", "workflow_action_group.nr");		
	}
	
	String queryTemplate = 			
			"SELECT"+
			" complain.binder AS complain_binder_id"+
			" ,complain.complain_type_id"+
			" ,complain_type.NAME AS complain_type_name"+
			" ,action.priority_id"+
			" ,priority.NAME AS priority_name"+
			" ,priority.STATUS AS priority_status"+
			" ,CAST(CASE "+
				"WHEN action_type.STATUS = 5 "+
					"THEN 'Zrealizowane' "+
				"WHEN action_type.STATUS = 6 "+
					"THEN 'Anulowany' "+
				"ELSE 'Do realizacji' "+
				"END AS VARCHAR(15)"+
			") AS complain_progress_name"+
			" ,CAST(CASE "+
				"WHEN action_type.STATUS = 3 "+
					"THEN 'Przekazanie' "+
				"WHEN action_type.STATUS = 4 "+
					"THEN 'Rozliczenie' "+
				"WHEN action_type.STATUS = 43 "+
					"\tAND action_status.STATUS = 1 "+
					"THEN 'Odbi\u00f3r' "+
				"WHEN action_type.STATUS = 43 "+
					"\tAND action_status.STATUS = 4 "+
					"THEN 'Rozliczenie' "+
				"WHEN action_type.STATUS = 5 "+
					"THEN 'Odbi\u00f3r' "+
				"WHEN action_type.STATUS = 6 "+
					"THEN 'Rezygnacja' "+
				"END AS VARCHAR(25)"+
			") AS complain_step_name"+
			" ,complain.next_step_worker AS worker_id"+
			" ,worker.LOGIN AS worker_login"+
			" ,worker.NAME AS worker_first_name"+
			" ,worker.last_name AS worker_last_name"+
			" ,workflow_action_group.nr"+
			
			" ,complain.complain_guaranty_id"+
			" ,complain_guaranty.NAME AS complain_guaranty_name"+
			" ,complain_guaranty.STATUS AS complain_guaranty_status"+
			
			" FROM complain"+
			" /*FilterAdv*/"+							
			
			" LEFT JOIN complain_type ON complain.complain_type_id = complain_type.id"+
			" LEFT JOIN action ON action.id = complain.id"+
			" LEFT JOIN priority ON priority.id = action.priority_id"+
			" LEFT JOIN action_type ON action_type.id = action.action_type_id"+
			" LEFT JOIN action_status ON action_status.id = complain.action_status_id"+
			" LEFT JOIN worker ON complain.next_step_worker = worker.id"+
									
			" LEFT JOIN complain_guaranty ON complain_guaranty.id = complain.complain_guaranty_id"+

			" LEFT JOIN product_type ON product_type.id = complain.produce_type_id"+
			" LEFT JOIN workflow_action ON workflow_action.action_id = complain.binder"+
			" LEFT JOIN workflow_action_group ON workflow_action_group.id = workflow_action.workflow_action_group_id"+
			" INNER JOIN ("+
				" \tSELECT DISTINCT c.id AS id"+
				" \tFROM complain AS c" +
				" \tINNER JOIN ("+
					" \t\tSELECT max(id) AS id"+
						" \t\t\t,binder"+ 
					" \t\tFROM complain"+
					" \t\tGROUP BY binder"+
					" \t\t) cpl_bin ON cpl_bin.id = c.id"+

				" \tLEFT JOIN action a ON cpl_bin.id = a.id"+
				" \tLEFT JOIN ("+					
					" \t\tSELECT workflow_action_group_id"+ 
						" \t\t\t,date_remember"+
						" \t\t\t,date_exec_plan"+
						" \t\t\t,workflow_action.id"+ 
						" \t\t\t,action_id"+
					" \t\tFROM workflow_action"+ 
						" \t\t\t,("+
							" \t\t\t\tSELECT id"+
								" \t\t\t\t\t,STATUS"+
							" \t\t\t\tFROM action_type"+
							" \t\t\t\tWHERE STATUS IN ("+
								" \t\t\t\t\t\t3"+
								" \t\t\t\t\t\t,4"+
								" \t\t\t\t\t\t,43"+
								" \t\t\t\t\t\t,5"+
								" \t\t\t\t\t\t,6"+
								" \t\t\t\t\t\t)"+
							" \t\t\t\t) AS c_a_type"+
					" \t\tWHERE action_type_id = c_a_type.id"+
					" \t\t) wa2 ON a.id = wa2.action_id"+
				" \t\t,action_type AS AT" +
				" \tWHERE a.action_type_id = AT.id"+
				" \t) AS fn ON complain.id = fn.id"+ 					

			" WHERE TRUE ";	
	
	/**
	 * Filtering on complain.id = complain.binder selects only the row whose id equals its binder,
	 * never the later rows that share that binder. The product_class WHEN branches are tested in
	 * order. A product type with STATUS 1 is labelled 'pcService' even when a serial number is
	 * present. A row with produce_type_id set that matches no branch gets NULL.
	 */
	String queryNotification =
			"SELECT"+ 
					" complain.binder AS complain_binder_id"+
					",complain.id AS complain_id"+
					",("+
						"\tCASE "+
							"WHEN complain.produce_type_id IS NOT NULL"+
							"\t\t\tAND product_type.STATUS = 1 "+
							"THEN 'pcService' "+
							"WHEN complain.produce_type_id IS NOT NULL"+
							"\t\t\tAND complain.serial_no IS NOT NULL "+
							"THEN 'pcInstance' "+
							"WHEN complain.produce_type_id IS NOT NULL"+
							"\t\t\tAND product_type.STATUS = 0 "+
							"THEN 'pcProduct' "+
							"WHEN complain.produce_type_id IS NULL "+
							"THEN 'pcProductExternal' "+
							"END"+
					"\t) AS product_class"+
					",complain.produce_name"+
					",product_type.id AS product_type_id"+
					",complain.serial_no"+
					",complain.producer_id"+
					",company.company_name AS producer_name"+
					",company.short_name AS producer_short_name"+
					",company.company AS producer_iscompany"+
					",company.nip AS producer_nip"+
					",company.regon AS producer_regon"+
					",complain.sale_date"+
					",company2.id AS company_id"+
					",client.id AS client_id"+
					",company2.company_name"+
					",company2.short_name"+
					",company2.company as is_company"+
					",department.department_name AS department_name"+
					",client.NAME AS employee_first_name"+
					",client.last_name AS employee_last_name"+
					",client.phone AS employee_phone"+
					",client.mobile_phone AS employee_mobile_phone"+
					",complain.complain_type_id" +
					",complain_type.NAME AS complain_type_name"+
					",cast(complain.price_estimate AS NUMERIC) AS price_estimate"+
					",complain.complain_guaranty_id" +
					",complain_guaranty.NAME AS complain_guaranty_name"+
					",complain_guaranty.STATUS AS complain_guaranty_status"+
					",action.priority_id" +
					",priority.NAME AS priority_name"+
					",priority.STATUS AS priority_status"+
					",complain.address_town_id" +
					",town.NAME AS town_name"+
					",complain.address_street" +
					",complain.address_nr" +
					",complain.next_step_worker AS worker_id"+
					",worker.LOGIN AS worker_login"+
					",worker.NAME AS worker_first_name"+
					",worker.last_name AS worker_last_name"+
					",COALESCE(workflow_action.date_exec_plan, cast('1899-12-30' as date)) as date_exec_plan"+
					",workflow_action.next " +
					",complain.delivery_number" + 
					" FROM complain" +
					" LEFT JOIN complain_type "+
						"ON complain.complain_type_id = complain_type.id" +
					" LEFT JOIN action "+
						"ON action.id = complain.id" +
					" LEFT JOIN priority "+
						"ON priority.id = action.priority_id" + 
					" LEFT JOIN action_type "+
						"ON action_type.id = action.action_type_id" +
					" LEFT JOIN action_status "+
						"ON action_status.id = complain.action_status_id" + 
					" LEFT JOIN worker "+
						"ON complain.next_step_worker = worker.id" +
					" LEFT JOIN complain_guaranty "+
						"ON complain_guaranty.id = complain.complain_guaranty_id" +
					" LEFT JOIN product_type "+
						"ON product_type.id = complain.produce_type_id" +
					" LEFT JOIN workflow_action "+
						"ON workflow_action.action_id = action.id" +
					" LEFT JOIN workflow_action_group "+
						"ON workflow_action_group.id = workflow_action.workflow_action_group_id" + 
					" LEFT JOIN company "+
						"ON company.id = complain.producer_id" + 
					" LEFT JOIN client "+
						"ON client.id = action.client_id" +
					" LEFT JOIN department "+
						"ON department.id = client.department_id" + 
					" LEFT JOIN company AS company2 "+
						"ON company2.id = department.company_id" +
					" LEFT JOIN town "+
						"ON town.id = complain.address_town_id" +
					" WHERE complain.id = complain.binder ";

	/**
	 * Rows without a date_exec_plan or date_exec_end come back as the fixed 1899-12-30 date, never
	 * NULL, so callers compare against that value rather than null. Only rows whose workflow step
	 * has action_type status 43 are returned.
	 */
	String queryTransference=
			"SELECT"+ 
					" complain.binder AS complain_binder_id" + 
					",complain.id AS complain_id" + 
					",action.priority_id" + 
					",priority.NAME AS priority_name" + 
					",priority.STATUS AS priority_status" + 
					",complain.next_step_worker AS worker_id" + 
					",worker.LOGIN AS worker_login" + 
					",worker.NAME AS worker_first_name" + 
					",worker.last_name AS worker_last_name" + 
					",COALESCE(workflow_action.date_exec_plan, cast('1899-12-30' as date)) as date_exec_plan" + 
					" ,COALESCE(workflow_action.date_exec_end, cast('1899-12-30' as date)) as date_exec_end " + 
					",workflow_action.next " + 
					",workflow_action.seen" + 
					" FROM complain" + 
					" LEFT JOIN action on action.id=complain.id" + 
					" LEFT JOIN priority " + 
					"ON priority.id = action.priority_id" + 
					" LEFT JOIN worker " + 
					"ON complain.next_step_worker = worker.id" + 
					" LEFT JOIN workflow_action on workflow_action.action_id=complain.id" +
					" LEFT JOIN action_type"+
					" ON action_type.id = workflow_action.action_type_id"+
					" WHERE action_type.STATUS = 43 ";
	String queryTransferenceNextStepOther = ""+
			"SELECT wa.id AS toDoID, wa.action_id AS actionID, worker.id AS workerID, worker.login AS workerLogin, COALESCE(wa.next, '') AS desc, wa.date_exec_plan AS datePlanStart, wa.date_exec_end AS datePlanStop, action_status.name AS statusName, action_status.status AS statusStatus, wa.seen FROM workflow_action AS wa LEFT JOIN worker ON worker.id = wa.worker_id LEFT JOIN action_status ON action_status.id = wa.action_status_id LEFT JOIN action_type ON action_type.id = wa.action_type_id "+ 
			" WHERE wa.action_id IN (SELECT wa.action_next_id FROM workflow_action AS wa INNER JOIN action_type ON action_type.id = wa.action_type_id WHERE action_type.status = 4 " + 
			" AND wa.action_id IN ( /*complain_binder*/ ))" +
			"AND action_type.status = 47";

	/**
	 * The foo subquery holds workflow steps with action_type status 5. next_step is true when such
	 * a step exists for the complain row. When it does not, date_exec_plan falls back to
	 * 1899-12-30 and next is NULL. If several status-5 steps exist, the complain row appears once
	 * for each of them.
	 */
	String queryRealization =
			"select complain.binder as complain_binder_id" + 
					" ,complain.id as complain_id" + 
					" ,complain.complain_type_id" +
					" ,complain_type.name as complain_type_name" + 
					" ,complain.complain_guaranty_id" + 
					" ,complain_guaranty.name as complain_guaranty_name" + 
					" ,complain_guaranty.status as complain_guaranty_status" + 
					" ,(CASE WHEN foo.id IS NULL THEN false ELSE TRUE END) as next_step" +
					",complain.next_step_worker as worker_id" +
					" ,worker.login as worker_login" +
					" ,worker.name as worker_first_name" +
					" ,worker.last_name as worker_last_name" +
					" ,COALESCE(foo.date_exec_plan, cast('1899-12-30' as date)) as date_exec_plan" + 
					",foo.next" +
					" FROM complain" +
					" LEFT JOIN worker " +
					"ON complain.next_step_worker = worker.id" + 
					" LEFT JOIN action on action.id=complain.id" +
					" LEFT JOIN action_type on action_type.id=action.action_type_id" +
					" LEFT JOIN complain_type on complain.complain_type_id=complain_type.id" +
					" LEFT JOIN action_status" +
					" ON action_status.id = complain.action_status_id " + 
					" LEFT JOIN complain_guaranty on complain_guaranty.id=complain.complain_guaranty_id" +
					" LEFT JOIN (SELECT workflow_action.id" +
					", workflow_action.action_id" +
					", workflow_action.date_exec_plan" + 
					", workflow_action.next" +
					" FROM workflow_action" + 
					" LEFT JOIN action_type" + 
					" ON action_type.id=workflow_action.action_type_id" +
					" WHERE action_type.status = 5 )As foo"+
					" on foo.action_id=complain.id" +
					" WHERE action_type.STATUS = 43  " ;
	/**
	 * Selects rows whose own action_type has status 5 and returns client contact fields along with
	 * the delivery number.
	 */
	String queryAcceptance =
			"select complain.binder as complain_binder_id" +
					" ,complain.id as complain_id" + 
					" ,client.name" +
					" ,client.last_name" +
					" ,client.phone" +
					" ,complain.delivery_number"+ 
					" FROM complain" + 
					" LEFT JOIN action on action.id=complain.id" +
					" LEFT JOIN action_type on action_type.id=action.action_type_id" +
					" LEFT JOIN action_status" +
					" ON action_status.id = complain.action_status_id " + 
					" LEFT JOIN client on client.id=action.client_id" + 
					" WHERE action_type.STATUS = 5 " ;
	/**
	 * Same shape as queryAcceptance, restricted to action_type status 6.
	 * Unlike the other step queries, this one selects its own columns and filters on
	 * action_type.STATUS = 6; the binder filter added later refers to complain.binder by its bare
	 * name.
	 */
	String queryResignation =
			"select complain.binder as complain_binder_id" +
					" ,complain.id as complain_id" + 
					" ,client.name" +
					" ,client.last_name" +
					" ,client.phone" + 
					" ,complain.delivery_number" + 
					" FROM complain" +
					" LEFT JOIN action on action.id=complain.id" + 
					" LEFT JOIN action_type on action_type.id=action.action_type_id" +
					" LEFT JOIN client on client.id=action.client_id" + 
					" WHERE action_type.STATUS = 6 " ;
	/* The other copy wrote the same query on four lines:
	String queryResignation = "select complain.binder as complain_binder_id ,complain.id as complain_id "
			+ ",client.name ,client.last_name ,client.phone ,complain.delivery_number "
			+ "FROM complain LEFT JOIN action on action.id=complain.id LEFT JOIN action_type on action_type.id=action.action_type_id "
			+ "LEFT JOIN client on client.id=action.client_id WHERE action_type.STATUS = 6 ";
	*/

	/**
	 * This has no WHERE clause and ends with a space, so callers append the filter. The INNER
	 * JOINs drop positions that lack a service_progress, an author worker or a product_unit.
	 * date_start and date_stop are non-null only when both product_type.status and
	 * product_unit.status equal 1. The ::timestamp cast is PostgreSQL syntax.
	 */
	String queryMaterialUsed = ""+
			"select complain_id" + 
			" ,service_product_position.id" + 
			" ,service_product_position.author_id" + 
			" ,(CASE WHEN (product_type.status <> 1) OR (product_unit.status <> 1) THEN null ELSE service_product_position.date_start::timestamp END) AS date_start" +
			",(CASE WHEN (product_type.status <> 1) OR (product_unit.status <> 1) THEN null ELSE service_product_position.date_stop::timestamp END) AS date_stop" +
			",product_type_id" + 
			" ,product_type.name" + 
			" ,product_type.barcode" + 
			" ,cast(product_count as numeric) as quantity" + 
			" ,product_store_id" + 
			" ,product_store.name as product_store_name" +
			" ,service_progress.id AS serviceProgressID" +
			" ,service_progress.name AS serviceProgressName" +
			" ,service_progress.status AS serviceProgressStatus" +
			" ,worker.login AS worker_login" +
			" ,product_type.status AS product_type_status" +
			" ,product_unit.name AS product_unit_name" +
			" FROM service_product_position" + 
			" LEFT JOIN product_type on product_type.id=service_product_position.product_type_id" + 
			" LEFT JOIN product_store on product_store.id=service_product_position.product_store_id" + 
			" INNER JOIN service_progress ON service_progress.id = service_product_position.service_progress_id" + 
			" INNER JOIN worker ON service_product_position.author_id = worker.id" + 
			" INNER JOIN product_unit ON product_unit.id = product_type.product_unit_id" +
			" ";
	
	/**
	 * Pairs each internal_cost_group with the action_id of the workflow step whose action_next_id
	 * points to the group's action. The action_id is NULL when no such step exists.
	 */
	String queryInternalCost = ""+
			"SELECT internal_cost_group.id, workflow_action.action_id FROM internal_cost_group "+
			"LEFT JOIN action on action.id=internal_cost_group.action_id "+
			"LEFT JOIN workflow_action on workflow_action.action_next_id=action.id ";

	/**
	 * Binds one positional parameter, the binder. It returns one row per matching status-5
	 * workflow step, and no rows at all when none exist. Because the WHERE clause filters on
	 * action_type.STATUS, a false next_step row cannot be returned.
	 * Returns true when a workflow action linked to a complain of the given binder has an action
	 * type with status 5. The WHERE condition on action_type drops rows that have no such action,
	 * so an empty result means the step has not been reached.
	 */
	String queryRealizationNextStep = ""+
			"select (CASE WHEN workflow_action.id IS NULL THEN false ELSE TRUE END) as next_step FROM complain " +
			" LEFT JOIN workflow_action on workflow_action.action_id=complain.id " +
			" LEFT JOIN action_type on action_type.id=workflow_action.action_type_id WHERE action_type.STATUS = 5 AND binder = ?";	
	/* The other copy wrote the same query one part a line:
    String queryRealizationNextStep = "select "
        + "(CASE "
        + "WHEN workflow_action.id IS NULL THEN false "
        + "ELSE TRUE "
        + "END) as next_step "
        + "FROM complain "
        + " LEFT JOIN workflow_action on workflow_action.action_id=complain.id "
        + " LEFT JOIN action_type on action_type.id=workflow_action.action_type_id "
        + "WHERE action_type.STATUS = 5 "
        + "AND binder = ?";
	*/
	
	
	
	/**
	 * Maps one row of queryTemplate; it reads columns by alias, so renaming an alias in that query
	 * breaks this mapper. ResultSet.getInt returns 0 for SQL NULL, so ids and statuses from
	 * unmatched LEFT JOINs arrive as 0 rather than null.
	 */
	private class ComplainDetailRowMapper implements RowMapper<ComplainDetailDomain> {
		@Override
		public ComplainDetailDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
			ComplainDetailDomain complainDetail = new ComplainDetailDomain();
			complainDetail.setComplainBinderID(rs.getInt("complain_binder_id"));
			
			ComplainTypeDictDomain complainType = new ComplainTypeDictDomain();
			complainType.setComplainTypeID(rs.getInt("complain_type_id"));
			complainType.setName(rs.getString("complain_type_name"));		
			complainDetail.setComplainType(complainType);
			
			PriorityDictDomain priority = new PriorityDictDomain();
			priority.setPriorityID(rs.getInt("priority_id"));
			priority.setName(rs.getString("priority_name"));
			priority.setStatus(rs.getInt("priority_status"));
			complainDetail.setPriority(priority);			 
			
			complainDetail.setComplainProgressName(rs.getString("complain_progress_name"));			
			complainDetail.setComplainStepName(rs.getString("complain_step_name"));	
						
			// Missing worker text columns fall back to empty strings
			WorkerDictDomain responsible = new WorkerDictDomain();
			// Each wasNull() check refers to the getString call directly before it, so no other
			// column read may be inserted between a read and its check.
			responsible.setWorkerID(rs.getInt("worker_id"));
			responsible.setLogin(rs.getString("worker_login"));
			if(rs.wasNull())
				responsible.setLogin("");
			responsible.setFirstName(rs.getString("worker_first_name"));
			if(rs.wasNull())
				responsible.setFirstName("");
			responsible.setLastName(rs.getString("worker_last_name"));
			if(rs.wasNull())
				responsible.setLastName("");
			complainDetail.setResponsible(responsible);
			
			// nr comes from workflow_action_group through two LEFT JOINs. It is NULL when there is
			// no workflow row, and here it becomes "".
			complainDetail.setNr(rs.getString("nr"));
			if(rs.wasNull())
				complainDetail.setNr("");
						
			ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
			guaranty.setComplainGuarantyID(rs.getInt("complain_guaranty_id"));
			guaranty.setName(rs.getString("complain_guaranty_name"));
			guaranty.setStatus(rs.getInt("complain_guaranty_status"));
			complainDetail.setGuaranty(guaranty);						
						
			return complainDetail;
		}	
	}

    /**
     * Holds one complain ID and object ID pair, as read by PairRowMapper.
     * Holds an object id together with the complain id it belongs to.
     * An ID of a linked object and the complain it belongs to. Only objectID is read by the
     * lookups.
     */
    class Pair{
        /* The other copies wrote the head with a space:
    class Pair {
        */
        private Integer objectID;

        public Integer getObjectID() {
            return objectID;
        }

        public void setObjectID(Integer objectID) {
            this.objectID = objectID;
        }

        public Integer getComplainID() {
            return complainID;
        }

        public void setComplainID(Integer complainID) {
            this.complainID = complainID;
        }

        private Integer complainID;
    }

    /**
     * Builds the notification step from one joined row. Most text columns that are SQL NULL become
     * empty strings, while getInt turns NULL integer IDs into 0.
     */
    private class ComplainNotificationRowMapper implements RowMapper<ComplainStepNotificationDomainLocal> {
        public ComplainStepNotificationDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepNotificationDomainLocal complainNotification = new ComplainStepNotificationDomainLocal();

            complainNotification.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainNotification.setComplainID(rs.getInt("complain_id"));

            ComplainProductDomainLocal product = new ComplainProductDomainLocal();
            // product_class must hold an exact ProductClass constant name; NULL or unknown text
            // throws here and fails the whole query.
            product.setProductClass(ComplainProductDomainLocal.ProductClass.valueOf(rs.getString("product_class")));
            product.setProductName(rs.getString("produce_name"));
            if(rs.wasNull()){ product.setProductName(""); }
            product.setProductTypeID(rs.getInt("product_type_id"));
            if(rs.wasNull()){ product.setProductTypeID(null); }
            product.setSerialNr(rs.getString("serial_no"));
            if(rs.wasNull()){ product.setSerialNr(""); }

            CompanyDictDomain producer = new CompanyDictDomain();
            producer.setCompanyID(rs.getInt("producer_id"));
            // The producer and sale date are filled, and the product attached, only when
            // producer_id is not NULL; otherwise the notification has no product set, even if
            // product columns hold data.
            if(!rs.wasNull()) {
                producer.setName(rs.getString("producer_name"));
                if (rs.wasNull()) { producer.setName(""); }
                producer.setShortName(rs.getString("producer_short_name"));
                if (rs.wasNull()) { producer.setShortName(""); }
                // Unlike the text fields, producer_iscompany gives 0 when NULL.
                producer.setIsCompany(rs.getInt("producer_iscompany"));
                producer.setNip(rs.getString("producer_nip"));
                if (rs.wasNull()) {producer.setNip("");}
                producer.setRegon(rs.getString("producer_regon"));
                if (rs.wasNull()) {producer.setRegon("");}
                product.setProducer(producer);

                product.setSaleDate(rs.getDate("sale_date"));
                complainNotification.setProduct(product);
            }

            ComplainCompanyDomainLocal company = new ComplainCompanyDomainLocal();
            company.setCompanyID(rs.getInt("company_id"));
            company.setClientID(rs.getInt("client_id"));
            company.setCompanyName(rs.getString("company_name"));
            if(rs.wasNull()){ company.setCompanyName(""); }
            company.setCompanyShortName(rs.getString("short_name"));
            if(rs.wasNull()){ company.setCompanyShortName(""); }
            company.setDepartmentName(rs.getString("department_name"));
            if(rs.wasNull()){ company.setDepartmentName(""); }
            company.setEmployeeFirstName(rs.getString("employee_first_name"));
            if(rs.wasNull()){ company.setEmployeeFirstName(""); }
            company.setEmployeeLastName(rs.getString("employee_last_name"));
            if(rs.wasNull()){ company.setEmployeeLastName(""); }
            company.setEmployeePhone(rs.getString("employee_phone"));
            if(rs.wasNull()){ company.setEmployeePhone(""); }
            company.setEmployeeMobilePhone(rs.getString("employee_mobile_phone"));
            if(rs.wasNull()){ company.setEmployeeMobilePhone(""); }
            company.setIsCompany(rs.getInt("is_company"));
            complainNotification.setCompany(company);

            ComplainTypeDictDomain complainType = new ComplainTypeDictDomain();
            complainType.setComplainTypeID(rs.getInt("complain_type_id"));
            complainType.setName(rs.getString("complain_type_name"));
            complainNotification.setComplainType(complainType);

            complainNotification.setPriceEstimate(rs.getBigDecimal("price_estimate"));
            // A NULL price estimate becomes zero, so callers never get null here.
            if(rs.wasNull()){ complainNotification.setPriceEstimate(new BigDecimal(0)); }

            ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
            guaranty.setComplainGuarantyID(rs.getInt("complain_guaranty_id"));
            guaranty.setName(rs.getString("complain_guaranty_name"));
            if(rs.wasNull()){ guaranty.setName(""); }
            guaranty.setStatus(rs.getInt("complain_guaranty_status"));
            complainNotification.setGuaranty(guaranty);

            PriorityDictDomain priority = new PriorityDictDomain();
            priority.setPriorityID(rs.getInt("priority_id"));
            priority.setName(rs.getString("priority_name"));
            if(rs.wasNull()){ priority.setName(""); }
            priority.setStatus(rs.getInt("priority_status"));
            complainNotification.setPriority(priority);

            ComplainRepairAddressDomainLocal repairAddress = new ComplainRepairAddressDomainLocal();
            repairAddress.setTownID(rs.getInt("address_town_id"));
            repairAddress.setTownName(rs.getString("town_name"));
            if(rs.wasNull()){ repairAddress.setTownName(""); }
            repairAddress.setStreet(rs.getString("address_street"));
            if(rs.wasNull()){ repairAddress.setStreet(""); }
            repairAddress.setNr(rs.getString("address_nr"));
            if(rs.wasNull()){ repairAddress.setNr(""); }
            complainNotification.setRepairAddress(repairAddress);

            WorkerDictDomain nextStepResponsible = new WorkerDictDomain();
            nextStepResponsible.setWorkerID(rs.getInt("worker_id"));
            nextStepResponsible.setLogin(rs.getString("worker_login"));
            if(rs.wasNull()){ nextStepResponsible.setLogin(""); }
            nextStepResponsible.setFirstName(rs.getString("worker_first_name"));
            if(rs.wasNull()){ nextStepResponsible.setFirstName(""); }
            nextStepResponsible.setLastName(rs.getString("worker_last_name"));
            if(rs.wasNull()){ nextStepResponsible.setLastName(""); }
            complainNotification.setNextStepResponsible(nextStepResponsible);

            complainNotification.setNextStepDate(rs.getTimestamp("date_exec_plan"));
            complainNotification.setNextStepDesc(rs.getString("next"));
            if(rs.wasNull()){ complainNotification.setNextStepDesc(""); }
            complainNotification.setDeliveryNr(rs.getString("delivery_number"));
            if(rs.wasNull()){ complainNotification.setDeliveryNr(""); }

            return complainNotification;
        }
    }

    /**
     * Unlike the notification mapper, the priority name is not defaulted, so it can be null.
     */
    private class ComplainTransferenceRowMapper implements RowMapper<ComplainStepTransferenceDomainLocal> {
        public ComplainStepTransferenceDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepTransferenceDomainLocal complainTransfarence = new ComplainStepTransferenceDomainLocal();

            complainTransfarence.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainTransfarence.setComplainID(rs.getInt("complain_id"));

            PriorityDictDomain priority = new PriorityDictDomain();
            priority.setPriorityID(rs.getInt("priority_id"));
            priority.setName(rs.getString("priority_name"));
            priority.setStatus(rs.getInt("priority_status"));
            complainTransfarence.setPriority(priority);

            WorkerDictDomain nextStepResponsible = new WorkerDictDomain();
            nextStepResponsible.setWorkerID(rs.getInt("worker_id"));
            nextStepResponsible.setLogin(rs.getString("worker_login"));
            if(rs.wasNull()){ nextStepResponsible.setLogin(""); }
            nextStepResponsible.setFirstName(rs.getString("worker_first_name"));
            if(rs.wasNull()){ nextStepResponsible.setFirstName(""); }
            nextStepResponsible.setLastName(rs.getString("worker_last_name"));
            if(rs.wasNull()){ nextStepResponsible.setLastName(""); }
            complainTransfarence.setNextStepResponsible(nextStepResponsible);

            complainTransfarence.setNextStepDate(rs.getTimestamp("date_exec_plan"));
            complainTransfarence.setNextStepDatePlanStop(rs.getTimestamp("date_exec_end"));
            complainTransfarence.setNextStepDesc(rs.getString("next"));
            if(rs.wasNull()){ complainTransfarence.setNextStepDesc(""); }
            complainTransfarence.setNextStepSeen(rs.getInt("seen"));

            return complainTransfarence;
        }
    }

    private class ComplainRealizationRowMapper implements RowMapper<ComplainStepRealizationDomainLocal> {
        public ComplainStepRealizationDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepRealizationDomainLocal complainRealization = new ComplainStepRealizationDomainLocal();

            complainRealization.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainRealization.setComplainID(rs.getInt("complain_id"));


            ComplainTypeDictDomain complainType = new ComplainTypeDictDomain();
            complainType.setComplainTypeID(rs.getInt("complain_type_id"));
            complainType.setName(rs.getString("complain_type_name"));
            if(rs.wasNull()){ complainType.setName(""); }
            complainRealization.setComplainType(complainType);

            ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
            guaranty.setComplainGuarantyID(rs.getInt("complain_guaranty_id"));
            guaranty.setName(rs.getString("complain_guaranty_name"));
            if(rs.wasNull()){ guaranty.setName(""); }
            guaranty.setStatus(rs.getInt("complain_guaranty_status"));
            complainRealization.setGuaranty(guaranty);

            WorkerDictDomain nextStepResponsible = new WorkerDictDomain();
            nextStepResponsible.setWorkerID(rs.getInt("worker_id"));
            nextStepResponsible.setLogin(rs.getString("worker_login"));
            if(rs.wasNull()){ nextStepResponsible.setLogin(""); }
            nextStepResponsible.setFirstName(rs.getString("worker_first_name"));
            if(rs.wasNull()){ nextStepResponsible.setFirstName(""); }
            nextStepResponsible.setLastName(rs.getString("worker_last_name"));
            if(rs.wasNull()){ nextStepResponsible.setLastName(""); }
            complainRealization.setNextStepResponsible(nextStepResponsible);

            complainRealization.setNextStepDate(rs.getTimestamp("date_exec_plan"));
            complainRealization.setNextStepDesc(rs.getString("next"));
            if(rs.wasNull()){ complainRealization.setNextStepDesc(""); }
            // getBoolean reads NULL as false, so next_step being unset disables the next step.
            complainRealization.setNextStepEnable(rs.getBoolean("next_step"));
            return complainRealization;
        }
    }

    private class ComplainAcceptanceRowMapper implements RowMapper<ComplainStepAcceptanceDomainLocal> {
        public ComplainStepAcceptanceDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepAcceptanceDomainLocal complainAcceptance = new ComplainStepAcceptanceDomainLocal();

            complainAcceptance.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainAcceptance.setComplainID(rs.getInt("complain_id"));

            ComplainReceiverDoaminLocal receiver = new ComplainReceiverDoaminLocal();
            receiver.setFirstName(rs.getString("name"));
            if(rs.wasNull()){ receiver.setFirstName(""); }
            receiver.setLastName(rs.getString("last_name"));
            if(rs.wasNull()){ receiver.setLastName(""); }
            // The phone is not defaulted and stays null when the column is NULL.
            receiver.setPhone(rs.getString("phone"));

            complainAcceptance.setReceiver(receiver);
            complainAcceptance.setDeliveryNr(rs.getString("delivery_number"));
            if(rs.wasNull()){ complainAcceptance.setDeliveryNr(""); }

            return complainAcceptance;
        }
    }

    private class ComplainResignationRowMapper implements RowMapper<ComplainStepResignationDomainLocal> {
        public ComplainStepResignationDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepResignationDomainLocal complainResignation = new ComplainStepResignationDomainLocal();

            complainResignation.setComplainBinderID(rs.getInt("complain_binder_id"));
            complainResignation.setComplainID(rs.getInt("complain_id"));

            ComplainReceiverDoaminLocal receiver = new ComplainReceiverDoaminLocal();
            receiver.setFirstName(rs.getString("name"));
            if(rs.wasNull()){ receiver.setFirstName(""); }
            receiver.setLastName(rs.getString("last_name"));
            if(rs.wasNull()){ receiver.setLastName(""); }
            receiver.setPhone(rs.getString("phone"));

            complainResignation.setReceiver(receiver);
            complainResignation.setDeliveryNr(rs.getString("delivery_number"));
            if(rs.wasNull()){ complainResignation.setDeliveryNr(""); }

            return complainResignation;
        }
    }

    private class ComplainMaterialUsedRowMapper implements RowMapper<ComplainStepRealizationMaterialUsed> {
        public ComplainStepRealizationMaterialUsed mapRow(ResultSet rs, int rowNum) throws SQLException {
            ComplainStepRealizationMaterialUsed complainMaterialUsed = new ComplainStepRealizationMaterialUsed();

            complainMaterialUsed.setServiceProductPositionID(rs.getInt("id"));
            complainMaterialUsed.setAuthorID(rs.getInt("author_id"));
            complainMaterialUsed.setAuthorLogin(rs.getString("worker_login"));
            if(rs.wasNull()){ complainMaterialUsed.setAuthorLogin(""); }
            complainMaterialUsed.setDateStart(rs.getTimestamp("date_start"));
            complainMaterialUsed.setDateStop(rs.getTimestamp("date_stop"));
            complainMaterialUsed.setComplainID(rs.getInt("complain_id"));
            complainMaterialUsed.setProductTypeID(rs.getInt("product_type_id"));
            complainMaterialUsed.setName(rs.getString("name"));
            if(rs.wasNull()){ complainMaterialUsed.setName(""); }
            complainMaterialUsed.setCode(rs.getString("barcode"));
            if(rs.wasNull()){ complainMaterialUsed.setCode(""); }
            // Quantity is not defaulted and can be null.
            complainMaterialUsed.setQuantity(rs.getBigDecimal("quantity"));
            complainMaterialUsed.setProductStoreID(rs.getInt("product_store_id"));
            complainMaterialUsed.setProductStoreName(rs.getString("product_store_name"));
            if(rs.wasNull()){ complainMaterialUsed.setProductStoreName(""); }
            complainMaterialUsed.setServiceProgressID(rs.getInt("serviceProgressID"));
            complainMaterialUsed.setServiceProgressName(rs.getString("serviceProgressName"));
            if(rs.wasNull()){ complainMaterialUsed.setServiceProgressName(""); }
            complainMaterialUsed.setServiceProgressStatus(rs.getInt("serviceProgressStatus"));
            // product_type_status 0 marks a store item and 1 a service; any other value leaves the
            // position type unset.
            if(rs.getInt("product_type_status") == 0) complainMaterialUsed.setPositionType("ptStore");
            else if(rs.getInt("product_type_status") == 1) complainMaterialUsed.setPositionType("ptService");
            complainMaterialUsed.setUnitName(rs.getString("product_unit_name"));


            return complainMaterialUsed;
        }
    }

    /**
     * Maps a row holding object_id and complain_id into a Pair, which ties a linked object to the
     * realization step that owns it.
     * Maps one row of the link queries below. The queries must alias their columns as object_id
     * and complain_id.
     */
    private class PairRowMapper implements RowMapper<Pair> {
        /* The other copies named the result set resultSet, and ended the method and the class with "};":
		public Pair mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			pair.setComplainID(resultSet.getInt("complain_id"));
			pair.setObjectID(resultSet.getInt("object_id"));
		};
	};
        */
        @Override
        public Pair mapRow(ResultSet rs, int rowNum) throws SQLException {
            Pair pair = new Pair();
            pair.setComplainID(rs.getInt("complain_id"));
            pair.setObjectID(rs.getInt("object_id"));

            return pair;
        }
    }

    @Override
    public List<ComplainDetailDomain> getByID(Integer recordID) {
        String emptyString = "";
        Integer noLimit = -1;

        List<Integer> recordIDs = new ArrayList<Integer>();
        recordIDs.add(recordID);

        return getByID(recordIDs, emptyString, emptyString, noLimit, noLimit);
    }

    @Override
    public List<ComplainDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
                                              Integer limit, Integer offset) {
        String query = queryTemplate;

        String selectID = dataBaseUtils.ListIntToStringDB(recordID);

        // The ACL filter is reset to the action scope before each query; FilterRecord is expected
        // to return the text that continues the WHERE clause, since the binder condition is joined
        // to it with AND.
        ACLDomain.SetLoadDefault("action");
        // IDs are joined into an IN list; how an empty list is rendered depends on
        // ListIntToStringDB, and an empty IN () is invalid SQL in most databases.
        query += ACLDomain.FilterRecord() + " AND complain.binder IN ("+selectID+")";

        if(orderByFieldKey != null && !orderByFieldKey.isEmpty()){
            // The sort key is looked up in orderByField so only mapped column expressions reach
            // the SQL; an unknown key becomes a BadRequestException listing the allowed keys.
            String obValue = orderByField.get(orderByFieldKey);

            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString());
            }

            String orderByD = "";
            // Any direction other than DESC, in any letter case, sorts ascending; a null direction
            // with a non-empty key throws NullPointerException.
            if(orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }

            // obValue comes from the map, never from the caller, so the ORDER BY text is fixed by
            // this class.
            query += " ORDER BY " + obValue + " " + orderByD + " ";
        }

        // Limit -1 means no paging. With any other limit, offset must be set, or the text OFFSET
        // null is appended; a null limit throws NullPointerException on unboxing.
        if(limit != -1){
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        // The main rows are read first; LoadComplainDetail then fills the per-step details on the
        // same objects.
        List<ComplainDetailDomain> complainDetailList = jdbcTemplate.query(query, new ComplainDetailRowMapper());

        LoadComplainDetail(complainDetailList);
        return complainDetailList;
    }

    @Override
    public List<ComplainDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
                                                     String orderByDirect, Integer limit, Integer offset) {
        String query = queryTemplate;

        ACLDomain.SetLoadDefault("action");
        query += ACLDomain.FilterRecord();

        if(orderByFieldKey != null && !orderByFieldKey.isEmpty()){
            String obValue = orderByField.get(orderByFieldKey);

            if(obValue == null){
                throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+this.getOrderByFieldKey().toString());
            }

            String orderByD = "";
            if(orderByDirect.equalsIgnoreCase("DESC")) {
                orderByD = "DESC";
            } else {
                orderByD = "ASC";
            }

            query += " ORDER BY " + obValue + " "+orderByD+" ";
        }

        if(limit != -1){
            query += " LIMIT " + limit + " OFFSET " + offset;
        }

        // Assumes filterAdvPart is not null; an empty list means no advanced filter at all.
        if(filterAdvPart.size() > 0){
            //Dodawanie do zapytania Filtrów zaawansowanych - podzapytanie do zlecenie (INNER JOIN)
            String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterServices", filterAdvPart);
            // The filter is spliced in by replacing the marker text in queryTemplate; if the
            // template lacks that marker, the filter is silently ignored. It runs after ORDER BY
            // and LIMIT are appended, which only works because the marker sits in the FROM part.
            query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON complain.id = fadv.id ");
        }

        List<ComplainDetailDomain> complainDetailList = jdbcTemplate.query(query, new ComplainDetailRowMapper());

        LoadComplainDetail(complainDetailList);

        return complainDetailList;
    }

    private void loadTransferenceNextStepOther(List<ComplainDetailDomain> complainDetailList){
        List<Integer> binderIdList = new ArrayList<Integer>();
        for(ComplainDetailDomain complain: complainDetailList){
            if(complain.getTransference() != null){
                binderIdList.add(complain.getComplainBinderID());
            }
        }
        // With no transferences the binder list is empty; the query still runs, using whatever
        // ListIntToStringDB returns for an empty list.
        String binderIds = dataBaseUtils.ListIntToStringDB(binderIdList);

        // The binder IDs replace the marker in queryTransferenceNextStepOther, so that template
        // must contain the marker exactly.
        String query = queryTransferenceNextStepOther.replace("/*complain_binder*/", binderIds);
        List<ComplainNextStepDomainLocal> nextStepOtherList = jdbcTemplate.query(query, new BeanPropertyRowMapper(ComplainNextStepDomainLocal.class));

        for(ComplainDetailDomain complain: complainDetailList){
            if(complain.getTransference() != null){
                // A fresh empty list is set for every complain with a transference, so one with no
                // matching rows ends up with an empty list rather than null.
                complain.getTransference().setNextStepOther(new ArrayList<ComplainNextStepDomainLocal>());
            }

            // Walks backwards so that removing element i leaves the indexes still to visit
            // unchanged; each matched row is removed, so a row goes to at most one complain, the
            // first in list order whose transference action ID matches.
            for(int i = nextStepOtherList.size() -1; i >= 0; i--){
                if(complain.getTransference() != null) {
                    // Assumes every transference has an action with a non-null action ID; a
                    // missing action throws NullPointerException here. Rows whose action ID
                    // matches no complain stay in the list and are dropped.
                    if (complain.getTransference().getAction().getActionID()
                            .equals(nextStepOtherList.get(i).getActionID())) {
                        complain.getTransference().getNextStepOther().add(nextStepOtherList.get(i));
                        nextStepOtherList.remove(i);
                    }
                }
            }
        }
    }

	/**
	 * Fills each complaint in the list with its steps by batch-loading every step kind for all
	 * binder IDs at once, then joining in memory. An empty input list still builds the IN lists
	 * from an empty ID list, so the result of ListIntToStringDB decides whether the SQL stays
	 * valid.
	 */
	private void LoadComplainDetail(List<ComplainDetailDomain> complainDetailList) {

		// steps
		List<Integer> complainBinderIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainDetailList.size(); i++) {
			complainBinderIDList.add(complainDetailList.get(i).getComplainBinderID());
		}

		String complainBinderIDs = dataBaseUtils.ListIntToStringDB(complainBinderIDList);
		String query = queryNotification + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepNotificationDomainLocal> complainNotificationList = jdbcTemplate.query(query,
				new ComplainNotificationRowMapper());
		query = queryTransference + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepTransferenceDomainLocal> complainTransferenceList = jdbcTemplate.query(query,
				new ComplainTransferenceRowMapper());
		query = queryRealization + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepRealizationDomainLocal> complainRealizationList = jdbcTemplate.query(query,
				new ComplainRealizationRowMapper());
		query = queryAcceptance + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepAcceptanceDomainLocal> complainAcceptanceList = jdbcTemplate.query(query,
				new ComplainAcceptanceRowMapper());
		query = queryResignation + " AND binder IN (" + complainBinderIDs + ")";
		List<ComplainStepResignationDomainLocal> complainResignationList = jdbcTemplate.query(query,
				new ComplainResignationRowMapper());

		List<Integer> complainNotificationIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainNotificationList.size(); i++) {
			complainNotificationIDList.add(complainNotificationList.get(i).getComplainID());
		}
		List<Integer> complainTransferenceIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainTransferenceList.size(); i++) {
			complainTransferenceIDList.add(complainTransferenceList.get(i).getComplainID());
		}
		List<Integer> complainRealizationIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainRealizationList.size(); i++) {
			complainRealizationIDList.add(complainRealizationList.get(i).getComplainID());
		}
		String complainRealizationIDs = dataBaseUtils.ListIntToStringDB(complainRealizationIDList);
		List<Integer> complainAcceptanceIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainAcceptanceList.size(); i++) {
			complainAcceptanceIDList.add(complainAcceptanceList.get(i).getComplainID());
		}
		List<Integer> complainResignationIDList = new ArrayList<Integer>();
		for (int i = 0; i < complainResignationList.size(); i++) {
			complainResignationIDList.add(complainResignationList.get(i).getComplainID());
		}

		List<Integer> actionIDList = new ArrayList<Integer>();
		actionIDList.addAll(complainNotificationIDList);
		actionIDList.addAll(complainTransferenceIDList);
		actionIDList.addAll(complainRealizationIDList);
		actionIDList.addAll(complainAcceptanceIDList);
		actionIDList.addAll(complainResignationIDList);
		// All five step kinds share one action lookup, so a single round trip serves every step; a
		// step whose complain ID has no action row keeps a null action.
		List<ActionDetailDomain> actionDetailList = actionDetailDB.getByID(actionIDList, null, null, -1, null);
		for (int j = 0; j < complainNotificationList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainNotificationList.get(j).getComplainID())) {
					complainNotificationList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}
		for (int j = 0; j < complainTransferenceList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainTransferenceList.get(j).getComplainID())) {
					complainTransferenceList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}
		for (int j = 0; j < complainRealizationList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainRealizationList.get(j).getComplainID())) {
					complainRealizationList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}
		for (int j = 0; j < complainAcceptanceList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainAcceptanceList.get(j).getComplainID())) {
					complainAcceptanceList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}
		for (int j = 0; j < complainResignationList.size(); j++) {
			for (int i = 0; i < actionDetailList.size(); i++) {
				if (actionDetailList.get(i).getActionID().equals(complainResignationList.get(j).getComplainID())) {
					complainResignationList.get(j).setAction(actionDetailList.get(i));
				}
			}

		}

		// Material used
		query = queryMaterialUsed + " WHERE complain_id IN (" + complainRealizationIDs + ")";
		List<ComplainStepRealizationMaterialUsed> complainMaterialUsedList = jdbcTemplate.query(query,
				new ComplainMaterialUsedRowMapper());

		query = "SELECT store_document.id as object_id, workflow_action.action_id as complain_id FROM store_document LEFT JOIN action on action.id=store_document.action_Id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id WHERE workflow_action.action_id In ("
				+ complainRealizationIDs + ")";
				List<Pair> storeDocIDList = jdbcTemplate.query(query, new PairRowMapper());
		List<Integer> storeDocListID = new ArrayList<Integer>();
		for (int i = 0; i < storeDocIDList.size(); i++) {
			storeDocListID.add(storeDocIDList.get(i).getObjectID());
		}
		List<StoreDocDetailDomain> storeDocDetailList = storeDocDetailDB.getByID(storeDocListID, null, null, -1, null);

		query = "SELECT order_group.id as object_ID,workflow_action.action_id as complain_ID FROM order_group "
				+ "LEFT JOIN action on action.id=order_group.id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id "
				+ "WHERE workflow_action.action_id In (" + complainRealizationIDs + ")";
		List<Pair> orderSaleIDList = jdbcTemplate.query(query, new PairRowMapper());
		List<Integer> orderSaleListID = new ArrayList<Integer>();
		for (int i = 0; i < orderSaleIDList.size(); i++) {
			orderSaleListID.add(orderSaleIDList.get(i).getObjectID());
		}
		List<OrderSaleDetailDomain> orderSaleDetailList = orderSaleDetailDB.getByID(orderSaleListID, null, null, -1,
				null);

		query = "SELECT internal_cost_group.id as object_id, workflow_action.action_id as complain_id FROM internal_cost_group LEFT JOIN workflow_action on workflow_action.action_next_id=internal_cost_group.action_id WHERE workflow_action.action_id In ("
				+ complainRealizationIDs + ")";
		List<Pair> internalCostIDList = jdbcTemplate.query(query, new PairRowMapper());
		List<Integer> internalCostListID = new ArrayList<Integer>();
		for (int i = 0; i < internalCostIDList.size(); i++) {
			internalCostListID.add(internalCostIDList.get(i).getObjectID());
		}
		List<InternalCostDetailDomain> internalCostDetailList = internalCostDetailDB.getByID(internalCostListID, null,
				null, -1, null);

		// For each realization, each list below is rebuilt from scratch, so a realization with no
		// matches ends up with an empty list, not null.
		for (int i = 0; i < complainRealizationList.size(); i++) {
			List<ComplainStepRealizationMaterialUsed> complainMaterialUsedList2 = new ArrayList<ComplainStepRealizationMaterialUsed>();
			for (int j = 0; j < complainMaterialUsedList.size(); j++) {
				if (complainRealizationList.get(i).getComplainID()
						.equals(complainMaterialUsedList.get(j).getComplainID()))
					complainMaterialUsedList2.add(complainMaterialUsedList.get(j));
			}
			complainRealizationList.get(i).setMaterialUsed(complainMaterialUsedList2);

			List<StoreDocDetailDomain> storeDocDetailList2 = new ArrayList<StoreDocDetailDomain>();
			// Two-level match: first the pair ties a document to this realization, then the
			// document ID picks its detail rows. A document linked twice shows up twice.
			for (int j = 0; j < storeDocIDList.size(); j++) {
				if (complainRealizationList.get(i).getComplainID().equals(storeDocIDList.get(j).getComplainID()))
					for (int k = 0; k < storeDocDetailList.size(); k++) {
						if (storeDocIDList.get(j).getObjectID().equals(storeDocDetailList.get(k).getStoreDocID())) {

							storeDocDetailList2.add(storeDocDetailList.get(k));
						}
					}
			}
			complainRealizationList.get(i).setStoreDoc(storeDocDetailList2);

			List<OrderSaleDetailDomain> orderSaleDetailList2 = new ArrayList<OrderSaleDetailDomain>();
			for (int j = 0; j < orderSaleIDList.size(); j++) {
				if (complainRealizationList.get(i).getComplainID().equals(orderSaleIDList.get(j).getComplainID()))
					for (int k = 0; k < orderSaleDetailList.size(); k++) {
						if (orderSaleIDList.get(j).getObjectID().equals(orderSaleDetailList.get(k).getOrderSaleID())) {

							orderSaleDetailList2.add(orderSaleDetailList.get(k));
						}
					}
			}
			complainRealizationList.get(i).setOrderSale(orderSaleDetailList2);

			List<InternalCostDetailDomain> internalCostDetailList2 = new ArrayList<InternalCostDetailDomain>();
			for (int j = 0; j < internalCostIDList.size(); j++) {
				if (complainRealizationList.get(i).getComplainID().equals(internalCostIDList.get(j).getComplainID()))
					for (int k = 0; k < internalCostDetailList.size(); k++) {
						if (internalCostIDList.get(j).getObjectID()
								.equals(internalCostDetailList.get(k).getInternalCostID())) {

							internalCostDetailList2.add(internalCostDetailList.get(k));
						}
					}
			}
			complainRealizationList.get(i).setInternalCost(internalCostDetailList2);

		}

		// join
		for (int i = 0; i < complainDetailList.size(); i++) {
			for (int j = 0; j < complainNotificationList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainNotificationList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setNotification(complainNotificationList.get(j));
					break;
				}
			}
			for (int j = 0; j < complainTransferenceList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainTransferenceList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setTransference(complainTransferenceList.get(j));
					break;
				}
			}
			for (int j = 0; j < complainRealizationList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainRealizationList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setRealization(complainRealizationList.get(j));
					break;
				}
			}
			for (int j = 0; j < complainAcceptanceList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainAcceptanceList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setAcceptance(complainAcceptanceList.get(j));
					break;
				}
			}
			for (int j = 0; j < complainResignationList.size(); j++) {
				if (complainDetailList.get(i).getComplainBinderID()
						.equals(complainResignationList.get(j).getComplainBinderID())) {
					complainDetailList.get(i).setResignation(complainResignationList.get(j));
					break;
				}
			}

			// This call is inside the outer loop, so it runs once per complaint, each time over
			// the whole list.
			this.loadTransferenceNextStepOther(complainDetailList);
		}

	}

	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(orderByField.keySet());
	}

	/**
	 * Convenience overload that wraps a single complaint in a one-element list and saves it
	 * through the list version.
	 */
	public List<ReturnDBSaveDomain> save(ComplainDetailDomain complainDetail, boolean dontDeleteMaterialUsed) {
		List<ComplainDetailDomain> complainDetailList = new ArrayList<ComplainDetailDomain>();
		complainDetailList.add(complainDetail);
		return this.save(complainDetailList, dontDeleteMaterialUsed);
	}

	/**
	 * Builds an action group name by replacing %-placeholders in the meta-setting template.
	 * Matching is case-insensitive, and replacements run in a fixed order.
	 */
	private String getActionGroupNameTemplate(java.util.Date notificationDateIn, String actionGroupNo) {
		String queryActionGroupNameTemplate = "SELECT action_group_names_template from meta_setting where id="
				+ currentMetaSetting.getMetaSettingID();
		String actionGroupNameTemplate = jdbcTemplate.queryForObject(queryActionGroupNameTemplate, String.class);

		// general variables
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%datetime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%date",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%time",
				new SimpleDateFormat("HH:mm:ss").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%year",
				new SimpleDateFormat("yyyy").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%month",
				new SimpleDateFormat("MM").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%day",
				new SimpleDateFormat("dd").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%hour",
				new SimpleDateFormat("HH").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%minute",
				new SimpleDateFormat("mm").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%second",
				new SimpleDateFormat("ss").format(new Date()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%week",
				new SimpleDateFormat("ww").format(new Date()));

		// Both action-type placeholders take the lowest-ID action type with status 3.
		// queryForObject throws if there is no such row.
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actiontypemain",
				jdbcTemplate.queryForObject(
						"SELECT action_type_main.name from action_type_main "
								+ "LEFT JOIN action_type on action_type.action_type_main_id=action_type_main.id "
								+ "WHERE action_type.status=3 "
								+ "order by action_type.id limit 1",
				String.class));

		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actiontype",
				jdbcTemplate.queryForObject(
						"SELECT name from action_type where status=3 order by id limit 1",
				String.class));

		// %actiondate uses the notification date when one is given and today's date otherwise. All
		// the other date parts always use the current time.
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actiondate",
				(notificationDateIn != null) ? new SimpleDateFormat("yyyy-MM-dd").format(notificationDateIn)
						: new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

		// The author name is passed through quoteReplacement so that a "$" or "\" in the name is
		// not treated as a group reference. The login and group number are passed without it.
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actionauthor",
				Matcher.quoteReplacement(currentWorker.getFirstName() + " " + currentWorker.getLastName()));
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%loginactionauthor",
				currentWorker.getLogin());
		actionGroupNameTemplate = actionGroupNameTemplate.replaceAll("(?i)%actiongroupnum", actionGroupNo);

		return actionGroupNameTemplate;
	}

	/**
	 * Saves the transference's "other next step" to-do entries, then deletes the remaining ones
	 * for this complaint that were not just saved. The returned list holds one result per saved
	 * entry plus whatever the delete reports.
	 */
	private List<ReturnDBSaveDomain> saveNextStepOther(ComplainStepTransferenceDomainLocal transference) {
		List<ReturnDBSaveDomain> returnDBSaveListNextStepOther = new ArrayList<ReturnDBSaveDomain>();
		List<Integer> executedNextStepOtherToDoIDList = new ArrayList<Integer>();
		// negative ToDo ID - insert, otherwise update
		if (transference.getNextStepOther() != null) {

			for (int i = 0; i < transference.getNextStepOther().size(); i++) {
				ReturnDBSaveDomain returnDBSaveTransference = new ReturnDBSaveDomain();
				returnDBSaveTransference.object = "ComplainDetailTransferenceNextStepOther";
				returnDBSaveTransference.recordIDBeforeSave = transference.getNextStepOther().get(i).getToDoID();
				
				// Both the incoming ID and the saved ID go on the keep list, so inserted rows
				// (whose new ID differs from their negative temporary ID) survive the delete that
				// follows.
				executedNextStepOtherToDoIDList.add(transference.getNextStepOther().get(i).getToDoID());
				Integer transferenceActionID = null;
				// The entries attach to the transference's own action when it has an ID, and fall
				// back to the complain ID otherwise.
				if (transference.getAction() != null && transference.getAction().getActionID() != null) {
					transferenceActionID = transference.getAction().getActionID();
				} else {
					transferenceActionID = transference.getComplainID();
				}
				
				// A negative to-do ID means the entry is new and must be inserted; zero or
				// positive means update. A null ID would throw here when it is unboxed.
				if (transference.getNextStepOther().get(i).getToDoID() < 0) {
					returnDBSaveTransference.recordIDAfterSave = insertNextStepOther(transference.getNextStepOther().get(i), transferenceActionID);
				} else {
					returnDBSaveTransference.recordIDAfterSave = updateNextStepOther(transference.getNextStepOther().get(i), transferenceActionID);
				}
				executedNextStepOtherToDoIDList.add(returnDBSaveTransference.recordIDAfterSave);
				
				returnDBSaveListNextStepOther.add(returnDBSaveTransference);
			}
			
			// usuniecie pozostalych
			returnDBSaveListNextStepOther.addAll(deleteNextStepOther(transference.getComplainID(), executedNextStepOtherToDoIDList));
		}
		return returnDBSaveListNextStepOther;
	}
	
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

    /**
     * Saves every stage present on the complain and returns one ReturnDBSaveDomain per saved
     * record, mapping incoming ids to stored ids. Stages run in a fixed order because each later
     * stage links to the workflow rows and complain row of the stage before it. Cleanup of
     * unlisted realization children runs only after all stages are written.
     */
    private List<ReturnDBSaveDomain> insertComplain(ComplainDetailDomain complain)
    {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
        Integer actionGroupID = null;
        // Set only when the group name template is exactly the placeholder. The rename waits until
        // the notification's action and its to-dos have been saved.
        Boolean complainNum = false;

        List<Integer> realizationIDMaterialUsed = new ArrayList<Integer>();
        List<Integer> executedMaterialUsed = new ArrayList<Integer>();
        List<Integer> realizationIDStoreDoc = new ArrayList<Integer>();
        List<Integer> realizationIDInternalCost = new ArrayList<Integer>();
        List<Integer> realizationIDOrderSale = new ArrayList<Integer>();
        List<Integer> executedOrderSale = new ArrayList<Integer>();
        List<Integer> executedStoreDoc = new ArrayList<Integer>();
        List<Integer> executedInternalCost = new ArrayList<Integer>();

        // A new action group is created when the notification has none or its id is negative. A
        // positive id is reused as is. An id of exactly zero matches neither branch, so
        // actionGroupID stays null for the ACL check.
        if (complain.getNotification().getActionGroup() == null || complain.getNotification().getActionGroup() != null
                && complain.getNotification().getActionGroup().getActionGroupID() < 0) {

            //generowanie ID grupy akcji;

            final Integer metaSettingID = currentMetaSetting.getMetaSettingID();

            // The group number comes from the document counter of the current meta setting,
            // evaluated for the current date.
            final String queryActionGroupNo = "SELECT get_no from get_no((SELECT id FROM doc_counter WHERE doc_type = 36 AND meta_setting_id = ? LIMIT 1), current_date)";

            String actionGroupNo = jdbcTemplate.queryForObject(queryActionGroupNo, new Object[] { metaSettingID }, String.class);

            String actionGroupNameTemplate = getActionGroupNameTemplate(complain.getNotification().getDateIn(), actionGroupNo);

            // Matches only when the whole template is the placeholder, compared without case. A
            // template that merely contains it leaves the placeholder in the name.
            if (actionGroupNameTemplate.equalsIgnoreCase("%complainnum")) {
                complainNum = true;
            }

            String insertActionGroup = "INSERT INTO action_group " +
                                       "(id," +
                                       "name," +
                                       "company_id," +
                                       "date_open," +
                                       "status," +
                                       "worker_id," +
                                       "date_plan_close," +
                                       "date_plan_begin," +
                                       "action_group_no)" +
                                       "VALUES" +
                                       "(:id," +
                                       ":name," +
                                       ":companyID," +
                                       ":dateOpen," +
                                       ":status," +
                                       ":workerID," +
                                       ":datePlanClose," +
                                       ":datePlanBegin," +
                                       ":actionGroupNo)";

            MapSqlParameterSource params = new MapSqlParameterSource();

            params.addValue("name", actionGroupNameTemplate);
            params.addValue("companyID", complain.getNotification().getCompany().getCompanyID());
            params.addValue("dateOpen", new Date());
            params.addValue("status", 2);
            params.addValue("workerID", currentWorker.getWorkerID());
            params.addValue("datePlanClose", new Date());
            params.addValue("datePlanBegin", new Date());
            params.addValue("actionGroupNo", actionGroupNo);
            // The id is taken from the sequence before the insert because the same id is written
            // back to the notification and used by the ACL check and the group client and worker
            // rows below.
            actionGroupID = dataBaseUtils.getNextValID("action_group").getNextVal();
            params.addValue("id", actionGroupID);

            namedParameterJdbcTemplate.update(insertActionGroup, params);

            // The new id is written back so the notification action is saved into the group just
            // created.
            if (complain.getNotification().getActionGroup() == null) {
                complain.getNotification().setActionGroup(new ActionGroupDictDomain());
            }
            complain.getNotification().getActionGroup().setActionGroupID(actionGroupID);

            // The transference action inherits the new group only when it has none of its own. An
            // existing group on it is kept.
            if (complain.getTransference() != null && complain.getTransference().getAction() != null && complain.getTransference().getAction().getActionGroup() == null) {

                complain.getTransference().getAction().setActionGroup(new ActionGroupDictDomain());
                complain.getTransference().getAction().getActionGroup().setActionGroupID(actionGroupID);

            }

        } else if (complain.getNotification().getActionGroup().getActionGroupID() > 0) {
            actionGroupID = complain.getNotification().getActionGroup().getActionGroupID();
        }
        // The ACL check needs the action_type_main row with status 1. queryForObject throws unless
        // exactly one such row exists.
        ACLDomain.SetLoadDefault("action");

        Boolean aclBoolean = ACLDomain.CheckInsert_Action(jdbcTemplate.queryForObject("SELECT id from action_type_main where status=1", Integer.class), actionGroupID);

        // On a failed check nothing below runs and ForbiddenException is thrown. The action group
        // inserted above has already been written by then.
        if (aclBoolean) {

            ///////////////NOTIFICATION///////////////////////
            if (complain.getNotification() != null) {

                ReturnDBSaveDomain returnDBSaveNotification = new ReturnDBSaveDomain();
                returnDBSaveNotification.object = "ComplainDetailNotification";
                returnDBSaveNotification.recordIDBeforeSave = complain.getNotification().getComplainID();

                // The action is saved first because its generated ActionID becomes the complain
                // row id and the key used by the workflow updates that follow.
                returnDBSaveList.addAll(actionDetailDB.save(complain.getNotification().getAction()));

                if (complainNum) {

                    // Renames every group whose name still holds the placeholder, using the nr of
                    // the workflow group of the first next to-do's process. This requires at least
                    // one next to-do.
                    String updateActonGroup = "UPDATE action_group SET name = REPLACE(name,'%ComplainNum', (SELECT nr from workflow_action_group where id="
                            + complain.getNotification().getAction().getNextToDo().get(0).getProcess().getProcessID()
                            + ")) WHERE name ILIKE '%ComplainNum%';";

                    jdbcTemplate.update(updateActonGroup);
                }

                // The notification's own workflow rows get level 0. Later stages use 1 and 2,
                // which marks which stage a row belongs to.
                String updateToDo = "UPDATE workflow_action SET level=0 where action_id=" + complain
                        .getNotification()
                        .getAction()
                        .getActionID();

                jdbcTemplate.update(updateToDo);

                // Rows whose next action is the notification are given the first action type with
                // status 3.
                String updateRoot = "UPDATE workflow_action SET action_type_id = (SELECT id FROM action_type WHERE status = 3 LIMIT 1) WHERE action_next_id = " + complain.getNotification()
                        .getAction()
                        .getActionID();

                jdbcTemplate.update(updateRoot);

                // One parameter map is shared by the client, resource worker and complain inserts,
                // so actionGroupID set here is reused by all three. Names a statement does not use
                // are ignored.
                MapSqlParameterSource params = new MapSqlParameterSource();

                ///////////////ACTION GROUP CLIENT////////////////////////////

                params.addValue("actionGroupID", actionGroupID);

                String insertActionGroupClient = "INSERT INTO action_group_client (id,action_group_id,client_id)" +
                                                 "VALUES" +
                                                 "(:actionGroupClientID,:actionGroupID,:clientID)";


                // Each link row gets its own sequence id before insert.
                params.addValue("actionGroupClientID", dataBaseUtils.getNextValID("action_group_client").getNextVal());

                // The company's client is preferred. Otherwise the client is taken from the
                // action's employee presence.
                if (complain.getNotification().getCompany().getClientID() != null) {
                    params.addValue("clientID", complain.getNotification().getCompany().getClientID());
                }
                else {
                    params.addValue("clientID", complain.getNotification().getAction().getEmployeePresenceMain().getClientID());
                }

                namedParameterJdbcTemplate.update(insertActionGroupClient, params);

                ///////////////ACTION GROUP RESOURCE WORKER////////////////////////////

                String insertActionGroupRes = "INSERT INTO action_group_resource_worker(" +
                                              "id, " +
                                              "action_group_id, " +
                                              "worker_id, " +
                                              "percent)" +
                                              "VALUES(" +
                                              ":actionGroupResID," +
                                              ":actionGroupID, " +
                                              ":workerID, " +
                                              "0)";


                params.addValue("actionGroupResID", dataBaseUtils.getNextValID("action_group_resource_worker").getNextVal());
                // The notification author becomes a group resource worker with percent 0.
                params.addValue("workerID", complain.getNotification().getAuthor().getWorkerID());

                namedParameterJdbcTemplate.update(insertActionGroupRes, params);

                // The notification row's binder is its own id (":id" is bound twice). Every later
                // stage copies this row and stores the same value in binder, which is how stages
                // of one complaint are found.
                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id ," +
                                        "producer_id ," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "next_step_worker," +
                                        "action_status_id," +
                                        "delivery_number)" +
                                        "VALUES" +
                                        "(:id," +
                                        ":name," +
                                        ":lastName," +
                                        ":phone," +
                                        ":complainTypeID," +
                                        ":produceName," +
                                        ":produceTypeID ," +
                                        ":producerID ," +
                                        ":priceEstimate," +
                                        ":serialNo," +
                                        ":complainGuarantyID," +
                                        ":id," +
                                        ":addressStreet," +
                                        ":addressTownID," +
                                        ":addressNr," +
                                        ":nextStepWorker," +
                                        "(SELECT id FROM action_status WHERE status=2)," +
                                        ":deliveryNumber)";

                // addValues with null adds nothing. Values set for the previous inserts stay in
                // the map.
                params.addValues(null);

                // The complain row id equals the notification action id, so complain and action
                // rows join on id.
                params.addValue("id", complain.getNotification().getAction().getActionID());
                params.addValue("name", complain.getNotification().getCompany().getEmployeeFirstName());
                params.addValue("lastName", complain.getNotification().getCompany().getEmployeeLastName());
                params.addValue("phone", complain.getNotification().getCompany().getEmployeePhone());
                params.addValue("complainTypeID", complain.getNotification().getComplainType().getComplainTypeID());
                params.addValue("produceName", complain.getNotification().getProduct().getProductName());
                params.addValue("produceTypeID", complain.getNotification().getProduct().getProductTypeID());
                params.addValue("producerID", complain.getNotification().getProduct().getProducer().getCompanyID());
                params.addValue("priceEstimate", complain.getNotification().getPriceEstimate());
                params.addValue("serialNo", complain.getNotification().getProduct().getSerialNr());
                params.addValue("complainGuarantyID", complain.getNotification().getGuaranty().getComplainGuarantyID());
                params.addValue("addressStreet", complain.getNotification().getRepairAddress().getStreet());
                params.addValue("addressTownID", complain.getNotification().getRepairAddress().getTownID());
                params.addValue("addressNr", complain.getNotification().getRepairAddress().getNr());
                params.addValue("nextStepWorker", complain.getNotification().getNextStepResponsible().getWorkerID());
                params.addValue("deliveryNumber", complain.getNotification().getDeliveryNr());

                namedParameterJdbcTemplate.update(insertComplain, params);

                // Known only after actionDetailDB.save has assigned the action id.
                returnDBSaveNotification.recordIDAfterSave = complain.getNotification()
                        .getAction()
                        .getActionID();

                returnDBSaveList.add(returnDBSaveNotification);

            }
            ///////////////TRANSFERENCE///////////////////////
            if (complain.getTransference() != null) {

                ReturnDBSaveDomain returnDBSaveTransference = new ReturnDBSaveDomain();
                returnDBSaveTransference.object = "ComplainDetailTransference";
                returnDBSaveTransference.recordIDBeforeSave = complain.getTransference().getComplainID();

                // The transference action is saved before linking so its id can be written into
                // the notification's workflow row.
                returnDBSaveList.addAll(actionDetailDB.save(complain.getTransference().getAction()));

                if (complain.getNotification() != null) {

                    // When the request carries the notification's next to-do, that exact workflow
                    // row is closed and pointed at the transference. Otherwise every workflow row
                    // of the stored notification action is closed.
                    if (complain.getNotification().getAction() != null
                        && complain.getNotification().getAction().getNextToDo() != null
                        && complain.getNotification().getAction().getNextToDo().get(0) != null
                        && complain.getNotification().getAction().getNextToDo().get(0).getToDoID() != null) {

                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getTransference().getAction().getActionID())
                                        .append(" ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE id=")
                                        .append(complain.getNotification().getAction().getNextToDo().get(0).getToDoID())
                                        .toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                    else if (complain.getNotification().getComplainID() != null) {

                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getTransference()
                                                .getAction()
                                                .getActionID())
                                        .append(" ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE action_id=")
                                        .append(complain.getNotification().getComplainID()).toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }

                    // Only a notification already stored by id is marked finished. Both its
                    // complain status and its action progress are set to the status 1 rows.
                    if (complain.getNotification().getComplainID() != null) {

                        String query = "UPDATE complain SET action_status_id=(SELECT id from action_status where status=1) WHERE complain.id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(query);

                        query = "UPDATE action SET action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(query);
                    }

                }

                // The transference row copies the customer and product fields from the
                // notification row via INSERT ... SELECT. If no complain row has id notID, nothing
                // is inserted.
                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        "previous_id," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "next_step_worker," +
                                        "action_status_id)" +
                                        " SELECT :id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        ":previousID," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        ":binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        ":nextStepWorker," +
                                        "(SELECT id FROM action_status WHERE status=1)" +
                                        " FROM complain " +
                                        "where complain.id=:notID";

                MapSqlParameterSource params = new MapSqlParameterSource();

                params.addValues(null);

                // notID, previousID and binder are all the notification action id, so the
                // transference both follows and is bound to the notification.
                params.addValue("notID", complain.getNotification().getAction().getActionID());
                params.addValue("id", complain.getTransference().getAction().getActionID());
                params.addValue("previousID", complain.getNotification().getAction().getActionID());
                params.addValue("binder", complain.getNotification().getAction().getActionID());
                params.addValue("nextStepWorker", complain.getTransference().getNextStepResponsible().getWorkerID());

                namedParameterJdbcTemplate.update(insertComplain, params);

                // Further next steps of the transference are saved after its complain row exists.
                returnDBSaveList.addAll(saveNextStepOther(complain.getTransference()));

                returnDBSaveTransference.recordIDAfterSave = complain.getTransference().getAction().getActionID();

                returnDBSaveList.add(returnDBSaveTransference);

            }

            ///////////////REALIZATION///////////////////////

            if (complain.getRealization() != null) {

                ReturnDBSaveDomain returnDBSaveRealization = new ReturnDBSaveDomain();
                returnDBSaveRealization.object = "ComplainDetailRealization";
                returnDBSaveRealization.recordIDBeforeSave = complain.getRealization().getComplainID();

                // The complain is replaced by the returned object, and all later reads use the
                // replacement.
                complain = setRightProcessForRealization(complain);

                returnDBSaveList.addAll(actionDetailDB.save(complain.getRealization().getAction()));

                if (complain.getTransference() != null) {

                    // The transference's own next to-do is preferred. Otherwise its stored
                    // workflow rows are matched by action_id. Both set level 1.
                    if (complain.getTransference().getAction() != null && complain.getTransference().getAction().getNextToDo() != null
                        && complain.getTransference().getAction().getNextToDo().get(0) != null
                        && complain.getTransference().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getRealization().getAction().getActionID())
                                        .append(" ,level=1 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE id=")
                                        .append(complain.getTransference().getAction().getNextToDo().get(0).getToDoID())
                                        .toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                    else if (complain.getTransference().getComplainID() != null) {

                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getRealization()
                                                .getAction()
                                                .getActionID())
                                        .append(" ,level=1 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE action_id=")
                                        .append(complain.getTransference().getComplainID()).toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }

                }
                else if (complain.getNotification() != null && complain.getNotification().getComplainID() != null) {

                    String updateNotificationNextToDo =
                            new StringBuilder().append("UPDATE workflow_action ")
                                    .append("SET action_next_id=")
                                    .append(complain.getRealization()
                                            .getAction()
                                            .getActionID())
                                    .append(" ,level=1 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                    .append(",date_exec_real=now() WHERE action_id=(SELECT complain.id from complain ")
                                    .append("LEFT JOIN action on action.id=complain.id ")
                                    .append("LEFT JOIN action_type on action_type.id=action.action_Type_id ")
                                    .append("where action_type.status=4 and complain.binder=")
                                    .append(complain.getNotification()
                                            .getComplainID())
                                    .append(")")
                                    .toString();

                    jdbcTemplate.update(updateNotificationNextToDo);

                }

                // A placeholder transference is created so its complain id can be looked up and
                // used as previousID below.
                if (complain.getTransference() == null) {
                    complain.setTransference(new ComplainStepTransferenceDomainLocal());
                }

                // queryForObject throws unless exactly one transference row with this binder
                // exists.
                if (complain.getTransference().getComplainID() == null) {

                    String query = "SELECT complain.id from complain " +
                                   "LEFT JOIN action on action.id=complain.id " +
                                   "LEFT JOIN action_type on action_type.id=action.action_type_id " +
                                   "WHERE action_type.status=4 AND complain.binder="
                                   + complain.getNotification().getComplainID();

                    complain.getTransference().setComplainID(jdbcTemplate.queryForObject(query, Integer.class));

                    query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + complain.getTransference().getComplainID();

                    jdbcTemplate.update(query);

                }

                // Realization rows start with the status 4 action status, while transference and
                // acceptance rows start with status 1.
                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        "previous_id," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "next_step_worker," +
                                        "action_status_id)" +
                                        "SELECT :id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        ":previousID," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        ":notID," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        ":nextStepWorker," +
                                        "(SELECT id FROM action_status WHERE status=4) " +
                                        "FROM complain " +
                                        "where complain.id=:notID";

                MapSqlParameterSource params = new MapSqlParameterSource();

                params.addValues(null);

                params.addValue("notID", complain.getNotification().getAction().getActionID());
                params.addValue("id", complain.getRealization().getAction().getActionID());
                // previousID is the transference action id. With a placeholder transference this
                // reads the placeholder's action.
                params.addValue("previousID", complain.getTransference().getAction().getActionID());
                params.addValue("nextStepWorker", complain.getRealization().getNextStepResponsible().getWorkerID());

                namedParameterJdbcTemplate.update(insertComplain, params);

                returnDBSaveRealization.recordIDAfterSave = complain.getRealization().getAction().getActionID();

                returnDBSaveList.add(returnDBSaveRealization);

                if (complain.getRealization().getMaterialUsed() != null) {

                    realizationIDMaterialUsed.add(complain.getRealization().getAction().getActionID());

                    // Every material row gets a fresh id from the sequence, whatever id it arrived
                    // with. recordIDBeforeSave keeps the incoming id for the caller's mapping.
                    for (int j = 0; j < complain.getRealization().getMaterialUsed().size(); j++) {

                        ReturnDBSaveDomain returnDBSaveRealizationMaterial = new ReturnDBSaveDomain();
                        returnDBSaveRealizationMaterial.object = "ComplainDetailRealizationMaterialUsed";
                        returnDBSaveRealizationMaterial.recordIDBeforeSave = complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProductPositionID();

                        NextValIDDomain nextValID = dataBaseUtils.getNextValID("service_product_position");

                        complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .setServiceProductPositionID(nextValID.getNextVal());

                        returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProductPositionID();

                        String insertMaterialUsed = "INSERT INTO service_product_position (" +
                                                    "id," +
                                                    "product_type_id," +
                                                    "product_count," +
                                                    "product_store_id, " +
                                                    "complain_id, " +
                                                    "author_id, " +
                                                    "date_start, " +
                                                    "date_stop, " +
                                                    "service_progress_id)" +
                                                    "VALUES(" +
                                                    ":id," +
                                                    ":productTypeID," +
                                                    ":productCount," +
                                                    ":productStoreID, " +
                                                    ":complainID, " +
                                                    ":authorID, " +
                                                    "COALESCE(:dateStart, '1899-12-30 00:00:00'::timestamp with time zone), " +
                                                    "COALESCE(:dateStop, '1899-12-30 00:00:00'::timestamp with time zone), " +
                                                    ":serviceProgressID)";

                        // Adds nothing, so keys left from the complain insert stay in the map and
                        // are overwritten where the names repeat.
                        params.addValues(null);

                        params.addValue("id", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProductPositionID());

                        params.addValue("productTypeID", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getProductTypeID());

                        params.addValue("productCount", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getQuantity());

                        params.addValue("productStoreID", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getProductStoreID());

                        params.addValue("complainID", complain.getRealization()
                                .getAction()
                                .getActionID());

                        params.addValue("authorID", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getAuthorID());

                        params.addValue("dateStart", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getDateStart());

                        params.addValue("dateStop", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getDateStop());

                        params.addValue("serviceProgressID", complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProgressID());

                        namedParameterJdbcTemplate.update(insertMaterialUsed, params);

                        returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization()
                                .getMaterialUsed()
                                .get(j)
                                .getServiceProductPositionID();

                        returnDBSaveList.add(returnDBSaveRealizationMaterial);

                        // The new ids are collected so that material rows of this realization not
                        // in the list can be deleted after all stages.
                        executedMaterialUsed.add(complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());

                    }
                }

                if (complain.getRealization().getStoreDoc() != null && !complain.getRealization()
                        .getStoreDoc()
                        .isEmpty()) {

                    // The realization id is recorded only when the list is non-empty, so an empty
                    // or null list triggers no cleanup.
                    realizationIDStoreDoc.add(complain.getRealization().getAction().getActionID());
                    returnDBSaveList.addAll(storeDocDetailDB.save(complain.getRealization().getStoreDoc()));

                }

                if (complain.getRealization().getOrderSale() != null && !complain.getRealization()
                        .getOrderSale()
                        .isEmpty()) {

                    realizationIDOrderSale.add(complain.getRealization().getAction().getActionID());
                    returnDBSaveList.addAll(orderSaleDetailDB.save(complain.getRealization().getOrderSale()));

                }

                // Internal costs are paired with order sales by position. Cost j takes the action
                // of order sale j, so the cost list must be at least as long as the order sale
                // list.
                if (complain.getRealization().getOrderSale() != null
                    && !complain.getRealization().getOrderSale().isEmpty() && complain.getRealization().getInternalCost() != null
                    && !complain.getRealization().getInternalCost().isEmpty()) {

                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {

                        if (complain.getRealization().getInternalCost().get(j) != null) {

                            complain.getRealization().getInternalCost().get(j).setAction(complain.getRealization()
                                                                                                 .getOrderSale()
                                                                                                 .get(j)
                                                                                                 .getAction());

                        }

                    }

                }

                if (complain.getRealization().getInternalCost() != null && !complain.getRealization()
                        .getInternalCost()
                        .isEmpty()) {

                    realizationIDInternalCost.add(complain.getRealization().getAction().getActionID());

                    // Costs still without an action, whether unpaired or beyond the order sales,
                    // are attached to the realization action.
                    for (InternalCostDetailDomain internalCost : complain.getRealization().getInternalCost()) {

                        if (internalCost.getAction() == null) {
                            internalCost.setAction(complain.getRealization().getAction());
                        }
                    }

                    returnDBSaveList.addAll(internalCostDetailDB.save(complain.getRealization().getInternalCost()));

                }

                // Each store document gets a new to-do (id -1) from the realization action to the
                // document's action, with next action type status 31. This runs after the
                // documents are saved so their action ids exist.
                if (complain.getRealization().getStoreDoc() != null) {

                    for (int j = 0; j < complain.getRealization().getStoreDoc().size(); j++) {

                        ToDoDetailDomain todo = new ToDoDetailDomain();
                        todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                        todo.setNextActionID(complain.getRealization().getStoreDoc().get(j).getAction().getActionID());
                        todo.setProcess(complain.getRealization().getAction().getProcess());
                        todo.setAuthor(complain.getRealization().getNextStepResponsible());
                        todo.setStatus(new ToDoStatusDictDomain());
                        todo.getStatus().setStatus(1);
                        todo.setNextActionType(new ActionTypeDictDomainLocal());
                        todo.getNextActionType().setActionTypeStatus(31);
                        todo.setNextStepType(0);
                        todo.setToDoID(-1);

                        returnDBSaveList.addAll(toDoDetailDB.save(todo));

                        executedStoreDoc.add(complain.getRealization().getStoreDoc().get(j).getStoreDocID());
                    }
                }

                // Order sales get to-dos with next action type status 2, and the responsible
                // worker is set as contractor rather than author.
                if (complain.getRealization().getOrderSale() != null) {

                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {

                        ToDoDetailDomain todo = new ToDoDetailDomain();
                        todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                        todo.setNextActionID(complain.getRealization().getOrderSale().get(j).getAction().getActionID());
                        todo.setProcess(complain.getRealization().getAction().getProcess());
                        todo.setContractor(complain.getRealization().getNextStepResponsible());
                        todo.setStatus(new ToDoStatusDictDomain());
                        todo.getStatus().setStatus(1);
                        todo.setNextActionType(new ActionTypeDictDomainLocal());
                        todo.getNextActionType().setActionTypeStatus(2);
                        todo.setNextStepType(0);
                        todo.setToDoID(-1);

                        returnDBSaveList.addAll(toDoDetailDB.save(todo));

                        executedOrderSale.add(complain.getRealization().getOrderSale().get(j).getOrderSaleID());
                    }

                }

                // Only ids are collected here because internal costs get no to-do.
                if (complain.getRealization().getInternalCost() != null) {

                    for (int j = 0; j < complain.getRealization().getInternalCost().size(); j++) {

                        executedInternalCost.add(complain.getRealization().getInternalCost().get(j).getInternalCostID());
                    }
                }

                // All workflow rows of the realization action move to level 2, including the
                // to-dos just created.
                String updateNextToDos = "UPDATE workflow_action SET level=2 WHERE action_id=" + complain.getRealization().getAction().getActionID();
                jdbcTemplate.update(updateNextToDos);

            }

            ///////////////ACCEPTATION///////////////////////
            if (complain.getAcceptance() != null) {

                ReturnDBSaveDomain returnDBSaveAcceptance = new ReturnDBSaveDomain();
                returnDBSaveAcceptance.object = "ComplainDetailAcceptance";
                returnDBSaveAcceptance.recordIDBeforeSave = complain.getAcceptance().getComplainID();

                returnDBSaveList.addAll(actionDetailDB.save(complain.getAcceptance().getAction()));

                // The acceptance closes the realization's next to-do when given. Otherwise it
                // closes the stored realization rows, skipping rows whose action type has status
                // 2, 31 or 44 or whose main type has status 5, so the store document and order
                // sale links stay open.
                if (complain.getRealization() != null) {

                    if (complain.getRealization().getAction() != null && complain.getRealization().getAction().getNextToDo() != null
                        && complain.getRealization().getAction().getNextToDo().get(0) != null
                        && complain.getRealization().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getAcceptance().getAction().getActionID())
                                        .append(" ,level=2 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE id=")
                                        .append(complain.getRealization().getAction().getNextToDo().get(0).getToDoID())
                                        .toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                    else if (complain.getRealization().getComplainID() != null) {

                        String updateNotificationNextToDo =
                                new StringBuilder().append("UPDATE workflow_action ")
                                        .append("SET action_next_id=")
                                        .append(complain.getAcceptance()
                                                .getAction()
                                                .getActionID())
                                        .append(" ,level=2 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                        .append(",date_exec_real=now() WHERE action_id=")
                                        .append(complain.getRealization().getComplainID())
                                        .append(" AND action_type_id NOT IN (SELECT id from action_type where status=2 ")
                                        .append("OR status=31 ")
                                        .append("or status=44 ")
                                        .append("or action_type_main_id=")
                                        .append("(SELECT id from action_Type_main where status=5))")
                                        .toString();

                        jdbcTemplate.update(updateNotificationNextToDo);
                    }

                }
                else if (complain.getNotification() != null && complain.getNotification().getComplainID() != null) {

                    String updateNotificationNextToDo =
                            new StringBuilder().append("UPDATE workflow_action ")
                                    .append("SET action_next_id=")
                                    .append(complain.getAcceptance().getAction().getActionID())
                                    .append(" ,level=2 ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                    .append(",date_exec_real=now() WHERE action_id=(SELECT complain.id from complain ")
                                    .append("LEFT JOIN action on action.id=complain.id ")
                                    .append("LEFT JOIN action_type on action_type.id=action.action_Type_id ")
                                    .append("where action_type.status=43 and complain.binder=")
                                    .append(complain.getNotification().getComplainID())
                                    .append(")")
                                    .append(" AND action_type_id NOT IN (SELECT id from action_type where status=2 ")
                                    .append("OR status=31 ")
                                    .append("or status=44 ")
                                    .append("or action_type_main_id=")
                                    .append("(SELECT id from action_Type_main where status=5))")
                                    .toString();

                    jdbcTemplate.update(updateNotificationNextToDo);
                }

                if (complain.getRealization() == null) {
                    complain.setRealization(new ComplainStepRealizationDomainLocal());
                }

                // queryForObject throws unless exactly one realization row with this binder
                // exists. Its action progress is then set to status 1.
                if (complain.getRealization().getComplainID() == null) {

                    String query = "SELECT complain.id from complain " +
                                   "LEFT JOIN action on action.id=complain.id " +
                                   "LEFT JOIN action_type on action_type.id=action.action_type_id " +
                                   "WHERE action_type.status=43 AND complain.binder="
                                   + complain.getNotification().getComplainID();

                    complain.getRealization().setComplainID(jdbcTemplate.queryForObject(query, Integer.class));

                    query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + complain.getRealization().getComplainID();

                    jdbcTemplate.update(query);

                }

                // The acceptance row copies the notification row. The source id is concatenated
                // into the SQL while notID fills binder. next_step_worker is not copied.
                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        "previous_id," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "action_status_id)" +
                                        "SELECT :id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        ":previousID," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        ":notID," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "(SELECT id FROM action_status WHERE status=1)" +
                                        "FROM complain " +
                                        "where complain.id=" + complain.getNotification().getAction().getActionID();

                MapSqlParameterSource params = new MapSqlParameterSource();

                params.addValues(null);

                params.addValue("notID", complain.getNotification().getAction().getActionID());
                params.addValue("id", complain.getAcceptance().getAction().getActionID());
                // With a placeholder realization this reads the placeholder's action.
                params.addValue("previousID", complain.getRealization().getAction().getActionID());

                namedParameterJdbcTemplate.update(insertComplain, params);

                returnDBSaveAcceptance.recordIDAfterSave = complain.getAcceptance().getAction().getActionID();

                returnDBSaveList.add(returnDBSaveAcceptance);

            }  ///////////////RESIGNATION///////////////////////

            if (complain.getResignation() != null) {

                ReturnDBSaveDomain returnDBSaveResignation = new ReturnDBSaveDomain();
                returnDBSaveResignation.object = "ComplainDetailResignation";
                returnDBSaveResignation.recordIDBeforeSave = complain.getResignation().getComplainID();

                returnDBSaveList.addAll(actionDetailDB.save(complain.getResignation().getAction()));

                // The resignation follows the newest stage, taken as the complain row with this
                // binder and the highest id. It throws if no such row exists.
                String queryLastStage = "SELECT complain.id from complain where binder=" + complain.getNotification().getComplainID() + " ORDER BY id DESC LIMIT 1";

                Integer previousID = jdbcTemplate.queryForObject(queryLastStage, Integer.class);

                // That last stage's action progress and complain status are set to the status 1
                // rows before the resignation links to it.
                String query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + previousID;

                jdbcTemplate.update(query);

                query = "UPDATE complain set action_status_id=(SELECt id from action_status where status=1) WHERE complain.id=" + previousID;

                jdbcTemplate.update(query);

                // This matches the workflow row whose id equals the last stage's complain id, not
                // its action_id, and skips the same action types as the acceptance.
                String updateLastStageToDo =
                        new StringBuilder().append("UPDATE workflow_action ")
                                .append("SET action_next_id=")
                                .append(complain.getResignation().getAction().getActionID())
                                .append(" ,action_status_id=(SELECT id FROM action_status WHERE status= 1) ")
                                .append(",date_exec_real=now() WHERE id=")
                                .append(previousID)
                                .append(" AND action_type_id NOT IN (SELECT id from action_type where status=2 ")
                                .append("OR status=31 ")
                                .append("or status=44 ")
                                .append("or action_type_main_id=")
                                .append("(SELECT id from action_Type_main where status=5))")
                                .toString();

                jdbcTemplate.update(updateLastStageToDo);

                String insertComplain = "INSERT INTO complain " +
                                        "(id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        "previous_id," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        "binder," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        "delivery_number," +
                                        "action_status_id)" +
                                        "SELECT :id," +
                                        "name," +
                                        "last_name," +
                                        "phone," +
                                        "complain_type_id," +
                                        "produce_name," +
                                        "produce_type_id," +
                                        "producer_id," +
                                        ":previousID," +
                                        "price_estimate," +
                                        "serial_no," +
                                        "complain_guaranty_id," +
                                        ":notID," +
                                        "address_street," +
                                        "address_town_id," +
                                        "address_nr," +
                                        ":deliveryNumber, " +
                                        "(SELECT id FROM action_status WHERE status=1) " +
                                        "FROM complain " +
                                        "where complain.id=" + complain.getNotification().getAction().getActionID();

                MapSqlParameterSource params = new MapSqlParameterSource();

                params.addValues(null);

                // Here binder is the notification's ComplainID from the request, while the source
                // row is read by the notification action id.
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getResignation().getAction().getActionID());
                params.addValue("previousID", previousID);
                params.addValue("deliveryNumber", complain.getResignation().getDeliveryNr());

                namedParameterJdbcTemplate.update(insertComplain, params);

                returnDBSaveResignation.recordIDAfterSave = complain.getResignation().getAction().getActionID();

                returnDBSaveList.add(returnDBSaveResignation);
            }

        }
        else {
            // Message: "You have no permission to create a complaint".
            throw new ForbiddenException("Nie masz uprawnień do tworzenia zgłoszenia");
        }

        // Each cleanup runs only when the realization had that kind of child list. Children of the
        // realization not among the ids saved in this call are removed.
        if (!realizationIDMaterialUsed.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedMaterialUsed(realizationIDMaterialUsed, executedMaterialUsed));
        }

        if (!realizationIDStoreDoc.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedStoreDoc(realizationIDStoreDoc, executedStoreDoc));
        }

        if (!realizationIDInternalCost.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedInternalCost(realizationIDInternalCost, executedInternalCost));
        }

        if (!realizationIDOrderSale.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedOrderSale(realizationIDOrderSale, executedOrderSale));
        }

        return returnDBSaveList;
    }

    /**
     * Saves every stage of a complaint present in the domain (notification, transference,
     * realization, acceptance, resignation) and returns one ReturnDBSaveDomain per saved record,
     * pairing the ID the caller sent with the ID now stored. A stage ID below zero means a new
     * stage, which is inserted. A stage ID above zero means an existing stage, which is updated. A
     * stage with ID zero is skipped. When dontDeleteMaterialUsed is true, material rows missing
     * from the request are kept rather than removed at the end.
     */
    private List<ReturnDBSaveDomain> updateComplain(ComplainDetailDomain complain, boolean dontDeleteMaterialUsed) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        // The realizationID* lists hold the realization stages whose child rows were resent, and
        // the executed* lists hold the child IDs that were kept or created. At the end, children
        // of those stages that are not in the executed lists are deleted.
        List<Integer> realizationIDMaterialUsed = new ArrayList<>();
        List<Integer> executedMaterialUsed = new ArrayList<>();

        List<Integer> realizationIDStoreDoc = new ArrayList<>();

        List<Integer> realizationIDInternalCost = new ArrayList<>();

        List<Integer> realizationIDOrderSale = new ArrayList<>();

        List<Integer> executedOrderSale = new ArrayList<>();
        List<Integer> executedStoreDoc = new ArrayList<>();
        List<Integer> executedInternalCost = new ArrayList<>();

        // The notification is the first stage and its ID is the binder that every later stage row
        // of the same complaint carries.
        if (complain.getNotification() != null) {
            ReturnDBSaveDomain returnDBSaveNotification = new ReturnDBSaveDomain();
            returnDBSaveNotification.object = "ComplainDetailNotification";
            returnDBSaveNotification.recordIDBeforeSave = complain.getNotification().getComplainID();
            // The notification is reported as saved if either its action or its complain row
            // changed.
            Boolean flagUpdateComplainAction = false;
            if (complain.getNotification().getAction() != null) {
                if (complain.getNotification().getAction().getActionID() != null) {
                    returnDBSaveList.addAll(actionDetailDB.save(complain.getNotification().getAction()));
                    flagUpdateComplainAction = true;
                }
            }
            Boolean flagUpdatedComplain = false;
            String updateComplain = "UPDATE complain SET ";
            MapSqlParameterSource params = new MapSqlParameterSource();
            // Each column is added only when its value is non-null, so a null field leaves the
            // stored value untouched. The flag tells later columns whether a separating comma is
            // needed, and it blocks the UPDATE when no column was added.
            Boolean flagUpdateComplain = false;
            if (complain.getNotification().getCompany() != null) {
                if (complain.getNotification().getCompany().getEmployeeFirstName() != null) {
                    updateComplain = updateComplain + " name=:name ";
                    params.addValue("name", complain.getNotification().getCompany().getEmployeeFirstName());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getCompany().getEmployeeLastName() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " last_name=:lastName ";
                    params.addValue("lastName", complain.getNotification().getCompany().getEmployeeLastName());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getCompany().getEmployeePhone() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " phone=:phone ";
                    params.addValue("phone", complain.getNotification().getCompany().getEmployeePhone());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getComplainType() != null) {
                if (complain.getNotification().getComplainType().getComplainTypeID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " complain_type_id=:complainTypeID ";
                    params.addValue("complainTypeID", complain.getNotification().getComplainType().getComplainTypeID());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getProduct() != null) {
                if (complain.getNotification().getProduct().getProductName() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " produce_name=:produceName ";
                    params.addValue("produceName", complain.getNotification().getProduct().getProductName());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getProduct().getProductTypeID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " produce_type_id=:produceTypeID ";
                    params.addValue("produceTypeID", complain.getNotification().getProduct().getProductTypeID());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getProduct().getProducer() != null) {
                    if (complain.getNotification().getProduct().getProducer().getCompanyID() != null) {
                        if (flagUpdateComplain) {
                            updateComplain = updateComplain + ",";
                        }
                        updateComplain = updateComplain + " producer_id=:producerID ";
                        params.addValue("producerID", complain.getNotification().getProduct().getProducer().getCompanyID());
                        flagUpdateComplain = true;
                    }
                }
                if (complain.getNotification().getProduct().getSerialNr() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " serial_no=:serialNo ";
                    params.addValue("serialNo", complain.getNotification().getProduct().getSerialNr());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getGuaranty() != null) {
                if (complain.getNotification().getGuaranty().getComplainGuarantyID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " complain_guaranty_id=:complainGuarantyID ";
                    params.addValue("complainGuarantyID", complain.getNotification().getGuaranty().getComplainGuarantyID());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getRepairAddress() != null) {
                if (complain.getNotification().getRepairAddress().getStreet() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " address_street=:addressStreet ";
                    params.addValue("addressStreet", complain.getNotification().getRepairAddress().getStreet());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getRepairAddress().getTownID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " address_town_id=:addressTownID ";
                    params.addValue("addressTownID", complain.getNotification().getRepairAddress().getTownID());
                    flagUpdateComplain = true;
                }
                if (complain.getNotification().getRepairAddress().getNr() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " address_nr=:addressNr ";
                    params.addValue("addressNr", complain.getNotification().getRepairAddress().getNr());
                    flagUpdateComplain = true;
                }

            }
            // Shared complaint data is updated on every stage bound to this notification
            updateComplain = updateComplain + "WHERE binder =" + complain.getNotification().getComplainID();
            // Only run when at least one column was added; otherwise the statement would be
            // "UPDATE complain SET WHERE ...".
            if (flagUpdateComplain) {
                namedParameterJdbcTemplate.update(updateComplain, params);
                flagUpdatedComplain = true;
            }

            // The second statement covers columns that belong to the notification row alone, so it
            // filters on id rather than binder. The params object is reused, and only the names
            // that appear in this SQL are bound, so values left from the first statement do not
            // affect it.
            updateComplain = "UPDATE complain SET ";
            flagUpdateComplain = false;
            if (complain.getNotification().getDeliveryNr() != null) {
                updateComplain = updateComplain + " delivery_number=:deliveryNumber ";
                params.addValue("deliveryNumber", complain.getNotification().getDeliveryNr());
                flagUpdateComplain = true;
            }
            if (complain.getNotification().getNextStepResponsible() != null) {
                if (complain.getNotification().getNextStepResponsible().getWorkerID() != null) {
                    if (flagUpdateComplain) {
                        updateComplain = updateComplain + ",";
                    }
                    updateComplain = updateComplain + " next_step_worker=:nextStepWorker ";
                    params.addValue("nextStepWorker", complain.getNotification().getNextStepResponsible().getWorkerID());
                    flagUpdateComplain = true;
                }
            }
            if (complain.getNotification().getPriceEstimate() != null) {
                if (flagUpdateComplain) {
                    updateComplain = updateComplain + ",";
                }
                updateComplain = updateComplain + " price_estimate=:priceEstimate ";
                params.addValue("priceEstimate", complain.getNotification().getPriceEstimate());
                flagUpdateComplain = true;
            }
            // For example, a notification with ID 120 and a new price estimate becomes "UPDATE
            // complain SET price_estimate=:priceEstimate WHERE id=120".
            updateComplain = updateComplain + " WHERE id=" + complain.getNotification().getComplainID();
            if (flagUpdateComplain) {
                namedParameterJdbcTemplate.update(updateComplain, params);
                flagUpdatedComplain = true;
            }

            // The record ID does not change on update, so after-save equals before-save.
            if (flagUpdatedComplain || flagUpdateComplainAction) {
                returnDBSaveNotification.recordIDAfterSave = complain.getNotification().getComplainID();
                returnDBSaveList.add(returnDBSaveNotification);
            }
        }

        if (complain.getTransference() != null) {
            // The ID is unboxed to int here, so the transference is expected to carry a non-null
            // complain ID.
            int transferenceComplainID = complain.getTransference().getComplainID();
            boolean isNotificationComplain = complain.getNotification() != null;
            // A new transference. Its action is saved first so that its generated action ID exists
            // before it is used as the new complain row's id and in the workflow link.
            if (transferenceComplainID < 0) {
                ReturnDBSaveDomain returnDBSaveTransference;
                returnDBSaveTransference = new ReturnDBSaveDomain();
                returnDBSaveTransference.object = "ComplainDetailTransference";
                returnDBSaveTransference.recordIDBeforeSave = complain.getTransference().getComplainID();
                returnDBSaveList.addAll(actionDetailDB.save(complain.getTransference().getAction()));
                // The open to-do on the notification is pointed at the new transference action and
                // marked with status 1, and its real execution time is stamped. The explicit to-do
                // ID is preferred when present; otherwise every workflow_action row of the
                // notification action is updated.
                if (isNotificationComplain) {
                    // Only the first next to-do is examined. A non-null but empty list is not
                    // covered by the checks that follow.
                    if (complain.getNotification().getAction() != null
                            && complain.getNotification().getAction().getNextToDo() != null
                            && complain.getNotification().getAction().getNextToDo().get(0) != null
                            && complain.getNotification().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getTransference().getAction().getActionID() + " ,action_status_id=(SELECT id FROM action_status WHERE status= 1)"
                                + " ,date_exec_real=now() WHERE id=" + complain.getNotification().getAction().getNextToDo().get(0).getToDoID();
                        jdbcTemplate.update(updateNotificationNextToDo);
                    } else if (complain.getNotification().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getTransference().getAction().getActionID() + " ,action_status_id=(SELECT id FROM action_status WHERE status= 1)"
                                + " ,date_exec_real=now() WHERE action_id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                    // The notification row and its action are moved to status 1 now that a
                    // following stage exists.
                    if (complain.getNotification().getComplainID() != null) {
                        String query = "UPDATE complain SET action_status_id=(SELECT id from action_status where status=1) WHERE complain.id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(query);

                        query = "UPDATE action SET action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + complain.getNotification().getComplainID();
                        jdbcTemplate.update(query);
                    }
                }

                // The new stage row copies the shared complaint data from the notification row (id
                // = :notID) and shares its id with its own action. previous_id links back to the
                // notification, and binder ties the row to the notification.
                String insertComplain = "INSERT INTO complain (id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,previous_id,price_estimate,serial_no,complain_guaranty_id,binder,address_street,address_town_id,address_nr,next_step_worker,action_status_id) "
                        + "SELECT :id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,:previousID,price_estimate,serial_no,complain_guaranty_id,:binder,address_street,address_town_id,address_nr,:nextStepWorker,"
                        + "(SELECT id FROM action_status WHERE status=1)"
                        + " FROM complain where complain.id=:notID";
                MapSqlParameterSource params = new MapSqlParameterSource();
                // The copied fields come from the row selected by notID, so this relies on the
                // notification being present, which this branch expects.
                params.addValues(null);
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getTransference().getAction().getActionID());
                params.addValue("previousID", complain.getNotification().getComplainID());
                params.addValue("binder", complain.getNotification().getComplainID());
                // The transference is expected to carry a next-step responsible, because its
                // worker is read without a null check.
                params.addValue("nextStepWorker", complain.getTransference().getNextStepResponsible().getWorkerID());
                namedParameterJdbcTemplate.update(insertComplain, params);
                // Follow-up work items of the transference are saved after the complain row
                // exists.
                returnDBSaveList.addAll(saveNextStepOther(complain.getTransference()));
                returnDBSaveTransference.recordIDAfterSave = complain.getTransference().getAction().getActionID();
                returnDBSaveList.add(returnDBSaveTransference);
            } else if (transferenceComplainID > 0) {

                ReturnDBSaveDomain returnDBSaveTransference;
                returnDBSaveTransference = new ReturnDBSaveDomain();
                returnDBSaveTransference.object = "ComplainDetailTransference";
                returnDBSaveTransference.recordIDBeforeSave = complain.getTransference().getComplainID();
                returnDBSaveTransference.recordIDAfterSave = complain.getTransference().getComplainID();
                Boolean flagUpdateComplainAction = false;
                if (complain.getTransference().getAction() != null) {
                    if (complain.getTransference().getAction().getActionID() != null) {
                        returnDBSaveList.addAll(actionDetailDB.save(complain.getTransference().getAction()));
                        flagUpdateComplainAction = true;
                    }
                }
                String updateComplain = "UPDATE complain SET ";
                MapSqlParameterSource params = new MapSqlParameterSource();
                boolean flagUpdateComplain = false;
                boolean isGetNextStepResponsible = complain.getTransference().getNextStepResponsible() != null;
                if (isGetNextStepResponsible) {
                    boolean isNextStepResponsibleWorkerID = complain.getTransference().getNextStepResponsible().getWorkerID() != null;
                    if (isNextStepResponsibleWorkerID) {
                        updateComplain = updateComplain + " next_step_worker=:nextStepWorker ";
                        params.addValue("nextStepWorker", complain.getTransference().getNextStepResponsible().getWorkerID());
                        flagUpdateComplain = true;
                    }
                }
                // For example, transference 130 with worker 7 gives "UPDATE complain SET
                // next_step_worker=:nextStepWorker WHERE id=130", with nextStepWorker bound to 7.
                updateComplain = updateComplain + " WHERE id=" + transferenceComplainID;
                if (flagUpdateComplain) {
                    namedParameterJdbcTemplate.update(updateComplain, params);
                }
                // Follow-up items are saved even when neither the row nor the action changed.
                returnDBSaveList.addAll(saveNextStepOther(complain.getTransference()));
                if (flagUpdateComplain || flagUpdateComplainAction) {
                    returnDBSaveList.add(returnDBSaveTransference);
                }
            }
        }

        if (complain.getRealization() != null) {
            // A new realization. The process is adjusted before the action is saved so that the
            // stored action carries it.
            if (complain.getRealization().getComplainID() < 0) {
                ReturnDBSaveDomain returnDBSaveRealization;
                returnDBSaveRealization = new ReturnDBSaveDomain();
                returnDBSaveRealization.object = "ComplainDetailRealization";
                returnDBSaveRealization.recordIDBeforeSave = complain.getRealization().getComplainID();

                complain = setRightProcessForRealization(complain);
                returnDBSaveList.addAll(actionDetailDB.save(complain.getRealization().getAction()));

                // The previous stage's to-do is closed and pointed at the realization, limited to
                // the workflow rows whose action type has status 43. When the request holds no
                // transference, the transference is found as the row bound to the notification
                // whose action type has status 4.
                if (complain.getTransference() != null) {
                    if (complain.getTransference().getAction() != null
                            && complain.getTransference().getAction().getNextToDo() != null
                            && complain.getTransference().getAction().getNextToDo().get(0) != null
                            && complain.getTransference().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getRealization().getAction().getActionID() + " ,level=1 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE id="
                                + complain.getTransference().getAction().getNextToDo().get(0).getToDoID()
                                + "AND action_type_id = (SELECT id FROM action_type WHERE status = 43)";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    } else if (complain.getTransference().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getRealization().getAction().getActionID() + " ,level=1 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE action_id="
                                + complain.getTransference().getComplainID() + "AND action_type_id = (SELECT id FROM action_type WHERE status = 43)";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                } else if (complain.getNotification() != null) {
                    if (complain.getNotification().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getRealization().getAction().getActionID() + " ,level=1 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE action_id=(SELECT complain.id from complain "
                                + "LEFT JOIN action on action.id=complain.id "
                                + "LEFT JOIN action_type on action_type.id=action.action_Type_id "
                                + "where action_type.status=4 and complain.binder="
                                + complain.getNotification().getComplainID() + ")"
                                + "AND action_type_id = (SELECT id FROM action_type WHERE status = 43)";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                }

                // A placeholder transference is created so that its ID can be filled from the
                // database when the request did not include one.
                if (complain.getTransference() == null) {
                    complain.setTransference(new ComplainStepTransferenceDomainLocal());
                }

                // The lookup expects exactly one transference row for the binder. queryForObject
                // throws when it finds none or several.
                if (complain.getTransference().getComplainID() == null) {
                    String query = "SELECT complain.id from complain LEFT JOIN action on action.id=complain.id LEFT JOIN action_type on action_type.id=action.action_type_id WHERE "
                            + "action_type.status=4 AND complain.binder=" + complain.getNotification().getComplainID();
                    Integer previousID = jdbcTemplate.queryForObject(query, Integer.class
                    );
                    complain.getTransference().setComplainID(previousID);
                    // The looked-up transference action is moved to progress status 1 once the
                    // realization follows it.
                    query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + previousID;
                    jdbcTemplate.update(query);
                }
                // nextStepEnable true stores status 1, false stores status 4, and null stores a
                // null action_status_id.
                Integer actionStatusID = null;
                if (complain.getRealization().getNextStepEnable() != null && complain.getRealization().getNextStepEnable() == true) {
                    actionStatusID = jdbcTemplate.queryForObject("SELECT id FROM action_status WHERE status=1", Integer.class);
                } else if (complain.getRealization().getNextStepEnable() != null && complain.getRealization().getNextStepEnable() == false) {
                    actionStatusID = jdbcTemplate.queryForObject("SELECT id FROM action_status WHERE status=4", Integer.class);
                }

                // Like the transference insert, this copies the shared data from the notification
                // row. previous_id is the transference and binder is the notification.
                String insertComplain = "INSERT INTO complain (id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,previous_id,price_estimate,serial_no,complain_guaranty_id,binder,address_street,address_town_id,address_nr,next_step_worker,action_status_id)"
                        + "SELECT :id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,:previousID,price_estimate,serial_no,complain_guaranty_id,:notID,address_street,address_town_id,address_nr,:nextStepWorker,:actionStatusID"
                        + " FROM complain where complain.id=:notID";
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValues(null);
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getRealization().getAction().getActionID());
                params.addValue("previousID", complain.getTransference().getComplainID());
                // The realization is expected to carry a next-step responsible, because its worker
                // is read without a null check.
                params.addValue("nextStepWorker", complain.getRealization().getNextStepResponsible().getWorkerID());
                params.addValue("actionStatusID", actionStatusID);
                namedParameterJdbcTemplate.update(insertComplain, params);

                returnDBSaveRealization.recordIDAfterSave = complain.getRealization().getAction().getActionID();
                returnDBSaveList.add(returnDBSaveRealization);
                // A new realization has no stored material, so every listed item is inserted. Its
                // temporary negative ID is replaced with the next value of the
                // service_product_position sequence, and the before/after pair lets the caller
                // remap it.
                if (complain.getRealization().getMaterialUsed() != null) {
                    realizationIDMaterialUsed.add(complain.getRealization().getAction().getActionID());
                    for (int j = 0; j < complain.getRealization().getMaterialUsed().size(); j++) {
                        ReturnDBSaveDomain returnDBSaveRealizationMaterial;
                        returnDBSaveRealizationMaterial = new ReturnDBSaveDomain();
                        returnDBSaveRealizationMaterial.object = "ComplainDetailRealizationMaterialUsed";
                        returnDBSaveRealizationMaterial.recordIDBeforeSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                        NextValIDDomain nextValID = dataBaseUtils.getNextValID("service_product_position");
                        complain.getRealization().getMaterialUsed().get(j).setServiceProductPositionID(nextValID.getNextVal());
                        returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                        // A null start or stop date is stored as 1899-12-30 00:00 rather than
                        // NULL.
                        String insertMaterialUsed = "INSERT INTO service_product_position (id,product_type_id,product_count,product_store_id, complain_id, author_id, date_start, date_stop, service_progress_id)"
                                + "VALUES(:id,:productTypeID,:productCount,:productStoreID, :complainID, :authorID, COALESCE(:dateStart, '1899-12-30 00:00:00'::timestamp with time zone), COALESCE(:dateStop, '1899-12-30 00:00:00'::timestamp with time zone), :serviceProgressID)";

                        // The same params object is reused for each item. Every name in the INSERT
                        // is added again on each pass, so a value from an earlier item is always
                        // overwritten.
                        params.addValues(null);
                        params.addValue("id", complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                        params.addValue("productTypeID", complain.getRealization().getMaterialUsed().get(j).getProductTypeID());
                        params.addValue("productCount", complain.getRealization().getMaterialUsed().get(j).getQuantity());
                        params.addValue("productStoreID", complain.getRealization().getMaterialUsed().get(j).getProductStoreID());
                        params.addValue("complainID", complain.getRealization().getAction().getActionID());
                        params.addValue("authorID", complain.getRealization().getMaterialUsed().get(j).getAuthorID());
                        params.addValue("dateStart", complain.getRealization().getMaterialUsed().get(j).getDateStart());
                        params.addValue("dateStop", complain.getRealization().getMaterialUsed().get(j).getDateStop());
                        params.addValue("serviceProgressID", complain.getRealization().getMaterialUsed().get(j).getServiceProgressID());

                        namedParameterJdbcTemplate.update(insertMaterialUsed, params);
                        returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                        returnDBSaveList.add(returnDBSaveRealizationMaterial);
                        // Recording the new ID keeps this row from being removed by the delete
                        // pass at the end.
                        executedMaterialUsed.add(complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                    }
                }

                // Store documents and order sales are saved through their own DB classes. The
                // realization ID is recorded so that documents dropped from the request are
                // deleted later.
                if (complain.getRealization().getStoreDoc() != null && !complain.getRealization().getStoreDoc().isEmpty()) {
                    realizationIDStoreDoc.add(complain.getRealization().getAction().getActionID());
                    returnDBSaveList.addAll(storeDocDetailDB.save(complain.getRealization().getStoreDoc()));
                }

                if (complain.getRealization().getOrderSale() != null && !complain.getRealization().getOrderSale().isEmpty()) {
                    realizationIDOrderSale.add(complain.getRealization().getAction().getActionID());
                    returnDBSaveList.addAll(orderSaleDetailDB.save(complain.getRealization().getOrderSale()));
                }
                // Internal costs are paired with order sales by position, and each cost takes the
                // action of the order sale at the same index. This relies on the internal cost
                // list being at least as long as the order sale list.
                if (complain.getRealization().getOrderSale() != null && !complain.getRealization().getOrderSale().isEmpty()
                        && complain.getRealization().getInternalCost() != null && !complain.getRealization().getInternalCost().isEmpty()) {
                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {
                        if (complain.getRealization().getInternalCost().get(j) != null) {
                            complain.getRealization().getInternalCost().get(j).setAction(complain.getRealization().getOrderSale().get(j).getAction());
                        }
                    }
                }

                // Any internal cost still without an action is attached to the realization action
                // before it is saved.
                if (complain.getRealization().getInternalCost() != null && !complain.getRealization().getInternalCost().isEmpty()) {
                    realizationIDInternalCost.add(complain.getRealization().getAction().getActionID());
                    for (InternalCostDetailDomain internalCost : complain.getRealization().getInternalCost()) {
                        if (internalCost.getAction() == null) {
                            internalCost.setAction(complain.getRealization().getAction());
                        }
                    }
                    returnDBSaveList.addAll(internalCostDetailDB.save(complain.getRealization().getInternalCost()));
                }

                // Each store document gets a to-do with action type status 31, leading from the
                // realization action to the document's action. These loops run after the saves
                // above so that the document actions already have their stored IDs.
                if (complain.getRealization().getStoreDoc() != null) {
                    for (int j = 0; j < complain.getRealization().getStoreDoc().size(); j++) {
                        ToDoDetailDomain todo = new ToDoDetailDomain();
                        todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                        todo.setNextActionID(complain.getRealization().getStoreDoc().get(j).getAction().getActionID());
                        todo.setProcess(complain.getRealization().getAction().getProcess());
                        todo.setAuthor(complain.getRealization().getNextStepResponsible());
                        todo.setStatus(new ToDoStatusDictDomain());
                        todo.getStatus().setStatus(1);
                        todo.setNextActionType(new ActionTypeDictDomainLocal());
                        todo.getNextActionType().setActionTypeStatus(31);
                        todo.setNextStepType(0);
                        todo.setToDoID(-1);
                        returnDBSaveList.addAll(toDoDetailDB.save(todo));
                        executedStoreDoc.add(complain.getRealization().getStoreDoc().get(j).getStoreDocID());
                    }
                }

                // Each order sale gets a to-do with action type status 2. The next-step
                // responsible is recorded as contractor here, whereas store document to-dos record
                // it as author.
                if (complain.getRealization().getOrderSale() != null) {
                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {
                        ToDoDetailDomain todo = new ToDoDetailDomain();
                        todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                        todo.setNextActionID(complain.getRealization().getOrderSale().get(j).getAction().getActionID());
                        todo.setProcess(complain.getRealization().getAction().getProcess());
                        todo.setContractor(complain.getRealization().getNextStepResponsible());
                        todo.setStatus(new ToDoStatusDictDomain());
                        todo.getStatus().setStatus(1);
                        todo.setNextActionType(new ActionTypeDictDomainLocal());
                        todo.getNextActionType().setActionTypeStatus(2);
                        todo.setNextStepType(0);
                        todo.setToDoID(-1);
                        returnDBSaveList.addAll(toDoDetailDB.save(todo));
                        executedOrderSale.add(complain.getRealization().getOrderSale().get(j).getOrderSaleID());
                    }
                }

                if (complain.getRealization().getInternalCost() != null) {
                    for (int j = 0; j < complain.getRealization().getInternalCost().size(); j++) {
                        executedInternalCost.add(complain.getRealization().getInternalCost().get(j).getInternalCostID());
                    }
                }

                // The realization's own outgoing workflow rows are raised to level 2.
                String updateNextToDos = "UPDATE workflow_action SET level=2 WHERE action_id=" + complain.getRealization().getAction().getActionID();
                jdbcTemplate.update(updateNextToDos);
            } else if (complain.getRealization().getComplainID() > 0) {
                ReturnDBSaveDomain returnDBSaveRealization;
                returnDBSaveRealization = new ReturnDBSaveDomain();
                returnDBSaveRealization.object = "ComplainDetailRealization";
                returnDBSaveRealization.recordIDBeforeSave = complain.getRealization().getComplainID();
                returnDBSaveRealization.recordIDAfterSave = complain.getRealization().getComplainID();
                Boolean flagUpdateComplainAction = false;
                if (complain.getRealization().getAction() != null) {
                    if (complain.getRealization().getAction().getActionID() != null) {
                        returnDBSaveList.addAll(actionDetailDB.save(complain.getRealization().getAction()));
                        flagUpdateComplainAction = true;
                    }
                }
                Integer actionStatusID = null;
                if (complain.getRealization().getNextStepEnable() != null && complain.getRealization().getNextStepEnable() == true) {
                    actionStatusID = jdbcTemplate.queryForObject("SELECT id FROM action_status WHERE status=1", Integer.class);
                } else if (complain.getRealization().getNextStepEnable() != null && complain.getRealization().getNextStepEnable() == false) {
                    actionStatusID = jdbcTemplate.queryForObject("SELECT id FROM action_status WHERE status=4", Integer.class);
                }
                String updateComplain = "UPDATE complain SET ";
                MapSqlParameterSource params = new MapSqlParameterSource();
                Boolean flagUpdateComplain = false;
                // addComa does the same job here as flagUpdateComplain does in the other builders.
                Boolean addComa = false;
                if (complain.getRealization().getNextStepResponsible() != null) {
                    if (complain.getRealization().getNextStepResponsible().getWorkerID() != null) {
                        updateComplain = updateComplain + " next_step_worker=:nextStepWorker ";
                        params.addValue("nextStepWorker", complain.getRealization().getNextStepResponsible().getWorkerID());
                        flagUpdateComplain = true;
                        addComa = true;
                    }
                }
                if (actionStatusID != null) {
                    if (addComa) {
                        updateComplain = updateComplain + ", ";
                    }
                    updateComplain = updateComplain + " action_status_id=:actionStatusID ";
                    params.addValue("actionStatusID", actionStatusID.intValue());
                    flagUpdateComplain = true;
                }
                // For example, realization 140 with worker 7 and nextStepEnable false gives
                // "UPDATE complain SET next_step_worker=:nextStepWorker ,
                // action_status_id=:actionStatusID WHERE id=140".
                updateComplain = updateComplain + " WHERE id=" + complain.getRealization().getComplainID();
                if (flagUpdateComplain) {
                    namedParameterJdbcTemplate.update(updateComplain, params);
                }
                if (flagUpdateComplain || flagUpdateComplainAction) {
                    returnDBSaveList.add(returnDBSaveRealization);
                }
                // Items with a negative ID are inserted as new rows. Items with a positive ID are
                // updated column by column, only for non-null fields. Items with ID zero are
                // neither saved nor recorded, so the delete pass at the end can remove them.
                if (complain.getRealization().getMaterialUsed() != null) {
                    realizationIDMaterialUsed.add(complain.getRealization().getComplainID());
                    for (int j = 0; j < complain.getRealization().getMaterialUsed().size(); j++) {
                        // The position ID is unboxed here, so every listed material item is
                        // expected to carry a non-null ID.
                        if (complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID() < 0) {
                            ReturnDBSaveDomain returnDBSaveRealizationMaterial;
                            returnDBSaveRealizationMaterial = new ReturnDBSaveDomain();
                            returnDBSaveRealizationMaterial.object = "ComplainDetailRealizationMaterialUsed";
                            returnDBSaveRealizationMaterial.recordIDBeforeSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            NextValIDDomain nextValID = dataBaseUtils.getNextValID("service_product_position");
                            complain.getRealization().getMaterialUsed().get(j).setServiceProductPositionID(nextValID.getNextVal());
                            returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            String insertMaterialUsed = "INSERT INTO service_product_position (id,product_type_id,product_count,product_store_id, complain_id, author_id, date_start, date_stop, service_progress_id)"
                                    + "VALUES(:id,:productTypeID,:productCount,:productStoreID, :complainID, :authorID, COALESCE(:dateStart, '1899-12-30 00:00:00'::timestamp with time zone), COALESCE(:dateStop, '1899-12-30 00:00:00'::timestamp with time zone), :serviceProgressID)";

                            params.addValues(null);
                            params.addValue("id", complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                            params.addValue("productTypeID", complain.getRealization().getMaterialUsed().get(j).getProductTypeID());
                            params.addValue("productCount", complain.getRealization().getMaterialUsed().get(j).getQuantity());
                            params.addValue("productStoreID", complain.getRealization().getMaterialUsed().get(j).getProductStoreID());
                            params.addValue("complainID", complain.getRealization().getAction().getActionID());
                            params.addValue("authorID", complain.getRealization().getMaterialUsed().get(j).getAuthorID());
                            params.addValue("dateStart", complain.getRealization().getMaterialUsed().get(j).getDateStart());
                            params.addValue("dateStop", complain.getRealization().getMaterialUsed().get(j).getDateStop());
                            params.addValue("serviceProgressID", complain.getRealization().getMaterialUsed().get(j).getServiceProgressID());

                            namedParameterJdbcTemplate.update(insertMaterialUsed, params);
                            returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            returnDBSaveList.add(returnDBSaveRealizationMaterial);
                            executedMaterialUsed.add(complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                        } else if (complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID() > 0) {
                            ReturnDBSaveDomain returnDBSaveRealizationMaterial;
                            returnDBSaveRealizationMaterial = new ReturnDBSaveDomain();
                            returnDBSaveRealizationMaterial.object = "ComplainDetailRealizationMaterialUsed";
                            returnDBSaveRealizationMaterial.recordIDBeforeSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            returnDBSaveRealizationMaterial.recordIDAfterSave = complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            // The column builder starts right after SET, so its first column
                            // fragment supplies the leading space.
                            String updateMaterialUsed = "UPDATE service_product_position SET";
                            params.addValues(null);
                            Boolean flagUpdateMaterial = false;
                            if (complain.getRealization().getMaterialUsed().get(j).getProductTypeID() != null) {
                                updateMaterialUsed = updateMaterialUsed + " product_type_id=:productTypeID ";
                                params.addValue("productTypeID", complain.getRealization().getMaterialUsed().get(j).getProductTypeID());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getProductStoreID() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " product_store_id=:productStoreID ";
                                params.addValue("productStoreID", complain.getRealization().getMaterialUsed().get(j).getProductStoreID());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getQuantity() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " product_count=:productCount ";
                                params.addValue("productCount", complain.getRealization().getMaterialUsed().get(j).getQuantity());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getDateStart() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " date_start=:dateStart ";
                                params.addValue("dateStart", complain.getRealization().getMaterialUsed().get(j).getDateStart());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getDateStop() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " date_stop=:dateStop ";
                                params.addValue("dateStop", complain.getRealization().getMaterialUsed().get(j).getDateStop());
                                flagUpdateMaterial = true;
                            }
                            if (complain.getRealization().getMaterialUsed().get(j).getServiceProgressID() != null) {
                                if (flagUpdateMaterial) {
                                    updateMaterialUsed = updateMaterialUsed + ",";
                                }
                                updateMaterialUsed = updateMaterialUsed + " service_progress_id=:serviceProgressID ";
                                params.addValue("serviceProgressID", complain.getRealization().getMaterialUsed().get(j).getServiceProgressID());
                                flagUpdateMaterial = true;
                            }
                            updateMaterialUsed = updateMaterialUsed + " WHERE id=" + complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID();
                            // An item with no non-null field is not updated or reported, but it is
                            // still recorded as kept.
                            if (flagUpdateMaterial) {
                                namedParameterJdbcTemplate.update(updateMaterialUsed, params);
                                returnDBSaveList.add(returnDBSaveRealizationMaterial);
                            }
                            executedMaterialUsed.add(complain.getRealization().getMaterialUsed().get(j).getServiceProductPositionID());
                        }
                    }

                }

                // Unlike the new-realization branch, an empty list still registers the
                // realization, so every stored store document or order sale of it is deleted by
                // the delete pass.
                if (complain.getRealization().getStoreDoc() != null) {
                    realizationIDStoreDoc.add(complain.getRealization().getComplainID());
                    returnDBSaveList.addAll(storeDocDetailDB.save(complain.getRealization().getStoreDoc()));
                }

                if (complain.getRealization().getOrderSale() != null) {
                    realizationIDOrderSale.add(complain.getRealization().getComplainID());
                    returnDBSaveList.addAll(orderSaleDetailDB.save(complain.getRealization().getOrderSale()));
                }
                if (complain.getRealization().getOrderSale() != null && !complain.getRealization().getOrderSale().isEmpty()
                        && complain.getRealization().getInternalCost() != null && !complain.getRealization().getInternalCost().isEmpty()) {
                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {
                        if (complain.getRealization().getInternalCost().get(j) != null) {
                            complain.getRealization().getInternalCost().get(j).setAction(complain.getRealization().getOrderSale().get(j).getAction());
                        }
                    }
                }

                if (complain.getRealization().getInternalCost() != null) {
                    realizationIDInternalCost.add(complain.getRealization().getComplainID());
                    for (InternalCostDetailDomain internalCost : complain.getRealization().getInternalCost()) {
                        if (internalCost.getAction() == null) {
                            internalCost.setAction(complain.getRealization().getAction());
                        }
                        // A status 44 to-do leads to one cost only, and the realization's own one is
                        // taken by its first cost, so each new cost gets a new one: the last, which
                        // the cost's save continues.
                        if (internalCost.getInternalCostID() < 0) {
                            ToDoDetailDomain todo = new ToDoDetailDomain();
                            todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                            todo.setProcess(complain.getRealization().getAction().getProcess());
                            todo.setStatus(new ToDoStatusDictDomain());
                            todo.getStatus().setStatus(2);
                            todo.setNextActionType(new ActionTypeDictDomainLocal());
                            todo.getNextActionType().setActionTypeStatus(44);
                            todo.setNextStepType(0);
                            todo.setToDoID(-1);
                            returnDBSaveList.addAll(toDoDetailDB.save(todo));
                            internalCost.getAction().getNextToDo().add(todo);
                        }
                        returnDBSaveList.addAll(internalCostDetailDB.save(internalCost));
                    }
                }

                if (complain.getRealization().getStoreDoc() != null) {
                    for (int j = 0; j < complain.getRealization().getStoreDoc().size(); j++) {
                        // A to-do is added only when the document's action ID differs from its old
                        // record ID, which happens when the action was newly created in this save.
                        // This keeps existing documents from getting duplicate to-dos. Store
                        // document to-dos here use next step type 4, whereas new realizations use
                        // 0.
                        if (complain.getRealization().getStoreDoc().get(j).getAction().getActionID() != complain.getRealization().getStoreDoc().get(j).getAction().getOldRecID()) {
                            ToDoDetailDomain todo = new ToDoDetailDomain();
                            todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                            todo.setNextActionID(complain.getRealization().getStoreDoc().get(j).getAction().getActionID());
                            todo.setProcess(complain.getRealization().getAction().getProcess());
                            todo.setAuthor(complain.getRealization().getNextStepResponsible());
                            todo.setStatus(new ToDoStatusDictDomain());
                            todo.getStatus().setStatus(1);
                            todo.setNextActionType(new ActionTypeDictDomainLocal());
                            todo.getNextActionType().setActionTypeStatus(31);
                            todo.setNextStepType(4);
                            todo.setToDoID(-1);
                            returnDBSaveList.addAll(toDoDetailDB.save(todo));
                        }
                        executedStoreDoc.add(complain.getRealization().getStoreDoc().get(j).getStoreDocID());
                    }
                }

                if (complain.getRealization().getOrderSale() != null) {
                    for (int j = 0; j < complain.getRealization().getOrderSale().size(); j++) {
                        if (complain.getRealization().getOrderSale().get(j).getAction().getActionID() != complain.getRealization().getOrderSale().get(j).getAction().getOldRecID()) {
                            ToDoDetailDomain todo = new ToDoDetailDomain();
                            todo.setPreviousActionID(complain.getRealization().getAction().getActionID());
                            todo.setNextActionID(complain.getRealization().getOrderSale().get(j).getAction().getActionID());
                            todo.setProcess(complain.getRealization().getAction().getProcess());
                            todo.setContractor(complain.getRealization().getNextStepResponsible());
                            todo.setStatus(new ToDoStatusDictDomain());
                            todo.getStatus().setStatus(1);
                            todo.setNextActionType(new ActionTypeDictDomainLocal());
                            todo.getNextActionType().setActionTypeStatus(2);
                            todo.setNextStepType(0);
                            todo.setToDoID(-1);
                            returnDBSaveList.addAll(toDoDetailDB.save(todo));
                        }
                        executedOrderSale.add(complain.getRealization().getOrderSale().get(j).getOrderSaleID());
                    }
                }

                if (complain.getRealization().getInternalCost() != null) {
                    for (int j = 0; j < complain.getRealization().getInternalCost().size(); j++) {
                        executedInternalCost.add(complain.getRealization().getInternalCost().get(j).getInternalCostID());
                    }
                }

                // As for a new realization, the realization's outgoing workflow rows are set to
                // level 2.
                String updateNextToDos = "UPDATE workflow_action SET level=2 WHERE action_id=" + complain.getRealization().getAction().getActionID();
                jdbcTemplate.update(updateNextToDos);

            }
        }

        if (complain.getAcceptance() != null) {
            // A new acceptance closes the realization's open to-do. It excludes workflow rows
            // whose action type has status 2, 31 or 44 or belongs to main type status 5, so the
            // store document and order sale to-dos stay open.
            if (complain.getAcceptance().getComplainID() < 0) {
                ReturnDBSaveDomain returnDBSaveAcceptance;
                returnDBSaveAcceptance = new ReturnDBSaveDomain();
                returnDBSaveAcceptance.object = "ComplainDetailAcceptance";
                returnDBSaveAcceptance.recordIDBeforeSave = complain.getAcceptance().getComplainID();
                returnDBSaveList.addAll(actionDetailDB.save(complain.getAcceptance().getAction()));

                if (complain.getRealization() != null) {
                    if (complain.getRealization().getAction() != null
                            && complain.getRealization().getAction().getNextToDo() != null
                            && complain.getRealization().getAction().getNextToDo().get(0) != null
                            && complain.getRealization().getAction().getNextToDo().get(0).getToDoID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getAcceptance().getAction().getActionID() + " ,level=2 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE id="
                                + complain.getRealization().getAction().getNextToDo().get(0).getToDoID();
                        jdbcTemplate.update(updateNotificationNextToDo);
                    } else if (complain.getRealization().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getAcceptance().getAction().getActionID() + " ,level=2 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE action_id="
                                + complain.getRealization().getComplainID() + " AND action_type_id NOT IN (SELECT id from action_type where status=2 "
                                + "OR status=31 " + "or status=44 " + "or action_type_main_id=" + "(SELECT id from action_Type_main where status=5))";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                } else if (complain.getNotification() != null) {
                    if (complain.getNotification().getComplainID() != null) {
                        String updateNotificationNextToDo = "UPDATE workflow_action SET action_next_id="
                                + complain.getAcceptance().getAction().getActionID() + " ,level=2 ,action_status_id="
                                + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE action_id=(SELECT complain.id from complain "
                                + "LEFT JOIN action on action.id=complain.id "
                                + "LEFT JOIN action_type on action_type.id=action.action_Type_id "
                                + "where action_type.status=43 and complain.binder="
                                + complain.getNotification().getComplainID() + ")"
                                + " AND action_type_id NOT IN (SELECT id from action_type where status=2 "
                                + "OR status=31 " + "or status=44 " + "or action_type_main_id="
                                + "(SELECT id from action_Type_main where status=5))";
                        jdbcTemplate.update(updateNotificationNextToDo);
                    }
                }
                // When the request holds no realization, the realization is found as the row bound
                // to the notification whose action type has status 43. The lookup expects exactly
                // one such row.
                if (complain.getRealization() == null) {
                    complain.setRealization(new ComplainStepRealizationDomainLocal());
                }

                if (complain.getRealization().getComplainID() == null) {
                    String query = "SELECT complain.id from complain LEFT JOIN action on action.id=complain.id LEFT JOIN action_type on action_type.id=action.action_type_id WHERE "
                            + "action_type.status=43 AND complain.binder=" + complain.getNotification().getComplainID();
                    Integer previousID = jdbcTemplate.queryForObject(query, Integer.class
                    );
                    complain.getRealization().setComplainID(previousID);
                    query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + previousID;
                    jdbcTemplate.update(query);
                }

                // The acceptance row copies the shared data but sets no next_step_worker. The
                // notification ID is concatenated into the FROM clause here instead of being bound
                // as :notID.
                String insertComplain = "INSERT INTO complain (id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,previous_id,price_estimate,serial_no,complain_guaranty_id,binder,address_street,address_town_id,address_nr"
                        + ",action_status_id)SELECT :id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,:previousID,price_estimate,serial_no,complain_guaranty_id,:notID,address_street,address_town_id,address_nr,"
                        + "(SELECT id FROM action_status WHERE status=1)"
                        + "FROM complain" + " where complain.id=" + complain.getNotification().getComplainID();
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValues(null);
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getAcceptance().getAction().getActionID());
                params.addValue("previousID", complain.getRealization().getComplainID());
                namedParameterJdbcTemplate.update(insertComplain, params);
                returnDBSaveAcceptance.recordIDAfterSave = complain.getAcceptance().getAction().getActionID();
                returnDBSaveList.add(returnDBSaveAcceptance);
            } else if (complain.getAcceptance().getComplainID() > 0) {
                ReturnDBSaveDomain returnDBSaveAcceptance;
                returnDBSaveAcceptance = new ReturnDBSaveDomain();
                returnDBSaveAcceptance.object = "ComplainDetailAcceptance";
                returnDBSaveAcceptance.recordIDBeforeSave = complain.getAcceptance().getComplainID();
                returnDBSaveAcceptance.recordIDAfterSave = complain.getAcceptance().getComplainID();
                Boolean flagUpdateComplain = false;
                if (complain.getAcceptance().getAction() != null) {
                    if (complain.getAcceptance().getAction().getActionID() != null) {
                        returnDBSaveList.addAll(actionDetailDB.save(complain.getAcceptance().getAction()));
                        flagUpdateComplain = true;
                    }
                }

                if (flagUpdateComplain) {
                    returnDBSaveList.add(returnDBSaveAcceptance);
                }
            }
        }

        if (complain.getResignation() != null) {
            // A new resignation follows whichever stage of the complaint was stored last, taken as
            // the highest complain id under the binder. This relies on stage ids increasing with
            // creation order.
            if (complain.getResignation().getComplainID() < 0) {
                ReturnDBSaveDomain returnDBSaveResignation;
                returnDBSaveResignation = new ReturnDBSaveDomain();
                returnDBSaveResignation.object = "ComplainDetailResignation";
                returnDBSaveResignation.recordIDBeforeSave = complain.getResignation().getComplainID();
                returnDBSaveList.addAll(actionDetailDB.save(complain.getResignation().getAction()));

                String queryLastStage = "SELECT complain.id from complain where binder=" + complain.getNotification().getComplainID() + " ORDER BY id DESC LIMIT 1";
                Integer previousID = jdbcTemplate.queryForObject(queryLastStage, Integer.class);
                String query = "UPDATE action set action_progress_id=(SELECT id from action_progress where status=1) WHERE action.id=" + previousID;
                jdbcTemplate.update(query);
                // The previous stage's action and complain row are both set to status 1 before the
                // resignation row is linked to it.
                query = "UPDATE complain set action_status_id=(SELECt id from action_status where status=1) WHERE complain.id=" + previousID;
                jdbcTemplate.update(query);

                // Here the filter is on the workflow row id, whereas the other stages filter on
                // action_id. It also uses the same type exclusions as the acceptance branch.
                String updateLastStageToDo = "UPDATE workflow_action SET action_next_id="
                        + complain.getResignation().getAction().getActionID() + " ,action_status_id="
                        + "(SELECT id FROM action_status WHERE status= 1)" + " ,date_exec_real=now() WHERE id="
                        + previousID + " AND action_type_id NOT IN (SELECT id from action_type where status=2 "
                        + "OR status=31 " + "or status=44 " + "or action_type_main_id="
                        + "(SELECT id from action_Type_main where status=5))";
                jdbcTemplate.update(updateLastStageToDo);

                // Resignation is the only stage insert that sets delivery_number, and it takes
                // that value from the resignation instead of copying it.
                String insertComplain = "INSERT INTO complain (id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,previous_id,price_estimate,serial_no,complain_guaranty_id,binder,address_street,address_town_id,address_nr"
                        + ",delivery_number,action_status_id)SELECT :id,name,last_name,phone,complain_type_id,produce_name,produce_type_id,producer_id,:previousID,price_estimate,serial_no,complain_guaranty_id,:notID,address_street,address_town_id,address_nr,"
                        + ":deliveryNumber, (SELECT id FROM action_status WHERE status=1) FROM complain where complain.id=" + complain.getNotification().getComplainID();
                MapSqlParameterSource params = new MapSqlParameterSource();
                params.addValues(null);
                params.addValue("notID", complain.getNotification().getComplainID());
                params.addValue("id", complain.getResignation().getAction().getActionID());
                params.addValue("previousID", previousID);
                params.addValue("deliveryNumber", complain.getResignation().getDeliveryNr());
                namedParameterJdbcTemplate.update(insertComplain, params);
                returnDBSaveResignation.recordIDAfterSave = complain.getResignation().getAction().getActionID();
                returnDBSaveList.add(returnDBSaveResignation);
            } else if (complain.getResignation().getComplainID() > 0) {
                ReturnDBSaveDomain returnDBSaveResignation;
                returnDBSaveResignation = new ReturnDBSaveDomain();
                returnDBSaveResignation.object = "ComplainDetailResignation";
                returnDBSaveResignation.recordIDBeforeSave = complain.getResignation().getComplainID();
                returnDBSaveResignation.recordIDAfterSave = complain.getResignation().getComplainID();
                Boolean flagUpdateComplain = false;
                if (complain.getResignation().getAction() != null) {
                    if (complain.getResignation().getAction().getActionID() != null) {
                        returnDBSaveList.addAll(actionDetailDB.save(complain.getResignation().getAction()));
                        flagUpdateComplain = true;
                    }
                }

                if (flagUpdateComplain) {
                    returnDBSaveList.add(returnDBSaveResignation);
                }
            }
        }
        // Deletion runs last, after every stage has recorded the child IDs it kept. Running it
        // earlier would remove rows that are saved further down.
        if (!realizationIDMaterialUsed.isEmpty() && !dontDeleteMaterialUsed) {
            returnDBSaveList.addAll(deleteNotListedMaterialUsed(realizationIDMaterialUsed, executedMaterialUsed));
        }
        if (!realizationIDStoreDoc.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedStoreDoc(realizationIDStoreDoc, executedStoreDoc));
        }
        if (!realizationIDInternalCost.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedInternalCost(realizationIDInternalCost, executedInternalCost));
        }
        if (!realizationIDOrderSale.isEmpty()) {
            returnDBSaveList.addAll(deleteNotListedOrderSale(realizationIDOrderSale, executedOrderSale));
        }
        return returnDBSaveList;
    }

    /**
     * Removes material-used rows of the given complains whose ids are not in the executed list.
     * The rows are read first so that each deleted id can be returned as a
     * ComplainDetailRealizationMaterialUsed record. The DELETE repeats the same predicate, so the
     * rows returned are the rows removed.
     */
    private List<ReturnDBSaveDomain> deleteNotListedMaterialUsed(List<Integer> realizationIDMaterialUsed, List<Integer> executedMaterialUsed) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        String realizationIDMaterialUsedIds = dataBaseUtils.ListIntToStringDB(realizationIDMaterialUsed);
        String exectuedMaterialUsedIds = dataBaseUtils.ListIntToStringDB(executedMaterialUsed);
        String query = "SELECT id as intval from service_product_position "
                + "where complain_id In (" + realizationIDMaterialUsedIds + ") "
                + "and id not in (" + exectuedMaterialUsedIds + ")";
        List<IntDomain> deleteMaterialUsedID = dataBaseUtils.getIntDomain(query);
        // When nothing matches, no DELETE is issued and an empty list is returned.
        if (!deleteMaterialUsedID.isEmpty()) {
            for (int i = 0; i < deleteMaterialUsedID.size(); i++) {
                ReturnDBSaveDomain deleteMaterialUsed = new ReturnDBSaveDomain();
                deleteMaterialUsed.recordIDDelete = deleteMaterialUsedID.get(i).getIntVal();
                deleteMaterialUsed.object = "ComplainDetailRealizationMaterialUsed";
                returnDBSaveList.add(deleteMaterialUsed);
            }
            query = "DELETE FROM service_product_position "
                    + "where complain_id IN (" + realizationIDMaterialUsedIds + ") "
                    + "AND id NOT IN (" + exectuedMaterialUsedIds + ")";
            jdbcTemplate.update(query);
        }
        return returnDBSaveList;
    }

    /**
     * Finds store documents reached through workflow_action from the given realization actions
     * that are not in the executed list. Deleting them is left to StoreDocDetailDB, and its save
     * records are returned unchanged.
     */
    private List<ReturnDBSaveDomain> deleteNotListedStoreDoc(List<Integer> realizationIDStoreDoc, List<Integer> executedStoreDoc) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        String realizationIDStoreDocIds = dataBaseUtils.ListIntToStringDB(realizationIDStoreDoc);
        String exectuedStoreDocIds = dataBaseUtils.ListIntToStringDB(executedStoreDoc);
        String query = "select store_document.id as intval "
                + "from store_document "
                + "LEFT JOIN workflow_action ON workflow_action.action_next_id=store_document.action_id "
                + "WHERE workflow_action.action_id IN ("
                + realizationIDStoreDocIds + ") "
                + "AND store_document.id NOT IN (" + exectuedStoreDocIds + ")";
        List<IntDomain> deleteStoreDocID = dataBaseUtils.getIntDomain(query);
        List<Integer> deleteStoreDocIDList = new ArrayList<>();
        // deleteByID is called only when at least one id was found.
        if (!deleteStoreDocID.isEmpty()) {
            for (int i = 0; i < deleteStoreDocID.size(); i++) {
                deleteStoreDocIDList.add(deleteStoreDocID.get(i).getIntVal());
            }
            returnDBSaveList.addAll(storeDocDetailDB.deleteByID(deleteStoreDocIDList));
        }
        return returnDBSaveList;
    }

    /**
     * Same pattern as deleteNotListedStoreDoc, for order groups, with deletion delegated to
     * OrderSaleDetailDB.
     */
    private List<ReturnDBSaveDomain> deleteNotListedOrderSale(List<Integer> realizationIDOrderSale, List<Integer> executedOrderSale) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        String realizationIDOrderSaleIds = dataBaseUtils.ListIntToStringDB(realizationIDOrderSale);
        String exectuedOrderSaleIds = dataBaseUtils.ListIntToStringDB(executedOrderSale);
        String query = "select order_group.id as intval "
                + "from order_group "
                + "LEFT JOIN workflow_action ON workflow_action.action_next_id=order_group.id "
                + "WHERE workflow_action.action_id IN ("
                + realizationIDOrderSaleIds + ") "
                + "AND order_group.id NOT IN (" + exectuedOrderSaleIds + ")";
        List<IntDomain> deleteOrderSaleID = dataBaseUtils.getIntDomain(query);
        List<Integer> deleteOrderSaleIDList = new ArrayList<>();
        if (!deleteOrderSaleID.isEmpty()) {
            for (int i = 0; i < deleteOrderSaleID.size(); i++) {
                deleteOrderSaleIDList.add(deleteOrderSaleID.get(i).getIntVal());
            }
            returnDBSaveList.addAll(orderSaleDetailDB.deleteByID(deleteOrderSaleIDList));
        }
        return returnDBSaveList;
    }

    /**
     * Same pattern as deleteNotListedStoreDoc, for internal cost groups, with deletion delegated
     * to InternalCostDetailDB.
     */
    private List<ReturnDBSaveDomain> deleteNotListedInternalCost(List<Integer> realizationIDInternalCost, List<Integer> executedInternalCost) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        String realizationIDInternalCostIds = dataBaseUtils.ListIntToStringDB(realizationIDInternalCost);
        String exectuedInternalCostIds = dataBaseUtils.ListIntToStringDB(executedInternalCost);
        String query = "select internal_cost_group.id as intval "
                + "from internal_cost_group "
                + "LEFT JOIN workflow_action ON workflow_action.action_next_id=internal_cost_group.action_id "
                + "WHERE workflow_action.action_id IN ("
                + realizationIDInternalCostIds + ") "
                + "AND internal_cost_group.id NOT IN (" + exectuedInternalCostIds + ")";
        List<IntDomain> deleteInternalCostID = dataBaseUtils.getIntDomain(query);
        List<Integer> deleteInternalCostIDList = new ArrayList<>();
        if (!deleteInternalCostID.isEmpty()) {
            for (int i = 0; i < deleteInternalCostID.size(); i++) {
                deleteInternalCostIDList.add(deleteInternalCostID.get(i).getIntVal());
            }
            returnDBSaveList.addAll(internalCostDetailDB.deleteByID(deleteInternalCostIDList));
        }
        return returnDBSaveList;
    }

    /**
     * Saves complain details in two passes. The first pass gives each unknown record a state from
     * its notification id, and the second writes only inserts and updates. Integrity is checked
     * for the whole list in between, so a single failing record stops the batch before anything is
     * written.
     */
    public List<ReturnDBSaveDomain> save(List<ComplainDetailDomain> complainDetailList, boolean dontDeleteMaterialUsed) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<>();
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < complainDetailList.size(); i++) {
            ComplainDetailDomain complainDetail = complainDetailList.get(i);
            ComplainStepNotificationDomainLocal complainNotification = complainDetail.getNotification();
            // A positive notification id marks an existing complain. It becomes an update and must
            // be found by verifyParameter, otherwise NotFoundException is thrown. A record whose
            // state was already set keeps it.
            if (complainNotification.getComplainID() > 0
                    && complainDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
                complainDetailList.get(i).setRecordState(DomainBase.RecordState.rsUpdate);
                complainDetailList.get(i).setOldRecID(complainNotification.getComplainID());
                if (!verifyParameter(complainNotification.getComplainID())) {
                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id=" + complainNotification.getComplainID());
                }
            }
            // A negative id marks a new complain. An id of zero matches neither branch, so the
            // record stays rsUnknown and the write loop skips it.
            if (complainNotification.getComplainID() < 0
                    && complainDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUnknown) {
                complainDetailList.get(i).setRecordState(DomainBase.RecordState.rsInsert);
                complainDetailList.get(i).setOldRecID(complainNotification.getComplainID());
            }
        }
        // Every rule violation across all records is collected, so the client gets the full list
        // in one BadRequestIntegrityException and not just the first error.
        returnDBIntegrityList.addAll(this.verifyIntegrity(complainDetailList));
        if (!returnDBIntegrityList.isEmpty()) {
            throw new BadRequestIntegrityException(returnDBIntegrityList);
        }
        for (int i = 0; i < complainDetailList.size(); i++) {
            if (complainDetailList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
                returnDBSaveList.addAll(insertComplain(complainDetailList.get(i)));
            } else if (complainDetailList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
                returnDBSaveList.addAll(updateComplain(complainDetailList.get(i), dontDeleteMaterialUsed));
            }
        }
        return returnDBSaveList;
    }

    /**
     * Reports whether the complain has already reached the step that queryRealizationNextStep
     * looks for. When the request carries its own realization nextStepEnable value, the result is
     * false and the database is not asked. With no matching row the result is also false.
     */
    private boolean isRealizationNextStepEnable(ComplainDetailDomain complain) {
        boolean isRealizationNextStepEnable = false;
        if (complain.getRealization() != null && complain.getRealization().getNextStepEnable() != null) {
            isRealizationNextStepEnable = false;
        } else {
            // Only the first row decides the result. Any further rows for the same binder are
            // ignored.
            List<Boolean> response = jdbcTemplate.queryForList(queryRealizationNextStep, Boolean.class, new Object[]{complain.getNotification().getComplainID()});
            if (!response.isEmpty()) {
                isRealizationNextStepEnable = response.get(0);
            } else {
                isRealizationNextStepEnable = false;
            }
        }
        return isRealizationNextStepEnable;
    }

    /**
     * A realization counts as edited only when it refers to a stored record, meaning a non-null id
     * above zero. New realizations with negative ids are not counted here.
     */
    private boolean isRealizationEdited(ComplainDetailDomain complain) {
        boolean isEdited = false;
        if (complain.getRealization() != null && complain.getRealization().getComplainID() != null && complain.getRealization().getComplainID() > 0) {
            isEdited = true;
        }
        return isEdited;
    }

    /**
     * Notification fields arrive only when they change, so any non-null field below counts as an
     * edit. This applies only to an existing notification with a positive id.
     */
    private boolean isNotificationEdited(ComplainDetailDomain complain) {
        boolean isEdited = false;
        if (complain.getNotification() != null && complain.getNotification().getComplainID() != null && complain.getNotification().getComplainID() > 0) {
            ComplainStepNotificationDomainLocal notification = complain.getNotification();
            if (notification.getActionGroup() != null
                    || notification.getAttach() != null
                    || notification.getAuthor() != null
                    || notification.getCompany() != null
                    || notification.getComplainType() != null
                    || notification.getDateIn() != null
                    || notification.getDeliveryNr() != null
                    || notification.getDesc() != null
                    || notification.getGuaranty() != null
                    || notification.getNextStepDate() != null
                    || notification.getNextStepDesc() != null
                    || notification.getNextStepResponsible() != null
                    || notification.getPriceEstimate() != null
                    || notification.getPriority() != null
                    || notification.getProduct() != null
                    || notification.getRepairAddress() != null) {
                isEdited = true;
            }
        }
        return isEdited;
    }

    /**
     * Same rule as isRealizationEdited, applied to the transference step.
     */
    private boolean isTransferenceEdited(ComplainDetailDomain complain) {
        boolean isEdited = false;
        if (complain.getTransference() != null && complain.getTransference().getComplainID() != null && complain.getTransference().getComplainID() > 0) {
            isEdited = true;
        }
        return isEdited;
    }

    /**
     * Checks the rules that span the steps of one complain (notification, transference,
     * realization, acceptance, resignation) and returns the violations. A missing complain is
     * thrown as NotFoundException at once and is not added to the list. The per-step verify
     * methods run afterwards for the whole list, even when errors were already found here.
     */
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ComplainDetailDomain> complainDetailList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
        for (int i = 0; i < complainDetailList.size(); i++) {
            ComplainDetailDomain complainDetail = complainDetailList.get(i);
            ComplainStepNotificationDomainLocal complainNotification = complainDetail.getNotification();
            ComplainStepTransferenceDomainLocal complainTransference = complainDetail.getTransference();
            ComplainStepRealizationDomainLocal complainRealization = complainDetail.getRealization();
            if (complainNotification != null) {
                if (complainNotification.getComplainID() != null) {
                    // For a new complain, the steps must form an unbroken chain in the request. A
                    // realization needs a transference, and an acceptance needs a realization.
                    if (complainNotification.getComplainID() < 0) {
                        if (complainTransference == null && complainRealization != null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "realization", OutputExitCodeComplain.error5056()));
                        }
                        if (complainRealization == null && complainDetailList.get(i).getAcceptance() != null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "acceptance", OutputExitCodeComplain.error5057()));
                        }
                    }
                    // Once the complain has reached that step, its earlier steps are locked. Each
                    // edited step is reported with the same error code, under its own id.
                    if (isRealizationNextStepEnable(complainDetailList.get(i))) {
                        if (isNotificationEdited(complainDetailList.get(i))) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "notification", OutputExitCodeComplain.error5071()));
                        }
                        if (isTransferenceEdited(complainDetailList.get(i))) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainTransference.getComplainID(), "transference", OutputExitCodeComplain.error5071()));
                        }
                        if (isRealizationEdited(complainDetailList.get(i))) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getComplainID(), "realization", OutputExitCodeComplain.error5071()));
                        }
                    }
                    if (complainNotification.getComplainID() > 0) {
                        if (!verifyParameter(complainNotification.getComplainID())) {
                            throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainNotification.getComplainID());
                        }
                        // When the notification has no action group in the request, it is read
                        // from the stored action. If the read fails, the group stays null and no
                        // error is reported.
                        if (complainNotification.getActionGroup() == null) {
                            String query = "SELECT action_group_id from action where id=" + complainNotification.getComplainID();
                            ActionGroupDictDomain actionGroup = new ActionGroupDictDomain();
                            try {
                                actionGroup.setActionGroupID(jdbcTemplate.queryForObject(query, Integer.class));
                                complainNotification.setActionGroup(actionGroup);
                            } catch (DataAccessException e) {
                            }
                        }
                        if (complainTransference != null && complainTransference.getComplainID() != null) {
                            if (complainTransference.getComplainID() < 0) {
                                // a new transference is rejected when one already exists for this complain
                                String query = "SELECT complain.id from complain "
                                        + "LEFT JOIN action on action.id=complain.id "
                                        + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                        + "WHERE action_type.status=4 "
                                        + "AND complain.binder=" + complainNotification.getComplainID();
                                try {
                                    // queryForObject throws a DataAccessException when there is no
                                    // row and also when there is more than one. The duplicate
                                    // error is raised only when exactly one matching record
                                    // exists. No row, or several rows, are passed over in silence.
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "transference", OutputExitCodeComplain.error5045(id)));
                                } catch (DataAccessException e) {
                                }
                            } else if (complainTransference.getComplainID() > 0) {
                                if (!verifyParameter(complainTransference.getComplainID())) {
                                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainTransference.getComplainID());
                                }
                            }
                        } else if (complainTransference != null && complainTransference.getComplainID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "transference.complainID", OutputExitCodeComplain.error5028()));
                        }
                        if (complainRealization != null && complainRealization.getComplainID() != null) {
                            if (complainRealization.getComplainID() < 0) {
                                // This uses the same duplicate check as for transference, but with
                                // status 43, and it is reported under "realization".
                                String query = "SELECT complain.id from complain "
                                        + "LEFT JOIN action on action.id=complain.id "
                                        + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                        + "WHERE action_type.status=43 "
                                        + "AND complain.binder=" + complainNotification.getComplainID();
                                try {
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getComplainID(), "realization", OutputExitCodeComplain.error5045(id)));
                                } catch (DataAccessException e) {
                                }
                                if (complainTransference == null) {
                                    // without a transference in the request, one must already be stored
                                    query = "SELECT complain.id from complain "
                                            + "LEFT JOIN action on action.id=complain.id "
                                            + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                            + "WHERE action_type.status=4 "
                                            + "AND complain.binder=" + complainNotification.getComplainID();
                                    try {
                                        // Here the exception is what matters. No stored row, or
                                        // more than one, gives error 5047, and the id that was
                                        // read is not used.
                                        Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "transference", OutputExitCodeComplain.error5047()));
                                    }
                                }
                            } else if (complainRealization.getComplainID() > 0) {
                                if (!verifyParameter(complainRealization.getComplainID())) {
                                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainRealization.getComplainID());
                                }
                            }
                        } else if (complainRealization != null && complainRealization.getComplainID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "realization.complainID", OutputExitCodeComplain.error5039()));
                        }
                        if (complainDetailList.get(i).getAcceptance() != null && complainDetailList.get(i).getAcceptance().getComplainID() != null) {
                            if (complainDetailList.get(i).getAcceptance().getComplainID() < 0) {
                                // This duplicate check uses status 5 and is reported under
                                // "acceptance".
                                String query = "SELECT complain.id from complain "
                                        + "LEFT JOIN action on action.id=complain.id "
                                        + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                        + "WHERE action_type.status=5 "
                                        + "AND complain.binder=" + complainNotification.getComplainID();
                                try {
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance", OutputExitCodeComplain.error5048(id)));
                                } catch (DataAccessException e) {
                                }
                                // A new acceptance sent without a realization needs a stored
                                // status-43 record. The error is filed under the "transference"
                                // field.
                                if (complainRealization == null) {
                                    query = "SELECT complain.id from complain "
                                            + "LEFT JOIN action on action.id=complain.id "
                                            + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                            + "WHERE action_type.status=43 "
                                            + "AND complain.binder=" + complainNotification.getComplainID();
                                    try {
                                        Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    } catch (DataAccessException e) {
                                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "transference", OutputExitCodeComplain.error5049()));
                                    }
                                }
                            } else if (complainDetailList.get(i).getAcceptance().getComplainID() > 0) {
                                if (!verifyParameter(complainDetailList.get(i).getAcceptance().getComplainID())) {
                                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainDetailList.get(i).getAcceptance().getComplainID());
                                }
                            }
                        } else if (complainDetailList.get(i).getAcceptance() != null && complainDetailList.get(i).getAcceptance().getComplainID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "acceptance.complainID", OutputExitCodeComplain.error5042()));
                        }
                        if (complainDetailList.get(i).getResignation() != null && complainDetailList.get(i).getResignation().getComplainID() != null) {
                            if (complainDetailList.get(i).getResignation().getComplainID() < 0) {
                                // This duplicate check uses status 6 and is reported under
                                // "resignation". Unlike the other steps, resignation has no
                                // required earlier step.
                                String query = "SELECT complain.id from complain "
                                        + "LEFT JOIN action on action.id=complain.id "
                                        + "LEFT JOIn action_type on action_type.id=action.action_type_id "
                                        + "WHERE action_type.status=6 "
                                        + "AND complain.binder=" + complainNotification.getComplainID();
                                try {
                                    Integer id = jdbcTemplate.queryForObject(query, Integer.class);
                                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getResignation().getComplainID(), "resignation", OutputExitCodeComplain.error5050(id)));
                                } catch (DataAccessException e) {
                                }
                            } else if (complainDetailList.get(i).getResignation().getComplainID() > 0) {
                                if (!verifyParameter(complainDetailList.get(i).getResignation().getComplainID())) {
                                    throw new NotFoundException("Nie znaleziono zasobu o " + "complain" + ".id: " + complainDetailList.get(i).getResignation().getComplainID());
                                }
                            }
                        } else if (complainDetailList.get(i).getResignation() != null && complainDetailList.get(i).getResignation().getComplainID() == null) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "resignation.complainID", OutputExitCodeComplain.error5043()));
                        }
                    }
                } else {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5024()));
                }
            } else {
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification", OutputExitCodeComplain.error5041()));
            }
        }
        returnDBIntegrityList.addAll(verifyNotification(complainDetailList));
        returnDBIntegrityList.addAll(verifyTransference(complainDetailList));
        returnDBIntegrityList.addAll(verifyRealization(complainDetailList));
        returnDBIntegrityList.addAll(verifyAcceptance(complainDetailList));
        returnDBIntegrityList.addAll(verifyResignation(complainDetailList));
        returnDBIntegrityList.addAll(verifyMaterialQuantity(complainDetailList));
        return returnDBIntegrityList;
    }

	/**
	 * Checks and fills in the notification of each complaint before it is written, and returns one
	 * ReturnDBIntegrityDomain per problem found. Processing never stops at the first problem, so
	 * one call can report several errors for the same complaint, and the notifications are changed
	 * in place. A negative complainID marks a new complaint, a positive one an existing complaint,
	 * and a null one is reported with error 5024. A complainID of zero matches none of these
	 * branches and is passed over without any error.
	 */
	private List<ReturnDBIntegrityDomain> verifyNotification(List<ComplainDetailDomain> complainDetailList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList=new ArrayList<>();
		ComplainDetailDomain complainDetail;
		ComplainStepNotificationDomainLocal complainNotification;
		for (int i=0; i<complainDetailList.size();i++) {
			complainDetail=complainDetailList.get(i);
			complainNotification=complainDetail.getNotification();
			if (complainNotification!=null) {
				if (complainNotification.getComplainID()!=null && complainNotification.getComplainID()<0) {
					if (complainNotification.getNextStepDate()==null)complainNotification.setNextStepDate(new Date());
					if (complainNotification.getNextStepDesc()==null)complainNotification.setNextStepDesc("");
					if (complainNotification.getProduct()!=null) {
						if (complainNotification.getProduct().getProductName()==null) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),"notification.product.productName",OutputExitCodeComplain.error5000()));
						}
						if (complainNotification.getProduct().getProducer()!=null) {
							if (complainNotification.getProduct().getProducer().getCompanyID()==null) {
								if (complainNotification.getProduct().getProducer().getShortName()!=null) {
									String query="SELECT id from company where short_name ilike ?";
									try{
										// queryForObject throws when there is no matching row and
										// also when there is more than one. So a short name that
										// matches several companies under ilike is reported as
										// error 5001, the same as a name that matches none.
										complainNotification.getProduct().getProducer().setCompanyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getProduct().getProducer().getShortName() }, Integer.class));
									}catch(DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
												"notification.product.producer.shortName",OutputExitCodeComplain.error5001(complainNotification.getProduct().getProducer().getShortName())));
									}
								}else {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.product.producer",OutputExitCodeComplain.error5002()));
								}
							}
						}else {
							// With no producer given, the producer is set to the single company
							// whose short name matches the fixed name in this query. If that row
							// is missing, error 5058 is recorded and the producer is left without
							// an ID.
							complainNotification.getProduct().setProducer(new CompanyDictDomain());;
							String query="SELECT id from company where short_name ilike 'Nieznany'";
							try{
								complainNotification.getProduct().getProducer().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
							}catch(DataAccessException e) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.product.producer",OutputExitCodeComplain.error5058()));
							}
						}
					}else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
								"notification.product",OutputExitCodeComplain.error5003()));
					}
					if (complainNotification.getCompany()!=null) {
						// At least one of clientID, companyID or companyShortName must be present.
						// When they are all null, error 5005 is recorded.
						if(		complainNotification.getCompany().getClientID()==null 
								&& complainNotification.getCompany().getCompanyID()==null
								&& complainNotification.getCompany().getCompanyShortName()==null) 
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
									"notification.company.clientID/companyID/companyShortName",
									OutputExitCodeComplain.error5005()));
						}else 
							//Jeżeli jest clientID i nie ma companyID
							if(complainNotification.getCompany().getCompanyID()==null 
							&& complainNotification.getCompany().getClientID()!=null) {
								{
									// The company is resolved through the client's department. If
									// the lookup fails, the exception is caught, nothing is
									// recorded, and companyID stays null.
									String query ="SELECT company.id from company LEFT JOIN department on department.company_id=company.id LEFT JOIN client on client.department_id=department.id WHERE client.id="+complainNotification.getCompany().getClientID();
									try{
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
									}catch(DataAccessException e) {}
								}
							}else 
								//Jeżeli nie ma companyID i nie ma clientID i jest Nazwa krótka firmy
								if(complainNotification.getCompany().getCompanyID()==null 
								&& complainNotification.getCompany().getCompanyShortName()!=null) 
								{
									String query="SELECT id from company WHERE short_name ilike ?";
									try{
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getCompany().getCompanyShortName() }, Integer.class));
									}catch(DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
												"notification.company.companyShortName",
												OutputExitCodeComplain.error5072(complainNotification.getCompany().getCompanyShortName())));
									}
								}
					}else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
								"notification.company",OutputExitCodeComplain.error5004()));
					}
					if(complainNotification.getComplainType()!=null) {
						if(complainNotification.getComplainType().getComplainTypeID()==null) {
							if(complainNotification.getComplainType().getName()!=null) {
								String query="SELECT id from complain_type where name ilike ?";
								try{
									complainNotification.getComplainType().setComplainTypeID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getComplainType().getName() }, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.complainType.name",OutputExitCodeComplain.error5006(complainNotification.getComplainType().getName())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.complainType",OutputExitCodeComplain.error5007()));
							}
						}
					}else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
								"notification.complainType",OutputExitCodeComplain.error5008()));
					}
					if(complainNotification.getActionGroup()!=null) {
						if(complainNotification.getActionGroup().getName()==null) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
									"notification.actionGroup.name",OutputExitCodeComplain.error5009()));
						}
					}
					if(complainNotification.getGuaranty()!=null) {
						if(complainNotification.getGuaranty().getComplainGuarantyID()==null) {
							if(complainNotification.getGuaranty().getStatus()!=null) {
								// A guaranty status below 1 is rejected before any query is made.
								// Only a status of 1 or more is looked up.
								if(complainNotification.getGuaranty().getStatus()<1) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.guaranty.status",OutputExitCodeComplain.error5010(complainNotification.getGuaranty().getStatus())));
								}else {
									String query = "SELECT id from complain_guaranty where status="+ complainNotification.getGuaranty().getStatus();
									try{
										complainNotification.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
									}catch(DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
												"notification.guaranty.status",OutputExitCodeComplain.error5011(complainNotification.getGuaranty().getStatus())));
									}
								}
							}else if(complainNotification.getGuaranty().getName()!=null) {
								String query="SELECT id from complain_guaranty where name ilike ?";
								try{
									complainNotification.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getGuaranty().getName() }, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.guaranty.name",OutputExitCodeComplain.error5012(complainNotification.getGuaranty().getName())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.guaranty",OutputExitCodeComplain.error5013()));
							}	
						}
					}else {
						// With no guaranty given, the row with status 2 is used. The new guaranty
						// object is attached even when the lookup fails, so in that case it
						// carries no ID.
						ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
						String query="SELECT id from complain_guaranty where status=2";
						try{
							guaranty.setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
						}catch(DataAccessException e) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
									"notification.guaranty",OutputExitCodeComplain.error5014()));
						}
						complainNotification.setGuaranty(guaranty);
					}
					if(complainNotification.getPriority()!=null) {
						if(complainNotification.getPriority().getPriorityID()==null) {
							if(complainNotification.getPriority().getName()!=null) {
								String query="SELECT id from priority where name ilike ?";
								try{
									complainNotification.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getPriority().getName() }, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.priority.name",OutputExitCodeComplain.error5015(complainNotification.getPriority().getName())));
								}
							}else if(complainNotification.getPriority().getStatus()!=null) {
								if(complainNotification.getPriority().getStatus()>0) {
									String query="SELECT id from priority where status="+complainNotification.getPriority().getStatus();
									try{
										complainNotification.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
									}catch(DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
												"notification.priority.status",OutputExitCodeComplain.error5016(complainNotification.getPriority().getStatus())));
									}
								}else {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.priority.status",OutputExitCodeComplain.error5017(complainNotification.getPriority().getStatus())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.priority",OutputExitCodeComplain.error5018()));
							}
						}
					}else {
						// With no priority given, the first priority with status 1 is used. If
						// none exists, priorities.get(0) throws, and the whole call fails instead
						// of recording an error.
						List<PriorityDictDomain> priorities;
						priorities=priorityDictDB.getByStatus(1);
						complainNotification.setPriority(priorities.get(0));
					}
					if(complainNotification.getRepairAddress()!=null) {
						if(complainNotification.getRepairAddress().getTownID()!=null) {
							if(complainNotification.getRepairAddress().getTownID()<0) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.repairAddress.townID",OutputExitCodeComplain.error5019(complainNotification.getRepairAddress().getTownID())));
							}else {
								try{
									complainNotification.getRepairAddress().setTownName(jdbcTemplate.queryForObject("SELECT name from town where id="+complainNotification.getRepairAddress().getTownID(), String.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.repairAddress.townID",OutputExitCodeComplain.error5020(complainNotification.getRepairAddress().getTownID())));
								}
							}
						}
					}else {
						List<ComplainRepairAddressDomainLocal> repairAddress= new ArrayList<>();
						// With no repair address given, the address of one department with status
						// 0 under the current meta setting is copied. If no such department
						// exists, get(0) throws, and nothing is recorded.
						String query = "select base_town_id as townId,town.name as townName,base_street as street,base_nr as nr FROM department "
								+ "LEFT JOIN company on company.id=department.company_id "
								+ "LEFT JOIN meta_setting on meta_setting.id=company.meta_setting_id "
								+ "LEFT JOIN town on town.id=department.base_town_id "
								+ "WHERE meta_setting.id=" + currentMetaSetting.getMetaSettingID() + " "
								+ "AND department.status=0 LIMIT 1";
						repairAddress = jdbcTemplate.query(query, (RowMapper) new BeanPropertyRowMapper(ComplainRepairAddressDomainLocal.class));
						complainNotification.setRepairAddress(repairAddress.get(0));
					}
					if(complainNotification.getNextStepResponsible()!=null) {
						if(complainNotification.getNextStepResponsible().getWorkerID()==null) {
							if(complainNotification.getNextStepResponsible().getLogin()!=null) {
								String query ="SELECT id from worker where login ilike ?";
								try{
									complainNotification.getNextStepResponsible().setWorkerID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getNextStepResponsible().getLogin() }, Integer.class));;
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.nextStepResponsible.login",OutputExitCodeComplain.error5021(complainNotification.getNextStepResponsible().getLogin())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.nextStepResponsible",OutputExitCodeComplain.error5022()));
							}
						}
					}else {//Current Worker
						// A missing responsible worker defaults to the worker who is logged in
						// now.
						complainNotification.setNextStepResponsible(currentWorker.getWorker());
					}
					//Tworzymy czynność
					complainNotification.setAuthor(currentWorker.getWorker());
					if(complainNotification.getAction()==null)
						complainNotification.setAction(new ActionDetailDomain());
					// The action takes the negative complain ID as its own ID, so it stays tied to
					// the new complaint.
					complainNotification.getAction().setActionID(complainNotification.getComplainID());
					if(complainNotification.getAction().getEmployeePresenceMain()==null) {
						
						
						complainNotification.getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
					}
					
					// This can only be true when the company check above has already recorded
					// error 5004. It gives the following branches a non-null company to read.
					if(complainNotification.getCompany()==null) {
						complainNotification.setCompany(new ComplainCompanyDomainLocal());
					}
					
					// A clientID is used as given. The company ID is copied even when the client
					// lookup above left it null.
					if(complainNotification.getCompany()!=null && complainNotification.getCompany().getClientID()!=null) {
						complainNotification.getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
						complainNotification.getAction().setCompany(new CompanyDictDomain());
						complainNotification.getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
					}else if(complainNotification.getCompany()!=null 
							&& complainNotification.getCompany().getCompanyID()!=null) {
						//Domyślny klient firmy
						String sql="SELECT client.id FROM client "
								+ "INNER JOIN department ON department.id = client.department_id "
								+ "INNER JOIN company ON department.company_id = company.id "
								+ "WHERE company.id = ? AND ((client.status = 1 AND company.company = -1) OR (company.company = 0)) LIMIT 1";
						// Chooses a default client for the company: a client with status 1 when
						// company.company is -1, or any client when it is 0. Unlike the other
						// lookups, this call is not wrapped in a try, so a company with no
						// matching client makes queryForObject throw out of the method.
						Integer defaultClientID = jdbcTemplate.queryForObject(sql, new Object[] { complainNotification.getCompany().getCompanyID() }, Integer.class);
						complainNotification.getAction().getEmployeePresenceMain().setClientID(defaultClientID);
						complainNotification.getAction().setCompany(new CompanyDictDomain());
						complainNotification.getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
					}
					
					// The priority is passed on only when it resolved to an ID, so an unresolved
					// name is never copied onto the action.
					if(complainNotification.getPriority()!=null && complainNotification.getPriority().getPriorityID()!=null) {
						complainNotification.getAction().setPriority(complainNotification.getPriority());
					}
					// A new complaint's action is always given action type status 3.
					complainNotification.getAction().setType(new ActionTypeDictDomainLocal());
					complainNotification.getAction().getType().setActionTypeStatus(3);
					//Tworzymy nowy ToDo
						ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
					ToDoDetailDomain toDo = new ToDoDetailDomain();
					ToDoStatusDictDomain status = new ToDoStatusDictDomain();
					status.setStatus(2);
					toDo.setStatus(status);
					String repairAddress="";
					if(complainNotification.getRepairAddress()!=null && complainNotification.getRepairAddress().getTownName()!=null) {
						repairAddress+=complainNotification.getRepairAddress().getTownName()+"";
						if(complainNotification.getRepairAddress().getStreet()!=null) {
							repairAddress+=","+complainNotification.getRepairAddress().getStreet();
							if(complainNotification.getRepairAddress().getNr()!=null) {
								repairAddress+=" "+complainNotification.getRepairAddress().getNr();
							}
						}
					}					
					toDo.setDesc(repairAddress);
					ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
					nextActionType.setActionTypeStatus(4);
					toDo.setNextActionType(nextActionType);
					toDo.setToDoID(-1);
					toDo.setDatePlanStart(complainNotification.getNextStepDate());
					System.out.println("DEBUG1");
					nextToDo.add(toDo);
					complainNotification.getAction().setNextToDo(nextToDo);
				}else if(complainNotification.getComplainID()!=null && complainNotification.getComplainID()>0) {
					//Sprawdzenie firmy
					if(complainNotification.getCompany()!=null) {
						// Existing complaint: only the values that were supplied are resolved.
						// Missing parts are not reported, except that a missing repair address is
						// read back from the complaint row.
						if(		complainNotification.getCompany().getCompanyID()==null && complainNotification.getCompany().getClientID()!=null) {
								{
									// A failure to resolve the client's company is ignored here as
									// well, leaving companyID null.
									String query ="SELECT company.id from company LEFT JOIN department on department.company_id=company.id LEFT JOIN client on client.department_id=department.id WHERE client.id="+complainNotification.getCompany().getClientID();
									try{
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
									}catch(DataAccessException e) {}
								}
						}else if(complainNotification.getCompany().getCompanyID()==null && complainNotification.getCompany().getCompanyShortName()!=null){
								try {
									{
										String query ="SELECT id from company WHERE short_name ilike ?";
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getCompany().getCompanyShortName() }, Integer.class));
									}
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.company.companyShortName",
											OutputExitCodeComplain.error5072(complainNotification.getCompany().getCompanyShortName())));
								}
						}
					}
					// Unlike the new-complaint path, a missing producer gets no default and an
					// absent short name gets no error.
					if(complainNotification.getProduct()!=null
							&& complainNotification.getProduct().getProducer()!=null) {
						if(complainNotification.getProduct().getProducer().getCompanyID()==null) {
							if(complainNotification.getProduct().getProducer().getShortName()!=null) {
								String query ="SELECT id from company where short_name ilike ?";
								try{
									complainNotification.getProduct().getProducer().setCompanyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getProduct().getProducer().getShortName() }, Integer.class));;
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.product.producer.shortName",OutputExitCodeComplain.error5001(complainNotification.getProduct().getProducer().getShortName())));
								}
							}
						}
					}
					if(complainNotification.getComplainType()!=null &&
							complainNotification.getComplainType().getComplainTypeID()==null) 
						{
						if(complainNotification.getComplainType().getName()!=null) {
							String query ="SELECT id from complain_type where name ilike ?";
							try {
								complainNotification.getComplainType().setComplainTypeID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getComplainType().getName() }, Integer.class));
							}catch(DataAccessException e) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.complainType.name",OutputExitCodeComplain.error5006(complainNotification.getComplainType().getName())));
							}
						}
					}
					// Neither a status nor a name leaves the guaranty unresolved, and nothing is
					// recorded.
					if(complainNotification.getGuaranty()!=null && complainNotification.getGuaranty().getComplainGuarantyID()==null) {
						if(complainNotification.getGuaranty().getStatus()!=null) {
							if(complainNotification.getGuaranty().getStatus()<1) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.guaranty.status",OutputExitCodeComplain.error5010(complainNotification.getGuaranty().getStatus())));
							}else {
								String query = "SELECT id from complain_guaranty where status="+ complainNotification.getGuaranty().getStatus();
								try{
									complainNotification.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.guaranty.status",OutputExitCodeComplain.error5011(complainNotification.getGuaranty().getStatus())));
								}
							}
						}else if(complainNotification.getGuaranty().getName()!=null) {
							String query="SELECT id from complain_guaranty where name ilike ?";
							try{
								complainNotification.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getGuaranty().getName() }, Integer.class));
							}catch(DataAccessException e) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.guaranty.name",OutputExitCodeComplain.error5012(complainNotification.getGuaranty().getName())));
							}
						}
					}
					if(complainNotification.getRepairAddress()!=null) {
						if(complainNotification.getRepairAddress().getTownID()!=null) {
							if(complainNotification.getRepairAddress().getTownID()<0) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.repairAddress.townID",OutputExitCodeComplain.error5019(complainNotification.getRepairAddress().getTownID())));
							}else {
								try{
									complainNotification.getRepairAddress()
									.setTownName(
											jdbcTemplate.queryForObject(
													"SELECT name from town where id="+complainNotification.getRepairAddress().getTownID()
													, String.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.repairAddress.townID",OutputExitCodeComplain.error5020(complainNotification.getRepairAddress().getTownID())));
								}
							}
						}
					}else {
						// The stored address of this complaint is reloaded. If no complaint row
						// has this ID, get(0) throws.
						List<ComplainRepairAddressDomainLocal> repairAddress= new ArrayList<>();
						String query = "select c.address_town_id as townId,t.name as townName,c.address_street as street,c.address_nr as nr "
							+ "from complain c LEFT JOIN town t on t.id=c.address_town_id "
							+ "where c.id = "+complainNotification.getComplainID();
						repairAddress = jdbcTemplate.query(query, (RowMapper) new BeanPropertyRowMapper(ComplainRepairAddressDomainLocal.class));
						complainNotification.setRepairAddress(repairAddress.get(0));
					}
					if(complainNotification.getPriority()!=null && complainNotification.getPriority().getPriorityID()==null) 
					{
						if(complainNotification.getPriority().getName()!=null) {
							String query="SELECT id from priority where name ilike ?";
							try{
								complainNotification.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getPriority().getName() }, Integer.class));
							}catch(DataAccessException e) {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.priority.name",OutputExitCodeComplain.error5015(complainNotification.getPriority().getName())));
							}
						}else if(complainNotification.getPriority().getStatus()!=null) {
							// Here any non-zero status is looked up, including negative values.
							// Only zero is rejected with error 5017, while the new-complaint path
							// rejects every status of 0 or below.
							if(complainNotification.getPriority().getStatus()!=0) {
								String query="SELECT id from priority where status="+complainNotification.getPriority().getStatus();
								try{
									complainNotification.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.priority.status",OutputExitCodeComplain.error5016(complainNotification.getPriority().getStatus())));
								}
							}else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
										"notification.priority.status",OutputExitCodeComplain.error5017(complainNotification.getPriority().getStatus())));
							}
						}
					}
					// A responsible worker without a login is left as it is and reported with no
					// error.
					if(complainNotification.getNextStepResponsible()!=null && complainNotification.getNextStepResponsible().getWorkerID()==null &&
							complainNotification.getNextStepResponsible().getLogin()!=null) {
								String query ="SELECT id from worker where login ilike ?";
								try{
									complainNotification.getNextStepResponsible().setWorkerID(jdbcTemplate.queryForObject(query, new Object[] { complainNotification.getNextStepResponsible().getLogin() }, Integer.class));;
								}catch(DataAccessException e) {
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
											"notification.nextStepResponsible.login",OutputExitCodeComplain.error5021(complainNotification.getNextStepResponsible().getLogin())));
								}
					}
					if(complainNotification.getDesc()!=null || complainNotification.getDateIn()!=null) {
						complainNotification.getAction().setActionID(complainNotification.getComplainID());
					}
					ToDoDetailDomain toDo=null;
					if(complainNotification.getNextStepDate()!=null) {
						toDo = new ToDoDetailDomain();
						toDo.setDatePlanStart(complainNotification.getNextStepDate());
					}
					if(complainNotification.getNextStepDesc()!=null) {
						if(toDo==null)
							toDo= new ToDoDetailDomain();
						toDo.setDesc(complainNotification.getNextStepDesc());
					}
					if(complainNotification.getNextStepResponsible()!=null) {
						if(toDo==null)
							toDo= new ToDoDetailDomain();
						toDo.setDesc(complainNotification.getNextStepDesc());
					}
					if(complainNotification.getPriority()!=null && complainNotification.getPriority().getPriorityID()!=null) {
						complainNotification.getAction().setPriority(complainNotification.getPriority());
					}
					if(toDo!=null) {
						try{
							toDo.setToDoID(jdbcTemplate.queryForObject("SELECT id from workflow_action where action_id="+complainNotification.getComplainID(), Integer.class));
						}catch(DataAccessException e) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(),
									"notification",OutputExitCodeComplain.error5023()));
						}
						ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
						nextToDo.add(toDo);
						complainNotification.getAction().setNextToDo(nextToDo);
						complainNotification.getAction().setActionID(complainNotification.getComplainID());
					}
				}else if (complainNotification.getComplainID()==null) {
					// A complaint whose notification has no complainID cannot be matched, so the
					// error row carries a null ID.
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null,"notification.complainID",OutputExitCodeComplain.error5024()));
				}
			}
		}
		// An empty list means every notification passed. The notifications have been updated in
		// place.
		return returnDBIntegrityList;
	}
	
	////////////////////////////////////////////////////////////
	// verify update
	////////////////////////////////////////////////////////////
	
	// transference only
	// transference at least one nextStepOther != null && >=1
	private List<ReturnDBIntegrityDomain> verifyTransferenceNextStepOtherUpdate(ComplainNextStepDomainLocal nextStepOther) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		// trainsference -> nextStepOther -> toDoID
		if (nextStepOther.getWorkerID() == null && nextStepOther.getWorkerLogin() != null) {
			List<WorkerDictDomain> workers = workerDictDB.getByLogin(nextStepOther.getWorkerLogin());
			if (workers.isEmpty()) {
				// the login is not present
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(), // transferenceID mistake with toDoID
						"transference.nextStepOther.toDoID",
						OutputExitCodeComplain.error5063(nextStepOther.getWorkerLogin())));
			} else {
				// take the first login element
				nextStepOther.setWorkerID(workers.get(0).getWorkerID());
			}
		}
		// trainsference -> nextStepOther -> statusName
		if (nextStepOther.getStatusName() != null && nextStepOther.getStatusStatus() == null) {
			// ILIKE matches the name case-insensitively; no row or more than one row makes
			// queryForObject throw, and that is reported as an unknown status.
			String query = "SELECT status FROM action_status " +
					"WHERE name ILIKE ?";
			try {
				nextStepOther.setStatusStatus(jdbcTemplate.queryForObject(query, Integer.class, nextStepOther.getStatusName()));
			} catch (DataAccessException e) {
				// no such a status name in the table
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(), 
						"transference.nextStepOther.toDoID",
						OutputExitCodeComplain.error5064(nextStepOther.getStatusName())));
			}
		}
		// trainsference -> nextStepOther -> seen
		if (nextStepOther.getSeen() != null) {
			// seen accepts only 0 or -1; on update a null seen is left as it is and not defaulted.
			if (!nextStepOther.getSeen().equals(0) && !nextStepOther.getSeen().equals(-1)) {
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(), 
						"transference.nextStepOther.seen",
						OutputExitCodeComplain.error5070()));
			}
		}
		// trainsference -> nextStepOther -> datePlan
		if (nextStepOther.getDatePlanStart() != null && nextStepOther.getDatePlanStop() == null) {
			// datePlanStart set, but no datePlanStop
			Date date = nextStepOther.getDatePlanStart();
			// Only a start given without a stop gets a stop 30 minutes later, for example 10:00
			// gives 10:30; an equal or later start than stop is rejected.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.MINUTE, 30);
			date = cal.getTime();
			nextStepOther.setDatePlanStop(date);
		} else if (nextStepOther.getDatePlanStart() != null && nextStepOther.getDatePlanStop() != null) {
			if (!nextStepOther.getDatePlanStart().before(nextStepOther.getDatePlanStop())) {
				// datePlan stop before planStart
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(),
						"transference.nextStepOther",
						OutputExitCodeComplain.error5074(nextStepOther.getDatePlanStart(), nextStepOther.getDatePlanStop())));
			}
		}
		return returnDBIntegrityList;
	}
	
	////////////////////////////////////////////////////////////
	// verify insert
	////////////////////////////////////////////////////////////
	
	// transference only
	// transference at least one nextStepOther != null && >=1
	private List<ReturnDBIntegrityDomain> verifyTransferenceNextStepOtherInsert(
			ComplainNextStepDomainLocal nextStepOther,
			ComplainStepNotificationDomainLocal notification,
			Integer complainBinderID) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		// trainsference -> nextStepOther -> toDoID
		if (nextStepOther.getWorkerID() == null && nextStepOther.getWorkerLogin() == null) {
			returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					nextStepOther.getToDoID(), // transferenceID mistake with toDoID
					"transference.nextStepOther.toDoID",
					OutputExitCodeComplain.error5024()));
		} else if (nextStepOther.getWorkerID() == null && nextStepOther.getWorkerLogin() != null) {
			List<WorkerDictDomain> workers = workerDictDB.getByLogin(nextStepOther.getWorkerLogin());
			if (workers.isEmpty()) {
				// the login is not present
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(), // transferenceID mistake with toDoID
						"transference.nextStepOther.toDoID",
						OutputExitCodeComplain.error5063(nextStepOther.getWorkerLogin())));
			} else {
				// take the first login element
				nextStepOther.setWorkerID(workers.get(0).getWorkerID());
			}
		}
		// trainsference -> nextStepOther -> statusName
		if (nextStepOther.getStatusName() == null && nextStepOther.getStatusStatus() == null) {
			// A step with neither status name nor status number defaults to status 2.
			nextStepOther.setStatusStatus(2);
		} else if (nextStepOther.getStatusName() != null && nextStepOther.getStatusStatus() == null) {
			String query = "SELECT status FROM action_status " +
					"WHERE name ILIKE ?";
			try {
				nextStepOther.setStatusStatus(jdbcTemplate.queryForObject(query, Integer.class, nextStepOther.getStatusName()));
			} catch (DataAccessException e) {
				// no such a status name in the table
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						nextStepOther.getToDoID(),
						"transference.nextStepOther.toDoID",
						OutputExitCodeComplain.error5064(nextStepOther.getStatusName())));
			}
		}
		// trainsference -> nextStepOther -> desc
		if (nextStepOther.getDesc() == null) {
			String desc = null;
			if (notification != null && 
					notification.getRepairAddress() != null) {
				// The description falls back first to the notification repair address, then to the
				// complain row's address, else the empty string. Any null address part appears as
				// the text "null" in the joined string.
				desc = 
						notification.getRepairAddress().getTownName() + ", " +
						notification.getRepairAddress().getStreet() + " " +
						notification.getRepairAddress().getNr();
			} else if (complainBinderID != null && complainBinderID > 0) {
				String queryForRepairAdress = "SELECT town.name || ',' || complain.address_street || ' ' || complain.address_nr " +
						"FROM complain " +
						"LEFT JOIN town ON town.id = complain.address_town_id " +
						"WHERE complain.id = ?";
				// Throws if the complain ID has no row; note this SQL joins town and street with a
				// comma but no space, unlike the notification format.
				desc = jdbcTemplate.queryForObject(queryForRepairAdress, String.class, complainBinderID);
			} else {
				desc = "";
			}
			nextStepOther.setDesc(desc);
		}
		// trainsference -> nextStepOther -> seen
		if (nextStepOther.getSeen() == null) {
			// seen defaults to 0 on insert; any value other than 0 or -1 is rejected.
			nextStepOther.setSeen(0);
		} else if (!nextStepOther.getSeen().equals(0) && !nextStepOther.getSeen().equals(-1)) {
			returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					nextStepOther.getToDoID(), 
					"transference.nextStepOther.seen",
					OutputExitCodeComplain.error5070()));
		}
		// trainsference -> nextStepOther -> datePlan
		if (nextStepOther.getDatePlanStart() == null) {
			// if no start date set, set now
			nextStepOther.setDatePlanStart(new Date());
		}
		// A missing stop becomes start plus 30 minutes; a stop that is not after the start is
		// reported, and equal times also fail.
		if (nextStepOther.getDatePlanStop() == null) {
			// datePlanStart set, but no datePlanStop
			Date date = nextStepOther.getDatePlanStart();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.MINUTE, 30);
			date = cal.getTime();
			nextStepOther.setDatePlanStop(date);
		} else if (!nextStepOther.getDatePlanStart().before(nextStepOther.getDatePlanStop())) {
			// datePlan stop before planStart
			returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					nextStepOther.getToDoID(),
					"transference.nextStepOther",
					OutputExitCodeComplain.error5074(nextStepOther.getDatePlanStart(), nextStepOther.getDatePlanStop())));
		}
		return returnDBIntegrityList;
	}
	
	private List<ReturnDBIntegrityDomain> verifyTransferenceNextStepOther(ComplainDetailDomain complain) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		// for final {new complain + update complain} verifications
		if (complain.getTransference() != null) {
			if (complain.getTransference().getNextStepOther() != null) {
				// nextStepOther
				for (ComplainNextStepDomainLocal nextStepOtherItem : complain.getTransference().getNextStepOther()) {
					if (nextStepOtherItem.getToDoID() != null && nextStepOtherItem.getToDoID() < 0) {
						returnDBIntegrityList.addAll(this.verifyTransferenceNextStepOtherInsert(
								nextStepOtherItem, complain.getNotification(), complain.getComplainBinderID()));
					} else if (nextStepOtherItem.getToDoID() != null && nextStepOtherItem.getToDoID() > 0) {
						returnDBIntegrityList.addAll(this.verifyTransferenceNextStepOtherUpdate(nextStepOtherItem));
						if (complain.getTransference().getAction() != null &&
								complain.getTransference().getAction().getNextToDo() != null) {
							ToDoDetailDomain toDo = new ToDoDetailDomain();
							toDo.setToDoID(nextStepOtherItem.getToDoID());
							// Existing steps are appended to the action's nextToDo list so later
							// processing treats them as follow-ups; this only happens when that
							// list already exists, since a null list is never created here.
							complain.getTransference().getAction().getNextToDo().add(toDo);
						}
					} else {
						if (nextStepOtherItem.getToDoID() == null) {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
									complain.getTransference().getComplainID(), // transferenceID mistake with toDoID
									"transference.complainID",
									OutputExitCodeComplain.error5065()));
						} else {
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
									complain.getTransference().getComplainID(), // transferenceID mistake with toDoID
									"transference.complainID",
									OutputExitCodeComplain.error5066()));
						}
					}
				}
			} else {
				// get nextToDoList from workflow action if not present
				if (complain.getTransference().getAction() != null &&
						complain.getTransference().getAction().getNextToDo() != null) {
					// With no nextStepOther given, every workflow_action of the action whose type
					// status is 47 becomes a nextToDo entry; an empty result adds nothing.
					String nextStepOtherToDoIDQuery =
							"SELECT wa.id AS toDoID " +
							"FROM workflow_action AS wa " +
							"LEFT JOIN action_type ON action_type.id = wa.action_type_id " +
							"WHERE wa.action_id = ? AND action_type.status = 47";
					List<Integer> toDoIDList = jdbcTemplate.queryForList(nextStepOtherToDoIDQuery,
							new Object[] {complain.getTransference().getAction().getActionID()}, Integer.class);
					for (Integer toDoID : toDoIDList) {
						ToDoDetailDomain toDo = new ToDoDetailDomain();
						toDo.setToDoID(toDoID);
						complain.getTransference().getAction().getNextToDo().add(toDo);
					}
				}
			}
		}
		return returnDBIntegrityList;
	}
	
	// notification only
	// transference mandatory part
	private List<ReturnDBIntegrityDomain> verifyTransferenceActionForInsert(ComplainDetailDomain complain) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		// Assumes getTransference() is non-null; this method does not guard it, so callers must
		// check first.
		if (complain.getTransference().getAction() == null) {
			complain.getTransference().setAction(new ActionDetailDomain());
		}
		// The transference action always takes the transference complainID as its actionID,
		// overwriting any value the caller supplied.
		complain.getTransference().getAction().setActionID(complain.getTransference().getComplainID());
		if (complain.getTransference().getAction().getEmployeePresenceMain() == null) {
			complain.getTransference().getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
		}
		if (complain.getNotification() != null) {
			// company
			if (complain.getNotification().getCompany() != null) {
				// client
				if (complain.getNotification().getCompany().getClientID() != null) {
					complain.getTransference().getAction().getEmployeePresenceMain()
						.setClientID(complain.getNotification().getCompany().getClientID());
				}
				// Reads notification.getAction() without a null check; when the notification has
				// no action this throws, so callers must always fill it. A client ID given here
				// overrides the one copied from the company just above.
				if (complain.getNotification().getAction().getEmployeePresenceMain() != null &&
						complain.getNotification().getAction().getEmployeePresenceMain().getClientID() != null) {
					complain.getTransference().getAction().getEmployeePresenceMain()
						.setClientID(complain.getNotification().getAction().getEmployeePresenceMain().getClientID());
				}
				// company
				if (complain.getNotification().getCompany().getCompanyID() != null) {
					if (complain.getTransference().getAction().getCompany() == null) {
						complain.getTransference().getAction().setCompany(new CompanyDictDomain());
					}
					complain.getTransference().getAction().getCompany()
					.setCompanyID(complain.getNotification().getCompany().getCompanyID());
				}
			} else if (complain.getNotification().getComplainID() != null) {
				// no complain notification company -> complain notification
				if (complain.getNotification().getCompany() == null) {
					complain.getNotification().setCompany(new ComplainCompanyDomainLocal());
				}
				// Builds the SQL by concatenating the complain ID instead of binding it;
				// queryForObject throws if no action row matches, and nothing here catches it.
				String query = "SELECT action.client_id from action where id=" + complain.getNotification().getComplainID();
				complain.getNotification().getCompany().setClientID(jdbcTemplate.queryForObject(query, Integer.class));
				complain.getTransference().getAction().getEmployeePresenceMain().setClientID(complain.getNotification().getCompany().getClientID());
				if (complain.getNotification().getCompany().getCompanyID() == null) {
					// Runs only when the notification carries no company ID; a client with no
					// company row throws DataAccessException, which is caught so the company stays
					// unset.
					query = "SELECT company.id from company" +
							" LEFT JOIN department on department.company_id=company.id" +
							" LEFT JOIN client on client.department_id=department.id" +
							" WHERE client.id=" + complain.getNotification().getCompany().getClientID();
					try {
						complain.getNotification().getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
						if (complain.getTransference().getAction().getCompany() == null) {
							complain.getTransference().getAction().setCompany(new CompanyDictDomain());
						}
						complain.getTransference().getAction().getCompany()
							.setCompanyID(complain.getNotification().getCompany().getCompanyID());
					} catch (DataAccessException e) {
						// no company found for the client
					}
				}
			} else {
				// nor company input, nor complainID
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
						null,
						"notification.complainID",
						OutputExitCodeComplain.error5024()));
			}
			// actionGroup
			if (complain.getNotification().getActionGroup() != null &&
					complain.getNotification().getActionGroup().getActionGroupID() != null) {
				if (complain.getTransference().getAction().getActionGroup() == null) {
					complain.getTransference().getAction().setActionGroup(new ActionGroupDictDomain());
				}
				complain.getTransference().getAction().getActionGroup().setActionGroupID(
						complain.getNotification().getActionGroup().getActionGroupID());
			} else if (complain.getNotification().getComplainID() != null &&
						complain.getNotification().getComplainID() > 0) {
				if (complain.getNotification().getActionGroup() == null) {
					complain.getNotification().setActionGroup(new ActionGroupDictDomain());
				}				
				// queryForObject throws if the complain has no action row; the group found is
				// copied into both the notification and the transference action.
				String query = "SELECT action.action_group_id from action where id=?";
				Integer actionGroupID = jdbcTemplate.queryForObject(
						query, new Object[] {complain.getNotification().getComplainID()}, Integer.class);
				complain.getNotification().getActionGroup().setActionGroupID(actionGroupID);
				// complain.notification.actionGroup.actionGroupID
				if (complain.getTransference().getAction().getActionGroup() == null) {
					complain.getTransference().getAction().setActionGroup(new ActionGroupDictDomain());
				}
				complain.getTransference().getAction().getActionGroup().setActionGroupID(
						complain.getNotification().getActionGroup().getActionGroupID());
			}
		}  else {
			// A missing notification is reported once under notification.complainID, and none of
			// the company or actionGroup copying runs.
			returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					null, // actionID
					"notification.complainID",
					OutputExitCodeComplain.error5041()));
		}
		return returnDBIntegrityList;
	}
    

 
    /* ****** FUNCTIONS to verify data ****** */

    /**
     * A transference is specified when a complain (binder) is transfered to different task / worker to be execute
     *
     * @param complainDetailList
     * @return
     */
    private List<ReturnDBIntegrityDomain> verifyTransference(List<ComplainDetailDomain> complainDetailList) {
    	// Problems are collected here rather than thrown, so the caller gets every integrity error
    	// for the whole list at once. Each entry names the complain ID and the field path that
    	// failed.
    	List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
        Date date;
        for (int i = 0; i < complainDetailList.size(); i++) {
            ComplainDetailDomain complainDetail = complainDetailList.get(i);
            ComplainStepNotificationDomainLocal complainNotification = complainDetail.getNotification();
            ComplainStepTransferenceDomainLocal complainTransference = complainDetail.getTransference();
            // NO TRANSFERENCE, NOTHING TO VERIFY
            if (complainTransference == null) {
                continue;
            }
            //***** IF USER NEED TO INSERT NEW COMPLAIN TRANSFERENCE *****
        	 if (complainTransference.getComplainID() != null && complainTransference.getComplainID() < 0) {
               
                // VERIFY GENERAL DATA THAT NEEDS TO BE INSERTED
                /***** NEXT STEP DATA *****/
                if (complainTransference.getNextStepDate() == null) {
                    complainTransference.setNextStepDate(new Date());
                }
                //make the duration of the next step 30 min
                if (complainTransference.getNextStepDatePlanStop() == null) {
                    // Without a stop time, the planned stop is the start plus 30 minutes, e.g.
                    // 10:00 becomes 10:30. Calendar carries across midnight, so 23:45 becomes
                    // 00:15 the next day.
                    date = complainTransference.getNextStepDate();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.MINUTE, 30);
                    date = cal.getTime();
                    complainTransference.setNextStepDatePlanStop(date);
                } else {
                    // before() is strict, so a stop equal to the start is rejected with error
                    // 5073, as is a stop earlier than the start.
                    if (!complainTransference.getNextStepDate().before(complainTransference.getNextStepDatePlanStop())) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                complainTransference.getComplainID(),
                                "transference",
                                OutputExitCodeComplain.error5073(complainTransference.getNextStepDate(), complainTransference.getNextStepDatePlanStop())
                        ));
                    }
                }
                if (complainTransference.getDateIn() == null) {
                    complainTransference.setDateIn(new Date());
                }
                // The priority ID is resolved in a fixed order. A given ID is kept, otherwise it
                // is looked up by name, then by status. If neither name nor status is given, error
                // 5017 is reported.
                if (complainTransference.getPriority() != null) {
                    if (complainTransference.getPriority().getPriorityID() == null) {
                        if (complainTransference.getPriority().getName() != null) {
                            String query = "SELECT id from priority where name ilike ?";
                            try {
                                // queryForObject throws a DataAccessException when zero rows or
                                // more than one row match. An unknown name and an ambiguous
                                // case-insensitive name both end up as error 5015.
                                complainTransference.getPriority().setPriorityID(jdbcTemplate.queryForObject(query,
                                        new Object[]{complainTransference.getPriority().getName()}, Integer.class));
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                        complainTransference.getComplainID(),
                                        "transference.priority.name",
                                        OutputExitCodeComplain.error5015(complainTransference.getPriority().getName())
                                ));
                            }
                        } else if (complainTransference.getPriority().getStatus() != null) {
                            String query = "SELECT id from priority where status=" + complainTransference.getPriority().getStatus();
                            try {
                                complainTransference.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
                            } catch (DataAccessException e) {
                                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                        complainTransference.getComplainID(),
                                        "transference.priority.status",
                                        OutputExitCodeComplain.error5016(complainTransference.getPriority().getStatus())
                                ));
                            }
                        } else {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                    complainTransference.getComplainID(),
                                    "transference.priority.status",
                                    OutputExitCodeComplain.error5017(complainTransference.getPriority().getStatus())
                            ));
                        }
                    }
                } else if (complainNotification != null && complainNotification.getPriority() != null) {
                    complainTransference.setPriority(complainNotification.getPriority());
                    //get priority from Action (complain)
                } else if (complainNotification != null && complainNotification.getComplainID() != null) {
                    String query = "SELECT priority_id FROM action WHERE id=" + complainNotification.getComplainID();
                    PriorityDictDomain priority = new PriorityDictDomain();
                    // This lookup is not inside a try block, so a missing action row propagates
                    // out of the whole verification instead of being added to the list.
                    priority.setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
                    complainTransference.setPriority(priority);
                }
                // PREVIOUS TODO, if not specified
                if (complainTransference.getAction().getPreviousToDo() == null) {
                    // PREFERABLY THE TODO IN NOTIFICATION
                    if (complainNotification.getAction() != null && complainNotification.getAction().getNextToDo() != null) {
                        complainTransference.getAction().setPreviousToDo(complainNotification.getAction().getNextToDo());
                    } else if (complainDetailList.get(i).getComplainBinderID() != null) {
                        //we get workflow_action.id of the binder's action with action type status 3
                        complainTransference.getAction().setPreviousToDo(new ArrayList<ToDoDetailDomain>());
                        String workflowActionForNotificationQuery = "SELECT wa.id "
                                + "FROM workflow_action AS wa "
                                + "INNER JOIN action ON action.id = wa.action_id "
                                + "INNER JOIN action_type ON action_type.id = action.action_type_id "
                                + "WHERE wa.action_id = ? "
                                + "AND action_type.status = 3 ";

                        // This query must return exactly one row. Any other count throws out of
                        // the method, because nothing catches it here.
                        Integer toDoID = jdbcTemplate.queryForObject(
                                workflowActionForNotificationQuery,
                                new Object[]{
                                        complainDetailList.get(i).getComplainBinderID()
                                },
                                Integer.class);
                        ToDoDetailDomain toDo = new ToDoDetailDomain();
                        toDo.setToDoID(toDoID);
                        complainTransference.getAction().getPreviousToDo().add(toDo);
                    }
                }
                //if there is no worker responsible to execute next step, current user becomes it
                if (complainTransference.getNextStepResponsible() == null) {
                    // The next-step responsible worker defaults to the current user, while the
                    // author is always overwritten with the current user.
                    complainTransference.setNextStepResponsible(currentWorker.getWorker());
                }
                //the current user is always the one who specifies the next step
                complainTransference.setAuthor(currentWorker.getWorker());
                if (complainNotification.getCompany() == null) {
                    complainNotification.setCompany(new ComplainCompanyDomainLocal());
                }
                returnDBIntegrityList.addAll(verifyTransferenceActionForInsert(complainDetailList.get(i)));
                // NEXT STEP SEEN
                if (complainTransference.getNextStepSeen() == null) {
                    // Only 0 and -1 are accepted for nextStepSeen; null is stored as 0.
                    complainTransference.setNextStepSeen(0);
                } else if (!complainTransference.getNextStepSeen().equals(0) && !complainTransference.getNextStepSeen().equals(-1)) {
                    //if next step is anything else than "-1" or "0", it is an error
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            complainTransference.getComplainID(),
                            "transference.nextStepSeen",
                            OutputExitCodeComplain.error5069()
                    ));
                }
                //if priority is specified for transference, we need to change action's priority
                if (complainTransference.getPriority() != null 
                		&& complainTransference.getPriority().getPriorityID() != null) {
                    complainTransference.getAction().setPriority(complainTransference.getPriority());
                }
                // ACTION TO DO
                complainTransference.getAction().setType(new ActionTypeDictDomainLocal());
                // A new transference's action always gets action type status 4.
                complainTransference.getAction().getType().setActionTypeStatus(4);
                // nextToDo
                ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<ToDoDetailDomain>();
                ToDoDetailDomain toDo = new ToDoDetailDomain();
                ToDoStatusDictDomain status = new ToDoStatusDictDomain();
                status.setStatus(2);
                toDo.setStatus(status);
                // DESCRIPTION: next step description or repair address
                String repairAddressStr = "";
                if (complainTransference.getNextStepDesc() != null) {
                    repairAddressStr = complainTransference.getNextStepDesc();
                } else if (complainNotification.getRepairAddress() != null) {
                    if (complainNotification.getRepairAddress().getTownName() != null) {
                        repairAddressStr += complainNotification.getRepairAddress().getTownName() + "";
                        if (complainNotification.getRepairAddress().getStreet() != null) {
                            repairAddressStr += "," + complainNotification.getRepairAddress().getStreet();
                            if (complainNotification.getRepairAddress().getNr() != null) {
                                repairAddressStr += " " + complainNotification.getRepairAddress().getNr();
                            }
                        }
                    }
                } else {
                    //default, if no info, address of company
                    List<ComplainRepairAddressDomainLocal> repairAddress = new ArrayList<ComplainRepairAddressDomainLocal>();
                    // With no description and no repair address, the address comes from the first
                    // department with status 0 of the current meta setting.
                    String query
                            = "select base_town_id as townId,town.name as townName,base_street as street,base_nr as nr FROM department "
                            + "LEFT JOIN company on company.id=department.company_id "
                            + "LEFT JOIN meta_setting on meta_setting.id=company.meta_setting_id "
                            + "LEFT JOIN town on town.id=department.base_town_id "
                            + "WHERE meta_setting.id=" + currentMetaSetting.getMetaSettingID() + " AND department.status=0 LIMIT 1";
                    repairAddress = jdbcTemplate.query(query, new BeanPropertyRowMapper(ComplainRepairAddressDomainLocal.class));
                    // get(0) throws when no such department exists. The chosen address is also
                    // stored on the notification, so later steps see it.
                    complainNotification.setRepairAddress(repairAddress.get(0));
                    if (complainNotification.getRepairAddress().getTownName() != null) {
                        repairAddressStr += complainNotification.getRepairAddress().getTownName() + "";
                        if (complainNotification.getRepairAddress().getStreet() != null) {
                            repairAddressStr += "," + complainNotification.getRepairAddress().getStreet();
                            if (complainNotification.getRepairAddress().getNr() != null) {
                                repairAddressStr += " " + complainNotification.getRepairAddress().getNr();
                            }
                        }
                    }
                }
                toDo.setContractor(complainTransference.getNextStepResponsible());
                toDo.setDesc(repairAddressStr);
                ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
                nextActionType.setActionTypeStatus(43);
                toDo.setNextActionType(nextActionType);
                //toDoID=-1 means, that we well be inserting a new toDo
                toDo.setToDoID(-1);
                toDo.setDatePlanStart(complainTransference.getNextStepDate());
                // we also need to specify time when the toDo is expected to STOP
                toDo.setDatePlanStop(complainTransference.getNextStepDatePlanStop());
                toDo.setSeen(complainTransference.getNextStepSeen());
                // the notification's responsible worker, if given, becomes the contractor
                if(complainNotification.getNextStepResponsible() != null){
                	// When the notification names a responsible worker with an ID, that worker
                	// replaces the contractor. This only happens if a contractor was already set.
                	boolean isNkWorker = complainNotification.getNextStepResponsible().getWorkerID() != null;
                    boolean isNotContractor = toDo.getContractor() != null;
                    if (isNkWorker && isNotContractor) {
                    	WorkerDictDomain contractor = new WorkerDictDomain();
                    	contractor.setWorkerID(complainNotification.getNextStepResponsible().getWorkerID());
	                    toDo.setContractor(contractor);
                     }
                }
               
                nextToDo.add(toDo);
                complainTransference.getAction().setNextToDo(nextToDo);
                returnDBIntegrityList.addAll(verifyTransferenceNextStepOther(complainDetailList.get(i)));
            } else // IF USER NEEDS TO UPDATE EXISTENT COMPLAIN TRANSFERENCE
            if (complainTransference.getComplainID() != null && complainTransference.getComplainID() > 0) {
                /***** NEXT STEP DATE AND TIMES ****/
                //next step start is specified, but not stop date
                if (complainTransference.getNextStepDate() != null && complainTransference.getNextStepDatePlanStop() == null) {
                    date = complainTransference.getNextStepDate();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.MINUTE, 30);
                    date = cal.getTime();
                    complainTransference.setNextStepDatePlanStop(date);
                } else {
                    //if both start and stop date is specified, we do verification
                    if (complainTransference.getNextStepDate() != null && complainTransference.getNextStepDatePlanStop() != null) {
                        if (!complainTransference.getNextStepDate().before(complainTransference.getNextStepDatePlanStop())) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                    complainTransference.getComplainID(),
                                    "transference",
                                    OutputExitCodeComplain.error5073(complainTransference.getNextStepDate(), complainTransference.getNextStepDatePlanStop())
                            ));
                        }
                    }
                }
                //VERIFY PRIORITY
                if (complainTransference.getPriority() != null && complainTransference.getPriority().getPriorityID() == null) {
                    //we get priority id from NAME or STATUS
                    if (complainTransference.getPriority().getName() != null) {
                        String query = "SELECT id from priority where name ilike ?";
                        try {
                            complainTransference.getPriority().setPriorityID(jdbcTemplate.queryForObject(query,
                                    new Object[]{complainTransference.getPriority().getName()}, Integer.class));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                    complainTransference.getComplainID(),
                                    "transference.priority.name",
                                    OutputExitCodeComplain.error5015(complainTransference.getPriority().getName())
                            ));
                        }
                    } else if (complainTransference.getPriority().getStatus() != null) {
                        //getting priority id from priority status
                        String query = "SELECT id from priority where status=" + complainTransference.getPriority().getStatus();
                        try {
                            complainTransference.getPriority().setPriorityID(jdbcTemplate.queryForObject(query, Integer.class));
                        } catch (DataAccessException e) {
                            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                    complainTransference.getComplainID(),
                                    "transference.priority.status",
                                    OutputExitCodeComplain.error5016(complainTransference.getPriority().getStatus())
                            ));
                        }
                    }
                }
                //NEXTSTEPSEEN
                if (complainTransference.getNextStepSeen() != null
                        && !complainTransference.getNextStepSeen().equals(0)
                        && !complainTransference.getNextStepSeen().equals(-1)) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            complainTransference.getComplainID(),
                            "transference.nextStepSeen",
                            OutputExitCodeComplain.error5069()
                    ));
                }
                // A set dateIn ties the action ID to the complain ID.
                if (complainTransference.getDateIn() != null) {
                    complainTransference.getAction().setActionID(complainTransference.getComplainID());
                }
                ToDoDetailDomain toDo = null;
                if (complainTransference.getNextStepDate() != null) {
                    if (toDo == null) {
                        toDo = new ToDoDetailDomain();
                    }
                    toDo.setDatePlanStart(complainTransference.getNextStepDate());
                }
                if (complainTransference.getNextStepDatePlanStop() != null) {
                    if (toDo == null) {
                        toDo = new ToDoDetailDomain();
                    }
                    toDo.setDatePlanStop(complainTransference.getNextStepDatePlanStop());
                }
                if (complainTransference.getNextStepSeen() != null) {
                    if (toDo == null) {
                        toDo = new ToDoDetailDomain();
                    }
                    toDo.setSeen(complainTransference.getNextStepSeen());
                }
                if (complainTransference.getNextStepDesc() != null) {
                    if (toDo == null) {
                        toDo = new ToDoDetailDomain();
                    }
                    toDo.setDesc(complainTransference.getNextStepDesc());
                }
                if (complainTransference.getPriority() != null && complainTransference.getPriority().getPriorityID() != null) {
                    complainTransference.getAction().setPriority(complainTransference.getPriority());
                }
                if (toDo != null) {
                    //setting toDo ID, so that it updates
                    try {
                        String toDoIdQuery = "SELECT workflow_action.id FROM workflow_action "
                                + "LEFT JOIN action_type ON action_type.id = workflow_action.action_type_id "
                                + "WHERE action_type.STATUS = 43 "
                                + "AND workflow_action.action_id = ?";
                        Integer toDoID = jdbcTemplate.queryForObject(
                                toDoIdQuery,
                                new Object[]{complainTransference.getComplainID()},
                                Integer.class);
                        toDo.setToDoID(toDoID);
                    } catch (DataAccessException e) {
                        returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                                complainTransference.getComplainID(),
                                "transference",
                                OutputExitCodeComplain.error5044()
                        ));
                    }
                    ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<ToDoDetailDomain>();
                    nextToDo.add(toDo);
                    complainTransference.getAction().setNextToDo(nextToDo);
                    complainTransference.getAction().setActionID(complainTransference.getComplainID());
                }
                returnDBIntegrityList.addAll(verifyTransferenceNextStepOther(complainDetailList.get(i)));
                // IF COMPLAIN ID IS NOT SPECIFIED - MANDATORY
            } else if (complainTransference.getComplainID() == null) {
                // The error carries a null ID because there is no complain ID to report.
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                        null,
                        "transference.complainID",
                        OutputExitCodeComplain.error5024()
                ));

            }
        }
        return returnDBIntegrityList;
    }

    /**
     * This function is used to check if a new complain material used is specified logically
     * And if also there are connections
     *
     * @param materialUsed
     * @return
     */
    private List<ReturnDBIntegrityDomain> verifyNewMaterialUsed(ComplainStepRealizationMaterialUsed materialUsed) {
    	// Checks one material-used entry and fills in IDs resolved from barcode, store name and
    	// service progress. Problems go into the returned list, keyed by the service product
    	// position ID.
    	List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
        //***** AUTHOR ID *****
        materialUsed.setAuthorID(currentWorker.getWorkerID());
        // ***** PRODUCT / MATERIAL *****
        //we get product type ID from product barcode
        if (materialUsed.getProductTypeID() == null) {
            if (materialUsed.getCode() != null) {
                // The barcode is matched case-insensitively and must identify exactly one product
                // type, otherwise error 5034 is reported.
                String query = "SELECT id from product_type where barcode ilike ?";
                try {
                    materialUsed.setProductTypeID(jdbcTemplate.queryForObject(query,
                            new Object[]{materialUsed.getCode()}, Integer.class));
                } catch (DataAccessException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            materialUsed.getServiceProductPositionID(),
                            "realization.materialUsed.code",
                            OutputExitCodeComplain.error5034(materialUsed.getCode())
                    ));
                }
            } else {
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                        materialUsed.getServiceProductPositionID(),
                        "realization.materialUsed",
                        OutputExitCodeComplain.error5035()
                ));
            }
        }
        //QUANTITY IS MANDATORY
        if (materialUsed.getQuantity() == null) {
            // Quantity is only checked for null; its value is not range-checked here.
            returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                    materialUsed.getServiceProductPositionID(),
                    "realization.materialUsed.quantity",
                    OutputExitCodeComplain.error5036()

            ));
        }
        // ***** STORE ID / STORE NAME *****
        if (materialUsed.getProductStoreID() == null) {
            if (materialUsed.getProductStoreName() != null) {
                // The store name must match exactly one product_store case-insensitively.
                String query = "SELECT id from product_store where name ilike ?";
                try {
                    materialUsed.setProductStoreID(jdbcTemplate.queryForObject(query,
                            new Object[]{materialUsed.getProductStoreName()}, Integer.class));
                } catch (DataAccessException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            materialUsed.getServiceProductPositionID(),
                            "realization.materialUsed.productStoreName",
                            OutputExitCodeComplain.error5037(materialUsed.getProductStoreName())
                    ));
                }
            } else {
                returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                        materialUsed.getServiceProductPositionID(),
                        "realization.materialUsed",
                        OutputExitCodeComplain.error5038()

                ));
            }
        }
        // ***** SERVICE PROGRESS ID *****
        if(materialUsed.getServiceProgressID() == null && materialUsed.getServiceProgressName() == null && materialUsed.getServiceProgressStatus() == null){
            // When no service progress is given at all, it defaults to the progress with status 4.
            // This lookup is not caught, so a missing or duplicate row propagates out.
            String query = "SELECT id FROM service_progress WHERE status = 4";
            materialUsed.setServiceProgressID(jdbcTemplate.queryForObject(query, Integer.class));
        } else if(materialUsed.getServiceProgressID() == null){
            // A given service progress ID is kept as is. Otherwise status takes precedence over
            // name when both are given.
            if(materialUsed.getServiceProgressStatus() != null){
                try{
                    String query = "SELECT id FROM service_progress WHERE status = " + materialUsed.getServiceProgressStatus();
                    materialUsed.setServiceProgressID(jdbcTemplate.queryForObject(query, Integer.class));
                } catch (DataAccessException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            materialUsed.getServiceProductPositionID(),
                            "realization.complainRealization.getMaterialUsed().serviceProgressStatus",
                            OutputExitCodeComplain.error5060(materialUsed.getServiceProgressStatus())
                    ));
                }
            } else if(materialUsed.getServiceProgressName() != null){
                try{
                    String query = "SELECT id FROM service_progress WHERE name ilike ?";
                    materialUsed.setServiceProgressID(jdbcTemplate.queryForObject(query,
                            new Object[]{materialUsed.getServiceProgressName()}, Integer.class));
                } catch (DataAccessException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
                            materialUsed.getServiceProductPositionID(),
                            "realization.complainRealization.getMaterialUsed().serviceProgressName",
                            OutputExitCodeComplain.error5061(materialUsed.getServiceProgressName())
                    ));
                }
            }
        }
        return returnDBIntegrityList;
    }
	
	/*
	 * Checks the realization step of each complain: fills defaults for new steps,
	 * resolves referenced ids from their names or statuses, prepares the action
	 * and its next to dos, and returns the integrity problems found.
	 */
	private List<ReturnDBIntegrityDomain> verifyRealization(List<ComplainDetailDomain> complainDetailList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<>();
		
		for (int i = 0; i < complainDetailList.size(); i++) {
			ComplainDetailDomain complainDetail = complainDetailList.get(i);
			
			ComplainStepNotificationDomainLocal complainNotification = complainDetail.getNotification();
			ComplainStepTransferenceDomainLocal complainTransference = complainDetail.getTransference();
			ComplainStepRealizationDomainLocal complainRealization = complainDetail.getRealization();
			if (complainRealization != null) {
				// A negative complainID marks a realization step that is not yet stored; positive
				// ids take the update branch below, and zero matches neither branch, so it is
				// neither filled nor reported.
				if (complainRealization.getComplainID() != null && complainRealization.getComplainID() < 0) {
					if (complainRealization.getDateIn() == null) {
						complainRealization.setDateIn(new Date());
					}
					if (complainRealization.getDesc() == null) {
						complainRealization.setDesc("");
					}
					if (complainRealization.getNextStepDate() == null) {
						complainRealization.setNextStepDate(new Date());
					}
					if (complainRealization.getNextStepDesc() == null) {
						complainRealization.setNextStepDesc("");
					}
					if (complainRealization.getRepairTime() == null) {
						complainRealization.setRepairTime(0.);
					}
					// With no responsible given, the current worker becomes responsible; a
					// responsible given only by login is resolved to a worker id through
					// workerDictDB.
					if (complainRealization.getNextStepResponsible() == null) {
						WorkerDictDomain worker = new WorkerDictDomain();
						worker.setWorkerID(currentWorker.getWorker().getWorkerID());
						complainRealization.setNextStepResponsible(worker);
					} else if (complainRealization.getNextStepResponsible().getWorkerID() == null && complainRealization.getNextStepResponsible().getLogin() != null) {
						List<WorkerDictDomain> workers = workerDictDB.getByLogin(complainRealization.getNextStepResponsible().getLogin());
						if (workers.isEmpty()) {
							returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
										"realization.complainID", OutputExitCodeComplain.error5063(complainRealization.getNextStepResponsible().getLogin())));
						} else {
							// When several workers share the login, the first one returned is
							// used.
							complainRealization.getNextStepResponsible().setWorkerID(new Integer(workers.get(0).getWorkerID()));
						}
					}
					if (complainRealization.getNextStepEnable() == null) {
						complainRealization.setNextStepEnable(false);
					} else if (complainRealization.getNextStepEnable().equals(true)) {
						// Enabling the next step is checked against the other workers' next steps
						// that are still open for this complain.
						List<ComplainNextStepDomainLocal> nextStepOtherWithoutClosedStep = getNextStepOtherWithoutClosedStep(complainDetailList.get(i));
						if (!nextStepOtherWithoutClosedStep.isEmpty()) {
							List<String> workerWithoutClosedStep = new ArrayList<>();
							for (ComplainNextStepDomainLocal nextStep : nextStepOtherWithoutClosedStep) {
								if (!workerWithoutClosedStep.contains(nextStep.getWorkerLogin())) {
									workerWithoutClosedStep.add(nextStep.getWorkerLogin());
								}
							}
							// Only the responsible worker's own open step can be closed here:
							// after synchronizing with the database it is given status 1 on the
							// transference step.
							String responsibleLogin = getWorkerResposibleForRealizationStep(complainDetailList.get(i));
							if (workerWithoutClosedStep.contains(responsibleLogin)) {
								List<ComplainNextStepDomainLocal> synchNextStepOtherList = synchronizeNextStepOtherWithDB(complainDetailList.get(i));
								// With no transference in the request, its id is read from the
								// database by binder; if no row comes back, get(0) throws
								// IndexOutOfBoundsException.
								if (complainTransference == null) {
									String query = queryTransference + " AND binder IN (" + complainDetailList.get(i).getComplainBinderID() + ")";
									List<ComplainStepTransferenceDomainLocal> complainTransferenceList = jdbcTemplate.query(query, new ComplainTransferenceRowMapper());
									complainDetailList.get(i).setTransference(new ComplainStepTransferenceDomainLocal());
									complainTransference = complainDetailList.get(i).getTransference();
									complainTransference.setComplainID(complainTransferenceList.get(0).getComplainID());
								}
								// The transference's next-step list is replaced in place, so every
								// other holder of that list sees the synchronized content.
								if (complainTransference.getNextStepOther() != null) {
									complainTransference.getNextStepOther().clear();
									complainTransference.getNextStepOther().addAll(synchNextStepOtherList);
								} else {
									complainTransference.setNextStepOther(new ArrayList<>());
									complainTransference.getNextStepOther().addAll(synchNextStepOtherList);
								}
								for (ComplainNextStepDomainLocal nextStepOther : complainTransference.getNextStepOther()) {
									if (nextStepOther.getWorkerLogin().equals(responsibleLogin)) {
										nextStepOther.setStatusStatus(1);
									}
								}
							}

							// Any worker other than the responsible one who still has an open step
							// blocks the complain and is reported under the binder id.
							workerWithoutClosedStep.remove(responsibleLogin);
							if (!workerWithoutClosedStep.isEmpty()) {
								returnDBIntegrityList.add(
									new ReturnDBIntegrityDomain(complainDetailList.get(i).getComplainBinderID(), "complainBinderID",
										OutputExitCodeComplain.error5067(workerWithoutClosedStep)));
							}
						}
					}
					// The complain type comes from the realization, resolved by name if it has no
					// id; failing that, from the notification's id; failing that, from the stored
					// complain row.
					if (complainRealization.getComplainType() != null) {
						if (complainRealization.getComplainType().getComplainTypeID() == null) {
							if (complainRealization.getComplainType().getName() != null) {
								String query = "SELECT id from complain_type where name ilike ?";
								try {
									complainRealization.getComplainType().setComplainTypeID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getComplainType().getName()));
								} catch(DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.complainType.name", OutputExitCodeComplain.error5029(complainRealization.getComplainType().getName())));
								}
							} else {
								returnDBIntegrityList.add(
										new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
												"realization.complainType", OutputExitCodeComplain.error5030()));
							}
						}
					} else if (complainNotification != null && complainNotification.getComplainType() != null && complainNotification.getComplainType().getComplainTypeID() != null) {
						ComplainTypeDictDomain complainType = new ComplainTypeDictDomain();
						complainType.setComplainTypeID(complainNotification.getComplainType().getComplainTypeID());
						complainRealization.setComplainType(complainType);
					} else if (complainNotification != null && complainNotification.getComplainID() != null && complainNotification.getComplainID() > 0) {
						String query = "SELECT complain_type_id from complain where id=" + complainNotification.getComplainID();
						ComplainTypeDictDomain complainType = new ComplainTypeDictDomain();
						try {
							// A failed lookup is ignored on purpose and leaves a type whose id is
							// null.
							complainType.setComplainTypeID(jdbcTemplate.queryForObject(query, Integer.class));
						} catch(DataAccessException e) {
						}
						complainRealization.setComplainType(complainType);
					} else if (complainNotification == null) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5041()));
					} else if (complainNotification.getComplainID() == null) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5024()));
					}
					
					// The guaranty is resolved in the same order as the type, with its status
					// tried before its name.
					if (complainRealization.getGuaranty() != null) {
						if (complainRealization.getGuaranty().getComplainGuarantyID() == null) {
							if (complainRealization.getGuaranty().getStatus() != null) {
								String query = "SELECT id from complain_guaranty where status=" + complainRealization.getGuaranty().getStatus();
								try {
									complainRealization.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
								} catch(DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.guaranty.status", OutputExitCodeComplain.error5031(complainRealization.getGuaranty().getStatus())));
								}
							} else if (complainRealization.getGuaranty().getName() != null) {
								String query = "SELECT id from complain_guaranty where name ilike ?";
								try {
									complainRealization.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getGuaranty().getName()));
								} catch(DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.guaranty.name", OutputExitCodeComplain.error5032(complainRealization.getGuaranty().getName())));
								}
							} else {
								returnDBIntegrityList.add(
										new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
												"realization.guaranty", OutputExitCodeComplain.error5033()));
							}
						}
					} else if (complainNotification != null && complainNotification.getGuaranty() != null && complainNotification.getGuaranty().getComplainGuarantyID() != null) {
						ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
						guaranty.setComplainGuarantyID(complainNotification.getGuaranty().getComplainGuarantyID());
						complainRealization.setGuaranty(guaranty);
					} else if (complainNotification != null && complainNotification.getComplainID() != null && complainNotification.getComplainID() > 0) {
						String query = "SELECT complain_guaranty_id from complain where id=" + complainNotification.getComplainID();
						ComplainGuarantyDictDomain guaranty = new ComplainGuarantyDictDomain();
						try {
							guaranty.setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
						} catch(DataAccessException e) {
						}
						complainRealization.setGuaranty(guaranty);
					} else if (complainNotification == null) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5041()));
					} else if (complainNotification.getComplainID() == null) {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5024()));
					}

					// This default already ran earlier, so responsible is always set by now; the
					// author is always the current worker.
					if (complainRealization.getNextStepResponsible() == null) {
						complainRealization.setNextStepResponsible(currentWorker.getWorker());
					}
					complainRealization.setAuthor(currentWorker.getWorker());
					if (complainRealization.getMaterialUsed() != null) {
						for (int j = 0; j < complainRealization.getMaterialUsed().size(); j++) {
							// Every material on a new step is checked as new, and one without a
							// position id is also reported, under the complain id when known and
							// the binder id otherwise.
							returnDBIntegrityList.addAll(verifyNewMaterialUsed(complainRealization.getMaterialUsed().get(j)));
							if (complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() == null) {
								if (complainRealization.getComplainID() != null) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.complainID", OutputExitCodeComplain.error5068()));
								} else {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainDetailList.get(i).getComplainBinderID(),
													"complainBinderID", OutputExitCodeComplain.error5068()));	
								}
							}
						}
					}

					// Action
					if (complainRealization.getAction() == null) {
						complainRealization.setAction(new ActionDetailDomain());
					}
					// The action shares its id with the realization step, so a new step also gives
					// a negative action id.
					complainRealization.getAction().setActionID(complainRealization.getComplainID());
					if (complainRealization.getAction().getEmployeePresenceMain() == null) {
						complainRealization.getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
					}
					if (complainRealization.getAction().getCompany() == null) {
						complainRealization.getAction().setCompany(new CompanyDictDomain());
					}
					// An empty company object is created first so the client id read from the
					// database below has somewhere to go.
					if (complainNotification != null && complainNotification.getCompany() == null) {
						complainNotification.setCompany(new ComplainCompanyDomainLocal());
					}
					if (complainNotification != null) {
						if (complainNotification.getCompany() != null &&
								complainNotification.getCompany().getClientID() != null) {
							complainRealization.getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
							if (complainNotification.getCompany().getCompanyID() != null) {
								complainRealization.getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
							}
						} else if (complainNotification.getComplainID() != null && complainNotification.getComplainID() > 0) {
							// The client is read from the action whose id is the notification's
							// complainID; an empty result throws out of this method, because this
							// call has no catch.
							String query = "SELECT action.client_id from action where id=" + complainNotification.getComplainID();
							complainNotification.getCompany().setClientID(jdbcTemplate.queryForObject(query, Integer.class));
							complainRealization.getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
							if (complainNotification.getCompany().getCompanyID() == null) {
								query = "SELECT company.id from company "
										+ "LEFT JOIN department on department.company_id=company.id "
										+ "LEFT JOIN client on client.department_id=department.id "
										+ "WHERE client.id=" + complainNotification.getCompany().getClientID();
								// A company that cannot be found is ignored, and the action's
								// company keeps a null id.
								try {
									complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
									complainRealization.getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
								} catch (DataAccessException e) {
								}
							}
						} else if (complainNotification.getComplainID() == null) {
							returnDBIntegrityList.add(
									new ReturnDBIntegrityDomain(null,
									"notification.complainID", OutputExitCodeComplain.error5024()));
						}
					} else {
						returnDBIntegrityList.add(
								new ReturnDBIntegrityDomain(null,
								"notification.complainID", OutputExitCodeComplain.error5041()));
					}
					// Fill the action type
					complainRealization.getAction().setType(new ActionTypeDictDomainLocal());
					// Every realization action gets action type status 43.
					complainRealization.getAction().getType().setActionTypeStatus(43);

					// With next step enabled, a new to do with status 2 and next action type
					// status 5 is added; its id -1 marks it as not yet stored.
					if (complainRealization.getNextStepEnable() != null && complainRealization.getNextStepEnable()) {
						// Create new ToDo with status 2
						ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
						ToDoDetailDomain toDo = new ToDoDetailDomain();
						
						ToDoStatusDictDomain status = new ToDoStatusDictDomain();
						status.setStatus(2);
						toDo.setStatus(status);
						
						toDo.setDesc(complainRealization.getNextStepDesc());
						ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
						nextActionType .setActionTypeStatus(5);
						toDo.setNextActionType(nextActionType);
						toDo.setToDoID(-1);
						if (complainRealization.getNextStepDate() != null) {
							toDo.setDatePlanStart(complainRealization.getNextStepDate());
						}
						
						nextToDo.add(toDo);

						if (complainRealization.getAction().getNextToDo() == null) {
							complainRealization.getAction().setNextToDo(nextToDo);
						} else {
							complainRealization.getAction().getNextToDo().addAll(nextToDo);
						}
					}
					// Create next to do for the internal cost
					if (complainRealization.getInternalCost() != null) {
						if (!complainRealization.getInternalCost().isEmpty()) {
							ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
							ToDoDetailDomain toDo = new ToDoDetailDomain();
							
							ToDoStatusDictDomain status = new ToDoStatusDictDomain();
							status.setStatus(2);
							toDo.setStatus(status);
							
							ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
							nextActionType .setActionTypeStatus(44);
							toDo.setNextActionType(nextActionType);
							toDo.setToDoID(-1);
							nextToDo.add(toDo);
							if (complainRealization.getAction().getNextToDo() == null) {
								complainRealization.getAction().setNextToDo(nextToDo);
							} else {
								complainRealization.getAction().getNextToDo().addAll(nextToDo);
							}
						}
					}
				} else if (complainRealization.getComplainID() != null && complainRealization.getComplainID() > 0) {
					if (complainRealization.getComplainType() != null) {
						if (complainRealization.getComplainType().getComplainTypeID() == null) {
							if (complainRealization.getComplainType().getName() != null) {
								String query = "SELECT id from complain_type where name ilike ?";
								try {
									complainRealization.getComplainType().setComplainTypeID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getComplainType().getName()));
								} catch (DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.complainType.name", OutputExitCodeComplain.error5006(complainRealization.getComplainType().getName())));
								}
							}
						}
					}
					
					if (complainRealization.getGuaranty() != null) {
						if (complainRealization.getGuaranty().getComplainGuarantyID() == null) {
							if (complainRealization.getGuaranty().getStatus() != null) {
								String query = "SELECT id from complain_guaranty where status=" + complainRealization.getGuaranty().getStatus();
								try {
									complainRealization.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class));
								} catch (DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.guaranty.status", OutputExitCodeComplain.error5031(complainRealization.getGuaranty().getStatus())));
								}
							} else if (complainRealization.getGuaranty().getName() != null) {
								String query = "SELECT id from complain_guaranty where name ilike ?";
								try {
									complainRealization.getGuaranty().setComplainGuarantyID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getGuaranty().getName()));
								} catch (DataAccessException e) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.guaranty.name", OutputExitCodeComplain.error5032(complainRealization.getGuaranty().getName())));
								}
							}
						}
					}
					
					if (complainRealization.getMaterialUsed() != null) {
						for (int j = 0; j < complainRealization.getMaterialUsed().size(); j++) {
							// A negative position id marks new material, which gets the full
							// check; a positive one only has its product type, store and service
							// progress resolved by barcode or name.
							if (complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() != null && complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() < 0) {
								returnDBIntegrityList.addAll(verifyNewMaterialUsed(complainRealization.getMaterialUsed().get(j)));
							} else if (complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() != null && complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() > 0) {
								if (complainRealization.getMaterialUsed().get(j).getProductTypeID() == null && complainRealization.getMaterialUsed().get(j).getCode() != null) {
									String query = "SELECT id from product_type where barcode ilike ?";
									try {
										complainRealization.getMaterialUsed().get(j).setProductTypeID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getMaterialUsed().get(j).getCode()));
									} catch (DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getMaterialUsed().get(j).getServiceProductPositionID(),
													"realization.materialUsed.code", OutputExitCodeComplain.error5034(complainRealization.getMaterialUsed().get(j).getCode())));
									}
								}
								if (complainRealization.getMaterialUsed().get(j).getProductStoreID() == null && complainRealization.getMaterialUsed().get(j).getProductStoreName() != null) {
									String query = "SELECT id from product_store where name ilike ?";
									try {
										complainRealization.getMaterialUsed().get(j).setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class, complainRealization.getMaterialUsed().get(j).getProductStoreName()));
									} catch (DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getMaterialUsed().get(j).getServiceProductPositionID(),
													"realization.materialUsed.productStoreName", OutputExitCodeComplain.error5037(complainRealization.getMaterialUsed().get(j).getProductStoreName())));
									}
								}
								// Service progress is looked up only when its id is missing and a
								// name or status is given; status is tried before name.
								if ((complainRealization.getMaterialUsed().get(j).getServiceProgressID() != null ||
											complainRealization.getMaterialUsed().get(j).getServiceProgressName() != null ||
											complainRealization.getMaterialUsed().get(j).getServiceProgressStatus() != null) &&
									complainRealization.getMaterialUsed().get(j).getServiceProgressID() == null) {
									if (complainRealization.getMaterialUsed().get(j).getServiceProgressStatus() != null) {
										try {
											String query = "SELECT id FROM service_progress WHERE status = " +
												complainRealization.getMaterialUsed().get(j).getServiceProgressStatus();
											complainRealization.getMaterialUsed().get(j).setServiceProgressID(jdbcTemplate.queryForObject(query, Integer.class));
										} catch (DataAccessException e) {
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getMaterialUsed().get(j).getServiceProductPositionID(),
													"realization.complainRealization.getMaterialUsed().serviceProgressStatus", OutputExitCodeComplain.error5060(complainRealization.getMaterialUsed().get(j).getServiceProgressStatus())));
										}
									} else if (complainRealization.getMaterialUsed().get(j).getServiceProgressName() != null) {
										try {
											String query = "SELECT id FROM service_progress WHERE name ilike ?";
											complainRealization.getMaterialUsed().get(j).setServiceProgressID(jdbcTemplate.queryForObject(query, Integer.class,
												complainRealization.getMaterialUsed().get(j).getServiceProgressName()));
										} catch (DataAccessException e) {
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getMaterialUsed().get(j).getServiceProductPositionID(),
													"realization.complainRealization.getMaterialUsed().serviceProgressName", OutputExitCodeComplain.error5061(complainRealization.getMaterialUsed().get(j).getServiceProgressName())));
										}
									}
								}
							} else if (complainRealization.getMaterialUsed().get(j).getServiceProductPositionID() == null) {
								if (complainRealization.getComplainID() != null) {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainRealization.getComplainID(),
													"realization.complainID", OutputExitCodeComplain.error5068()));
								} else {
									returnDBIntegrityList.add(
											new ReturnDBIntegrityDomain(complainDetailList.get(i).getComplainBinderID(),
													"complainBinderID", OutputExitCodeComplain.error5068()));	
								}
							}
						}
					}
					if (complainRealization.getDateIn() != null) {
						complainRealization.getAction().setActionID(complainRealization.getComplainID());
					}
					
					// The next-step check for a stored step is the same as for a new one, but runs
					// only when the flag is present.
					if (complainRealization.getNextStepEnable() != null) {
						if (complainRealization.getNextStepEnable().equals(true)) {
							List<ComplainNextStepDomainLocal> nextStepOtherWithoutClosedStep = getNextStepOtherWithoutClosedStep(complainDetailList.get(i));
							if (!nextStepOtherWithoutClosedStep.isEmpty()) {
								String responsibleLogin = getWorkerResposibleForRealizationStep(complainDetailList.get(i));
								List<String> workerWithoutClosedStep = new ArrayList<>();
								for (ComplainNextStepDomainLocal nextStep : nextStepOtherWithoutClosedStep) {
									if (!workerWithoutClosedStep.contains(nextStep.getWorkerLogin())) {
										workerWithoutClosedStep.add(nextStep.getWorkerLogin());
									}
								}
								if (workerWithoutClosedStep.contains(responsibleLogin)) {
									List<ComplainNextStepDomainLocal> synchNextStepOtherList = synchronizeNextStepOtherWithDB(complainDetailList.get(i));
									if (complainTransference == null) {
										String query = queryTransference + " AND binder IN (" + complainDetailList.get(i).getComplainBinderID() + ")";
										List<ComplainStepTransferenceDomainLocal> complainTransferenceList = jdbcTemplate.query(query, new ComplainTransferenceRowMapper());
										complainDetailList.get(i).setTransference(new ComplainStepTransferenceDomainLocal());
										complainTransference = complainDetailList.get(i).getTransference();
										complainTransference.setComplainID(complainTransferenceList.get(0).getComplainID());
									}
									if (complainTransference.getNextStepOther() != null) {
										complainTransference.getNextStepOther().clear();
										complainTransference.getNextStepOther().addAll(synchNextStepOtherList);
									} else {
										complainTransference.setNextStepOther(new ArrayList<>());
										complainTransference.getNextStepOther().addAll(synchNextStepOtherList);
									}
									for (ComplainNextStepDomainLocal nextStepOther : complainTransference.getNextStepOther()) {
										if (nextStepOther.getWorkerLogin().equals(responsibleLogin)) {
											nextStepOther.setStatusStatus(1);
										}
									}
								}

								workerWithoutClosedStep.remove(responsibleLogin);
								if (!workerWithoutClosedStep.isEmpty()) {
									returnDBIntegrityList.add(
										new ReturnDBIntegrityDomain(complainDetailList.get(i).getComplainBinderID(), "complainBinderID",
											OutputExitCodeComplain.error5067(workerWithoutClosedStep)));
								}
							}
						}
					}

					// If a status 5 workflow action is already stored for this action, its id is
					// reused and next step is forced on; only when none is found, and the request
					// enables the next step, is a new to do created, and it replaces the whole
					// next-to-do list.
					ArrayList<ToDoDetailDomain> nextToDo = new ArrayList<>();
					ToDoDetailDomain toDo = new ToDoDetailDomain();
					try {
						toDo.setToDoID(jdbcTemplate.queryForObject(
							"SELECT id from workflow_action where action_id=" + complainRealization.getComplainID()
							+ " AND action_type_id=(SELECT id from action_Type where status=5)", Integer.class));
						complainRealization.setNextStepEnable(new Boolean(true));
					} catch (DataAccessException e) {
						// Create new ToDo with status 2
						if (complainRealization.getNextStepEnable() != null && complainRealization.getNextStepEnable()) {
							ToDoStatusDictDomain status = new ToDoStatusDictDomain();
							status.setStatus(2);
							toDo.setStatus(status);
							
							toDo.setDesc(complainRealization.getNextStepDesc());
							ActionTypeDictDomainLocal nextActionType = new ActionTypeDictDomainLocal();
							nextActionType .setActionTypeStatus(5);
							toDo.setNextActionType(nextActionType);
							toDo.setToDoID(-1);
							if (complainRealization.getNextStepDate() != null) {
								toDo.setDatePlanStart(complainRealization.getNextStepDate());
							}
							if (complainRealization.getNextStepDesc() != null) {
								toDo.setDesc(complainRealization.getNextStepDesc());
							}
							
							nextToDo.add(toDo);
							complainRealization.getAction().setNextToDo(nextToDo);
						}
					}
					// The action id is always reset to the step id here, whatever the date check
					// above did.
					complainRealization.getAction().setActionID(complainRealization.getComplainID());
				} else if (complainRealization.getComplainID() == null) {
					returnDBIntegrityList.add(
							new ReturnDBIntegrityDomain(null,
									"realization.complainID", OutputExitCodeComplain.error5039()));
				}
			}
		}
		return returnDBIntegrityList;
	}
	
	
	private List<ComplainNextStepDomainLocal> getNextStepOtherWithoutClosedStep(ComplainDetailDomain complain){
		boolean synchornizeWithDB=false;
		List<ComplainNextStepDomainLocal> nextStepOtherWithoutClosedStep=new ArrayList<ComplainNextStepDomainLocal>();
		// The database lookup runs when the transference or its next-step-other list is null, or
		// when that list is non-empty. Only an empty, non-null list skips it and returns an empty
		// list.
		if(complain.getTransference()==null){
			synchornizeWithDB=true;
		}else if(complain.getTransference().getNextStepOther()==null){
			synchornizeWithDB=true;
		}else if(!complain.getTransference().getNextStepOther().isEmpty()){
			synchornizeWithDB=true;
		}
		if(synchornizeWithDB){
			nextStepOtherWithoutClosedStep.addAll(getNextStepOtherWithoutClosedStepFromDB(complain));
		}
		return nextStepOtherWithoutClosedStep;
	}
	


	
	private String getWorkerResposibleForRealizationStep(ComplainDetailDomain complain){
		// Returns an empty string when neither the in-memory objects nor the database yield a
		// login.
		String login="";
		if(complain.getRealization()!=null&&complain.getRealization().getAuthor()!=null){
			if(complain.getRealization().getAuthor().getLogin()!=null){
				login=complain.getRealization().getAuthor().getLogin();
			}else{
				// When the author has no login, the login is taken from the first worker row
				// returned for the worker id. An empty result throws here.
				login=workerDictDB.getByID(complain.getRealization().getAuthor().getWorkerID()).get(0).getLogin();
			}
		}else if(complain.getTransference()!=null&&complain.getTransference().getNextStepResponsible()!=null){
			if(complain.getTransference().getNextStepResponsible().getLogin()!=null){
				login=complain.getTransference().getNextStepResponsible().getLogin();
			}else{
				login=workerDictDB.getByID(complain.getTransference().getNextStepResponsible().getWorkerID()).get(0).getLogin();
			}
		}
		
		String query=queryRealization+ " AND binder IN ("+complain.getComplainBinderID()+")";
		
		List<ComplainStepRealizationDomainLocal> complainRealizationList=jdbcTemplate.query(query,new ComplainRealizationRowMapper());
		
		// The realization author read from the database overrides any login found on the in-memory
		// complain. The transference's next-step responsible is used only when no realization row
		// exists or that row has no author. When neither query returns anything, the login from
		// the in-memory objects is kept.
		if(complainRealizationList.isEmpty()||complainRealizationList.get(0).getAuthor()==null){
			query=queryTransference+ " AND binder IN ("+complain.getComplainBinderID()+")";
			
			List<ComplainStepTransferenceDomainLocal> complainTransferenceList=jdbcTemplate.query(query,new ComplainTransferenceRowMapper());
			if(!complainTransferenceList.isEmpty()){
				login=complainTransferenceList.get(0).getNextStepResponsible().getLogin();
			}
		}else{
			login=complainRealizationList.get(0).getAuthor().getLogin();
		}
		
		return login;
	}
	
	
	private List<ComplainNextStepDomainLocal> synchronizeNextStepOtherWithDB(ComplainDetailDomain complain){
		Integer complainBinderID=null;
		if(complain.getComplainBinderID()!=null){
			complainBinderID=complain.getComplainBinderID();
		}else{
			// With no binder id, -1 is substituted so the query text stays valid and the lookup is
			// still run.
			complainBinderID=new Integer(-1);
		}
		String query=queryTransferenceNextStepOther.replace("/*complain_binder*/", complainBinderID.toString());
		
		List<ComplainNextStepDomainLocal> nextStepOtherFromDB=jdbcTemplate.query(query, new BeanPropertyRowMapper(ComplainNextStepDomainLocal.class));
		
		List<ComplainNextStepDomainLocal> synchronizedNextStepOtherList=new ArrayList<ComplainNextStepDomainLocal>();
		// A next-step-other list on the transference is used as is, even when it is empty, and the
		// rows read from the database are then discarded. The database list is copied only when
		// the transference or its list is null.
		if(complain.getTransference()!=null&&complain.getTransference().getNextStepOther()!=null){
			for(int i=0;i<complain.getTransference().getNextStepOther().size();i++){
				synchronizedNextStepOtherList.add(new ComplainNextStepDomainLocal(complain.getTransference().getNextStepOther().get(i)));
			}	
		}else{
			for(int i=0;i<nextStepOtherFromDB.size();i++){
				synchronizedNextStepOtherList.add(new ComplainNextStepDomainLocal(nextStepOtherFromDB.get(i)));
			}
		}
		return synchronizedNextStepOtherList;
	}
	
	
	
	/**
	 * Returns the transference's next-step-other entries with their missing statuses filled from
	 * the database, or the database rows when the transference has no list, leaving out closed
	 * steps. Entries are new objects built from the originals.
	 */
	private List<ComplainNextStepDomainLocal> getNextStepOtherWithoutClosedStepFromDB(ComplainDetailDomain complain){
		Integer complainBinderID=null;
		if(complain.getComplainBinderID()!=null){
			complainBinderID=complain.getComplainBinderID();
		}else{
			complainBinderID=new Integer(-1);
		}
		String query=queryTransferenceNextStepOther.replace("/*complain_binder*/", complainBinderID.toString());
		
		List<ComplainNextStepDomainLocal> nextStepOtherFromDB=jdbcTemplate.query(query, new BeanPropertyRowMapper(ComplainNextStepDomainLocal.class));
		
		List<ComplainNextStepDomainLocal> synchronizedNextStepOtherList=new ArrayList<ComplainNextStepDomainLocal>();
		if(complain.getTransference()!=null&&complain.getTransference().getNextStepOther()!=null){
			for(int i=0;i<complain.getTransference().getNextStepOther().size();i++){
				synchronizedNextStepOtherList.add(new ComplainNextStepDomainLocal(complain.getTransference().getNextStepOther().get(i)));
			}	
			
			for(int i=0;i<synchronizedNextStepOtherList.size();i++){
				for(int j=nextStepOtherFromDB.size()-1;j>=0;j--){
					// Copies the stored status only onto entries that have none yet, and each
					// database row is removed once matched, so a row can fill at most one entry.
					// The inner loop runs backwards so that removing index j does not skip the
					// next row.
					if(synchronizedNextStepOtherList.get(i).getStatusStatus()==null&&synchronizedNextStepOtherList.get(i).getToDoID().equals(nextStepOtherFromDB.get(j).getToDoID())){
						synchronizedNextStepOtherList.get(i).setStatusStatus(nextStepOtherFromDB.get(j).getStatusStatus());
						nextStepOtherFromDB.remove(j);
					}
				}
			}
		}else{
			for(int i=0;i<nextStepOtherFromDB.size();i++){
				synchronizedNextStepOtherList.add(new ComplainNextStepDomainLocal(nextStepOtherFromDB.get(i)));
			}
		}
		
		List<ComplainNextStepDomainLocal> workerListWithoutClosedStep=new ArrayList<ComplainNextStepDomainLocal>();
		for(int i=0;i<synchronizedNextStepOtherList.size();i++){
			// Status 1 counts as closed. Entries with a null status or any other value are kept,
			// so an entry the database never matched stays in the result.
			if(synchronizedNextStepOtherList.get(i).getStatusStatus()==null||!synchronizedNextStepOtherList.get(i).getStatusStatus().equals(1)){
				workerListWithoutClosedStep.add(synchronizedNextStepOtherList.get(i));
			}
		}
		return workerListWithoutClosedStep;
	}

	

	
	/**
	 * Validates each complain's acceptance and fills in the defaults it needs for saving. A
	 * negative complain id means a new acceptance, a positive one means an update, and a null id
	 * is reported as an error. An id of 0 is neither checked nor reported. Each problem found is
	 * added to the returned list instead of being thrown.
	 */
	private List<ReturnDBIntegrityDomain> verifyAcceptance(List<ComplainDetailDomain> complainDetailList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList=new ArrayList<ReturnDBIntegrityDomain>();
		for(int i=0;i<complainDetailList.size();i++){
			ComplainDetailDomain complainDetail=complainDetailList.get(i);
			
			ComplainStepNotificationDomainLocal complainNotification=complainDetail.getNotification();
			ComplainStepTransferenceDomainLocal complainTransference=complainDetail.getTransference();
			ComplainStepRealizationDomainLocal complainRealization=complainDetail.getRealization();
			
			if(complainDetailList.get(i).getAcceptance()!=null){
				
				
				
				if(complainDetailList.get(i).getAcceptance().getComplainID()!=null&&complainDetailList.get(i).getAcceptance().getComplainID()<0){
					
					if(complainDetailList.get(i).getAcceptance().getDateIn()==null){
						complainDetailList.get(i).getAcceptance().setDateIn(new Date());
					}
					if(complainDetailList.get(i).getAcceptance().getDesc()==null){
						complainDetailList.get(i).getAcceptance().setDesc("");
					}
					if(complainDetailList.get(i).getAcceptance().getDeliveryNr()==null){
						complainDetailList.get(i).getAcceptance().setDeliveryNr("");
					}
					
					
					// A new acceptance needs the realization step's next step to be enabled. When
					// that flag is missing, the check is made in the database: a workflow action
					// of the type with status 5 must exist, either for the realization id or for
					// any complain under the notification's binder. A DataAccessException, raised
					// on no row or on several rows, is reported as error 5059.
					if(complainRealization!=null){
						if(complainRealization.getNextStepEnable()!=null){
							if(!complainRealization.getNextStepEnable()){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}
						}else if(complainRealization.getComplainID()!=null){
							
							String query="SELECT workflow_action.id from workflow_action where workflow_action.action_id="+complainRealization.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
							try{
								Integer id=jdbcTemplate.queryForObject(query, Integer.class);
								
							}catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}						
						}else{
							String query="SELECT workflow_action.id from workflow_action LEFT JOIN complain on workflow_action.action_id=complain.id where complain.binder="+complainNotification.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
									
							try{
								Integer id=jdbcTemplate.queryForObject(query, Integer.class);		
								
							}catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}							
						}
					}else{
						
						// With no realization step, only the binder lookup is possible. The
						// notification is used here without a null check.
						String query="SELECT workflow_action.id from workflow_action LEFT JOIN complain on workflow_action.action_id=complain.id where complain.binder="+complainNotification.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
						try{
							Integer id=jdbcTemplate.queryForObject(query, Integer.class);
							
						}catch(DataAccessException e){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
						}
					}
					
					
					
					// ===============   receiver   ==========
					if(complainNotification!=null){
						if(complainNotification.getCompany()!=null){
							ComplainReceiverDoaminLocal receiver=new ComplainReceiverDoaminLocal();
							if(complainNotification.getCompany().getEmployeeFirstName()!=null){
								receiver.setFirstName(complainNotification.getCompany().getEmployeeFirstName());
							}
							if(complainNotification.getCompany().getEmployeeLastName()!=null){
								receiver.setLastName(complainNotification.getCompany().getEmployeeLastName());
							}
							if(complainNotification.getCompany().getEmployeePhone()!=null){
								receiver.setPhone(complainNotification.getCompany().getEmployeePhone());
							}
							// The receiver is built from the notification's employee fields only
							// when first name, last name and phone are all present. Otherwise it
							// is loaded from the client table, first by the client id and then
							// through the notification's action.
							if(receiver.getFirstName()!=null&&receiver.getLastName()!=null&&receiver.getPhone()!=null){
								complainDetailList.get(i).getAcceptance().setReceiver(receiver);
							}else if(complainNotification.getCompany().getClientID()!=null){
								
								String query="SELECT name as firstName, last_name as lastName, phone from client where id="+complainNotification.getCompany().getClientID();
								try{
									receiver=(ComplainReceiverDoaminLocal)jdbcTemplate.queryForObject(query,new BeanPropertyRowMapper(ComplainReceiverDoaminLocal.class));
													
								}catch(DataAccessException e){
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "realization.company.clientID", OutputExitCodeComplain.error5040(complainNotification.getCompany().getClientID())));
								}
								// The receiver is set even when the lookup failed. In that case it
								// keeps whatever partial fields were copied above.
								complainDetailList.get(i).getAcceptance().setReceiver(receiver);
							}else if(complainNotification.getComplainID()!=null){
								String query="SELECT client.name as firstName, client.last_name as lastName, client.phone from client LEFT JOIN action on action.client_id=client.id WHERE action.id="+complainNotification.getComplainID();
								try{
									receiver=(ComplainReceiverDoaminLocal)jdbcTemplate.queryForObject(query,new BeanPropertyRowMapper(ComplainReceiverDoaminLocal.class));
								}catch(DataAccessException e){
								}											
								complainDetailList.get(i).getAcceptance().setReceiver(receiver);
							}else{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5024()));
							}
						}
					}else{
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5041()));
					}
					
					
					
					
					if(complainDetailList.get(i).getAcceptance().getAction()==null){
						complainDetailList.get(i).getAcceptance().setAction(new ActionDetailDomain());
					}
					
					complainDetailList.get(i).getAcceptance().getAction().setActionID(complainDetailList.get(i).getAcceptance().getComplainID());
					
					if(complainDetailList.get(i).getAcceptance().getAction().getEmployeePresenceMain()==null){
						complainDetailList.get(i).getAcceptance().getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
					}				
					
					
					if(complainDetailList.get(i).getAcceptance().getAction().getCompany()==null){
						complainDetailList.get(i).getAcceptance().getAction().setCompany(new CompanyDictDomain());
					}
					
					// An empty company is created so that the client and company lookups below can
					// write into it.
					if(complainNotification!=null&&complainNotification.getCompany()==null){
						complainNotification.setCompany(new ComplainCompanyDomainLocal());
					}
					
					
					
					
					if(complainNotification!=null){
						
						if(complainNotification.getCompany()!=null&&complainNotification.getCompany().getClientID()!=null){
							complainDetailList.get(i).getAcceptance().getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
							if(complainNotification.getCompany().getCompanyID()!=null){
								complainDetailList.get(i).getAcceptance().getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
							}
							
						}else if(complainNotification.getComplainID()!=null&&complainNotification.getComplainID()>0){
							String query="SELECT action.client_id from action where id="+complainNotification.getComplainID();
							
							// queryForObject throws when no action row matches, and this call has
							// no catch. The exception leaves the method.
							complainNotification.getCompany().setClientID(jdbcTemplate.queryForObject(query, Integer.class));
							
							complainDetailList.get(i).getAcceptance().getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());	
							
							if(complainNotification.getCompany().getCompanyID()==null){
								//search for company
								query="SELECT company.id from company LEFT JOIN department on department.company_id=company.id LEFT JOIN client on client.department_id=department.id WHERE client.id="+complainNotification.getCompany().getClientID();
								
								try{
									// A missing company is ignored. The action's company then
									// keeps no id.
									complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
									complainDetailList.get(i).getAcceptance().getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
								}catch(DataAccessException e){
								}
							}
						}else{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5024()));
						}
					}else{
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID", OutputExitCodeComplain.error5041()));
					}
					
					
					// A new acceptance is always saved with progress status 1 and an action type
					// with status 5, the same status the workflow checks above look up. Any
					// progress or type already set is replaced.
					complainDetailList.get(i).getAcceptance().getAction().setProgress(new ProgressDictDomain());
					complainDetailList.get(i).getAcceptance().getAction().getProgress().setStatus(1);
					
					complainDetailList.get(i).getAcceptance().getAction().setType(new ActionTypeDictDomainLocal());
					complainDetailList.get(i).getAcceptance().getAction().getType().setActionTypeStatus(5);
				}else if(complainDetailList.get(i).getAcceptance().getComplainID()!=null&&complainDetailList.get(i).getAcceptance().getComplainID()>0){
					//update acceptance
					if(complainRealization!=null){
						if(complainRealization.getNextStepEnable()!=null){
							if(!complainRealization.getNextStepEnable()){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}
						}else if(complainRealization.getComplainID()!=null){
							
							String query="SELECT workflow_action.id from workflow_action where workflow_action.action_id="+complainRealization.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
							try{
								Integer id=jdbcTemplate.queryForObject(query, Integer.class);
								
							}catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}						
						}else{
							String query="SELECT workflow_action.id from workflow_action LEFT JOIN complain on workflow_action.action_id=complain.id where complain.binder="+complainNotification.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
									
							try{
								Integer id=jdbcTemplate.queryForObject(query, Integer.class);		
								
							}catch(DataAccessException e){
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
							}							
						}
					}else{
						String query="SELECT workflow_action.id from workflow_action LEFT JOIN complain on workflow_action.action_id=complain.id where complain.binder="+complainNotification.getComplainID()+" AND workflow_action.action_Type_id=(SELECT id from action_Type where status=5)";
						try{
							Integer id=jdbcTemplate.queryForObject(query, Integer.class);
							
						}catch(DataAccessException e){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainDetailList.get(i).getAcceptance().getComplainID(), "acceptance.comlainID", OutputExitCodeComplain.error5059()));
						}
					}
					// On update, the action id is set to the complain id only when the acceptance
					// has an entry date.
					if(complainDetailList.get(i).getAcceptance().getDateIn()!=null){
						complainDetailList.get(i).getAcceptance().getAction().setActionID(complainDetailList.get(i).getAcceptance().getComplainID());
					}

				}else if(complainDetailList.get(i).getAcceptance().getComplainID()==null){
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "acceptance.complainID", OutputExitCodeComplain.error5042()));
				}
			}
		}		
		return returnDBIntegrityList;
	}

	// Checks the resignation of each complain detail, fills in missing resignation fields,
	// resolves the receiver and action details from the database and collects integrity problems.
	private List<ReturnDBIntegrityDomain> verifyResignation(List<ComplainDetailDomain> complainDetailList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		ComplainReceiverDoaminLocal receiver;
		ComplainDetailDomain complainDetail;
		ComplainStepNotificationDomainLocal complainNotification;
		String query;
		// Each detail is checked on its own, and problems go into the returned list instead of
		// being thrown. A resignation with a null complain ID only produces error5043, and a zero
		// ID is skipped with nothing set and no error.
		for (int i = 0; i < complainDetailList.size(); i++) {
			complainDetail = complainDetailList.get(i);
			complainNotification = complainDetail.getNotification();
			complainDetail.getTransference();
			complainDetail.getRealization();
			if (complainDetailList.get(i).getResignation() != null) {
				// A negative complain ID marks a resignation that does not exist yet. The same
				// negative value is copied into the action ID further down.
				if ((complainDetailList.get(i).getResignation().getComplainID() != null) && (complainDetailList.get(i).getResignation().getComplainID() < 0)) {
					// CREATE NEW RESIGNATION
					if(complainDetailList.get(i).getResignation().getDateIn() == null){
						complainDetailList.get(i).getResignation().setDateIn(new Date());
					} ;
					// Completam desc daca nu exista
					if(complainDetailList.get(i).getResignation().getDesc() == null){
						complainDetailList.get(i).getResignation().setDesc("");
					}
					// Completam deliveyNr daca nu exista
					if(complainDetailList.get(i).getResignation().getDeliveryNr() == null){
						complainDetailList.get(i).getResignation().setDeliveryNr("");
					}
					// La author vine userul logat
					complainDetailList.get(i).getResignation().setAuthor(currentWorker.getWorker());
					
					// Receiverul vine din datele angajatului de la notification; daca lipsesc, se cauta in DB
					if(complainNotification != null){
						if(complainNotification.getCompany() != null){
							receiver = new ComplainReceiverDoaminLocal();
							if (complainNotification.getCompany().getEmployeeFirstName() != null) {
								receiver.setFirstName(complainNotification.getCompany().getEmployeeFirstName());
							} ;
							if (complainNotification.getCompany().getEmployeeLastName() != null) {
								receiver.setLastName(complainNotification.getCompany().getEmployeeLastName());
							} ;
							if (complainNotification.getCompany().getEmployeePhone() != null) {
								receiver.setPhone(complainNotification.getCompany().getEmployeePhone());
							}
							// The receiver is taken from the notification only when first name,
							// last name and phone are all present. With any one missing, it is
							// looked up in the database instead.
							if(receiver.getFirstName() != null && receiver.getLastName() != null && receiver.getPhone() != null){
								complainDetailList.get(i).getResignation().setReceiver(receiver);
							}
							else {
								if (complainNotification.getCompany().getClientID() != null) {
									query = "SELECT name as firstName, last_name as lastName, phone from client where id="
											+ complainNotification.getCompany().getClientID();
									try{
										// queryForObject throws when there is not exactly one row.
										// The catch then records error5040, and the partly filled
										// receiver built from the notification is still set.
										receiver = jdbcTemplate.queryForObject(query,	new BeanPropertyRowMapper<ComplainReceiverDoaminLocal>(
												ComplainReceiverDoaminLocal.class));
									} catch (DataAccessException e) {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainNotification.getComplainID(), "realization.company.clientID",
												OutputExitCodeComplain.error5040(complainNotification.getCompany().getClientID())));
									}
									complainDetailList.get(i).getResignation().setReceiver(receiver);
								}
								else{
									if (complainNotification.getComplainID() != null) {
										query = "SELECT client.name as firstName, client.last_name as lastName, client.phone from client LEFT JOIN action on action.client_id=client.id WHERE action.id="
												+ complainNotification.getComplainID();

										try{
											// A failed lookup here is silently ignored. The
											// receiver keeps whatever notification fields it had.
											receiver = jdbcTemplate.queryForObject(query,	new BeanPropertyRowMapper<ComplainReceiverDoaminLocal>(ComplainReceiverDoaminLocal.class));
										} catch (DataAccessException e) {
											
										}
										complainDetailList.get(i).getResignation().setReceiver(receiver);
									}
									else {
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
												OutputExitCodeComplain.error5024()));
									}
								}
							}
						}
					}
					else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
								OutputExitCodeComplain.error5041()));
					}
					// Creeam actionDomain pentru resignation
					if (complainDetailList.get(i).getResignation().getAction() == null) {
						complainDetailList.get(i).getResignation().setAction(new ActionDetailDomain());
					}
					// The action of a new resignation gets the resignation's negative complain ID
					// as its action ID.
					complainDetailList.get(i).getResignation().getAction().setActionID(complainDetailList.get(i).getResignation().getComplainID());
					if (complainDetailList.get(i).getResignation().getAction().getEmployeePresenceMain() == null) {
						complainDetailList.get(i).getResignation().getAction().setEmployeePresenceMain(new EmployeeDictDomainLocal());
					}
					if (complainDetailList.get(i).getResignation().getAction().getCompany() == null) {
						complainDetailList.get(i).getResignation().getAction().setCompany(new CompanyDictDomain());
					}
					// An empty company is created here so the client and company IDs looked up
					// below have somewhere to be stored on the notification.
					if (complainNotification != null && complainNotification.getCompany() == null) {
						complainNotification.setCompany(new ComplainCompanyDomainLocal());
					}
					if(complainNotification != null){
						if ((complainNotification.getCompany() != null) && (complainNotification.getCompany().getClientID() != null)) {
							complainDetailList.get(i).getResignation().getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
							if(complainNotification.getCompany().getCompanyID() != null){
								complainDetailList.get(i).getResignation().getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
	
							}
						}
						else {
							// Only a positive complain ID can be a stored action to look up. A
							// zero or negative one is reported as error5024.
							if ((complainNotification.getComplainID() != null) &&(complainNotification.getComplainID() > 0)) {
								query = "SELECT action.client_id from action where id=" + complainNotification.getComplainID();
								// This call has no catch, so a missing action row makes a
								// DataAccessException leave the whole method. The problems
								// gathered so far are lost with it.
								complainNotification.getCompany().setClientID(jdbcTemplate.queryForObject(query, Integer.class));
								complainDetailList.get(i).getResignation().getAction().getEmployeePresenceMain().setClientID(complainNotification.getCompany().getClientID());
								if (complainNotification.getCompany().getCompanyID() == null) {
									query = "SELECT company.id from company LEFT JOIN department on department.company_id=company.id LEFT JOIN client on client.department_id=department.id WHERE client.id="
											+ complainNotification.getCompany().getClientID();
									try{
										// If no company can be found for the client, the exception
										// is ignored and the action's company keeps a null ID.
										complainNotification.getCompany().setCompanyID(jdbcTemplate.queryForObject(query, Integer.class));
										complainDetailList.get(i).getResignation().getAction().getCompany().setCompanyID(complainNotification.getCompany().getCompanyID());
									} catch (DataAccessException e) {}
								}
	
							}
							else {
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
										OutputExitCodeComplain.error5024()));
							}
						}
					}
					else {
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
								OutputExitCodeComplain.error5041()));
					}
					
					
					// Every new resignation action starts with progress status 1 and action type
					// status 6. Any progress or type already set on the action is replaced.
					complainDetailList.get(i).getResignation().getAction().setProgress(new ProgressDictDomain());
					complainDetailList.get(i).getResignation().getAction().getProgress().setStatus(1);
					complainDetailList.get(i).getResignation().getAction().setType(new ActionTypeDictDomainLocal());
					complainDetailList.get(i).getResignation().getAction().getType().setActionTypeStatus(6);
					
					
				} else {
					// UPDATE EXISTING RESIGNATION
					if ((complainDetailList.get(i).getResignation().getComplainID() != null) && (complainDetailList.get(i).getResignation().getComplainID()> 0)) 
					{
						if(complainDetailList.get(i).getResignation().getDateIn() != null){
							// The resignation's action is used here without a null check. An
							// existing resignation with a date-in therefore has to come with an
							// action attached.
							complainDetailList.get(i).getResignation().getAction().setActionID(complainDetailList.get(i).getResignation().getComplainID());

						}
						
						
					}
					else{
						if(complainDetailList.get(i).getResignation().getComplainID() == null){
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(null, "notification.complainID",
									OutputExitCodeComplain.error5043()));
						}
					}
				}
			}

		}
		return returnDBIntegrityList;
	}
	
	/**
	 * Checks the material quantities of each complain realization against its internal cost,
	 * store document and order sale positions. For stored complains the linked records are
	 * loaded first when they are missing.
	 */
	public List<ReturnDBIntegrityDomain> verifyMaterialQuantity(List<ComplainDetailDomain> complainDetailList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for (int i = 0; i < complainDetailList.size(); i++) {
			ComplainDetailDomain complainDetail = complainDetailList.get(i);
			// These two calls discard their results; only the realization is used below.
			complainDetail.getNotification();
			complainDetail.getTransference();
			ComplainStepRealizationDomainLocal complainRealization = complainDetail.getRealization();
			if (complainRealization != null) {
				// A negative complainID marks a complain that is not stored yet. Only the lists
				// sent with the request are checked and nothing is loaded from the database.
				if ((complainRealization.getComplainID() != null) && (complainRealization.getComplainID() < 0)) {
					if (complainRealization.getMaterialUsed() != null) {
						if (complainRealization.getNextStepEnable() != null) {
							if (complainRealization.getNextStepEnable()) {
								// Material used is summed per product type, so two lines of 2 and
								// 3 for the same product become a budget of 5. Internal cost,
								// store document and order sale positions then consume that budget
								// in this order, so an earlier category can use up quantity that a
								// later one needed.
								HashMap<Integer, BigDecimal> materialQuantity = new HashMap<>();
								for (int j = 0; j < complainRealization.getMaterialUsed().size(); j++) {
									if ((complainRealization.getMaterialUsed().get(j).getProductTypeID() != null) && (complainRealization.getMaterialUsed().get(j).getQuantity() != null)) {
										if (materialQuantity.containsKey(complainRealization.getMaterialUsed().get(j).getProductTypeID())) {
											materialQuantity.put(complainRealization.getMaterialUsed().get(j).getProductTypeID(),
													materialQuantity.get(complainRealization.getMaterialUsed().get(j).getProductTypeID()).add(complainRealization.getMaterialUsed().get(j).getQuantity()));
										} else {
											materialQuantity.put(complainRealization.getMaterialUsed().get(j).getProductTypeID(),
													complainRealization.getMaterialUsed().get(j).getQuantity());
										}
									}
								}
								if (complainRealization.getInternalCost() != null) {
									for (int j = 0; j < complainRealization.getInternalCost().size(); j++) {
										if (complainRealization.getInternalCost().get(j).getPosition() != null) {
											for (int k = 0; k < complainRealization.getInternalCost().get(j).getPosition().size(); k++) {
												Boolean isServicePresent = false;
												Iterator it = materialQuantity.entrySet().iterator();					
												while (it.hasNext()) {
													Map.Entry pair = (Map.Entry)it.next();
													// getProductTypeID and the quantity fields of
													// positions are dereferenced without null checks, so
													// a position missing either throws instead of being
													// reported.
													if (complainRealization.getInternalCost().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
														isServicePresent = true;
														// A quantity below the remaining budget is
														// subtracted from it and the rest stays for later
														// positions. A quantity equal to the budget uses it
														// up. A larger quantity is reported and leaves the
														// budget unchanged. For example, a budget of 5 with
														// positions of 3 and 4 leaves 2 after the first, and
														// the second is reported as 4 against 2.
														if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) < 0) {
															pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity()));
														} else if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) == 0) {
															pair.setValue(new BigDecimal(0));
														} else if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) > 0) {
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
																	"realization.internalCost.position.quantity",
																	OutputExitCodeComplain.error5051(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
																			complainRealization.getInternalCost().get(j).getPosition().get(k).getProductTypeID(),
																			complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity(),
																			(BigDecimal)pair.getValue())));
														}
													}
												}
												// A position whose product type never appears in the
												// material used is reported on its own, whatever its
												// quantity.
												if (isServicePresent == false) {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
															"realization.internalCost.position",
															OutputExitCodeComplain.error5052()));
												}
											}
										}
									}
								}
								if (complainRealization.getStoreDoc() != null) {
									for (int j = 0; j < complainRealization.getStoreDoc().size(); j++) {
										if (complainRealization.getStoreDoc().get(j).getPosition() != null) {
											for (int k = 0; k < complainRealization.getStoreDoc().get(j).getPosition().size(); k++) {
												Boolean isProductPresent = false;
												Iterator it = materialQuantity.entrySet().iterator();					
												while (it.hasNext()) {
													Map.Entry pair = (Map.Entry)it.next();
													if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
														isProductPresent = true;
														// Store document positions are measured by delivery,
														// not quantity, against what internal cost positions
														// left over.
														if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) < 0) {
															pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery()));
														} else if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) == 0) {
															pair.setValue(new BigDecimal(0));
														} else if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) > 0) {
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
																	"realization.storeDoc.position.delivery",
																	OutputExitCodeComplain.error5053(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
																			complainRealization.getStoreDoc().get(j).getPosition().get(k).getProductTypeID(),
																			complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery(),
																			(BigDecimal)pair.getValue())));
														}
													}
												}
												if (isProductPresent == false) {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
															"realization.storeDoc.position",
															OutputExitCodeComplain.error5054()));
												}
											}
										}
									}
								}
								if (complainRealization.getOrderSale() != null) {
									for (int j = 0; j < complainRealization.getOrderSale().size(); j++) {
										if (complainRealization.getOrderSale().get(j).getPosition() != null) {
											for (int k = 0; k < complainRealization.getOrderSale().get(j).getPosition().size(); k++) {
												Boolean isProductPresent = false;
												Iterator it = materialQuantity.entrySet().iterator();					
												while (it.hasNext()) {
													Map.Entry pair = (Map.Entry)it.next();
													// Order sale positions only consume budget and never
													// add an error. An overrun or a missing product type
													// is accepted, and an overrun sets the remainder to
													// zero.
													if (complainRealization.getOrderSale().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
														if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) < 0) {
															pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity()));
														} else if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) == 0) {
															pair.setValue(new BigDecimal(0));
														} else if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) > 0) {
															pair.setValue(new BigDecimal(0));
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else if ((complainRealization.getComplainID() != null) && (complainRealization.getComplainID() > 0)) {
					// Only a realization whose next step is enabled is checked; a null flag counts
					// as disabled. Missing linked lists are loaded from the database first, then
					// the same quantity checks as for a new complain are run.
					if ((complainRealization.getNextStepEnable() != null) && (complainRealization.getNextStepEnable())) {
						// Material used is loaded only when the request sent none. An empty result
						// keeps it null, so every internal cost and store document position is
						// then reported as missing.
						if (complainRealization.getMaterialUsed() == null) {
							// complainID is appended as a number taken from an Integer, so the
							// statement text holds only digits and a sign.
							String query = queryMaterialUsed + " WHERE complain_id=" + complainRealization.getComplainID();
							List<ComplainStepRealizationMaterialUsed> complainMaterialUsedList = jdbcTemplate.query(query, new ComplainMaterialUsedRowMapper());
							if (!complainMaterialUsedList.isEmpty()) {
								complainRealization.setMaterialUsed(complainMaterialUsedList);
							}
						}
						if (complainRealization.getStoreDoc() == null) {
							// Store documents are linked to the complain through the workflow
							// action that follows it: workflow_action.action_next_id points to the
							// store document's action and action_id is the complain.
							String query = "SELECT store_document.id as object_id, workflow_action.action_id as complain_id FROM store_document LEFT JOIN action on action.id=store_document.action_Id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id WHERE workflow_action.action_id=" + complainRealization.getComplainID();
							List<Pair> storeDocIDList = jdbcTemplate.query(query, new PairRowMapper());
							List<Integer> storeDocListID = new ArrayList<Integer>();
							for (int j = 0; j < storeDocIDList.size(); j++) {
								storeDocListID.add(storeDocIDList.get(j).getObjectID());
							}
							// The ID list may be empty when nothing is linked. An empty result
							// keeps the field null, so the later check treats it like an absent
							// list.
							List<StoreDocDetailDomain> storeDocDetailList = storeDocDetailDB.getByID(storeDocListID, null, null, -1, null);
							if (!storeDocDetailList.isEmpty()) {
								complainRealization.setStoreDoc(storeDocDetailList);
							}
						}
						if (complainRealization.getOrderSale() == null) {
							// Unlike the other two lookups, this join matches action.id to
							// order_group.id itself rather than to an action_id column. The
							// columns are aliased object_ID and complain_ID, which PairRowMapper
							// reads case-insensitively through JDBC labels.
							String query = "SELECT order_group.id as object_ID,workflow_action.action_id as complain_ID FROM order_group LEFT JOIN action on action.id=order_group.id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id WHERE workflow_action.action_id=" + complainRealization.getComplainID();
							List<Pair> orderSaleIDList = jdbcTemplate.query(query, new PairRowMapper());
							List<Integer> orderSaleListID = new ArrayList<Integer>();
							for (int j = 0; j < orderSaleIDList.size(); j++) {
								orderSaleListID.add(orderSaleIDList.get(j).getObjectID());
							}
							List<OrderSaleDetailDomain> orderSaleDetailList = orderSaleDetailDB.getByID(orderSaleListID, null, null, -1, null);
							if (!orderSaleDetailList.isEmpty()) {
								complainRealization.setOrderSale(orderSaleDetailList);
							}
						}
						if (complainRealization.getInternalCost() == null) {
							// Internal cost groups are found through the same workflow_action link
							// as store documents.
							String query = "SELECT internal_cost_group.id as object_id,workflow_action.action_id as complain_id FROM internal_cost_group LEFT JOIN action on action.id=internal_cost_group.action_id LEFT JOIN workflow_action on workflow_action.action_next_id=action.id WHERE workflow_action.action_id=" + complainRealization.getComplainID();
							List<Pair> internalCostIDList = jdbcTemplate.query(query, new PairRowMapper());
							List<Integer> internalCostListID = new ArrayList<Integer>();
							for (int j = 0; j < internalCostIDList.size(); j++) {
								internalCostListID.add(internalCostIDList.get(j).getObjectID());
							}
							List<InternalCostDetailDomain> internalCostDetailList = internalCostDetailDB.getByID(internalCostListID, null, null, -1, null);
							if (!internalCostDetailList.isEmpty()) {
								complainRealization.setInternalCost(internalCostDetailList);
							}
						}
						// The budget is built after loading so that material read from the
						// database is counted too.
						HashMap<Integer, BigDecimal> materialQuantity = new HashMap<>();
						if (complainRealization.getMaterialUsed() != null) {
							for (int j = 0; j < complainRealization.getMaterialUsed().size(); j++) {
								if ((complainRealization.getMaterialUsed().get(j).getProductTypeID() != null) && (complainRealization.getMaterialUsed().get(j).getQuantity() != null)) {
									if (materialQuantity.containsKey(complainRealization.getMaterialUsed().get(j).getProductTypeID())) {
										materialQuantity.put(complainRealization.getMaterialUsed().get(j).getProductTypeID(),
												materialQuantity.get(complainRealization.getMaterialUsed().get(j).getProductTypeID()).add(complainRealization.getMaterialUsed().get(j).getQuantity()));
									} else {
										materialQuantity.put(complainRealization.getMaterialUsed().get(j).getProductTypeID(),
												complainRealization.getMaterialUsed().get(j).getQuantity());
									}
								}
							}
						}
						if (complainRealization.getInternalCost() != null) {
							for (int j = 0; j < complainRealization.getInternalCost().size(); j++) {
								if (complainRealization.getInternalCost().get(j).getPosition() != null) {
									for (int k = 0; k < complainRealization.getInternalCost().get(j).getPosition().size(); k++) {
										Boolean isServicePresent = false;
										Iterator it = materialQuantity.entrySet().iterator();					
										while (it.hasNext()) {
											Map.Entry pair = (Map.Entry)it.next();
											if (complainRealization.getInternalCost().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
												isServicePresent = true;
												if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) < 0) {
													pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity()));
												} else if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) == 0) {
													pair.setValue(new BigDecimal(0));
												} else if (complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) > 0) {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
															"realization.internalCost.position.quantity",
															OutputExitCodeComplain.error5051(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
																	complainRealization.getInternalCost().get(j).getPosition().get(k).getProductTypeID(),
																	complainRealization.getInternalCost().get(j).getPosition().get(k).getQuantity(),
																	(BigDecimal)pair.getValue())));
												}
											}
										}
										if (isServicePresent == false) {
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getInternalCost().get(j).getPosition().get(k).getInternalCostPositionID(),
													"realization.internalCost.position",
													OutputExitCodeComplain.error5052()));
										}
									}
								}
							}
						}
						if (complainRealization.getStoreDoc() != null) {
							for (int j = 0; j < complainRealization.getStoreDoc().size(); j++) {
								if (complainRealization.getStoreDoc().get(j).getPosition() != null) {
									for (int k = 0; k < complainRealization.getStoreDoc().get(j).getPosition().size(); k++) {
										Boolean isProductPresent = false;
										Iterator it = materialQuantity.entrySet().iterator();					
										while (it.hasNext()) {
											Map.Entry pair = (Map.Entry)it.next();
											if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
												isProductPresent = true;
												if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) < 0) {
													pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery()));
												} else if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) == 0) {
													pair.setValue(new BigDecimal(0));
												} else if (complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery().compareTo((BigDecimal)pair.getValue()) > 0) {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
															"realization.storeDoc.position.delivery",
															OutputExitCodeComplain.error5053(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
																	complainRealization.getStoreDoc().get(j).getPosition().get(k).getProductTypeID(),
																	complainRealization.getStoreDoc().get(j).getPosition().get(k).getDelivery(),
																	(BigDecimal)pair.getValue())));
												}
											}
										}
										if (isProductPresent == false) {
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(complainRealization.getStoreDoc().get(j).getPosition().get(k).getStoreDocPositionID(),
													"realization.storeDoc.position",
													OutputExitCodeComplain.error5054()));
										}
									}
								}
							}
						}
						if (complainRealization.getOrderSale() != null) {
							for (int j = 0; j < complainRealization.getOrderSale().size(); j++) {
								if (complainRealization.getOrderSale().get(j).getPosition() != null) {
									for (int k = 0; k < complainRealization.getOrderSale().get(j).getPosition().size(); k++) {
										Boolean isProductPresent = false;
										Iterator it = materialQuantity.entrySet().iterator();					
										while (it.hasNext()) {
											Map.Entry pair = (Map.Entry)it.next();
											if (complainRealization.getOrderSale().get(j).getPosition().get(k).getProductTypeID().equals(pair.getKey())) {
												if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) < 0) {
													pair.setValue(((BigDecimal)pair.getValue()).subtract(complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity()));
												} else if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) == 0) {
													pair.setValue(new BigDecimal(0));
												} else if (complainRealization.getOrderSale().get(j).getPosition().get(k).getQuantity().compareTo((BigDecimal)pair.getValue()) > 0) {
													pair.setValue(new BigDecimal(0));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// The list is empty when every position fits within the material used. The same position
		// can be reported more than once only if its product type appeared twice in the map, which
		// summing prevents.
		return returnDBIntegrityList;
	}

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        // Only the single-id form checks that the row exists; the list form takes the ids as
        // given.
        if (!verifyParameter(recordID)) {
            throw new NotFoundException("Nie znalezeiono zasobu o complain.id=" + recordID);
        }
        // The single id is wrapped in a list so both forms share one delete path.
        List<Integer> recordIDs = new ArrayList<>();
        recordIDs.add(recordID);
        return deleteByID(recordIDs);
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        List<ReturnDBSaveDomain> returnDBDeleteList = new ArrayList<>();
        List<Integer> actionID = new ArrayList<>();
        String query;

        // The ACL check is made against the "complain" object for all given ids together; if any
        // of them fails, nothing is deleted.
        ACLDomain.SetLoadDefault("complain");
        Boolean aclBoolean = ACLDomain.CheckDelete(recordID);
        if (!aclBoolean) {
            throw new ForbiddenException("Nie masz uprawnień do usuwania zgłoszenia serwisowego");
        }

        // Every id in the list is joined into the SQL text and used as a complain.binder value, so
        // this selects the whole group of complain rows bound to each given id, not only the rows
        // themselves.
        String deleteID = dataBaseUtils.ListIntToStringDB(recordID);

        // Rows whose action type has status 6 are reported as resignations; their ids are also
        // queued for action deletion because complain.id is joined to action.id.
        query = "SELECT complain.id as intval from complain "
                + "LEFT JOIn action on action.id=complain.id "
                + "LEFT JOIN action_type on action_type.id=action.action_type_id "
                + "WHERE complain.binder IN (" + deleteID + ") "
                + "AND action_type.status=6";

        List<IntDomain> resignationID = dataBaseUtils.getIntDomain(query);

        // Each status group adds one result entry per id and pushes the same id into actionID, so
        // the action deletion at the end covers every complain row found here.
        for (int i = 0; i < resignationID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailResignation";
            returnDBDelete.recordIDDelete = resignationID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(resignationID.get(i).getIntVal());
        }

        query = "SELECT complain.id as intval from complain "
                + "LEFT JOIn action on action.id=complain.id "
                + "LEFT JOIN action_type on action_type.id=action.action_type_id "
                + "WHERE complain.binder IN (" + deleteID + ") "
                + "AND action_type.status=5";

        List<IntDomain> acceptanceID = dataBaseUtils.getIntDomain(query);

        for (int i = 0; i < acceptanceID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailAcceptance";
            returnDBDelete.recordIDDelete = acceptanceID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(acceptanceID.get(i).getIntVal());
        }

        query = "SELECT complain.id as intval from complain "
                + "LEFT JOIn action on action.id=complain.id "
                + "LEFT JOIN action_type on action_type.id=action.action_type_id "
                + "WHERE complain.binder IN (" + deleteID + ") "
                + "AND action_type.status=43";

        List<IntDomain> realizationID = dataBaseUtils.getIntDomain(query);

        // Only status 43 (realization) ids are kept apart, because store documents, sale orders,
        // internal costs and used material are found through them.
        List<Integer> realizationIDList = new ArrayList<>();

        for (int i = 0; i < realizationID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailRealization";
            returnDBDelete.recordIDDelete = realizationID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(realizationID.get(i).getIntVal());
            realizationIDList.add(realizationID.get(i).getIntVal());
        }

        String realizationIDs = dataBaseUtils.ListIntToStringDB(realizationIDList);

        query = "SELECT complain.id as intval from complain "
                + "LEFT JOIn action on action.id=complain.id "
                + "LEFT JOIN action_type on action_type.id=action.action_type_id "
                + "WHERE complain.binder IN (" + deleteID + ") "
                + "AND action_type.status=4";
        List<IntDomain> transferenceID = dataBaseUtils.getIntDomain(query);

        for (int i = 0; i < transferenceID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailTransference";
            returnDBDelete.recordIDDelete = transferenceID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(transferenceID.get(i).getIntVal());
        }

        // The given ids are always reported as notifications and queued for action deletion, even
        // when the status queries above already listed them, so one id can appear twice in
        // actionID.
        for (int i = 0; i < recordID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailNotification";
            returnDBDelete.recordIDDelete = recordID.get(i);
            returnDBDeleteList.add(returnDBDelete);
            actionID.add(recordID.get(i));
        }

        // realizationIDs comes from realizationIDList, which is empty when no status 43 rows
        // exist; this query and the next three then run with an empty IN list, so what they do in
        // that case depends on ListIntToStringDB.
        query = "SELECT store_document.id as intval from store_document "
                + "LEFT JOIN workflow_action on store_document.action_id=workflow_action.action_next_id "
                + "WHERE workflow_action.action_id In (" + realizationIDs + ")";

        List<IntDomain> storeDocID = dataBaseUtils.getIntDomain(query);
        List<Integer> storeDocListID = new ArrayList<>();
        // The nested delete runs only when rows were found; each nested DB class then applies its
        // own checks and adds its own result entries.
        if (!storeDocID.isEmpty()) {
            for (int i = 0; i < storeDocID.size(); i++) {
                storeDocListID.add(storeDocID.get(i).getIntVal());
            }

            returnDBDeleteList.addAll(storeDocDetailDB.deleteByID(storeDocListID));
        }

        query = "SELECT order_group.id as intval from order_group "
                + "LEFT JOIn workflow_action on order_group.id=workflow_action.action_next_id "
                + "WHERE workflow_action.action_id IN (" + realizationIDs + ")";
        List<IntDomain> orderSaleID = dataBaseUtils.getIntDomain(query);
        List<Integer> orderSaleIDList = new ArrayList<>();

        if (!orderSaleID.isEmpty()) {

            for (int i = 0; i < orderSaleID.size(); i++) {
                orderSaleIDList.add(orderSaleID.get(i).getIntVal());
            }

            returnDBDeleteList.addAll(orderSaleDetailDB.deleteByID(orderSaleIDList));
        }

        query = "SELECT internal_cost_group.id as intval from internal_cost_group "
                + "LEFT JOIN workflow_action on internal_cost_group.action_id=workflow_action.action_next_id "
                + "WHERE workflow_action.action_id IN (" + realizationIDs + ")";
        List<IntDomain> internalCostID = dataBaseUtils.getIntDomain(query);

        List<Integer> internalCostIDList = new ArrayList<>();

        if (!internalCostID.isEmpty()) {
            for (int i = 0; i < internalCostID.size(); i++) {
                internalCostIDList.add(internalCostID.get(i).getIntVal());
            }

            returnDBDeleteList.addAll(internalCostDetailDB.deleteByID(internalCostIDList));
        }

        // Material rows are read before the delete below so their ids can be reported in the
        // result list.
        query = "SELECT service_product_position.id as intval from service_product_position "
                + "WHERE complain_id In (" + realizationIDs + ")";

        List<IntDomain> materialUsedID = dataBaseUtils.getIntDomain(query);

        for (int i = 0; i < materialUsedID.size(); i++) {
            ReturnDBSaveDomain returnDBDelete = new ReturnDBSaveDomain();
            returnDBDelete.object = "ComplainDetailRealizationMaterialUsed";
            returnDBDelete.recordIDDelete = materialUsedID.get(i).getIntVal();
            returnDBDeleteList.add(returnDBDelete);
        }

        query = "DELETE from service_product_position WHERE complain_id IN (" + realizationIDs + ")";
        jdbcTemplate.update(query);

        // The complain rows go only after the linked store documents, sale orders, internal costs
        // and material rows are removed, and before the actions, so each action id collected above
        // is deleted in the last step.
        query = "DELETE FROM complain where complain.binder IN (" + deleteID + ")";
        jdbcTemplate.update(query);

        // Usuwanie akcji
        returnDBDeleteList.addAll(actionDetailDB.deleteByID(actionID));

        return returnDBDeleteList;

    }
    
    /**
     * Returns true only when a complain row with exactly this id exists; null or unknown ids
     * return false.
     */
    private Boolean verifyParameter(Integer complainID) {
        Boolean bool = false;

        if (complainID != null) {
            String queryOrderSaleID = "select id as intval from complain where id=?";

            List<IntDomain> complainIDList = new ArrayList<>();
            complainIDList = dataBaseUtils.getIntDomain(queryOrderSaleID, new Object[]{complainID});

            if (!complainIDList.isEmpty()) {
                for (int i = 0; i < complainIDList.size(); i++) {
                    if (complainID.equals(complainIDList.get(i).getIntVal())) {
                        bool = true;
                        return bool;
                    }
                }
            } else {
                return bool;
            }
        } else {
            return false;
        }

        return false;
    }

    @Override
    public List<ReturnDBSaveDomain> save(ComplainDetailDomain domain) {
        // Saving needs extra parameters this interface method does not carry, so both save forms
        // always throw.
        throw new UnsupportedOperationException("Metoda save bez dodatkowych parametrów, w tej klasie nie jest wspierana");
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ComplainDetailDomain> domain) {
        throw new UnsupportedOperationException("Metoda save bez dodatkowych parametrów, w tej klasie nie jest wspierana");
    }
}
