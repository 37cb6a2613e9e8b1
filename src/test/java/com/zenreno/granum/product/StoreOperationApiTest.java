/*
 * Stock movements are written straight into the database and read back through
 * /api/storeoperation. A store document (PZ) takes in 10 pieces at net price 4. A sale order (ZS)
 * has a reservation group that takes out 3. The test then checks descending order by position, a
 * product-type filter and the single-row view with its joined names. The tag suffix from the base
 * class keeps the numbers and names unique between runs, and the names assertion shows productType
 * appends it after a space.
 */
package com.zenreno.granum.product;

import static org.junit.Assert.assertEquals;

import com.zenreno.granum.SaveTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Stock movements: positions of store documents and of sale orders.
 */
public class StoreOperationApiTest extends SaveTestSupport {

	@Test
	public void movementsOfDocumentsAndOrdersAreListed() {
		int store = store("Sklep S");
		int board = productType("Deska", 0, 1);
		int action = jdbcTemplate.queryForObject("INSERT INTO action (id, action_type_id, action_group_id, client_id, date_in) VALUES (nextval('action_id_key'), 1, 2, 2, now()) RETURNING id", Integer.class);
		int doc = jdbcTemplate.queryForObject("INSERT INTO product_quantity_group (id, worker_id) VALUES (nextval('product_quantity_group_id_key'), 2) RETURNING id", Integer.class);
		// The store document reuses the product_quantity_group ID as its own ID. That is why
		// storeDocID of the incoming position is expected to equal doc.
		jdbcTemplate.update("INSERT INTO store_document (id, status, document_nr, action_id, date_op, date_draw_up) VALUES (?, 26, ?, ?, '2026-04-01', '2026-04-01')",
				doc, "PZ/" + tag, action);
		// Delivery 10 at net price 4 gives an operation_value of 40, which the single-row read
		// below expects back as netValue.
		int in = jdbcTemplate.queryForObject("INSERT INTO product_quantity (id, product_quantity_group_id, product_type_id, product_store_id, company_id, delivery, net_price, operation_value) "
				+ "VALUES (nextval('product_quantity_id_key'), ?, ?, ?, 2, 10, 4, 40) RETURNING id", Integer.class, doc, board, store);
		int order = jdbcTemplate.queryForObject("INSERT INTO action (id, action_type_id, action_group_id, client_id, date_in) VALUES (nextval('action_id_key'), 9, 2, 2, now()) RETURNING id", Integer.class);
		jdbcTemplate.update("INSERT INTO order_group (id, nr_order, date_create) VALUES (?, ?, '2026-04-02')", order, "ZS/" + tag);
		int position = jdbcTemplate.queryForObject("INSERT INTO order_position (id, order_group_id) VALUES (nextval('order_position_id_key'), ?) RETURNING id", Integer.class, order);
		// The reservation group is tied to the order only through order_group_id. The outgoing
		// position links to the order position and carries -3 × 4 = -12, and the listing shows it
		// with the order's nr_order as storeDocNr.
		int reservation = jdbcTemplate.queryForObject("INSERT INTO product_quantity_group (id, worker_id, order_group_id) VALUES (nextval('product_quantity_group_id_key'), 2, ?) RETURNING id", Integer.class, order);
		int out = jdbcTemplate.queryForObject("INSERT INTO product_quantity (id, product_quantity_group_id, product_type_id, product_store_id, company_id, order_position_id, delivery, net_price, operation_value) "
				+ "VALUES (nextval('product_quantity_id_key'), ?, ?, ?, 2, ?, -3, 4, -12) RETURNING id", Integer.class, reservation, board, store, position);

		// Both positions draw IDs from the same sequence, so out is higher than in. Sorting
		// descending with LIMIT=2 puts out first and in second, provided no position with a higher
		// ID is inserted meanwhile.
		List<Map<String, Object>> list = rows("/api/storeoperation?ORDERBY=storeDocPositionID&ORDERBYDIRECT=DESC&LIMIT=2");
		assertEquals(out, list.get(0).get("storeDocPositionID"));
		assertEquals("ZS/" + tag, list.get(0).get("storeDocNr"));
		assertEquals(-3.0, ((Number) list.get(0).get("delivery")).doubleValue(), 0.0001);
		assertEquals(in, list.get(1).get("storeDocPositionID"));
		assertEquals(doc, list.get(1).get("storeDocID"));
		assertEquals("PZ/" + tag, list.get(1).get("storeDocNr"));

		// The product type was created in this test, so exactly the two positions inserted here
		// match the filter.
		list = rows("/api/storeoperation?FILTERADV=fProductTypeID~~fokEqual~" + board);
		assertEquals(2, list.size());

		Map<String, Object> one = rows("/api/storeoperation/" + in).get(0);
		assertEquals("Deska " + tag, one.get("productTypeName"));
		assertEquals("Sklep S " + tag, one.get("productStoreName"));
		// The company and action group names come from company_id 2 and action_group_id 2 in the
		// sample rows.
		assertEquals("ALFA", one.get("companyShortName"));
		assertEquals("Nieznana", one.get("actionGroupName"));
		assertEquals(40.0, ((Number) one.get("netValue")).doubleValue(), 0.0001);
	}
}
