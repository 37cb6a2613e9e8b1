/*
 * One inventory of the main store goes through its life cycle. It is created with inventoryID -1,
 * counted, checked in the detail, single and list views, updated, and deleted until its detail
 * answers 404. A second test shows that an update without a position list keeps the positions, and
 * that positions added without IDs get -1 and -2 in the save result.
 */
package com.zenreno.granum.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/** Inventories: a stock-taking of the main store with a counted position. */
public class InventoryTest extends SaleTestSupport {

	@Test
	@SuppressWarnings("unchecked")
	public void makeCountAndDeleteAnInventory() {
		// inventoryID -1 marks a new record, and the saved ID is read from the response under the
		// InventoryDetail name. The verified flag -1 makes the position record the caller, admin,
		// as its verifier.
		int id = savedID(call(HttpMethod.POST, "/api/inventory/detail", "[{\"inventoryID\":-1,\"store\":{\"productStoreID\":" + STORE + "},"
				+ "\"dateInventory\":\"2026-12-12 20:00:00\",\"position\":[{\"productTypeID\":" + CABLE + ",\"quantity\":55,\"verified\":-1}]}]"),
				"InventoryDetail");

		Map<String, Object> inventory = rows("/api/inventory/" + id + "/detail").get(0);
		Map<String, Object> position = (Map<String, Object>) ((List<?>) inventory.get("position")).get(0);
		assertAmount("55", position.get("quantity"));
		assertEquals("admin", position.get("verifiedAuthorLogin"));
		assertEquals(1, ((Number) rows("/api/inventory/" + id).get(0).get("positionCount")).intValue());
		// The flag stays true once the ID is found, because |= never clears it.
		boolean listed = false;
		for (Map<String, Object> row : rows("/api/inventory")) {
			listed |= ((Number) row.get("inventoryID")).intValue() == id;
		}
		assertTrue(listed);

		// The PUT names only the position ID and the new quantity, and the quantity changes from
		// 55 to 54.
		data(call(HttpMethod.PUT, "/api/inventory/detail", "[{\"inventoryID\":" + id + ",\"position\":[{\"inventoryPositionID\":"
				+ position.get("inventoryPositionID") + ",\"quantity\":54}]}]"));
		position = (Map<String, Object>) ((List<?>) rows("/api/inventory/" + id + "/detail").get(0).get("position")).get(0);
		assertAmount("54", position.get("quantity"));

		data(call(HttpMethod.DELETE, "/api/inventory/" + id + "/detail", null));
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/inventory/" + id + "/detail", null).getStatusCode());
	}

	/** An update without a position list keeps the positions; new positions without IDs get distinct negative IDs. */
	@Test
	public void updateWithoutPositionsAndWithNewOnes() {
		int id = savedID(call(HttpMethod.POST, "/api/inventory/detail", "[{\"inventoryID\":-1,\"store\":{\"productStoreID\":" + STORE + "},"
				+ "\"position\":[{\"productTypeID\":" + CABLE + ",\"quantity\":5}]}]"), "InventoryDetail");
		// A body without "position" leaves the single existing position in place.
		data(call(HttpMethod.PUT, "/api/inventory/detail", "[{\"inventoryID\":" + id + "}]"));
		assertEquals(1, ((List<?>) rows("/api/inventory/" + id + "/detail").get(0).get("position")).size());

		// A fresh product with 100 in stock, so the second new position uses a product not already
		// in this inventory.
		int product = ownProduct(STORE, 10);
		List<Map<String, Object>> saved = data(call(HttpMethod.PUT, "/api/inventory/detail", "[{\"inventoryID\":" + id + ",\"position\":["
				+ "{\"productTypeID\":" + LAPTOP + ",\"quantity\":1},{\"productTypeID\":" + product + ",\"quantity\":2}]}]"));
		// Entries 1 and 2 of the save result are the two new positions, numbered -1 and -2 in the
		// order they were sent.
		assertEquals(-1, ((Number) saved.get(1).get("recordIDBeforeSave")).intValue());
		assertEquals(-2, ((Number) saved.get(2).get("recordIDBeforeSave")).intValue());
	}
}
