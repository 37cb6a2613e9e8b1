/*
 * Reads source dictionary rows (id, name, status) with JdbcTemplate and maps them to
 * CompanySourceDictDomain objects through the inner row mapper. Every read begins with the
 * queryTemplate SELECT; the ID lookups add a condition on source.id, and the list and filter
 * lookups add ORDER BY and optional paging. Accepted sort keys come from orderByField, which the
 * constructor populates. Save, delete and integrity methods all throw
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
public class CompanySourceDictDB implements IObjectDataBase<CompanySourceDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	DataBaseUtils dataBaseUtils;

	/**
	 * Translates each accepted sort key into a column name; a key missing from this map cannot
	 * reach the ORDER BY clause.
	 */
	private HashMap<String, String> orderByField = new HashMap<>();

	public CompanySourceDictDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("companySourceID", "id");
		orderByField.put("name", "name");
		orderByField.put("status", "status");
	}

	/**
	 * "where true" makes every appended condition valid when it starts with "and".
	 */
	String queryTemplate = "SELECT id, name, status from source where true";


	/**
	 * Maps one row by column label; a SQL NULL in id or status comes back as 0 from getInt.
	 */
	private class CompanySourceDictRowMapper implements RowMapper<CompanySourceDictDomain> {

		@Override
		public CompanySourceDictDomain mapRow(final ResultSet rs, final int rowNumber) throws SQLException {
			CompanySourceDictDomain companySourceDict = new CompanySourceDictDomain();
			companySourceDict.setCompanySourceID(rs.getInt("id"));
			companySourceDict.setName(rs.getString("name"));
			companySourceDict.setStatus(rs.getInt("status"));
			return companySourceDict;
		}
	}

	@Override
	public List<CompanySourceDictDomain> getByID(Integer recordID) {
		// Parameter binding supplies the ID; the returned list is empty when there is no match and
		// holds a single row per matching id.
		String query = this.queryTemplate + " and source.id = ? ";
		List<CompanySourceDictDomain> companySourceDict = jdbcTemplate.query(query, new Object[]{recordID}, new CompanySourceDictRowMapper());
		return companySourceDict;
	}

	@Override
	public List<CompanySourceDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		// The ID list becomes literal text inside the IN clause.
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		String query = this.queryTemplate + " AND source.id IN ( " + selectID + " ) ";
		String obValue;
		// A null or empty key means default ordering by source.name.
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			obValue = orderByField.get(orderByFieldKey);
			// Unrecognised keys stop the query with BadRequestException, naming the allowed keys.
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			String orderByD = "";
			// "DESC" in any case selects descending order, and every other value selects
			// ascending; orderByDirect must be non-null when a key is used.
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query += " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query += " ORDER BY source.name";
		}

		// Paging is skipped only for limit -1; limit 5 with offset 15 yields " LIMIT 5 OFFSET 15",
		// which returns rows 16 to 20.
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		List<CompanySourceDictDomain> companySourceDictList = jdbcTemplate.query(query, new CompanySourceDictRowMapper());
		return companySourceDictList;
	}

	@Override
	public List<CompanySourceDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		// Uses the plain template, followed by the shared sort and paging steps.
		String query = this.queryTemplate;
		String obValue;
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query += " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query += " ORDER BY source.name";
		}

		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}
		List<CompanySourceDictDomain> companySourceDictList = jdbcTemplate.query(query, new CompanySourceDictRowMapper());
		return companySourceDictList;
	}

	@Override
	public List<String> getOrderByFieldKey() {
		// Gives callers a separate list of the keys, ordered as the HashMap iterates.
		return new ArrayList<>(this.orderByField.keySet());
	}

	/**
	 * No writes here: this and the remaining mutating methods throw UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(CompanySourceDictDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<CompanySourceDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanySourceDictDomain> domain) {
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
