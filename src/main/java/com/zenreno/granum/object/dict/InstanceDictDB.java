/*
 * Lists product instances with their product type code for a dictionary view, optionally narrowed
 * by an advanced filter. getByFilterAdv appends a whitelisted ORDER BY and optional paging to a
 * fixed template. When filter parts are given, it asks FilterAdvService for a subquery and splices
 * it into the FROM clause as an inner join on id. The inner row mapper turns rows into
 * InstanceDictDomain objects.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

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
public class InstanceDictDB implements IObjectDataBase<InstanceDictDomain> {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	FilterAdvService filterAdvService;
	
	/**
	 * Maps the sort keys callers may send to output columns of the template; for example, serialNr
	 * sorts by serial_nr, the alias of product_instance.code.
	 */
	private HashMap<String, String> orderByField = new HashMap<>();

	InstanceDictDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("productInstanceID", "id");
		orderByField.put("serialNr", "serial_nr");
		orderByField.put("productTypeID", "product_type_id");
		orderByField.put("productTypeCode", "product_type_code");
	}

	String queryTemplate = "select product_instance.id "
			+ ",product_instance.code as serial_nr "
			+ ",product_instance.product_type_id "
			+ ",product_type.barcode as product_type_code "
			+ "from product_instance  /*FilterAdv*/ "
			+ "LEFT JOIN product_type on product_type.id=product_instance.product_type_id "
			+ "WHERE TRUE ";

	private class InstanceDictRowMapper implements RowMapper<InstanceDictDomain> {
		public InstanceDictDomain mapRow(ResultSet rs, int rowNum) throws SQLException {

			InstanceDictDomain instanceDict = new InstanceDictDomain();
			
			instanceDict.setProductInstanceID(rs.getInt("id"));
			instanceDict.setSerialNr(rs.getString("serial_nr"));
			// getInt returns 0 for a NULL product_type_id, so an instance without a type gets
			// productTypeID 0 rather than null.
			instanceDict.setProductTypeID(rs.getInt("product_type_id"));
			instanceDict.setProductTypeCode(rs.getString("product_type_code"));
			
			return instanceDict;
		}
	}
	
	public List<InstanceDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		
		String query = queryTemplate;
		
		// An unknown non-empty key throws BadRequestException listing the allowed keys; DESC in
		// any case sorts descending, anything else ascending; with no key rows come in id order.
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

			query += " ORDER BY id";
		}
		
		// -1 means no paging; limit 50 with offset 0 appends LIMIT 50 OFFSET 0 and returns the
		// first fifty rows.
		if (limit != -1)
			query += " LIMIT " + limit + " OFFSET " + offset;
		
		// The advanced filter is joined in at the placeholder left in the FROM clause
		if(filterAdvPart.size()>0) {
			// The subquery needs an id column, because the join compares product_instance.id with
			// fadv.id; instances missing from its result drop out. The replacement still works
			// after ORDER BY and LIMIT were appended, because it targets only the marker inside
			// FROM.
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterProductInstance", filterAdvPart);
			 query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON product_instance.id = fadv.id ");	
		}
		
		List<InstanceDictDomain> instanceDictList = this.jdbcTemplate.query(query, new InstanceDictRowMapper());
	
		return instanceDictList;
	}

	@Override
	public List<ReturnDBSaveDomain> save(InstanceDictDomain domain) {
		
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<InstanceDictDomain> domain) {
		
		return null;
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<InstanceDictDomain> domain) {
		
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		
		return null;
	}

	@Override
	public List<InstanceDictDomain> getByID(Integer recordID) {
		
		return null;
	}

	@Override
	public List<InstanceDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		
		return null;
	}

	/**
	 * Returns a new list of keys each call, in HashMap order.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		
		return new ArrayList<String>(orderByField.keySet());
	}
	
	
}
