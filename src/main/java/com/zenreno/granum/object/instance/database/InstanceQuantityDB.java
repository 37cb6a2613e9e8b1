/*
 * Reports what each store holds through getInstanceQuantity, which runs two queries. The first
 * selects stores, narrowed by the current worker's status, store id or name, the external flag,
 * name filter parts, sort and paging. The second selects product_instance_store rows for those
 * store ids, optionally narrowed by product type or an advanced filter. The stock rows are then
 * grouped in memory under their store by id, keeping positive quantities. Apart from
 * getOrderByFieldKey, the interface methods return null.
 */
package com.zenreno.granum.object.instance.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

import java.math.BigDecimal;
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
public class InstanceQuantityDB implements IObjectDataBase<InstanceQuantityBaseDomain> {
	@Autowired
	private DataBaseUtils dataBaseUtils;

	@Autowired
	FilterAdvService filterAdvService;
	
	@Autowired
	private CurrentWorkerService currentWorker;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Sort whitelist for the store query, mapping public keys to product_store columns.
	 */
	private HashMap<String, String> orderByField = new HashMap<String, String>();

	public InstanceQuantityDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("productStoreID", "id");
		orderByField.put("productStoreName", "name");
	}

	/**
	 * Base store query; it already has a WHERE on the active column, so every addition starts with
	 * AND.
	 */
	private String queryProductStore = "SELECT id,name from product_store where active=-1";

	private String queryProductTypeQuantity = "SELECT product_instance_store.product_store_id,product_instance.product_type_id, product_instance_store.product_instance_id, product_instance.code, product_instance_store.quantity from product_instance_store "
			+ " /*FilterAdv*/ "
			+ "LEFT JOIN product_instance on product_instance.id=product_instance_store.product_instance_id ";
	

	/**
	 * Maps only the store id and name; the quantity list is attached after the second query.
	 */
	private class InstanceQuantityRowMapper implements RowMapper<InstanceQuantityBaseDomain> {

		@Override
		public InstanceQuantityBaseDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
			InstanceQuantityBaseDomain instanceQuantity = new InstanceQuantityBaseDomain();
			instanceQuantity.setProductStoreID(rs.getInt("id"));
			instanceQuantity.setName(rs.getString("name"));

			return instanceQuantity;
		}

	}

	/**
	 * Maps one stock row, keeping its store id so it can be grouped under the matching store.
	 */
	private class InstanceQuantityQuantityRowMapper implements RowMapper<InstanceQuantityQuantityDomainLocal> {

		@Override
		public InstanceQuantityQuantityDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
			InstanceQuantityQuantityDomainLocal instanceQuantityQuantity = new InstanceQuantityQuantityDomainLocal();
			instanceQuantityQuantity.setProductStoreID(rs.getInt("product_store_id"));
			instanceQuantityQuantity.setProductTypeID(rs.getInt("product_type_id"));
			instanceQuantityQuantity.setProductInstanceID(rs.getInt("product_instance_id"));
			instanceQuantityQuantity.setSerialNr(rs.getString("code"));
			instanceQuantityQuantity.setQuantity(rs.getBigDecimal("quantity"));

			return instanceQuantityQuantity;
		}

	}

	/**
	 * Opis: metoda pobierajaca ilosc produktow w danym
	 * magazynie
	 */
	public List<InstanceQuantityBaseDomain> getInstanceQuantity(List<FilterAdvPart> filterAdvPart, String productStoreName,
			Integer productStoreID, String productTypeCode, Integer productTypeID, String productStoreExternal, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

		// When the current worker's status column equals 5, only stores whose external column is
		// -1 remain; otherwise the CASE is TRUE and nothing is restricted.
		String query = queryProductStore + " AND CASE WHEN (SELECT status from worker where id="
				+ currentWorker.getWorkerID() + " )=5 THEN external=-1" + " ELSE TRUE END ";
		List<Object> storeParams = new ArrayList<Object>();

		// A store id takes precedence over a name. The name is bound as a parameter and matched
		// with PostgreSQL's case-insensitive ilike, so % in the value acts as a wildcard.
		if (productStoreID != null) {
			query = query + " AND id=" + productStoreID;
		} else if (productStoreName != null) {
			query = query + " AND name ilike ?";
			storeParams.add(productStoreName);
		}

		// Only "true" or "false", in any case, add a condition; any other value leaves the
		// external flag unfiltered.
		if (productStoreExternal != null) {
			if (productStoreExternal.equalsIgnoreCase("true")) {
				query = query + " AND product_store.external=-1 ";
			} else if (productStoreExternal.equalsIgnoreCase("false")) {
				query = query + " AND product_store.external=0  ";
			}
		}

		// Each fProductStoreName part adds another ilike condition on its value1. The ? order in
		// the query matches storeParams because each value is added right after its placeholder.
		// The full part list is also used for the stock query below.
		if (filterAdvPart != null) {
			for (int i = 0; i < filterAdvPart.size(); i++) {
				if (filterAdvPart.get(i).getPartInternalName().equals("fProductStoreName")) {
					query = query + " and name ilike ? ";
					storeParams.add(String.valueOf(filterAdvPart.get(i).getValue1()));
				}
			}
		}

		// Same sort rules as the other repositories: an unknown key throws BadRequestException,
		// and only "DESC" in any case sorts descending.
		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = this.orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: " + this.getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		}
		// Paging applies to stores, not to stock rows; -1 disables it.
		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}
		
		
		List<InstanceQuantityBaseDomain> productTypeQuantityList = jdbcTemplate.query(query,
				new InstanceQuantityRowMapper(), storeParams.toArray());

		// The ids of the stores just found limit the stock query to those stores.
		List<Integer> listID = new ArrayList<Integer>();
		for (int i = 0; i < productTypeQuantityList.size(); i++) {
			listID.add(productTypeQuantityList.get(i).getProductStoreID());
		}
		String stringIDs = dataBaseUtils.ListIntToStringDB(listID);

		query = queryProductTypeQuantity + " WHERE product_instance_store.product_store_id IN (" + stringIDs + ")";
		List<Object> quantityParams = new ArrayList<Object>();

		
		// Set when a product type or filter narrows the stock rows. In that case a store left with
		// no rows is removed from the result; otherwise such a store is returned with an empty
		// list.
		Boolean flag = false; // usuwanie magazynow bez pasujacych produktow
		// A type id takes precedence over a type code. Only the code is bound as a parameter, so
		// quantityParams holds at most that one value.
		if (productTypeID != null) {
			query = query + " AND product_type_id=" + productTypeID;
			flag=true;
		}else if (productTypeCode != null) {
			// product_type is never joined in queryProductTypeQuantity, so this condition reads
			// that table through a subquery.
			query = query + " AND product_instance.product_type_id IN (SELECT product_type.id FROM product_type WHERE product_type.barcode=?)";
			quantityParams.add(productTypeCode);
			flag=true;
		}

		// The filter subquery must return an id column; it is matched against each stock row's
		// product_instance_id, so only stock of filtered instances remains.
		if (filterAdvPart != null && filterAdvPart.size() > 0) {
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterProductInstance", filterAdvPart);
			query = query.replace("/*FilterAdv*/",
					" INNER JOIN (" + filterAdvStr + ") AS fadv ON product_instance_store.product_instance_id = fadv.id ");
			flag=true;
		}

		
		
		List<InstanceQuantityQuantityDomainLocal> productTypeQuantityQuantityList = jdbcTemplate.query(query,
				new InstanceQuantityQuantityRowMapper(), quantityParams.toArray());

		// For each store, scans every stock row and keeps those with the same store id and a
		// quantity above zero. compareTo returns 1 only for positive values: 2.5 is kept, while 0
		// and -1 are dropped.
		for (int i = 0; i < productTypeQuantityList.size(); i++) {
			List<InstanceQuantityQuantityDomainLocal> productTypeQuantityQuantityList2 = new ArrayList<InstanceQuantityQuantityDomainLocal>();
			for (int j = 0; j < productTypeQuantityQuantityList.size(); j++) {
				if (productTypeQuantityList.get(i).getProductStoreID()
						.equals(productTypeQuantityQuantityList.get(j).getProductStoreID())
						&&productTypeQuantityQuantityList.get(j).getQuantity().compareTo(new BigDecimal(0))==1) {
					productTypeQuantityQuantityList2.add(productTypeQuantityQuantityList.get(j));
				}
			}
			productTypeQuantityList.get(i).setQuantity(productTypeQuantityQuantityList2);
			
			if(flag==true && productTypeQuantityList.get(i).getQuantity().isEmpty()){
				// Stepping i back after removing compensates for the shift of later stores into
				// position i. For example, with stores [A, B] and A empty, B moves to index 0 and
				// is checked next instead of being skipped.
				productTypeQuantityList.remove(i); i--; // usun jak pusty
			}
			
		}
		
		

		return productTypeQuantityList;
	}






	
	/**
	 * Stores are only read through getInstanceQuantity; this method and the other unimplemented
	 * interface methods below return null instead of throwing.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(InstanceQuantityBaseDomain domain) {
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<InstanceQuantityBaseDomain> domain) {
		return null;
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<InstanceQuantityBaseDomain> domain) {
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
	public List<InstanceQuantityBaseDomain> getByID(Integer recordID) {
		return null;
	}

	@Override
	public List<InstanceQuantityBaseDomain> getByID(List<Integer> recordID, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		return null;
	}

	@Override
	public List<InstanceQuantityBaseDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		return null;
	}

	@Override
	public List<String> getOrderByFieldKey() {
		// Keys follow HashMap iteration order, so the listed order is not fixed.
		List<String> stringList = new ArrayList<String>(orderByField.keySet());
		return stringList;
	}
}
