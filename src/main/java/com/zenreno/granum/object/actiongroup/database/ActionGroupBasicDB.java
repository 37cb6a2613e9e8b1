/*
 * Reads action group summaries from the database for listing and lookup, while every write and
 * delete method throws UnsupportedOperationException. The three query methods share one flow. Each
 * starts from queryStr and appends the text from ACLDomain.FilterRecord after
 * SetLoadDefault("action_group"). Each then adds its own condition, an ORDER BY chosen through
 * orderByField and an optional LIMIT/OFFSET, and maps rows with ActionGroupDictRowMapper.
 * getByFilterAdv also swaps the FilterAdv marker for a join against SQL built by FilterAdvService.
 */
package com.zenreno.granum.object.actiongroup.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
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
public class ActionGroupBasicDB implements IObjectDataBase<ActionGroupBasicDomain> {
	
	@Autowired
	ACLDomain ACLDomain;

	@Autowired
    private JdbcTemplate jdbcTemplate;
	
	@Autowired
	DataBaseUtils dataBaseUtils;
	
	@Autowired
	FilterAdvService filterAdvService;
	
	String queryStr = "select "
			+ "action_group.id,"
			+ "action_group.name,"
			+ "company.short_name,"
			+ "action_group.action_group_no,"
			+ "action_group_type.name as action_group_type_name,"
			+ "priority.name as priority_name,"
			+ "COALESCE(action_group.date_close, CAST('1899-12-30 23:59:00' as timestamp)) as date_close,"
			+ "COALESCE(action_group.date_open, CAST('1899-12-30 23:59:00' as timestamp)) as date_open,"
			+ "action_group.date_plan_begin,"
			+ "action_group.date_plan_close,"
			+ "worker.login,"
			+ "action_group_status.name as status_name "

			+ "from action_group /*FilterAdv*/ "
			
			+ "LEFT JOIN company on action_group.company_id=company.id "
			+ "LEFT JOIN action_group_type on action_group.action_group_type_id=action_group_type.id "
			+ "LEFT JOIN priority on action_group.priority_id=priority.id "
			+ "LEFT JOIN action_group_status on action_group.action_group_status_id=action_group_status.id "
			+ "LEFT JOIN worker on action_group.worker_id=worker.id "			
			+ "WHERE TRUE ";
	
	/**
	 * Maps the sort keys accepted from callers to the column or alias written after ORDER BY; a
	 * key absent from this map is rejected, so only these values reach the SQL text.
	 */
	private HashMap<String, String> orderByField;
	
	public ActionGroupBasicDB() {
		this.orderByField = new HashMap<String, String>();	
		this.orderByField.put("actionGroupID", "id");
		this.orderByField.put("name", "name");
		this.orderByField.put("mainCompanyShortName", "short_name");
		this.orderByField.put("nr", "action_group_no");
		this.orderByField.put("typeName", "action_group_type_name");
		this.orderByField.put("priorityName", "priority_name");
		this.orderByField.put("dateClose", "date_close");
		this.orderByField.put("dateOpen", "date_open");
		this.orderByField.put("datePlanBegin", "date_plan_begin");
		this.orderByField.put("datePlanClose", "date_plan_close");
		// Unlike the other entries this targets a column that is not selected, so managerID sorts
		// by the stored worker id rather than by the login shown in results.
		this.orderByField.put("managerID", "action_group.worker_id");
		this.orderByField.put("statusName", "status_name");
	}
	
	private class ActionGroupDictRowMapper implements RowMapper<ActionGroupBasicDomain> {

        @Override
        public ActionGroupBasicDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
        	ActionGroupBasicDomain actionGroupDict = new ActionGroupBasicDomain();
        	
        	actionGroupDict.setActionGroupID(rs.getInt("id"));
        	actionGroupDict.setName(rs.getString("name"));
        	actionGroupDict.setMainCompanyShortName(rs.getString("short_name"));
        	actionGroupDict.setNr(rs.getString("action_group_no"));
        	actionGroupDict.setTypeName(rs.getString("action_group_type_name"));
        	actionGroupDict.setPriorityName(rs.getString("priority_name"));
        	actionGroupDict.setDateClose(rs.getTimestamp("date_close"));
        	actionGroupDict.setDateOpen(rs.getTimestamp("date_open"));
        	actionGroupDict.setDatePlanBegin(rs.getTimestamp("date_plan_begin"));
        	actionGroupDict.setDatePlanClose(rs.getTimestamp("date_plan_close"));
        	actionGroupDict.setManagerLogin(rs.getString("login"));
        	actionGroupDict.setStatusName(rs.getString("status_name"));
        	// wasNull refers to the last column read, status_name, so a group with no status gets
        	// an empty name; other text columns such as login or short_name stay null when their
        	// LEFT JOIN finds nothing.
        	if (rs.wasNull()) {
        		actionGroupDict.setStatusName("");
        	}        	
        	
            return actionGroupDict;
        }
    }

	/**
	 * Wraps the ID in a one-element list and passes empty strings as sort key and direction, so
	 * the list form sorts by name, and -1 as limit, so no paging is added. The result is empty
	 * when the record does not exist or the record filter excludes it.
	 */
	@Override
	public List<ActionGroupBasicDomain> getByID(Integer recordID) {
		List<ActionGroupBasicDomain> actionGroup = new ArrayList<ActionGroupBasicDomain>();
		String string = "";
		
		List<Integer> list = new ArrayList<Integer>();
		list.add(recordID);		
		actionGroup.addAll(getByID(list, string, string,  -1, 0));
		return actionGroup;
	}

	@Override
	public List<ActionGroupBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		// SetLoadDefault("action_group") precedes FilterRecord in every query method here, and the
		// text FilterRecord returns is appended straight after WHERE TRUE.
		ACLDomain.SetLoadDefault("action_group");
		// The converted ID list is placed between IN ( and ), after the record filter, so a listed
		// ID that the filter excludes is simply missing from the result.
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		
		String query = queryStr + ACLDomain.FilterRecord() + " AND action_group.id IN ( "+selectID+" ) ";
		// A null or empty sort key falls back to ORDER BY name; otherwise orderByDirect must be
		// non-null because equalsIgnoreCase is called on it. Example: key "dateOpen" with "desc"
		// appends " ORDER BY date_open DESC ", and any direction other than DESC in any letter
		// case gives ASC.
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = this.orderByField.get(orderByFieldKey);
			// An unknown key raises BadRequestException whose message lists every accepted key
			// from getOrderByFieldKey.
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query = query + " ORDER BY name";
		}		
		// -1 turns paging off; limit must be non-null since it is unboxed here. Limit 20 with
		// offset 40 appends " LIMIT 20 OFFSET 40", returning rows 41 to 60 of the sorted result.
		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		List<ActionGroupBasicDomain> actionGroupList = jdbcTemplate.query(query, new ActionGroupDictRowMapper());
        return actionGroupList;
	}
	
	/**
	 * Works like the list form of getByID without the ID condition: every action group that passes
	 * the record filter, sorted and paged the same way.
	 */
	public List<ActionGroupBasicDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		ACLDomain.SetLoadDefault("action_group");		
		String query = queryStr + ACLDomain.FilterRecord();
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = this.orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query = query + " ORDER BY name";
		}		
		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		List<ActionGroupBasicDomain> actionGroupList = jdbcTemplate.query(query, new ActionGroupDictRowMapper());
        return actionGroupList;
	}

	@Override
	public List<ActionGroupBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		ACLDomain.SetLoadDefault("action_group");		
		String query = queryStr + ACLDomain.FilterRecord();
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = this.orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query = query + " ORDER BY name";
		}		
		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		// With an empty list the marker stays a comment and the result equals getAll. Otherwise
		// the SQL from filterReturnSql becomes a subquery aliased fadv, and the INNER JOIN on its
		// id keeps only the action groups it returns. The list itself must be non-null.
		if (filterAdvPart.size() > 0) {
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterActionGroup", filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN ("+ filterAdvStr +") AS fadv ON action_group.id = fadv.id ");
		}
		List<ActionGroupBasicDomain> actionGroupList = jdbcTemplate.query(query, new ActionGroupDictRowMapper());
        return actionGroupList;
	}	
	
	/**
	 * Both save forms, verifyIntegrity and both deleteByID forms throw
	 * UnsupportedOperationException, so the class only reads.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(ActionGroupBasicDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<ActionGroupBasicDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ActionGroupBasicDomain> domain) {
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

	/**
	 * Returns a fresh list of the accepted sort keys, so callers may change it without touching
	 * orderByField; its order follows the HashMap and is not fixed.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(this.orderByField.keySet());
	}
}
