/*
 * Tests the sale order API through SaleTestSupport helpers. Orders are posted as JSON and read
 * back through the detail, list and report builder endpoints, with stock and reservation effects
 * checked in the database. The ORDER template holds two store positions: three cables at 20, and
 * one product at 3000 with 10 percent off, whose id String.format fills in. Several tests build
 * their requests from ORDER by string replacement. Tests that leave extra data, such as an invoice
 * or a printed order, remove it in a finally block.
 */
package com.zenreno.granum.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Sale orders: numbered, priced and totalled positions, with their stock reservation. */
public class OrderSaleTest extends SaleTestSupport {

	/**
	 * %d is the only format specifier. missingProductIsRefused fills it with 99999 to get a
	 * refusal.
	 */
	private static final String ORDER = "[{\"orderSaleID\":-1,\"company\":{\"companyID\":2},\"currency\":{\"currencyID\":1},"
			+ "\"description\":\"order test\",\"position\":["
			+ "{\"orderSalePositionID\":-1,\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE
			+ ",\"quantity\":3,\"netPrice\":20,\"vatRate\":23,\"positionType\":\"ptStore\"},"
			+ "{\"orderSalePositionID\":-2,\"productTypeID\":%d,\"productStoreID\":" + STORE
			+ ",\"quantity\":1,\"netPrice\":3000,\"vatRate\":23,\"positionType\":\"ptStore\",\"priceDiscount\":10}]}]";

	@Test
	@SuppressWarnings("unchecked")
	public void orderWithTwoPositionsReservationAndTotals() {
		// Two amounts for the cable before the order: index 0 drops with the reservation, index 1
		// does not.
		BigDecimal[] before = stock(CABLE);
		int id = savedID(call(HttpMethod.POST, "/api/ordersale/detail", String.format(ORDER, LAPTOP)), "OrderSaleDetail");

		Map<String, Object> order = rows("/api/ordersale/" + id + "/detail").get(0);
		assertTrue(String.valueOf(order.get("nr")).startsWith("ZS/"));
		assertEquals(2, ((List<?>) order.get("position")).size());
		Map<String, Object> summary = (Map<String, Object>) order.get("summary");
		assertAmount("3060", summary.get("netValue")); // 3 x 20 + 3000 (the 10 % discount is already in the price)
		// 3060 net at 23 percent VAT: 3060 × 1.23 = 3763.80.
		assertAmount("3763.80", summary.get("grossValue"));

		// the reservation takes the ordered quantity out of the stock for sale, not off the shelves
		Map<String, Object> reservation = rows("/api/storedocreservation/detail?FORDERSALEID=" + id).get(0);
		// The reservation found by FORDERSALEID has one position per order position.
		assertEquals(2, ((List<?>) reservation.get("position")).size());
		assertAmount(before[0].subtract(new BigDecimal(3)).toString(), stock(CABLE)[0]);
		assertAmount(before[1].toString(), stock(CABLE)[1]);

		boolean listed = false;
		for (Map<String, Object> row : rows("/api/ordersale")) {
			// The new order is looked for anywhere in the list rather than at a fixed row.
			listed |= ((Number) row.get("orderSaleID")).intValue() == id;
		}
		assertTrue(listed);
		// The order's report builder rows are of document type 24.
		assertEquals(24, ((Number) rows("/api/ordersale/" + id + "/reportbuilder").get(0).get("docType")).intValue());

		// The update sends only the first position, now with quantity 5. The net value of 100 = 5
		// × 20 shows the omitted laptop position is dropped.
		String update = "[{\"orderSaleID\":" + id + ",\"description\":\"changed\",\"position\":["
				+ "{\"orderSalePositionID\":" + ((Map<String, Object>) ((List<?>) order.get("position")).get(0)).get("orderSalePositionID")
				+ ",\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE
				+ ",\"quantity\":5,\"netPrice\":20,\"vatRate\":23,\"positionType\":\"ptStore\",\"priceTypeID\":1}]}]";
		data(call(HttpMethod.PUT, "/api/ordersale/detail", update));
		order = rows("/api/ordersale/" + id + "/detail").get(0);
		assertAmount("100", ((Map<String, Object>) order.get("summary")).get("netValue"));
		// The reservation follows the new quantity: the original stock minus 5.
		assertAmount(before[0].subtract(new BigDecimal(5)).toString(), stock(CABLE)[0]);

		data(call(HttpMethod.DELETE, "/api/ordersale/" + id + "/detail", null));
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/ordersale/" + id + "/detail", null).getStatusCode());
		// Deleting the order releases the reservation, and the stock for sale is back to its
		// original value.
		assertAmount(before[0].toString(), stock(CABLE)[0]);
	}

	/** An order from a store of one's own (not store 1) is stored and read back. */
	@Test
	@SuppressWarnings("unchecked")
	public void orderFromOwnStore() {
		int store = store("Sklep");
		String position = "{\"orderSalePositionID\":%d,\"productTypeID\":%d,\"productStoreID\":" + store + ",\"quantity\":1,\"netPrice\":10,\"vatRate\":8,\"positionType\":\"ptStore\"}";
		int id = savedID(call(HttpMethod.POST, "/api/ordersale/detail", "[{\"orderSaleID\":-1,\"company\":{\"companyID\":2},\"currency\":{\"currencyID\":1},\"position\":["
				+ String.format(position, -1, ownProduct(store, 10)) + "," + String.format(position, -2, ownProduct(store, 10)) + "]}]"), "OrderSaleDetail");
		for (Object p : (List<?>) rows("/api/ordersale/" + id + "/detail").get(0).get("position")) {
			assertEquals(store, ((Number) ((Map<String, Object>) p).get("productStoreID")).intValue());
		}
	}

	/** A set whose component lies in the status-2 store, ordered from two stores, reserves the component in each of them. */
	@Test
	public void setComponentsReservedInEachPositionsStore() {
		int store = store("Zestaw");
		int set = ownProduct(STORE, 10);
		int part = ownProduct(STORE, 5);
		stock(set, store, "100", "100");
		stock(part, store, "100", "100");
		// reserve_stuff -1 on the set, with the stuff row below, makes each ordered set reserve
		// its component.
		jdbcTemplate.update("UPDATE product_type SET reserve_stuff = -1 WHERE id = ?", set);
		// Each set takes 2 of the component.
		jdbcTemplate.update("INSERT INTO stuff (product_type_id, product_type_stuff_id, quantity, product_store_id) VALUES (?, ?, 2, 2)", set, part);
		String position = "{\"orderSalePositionID\":%d,\"productTypeID\":" + set + ",\"productStoreID\":%d,\"quantity\":%d,\"netPrice\":10,\"vatRate\":8,\"positionType\":\"ptStore\"}";
		int id = savedID(call(HttpMethod.POST, "/api/ordersale/detail", "[{\"orderSaleID\":-1,\"company\":{\"companyID\":2},\"currency\":{\"currencyID\":1},\"position\":["
				+ String.format(position, -1, STORE, 1) + "," + String.format(position, -2, store, 2) + "]}]"), "OrderSaleDetail");
		// Reservations are summed as negative delivery for this order, component and store, so the
		// minus sign yields a positive reserved quantity.
		String reserved = "SELECT -sum(delivery) FROM product_quantity JOIN product_quantity_group ON product_quantity_group.id = product_quantity_group_id"
				+ " WHERE dependence_action_id = ? AND product_type_id = ? AND product_store_id = ?";
		// One set from STORE × 2 parts = 2, and two sets from the new store × 2 = 4. Each position
		// reserves in its own store.
		assertAmount("2", jdbcTemplate.queryForObject(reserved, BigDecimal.class, id, part, STORE));
		assertAmount("4", jdbcTemplate.queryForObject(reserved, BigDecimal.class, id, part, store));
	}

	/** A price from the price list (40, 5 % off, 2 pieces) reads back once discounted, with its base and percent. */
	@Test
	@SuppressWarnings("unchecked")
	public void listPriceIsDiscountedOnce() {
		int id = savedID(call(HttpMethod.POST, "/api/ordersale/detail", "[{\"orderSaleID\":-1,\"company\":{\"companyID\":2},\"currency\":{\"currencyID\":1},\"position\":["
				+ "{\"orderSalePositionID\":-1,\"productTypeID\":" + ownProduct(null, 40) + ",\"productStoreID\":" + STORE
				+ ",\"quantity\":2,\"priceTypeID\":1,\"priceDiscount\":5,\"positionType\":\"ptStore\"}]}]"), "OrderSaleDetail");
		Map<String, Object> order = rows("/api/ordersale/" + id + "/detail").get(0);
		Map<String, Object> position = (Map<String, Object>) ((List<?>) order.get("position")).get(0);
		// A base of 40 minus 5 percent gives 38, a discount of 2 per piece.
		assertAmount("38", position.get("netPrice"));
		assertAmount("40", position.get("netPriceBase"));
		assertAmount("5", position.get("priceDiscount"));
		assertAmount("2", position.get("netPriceDiscountValue"));
		// 2 × 38 = 76 net, and 76 × 1.08 = 82.08 gross.
		assertAmount("76", ((Map<String, Object>) order.get("summary")).get("netValue"));
		assertAmount("82.08", ((Map<String, Object>) order.get("summary")).get("grossValue"));
	}

	/** An order made with an invoice among its documents stays linked to it. */
	@Test
	public void orderLinkedToItsInvoice() {
		// The invoice is an action row plus an invoice row sharing its id. The finally block
		// deletes them in reverse order.
		int invoice = jdbcTemplate.queryForObject("INSERT INTO action (client_id) VALUES (2) RETURNING id", Integer.class);
		jdbcTemplate.update("INSERT INTO invoice (id, invoice_type_id, nr, date_op) VALUES (?, 1, ?, current_date)", invoice, "FV/" + tag);
		try {
			// associatedDoc is spliced in before description by string replacement, with the
			// invoice id under actionTypeStatus 1 and 30. The saved order_group must carry it as
			// invoice_id.
			int id = savedID(call(HttpMethod.POST, "/api/ordersale/detail", String.format(ORDER, LAPTOP).replace("\"description\"",
					"\"associatedDoc\":[{\"actionTypeStatus\":1,\"actionID\":" + invoice + "},{\"actionTypeStatus\":30,\"actionID\":" + invoice + "}],\"description\"")), "OrderSaleDetail");
			assertEquals(Integer.valueOf(invoice), jdbcTemplate.queryForObject("SELECT invoice_id FROM order_group WHERE id = ?", Integer.class, id));
		} finally {
			jdbcTemplate.update("DELETE FROM invoice WHERE id = ?", invoice);
			jdbcTemplate.update("DELETE FROM action WHERE id = ?", invoice);
		}
	}

	/** An order in euro (export price type 3) keeps its positions, which do not take the złoty's exchange rate. */
	@Test
	public void orderInEuro() {
		// The currency becomes 2, and priceTypeID 3 is inserted before every positionType key, so
		// both positions use that price type.
		int id = savedID(call(HttpMethod.POST, "/api/ordersale/detail", String.format(ORDER, LAPTOP).replace("\"currencyID\":1", "\"currencyID\":2")
				.replace("\"positionType\"", "\"priceTypeID\":3,\"positionType\"")), "OrderSaleDetail");
		assertEquals(2, ((List<?>) rows("/api/ordersale/" + id + "/detail").get(0).get("position")).size());
		// No position of the euro order carries exchange_id 1.
		assertEquals(0, jdbcTemplate.queryForObject("SELECT count(*) FROM order_position WHERE order_group_id = ? AND exchange_id = 1", Integer.class, id).intValue());
	}

	@Test
	public void missingProductIsRefused() {
		// With product 99999 the save is refused, and the error names position.productTypeID.
		assertEquals("position.productTypeID", refusedField(call(HttpMethod.POST, "/api/ordersale/detail", String.format(ORDER, 99999))));
	}

	@Test
	public void sellableProductsWithPrices() {
		boolean cable = false;
		// The cable must be among the sellable products, with a base net price of 20.
		for (Map<String, Object> row : rows("/api/ordersale/producttype")) {
			if (((Number) row.get("productTypeID")).intValue() == CABLE) {
				cable = true;
				assertAmount("20", row.get("netPriceBase"));
			}
		}
		assertTrue(cable);
	}

	/** The stock offered for sale is the sum over the stores, also where two stores hold the same quantity. */
	@Test
	public void sellableStockOfTwoStores() {
		int product = ownProduct(STORE, 10);
		// Stocks 100 in a second store. The expected 200 counts this 100 plus 100 held in STORE.
		stock(product, store("Drugi"), "100", "100");
		boolean found = false;
		for (Map<String, Object> row : rows("/api/ordersale/producttype")) {
			if (((Number) row.get("productTypeID")).intValue() == product) {
				found = true;
				assertAmount("200", row.get("quantity"));
			}
		}
		assertTrue(found);
	}

	@Test
	public void printTemplates() {
		List<Map<String, Object>> templates = rows("/api/ordersale/reportbuilder");
		assertFalse(templates.isEmpty());
		// The first template returned is for document type 24.
		assertEquals(24, ((Number) templates.get(0).get("docType")).intValue());
	}

	/** Printing one order with a template, through the report-server stand-in of stubs/ (started by .ci/run). */
	@Test
	public void orderPrintWithATemplateNamesTheOrder() {
		int id = savedID(call(HttpMethod.POST, "/api/ordersale/detail", String.format(ORDER, LAPTOP)), "OrderSaleDetail");
		try {
			// Prints this order with template 101. The body must name the document type, the
			// template and the order's actionID.
			ResponseEntity<String> printed = admin.getForEntity(url("/api/ordersale/" + id + "/reportbuilder/print/101"), String.class);
			assertEquals(printed.getBody(), HttpStatus.OK, printed.getStatusCode());
			assertTrue(printed.getBody(), printed.getBody().contains("Document type: 24\nTemplate: 101"));
			assertTrue(printed.getBody(), printed.getBody().contains("actionID=" + id));
		} finally {
			// The order is deleted even if the print fails.
			call(HttpMethod.DELETE, "/api/ordersale/" + id + "/detail", null);
		}
	}
}
