/*
 * Checks the product type endpoints: the list with stock summed over stores, sorting and paging,
 * and refusal of an unknown sort key. It also covers the detail with its related lists, the
 * category tree and the filters it hands out, the standard filter definitions, and price type
 * lists with their paging and filters. The last checks are the price type a client worker may see
 * and stock per store. Tests build data with store, productType and stock or with direct SQL, then
 * read it through rows and byKey. Tag in names, and sorting on id descending so new rows come
 * first, keep rows from other runs apart.
 */
package com.zenreno.granum.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenreno.granum.SaveTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.boot.test.TestRestTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Product types: the list, the detail, the category tree, price types and stock per store.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ProductTypeApiTest extends SaveTestSupport {


	@Test
	public void listSumsStockSortsAndPages() {
		int store1 = store("Sklep A");
		int store2 = store("Sklep B");
		int drill = productType("Wiertarka", 0, 1);
		int saw = productType("Piła", 0, 1);
		// The two amounts given to stock are summed over stores: for the drill, quantity 4+1=5 and
		// quantityReal 5+1=6.
		stock(drill, store1, "4", "5");
		stock(drill, store2, "1", "1");
		stock(saw, store1, "2", "2");

		// Sorting by id descending with LIMIT=2 returns the two new types, the saw first because
		// it was made last.
		List<Map<String, Object>> list = rows("/api/producttype?ORDERBY=productTypeID&ORDERBYDIRECT=DESC&LIMIT=2");
		assertEquals(2, list.size());
		assertEquals(saw, list.get(0).get("productTypeID"));
		assertEquals(drill, list.get(1).get("productTypeID"));
		assertEquals("Wiertarka " + tag, list.get(1).get("name"));
		assertEquals("ptStore", list.get(1).get("positionType"));
		assertEquals(5.0, ((Number) list.get(1).get("quantity")).doubleValue(), 0.0001);
		assertEquals(6.0, ((Number) list.get(1).get("quantityReal")).doubleValue(), 0.0001);

		// PAGE=2 with LIMIT=1 skips the saw and returns the drill, so pages count from 1.
		list = rows("/api/producttype?ORDERBY=productTypeID&ORDERBYDIRECT=DESC&LIMIT=1&PAGE=2");
		assertEquals(drill, list.get(0).get("productTypeID"));
	}

	@Test
	public void listSumsEqualStockOfTwoStores() {
		int drill = productType("Wiertarka", 0, 1);
		stock(drill, store("Sklep A"), "4", "5");
		stock(drill, store("Sklep B"), "4", "5");

		// Two stores with equal amounts must give 8 and 10; adding only the distinct values would
		// give 4 and 5.
		Map<String, Object> row = rows("/api/producttype?ORDERBY=productTypeID&ORDERBYDIRECT=DESC&LIMIT=1").get(0);
		assertEquals(drill, row.get("productTypeID"));
		assertEquals(8.0, ((Number) row.get("quantity")).doubleValue(), 0.0001);
		assertEquals(10.0, ((Number) row.get("quantityReal")).doubleValue(), 0.0001);
	}

	@Test
	public void unknownSortKeyIsRefused() {
		// price is not an accepted sort key, so the API answers 400 with the message checked
		// below.
		ResponseEntity<Map> r = call(HttpMethod.GET, "/api/producttype?ORDERBY=price", null);
		assertEquals(HttpStatus.BAD_REQUEST, r.getStatusCode());
		assertTrue(r.getBody().toString().contains("Niepoprawny warunek sortowania"));
	}

	@Test
	public void detailCarriesDeliverersAttributesOptionsTreeAndAttachments() {
		int store = store("Sklep D");
		int lamp = productType("Lampa", 0, 1);
		int bulb = productType("Żarówka", 0, 1);
		stock(lamp, store, "1", "1");
		stock(bulb, store, "10", "10");
		// Each insert feeds one list of the detail: company 2 as deliverer, a dictionary
		// attribute, the bulb as an option, a category and an attachment.
		jdbcTemplate.update("INSERT INTO product_type_deliverer (product_type_id, company_id) VALUES (?, 2)", lamp);
		int colour = jdbcTemplate.queryForObject("INSERT INTO attribute_dictionary (attribute_type_id, name) VALUES (4, 'zielony') RETURNING id", Integer.class);
		jdbcTemplate.update("INSERT INTO attribute_product (produce_type_id, attribute_dictionary_id, value) VALUES (?, ?, 'zielony')", lamp, colour);
		jdbcTemplate.update("INSERT INTO product_options (product_type_id, product_type_option_id) VALUES (?, ?)", lamp, bulb);
		int category = jdbcTemplate.queryForObject("INSERT INTO product_tree_type (name) VALUES (?) RETURNING id", Integer.class, "Oświetlenie " + tag);
		jdbcTemplate.update("INSERT INTO product_tree (product_tree_type_id, product_type_id) VALUES (?, ?)", category, lamp);
		jdbcTemplate.update("INSERT INTO product_type_attachment (product_type_id, name, note) VALUES (?, 'karta.pdf', 'karta katalogowa')", lamp);

		Map<String, Object> detail = rows("/api/producttype/" + lamp + "/detail").get(0);
		// The expected code C-Lampa-tag follows from the name passed to productType.
		assertEquals("C-Lampa-" + tag, detail.get("code"));
		assertEquals("ALFA", ((Map) detail.get("manufacturer")).get("shortName"));
		assertEquals("ALFA", ((Map) ((List) detail.get("delivererAll")).get(0)).get("shortName"));
		assertEquals(store, ((Map) ((List) detail.get("store")).get(0)).get("productStoreID"));
		Map attribute = (Map) ((List) detail.get("attribute")).get(0);
		assertEquals("Kolor", attribute.get("name"));
		assertEquals("zielony", attribute.get("value"));
		assertEquals(bulb, ((Map) ((List) detail.get("productOptions")).get(0)).get("productTypeOptionID"));
		// A category path starts with a slash and joins the names from the root down.
		assertEquals("/Oświetlenie " + tag, ((Map) ((List) detail.get("productTreeType")).get(0)).get("path"));
		assertEquals("karta.pdf", ((Map) ((List) detail.get("attachment")).get(0)).get("name"));

		// The detail list sorts like the plain list, and the bulb was made after the lamp.
		List<Map<String, Object>> list = rows("/api/producttype/detail?ORDERBY=productTypeID&ORDERBYDIRECT=DESC&LIMIT=2");
		assertEquals(bulb, list.get(0).get("productTypeID"));
		assertEquals(lamp, list.get(1).get("productTypeID"));
	}

	@Test
	public void treeNestsCategoriesWithPathsAndFilters() {
		// Three levels are built: the root, Ręczne under it, and Młotki under Ręczne.
		int root = jdbcTemplate.queryForObject("INSERT INTO product_tree_type (name, description) VALUES (?, 'narzędzia') RETURNING id", Integer.class, "Narzędzia " + tag);
		int child = jdbcTemplate.queryForObject("INSERT INTO product_tree_type (name, parent_id) VALUES ('Ręczne', ?) RETURNING id", Integer.class, root);
		jdbcTemplate.update("INSERT INTO product_tree_type (name, parent_id) VALUES ('Młotki', ?)", child);

		List<Map<String, Object>> tree = rows("/api/producttype/tree");
		Map<String, Object> top = byKey(tree, "productTreeTypeID", root);
		assertEquals("narzędzia", top.get("desc"));
		// Subcategories sit under children, and a path joins the names with slashes, for example
		// /Narzędzia tag/Ręczne.
		Map<String, Object> hand = (Map<String, Object>) ((List) top.get("children")).get(0);
		assertEquals("/Narzędzia " + tag + "/Ręczne", hand.get("path"));
		Map<String, Object> hammers = (Map<String, Object>) ((List) hand.get("children")).get(0);
		// In the default tree, filterAdv uses fProductTreeTypeUnderPath. With
		// SHOWUNDERPRODUCTTYPE=false the root's filter uses fProductTreeTypePath instead.
		assertEquals("fProductTreeTypeUnderPath~~fokEqual~/Narzędzia " + tag + "/Ręczne/Młotki", hammers.get("filterAdv"));

		tree = rows("/api/producttype/tree?SHOWUNDERPRODUCTTYPE=false");
		assertEquals("fProductTreeTypePath~~fokEqual~/Narzędzia " + tag, byKey(tree, "productTreeTypeID", root).get("filterAdv"));

		// the filter a category hands out picks the products filed under it
		int store = store("Sklep T");
		int hammer = productType("Młotek", 0, 1);
		stock(hammer, store, "1", "1");
		// The hammer is filed in Młotki, two levels below the root. The root's default filter must
		// still find it, so UnderPath reaches nested categories.
		jdbcTemplate.update("INSERT INTO product_tree (product_tree_type_id, product_type_id) VALUES ((SELECT id FROM product_tree_type WHERE parent_id = ?), ?)", child, hammer);
		List<Map<String, Object>> list = rows("/api/producttype?FILTERADV=" + top.get("filterAdv"));
		assertEquals(1, list.size());
		assertEquals(hammer, list.get(0).get("productTypeID"));
	}

	@Test
	public void treeLeavesOutACategoryCutOffFromTheRoots() {
		int root = jdbcTemplate.queryForObject("INSERT INTO product_tree_type (name) VALUES (?) RETURNING id", Integer.class, "Ogród " + tag);
		int lost = jdbcTemplate.queryForObject("INSERT INTO product_tree_type (name, parent_id) VALUES ('Zagubiona', ?) RETURNING id", Integer.class, root);
		// A category made its own parent is cut off from the root; the tree must leave it out of
		// the root's children and still return.
		jdbcTemplate.update("UPDATE product_tree_type SET parent_id = id WHERE id = ?", lost);
		try {
			Map<String, Object> top = byKey(rows("/api/producttype/tree"), "productTreeTypeID", root);
			assertTrue(((List) top.get("children")).isEmpty());
		} finally {
			// The self-parented row is deleted in finally so later tree reads do not meet it.
			jdbcTemplate.update("DELETE FROM product_tree_type WHERE id = ?", lost);
		}
	}

	/** Each product filter is defined once, with all its parts. */
	@Test
	public void productFiltersAreDefinedOnceWithAllTheirParts() {
		int definitions = 0;
		// The two standard filter names must occur twice in total among all definitions, so a
		// duplicate definition of either would raise the count above 2.
		for (Map<String, Object> definition : rows("/api/admin/filteradv/detail")) {
			definitions += String.valueOf(definition.get("internalName")).matches("StandardFilter(ProductType|StoreOperation)") ? 1 : 0;
		}
		assertEquals(2, definitions);

		int store = store("Sklep F");
		int saw = productType("Piła", 0, 1);
		stock(saw, store, "1", "1");
		// The saw's barcode B-tag, as made by productType, must match exactly one type.
		List<Map<String, Object>> list = rows("/api/producttype?FILTERADV=fProductTypeBarcode~~fokEqual~B-" + tag);
		assertEquals(1, list.size());
		assertEquals(saw, list.get(0).get("productTypeID"));

		// A store movement is built by hand: a quantity group, a store document with the same id,
		// and one product_quantity row in the test store for company 2.
		int doc = jdbcTemplate.queryForObject("INSERT INTO product_quantity_group (worker_id) VALUES (2) RETURNING id", Integer.class);
		jdbcTemplate.update("INSERT INTO store_document (id, status, document_nr) VALUES (?, 26, ?)", doc, "PZ/" + tag);
		int move = jdbcTemplate.queryForObject("INSERT INTO product_quantity (product_quantity_group_id, product_type_id, product_store_id, company_id) "
				+ "VALUES (?, ?, ?, 2) RETURNING id", Integer.class, doc, saw, store);
		// Two FILTERADV parameters combine, and both must match the single movement.
		list = rows("/api/storeoperation?FILTERADV=fStoreOperationID~~fokEqual~" + move
				+ "&FILTERADV=fProductStoreID~~fokEqual~" + store);
		assertEquals(1, list.size());
		assertEquals(move, list.get(0).get("storeDocPositionID"));
	}

	@Test
	public void priceTypeListsPricesPagedAndFiltered() {
		int priceType = jdbcTemplate.queryForObject("INSERT INTO price_type (name, currency_id) VALUES (?, 1) RETURNING id", Integer.class, "Cennik " + tag);
		int first = productType("Śruba", 0, 1);
		int second = productType("Nakrętka", 0, 1);
		int third = productType("Podkładka", 0, 1);
		int store = store("Sklep P");
		stock(first, store, "1", "1");
		stock(second, store, "1", "1");
		stock(third, store, "1", "1");
		// The prices are 10/12.3, 0/0 and 2/2.456; FEMPTYPRICE=false later drops the zero price of
		// the nut.
		jdbcTemplate.update("INSERT INTO price_product (price_type_id, product_type_id, net_price, gross_price) VALUES (?, ?, 10, 12.3), (?, ?, 0, 0), (?, ?, 2, 2.456)",
				priceType, first, priceType, second, priceType, third);

		List<Map<String, Object>> list = rows("/api/producttype/" + priceType + "/pricetype");
		List<Map<String, Object>> prices = (List<Map<String, Object>>) list.get(0).get("price");
		assertEquals("Cennik " + tag, list.get(0).get("name"));
		assertEquals("PLN", ((Map) list.get(0).get("currency")).get("name"));
		assertEquals(3, prices.size());
		// A VAT rate of 23 matches the first price: 12.3 / 10 = 1.23.
		assertEquals(23.0, ((Number) ((Map) prices.get(0).get("vat")).get("vatRate")).doubleValue(), 0.001);

		// PRICELIMIT and PRICEPAGE page the prices inside one price type: page 2 of size 2 holds
		// only the third price.
		prices = (List<Map<String, Object>>) rows("/api/producttype/" + priceType + "/pricetype?PRICELIMIT=2&PRICEPAGE=2").get(0).get("price");
		assertEquals(1, prices.size());
		assertEquals(third, prices.get(0).get("productTypeID"));
		// The gross price of 2.456 comes back rounded to 2.46.
		assertEquals(2.46, ((Number) prices.get(0).get("grossPriceBase")).doubleValue(), 0.0001);

		// The name filter is given in lower case yet must match, and dropping the zero price
		// leaves 2 of the 3 prices.
		list = rows("/api/producttype/pricetype?FPRICETYPENAME=cennik " + tag + "&FEMPTYPRICE=false");
		assertEquals(1, list.size());
		prices = (List<Map<String, Object>>) list.get(0).get("price");
		assertEquals(2, prices.size());
		assertNull(byKey(prices, "productTypeID", second));
	}

	@Test
	public void clientWorkerOfTwoBranchesSeesOnlyItsCompanysPriceType() {
		String login = newLogin("cli");
		// The new worker is granted producttype and linked as a client in two departments:
		// department 2 and a new branch of company 2.
		int clientWorker = createWorker(login, "secret", 5, -1);
		grant(clientWorker, "producttype");
		int branch = jdbcTemplate.queryForObject(
				"INSERT INTO department (company_id, department_name) VALUES (2, 'Test') RETURNING id", Integer.class);
		// There is one client row per department, both with related_worker_id set to the new
		// worker.
		jdbcTemplate.update("INSERT INTO client (department_id, name, last_name, related_worker_id) VALUES (2, 'Test', 'Client', ?), (?, 'Test', 'Client', ?)",
				clientWorker, branch, clientWorker);

		List<Map<String, Object>> list;
		try {
			// The request runs with the new worker's login. The client rows and the branch are
			// removed in finally, before the assertions.
			list = data(new TestRestTemplate(login, "secret").getForEntity(url("/api/producttype/pricetype"), Map.class));
		} finally {
			jdbcTemplate.update("DELETE FROM client WHERE related_worker_id = ?", clientWorker);
			jdbcTemplate.update("DELETE FROM department WHERE id = ?", branch);
		}
		int companyPriceType = jdbcTemplate.queryForObject("SELECT price_type_id FROM company WHERE id = 2", Integer.class);
		// Being a client in two departments must still yield one price type, the one set on
		// company 2.
		assertEquals(1, list.size());
		assertEquals(companyPriceType, list.get(0).get("priceTypeID"));
	}

	@Test
	public void quantityListsStockPerStore() {
		int store = store("Sklep Q");
		int rope = productType("Lina", 0, 1);
		int chain = productType("Łańcuch", 0, 1);
		// The rope's two amounts differ (7 and 8), so the assertion can tell quantityReal from
		// quantity.
		stock(rope, store, "7", "8");
		stock(chain, store, "3", "3");

		// FPRODUCTSTORENAME takes the full store name including tag, and both products of that
		// store are listed.
		List<Map<String, Object>> list = rows("/api/producttype/quantity?FPRODUCTSTORENAME=Sklep Q " + tag);
		assertEquals(1, list.size());
		assertEquals(store, list.get(0).get("productStoreID"));
		List<Map<String, Object>> quantity = (List<Map<String, Object>>) list.get(0).get("quantity");
		assertEquals(2, quantity.size());
		assertEquals(8.0, ((Number) byKey(quantity, "productTypeID", rope).get("quantityReal")).doubleValue(), 0.0001);

		// Filtering by store id and product type id narrows the store's quantity list to the chain
		// alone.
		list = rows("/api/producttype/quantity?FPRODUCTSTOREID=" + store + "&FPRODUCTTYPEID=" + chain);
		quantity = (List<Map<String, Object>>) list.get(0).get("quantity");
		assertEquals(1, quantity.size());
		assertNotNull(byKey(quantity, "productTypeID", chain));
	}
}
