/*
 * Reads stock quantities of product types grouped by store, using two queries joined in memory.
 * The first query picks the stores the current worker may see. It narrows them by ID or name, the
 * external flag and the store-name parts of the advanced filter, then sorts and pages them. The
 * second fetches product_store_group rows for just those store IDs, narrowed by product type ID,
 * barcode or the advanced product-type filter. Each store then receives its own rows, and stores
 * left with none are dropped whenever a product-type filter was used.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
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
public class ProductTypeQuantityDB implements IObjectDataBase<ProductTypeQuantityDomain>{

	
	@Autowired private ACLDomain ACLDomain;
	@Autowired private DataBaseUtils dataBaseUtils;
	@Autowired FilterAdvService filterAdvService;
	@Autowired private CurrentWorkerService currentWorker;

	@Autowired private JdbcTemplate jdbcTemplate;
	
	/**
	 * Maps the sort keys callers may pass to the column names written into ORDER BY, so only these
	 * two column names ever reach the SQL through sorting.
	 */
	private HashMap<String, String> orderByField = new HashMap<>();
	
	public ProductTypeQuantityDB(){
		orderByField = new HashMap<>();
		orderByField.put("productStoreID", "id");
		orderByField.put("productStoreName", "name");
	}

	/**
	 * Builds a store entry from the store query; its quantity list is filled later by
	 * getProductTypeQuantity.
	 */
	private class ProductTypQuantityRowMapper implements RowMapper<ProductTypeQuantityDomain>{
		@Override
		public ProductTypeQuantityDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
			ProductTypeQuantityDomain productTypeQuantity = new ProductTypeQuantityDomain();
			productTypeQuantity.setProductStoreID(rs.getInt("id"));
			productTypeQuantity.setName(rs.getString("name"));
			return productTypeQuantity;
		}
	}
			
	private class ProductTypeQuantityQuantityRowMapper implements RowMapper<ProductTypeQuantityQuantityDomainLocal>{
		@Override
		public ProductTypeQuantityQuantityDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
			ProductTypeQuantityQuantityDomainLocal productTypeQuantityQuantity = new ProductTypeQuantityQuantityDomainLocal();
			productTypeQuantityQuantity.setProductStoreID(rs.getInt("product_store_id"));
			productTypeQuantityQuantity.setProductTypeID(rs.getInt("product_type_id"));
			productTypeQuantityQuantity.setQuantity(rs.getBigDecimal("quantity"));
			productTypeQuantityQuantity.setQuantityReal(rs.getBigDecimal("quantity_real"));
			return productTypeQuantityQuantity;
		}
	}
	
	/**
	 * Only rows whose active column equals -1 are read, here and in product_store_group below.
	 */
	private String queryProductStore = "SELECT id,name from product_store where active=-1";
	
	private String queryProductTypeQuantity = "SELECT product_store_id, product_type_id ,cast(quantity as numeric) as quantity, cast(quantity_real as numeric) as quantity_real "
			+ "FROM product_store_group "
			+ "LEFT JOIN product_type ON product_type.id=product_store_group.product_type_id "
			+ "LEFT JOIN product_store on product_store.id=product_store_group.product_store_id "
			+ " /*FilterAdv*/ "
			+ " WHERE product_store_group.active=-1 ";
	
	
	
	public List<ProductTypeQuantityDomain> getProductTypeQuantity(List<FilterAdvPart> filterAdvPart, String productStoreName, Integer productStoreID, String productTypeCode, Integer productTypeID, String productStoreExternal,
			String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
		ACLDomain.SetLoadDefault("productstore");

		// A worker whose status is 5 sees only stores with external=-1; for anyone else the CASE
		// yields TRUE and adds no restriction.
		String query = queryProductStore + ACLDomain.FilterRecord() + " AND CASE WHEN (SELECT status from worker where id="+currentWorker.getWorkerID()+" )=5 THEN external=-1"
				+ " ELSE TRUE END ";
		List<Object> storeParams = new ArrayList<>();
		
		// A store ID takes precedence, and the name is ignored when both are given.
		if(productStoreID != null){
			query+=" AND id="+productStoreID;
		}
		else if(productStoreName != null){
			// the value is passed as a bind parameter
			query+=" AND name ilike ?";
			// storeParams are bound by position, so values must be added in the same order as
			// their ? marks appear in the query.
			storeParams.add(productStoreName);
		}
		
		// Only "true" or "false", in any letter case, change the query; any other text is ignored.
		if(productStoreExternal != null){
			if(productStoreExternal.equalsIgnoreCase("true")){
				query += " AND product_store.external=-1 ";
			}
			else if(productStoreExternal.equalsIgnoreCase("false")){
				query += " AND product_store.external=0  ";
			}
		}
		
		if(filterAdvPart != null){
			for(int i=0; i<filterAdvPart.size(); i++){
				// Each store-name part adds its own case-insensitive match, so when there are two
				// such parts, both must match.
				if(filterAdvPart.get(i).getPartInternalName().equals("fProductStoreName")){
					query += " and name ilike ? ";
					storeParams.add(String.valueOf(filterAdvPart.get(i).getValue1()));
				}		
			}
		}
		
		if (orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
			String obValue = orderByField.get(orderByFieldKey);
			if(obValue == null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+ getOrderByFieldKey().toString());
			
			// Any direction other than DESC becomes ASC, so only these two words enter the SQL.
			String orderByD = "";
			if(orderByDirect.equalsIgnoreCase("DESC"))
				orderByD = "DESC";
			else 
				orderByD = "ASC";
			query += " ORDER BY "+obValue+" "+ orderByD + " ";
		}
			
		// A limit of -1 means all rows. Paging applies to stores, not quantity rows, so limit 10
		// with offset 20 returns the 21st to 30th store in sort order.
		if(limit != -1){
			query += " LIMIT "+limit+" OFFSET "+offset;
		}
		
		List<ProductTypeQuantityDomain> productTypeQuantityList = jdbcTemplate.query(query, new ProductTypQuantityRowMapper(), storeParams.toArray());
		
		List<Integer> listID = new ArrayList<>();
		for(int i=0; i<productTypeQuantityList.size(); i++){
			listID.add(productTypeQuantityList.get(i).getProductStoreID());
		}
		String stringIDs = dataBaseUtils.ListIntToStringDB(listID);
		
		
		// Restricting quantity rows to the stores just read carries the store access rules and
		// paging over to this query.
		query = queryProductTypeQuantity + " AND product_store_id IN ("+ stringIDs +")";
		
		// flag records that a product-type filter was applied; only then are stores without
		// matching rows removed. Any non-empty filter list sets it, even one holding only
		// store-name parts.
		Boolean flag = false;
		List<Object> quantityParams = new ArrayList<>();
		if(productTypeID != null){
			query+=" AND product_type_id="+productTypeID;
			flag = true;
		}
		else if(productTypeCode != null){
			query+=" AND product_type.barcode=?";
			quantityParams.add(productTypeCode);
			flag = true;
		}
		
		if(filterAdvPart != null && filterAdvPart.size() > 0){
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterProductType", filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN ("+filterAdvStr+") AS fadv ON product_type.id = fadv.id ");
			flag = true;
		}

		List<ProductTypeQuantityQuantityDomainLocal> productTypeQuantityQuantityList = jdbcTemplate.query(query, new ProductTypeQuantityQuantityRowMapper(), quantityParams.toArray());
		
		// A nested loop pairs each store with its rows by store ID, and every store gets a list,
		// possibly empty.
		for(int i=0; i<productTypeQuantityList.size(); i++){
			List<ProductTypeQuantityQuantityDomainLocal> productTypeQuantityQuantityList2 = new ArrayList<>();
			
			for(int j=0; j<productTypeQuantityQuantityList.size(); j++){
				if(productTypeQuantityList.get(i).getProductStoreID().equals(
						productTypeQuantityQuantityList.get(j).getProductStoreID())){
					productTypeQuantityQuantityList2.add(productTypeQuantityQuantityList.get(j));
				}
			}
			productTypeQuantityList.get(i).setQuantity(productTypeQuantityQuantityList2);
			
			// i-- keeps the index on the next store after a removal. For example, stores 1, 2 and
			// 3 with rows only for 1 and 3, and flag set, leave stores 1 and 3, so a page can hold
			// fewer stores than limit.
			if(flag == true && productTypeQuantityList.get(i).getQuantity().isEmpty()){
				productTypeQuantityList.remove(i);
				i--;
			}
		}
		
		return productTypeQuantityList;
	}
	
	
	
	
	
	
	@Override
	public List<ReturnDBSaveDomain> save(ProductTypeQuantityDomain domain) {
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<ProductTypeQuantityDomain> domain) {
		return null;
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ProductTypeQuantityDomain> domain) {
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
	public List<ProductTypeQuantityDomain> getByID(Integer recordID) {
		return null;
	}

	@Override
	public List<ProductTypeQuantityDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		return null;
	}

	@Override
	public List<ProductTypeQuantityDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		return null;
	}
	
	@Override
	public List<String> getOrderByFieldKey() {
		// Returns a new list of the sort keys. HashMap keeps no fixed order, so the keys shown in
		// the error message may come in any order.
		return new ArrayList<>(orderByField.keySet());
	}
}
