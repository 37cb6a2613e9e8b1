/*
 * Reads location document types (id, name, status, direction) for dictionary use. It reads by a
 * single id with a bound parameter, by a list of ids, or as the whole table, and the last two add
 * a whitelisted ORDER BY and optional paging. All reads share queryStr and the inner row mapper.
 * Save, delete, advanced filtering and integrity checks throw UnsupportedOperationException.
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
public class LocationDocTypeDictDB implements IObjectDataBase<LocationDocTypeDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	DataBaseUtils dataBaseUtils;
	
	/**
	 * Has no WHERE clause, so each caller adds its own, starting with "where" when it needs one.
	 */
	String queryStr = "select id, name, status, direction from location_document_type ";
	
    /**
     * Maps accepted sort keys to columns; the keys equal the column names except
     * locationDocumentTypeID, which sorts by id.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
	
	public LocationDocTypeDictDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("locationDocumentTypeID", "id");
		orderByField.put("name", "name");
		orderByField.put("status", "status");
		orderByField.put("direction", "direction");
	}
	
	private class LocationDocTypeDictRowMapper implements RowMapper<LocationDocTypeDictDomain>{
	      public LocationDocTypeDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
	    	  	
	    	LocationDocTypeDictDomain locationDocTypeDict = new LocationDocTypeDictDomain();
	    	
	    	locationDocTypeDict.setLocationDocumentTypeID(rs.getInt("id"));
	    	locationDocTypeDict.setName(rs.getString("name"));
	    	// getInt returns 0 for a NULL status or direction, so such rows carry 0.
	    	locationDocTypeDict.setStatus(rs.getInt("status"));
	    	locationDocTypeDict.setDirection(rs.getInt("direction"));
	   		
	      	return locationDocTypeDict;
	      	
	    	}
	    }
	
	public List<LocationDocTypeDictDomain> getByID(List<Integer> locationDocTypeID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
		
		// The text from ListIntToStringDB goes unchanged between the parentheses of IN, so the
		// query parses only when it is a list of SQL values.
		String selectID = dataBaseUtils.ListIntToStringDB(locationDocTypeID);
		
		String query = queryStr + " where location_document_type.id in (" + selectID + ")";
		
		// An unrecognised non-empty key throws BadRequestException naming the allowed keys; any
		// direction other than DESC, ignoring case, sorts ascending; without a key rows are sorted
		// by name.
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {

			String obValue = orderByField.get(orderByFieldKey);

			if (obValue == null) {
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}

			String orderByD = "";
			
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}

			query += " ORDER BY " + obValue + " " + orderByD + " ";

		} else {

			query += " ORDER BY name";
		}
					  	
		// limit -1 returns every matching row; limit 10 with offset 30 returns the fourth page of
		// ten.
		if (limit != -1)
			query += " LIMIT " + limit + " OFFSET " + offset;
		
		List<LocationDocTypeDictDomain> locationDocTypeDictList = jdbcTemplate.query(query,
				new LocationDocTypeDictRowMapper());
		
		return locationDocTypeDictList;
	}
	
	public List<LocationDocTypeDictDomain> getByID(Integer locationDocTypeID){
			
		// The id is bound as a parameter; the returned list is empty when no row has that id.
		String query = queryStr + " where location_document_type.id = ? ";
		
		List<LocationDocTypeDictDomain> LocationDocTypeDict = jdbcTemplate.query(query,new Object[]{locationDocTypeID},
		new LocationDocTypeDictRowMapper());
			
		return LocationDocTypeDict;
	}
	
	/**
	 * Applies the same sort and paging rules as the list getByID to the whole table.
	 */
	public List<LocationDocTypeDictDomain> getAll(String orderByFieldKey, String orderByDirect, Integer limit,
			Integer offset) {
		
		String query = queryStr;
		
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {

			String obValue = orderByField.get(orderByFieldKey);

			if (obValue == null) {
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}

			String orderByD = "";
			
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}

			query += " ORDER BY " + obValue + " " + orderByD + " ";

		} else {

			query += " ORDER BY name";
		}
		
		  if (limit != -1)
			query += " LIMIT " + limit + " OFFSET " + offset;

		  List<LocationDocTypeDictDomain> locationDocTypeDict = jdbcTemplate.query(query,
					new LocationDocTypeDictRowMapper());
			
		  return locationDocTypeDict;

	}



	/**
	 * Throws instead of saving, so a caller working through IObjectDataBase gets an exception, not
	 * a result; the other delete, filter and integrity methods here do the same.
	 */
	public List<ReturnDBSaveDomain> save(LocationDocTypeDictDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	public List<ReturnDBSaveDomain> save(List<LocationDocTypeDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
	}

	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
	}

	public List<LocationDocTypeDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
	}

	public List<String> getOrderByFieldKey() {
		
		return new ArrayList<String>(orderByField.keySet());
	}

	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<LocationDocTypeDictDomain> locationDocTypeDict) {
		throw new UnsupportedOperationException("Metoda verifyIntegrity w tej klasie nie jest wspierana");
	}


}
