package com.zenreno.granum.object.inventory.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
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
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class InventoryBasicDB implements IObjectDataBase<InventoryBasicDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private DataBaseUtils dataBaseUtils;

	@Autowired
	ACLDomain ACLDomain;

	@Autowired
	FilterAdvService filterAdvService;

	/**
	 * Maps the sort keys callers may send to SQL columns or aliases of queryTemplate. Only these
	 * keys can reach ORDER BY.
	 */
	private HashMap<String, String> orderByField = new HashMap<>();
	{ // order by field
		orderByField = new HashMap<>();
		orderByField.put("inventoryID", "inventory.id");
		orderByField.put("closeInventory", "close_inventory");
		orderByField.put("responsibleLogin", "responsible_login");
		orderByField.put("dateInventory", "date_inventory");		
		orderByField.put("productStoreName", "product_store_name");
		orderByField.put("productStoreID", "product_store_id");
	} // order by field

	private String queryTemplate = "SELECT inventory.id, inventory.close_inventory as close_inventory, worker.login as responsible_login,"
		+ " inventory.date_inventory as date_inventory,"
		+ " product_store.name as product_store_name, inventory.product_store_id as product_store_id FROM inventory "
		+ " /*FilterAdv*/ LEFT JOIN product_store on product_store.id=inventory.product_store_id"
		+ " LEFT JOIN worker ON worker.id=inventory.worker_id ";

	/**
	 * Returns one row per position rather than totals, and loadPositionsCount does the counting in
	 * Java.
	 */
	private String queryPositionCount = "SELECT inventory_id, verified FROM inventory_position ";

	// ---------------------------------------------------------------------------------------------------
	//	Class section
	// ---------------------------------------------------------------------------------------------------
	private class InventoryBasicRowMapper implements  RowMapper<InventoryBasicDomain> {
		@Override
		public InventoryBasicDomain mapRow(ResultSet rs, int rowNum) throws SQLException {

			// getInt returns 0 for SQL NULL, so a missing product_store_id maps to 0. Both counts
			// start at 0 because loadPositionsCount only increments them.
			InventoryBasicDomain inventoryBasic = new InventoryBasicDomain();
			inventoryBasic.setInventoryID(rs.getInt("id"));
			inventoryBasic.setCloseInventory(rs.getInt("close_inventory"));
			inventoryBasic.setResponsibleLogin(rs.getString("responsible_login"));
			inventoryBasic.setDateInventory(rs.getTimestamp("date_inventory"));
			inventoryBasic.setProductStoreName(rs.getString("product_store_name"));
			inventoryBasic.setProductStoreID(rs.getInt("product_store_id"));
			inventoryBasic.setPositionCount(new Integer(0));
			inventoryBasic.setPositionVerifiedCount(new Integer(0));

			return inventoryBasic;
		}
	}

	private class InventoryPositionRowMapper implements  RowMapper<InventoryPositionDomainLocal> {
		@Override
		public InventoryPositionDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Only the two columns of queryPositionCount are read, and the other position fields
			// stay null.
			InventoryPositionDomainLocal inventoryPosition = new InventoryPositionDomainLocal();
			inventoryPosition.setInventoryID(rs.getInt("inventory_id"));
			inventoryPosition.setVerified(rs.getInt("verified"));

			return inventoryPosition;
		}
	}

	// ---------------------------------------------------------------------------------------------------
	//	Methods section
	// ---------------------------------------------------------------------------------------------------

	@Override
	public List<InventoryBasicDomain> getByID(Integer recordID) {

		// An unknown or null ID ends in NotFoundException instead of an empty list. A known ID is
		// then read through the list variant with no sorting, limit 1 and offset 0.
		if (!verifyParameter(recordID)) {
			throw new NotFoundException("Nie znaleziono zasobu o inventory.ID: " + recordID);
		}

		List<Integer> list = new ArrayList<>();
		list.add(recordID);

		return getByID(list, null, null, 1, 0);
	}

	/**
	 * Returns true only when the value equals one of the IDs read from inventory through the
	 * intval alias. Those IDs are scanned in order. Null returns false without querying.
	 */
	private Boolean verifyParameter(Integer companyID) {
		Boolean bool = false;

		if (companyID != null) {
			String  queryCompanyID = "select id as intval from inventory";
			List<IntDomain> companyIDList = new ArrayList<>();
			companyIDList = dataBaseUtils.getIntDomain(queryCompanyID);

			if (!companyIDList.isEmpty()) {
				for (int i = 0; i < companyIDList.size(); i++) {
					if (companyID.equals(companyIDList.get(i).getIntVal())) {
						bool = true;
						return bool;
					}
				}
			}
			return bool;
		} else return false;

	}

	/**
	 * A sort key missing from orderByField throws BadRequestException listing the allowed keys.
	 * With a valid key, orderByDirect must be non-null. Only a case-insensitive DESC sorts
	 * descending, so "desc" gives DESC and "up" gives ASC. A limit of -1 adds no paging; limit 20
	 * with offset 40 appends LIMIT 20 OFFSET 40.
	 */
	@Override
	public List<InventoryBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		String selectID = dataBaseUtils.ListIntToStringDB(recordID);
		String query = queryTemplate + " where inventory.id IN ( " + selectID + " ) ";

		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);

			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			} else {
				String ob = "";

				if (orderByDirect.equalsIgnoreCase("DESC"))
					ob = "DESC";
				else
					ob = "ASC";

				query += " ORDER BY " + obValue + " " + ob + " ";
			}
		}

		if (limit != -1) {
			query +=  " LIMIT " + limit + " OFFSET " + offset;
		}

		List<InventoryBasicDomain> inventoryBasicList =  jdbcTemplate.query(query, new InventoryBasicRowMapper());
		loadPositionsCount(inventoryBasicList);

		return inventoryBasicList;
	}

	/**
	 * Uses the same sort and paging rules with no WHERE clause, so an empty filter list pages
	 * through every inventory.
	 */
	@Override
	public List<InventoryBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {

		String query = queryTemplate;

		if (orderByFieldKey != null && !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);

			if (obValue == null) {
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			} else {
				String ob = "";

				if (orderByDirect.equalsIgnoreCase("DESC"))
					ob = "DESC";
				else
					ob = "ASC";

				query += " ORDER BY " + obValue + " " + ob + " ";
			}
		}

		if (limit != -1) {
			query +=  " LIMIT " + limit + " OFFSET " + offset;
		}

		// The SQL that filterAdvService builds for StandardFilterInventory is joined as a subquery
		// on its id column, which keeps only the inventories it returns. This step can run after
		// ORDER BY and LIMIT are appended because the marker lies in the FROM part, ahead of them.
		if (filterAdvPart.size() > 0) {
			String filterAdvStr = filterAdvService.filterReturnSql("StandardFilterInventory", filterAdvPart);
			query = query.replace("/*FilterAdv*/", " INNER JOIN (" + filterAdvStr + ") AS fadv ON inventory.id = fadv.id ");
		}

		List<InventoryBasicDomain> inventoryBasicList =  jdbcTemplate.query(query, new InventoryBasicRowMapper());
		loadPositionsCount(inventoryBasicList);

		return inventoryBasicList;
	}

	/**
	 * Updates the elements of the given list in place. One query fetches the positions of all
	 * listed inventories, and each position is matched to its row by inventory ID. Every match
	 * raises positionCount, and a verified value of -1 also raises positionVerifiedCount. For
	 * example, positions verified -1, 0, -1 give 3 and 2. The work grows with rows times
	 * positions.
	 */
	private void loadPositionsCount(List<InventoryBasicDomain> inventoryBasicList) {

		List<Integer> listIDs = new ArrayList<>();
		for (int i = 0; i < inventoryBasicList.size(); i++) {
			listIDs.add(inventoryBasicList.get(i).getInventoryID());
		}
		String stringIDs = dataBaseUtils.ListIntToStringDB(listIDs);

		String query = queryPositionCount + " where inventory_id IN (" + stringIDs + ")";
		List<InventoryPositionDomainLocal> inventoryPositionList =  jdbcTemplate.query(query, new InventoryPositionRowMapper());

		for (int i = 0; i < inventoryBasicList.size(); i++) {
			for (int j = 0; j < inventoryPositionList.size(); j++) {
				if (inventoryBasicList.get(i).getInventoryID().equals(inventoryPositionList.get(j).getInventoryID())) {
					inventoryBasicList.get(i).setPositionCount(inventoryBasicList.get(i).getPositionCount() + 1);

					if (inventoryPositionList.get(j).getVerified().equals(-1)) {
						inventoryBasicList.get(i).setPositionVerifiedCount(inventoryBasicList.get(i).getPositionVerifiedCount() + 1);
					}
				}
			}
		}

	}

	/**
	 * The order of the keys follows the HashMap and is not fixed.
	 */
	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<>(orderByField.keySet());
	}


	/**
	 * This method and the four after it throw UnsupportedOperationException, so saving, deleting
	 * and integrity checks cannot go through this bean.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(InventoryBasicDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<InventoryBasicDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<InventoryBasicDomain> domain) {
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
