/*
 * Serves the country table read-only as CountryDictDomain objects with id, name and code. Queries
 * extend queryStr with a WHERE clause, an ORDER BY from the orderByField whitelist and an optional
 * LIMIT/OFFSET, and CountryDictRowMapper maps the rows. getByCode adds a lookup by exact code.
 * verifyIntegrity does not check anything; it fills in missing ids in the caller's list by name
 * and always returns an empty list. Write, delete and advanced-filter calls throw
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
public class CountryDictDB implements IObjectDataBase<CountryDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	DataBaseUtils dataBaseUtils;

	/**
	 * Aliases c.id as countryID so the row mapper can read it by label; the trailing space
	 * separates the appended clauses.
	 */
	String queryStr = "select c.id as countryID, c.name, c.code from  country c ";

	/**
	 * Whitelist from sort key to column; the constructor's map replaces this initial one.
	 */
	private HashMap<String, String> orderByField = new HashMap<String, String>();

	public CountryDictDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("countryID", "c.id");
		orderByField.put("name", "c.name");
		orderByField.put("code", "c.code");

	}

	private class CountryDictRowMapper implements RowMapper<CountryDictDomain> {

		@Override
		public CountryDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {

			CountryDictDomain countryDict = new CountryDictDomain();

			countryDict.setCountryID(rs.getInt("countryID"));
			countryDict.setName(rs.getString("name"));
			countryDict.setCode(rs.getString("code"));

			return countryDict;
		}
	}

	/**
	 * The list (named currencyID) holds country ids; the string from ListIntToStringDB is placed
	 * into IN (...) unparameterised.
	 */
	@Override
	public List<CountryDictDomain> getByID(List<Integer> currencyID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		String selectID = dataBaseUtils.ListIntToStringDB(currencyID);

		String query = queryStr + " where c.id in (" + selectID + ")";

		// No key means name order, and an unknown key throws BadRequestException listing
		// countryID, name and code. "code" becomes c.code.
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}

			String orderByD = "";
			// A null direction with a key throws NullPointerException; only "DESC",
			// case-insensitive, sorts descending.
			if (orderByDirect.equalsIgnoreCase("DESC"))
				orderByD = "DESC";
			else
				orderByD = "ASC";

			query += " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query += " ORDER BY c.name";
		}

		// -1 disables paging; for example, limit 10 with offset 0 gives " LIMIT 10 OFFSET 0".
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		List<CountryDictDomain> currencyDictList = jdbcTemplate.query(query, new CountryDictRowMapper());

		return currencyDictList;
	}

	@Override
	public List<CountryDictDomain> getByID(Integer countryID) {

		String query = queryStr + " where c.id = ? ";

		List<CountryDictDomain> currencyDict = jdbcTemplate.query(query, new Object[] { countryID },
				new CountryDictRowMapper());

		return currencyDict;
	}

	/**
	 * Exact, bound match on c.code; the result is empty when no country has that code.
	 */
	public List<CountryDictDomain> getByCode(String countryCode) {

		String query = queryStr + " where c.code = ? ";

		List<CountryDictDomain> currencyDict = jdbcTemplate.query(query, new Object[] { countryCode },
				new CountryDictRowMapper());

		return currencyDict;
	}

	public List<CountryDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

		String query = queryStr;

		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}

			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC"))
				orderByD = "DESC";
			else
				orderByD = "ASC";

			query += " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query += " ORDER BY c.name";
		}

		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		List<CountryDictDomain> currencyDict = jdbcTemplate.query(query, new CountryDictRowMapper());

		return currencyDict;
	}

	@Override
	public List<ReturnDBSaveDomain> save(CountryDictDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<CountryDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
	}

	@Override
	public List<CountryDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
	}

	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(orderByField.keySet());
	}

	/**
	 * Mutates the passed objects in place; the returned list is never filled.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CountryDictDomain> currencyDict) {

		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < currencyDict.size(); i++) {
			// Only entries whose id is 0 are looked up; a null id throws NullPointerException.
			if (currencyDict.get(i).getCountryID().equals(0)) {
				String queryCurrency = " Select id as intval from country where true ";
				List<Object> queryParams = new ArrayList<Object>();
				// With an empty name no lookup is made and the id stays 0; a null name throws
				// NullPointerException.
				if (!currencyDict.get(i).getName().isEmpty()) {
					// ILIKE with no added wildcards matches the trimmed name case-insensitively,
					// so " poland " finds "Poland"; a % or _ inside the name still acts as a
					// wildcard.
					queryCurrency += " and name ilike ? ";
					queryParams.add(currencyDict.get(i).getName().trim());
				} else {
					continue;
				}

				List<Integer> currencyID = jdbcTemplate.queryForList(queryCurrency, Integer.class,
						queryParams.toArray());
				// With several matches the first returned id is used, and the query has no ORDER
				// BY; with none, the id stays 0.
				if (!currencyID.isEmpty())
					currencyDict.get(i).setCountryID(currencyID.get(0));

			}
		}

		return returnDBIntegrityList;
	}
}
