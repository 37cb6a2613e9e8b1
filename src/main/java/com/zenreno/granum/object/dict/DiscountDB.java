/*
 * Reads discount rules for a dictionary listing. A fixed SELECT over discount_rule gets an
 * optional date-window filter, a whitelisted ORDER BY and optional paging, and the inner row
 * mapper turns each row into a DiscountDomain. The orderByField map built in the constructor is
 * used both to check sort keys and to list them in the error message.
 */
package com.zenreno.granum.object.dict;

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
public class DiscountDB implements IObjectDataBase<DiscountDomain> {
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Maps the sort keys callers may send to the SQL column names put into ORDER BY; a key absent
	 * here is rejected, so only these column names reach the query text.
	 */
	private HashMap<String, String> orderByField = new HashMap<>();
	
	DiscountDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("discountRuleID", "id");
		orderByField.put("discountRuleName", "name");
	}
	
	/**
	 * Splits value by discount_type: type 0 fills price_discount and type 1 fills
	 * price_discount_value, leaving the other NULL, so type 1 with value 15 gives NULL and 15.
	 * enable is -1 while the current time is inside date_from..date_to (inclusive) and 0
	 * otherwise, and rows with value 0 or less never appear.
	 */
	String queryDiscount = "SELECT id,name,(CASE WHEN discount_rule.discount_type=0 THEN cast(discount_rule.value as numeric) END) as price_discount," + 
			"(CASE WHEN discount_rule.discount_type=1 THEN cast(discount_rule.value as numeric) END) as price_discount_value," + 
			"(CASE WHEN LOCALTIMESTAMP BETWEEN date_from and date_to THEN -1 else 0 END) as enable,date_from,date_to "
			+ "FROM discount_rule WHERE value > 0 ";
	
	private class DiscountDictRowMapper implements RowMapper<DiscountDomain>{
		public DiscountDomain mapRow(ResultSet rs, int rowNum) throws SQLException {

			DiscountDomain discountDict = new DiscountDomain();
			discountDict.setDiscountRuleID(rs.getInt("id"));
			discountDict.setName(rs.getString("name"));
			// getBigDecimal returns null for the NULL column of the pair, so a type 0 or type 1
			// row sets only one of priceDiscount and priceDiscountValue.
			discountDict.setPriceDiscount(rs.getBigDecimal("price_discount"));
			discountDict.setPriceDiscountValue(rs.getBigDecimal("price_discount_value"));
			discountDict.setEnable(rs.getInt("enable"));
			discountDict.setDateFrom(rs.getDate("date_from"));
			discountDict.setDateTo(rs.getDate("date_to"));
			return discountDict;
		}
	}
	
	public List<DiscountDomain> getDiscountDict(String enable ,String orderByFieldKey ,String orderByDirect ,Integer limit ,Integer offset){
		
		String query = queryDiscount;
		
		// Case-insensitive "TRUE" keeps only rules active now and "FALSE" only those outside their
		// window; any other text adds no filter. A row with a NULL date bound matches neither,
		// because BETWEEN then yields NULL.
		if(enable.equalsIgnoreCase("TRUE")) {
			query += " AND LOCALTIMESTAMP BETWEEN date_from and date_to";
		}
		else if(enable.equalsIgnoreCase("FALSE")) {
			query += " AND LOCALTIMESTAMP NOT BETWEEN date_from and date_to";
		}
		
		// A non-empty key must be in orderByField, or a BadRequestException naming the allowed
		// keys is thrown; DESC in any case sorts descending, anything else ascending; with no key
		// rows are sorted by name.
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
		
		// -1 disables paging; otherwise, for example, limit 20 and offset 40 return rows 41 to 60
		// of the sorted result.
		if (limit != -1)
			query += " LIMIT " + limit + " OFFSET " + offset;
		
		List<DiscountDomain>discountDictList = jdbcTemplate.query(query, new DiscountDictRowMapper());
		
		return discountDictList;
	}

	public List<ReturnDBSaveDomain> save(DiscountDomain domain) {
		
		return null;
	}

	public List<ReturnDBSaveDomain> save(List<DiscountDomain> domain) {
		
		return null;
	}

	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<DiscountDomain> domain) {
		
		return null;
	}

	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		
		return null;
	}

	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		
		return null;
	}

	public List<DiscountDomain> getByID(Integer recordID) {
		
		return null;
	}

	public List<DiscountDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		
		return null;
	}

	public List<DiscountDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		
		return null;
	}

	/**
	 * Returns a new list of the accepted sort keys, in HashMap order, which is unspecified.
	 */
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(orderByField.keySet());
	}

}
