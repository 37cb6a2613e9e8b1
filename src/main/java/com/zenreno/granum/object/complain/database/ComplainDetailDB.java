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

@Repository
public class ComplainDetailDB implements IObjectDataBase<ComplainDetailDomain> {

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
	private HashMap<String, String> orderByField 	= new HashMap<String, String>();
		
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
	 */
	String queryRealizationNextStep = ""+
			"select (CASE WHEN workflow_action.id IS NULL THEN false ELSE TRUE END) as next_step FROM complain " +
			" LEFT JOIN workflow_action on workflow_action.action_id=complain.id " +
			" LEFT JOIN action_type on action_type.id=workflow_action.action_type_id WHERE action_type.STATUS = 5 AND binder = ?";	
	
	
	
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
}
