/*
 * Reads company group dictionary rows (id, name, status) from the company_group table through
 * Spring's JdbcTemplate and turns each row into a CompanyGroupDictDomain with the inner row
 * mapper. Each lookup starts from the shared queryTemplate SELECT and appends WHERE, ORDER BY and
 * LIMIT/OFFSET text to it. Sorting accepts only the keys in orderByField, which the constructor
 * fills before any query runs. Every save, delete and integrity method throws
 * UnsupportedOperationException, so the repository only reads.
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
public class CompanyGroupDictDB implements IObjectDataBase<CompanyGroupDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	DataBaseUtils dataBaseUtils;

	/**
	 * Maps the sort keys callers may pass to real column names; only values taken from this map
	 * are written into ORDER BY.
	 */
	private HashMap<String, String> orderByField = new HashMap<>();

	public CompanyGroupDictDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("companyGroupID", "id");
		orderByField.put("name", "name");
		orderByField.put("status", "status");
	}

	/**
	 * The "where true" tail lets each caller append conditions that start with "and" without
	 * checking whether a WHERE already exists.
	 */
	String queryTemplate = "SELECT id, name, status from company_group where true";


	/**
	 * Reads columns by label; JDBC getInt yields 0 when id or status is SQL NULL.
	 */
	private class CompanyGroupDictRowMapper implements RowMapper<CompanyGroupDictDomain> {

		@Override
		public CompanyGroupDictDomain mapRow(final ResultSet rs, final int rowNumber) throws SQLException {
			CompanyGroupDictDomain companyGroupDict = new CompanyGroupDictDomain();
			companyGroupDict.setCompanyGroupID(rs.getInt("id"));
			companyGroupDict.setName(rs.getString("name"));
			companyGroupDict.setStatus(rs.getInt("status"));
			return companyGroupDict;
		}
	}

	@Override
	public List<CompanyGroupDictDomain> getByID(Integer recordID) {
		// The ID goes in as a bound parameter, and the result is a list that is empty when no row
		// matches.
		String query = this.queryTemplate + " and company_group.id = ? ";
		List<CompanyGroupDictDomain> companyGroupDict = jdbcTemplate.query(query, new Object[]{recordID}, new CompanyGroupDictRowMapper());
		return companyGroupDict;
	}

	@Override
	public List<CompanyGroupDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		// dataBaseUtils renders the ID list as text that is placed directly inside IN ( ... ).
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		String query = this.queryTemplate + " AND company_group.id IN ( " + selectID + " ) ";
		String obValue;
		// A null or empty key skips validation and falls back to ordering by company_group.name.
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			obValue = orderByField.get(orderByFieldKey);
			// An unknown key, for example "id", is rejected with a BadRequestException whose
			// message lists the accepted keys.
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			String orderByD = "";
			// Any value other than DESC in any letter case sorts ascending, so "desc" gives DESC
			// and "down" gives ASC; orderByDirect must not be null once a key is given.
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query += " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query += " ORDER BY company_group.name";
		}

		// limit -1 means no paging; limit 20 with offset 40 appends " LIMIT 20 OFFSET 40", which
		// returns rows 41 to 60.
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		List<CompanyGroupDictDomain> companyGroupDictList = jdbcTemplate.query(query, new CompanyGroupDictRowMapper());
		return companyGroupDictList;
	}

	@Override
	public List<CompanyGroupDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		// Starts from the bare template and applies the same sort-key, direction and paging rules
		// as the ID-list lookup.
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
			query += " ORDER BY company_group.name";
		}

		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}
		List<CompanyGroupDictDomain> companyGroupDictList = jdbcTemplate.query(query, new CompanyGroupDictRowMapper());
		return companyGroupDictList;
	}

	@Override
	public List<String> getOrderByFieldKey() {
		// Returns a new list of the keys, in HashMap iteration order rather than the order they
		// were added.
		return new ArrayList<>(this.orderByField.keySet());
	}

	/**
	 * Writes are not supported; every mutating method below throws UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(CompanyGroupDictDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<CompanyGroupDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanyGroupDictDomain> domain) {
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
