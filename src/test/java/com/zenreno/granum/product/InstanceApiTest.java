/*
 * Checks the product instance endpoints: the instance list with each item's last movement, and
 * instance stock grouped by store. setUp inserts two serial items of a new product, one action for
 * client 2 with an instance group, a history row per item in a new store, and store quantities of
 * 1 and 0. Both tests read this data back through rows, and the stock test expects the
 * zero-quantity item to be left out.
 */
package com.zenreno.granum.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenreno.granum.SaveTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Product instances: serial items with their last movement, and their stock per store.
 */
@SuppressWarnings("unchecked")
public class InstanceApiTest extends SaveTestSupport {

	/**
	 * Set in setUp before each test: the new store and the ids of the two items.
	 */
	int store;
	int first;
	int second;

	/** Two serial items of a new product received into a new store by an action of client 2 (ALFA). */
	@Before
	public void setUp() {
		store = store("Sklep I");
		int phone = productType("Telefon", -1, 1);
		// Only the first item gets a note and a production date. Both serial codes carry tag, so
		// the filters below match no rows from other runs.
		first = jdbcTemplate.queryForObject("INSERT INTO product_instance (id, product_type_id, code, note, date_produce) VALUES (nextval('product_instance_id_key'), ?, ?, 'nowy', '2026-01-15') RETURNING id",
				Integer.class, phone, "IMEI-1-" + tag);
		second = jdbcTemplate.queryForObject("INSERT INTO product_instance (id, product_type_id, code) VALUES (nextval('product_instance_id_key'), ?, ?) RETURNING id",
				Integer.class, phone, "IMEI-2-" + tag);
		// The action ties the items to client 2, whose short name the list test expects as
		// manufacturerShortName.
		int action = jdbcTemplate.queryForObject("INSERT INTO action (id, action_type_id, action_group_id, client_id, date_in) VALUES (nextval('action_id_key'), 1, 2, 2, now()) RETURNING id", Integer.class);
		int group = jdbcTemplate.queryForObject("INSERT INTO product_instance_group (id, action_id) VALUES (nextval('product_instance_group_id_key'), ?) RETURNING id", Integer.class, action);
		// Each item gets one history row in the new store with quantity 1, linked through the
		// group to the action; this is the movement each list row reports.
		jdbcTemplate.update("INSERT INTO product_instance_history (id, product_instance_id, product_instance_group_id, product_store_id, quantity) "
				+ "VALUES (nextval('product_instance_history_id_key'), ?, ?, ?, 1), (nextval('product_instance_history_id_key'), ?, ?, ?, 1)",
				first, group, store, second, group, store);
		// the stock of the two items (the second one has left the store)
		jdbcTemplate.update("INSERT INTO product_instance_store (product_instance_id, product_store_id, quantity) VALUES (?, ?, 1), (?, ?, 0) "
				+ "ON CONFLICT (product_instance_id, product_store_id) DO UPDATE SET quantity = EXCLUDED.quantity",
				first, store, second, store);
	}

	@Test
	public void instancesComeWithTheirLastMovement() {
		// Both ids come from the same sequence in insert order, so a descending sort with LIMIT=2
		// returns the second item, then the first.
		List<Map<String, Object>> list = rows("/api/instance?ORDERBY=productInstanceID&ORDERBYDIRECT=DESC&LIMIT=2");
		assertEquals(second, list.get(0).get("productInstanceID"));
		Map<String, Object> item = list.get(1);
		assertEquals(first, item.get("productInstanceID"));
		assertEquals("IMEI-1-" + tag, item.get("serialNr"));
		assertEquals(-1, item.get("status"));
		assertEquals("nowy", item.get("note"));
		assertEquals("ALFA", item.get("manufacturerShortName"));
		assertEquals("GRANUM", item.get("localizationShortName"));
		// The quantity of 1 for the first item matches its stock row in the new store.
		assertEquals(1.0, ((Number) item.get("quantity")).doubleValue(), 0.0001);

		// FILTERADV has the form field~~operator~value; an exact match on the second serial code
		// must return one row.
		list = rows("/api/instance?FILTERADV=fSerialNr~~fokEqual~IMEI-2-" + tag);
		assertEquals(1, list.size());
		assertEquals(second, list.get(0).get("productInstanceID"));
	}

	@Test
	public void instanceStockPerStoreLeavesOutEmptyItems() {
		// The new store has the highest id, so LIMIT=1 on a descending sort returns it.
		List<Map<String, Object>> list = rows("/api/instance/quantity?ORDERBY=productStoreID&ORDERBYDIRECT=DESC&LIMIT=1");
		assertEquals(store, list.get(0).get("productStoreID"));
		List<Map<String, Object>> quantity = (List<Map<String, Object>>) list.get(0).get("quantity");
		// Only the first item is listed, because the second has quantity 0 in
		// product_instance_store.
		assertEquals(1, quantity.size());
		assertEquals("IMEI-1-" + tag, byKey(quantity, "productInstanceID", first).get("serialNr"));
		assertNull(byKey(quantity, "productInstanceID", second));
	}
}
