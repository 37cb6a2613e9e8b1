/*
 * Reads payment methods (id, name, status) from the pay table for dictionary use. It reads by a
 * single id with a bound parameter, by a list of ids, or as a full listing, and the last two add a
 * whitelisted ORDER BY and optional paging. Each query starts from queryTemplate and is mapped by
 * the inner row mapper. Save, delete and integrity methods throw UnsupportedOperationException.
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
public class PayDictDB implements IObjectDataBase<PayDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	DataBaseUtils dataBaseUtils;

    /**
     * Maps accepted sort keys to pay columns; payID sorts by id, the others by the column of the
     * same name.
     */
    private HashMap<String, String> orderByField = new HashMap<>();
	
	public PayDictDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("payID", "id");
		orderByField.put("name", "name");
		orderByField.put("status", "status");
	}
	
	/**
	 * "where true" lets each method append its conditions starting with "and", whether or not
	 * another condition comes before them.
	 */
	String queryTemplate = "SELECT id,name,status from pay where true ";
	
	private class PayDictRowMapper implements RowMapper<PayDictDomain>{
 		   public PayDictDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
 	    	
 			PayDictDomain payDict = new PayDictDomain();
 			
 			payDict.setPayID(rs.getInt("id"));
 			payDict.setName(rs.getString("name"));
 			// A NULL status becomes 0, because getInt returns 0 for SQL NULL.
 			payDict.setStatus(rs.getInt("status"));
 			
 			return payDict;

 		   }
 		  }
	   
    public List<PayDictDomain> getByID(Integer recordID){
		  
		  String query = queryTemplate  + " and pay.id = ? ";
		  
		  // The id is bound as a parameter; the list is empty when no pay row has that id.
		  List<PayDictDomain> payDict = jdbcTemplate.query(query,new Object[]{recordID},new PayDictRowMapper());
		  
		  return payDict;
		  
	   }

	   public List<PayDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
		  
		  // The text from ListIntToStringDB goes unchanged between the parentheses of IN, so the
		  // query parses only when it is a list of SQL values.
		  String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		  String query = queryTemplate + " AND id IN ( " + selectID + " ) " ;
		   
		  // An unknown non-empty key throws BadRequestException listing the allowed keys; DESC in
		  // any case sorts descending, anything else ascending; no key sorts by name.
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
						  	
			// -1 means no paging; limit 5 with offset 10 returns the third page of five.
			if (limit != -1)
				query += " LIMIT " + limit + " OFFSET " + offset;
		  
		  List<PayDictDomain> payDictList = jdbcTemplate.query(query, new PayDictRowMapper());
		  
		  return payDictList;
		  
	   }

	   /**
	    * Returns pay rows under the same sort and paging rules as the list getByID, with no id
	    * restriction.
	    */
	   public List<PayDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
		  
			String query = queryTemplate;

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

			List<PayDictDomain> payDictList = jdbcTemplate.query(query, new PayDictRowMapper());

			return payDictList;
	   }

	   /**
	    * Returns a new list each call, in HashMap key order.
	    */
	   public List<String> getOrderByFieldKey(){
		   return new ArrayList<String>(orderByField.keySet());
	   }

	   /**
	    * Throws instead of saving; callers receive an exception, not a result.
	    */
	   public List<ReturnDBSaveDomain> save(PayDictDomain domain){
		   throw new UnsupportedOperationException("Metoda w tej klasie nie jest wspierana");   
	   }

	   public List<ReturnDBSaveDomain> save(List<PayDictDomain> domain){
		   throw new UnsupportedOperationException("Metoda w tej klasie nie jest wspierana"); 
	   }

	   public List<ReturnDBIntegrityDomain> verifyIntegrity(List<PayDictDomain> domain){
		   throw new UnsupportedOperationException("Metoda w tej klasie nie jest wspierana"); 
	   }

	   public List<ReturnDBSaveDomain> deleteByID(Integer recordID){
		   throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	   }

	   public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID){
		   throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	   }



	   	
}
