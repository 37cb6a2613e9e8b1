package com.zenreno.granum.product;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Rows the product tests make with SQL (the program has no endpoints that write product types,
 * stock or instances). Names carry a random tag so each test finds its own rows.
 */
class ProductData {

	final JdbcTemplate jdbc;
	final String tag = UUID.randomUUID().toString().substring(0, 8);

	ProductData(JdbcTemplate jdbc) {
		this.jdbc = jdbc;
	}

	/** An active store every worker may read (product_store_rights with no worker and no role). */
	int store(String name) {
		int id = jdbc.queryForObject("INSERT INTO product_store (name, active, external) VALUES (?, -1, 0) RETURNING id",
				Integer.class, name + " " + tag);
		jdbc.update("INSERT INTO product_store_rights (product_store_id, worker_id, worker_role_id, rights_level) VALUES (?, NULL, NULL, 1)", id);
		return id;
	}

	/** A product type in unit 1 (szt.), kind 1, VAT 1 (23%); instance 0 goods, -1 serial items. */
	int productType(String name, int instance) {
		return jdbc.queryForObject("INSERT INTO product_type (name, barcode, barcode2, product_unit_id, product_type_kind_id, vat_id, instance, company_id, deliverer_id) "
				+ "VALUES (?, ?, ?, 1, 1, 1, ?, 2, 1) RETURNING id",
				Integer.class, name + " " + tag, "C-" + name + "-" + tag, "B-" + tag, instance);
	}

	void stock(int productTypeID, int productStoreID, String quantity, String quantityReal) {
		jdbc.update("INSERT INTO product_store_group (product_type_id, product_store_id, active, quantity, quantity_real) VALUES (?, ?, -1, ?, ?)",
				productTypeID, productStoreID, new BigDecimal(quantity), new BigDecimal(quantityReal));
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> data(Map<?, ?> body) {
		return (List<Map<String, Object>>) body.get("data");
	}

	static Map<String, Object> byKey(List<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> row : rows) {
			if (value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}
}
