/*
 * Serves the currency table read-only as CurrencyDictDomain objects holding an id and a name.
 * Queries extend queryStr with a WHERE clause, an ORDER BY from the orderByField whitelist and an
 * optional LIMIT/OFFSET, and CurrencyDictRowMapper maps the rows. verifyIntegrity resolves zero
 * ids in the caller's list by name and always returns an empty list. Write, delete and
 * advanced-filter calls throw UnsupportedOperationException.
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
public class CurrencyDictDB implements IObjectDataBase<CurrencyDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	DataBaseUtils dataBaseUtils;
	
	/**
	 * Aliases currency.id as currencyID for the row mapper; the trailing space separates the
	 * appended clauses.
	 */
	String queryStr = "select  currency.id as currencyID, currency.name  "
			+ "from currency ";
	
	/**
	 * Sort key to column whitelist; the constructor's map replaces this one.
	 */
	private HashMap<String, String> orderByField = new HashMap<String, String>();
	
	public CurrencyDictDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("currencyID", "currency.id");
		orderByField.put("name", "currency.name");

	}
	
	private class CurrencyDictRowMapper implements RowMapper<CurrencyDictDomain> {

		@Override
		public CurrencyDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {

			CurrencyDictDomain currencyDict = new CurrencyDictDomain();

			currencyDict.setCurrencyID(rs.getInt("currencyID"));
			currencyDict.setName(rs.getString("name"));
			return currencyDict;
		}
	}

	/**
	 * The string from ListIntToStringDB is placed into IN (...) as is.
	 */
	@Override
	public List<CurrencyDictDomain> getByID(List<Integer> currencyID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		String selectID = dataBaseUtils.ListIntToStringDB(currencyID);

		String query = queryStr + " where currency.id in (" + selectID + ")";
		
		// No key means currency.name order, and an unknown key throws BadRequestException listing
		// currencyID and name.
		if(orderByFieldKey!=null && !orderByFieldKey.isEmpty())
		{
			String obValue = orderByField.get(orderByFieldKey);
			if(obValue==null)
			{
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			
			String orderByD = "";
			// orderByDirect must be non-null here; "Desc" gives DESC and any other value gives
			// ASC.
			if(orderByDirect.equalsIgnoreCase("DESC"))
				orderByD="DESC";
			else
				orderByD="ASC";
			
			query+=" ORDER BY " + obValue + " " + orderByD+ " ";
		}
		else
		{
			query+= " ORDER BY currency.name";
		}
		
		// -1 means no paging; a null limit throws on unboxing.
		if(limit!=-1)
		{
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		List<CurrencyDictDomain> currencyDictList = jdbcTemplate.query(query, new CurrencyDictRowMapper());

		return currencyDictList;
	}

	/**
	 * Bound single-id lookup; the result is empty if the id is absent.
	 */
	@Override
	public List<CurrencyDictDomain> getByID(Integer currencyID) {

		String query = queryStr + " where currency.id = ? ";

		List<CurrencyDictDomain> currencyDict = jdbcTemplate.query(query, new Object[] { currencyID }, new CurrencyDictRowMapper());

		return currencyDict;
	}
	
	/**
	 * Same sort and paging rules, without a WHERE clause.
	 */
	public List<CurrencyDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

		String query = queryStr;
		
		if(orderByFieldKey!=null && !orderByFieldKey.isEmpty())
		{
			String obValue = orderByField.get(orderByFieldKey);
			if(obValue==null)
			{
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			
			String orderByD = "";
			if(orderByDirect.equalsIgnoreCase("DESC"))
				orderByD="DESC";
			else
				orderByD="ASC";
			
			query+=" ORDER BY " + obValue + " " + orderByD+ " ";
		}
		else
		{
			query+= " ORDER BY currency.name";
		}
		
		if(limit!=-1)
		{
			query += " LIMIT " + limit + " OFFSET " + offset;
		}

		List<CurrencyDictDomain> currencyDict = jdbcTemplate.query(query, new CurrencyDictRowMapper());

		return currencyDict;
	}

	/**
	 * The table is read-only here, so saves and deletes refuse.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(CurrencyDictDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<CurrencyDictDomain> domain) {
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
	public List<CurrencyDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
	}
	/**
	 * Copy of the whitelist keys, in HashMap order.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(orderByField.keySet());
	}
	/**
	 * Sets ids on the caller's objects; nothing is ever added to the returned list.
	 */
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<CurrencyDictDomain> currencyDict) {
		
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		String queryCurrencyID = "select id as intval from currency";
		for (int i = 0; i < currencyDict.size(); i++) {
			
			Boolean validation = false;
			
			// Only entries with id 0 are looked up; a null id or null name throws
			// NullPointerException.
			if(currencyDict.get(i).getCurrencyID().equals(0))
			{
				String queryCurrency = " Select id as intval from currency where true ";
				List<Object> queryParams = new ArrayList<Object>();
				// An empty name leaves the WHERE as just true, so any currency matches; such rows
				// are left unresolved.
				if(!currencyDict.get(i).getName().isEmpty()) {
					// Case-insensitive ILIKE on the trimmed name, so "euro " finds "EURO"; a % or
					// _ in the name still acts as a wildcard.
					queryCurrency += " and name ilike ? ";
					queryParams.add(currencyDict.get(i).getName().trim());
				}
				
				List<Integer> currencyID = jdbcTemplate.queryForList(queryCurrency, Integer.class, queryParams.toArray());
				// The queryParams check discards the result of the unfiltered query. Otherwise the
				// first match is used (with no ORDER BY), and no match leaves 0.
				if(!queryParams.isEmpty() && !currencyID.isEmpty())
					currencyDict.get(i).setCurrencyID(currencyID.get(0));
				
			
				}
		}
		
		
		return returnDBIntegrityList;
	}
}
