package com.zenreno.granum.object.complain.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ComplainBasicDB implements IObjectDataBase<ComplainBasicDomain> 
{
	/**
	 * Fills the sort whitelist. Keys are the names callers pass as orderByFieldKey; values are
	 * pasted verbatim after ORDER BY. Each value must name a column or alias that queryTemplate
	 * produces, and any key missing here is rejected with BadRequestException.
	 */
	public ComplainBasicDB()
	{
    	this.orderByField = new HashMap<String, String>();
		this.orderByField.put("complainBinderID", "complain.binder");
		this.orderByField.put("companyShortName", "company.short_name");
		this.orderByField.put("complainTypeName", "complain_type.name");
		this.orderByField.put("productName", "complain.produce_name");
		this.orderByField.put("priorityName", "priority.name");
		this.orderByField.put("complainProgressName", "complain_progress_name");
		this.orderByField.put("complainStepName", "complain_step_name");
		this.orderByField.put("responsibleLogin", "worker.login");
		this.orderByField.put("nr", "workflow_action_group.nr");
		this.orderByField.put("notificationDate", "ac_date_in.date_in");
		this.orderByField.put("finishDate", "date_exec_real");
		this.orderByField.put("serialNr", "complain.serial_no");
	}
	
	// Maps the sort keys accepted from callers to SQL columns
	private HashMap<String, String> orderByField;

	
	private String queryTemplate = (
	"SELECT complain.binder AS complain_binder_id"+
	" ,company.short_name AS company_short_name"+
	" ,complain_type.NAME AS complain_type_name"+
	" ,complain.produce_name"+
	" ,priority.NAME AS priority_name"+
	" ,CAST(CASE"+
	" WHEN action_type.STATUS = 5"+
	" THEN 'Zrealizowane'"+
	" WHEN action_type.STATUS = 6"+
	" THEN 'Anulowany'"+
	" ELSE 'Do realizacji'"+
	" END AS VARCHAR(15)) AS complain_progress_name"+
	" ,CAST(CASE"+
	" WHEN action_type.STATUS = 3"+
	" THEN 'Przekazanie'"+
	" WHEN action_type.STATUS = 4"+
	" THEN 'Rozliczenie'"+
	" WHEN action_type.STATUS = 43"+
	" AND action_status.STATUS = 1"+
	" THEN 'Odbiór'"+
	" WHEN action_type.STATUS = 43"+
	" AND action_status.STATUS = 4"+
	" THEN 'Rozliczenie'"+
	" WHEN action_type.STATUS = 5"+
	" THEN 'Odbiór'"+
	" WHEN action_type.STATUS = 6"+
	" THEN 'Rezygnacja'"+
	" END AS VARCHAR(25)) AS complain_step_name"+
	" ,worker.LOGIN AS worker_name"+
	" ,workflow_action_group.nr"+
	" ,ac_date_in.date_in"+
	" ,COALESCE((CASE"+
	" WHEN action_type.STATUS = 5"+
	" OR action_type.STATUS = 6"+
	" THEN action.date_op"+
	" ELSE NULL"+
	" END), cast('1899-12-30 00:00' as timestamp)) AS date_exec_real"+
	" ,complain.serial_no"+

	" FROM complain "+
    "/*FilterAdv*/"+
	" INNER JOIN ("+
	" SELECT max(id) AS id"+
	" ,binder"+
	" FROM complain"+
	" GROUP BY binder"+
	" ) cpl_bin ON cpl_bin.id = complain.id"+
	" LEFT JOIN action ON cpl_bin.id = action.id"+
	" LEFT JOIN client ON client.id = action.client_id"+
	" LEFT JOIN department ON department.id = client.department_id"+
	" LEFT JOIN company ON company.id = department.company_id"+
	" LEFT JOIN complain_type ON complain_type.id = complain.complain_type_id"+
	" LEFT JOIN priority ON priority.id = action.priority_id"+
	" LEFT JOIN action_type ON action_type.id = action.action_type_id"+
	" LEFT JOIN action_status ON action_status.id = complain.action_status_id"+
	" LEFT JOIN worker ON complain.next_step_worker = worker.id"+
	" LEFT JOIN workflow_action ON workflow_action.action_id = complain.binder"+
	" LEFT JOIN workflow_action_group ON workflow_action_group.id = workflow_action.workflow_action_group_id"+

	" INNER JOIN ( "+// PODZAPYTANIE FN
	" SELECT DISTINCT c.id AS id"+
	" FROM complain AS c"+
	" INNER JOIN ("+
	" SELECT max(id) AS id"+
	" ,binder"+
	" FROM complain"+
	" GROUP BY binder"+
	" ) cpl_bin ON cpl_bin.id = c.id"+
	" LEFT JOIN action a ON cpl_bin.id = a.id"+
	" LEFT JOIN ("+
	" SELECT workflow_action_group_id"+
	" ,date_remember"+
	" ,date_exec_plan"+
	" ,workflow_action.id"+
	" ,action_id"+
	" FROM workflow_action"+
	" ,("+
	" SELECT id"+
	" ,STATUS"+
	" FROM action_type"+
	" WHERE STATUS IN (3,4,43,5,6)"+
	" ) AS c_a_type"+
	" WHERE action_type_id = c_a_type.id"+
	" ) wa2 ON a.id = wa2.action_id"+
	" ,action_type AS AT"+
	" WHERE a.action_type_id = AT.id"+
	" ) AS fn ON complain.id = fn.id"+

	" LEFT JOIN ("+
	" SELECT DISTINCT ac.id"+
	" ,ac.date_in"+
	" FROM action AS ac"+
	" ,complain"+
	" WHERE ac.id = complain.binder"+
	" ) AS ac_date_in ON ac_date_in.id = cpl_bin.binder"+

	" WHERE TRUE " 
	);
	
	
	/**
	 * Runs the final SQL string built by the read methods.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private DataBaseUtils dataBaseUtils;
	
	/**
	 * Shared bean whose SetLoadDefault must be called before FilterRecord, so the clause it
	 * returns applies to the "action" table.
	 */
	@Autowired
	ACLDomain ACLDomain;
	
	@Autowired
	FilterAdvService filterAdvService;	
	
	
	
	/**
	 * Reads columns by the aliases defined in queryTemplate, so renaming an alias there breaks
	 * this mapping. For product, login, nr and serial, SQL NULL becomes an empty string; the other
	 * strings stay null, and getInt gives 0 for a NULL binder.
	 */
	private class ComplainBasicRowMapper implements RowMapper<ComplainBasicDomain>
	{
		@Override
		public ComplainBasicDomain mapRow(ResultSet rs, int rowNum) throws SQLException 
		{
			ComplainBasicDomain complainBasic = new ComplainBasicDomain();
			complainBasic.setComplainBinderID(rs.getInt("complain_binder_id"));
			complainBasic.setCompanyShortName(rs.getString("company_short_name"));
			complainBasic.setComplainTypeName(rs.getString("complain_type_name"));
			complainBasic.setProductName(rs.getString("produce_name"));
			// wasNull reports only on the getter called just before it, so each check has to
			// follow its own getString directly.
			if (rs.wasNull()) {complainBasic.setProductName(""); }
			complainBasic.setPriorityName(rs.getString("priority_name"));
			complainBasic.setComplainProgressName(rs.getString("complain_progress_name"));
			complainBasic.setComplainStepName(rs.getString("complain_step_name"));
			complainBasic.setResponsibleLogin(rs.getString("worker_name"));
			if (rs.wasNull()) {complainBasic.setResponsibleLogin(""); }
			complainBasic.setNr(rs.getString("nr"));
			if (rs.wasNull()) {complainBasic.setNr(""); }
			// date_in can be null when no action matches the binder; date_exec_real cannot be null
			// because of the COALESCE in the query.
			complainBasic.setNotificationDate(rs.getTimestamp("date_in"));
			complainBasic.setFinishDate(rs.getTimestamp("date_exec_real"));
			complainBasic.setSerialNr(rs.getString("serial_no"));
			if (rs.wasNull()) {complainBasic.setSerialNr(""); }
					
			return complainBasic;
		}
	}
	
	/**
	 * Checks that the binder exists first and throws NotFoundException otherwise, including for
	 * null. It then delegates with no sort key and limit 1, offset 0, so the result has at most
	 * one element.
	 */
	@Override
	public List<ComplainBasicDomain> getByID(Integer recordID) 
	{
		if (!verifyParameter(recordID))
		{
			throw new NotFoundException("Nie znaleziono zasobu o complain.binder: "+recordID);
		}
		
		List<Integer> list = new ArrayList<Integer>();
		list.add(recordID);
		String orderByDirect = new String("");
		
		return getByID(list, null, orderByDirect, 1, 0);
	}
	
	/**
	 * Loads every binder from the complain table and scans the list in Java for an equal value.
	 * Returns false for a null id or an empty table, and true on the first match.
	 */
	private Boolean verifyParameter(Integer ComplainID) {
		
		Boolean bool = false;	
		
		if (ComplainID!=null) {
		
			String queryComplainID = "select binder as intval from complain";
			List<IntDomain> ComplainIDList = new ArrayList<IntDomain>();
			
			ComplainIDList=dataBaseUtils.getIntDomain(queryComplainID);
			if (!ComplainIDList.isEmpty()) {
				for (int i=0 ; i<ComplainIDList.size(); i++ ) {
					if (ComplainID.equals(ComplainIDList.get(i).getIntVal())) {
						bool = true;
						break;
					}
				}
			}else return bool;
		}else return false;
		return bool;
	}
	
	/**
	 * Builds the IN list from the ids through DataBaseUtils, then places the ACL clause directly
	 * after WHERE TRUE, followed by the binder restriction. Sorting and paging follow, in that
	 * order, because ORDER BY has to come before LIMIT.
	 */
	@Override
	public List<ComplainBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) 
	{		
		final String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		
		ACLDomain.SetLoadDefault("action");
		String query=queryTemplate + ACLDomain.FilterRecord() + " and complain.binder IN ( "+selectID+" ) ";

		// Sorting applies only when a key is given. When it is, orderByDirect must be non-null,
		// because equalsIgnoreCase is called on it. Any value other than "desc" in any case gives
		// ASC, for example "Desc" gives DESC and "down" gives ASC.
		if (orderByFieldKey!=null && !orderByFieldKey.isEmpty())
		{
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue==null)
			{
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+ getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) 
			{
				orderByD = "DESC";
			}
			else
			{
				orderByD = "ASC";
			}
			query=query+" ORDER BY "+obValue+" "+orderByD+" ";
		}
		
		// A limit of -1 turns paging off. Otherwise limit 20 with offset 40 appends " LIMIT 20
		// OFFSET 40". Limit must be non-null.
		if (!limit.equals(-1))
		{
			query=query+" LIMIT " + limit + " OFFSET " + offset;
		}
		List<ComplainBasicDomain> ComplainBasicList  = jdbcTemplate.query(query, new ComplainBasicRowMapper());
		
		return ComplainBasicList;
	}
	
	/**
	 * Follows the same steps as the list getByID, but has no id restriction and can add an extra
	 * join from the advanced filters.
	 */
	@Override
	public List<ComplainBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset)
	{
		ACLDomain.SetLoadDefault("action");
		String query=queryTemplate + ACLDomain.FilterRecord();

		if (orderByFieldKey!=null && !orderByFieldKey.isEmpty())
		{
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue==null)
			{
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+ getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) 
			{
				orderByD = "DESC";
			}
			else
			{
				orderByD = "ASC";
			}
			query=query+" ORDER BY "+obValue+" "+orderByD+" ";
		}
		
		if (!limit.equals(-1))
		{
			query=query+" LIMIT " + limit + " OFFSET " + offset;
		}
		
		// WYCIĄGANIE DANYCH Z FILTRÓW ZAAWANSOWANYCH
		if (filterAdvPart.size()>0)
		{
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterServices",filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN ("+filterAdvStr+") AS fadv ON complain.id = fadv.id ");
		}
		List<ComplainBasicDomain> ComplainBasicList  = jdbcTemplate.query(query, new ComplainBasicRowMapper());
		
		return ComplainBasicList;
	}
	
	/**
	 * Returns a new list, so callers cannot change the whitelist. The key order follows HashMap
	 * iteration, not the order of the put calls.
	 */
	@Override
	public List<String> getOrderByFieldKey()
	{
		return new ArrayList<String>(orderByField.keySet());
	}
	
	
	
	
	/**
	 * This repository only reads, so each write-side method of IObjectDataBase throws
	 * UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(ComplainBasicDomain domain) 
	{
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<ComplainBasicDomain> domain) 
	{
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ComplainBasicDomain> domain)
	{
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
	
}
