/*
 * Read-only repository that lists product quantity rows as store operations, each joined to its
 * store document or, if it has none, to the order it came from. Both getByID and getByFilterAdv
 * start from queryTemplate3 and fill its block-comment markers by plain text replacement: the ACL
 * condition, the ID list, the advanced-filter join and, for workers whose status is 5, extra
 * client tables and conditions. Sorting is limited to keys held in orderByField, then LIMIT/OFFSET
 * is appended. Rows become StoreOperationBasicDomain objects through the inner row mapper. Every
 * save, delete and integrity method throws UnsupportedOperationException.
 */
package com.zenreno.granum.object.storeoperation.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class StoreOperationBasicDB implements IObjectDataBase<StoreOperationBasicDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private DataBaseUtils dataBaseUtils;
	@Autowired
	private ACLDomain aclDomain;
	@Autowired
	private FilterAdvService filterAdvService;
	@Autowired
	private CurrentWorkerService currentWorker;

	/**
	 * Maps the sort keys accepted from callers to the column aliases the query produces, so only
	 * these names can reach the ORDER BY clause; any other key is rejected in the query methods.
	 */
	private HashMap<String, String> orderByField = new HashMap<String, String>();
	/**
	 * Fills the sort key map; storeOperationID sorts by store_doc_id, the store document ID, not
	 * by the position ID.
	 */
	public StoreOperationBasicDB() {
		orderByField = new HashMap<String, String>();
		orderByField.put("storeOperationID", "store_doc_id");
		orderByField.put("storeDocPositionID", "store_doc_position_id");
		orderByField.put("productTypeID", "product_type_id");
		orderByField.put("productTypeCode", "product_type_code");
		orderByField.put("productTypeName", "product_type_name");
		orderByField.put("storeDocNr", "store_doc_nr");
		orderByField.put("dateOperation", "date_operation");
		orderByField.put("dateIn", "date_in");
		orderByField.put("delivery", "delivery");
		orderByField.put("netPrice", "net_price");
		orderByField.put("netValue", "net_value");
		orderByField.put("companyShortName", "company_short_name");
		orderByField.put("productStoreName", "product_store_name");
	}
	
	
	/**
	 * Copies one result row into a domain object using the query's aliases. getInt returns 0 for
	 * SQL NULL, so a row built from an order without a store document gets storeDocID 0 rather
	 * than null. The string, timestamp and BigDecimal getters keep null.
	 */
	private class StoreOperationBasicRowMapper implements RowMapper<StoreOperationBasicDomain> {
		@Override
		public StoreOperationBasicDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
			StoreOperationBasicDomain storeOperation = new StoreOperationBasicDomain();
			storeOperation.setStoreDocID(rs.getInt("store_doc_id"));
			storeOperation.setStoreDocPositionID(rs.getInt("store_doc_position_id"));
			storeOperation.setProductTypeID(rs.getInt("product_type_id"));
			storeOperation.setProductTypeCode(rs.getString("product_type_code"));
			storeOperation.setProductTypeName(rs.getString("product_type_name"));
			storeOperation.setStoreDocNr(rs.getString("store_doc_nr"));
			// Both date columns are coalesced in queryTemplate3 to a fixed fallback timestamp, so
			// with that query they are never null here.
			storeOperation.setDateOperation(rs.getTimestamp("date_operation"));
			storeOperation.setDateIn(rs.getTimestamp("date_in"));
			storeOperation.setDelivery(rs.getBigDecimal("delivery"));
			storeOperation.setNetPrice(rs.getBigDecimal("net_price"));
			storeOperation.setNetValue(rs.getBigDecimal("net_value"));
			storeOperation.setCompanyShortName(rs.getString("company_short_name"));
			storeOperation.setProductStoreName(rs.getString("product_store_name"));
			storeOperation.setActionGroupName(rs.getString("action_group_name"));
			return storeOperation;
		}

	}


	private String queryTemplate="select\n" + 
			"	store_document.id as store_doc_id\n" + 
			"	, product_quantity.id as store_doc_position_id\n" + 
			"	, product_quantity.product_type_id\n" + 
			"	, product_type.barcode as product_type_code\n" + 
			"	, product_type.name as product_type_name\n" + 
			"	, COALESCE(store_document.document_nr, order_group.nr_order) as store_doc_nr\n" + 
			"	, COALESCE(store_document.date_op,order_group.date_create, CAST('1899-12-30 23:59:00' as timestamp))  as date_operation\n" + 
			"	, COALESCE(store_document.date_draw_up, product_quantity.date_op) as date_in\n" + 
			"	, cast(product_quantity.delivery as numeric) as delivery\n" + 
			"	, cast(product_quantity.net_price as numeric) as net_price\n" + 
			"	, cast(product_quantity.operation_value as numeric) as net_value\n" + 
			"	, company.short_name as company_short_name\n" + 
			"	, product_store.name as product_store_name\n" + 
			"	, action.id, action_group.action_group_name ag2.action_group_name2\n" + 
			"FROM product_quantity  /*FilterAdv*/\n" +
					"LEFT JOIN store_document on product_quantity.product_quantity_group_id=store_document.id\n" + 
					"LEFT JOIN product_type on product_type.id=product_quantity.product_type_id\n" + 
					"LEFT JOIN company on company.id=product_quantity.company_id\n" + 
					"LEFT JOIN product_store on product_store.id=product_quantity.product_store_id\n" + 
					"LEFT JOIN order_position ON product_quantity.order_position_id = order_position.id\n" + 
					"LEFT JOIN order_group ON order_position.order_group_id = order_group.id\n" + 
					"LEFT JOIN action ON (action.id=store_document.action_id /*ACL*/)\n" + 
					"LEFT JOIN action as a2 on a2.id=order_group.id\n" + 
					"LEFT JOIN action_group on action_group.id=action.action_group_id\n" + 
					"LEFT JOIN action_group as ag2 on ag2.id=a2.action_group_id\n" + 
					"WHERE TRUE AND NOT (order_group.nr_order IS NULL AND store_document.document_nr IS NULL)\n" + 
					"";
	private String queryTemplate2="select\n" + 
					"	store_document.id as store_doc_id\n" + 
					"	, product_quantity.id as store_doc_position_id\n" + 
					"	, product_quantity.product_type_id\n" + 
					"	, product_type.barcode as product_type_code\n" + 
					"	, product_type.name as product_type_name\n" + 
					"	, store_document.document_nr as store_doc_nr\n" + 
					"	, COALESCE(store_document.date_op, CAST('1899-12-30 23:59:00' as timestamp)) as date_operation\n" + 
					"	, COALESCE(store_document.date_draw_up, product_quantity.date_op, CAST('1899-12-30 23:59:00' as timestamp)) as date_in\n" + 
					"	, cast(product_quantity.delivery as numeric) as delivery\n" + 
					"	, cast(product_quantity.net_price as numeric) as net_price\n" + 
					"	, cast(product_quantity.operation_value as numeric) as net_value\n" + 
					"	, company.short_name as company_short_name\n" + 
					"	, product_store.name as product_store_name\n" + 
					"	, action_group.name as action_group_name\n" + 
					"FROM product_quantity  /*FilterAdv*/\n" +
					
						"LEFT JOIN store_document on product_quantity.product_quantity_group_id=store_document.id\n" + 
					"	LEFT JOIN product_type on product_type.id=product_quantity.product_type_id\n" + 
					"	LEFT JOIN company on company.id=product_quantity.company_id\n" + 
					"	LEFT JOIN product_store on product_store.id=product_quantity.product_store_id\n" + 
					"	LEFT JOIN action ON action.id=store_document.action_id\n" + 
					"	LEFT JOIN action_group on action_group.id=action.action_group_id\n" + 
					"WHERE TRUE AND NOT (store_document.document_nr IS NULL) /*IDIN*/ /*ACL*/\n" + 
					"UNION\n" + 
					"SELECT cast(null as Integer) as store_doc_id\n" + 
					"				, product_quantity.id as store_doc_position_id\n" + 
					"				, product_quantity.product_type_id\n" + 
					"	, product_type.barcode as product_type_code\n" + 
					"	, product_type.name as product_type_name\n" + 
					"	, order_group.nr_order as store_doc_nr\n" + 
					"	, order_group.date_create as date_operation\n" + 
					"	, COALESCE(product_quantity.date_op, CAST('1899-12-30 23:59:00' as timestamp)) as date_in\n" + 
					"	, cast(product_quantity.delivery as numeric) as delivery\n" + 
					"	, cast(product_quantity.net_price as numeric) as net_price\n" + 
					"	, cast(product_quantity.operation_value as numeric) as net_value\n" + 
					"	, company.short_name as company_short_name\n" + 
					"	, product_store.name as product_store_name\n" + 
					"	, action_group.name as action_group_name\n" + 
					"FROM product_quantity  /*FilterAdv*/\n" +
					"LEFT JOIN product_type on product_type.id=product_quantity.product_type_id\n" + 
					"	LEFT JOIN company on company.id=product_quantity.company_id\n" + 
					"	LEFT JOIN product_store on product_store.id=product_quantity.product_store_id\n" + 
					"	LEFT JOIN order_position ON product_quantity.order_position_id = order_position.id\n" + 
					"	LEFT JOIN order_group ON order_position.order_group_id = order_group.id\n" + 
					"	LEFT JOIN action on action.id=order_group.id\n" + 
					"	LEFT JOIN action_group on action_group.id=action.action_group_id\n" + 
					"WHERE TRUE AND NOT (order_group.nr_order IS NULL) /*IDIN*/ /*external*/";
	/**
	 * Query used by both readers. Store documents and orders are LEFT JOINed, so a row may belong
	 * to either; the CASE expressions take the store document value when present and fall back to
	 * the order value, and the dates fall back further to a fixed timestamp. The comma-listed
	 * tables are inner joins through the WHERE clause, so a row drops out if it lacks a product
	 * type, VAT, unit, company, quantity group or a store whose active flag is -1, or if it has
	 * neither a document nor an order number. Unreplaced markers stay as SQL comments and are
	 * ignored.
	 */
	String queryTemplate3="SELECT store_document.id AS store_doc_id \n" + 
			"	,product_quantity.id AS store_doc_position_id \n" + 
			"	,product_quantity.product_type_id \n" + 
			"	,product_type.barcode AS product_type_code \n" + 
			"	,product_type.NAME AS product_type_name \n" + 
			"	,( \n" + 
			"		CASE  \n" + 
			"			WHEN store_document.document_nr IS NULL \n" + 
			"				THEN order_group.nr_order \n" + 
			"			ELSE store_document.document_nr \n" + 
			"			END \n" + 
			"		) AS store_doc_nr \n" + 
			"	,COALESCE(( \n" + 
			"			CASE  \n" + 
			"				WHEN store_document.date_op IS NULL \n" + 
			"					THEN order_group.date_create \n" + 
			"				ELSE store_document.date_op \n" + 
			"				END \n" + 
			"			), CAST('1899-12-30 23:59:00' AS TIMESTAMP)) AS date_operation \n" + 
			"	,COALESCE(( \n" + 
			"			CASE  \n" + 
			"				WHEN store_document.date_draw_up IS NULL \n" + 
			"					THEN product_quantity.date_op \n" + 
			"				ELSE store_document.date_draw_up \n" + 
			"				END \n" + 
			"			), CAST('1899-12-30 23:59:00' AS TIMESTAMP)) AS date_in \n" + 
			"	,cast(product_quantity.delivery AS NUMERIC) AS delivery \n" + 
			"	,cast(product_quantity.net_price AS NUMERIC) AS net_price \n" + 
			"	,cast(product_quantity.operation_value AS NUMERIC) AS net_value \n" + 
			"	,company.short_name AS company_short_name \n" + 
			"	,product_store.NAME AS product_store_name \n" + 
			"	,( \n" + 
			"		CASE  \n" + 
			"			WHEN action_group_sd.NAME IS NULL \n" + 
			"				THEN action_group_og.NAME \n" + 
			"			ELSE action_group_sd.NAME \n" + 
			"			END \n" + 
			"		) AS action_group_name \n" + 
			"FROM product_quantity /*FilterAdv*/ \n" + 
			"LEFT JOIN store_document ON product_quantity.product_quantity_group_id = store_document.id \n" + 
			"LEFT JOIN order_position ON product_quantity.order_position_id = order_position.id \n" + 
			"LEFT JOIN order_group ON order_position.order_group_id = order_group.id \n" + 
			"LEFT JOIN action AS action_og ON action_og.id = order_group.id \n" + 
			"LEFT JOIN action ON action.id = store_document.action_id \n" + 
			"LEFT JOIN action_group AS action_group_og ON action_group_og.id = action_og.action_group_id \n" + 
			"LEFT JOIN action_group AS action_group_sd ON action_group_sd.id = action.action_group_id \n" + 
			"	,product_type \n" + 
			"	,company \n" + 
			"	,product_store ,product_quantity_group ,vat ,product_unit \n" + 
			"	 /*external_from*/ \n" + 
			"WHERE product_quantity.product_quantity_group_id = product_quantity_group.id \n" + 
			"	AND product_type.id = product_quantity.product_type_id \n" + 
			"	AND product_type.VAT_ID = VAT.ID \n" + 
			"	AND product_type.product_unit_ID = product_unit.id \n" + 
			"	AND company.id = product_quantity.company_id \n" + 
			"	AND NOT ( \n" + 
			"		order_group.nr_order IS NULL \n" + 
			"		AND store_document.document_nr IS NULL \n" + 
			"		) \n" + 
			"	AND product_store.ID = product_quantity.product_store_id \n" + 
			"	AND product_store.active = - 1  /*ACL*/  /*IDIN*/  /*external*/";
	
	/**
	 * Looks up one product quantity row. verifyParameter must find the ID first, otherwise
	 * NotFoundException is thrown, also for null. The lookup then goes through the list version
	 * with no sorting and LIMIT 1 OFFSET 0.
	 */
	@Override
	public List<StoreOperationBasicDomain> getByID(Integer recordID) {
		if (!verifyParameter(recordID)) {
			throw new NotFoundException("Nie znaleziono zasobu o product_quantity.ID: " + recordID);
		}
		List<Integer> list = new ArrayList<Integer>();
		list.add(recordID);
		// A null sort key skips the ORDER BY branch, so the direction is never read.
		String nullString=null;
		return getByID(list, nullString, nullString, 1, 0);
	}
	
	/**
	 * Builds and runs the query for the given IDs. The ACL filter is loaded for the action table
	 * and spliced in, the ID list becomes an IN condition and worker status may add the client
	 * restriction. Optional ordering and then paging are appended, so ORDER BY always comes before
	 * LIMIT.
	 */
	@Override
	public List<StoreOperationBasicDomain> getByID(List<Integer> recordID,String orderByFieldKey,String orderByDirect, Integer limit, Integer offset) {
		// The IDs are turned by the shared utility into the text placed inside IN (...).
		String listIDs=dataBaseUtils.ListIntToStringDB(recordID);
		// SetLoadDefault has to run before FilterRecord, which returns the SQL text placed at the
		// ACL marker. That marker follows the last WHERE condition, so the text must be empty or
		// start with a connective such as AND.
		aclDomain.SetLoadDefault("action");
		String SQLStr = aclDomain.FilterRecord();
		String query=queryTemplate3;
		// The IDIN marker sits in the WHERE clause, so the ID condition is ANDed with all the
		// other conditions.
		query=query.replace("/*IDIN*/", "AND product_quantity.id IN ("+listIDs+")");
		query=query.replace("/*IDIN*/", "AND product_quantity.id IN ("+listIDs+")");
		query=query.replace("/*ACL*/", SQLStr);
		
		// workers with status 5 only see records of clients related to them
		String queryWorker="SELECT status from worker where id="+currentWorker.getWorkerID();
		try {
			if(jdbcTemplate.queryForObject(queryWorker, Integer.class).equals(5)) {
				// Both markers have to be filled together: the external conditions refer to
				// department and client, which enter the FROM list only through external_from. The
				// chain company, department, client keeps only clients whose related worker is the
				// caller.
				query=query.replace("/*external*/", "and department.company_id=company.id AND client.department_id=department.id AND client.related_worker_id="+currentWorker.getWorkerID());
				query=query.replace("/*external_from*/", ",department,client");
			}
		}catch(DataAccessException e) {
			// A missing or duplicated worker row makes queryForObject throw a DataAccessException,
			// which is passed on unchanged.
			throw e;
		}
		
		// Sorting applies only for a non-empty key; an unknown key raises BadRequestException
		// listing the accepted keys.
		if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			
			
			String orderByD = "";
			// Once a key is given, the direction must be non-null. DESC in any letter case gives
			// DESC and any other value gives ASC, so only these two words reach the SQL. Example:
			// netPrice with desc appends ORDER BY net_price DESC.
			if(orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			}else {
				orderByD="ASC";
			}
			query += " ORDER BY " + obValue + " "+orderByD+" ";
		}
		// A limit of -1 returns all rows; a limit of 20 with offset 40 ends the query with LIMIT
		// 20 OFFSET 40.
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}
		// A new instance of the inner row mapper maps the rows.
		List<StoreOperationBasicDomain> storeOperationList = jdbcTemplate.query(query, new StoreOperationBasicRowMapper());
		return storeOperationList;
	}
	

	/**
	 * Follows the same steps as the ID lookup but adds no ID condition, so the IDIN marker stays a
	 * comment. Instead, a non-empty filter list restricts the rows through a joined subquery.
	 * ORDER BY and LIMIT are appended before the filter is inserted, which works because the
	 * FilterAdv marker sits in the FROM clause.
	 */
	@Override
	public List<StoreOperationBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,String orderByFieldKey,String orderByDirect, Integer limit, Integer offset) {
		
		aclDomain.SetLoadDefault("action");
		String SQLStr = aclDomain.FilterRecord();
		String query=queryTemplate3;
		query=query.replace("/*ACL*/", SQLStr);
		
		// workers with status 5 only see records of clients related to them
		String queryWorker="SELECT status from worker where id="+currentWorker.getWorkerID();
		try {
			if(jdbcTemplate.queryForObject(queryWorker, Integer.class).equals(5)) {
				query=query.replace("/*external*/", "and department.company_id=company.id AND client.department_id=department.id AND client.related_worker_id="+currentWorker.getWorkerID());
				query=query.replace("/*external_from*/", ",department,client");
			}
		}catch(DataAccessException e) {
			throw e;
		}
		
		if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			
			String orderByD = "";
			if(orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			}else {
				orderByD="ASC";
			}
			
			
			query += " ORDER BY " + obValue + " "+orderByD+" ";
		}
		if (limit != -1) {
			query += " LIMIT " + limit + " OFFSET " + offset;
		}
		
		// An empty filter list leaves the marker in place and returns, within paging, every row
		// allowed by ACL and worker status. Otherwise the filter service builds SQL for the
		// StandardFilterStoreOperation filter, and the inner join on fadv.id keeps only product
		// quantity rows whose ID that subquery returns.
		if(filterAdvPart.size() > 0) {
			String filterAdvStr=filterAdvService.filterReturnSql("StandardFilterStoreOperation", filterAdvPart);
			query=query.replace("/*FilterAdv*/", " INNER JOIN ("+filterAdvStr+") AS fadv ON product_quantity.id = fadv.id ");
			query=query.replace("/*FilterAdv*/", " INNER JOIN ("+filterAdvStr+") AS fadv ON product_quantity.id = fadv.id ");
		}

		List<StoreOperationBasicDomain> storeOperationList = jdbcTemplate.query(query, new StoreOperationBasicRowMapper());
		return storeOperationList;
	}

	/**
	 * Returns a new list of the accepted sort keys in HashMap order, which is unspecified; the
	 * list also appears in the BadRequestException message.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<String>(orderByField.keySet());
	}
	
	/**
	 * True only when a product quantity row with this ID exists: the parameterised query returns
	 * matching IDs, and the loop confirms that one of them equals the argument. Null gives false
	 * without a query, so getByID reports it as not found.
	 */
	private Boolean verifyParameter(Integer storeDocID) {
		Boolean bool=false;
		if (storeDocID != null) {
			String queryStoreDocID="select id as intval from product_quantity where id=?";
			List<IntDomain> storeDocIDList=new ArrayList<IntDomain>();
			storeDocIDList=dataBaseUtils.getIntDomain(queryStoreDocID,new Object[] {storeDocID});

			if(!storeDocIDList.isEmpty()) {
				for(int i=0;i<storeDocIDList.size();i++) {
					if(storeDocID.equals(storeDocIDList.get(i).getIntVal())) {
						bool=true;
						return bool;
					}
				}
			}
			return bool;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Store operations are read-only here; this and the remaining save, delete and integrity
	 * methods all throw UnsupportedOperationException.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(StoreOperationBasicDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<StoreOperationBasicDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<StoreOperationBasicDomain> domain) {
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
