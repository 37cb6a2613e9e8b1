package com.zenreno.granum.sale;

import static org.junit.Assert.assertEquals;

import com.zenreno.granum.SaveTestSupport;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Helpers of the sale tests. The sample rows of db/: company 2 (ALFA) buys, store 1 is the main store,
 * product 1 a laptop (serial numbers), product 2 a cable (plain goods), price type 1 the default one.
 */
public abstract class SaleTestSupport extends SaveTestSupport {

	protected static final int STORE = 1;

	/** the fieldName of the first error of a refused request (HTTP 400) */
	@SuppressWarnings("unchecked")
	protected String refusedField(ResponseEntity<?> response) {
		assertEquals(String.valueOf(response.getBody()), HttpStatus.BAD_REQUEST, response.getStatusCode());
		Map<String, Object> exit = (Map<String, Object>) ((Map<String, Object>) response.getBody()).get("exit");
		List<Map<String, Object>> info = (List<Map<String, Object>>) exit.get("info");
		return String.valueOf(info.get(info.size() - 1).get("fieldName"));
	}

	/** stock of a product in a store as the stock endpoint shows it: {quantity, quantityReal} */
	@SuppressWarnings("unchecked")
	protected BigDecimal[] stock(int productTypeID) {
		// Only store STORE is looked at; stock held in other stores is ignored.
		for (Map<String, Object> store : rows("/api/producttype/quantity")) {
			if (((Number) store.get("productStoreID")).intValue() == STORE) {
				for (Map<String, Object> q : (List<Map<String, Object>>) store.get("quantity")) {
					if (((Number) q.get("productTypeID")).intValue() == productTypeID) {
						return new BigDecimal[] { new BigDecimal(q.get("quantity").toString()),
								new BigDecimal(q.get("quantityReal").toString()) };
					}
				}
			}
		}
		// A product with no entry in store STORE counts as zero stock, not as a failure.
		return new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
	}

	/** A product of one's own (VAT 8 %) at the net list price in price type 1, admitted to the store (if any) with 100 in stock. */
	protected int ownProduct(Integer store, int netPrice) {
		// The nanoTime code keeps each product unique across tests and runs.
		int id = productType("P-" + System.nanoTime(), 0, 2);
		// The gross price is net × 1.08, so a net of 40 gives 43.20.
		jdbcTemplate.update("INSERT INTO price_product (price_type_id, product_type_id, net_price, gross_price, price_vat_id) VALUES (1, ?, ?, ?, 2)",
				id, netPrice, new BigDecimal(netPrice).multiply(new BigDecimal("1.08")));
		// With a null store the product is priced but has no stock anywhere.
		if (store != null) {
			stock(id, store, "100", "100");
		}
		return id;
	}

	protected static void assertAmount(String expected, Object actual) {
		// compareTo ignores scale, so "38" equals "38.00". Numbers and strings both pass through
		// String.valueOf; a null actual throws NumberFormatException.
		assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))));
	}
}
