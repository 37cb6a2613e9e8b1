/*
 * Reads segment dictionary rows (id, name, status) through JdbcTemplate and maps each one to a
 * CompanySegmentDictDomain with the inner row mapper. Single-ID, ID-list and filter lookups all
 * extend the queryTemplate SELECT with a WHERE condition, an ORDER BY chosen from orderByField,
 * and an optional LIMIT/OFFSET. The constructor fills the allowed sort keys before any query
 * method can use them. Every save, delete and integrity method throws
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
public class CompanySegmentDictDB implements IObjectDataBase<CompanySegmentDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	DataBaseUtils dataBaseUtils;

	/**
	 * Whitelist that maps public sort keys to column names; ORDER BY text comes only from these
	 * values.
	 */
	private HashMap<String, String> orderByField = new HashMap<>();

	public CompanySegmentDictDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("companySegmentID", "id");
		orderByField.put("name", "name");
		orderByField.put("status", "status");
	}

	/**
	 * Ending with "where true" lets later fragments always begin with "and".
	 */
	String queryTemplate = "SELECT id, name, status from segment where true";


	/**
	 * Fills the domain object by column label; JDBC getInt returns 0 for a NULL id or status.
	 */
	private class CompanySegmentDictRowMapper implements RowMapper<CompanySegmentDictDomain> {

		@Override
		public CompanySegmentDictDomain mapRow(final ResultSet rs, final int rowNumber) throws SQLException {
			CompanySegmentDictDomain companySegmentDict = new CompanySegmentDictDomain();
			companySegmentDict.setCompanySegmentID(rs.getInt("id"));
			companySegmentDict.setName(rs.getString("name"));
			companySegmentDict.setStatus(rs.getInt("status"));
			return companySegmentDict;
		}
	}

	@Override
	public List<CompanySegmentDictDomain> getByID(Integer recordID) {
		// Binds the ID as a parameter and returns a list, which is empty when nothing matches.
		String query = this.queryTemplate + " and segment.id = ? ";
		List<CompanySegmentDictDomain> companySegmentDict = jdbcTemplate.query(query, new Object[]{recordID}, new CompanySegmentDictRowMapper());
		return companySegmentDict;
	}

	@Override
	public List<CompanySegmentDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		// The converted ID text is concatenated straight into the IN list.
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		String query = this.queryTemplate + " AND segment.id IN ( " + selectID + " ) ";
		String obValue;
		// With no key given, rows fall back to ordering by segment.name.
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			obValue = orderByField.get(orderByFieldKey);
			// A key that is missing from orderByField raises BadRequestException, with the allowed
			// keys listed in the message.
			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			String orderByD = "";
			// Only a case-insensitive "DESC" sorts descending and anything else sorts ascending; a
			// null orderByDirect throws NullPointerException here.
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query += " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query += " ORDER BY segment.name";
		}

		// -1 disables paging; for example limit 10, offset 0 appends " LIMIT 10 OFFSET 0", which
		// returns the first ten rows.
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		List<CompanySegmentDictDomain> companySegmentDictList = jdbcTemplate.query(query, new CompanySegmentDictRowMapper());
		return companySegmentDictList;
	}

	@Override
	public List<CompanySegmentDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		// Builds from the template alone, then sorts and pages by the same rules as getByID with a
		// list.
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
			query += " ORDER BY segment.name";
		}

		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}
		List<CompanySegmentDictDomain> companySegmentDictList = jdbcTemplate.query(query, new CompanySegmentDictRowMapper());
		return companySegmentDictList;
	}

	@Override
	public List<String> getOrderByFieldKey() {
		// Copies the key set into a fresh list whose order follows the HashMap.
		return new ArrayList<>(this.orderByField.keySet());
	}

	/**
	 * This repository is read-only; this and each following mutating method throws
	 * UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(CompanySegmentDictDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<CompanySegmentDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CompanySegmentDictDomain> domain) {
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
