package com.zenreno.granum.sale;

import static org.junit.Assert.assertEquals;

import com.zenreno.granum.SaveTestSupport;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Helpers of the sale tests. The sample rows of db/: company 2 (ALFA) buys, store 1 is the main store,
 * product 1 a laptop (serial numbers), product 2 a cable (plain goods), price type 1 the default one.
 */
public abstract class SaleTestSupport extends SaveTestSupport {

	protected static final int STORE = 1;
	protected static final int LAPTOP = 1;
	protected static final int CABLE = 2;

	@Autowired
	protected JdbcTemplate jdbc;

	protected List<Map<String, Object>> get(String path) {
		return data(call(HttpMethod.GET, path, null));
	}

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
		for (Map<String, Object> store : get("/api/producttype/quantity")) {
			if (((Number) store.get("productStoreID")).intValue() == STORE) {
				for (Map<String, Object> q : (List<Map<String, Object>>) store.get("quantity")) {
					if (((Number) q.get("productTypeID")).intValue() == productTypeID) {
						return new BigDecimal[] { new BigDecimal(q.get("quantity").toString()),
								new BigDecimal(q.get("quantityReal").toString()) };
					}
				}
			}
		}
		return new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
	}

	/** A store of one's own, readable by every worker. */
	protected int ownStore() {
		int id = jdbc.queryForObject("INSERT INTO product_store (name, active, external) VALUES (?, -1, 0) RETURNING id", Integer.class, "Sklep " + System.nanoTime());
		jdbc.update("INSERT INTO product_store_rights (product_store_id, worker_id, worker_role_id, rights_level) VALUES (?, NULL, NULL, 1)", id);
		return id;
	}

	/** A product of one's own (VAT 8 %) at the net list price in price type 1, admitted to the store (if any) with 100 in stock. */
	protected int ownProduct(Integer store, int netPrice) {
		String code = "P-" + System.nanoTime();
		int id = jdbc.queryForObject("INSERT INTO product_type (name, barcode, barcode2, product_unit_id, product_type_kind_id, vat_id, instance, company_id, deliverer_id) "
				+ "VALUES (?, ?, ?, 1, 1, 2, 0, 2, 1) RETURNING id", Integer.class, code, code, code);
		jdbc.update("INSERT INTO price_product (price_type_id, product_type_id, net_price, gross_price, price_vat_id) VALUES (1, ?, ?, ?, 2)",
				id, netPrice, new BigDecimal(netPrice).multiply(new BigDecimal("1.08")));
		if (store != null) {
			jdbc.update("INSERT INTO product_store_group (product_type_id, product_store_id, active, quantity, quantity_real) VALUES (?, ?, -1, 100, 100)", id, store);
		}
		return id;
	}

	protected static void assertAmount(String expected, Object actual) {
		assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))));
	}
}
