/*
 * Reads the progress dictionary from the action_progress table through JdbcTemplate and turns each
 * row into a ProgressDictDomain with the inner ProgressRowMapper. The single-value lookups by id,
 * name and status pass their argument as a bound parameter. The list reads (getByID with a list,
 * getAll and getAllWithActionTypeID) build the SQL text in steps: queryStr, then a WHERE or JOIN,
 * then an ORDER BY whose column comes only from the orderByField map, then an optional
 * LIMIT/OFFSET. Save, delete, integrity checking and the advanced filter all throw
 * UnsupportedOperationException.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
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
public class ProgressDictDB implements IObjectDataBase<ProgressDictDomain>  {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired 
	DataBaseUtils dataBaseUtils;
	
	/**
	 * Every query starts from this select list, so the row mapper can always count on the id, name
	 * and status columns being present.
	 */
	String queryStr = "SELECT id,name,status from action_progress ";
	/**
	 * Maps the public sort keys to column names. A key can reach ORDER BY only through this map,
	 * and an unknown key ends in BadRequestException.
	 */
	private HashMap<String, String> orderByField=new HashMap<>();
	public ProgressDictDB()
	{
		orderByField=new HashMap<String, String>();
		orderByField.put("progressID", "id");
		orderByField.put("progressName", "name");
		orderByField.put("progressStatus", "status");
	
	}
	
	/**
	 * Copies the three columns into a new domain object for each row. Under JDBC, getInt returns 0
	 * for an SQL NULL in id or status.
	 */
	private class ProgressRowMapper implements RowMapper<ProgressDictDomain> {
		public ProgressDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
			ProgressDictDomain progressDict = new ProgressDictDomain();
			progressDict.setProgressID(rs.getInt("id"));
			progressDict.setName(rs.getString("name"));
			progressDict.setStatus(rs.getInt("status"));
			return progressDict;
		}
	}

	/**
	 * This class only reads, so every write path is rejected.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(ProgressDictDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");		
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<ProgressDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");	
	}


	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ProgressDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");	
	}
	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");	}
	
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");	}
	

	@Override
	public List<ProgressDictDomain> getByID(Integer recordID) {
		// The id is a bound parameter. If no row matches, the result is an empty list, not null.
		String query = queryStr+" WHERE id = ? ";
		List<ProgressDictDomain> progressDict = jdbcTemplate.query(query, new Object[] { recordID } ,new ProgressRowMapper());
		return progressDict;	
	}

	
	public List<ProgressDictDomain> getByName(String name) {
		// ilike is the PostgreSQL case-insensitive LIKE. "done" matches "Done", and any % or _ in
		// the argument acts as a wildcard.
		String query = queryStr+" WHERE name ilike ?";
		List<ProgressDictDomain> progressDict =jdbcTemplate.query(query, new Object[] { name }, new ProgressRowMapper());
		return progressDict;
	}


	public List<ProgressDictDomain> getByStatus(Integer status) {
		String query = queryStr+" WHERE status = ? ";
		List<ProgressDictDomain> progressDict =jdbcTemplate.query(query, new Object[] { status }, new ProgressRowMapper());
		return progressDict;
	}


	@Override
	public List<ProgressDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		// The helper's output is placed directly inside IN ( ), so it must form a valid
		// comma-separated id list for the query to parse.
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		String query = queryStr+" WHERE id in ("+selectID+") ";
		// When a sort key is given, it must be in orderByField. Any direction other than "DESC"
		// (any case) becomes ASC, so "desc" gives DESC and "up" gives ASC. When the key is null or
		// empty, rows are sorted by name.
		if(orderByFieldKey!=null && !orderByFieldKey.isEmpty())
		{
			String obValue=orderByField.get(orderByFieldKey);
			if(obValue==null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			
			String orderByD="";
			if(orderByDirect.equalsIgnoreCase("DESC"))
				orderByD="DESC";
			else
				orderByD="ASC";	
				
			query+=" ORDER BY "+obValue+" "+orderByD + " ";
		}
		else
		{
			query+=" ORDER BY name";
		}
		
		// A limit of -1 turns paging off. With limit 20 and offset 40, rows 41 to 60 of the sorted
		// result come back.
		if(limit!=-1)
		{			
			query += " LIMIT " + limit +" OFFSET "+offset;			
		}
		
		List<ProgressDictDomain> progressDictList = jdbcTemplate.query(query, new ProgressRowMapper());		
		return progressDictList;
	}

	/**
	 * Same sort and paging rules as the list getByID, but with no WHERE clause, so the whole table
	 * is read.
	 */
	public List<ProgressDictDomain> getAll(String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) 
	{		
		String query = queryStr;
		if(orderByFieldKey!=null && !orderByFieldKey.isEmpty())
		{
			String obValue=orderByField.get(orderByFieldKey);
			if(obValue==null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			
			String orderByD="";
			if(orderByDirect.equalsIgnoreCase("DESC"))
				orderByD="DESC";
			else
				orderByD="ASC";	
				
			query+=" ORDER BY "+obValue+" "+orderByD + " ";
		}
		else
		{
			query+=" ORDER BY name";
		}
		
		if(limit!=-1)
		{			
			query += " LIMIT " + limit +" OFFSET "+offset;			
		}
		
		List<ProgressDictDomain> progressDictList = jdbcTemplate.query(query, new ProgressRowMapper());		
		return progressDictList;
	}

	public List<ProgressDictDomain> getAllWithActionTypeID(String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset, Integer actionTypeID) 
	{		
		// Joins with the rows of the database function get_action_progress for this action type.
		// Only progress ids whose od value the function returns are kept. Sorting and paging then
		// follow the same rules as getAll.
		String query = queryStr +" JOIN (SELECT * FROM get_action_progress("+actionTypeID+",-1)as od) as f ON f.od=action_progress.id ";
		if(orderByFieldKey!=null && !orderByFieldKey.isEmpty())
		{
			String obValue=orderByField.get(orderByFieldKey);
			if(obValue==null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			
			String orderByD="";
			if(orderByDirect.equalsIgnoreCase("DESC"))
				orderByD="DESC";
			else
				orderByD="ASC";	
				
			query+=" ORDER BY "+obValue+" "+orderByD + " ";
		}
		else
		{
			query+=" ORDER BY name";
		}
		
		if(limit!=-1)
		{			
			query += " LIMIT " + limit +" OFFSET "+offset;			
		}
		
		List<ProgressDictDomain> progressDictList = jdbcTemplate.query(query, new ProgressRowMapper());		
		return progressDictList;
	}

	@Override
	public List<ProgressDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");	

	}


	/**
	 * Returns a new list of the allowed sort keys, in HashMap order, which is not specified. The
	 * BadRequestException messages above include this list.
	 */
	public List<String> getOrderByFieldKey()
	{
		return new ArrayList<String>(orderByField.keySet());
	}


}
