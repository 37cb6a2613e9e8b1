/*
 * Reads rows of the worker table for dictionary lookups and maps each row's id, login, first name,
 * last name and status into a WorkerDictDomain through the inner row mapper. Every query starts
 * from the shared select in queryStr. The single-id, id-list and filtered reads first look up the
 * status of the logged-in worker. When that status is 5, they return a UNION of the matching
 * workers with status 0 and the matching workers linked as related_worker_id to clients of the
 * company reached through the current worker's own client link. Sort keys are checked against
 * orderByField before any ORDER BY is built, and verifyIntegrity only fills in missing ids.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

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
public class WorkerDictDB implements IObjectDataBase<WorkerDictDomain> {
	
	/**
	 * Field injection fills this after the constructor has run, so the constructor must not use it
	 * or the other injected fields.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Used only by verifyParameter, to load every worker id as IntDomain rows.
	 */
	@Autowired
	DataBaseUtils dataBaseUtils;
	
	/**
	 * Supplies the id of the logged-in worker, which is used both for the status lookup and inside
	 * the company subquery of the status 5 branch.
	 */
	@Autowired
	CurrentWorkerService currentWorker;

	/**
	 * The select ends in WHERE TRUE so that every filter can be appended as "AND ...". For
	 * example, queryStr + " AND worker.id = ? " is a complete statement. The aliases are the names
	 * the row mapper reads and the sort keys refer to.
	 */
	String queryStr = "select id as workerID, login,name as firstName,last_name as lastName, status as status from worker WHERE TRUE ";
	
	/**
	 * Maps a public sort key to the expression placed after ORDER BY. Only keys present here ever
	 * reach the SQL, and this key set is what getOrderByFieldKey reports.
	 */
	private HashMap<String, String> orderByField = new HashMap<String, String>();
	
	
	/**
	 * Keys and values are identical because the select aliases can be sorted on directly. This
	 * also works after a UNION, where ORDER BY must name output columns.
	 */
	public WorkerDictDB() {
		orderByField = new HashMap<String, String>();
		
		//Dozowlne pola sortowania
		orderByField.put("workerID", "workerID");
		orderByField.put("login", "login");
		orderByField.put("firstName","firstName");
		orderByField.put("lastName","lastName");
		orderByField.put("status", "status");
	}

	/**
	 * Reads each row by the aliases from queryStr. A new instance is passed to every query.
	 */
	public class WorkerDictRowMapper implements RowMapper<WorkerDictDomain>{

		@Override
		public WorkerDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
			
			WorkerDictDomain workerDict = new WorkerDictDomain();
			workerDict.setWorkerID(rs.getInt("workerID"));
			workerDict.setLogin(rs.getString("login"));
			// JDBC matches column labels case-insensitively, so "FirstName" and "LastName" find
			// the firstName and lastName aliases.
			workerDict.setFirstName(rs.getString("FirstName"));
			workerDict.setLastName(rs.getString("LastName"));
			// JDBC getInt returns 0 for SQL NULL, so a NULL status arrives as 0.
			workerDict.setStatus(rs.getInt("status"));
			
			return workerDict;
		}

	}
	
	/**
	 * Builds the text for an IN list and starts it with -1 so the list is never empty. Example:
	 * [3, 7] gives "-1,3,7", and an empty list gives "-1", which matches only a worker with id -1.
	 */
	private String ListIntToString (List<Integer> recordID) {
		
		String result = "-1";
		
		for (int i=0; i<recordID.size(); i++){
			result += ",";
			result += String.valueOf(recordID.get(i));
		}
		return result;
	}
	
	@Override
	public List<WorkerDictDomain> getByID (List<Integer> workerID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		
		String selectID = ListIntToString(workerID);
		
		// The ids are concatenated into the SQL rather than bound, so the list must contain only
		// Integer values, as the signature enforces.
		String query = queryStr + " and worker.id in (" + selectID + ")";
		// queryForObject expects exactly one row, so it throws if the current worker id has no row
		// in the worker table.
		String sql = "SELECT status from worker where id="+currentWorker.getWorkerID();
		Integer workerStatus= jdbcTemplate.queryForObject(sql,Integer.class);
		if(workerStatus==5) {
        // For status 5, the first branch keeps only requested workers with status 0. The UNION
        // adds requested workers who are related_worker_id of clients in the company found through
        // the client whose related_worker_id is the current worker. UNION drops duplicate rows, so
        // a worker in both halves appears once.
        query += "and status=0 UNION "+queryStr+"AND worker.id in (" + selectID + ") AND id IN (SELECT client.related_worker_id from client "+
        											"LEFT JOIN department on department.id=client.department_id "+
        											"LEFT JOIN company on department.company_id=company.id "+
        											"WHERE company.id=(SELECT company2.id from company as company2 "+
        											"LEFT JOIN department as department2 on department2.company_id=company2.id "+
        											"LEFT JOIN client as client2 on department2.id=client2.department_id "+
        											"WHERE client2.related_worker_id="+currentWorker.getWorkerID().toString()+") "+
        											"AND client.related_worker_id IS NOT NULL )";
       }

		// A trailing ORDER BY applies to the combined UNION result, not only to its last branch.
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				// An unknown key fails before the worker query runs, and the message lists the
				// accepted keys.
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			} else {
				String orderByD = "";
				// Domyslnie "ASC" - najmniejsza do najwiekszego
				if (orderByDirect.equalsIgnoreCase("DESC")) {
					orderByD = "DESC";
				} else {
					orderByD = "ASC";
				}
				query += " ORDER BY " + obValue + " " + orderByD + " ";
			}
		} else {
			// When no key is given, rows are sorted by login.
			query += " ORDER BY login";
		}	
		
		// A limit of -1 turns paging off. Example: limit 20 with offset 40 returns rows 41 to 60
		// of the sorted result.
		if (limit != -1) {
			query += " LIMIT "+ limit + " OFFSET " + offset;
		}		
		
		List<WorkerDictDomain> workerDictList = jdbcTemplate.query(query, new WorkerDictRowMapper());
		return workerDictList;
	}
	
	public List<WorkerDictDomain> getWorker(Boolean active, String loginExtra, Integer fWorkerStatus, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		
		String activeQueryStr= "";
		String loginExtraQueryStr= "";
		List<Object> queryParams = new ArrayList<Object>();
		
		// true adds worker.active=-1, false adds worker.active=0, and null adds no active
		// condition.
		if (active != null) {
			if(active) {
				activeQueryStr=" AND worker.active=-1 ";
			}
			if(!active) {
				activeQueryStr=" AND worker.active=0 ";
			}
		}
		
		String status = "";
		if (fWorkerStatus != null) {
			// The status filter is concatenated as a number into the SQL.
			status = " AND status="+fWorkerStatus;
		}

		if (loginExtra != null) {
			if (!loginExtra.isEmpty()) {
				// The pattern is bound unchanged to ilike, so the caller supplies any % or _
				// wildcards. Null or empty text adds no login condition.
				loginExtraQueryStr = " OR (worker.login ilike ?) ";
				queryParams.add(loginExtra);
			}
		}	
		
		// In this form, OR binds more loosely than AND, so a row whose login matches is returned
		// even when it fails the status or active filter. Example: fWorkerStatus 0 with loginExtra
		// "adm%" also returns a status 1 worker whose login is admin.
		String query = queryStr + status + " AND (TRUE " + activeQueryStr + ") " + loginExtraQueryStr;		 

		String sql = "SELECT status from worker where id="+currentWorker.getWorkerID();
		Integer workerStatus= jdbcTemplate.queryForObject(sql,Integer.class);
		// For status 5 the query built above is replaced entirely. Both branches of the UNION
		// repeat the same filter text.
		if(workerStatus==5) {
			if (!loginExtraQueryStr.isEmpty()) {
				queryParams.add(loginExtra);
			}
			// The filters are bracketed in both halves, so status=0 and the company link also
			// hold for a row that only the login matches.
			query = queryStr+"AND (TRUE "+status+" AND (TRUE "+activeQueryStr+") "+loginExtraQueryStr+")";
        query += " and status=0 UNION "+queryStr+"AND (TRUE "+status+" AND (TRUE "+activeQueryStr+") "+loginExtraQueryStr+") AND id IN (SELECT client.related_worker_id from client "+
        											"LEFT JOIN department on department.id=client.department_id "+
        											"LEFT JOIN company on department.company_id=company.id "+
        											"WHERE company.id=(SELECT company2.id from company as company2 "+
        											"LEFT JOIN department as department2 on department2.company_id=company2.id "+
        											"LEFT JOIN client as client2 on department2.id=client2.department_id "+
        											"WHERE client2.related_worker_id="+currentWorker.getWorkerID().toString()+") "+
        											"AND client.related_worker_id IS NOT NULL )";
       }
       
		// The same whitelist and direction rules as in the id-list read apply here, and an unknown
		// key throws BadRequestException.
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			} else {
				String orderByD = "";
				// Domyslnie "ASC" - najmniejsza do najwiekszego
				if (orderByDirect.equalsIgnoreCase("DESC")) {
					orderByD = "DESC";
				} else {
					orderByD = "ASC";
				}
				query += " ORDER BY " + obValue + " " + orderByD + " ";
			}
		} else {
			query += " ORDER BY login";
		}	
		
		// queryParams holds the login pattern once for each branch that uses its placeholder.
		List<WorkerDictDomain> workerDictList = jdbcTemplate.query(query, queryParams.toArray(), new WorkerDictRowMapper());
		return workerDictList;
	}
	
		
	/**
	 * Loads every worker id and scans the list in Java, so the cost grows with the size of the
	 * table. A null id returns false without querying.
	 */
	private Boolean verifyParameter (Integer workerID) {
		Boolean found = false;
		if (workerID != null) {
			String queryWorkerID = "select id as intval from worker";
			List<IntDomain> workerIDList = new ArrayList<IntDomain>();
			
			workerIDList = dataBaseUtils.getIntDomain(queryWorkerID);
			
			if (!workerIDList.isEmpty()) {
				for (int i=0; i<workerIDList.size();i++) {
					// equals compares the Integer values, not the references, so boxed ids outside
					// the cache still match.
					if (workerID.equals(workerIDList.get(i).getIntVal())) {
						found = true;
						break;
					}
				}
			}
		} else {
			return false;
		}
		return found;
	}
	
	@Override
	public List<WorkerDictDomain> getByID (Integer workerID) {
		
		// Existence is checked against all workers, whatever the current worker's status. An id
		// that the status 5 rules hide passes this check and then yields an empty list rather than
		// NotFoundException.
		if (!verifyParameter(workerID)) {
			throw  new NotFoundException("Nie znaleziono zasobu o worker.ID: " + workerID);
		}
		

		String query = queryStr + " AND worker.id = ? ";
		String sql = "SELECT status from worker where id="+currentWorker.getWorkerID();
		Integer workerStatus= jdbcTemplate.queryForObject(sql,Integer.class);
		// This is the same status lookup and company restriction as in the id-list read, applied
		// to a single id.
		if(workerStatus==5) {
        query += "and status=0 UNION "+queryStr+"AND worker.id = ? AND id IN (SELECT client.related_worker_id from client "+
        											"LEFT JOIN department on department.id=client.department_id "+
        											"LEFT JOIN company on department.company_id=company.id "+
        											"WHERE company.id=(SELECT company2.id from company as company2 "+
        											"LEFT JOIN department as department2 on department2.company_id=company2.id "+
        											"LEFT JOIN client as client2 on department2.id=client2.department_id "+
        											"WHERE client2.related_worker_id="+currentWorker.getWorkerID().toString()+") "+
        											"AND client.related_worker_id IS NOT NULL )";
       }
		// Each branch of the status 5 UNION has its own placeholder, so the id is bound twice then.
		List<WorkerDictDomain> workerDict = jdbcTemplate.query(query, workerStatus==5 ? new Object[] {workerID, workerID} : new Object[] {workerID}, new WorkerDictRowMapper());
		return workerDict;
	}
	
	public List<WorkerDictDomain> getWorkerAll () {
		// Filters only on status 4 and applies no current-worker restriction and no ORDER BY, so
		// the database decides the row order.
		String query = queryStr + " AND status = 4 ";
		List<WorkerDictDomain> workerDict = jdbcTemplate.query(query, new WorkerDictRowMapper());
		return workerDict;
	}

	/**
	 * Applies no current-worker restriction. login must not be null, because equalsIgnoreCase is
	 * called on it first.
	 */
	public List<WorkerDictDomain> getByLogin (String login) {
		
		// The name anonymousUser, in any letter case, is looked up as the worker whose login is
		// Anonimowy.
		if (login.equalsIgnoreCase("anonymousUser")) {
			login = "Anonimowy";
		}
		
		String query = queryStr + " AND worker.login = ? ";
		List<WorkerDictDomain> workerDict = jdbcTemplate.query(query, new Object[] {login}, new WorkerDictRowMapper());
		return workerDict;
	}
	
	@Override
	public List<ReturnDBSaveDomain> save (WorkerDictDomain domain) {
	// The repository is read-only. All write, delete and advanced-filter operations required by
	// IObjectDataBase throw UnsupportedOperationException.
	throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
	
	@Override
	public List<ReturnDBSaveDomain> save (List<WorkerDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
		
	@Override
	public List<ReturnDBSaveDomain> deleteByID (Integer recordID) {
		throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID (List<Integer> recordID) {
		throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
	}
	
	@Override
	public List<WorkerDictDomain> getByFilterAdv (List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
	}
	
	@Override
	public List<String> getOrderByFieldKey() {	
		// Returns a new list, so callers cannot change the whitelist. The order follows HashMap
		// iteration and is not fixed.
		return new ArrayList<String>(orderByField.keySet());
	}
	
	/**
	 * For each entry with workerID 0, finds a worker by its non-empty login, first name and last
	 * name, matched case-insensitively after trimming. The first id found is written into the
	 * passed object. With all three empty, no lookup is made and the id stays 0. Getters must not
	 * return null. The returned list is always empty.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity (List<WorkerDictDomain> workerDict) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
				
		for (int i=0; i<workerDict.size(); i++) {
			
			// Entries that already carry a non-zero id are left untouched. getWorkerID must not be
			// null, because equals is called on it.
			if (workerDict.get(i).getWorkerID().equals(0)) {
								
			// "where true" lets each filled field be added as "and ...". Without wildcards, ilike
			// acts as a case-insensitive equality unless the value itself contains % or _.
			String queryWorker = "Select id as intval from worker where true ";
			List<Object> queryParams = new ArrayList<Object>();
			if (!workerDict.get(i).getLogin().isEmpty()) {
				queryWorker += " and login ilike ? ";
				queryParams.add(workerDict.get(i).getLogin().trim());
			}
			if (!workerDict.get(i).getFirstName().isEmpty()) {
				queryWorker += " and name ilike ? ";
				queryParams.add(workerDict.get(i).getFirstName().trim());
			}
			if (!workerDict.get(i).getLastName().isEmpty()) {
				queryWorker += " and last_name ilike ? ";
				queryParams.add(workerDict.get(i).getLastName().trim());
			}
			
			// queryForList maps the single intval column to Integer and returns every matching id.
			List<Integer> workerID = queryParams.isEmpty() ? new ArrayList<Integer>() : jdbcTemplate.queryForList(queryWorker, Integer.class, queryParams.toArray());
			
			if (!workerID.isEmpty()) {
				// Writes the id into the caller's object, so the change is visible through the
				// list that was passed in.
				workerDict.get(i).setWorkerID(workerID.get(0));
			}
		}
	}
	
		
		return returnDBIntegrityList;
		
	}


}
