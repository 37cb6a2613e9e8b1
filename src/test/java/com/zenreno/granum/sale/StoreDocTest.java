/*
 * Tests store documents through the API, from creating, editing and deleting them to how they show
 * up in listings, store operations, serial-numbered instances and location documents. Each test
 * builds its payload with document, posts it, and then checks the stock figures or the database
 * tables directly. The second element of stock(...) is the figure that issues and receipts move.
 * One test registers a location area only for the duration of its own run.
 */
package com.zenreno.granum.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/** Store documents: an issue (WZ) lowers the stock, a receipt (PZ) brings serial-numbered goods in. */
public class StoreDocTest extends SaleTestSupport {

	/**
	 * Builds a one-document, one-position array for a new document with a fixed date and a net
	 * price of 2500. The instances string is pasted raw inside the position object, so it must be
	 * empty or begin with a comma.
	 */
	private String document(String type, int productTypeID, int delivery, String instances) {
		return "[{\"storeDocID\":-1,\"storeDocType\":\"" + type + "\",\"company\":{\"companyID\":2},"
				+ "\"dateIn\":\"2026-12-12 10:00:00\",\"note\":\"store doc test\",\"position\":[{\"storeDocPositionID\":-1,"
				+ "\"productTypeID\":" + productTypeID + ",\"productStoreID\":" + STORE + ",\"delivery\":" + delivery
				+ ",\"netPrice\":2500" + instances + "}]}]";
	}

	@Test
	public void issueLowersStockAndShowsTheMovement() {
		BigDecimal[] before = stock(CABLE);
		int id = savedID(call(HttpMethod.POST, "/api/storedoc/detail", document("WZ", CABLE, 4, "")), "StoreDocDetail");

		Map<String, Object> doc = rows("/api/storedoc/" + id + "/detail").get(0);
		assertEquals("WZ", doc.get("storeDocType"));
		// The document number is generated with the type as its prefix, for example "WZ/".
		assertTrue(String.valueOf(doc.get("nr")).startsWith("WZ/"));
		assertAmount(before[1].subtract(new BigDecimal(4)).toString(), stock(CABLE)[1]);
		// The summary endpoint without /detail must return the same document.
		assertEquals(id, ((Number) rows("/api/storedoc/" + id).get(0).get("storeDocID")).intValue());
		boolean listed = false;
		for (Map<String, Object> row : rows("/api/storedoc")) {
			// The loop uses |= instead of breaking, so it stays true once any row matches.
			listed |= ((Number) row.get("storeDocID")).intValue() == id;
		}
		assertTrue(listed);

		boolean moved = false;
		for (Map<String, Object> row : rows("/api/storeoperation")) {
			if (((Number) row.get("storeDocID")).intValue() == id) {
				moved = true;
				// An issue of 4 is recorded as a store operation with a delivery of -4.
				assertAmount("-4", row.get("delivery"));
			}
		}
		assertTrue(moved);

		@SuppressWarnings("unchecked")
		Object positionID = ((Map<String, Object>) ((List<?>) doc.get("position")).get(0)).get("storeDocPositionID");
		data(call(HttpMethod.PUT, "/api/storedoc/detail", "[{\"storeDocID\":" + id + ",\"note\":\"changed\",\"position\":[{\"storeDocPositionID\":"
				+ positionID + ",\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE + ",\"delivery\":6}]}]"));
		assertEquals("changed", rows("/api/storedoc/" + id + "/detail").get(0).get("note"));
		// Changing the delivery from 4 to 6 leaves the stock at its original value minus 6, so the
		// update replaces the issued amount.
		assertAmount(before[1].subtract(new BigDecimal(6)).toString(), stock(CABLE)[1]);

		data(call(HttpMethod.DELETE, "/api/storedoc/" + id + "/detail", null));
		// After the delete, the detail endpoint answers 404 and the stock returns to its value
		// from before the post.
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/storedoc/" + id + "/detail", null).getStatusCode());
		assertAmount(before[1].toString(), stock(CABLE)[1]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void receiptWithInstances() {
		BigDecimal[] before = stock(LAPTOP);
		String serials = ",\"instance\":[{\"serialNr\":\"SD-TEST-1\",\"quantity\":1},{\"serialNr\":\"SD-TEST-2\",\"quantity\":1}]";
		int id = savedID(call(HttpMethod.POST, "/api/storedoc/detail", document("PZ", LAPTOP, 2, serials)), "StoreDocDetail");

		Map<String, Object> position = (Map<String, Object>) ((List<?>) rows("/api/storedoc/" + id + "/detail").get(0).get("position")).get(0);
		assertEquals(2, ((List<?>) position.get("instance")).size());
		assertAmount(before[1].add(new BigDecimal(2)).toString(), stock(LAPTOP)[1]);
		// Each serial number gets its own instance row in the store with a quantity of 1.
		assertAmount("1", jdbcTemplate.queryForObject("SELECT quantity FROM product_instance_store JOIN product_instance ON product_instance.id = product_instance_id"
				+ " WHERE code = 'SD-TEST-1' AND product_instance_store.product_store_id = ?", BigDecimal.class, STORE));
	}

	@Test
	public void storeWithLocationsGetsALocationDocument() {
		// With a location area present, the store counts as having locations. The finally block
		// removes the area so that later tests see the store without one.
		jdbcTemplate.update("INSERT INTO location_place_area (product_store_id, name) VALUES (?, 'store doc test')", STORE);
		try {
			int id = savedID(call(HttpMethod.POST, "/api/storedoc/detail", document("WZ", CABLE, 3, "")), "StoreDocDetail");
			// The quantities across the location positions must add up to the 3 issued.
			assertAmount("3", jdbcTemplate.queryForObject("SELECT sum(location_position.quantity) FROM location_document JOIN location_position"
					+ " ON location_position.location_document_id = location_document.id WHERE store_document_id = ?", BigDecimal.class, id));
			data(call(HttpMethod.DELETE, "/api/storedoc/" + id + "/detail", null));
			// Deleting the store document also removes its location documents.
			assertEquals(0, jdbcTemplate.queryForObject("SELECT count(*) FROM location_document WHERE store_document_id = ?", Integer.class, id).intValue());
		} finally {
			jdbcTemplate.update("DELETE FROM location_place_area WHERE name = 'store doc test'");
		}
	}

	/** Of two batches, the second without a quantity while the first already holds the whole delivery. */
	@Test
	public void secondBatchWithoutQuantityIsRefused() {
		int product = productType("batch", -2, 1);
		stock(product, STORE, "0", "0");
		// The first batch already covers all 4 of the delivery, and the second batch has no
		// quantity. The refusal names the field path "instance.quantity".
		assertEquals("instance.quantity", refusedField(call(HttpMethod.POST, "/api/storedoc/detail", document("PZ", product, 4,
				",\"instance\":[{\"serialNr\":\"L1-" + tag + "\",\"quantity\":4},{\"serialNr\":\"L2-" + tag + "\"}]"))));
	}

	/** A transfer (MM-) and its receipt (MM+), the newest two documents, read together still name each other. */
	@Test
	public void transferPairListedTogether() {
		int store = store("MM");
		stock(CABLE, store, "0", "0");
		// The replace call inserts the target store, the base number and the operation date just
		// before the dateIn key, so the MM- payload is built from the same template.
		int id = savedID(call(HttpMethod.POST, "/api/storedoc/detail", document("MM-", CABLE, 1, "").replace("\"dateIn\"",
				"\"productStoreMMPlus\":{\"productStoreID\":" + store + "},\"documentBaseNr\":\"MM\",\"dateOperation\":\"2026-12-12 10:00:00\",\"dateIn\"")), "StoreDocDetail");
		// The matching MM+ document is the store_document row whose store_document_id points at
		// the MM- document.
		int pair = jdbcTemplate.queryForObject("SELECT id FROM store_document WHERE store_document_id = ?", Integer.class, id);
		int listed = 0;
		// This reads the two highest IDs in descending order, so the assertion below only holds if
		// the pair are the two newest documents.
		for (Map<String, Object> doc : rows("/api/storedoc/detail?orderBy=storeDocID&orderByDirect=DESC&limit=2")) {
			int docID = ((Number) doc.get("storeDocID")).intValue();
			if (docID == id || docID == pair) {
				listed++;
				// Each document of the pair lists exactly one associated document, which is its
				// partner.
				assertEquals(1, ((List<?>) doc.get("associatedDoc")).size());
			}
		}
		assertEquals(2, listed);
	}

	@Test
	public void unknownStoreDocIsNotFound() {
		// The test relies on no store document with ID 99999 existing.
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/storedoc/99999", null).getStatusCode());
	}

	@Test
	public void productNotKeptInTheStoreIsRefused() {
		// Product type 99999 is not kept in STORE, and the refusal names the combined field
		// "position.productType/productStore".
		assertEquals("position.productType/productStore", refusedField(call(HttpMethod.POST, "/api/storedoc/detail", document("WZ", 99999, 1, ""))));
	}
}
