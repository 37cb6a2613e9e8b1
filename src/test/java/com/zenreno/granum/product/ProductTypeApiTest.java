package com.zenreno.granum.product;

import static com.zenreno.granum.product.ProductData.byKey;
import static com.zenreno.granum.product.ProductData.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenreno.granum.ApiTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Product types (PT1-PT5): the list, the detail, the category tree, price types and stock per store.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ProductTypeApiTest extends ApiTestBase {

	@Autowired
	JdbcTemplate jdbc;

	ProductData rows;

	@Before
	public void setUp() {
		rows = new ProductData(jdbc);
	}

	private ResponseEntity<Map> get(String path) {
		return admin.getForEntity(url("/api/producttype" + path), Map.class);
	}

	@Test
	public void listSumsStockSortsAndPages() {
		int store1 = rows.store("Sklep A");
		int store2 = rows.store("Sklep B");
		int drill = rows.productType("Wiertarka", 0);
		int saw = rows.productType("Piła", 0);
		rows.stock(drill, store1, "4", "5");
		rows.stock(drill, store2, "1", "1");
		rows.stock(saw, store1, "2", "2");

		ResponseEntity<Map> r = get("?ORDERBY=productTypeID&ORDERBYDIRECT=DESC&LIMIT=2");
		assertEquals(HttpStatus.OK, r.getStatusCode());
		List<Map<String, Object>> list = data(r.getBody());
		assertEquals(2, list.size());
		assertEquals(saw, list.get(0).get("productTypeID"));
		assertEquals(drill, list.get(1).get("productTypeID"));
		assertEquals("Wiertarka " + rows.tag, list.get(1).get("name"));
		assertEquals("ptStore", list.get(1).get("positionType"));
		assertEquals(5.0, ((Number) list.get(1).get("quantity")).doubleValue(), 0.0001);
		assertEquals(6.0, ((Number) list.get(1).get("quantityReal")).doubleValue(), 0.0001);

		list = data(get("?ORDERBY=productTypeID&ORDERBYDIRECT=DESC&LIMIT=1&PAGE=2").getBody());
		assertEquals(drill, list.get(0).get("productTypeID"));
	}

	@Test
	public void unknownSortKeyIsRefused() {
		ResponseEntity<Map> r = get("?ORDERBY=price");
		assertEquals(HttpStatus.BAD_REQUEST, r.getStatusCode());
		assertTrue(r.getBody().toString().contains("Niepoprawny warunek sortowania"));
	}

	@Test
	public void detailCarriesDeliverersAttributesOptionsTreeAndAttachments() {
		int store = rows.store("Sklep D");
		int lamp = rows.productType("Lampa", 0);
		int bulb = rows.productType("Żarówka", 0);
		rows.stock(lamp, store, "1", "1");
		rows.stock(bulb, store, "10", "10");
		jdbc.update("INSERT INTO product_type_deliverer (product_type_id, company_id) VALUES (?, 2)", lamp);
		int colour = jdbc.queryForObject("INSERT INTO attribute_dictionary (attribute_type_id, name) VALUES (4, 'zielony') RETURNING id", Integer.class);
		jdbc.update("INSERT INTO attribute_product (produce_type_id, attribute_dictionary_id, value) VALUES (?, ?, 'zielony')", lamp, colour);
		jdbc.update("INSERT INTO product_options (product_type_id, product_type_option_id) VALUES (?, ?)", lamp, bulb);
		int category = jdbc.queryForObject("INSERT INTO product_tree_type (name) VALUES (?) RETURNING id", Integer.class, "Oświetlenie " + rows.tag);
		jdbc.update("INSERT INTO product_tree (product_tree_type_id, product_type_id) VALUES (?, ?)", category, lamp);
		jdbc.update("INSERT INTO product_type_attachment (product_type_id, name, note) VALUES (?, 'karta.pdf', 'karta katalogowa')", lamp);

		ResponseEntity<Map> r = get("/" + lamp + "/detail");
		assertEquals(HttpStatus.OK, r.getStatusCode());
		Map<String, Object> detail = data(r.getBody()).get(0);
		assertEquals("C-Lampa-" + rows.tag, detail.get("code"));
		assertEquals("ALFA", ((Map) detail.get("manufacturer")).get("shortName"));
		assertEquals("ALFA", ((Map) ((List) detail.get("delivererAll")).get(0)).get("shortName"));
		assertEquals(store, ((Map) ((List) detail.get("store")).get(0)).get("productStoreID"));
		Map attribute = (Map) ((List) detail.get("attribute")).get(0);
		assertEquals("Kolor", attribute.get("name"));
		assertEquals("zielony", attribute.get("value"));
		assertEquals(bulb, ((Map) ((List) detail.get("productOptions")).get(0)).get("productTypeOptionID"));
		assertEquals("/Oświetlenie " + rows.tag, ((Map) ((List) detail.get("productTreeType")).get(0)).get("path"));
		assertEquals("karta.pdf", ((Map) ((List) detail.get("attachment")).get(0)).get("name"));

		List<Map<String, Object>> list = data(get("/detail?ORDERBY=productTypeID&ORDERBYDIRECT=DESC&LIMIT=2").getBody());
		assertEquals(bulb, list.get(0).get("productTypeID"));
		assertEquals(lamp, list.get(1).get("productTypeID"));
	}

	@Test
	public void treeNestsCategoriesWithPathsAndFilters() {
		int root = jdbc.queryForObject("INSERT INTO product_tree_type (name, description) VALUES (?, 'narzędzia') RETURNING id", Integer.class, "Narzędzia " + rows.tag);
		int child = jdbc.queryForObject("INSERT INTO product_tree_type (name, parent_id) VALUES ('Ręczne', ?) RETURNING id", Integer.class, root);
		jdbc.update("INSERT INTO product_tree_type (name, parent_id) VALUES ('Młotki', ?)", child);

		List<Map<String, Object>> tree = data(get("/tree").getBody());
		Map<String, Object> top = byKey(tree, "productTreeTypeID", root);
		assertEquals("narzędzia", top.get("desc"));
		Map<String, Object> hand = (Map<String, Object>) ((List) top.get("children")).get(0);
		assertEquals("/Narzędzia " + rows.tag + "/Ręczne", hand.get("path"));
		Map<String, Object> hammers = (Map<String, Object>) ((List) hand.get("children")).get(0);
		assertEquals("fProductTreeTypeUnderPath~~fokEqual~/Narzędzia " + rows.tag + "/Ręczne/Młotki", hammers.get("filterAdv"));

		tree = data(get("/tree?SHOWUNDERPRODUCTTYPE=false").getBody());
		assertEquals("fProductTreeTypePath~~fokEqual~/Narzędzia " + rows.tag, byKey(tree, "productTreeTypeID", root).get("filterAdv"));

		// the filter a category hands out picks the products filed under it
		int store = rows.store("Sklep T");
		int hammer = rows.productType("Młotek", 0);
		rows.stock(hammer, store, "1", "1");
		jdbc.update("INSERT INTO product_tree (product_tree_type_id, product_type_id) VALUES ((SELECT id FROM product_tree_type WHERE parent_id = ?), ?)", child, hammer);
		List<Map<String, Object>> list = data(get("?FILTERADV=" + top.get("filterAdv")).getBody());
		assertEquals(1, list.size());
		assertEquals(hammer, list.get(0).get("productTypeID"));
	}

	/** Each product filter stands once, with the parts of both former copies. */
	@Test
	public void productFiltersStandOnceWithAllTheirParts() {
		int definitions = 0;
		for (Map<String, Object> definition : data(admin.getForEntity(url("/api/admin/filteradv/detail"), Map.class).getBody())) {
			definitions += String.valueOf(definition.get("internalName")).matches("StandardFilter(ProductType|StoreOperation)") ? 1 : 0;
		}
		assertEquals(2, definitions);

		int store = rows.store("Sklep F");
		int saw = rows.productType("Piła", 0);
		rows.stock(saw, store, "1", "1");
		List<Map<String, Object>> list = data(get("?FILTERADV=fProductTypeBarcode~~fokEqual~B-" + rows.tag).getBody());
		assertEquals(1, list.size());
		assertEquals(saw, list.get(0).get("productTypeID"));

		int doc = jdbc.queryForObject("INSERT INTO product_quantity_group (worker_id) VALUES (2) RETURNING id", Integer.class);
		jdbc.update("INSERT INTO store_document (id, status, document_nr) VALUES (?, 26, ?)", doc, "PZ/" + rows.tag);
		int move = jdbc.queryForObject("INSERT INTO product_quantity (product_quantity_group_id, product_type_id, product_store_id, company_id) "
				+ "VALUES (?, ?, ?, 2) RETURNING id", Integer.class, doc, saw, store);
		list = data(admin.getForEntity(url("/api/storeoperation?FILTERADV=fStoreOperationID~~fokEqual~" + move
				+ "&FILTERADV=fProductStoreID~~fokEqual~" + store), Map.class).getBody());
		assertEquals(1, list.size());
		assertEquals(move, list.get(0).get("storeDocPositionID"));
	}

	@Test
	public void priceTypeListsPricesPagedAndFiltered() {
		int priceType = jdbc.queryForObject("INSERT INTO price_type (name, currency_id) VALUES (?, 1) RETURNING id", Integer.class, "Cennik " + rows.tag);
		int first = rows.productType("Śruba", 0);
		int second = rows.productType("Nakrętka", 0);
		int third = rows.productType("Podkładka", 0);
		int store = rows.store("Sklep P");
		rows.stock(first, store, "1", "1");
		rows.stock(second, store, "1", "1");
		rows.stock(third, store, "1", "1");
		jdbc.update("INSERT INTO price_product (price_type_id, product_type_id, net_price, gross_price) VALUES (?, ?, 10, 12.3), (?, ?, 0, 0), (?, ?, 2, 2.456)",
				priceType, first, priceType, second, priceType, third);

		List<Map<String, Object>> list = data(get("/" + priceType + "/pricetype").getBody());
		List<Map<String, Object>> prices = (List<Map<String, Object>>) list.get(0).get("price");
		assertEquals("Cennik " + rows.tag, list.get(0).get("name"));
		assertEquals("PLN", ((Map) list.get(0).get("currency")).get("name"));
		assertEquals(3, prices.size());
		assertEquals(23.0, ((Number) ((Map) prices.get(0).get("vat")).get("vatRate")).doubleValue(), 0.001);

		prices = (List<Map<String, Object>>) data(get("/" + priceType + "/pricetype?PRICELIMIT=2&PRICEPAGE=2").getBody()).get(0).get("price");
		assertEquals(1, prices.size());
		assertEquals(third, prices.get(0).get("productTypeID"));
		assertEquals(2.46, ((Number) prices.get(0).get("grossPriceBase")).doubleValue(), 0.0001);

		list = data(get("/pricetype?FPRICETYPENAME=cennik " + rows.tag + "&FEMPTYPRICE=false").getBody());
		assertEquals(1, list.size());
		prices = (List<Map<String, Object>>) list.get(0).get("price");
		assertEquals(2, prices.size());
		assertNull(byKey(prices, "productTypeID", second));
	}

	@Test
	public void quantityListsStockPerStore() {
		int store = rows.store("Sklep Q");
		int rope = rows.productType("Lina", 0);
		int chain = rows.productType("Łańcuch", 0);
		rows.stock(rope, store, "7", "8");
		rows.stock(chain, store, "3", "3");

		List<Map<String, Object>> list = data(get("/quantity?FPRODUCTSTORENAME=Sklep Q " + rows.tag).getBody());
		assertEquals(1, list.size());
		assertEquals(store, list.get(0).get("productStoreID"));
		List<Map<String, Object>> quantity = (List<Map<String, Object>>) list.get(0).get("quantity");
		assertEquals(2, quantity.size());
		assertEquals(8.0, ((Number) byKey(quantity, "productTypeID", rope).get("quantityReal")).doubleValue(), 0.0001);

		list = data(get("/quantity?FPRODUCTSTOREID=" + store + "&FPRODUCTTYPEID=" + chain).getBody());
		quantity = (List<Map<String, Object>>) list.get(0).get("quantity");
		assertEquals(1, quantity.size());
		assertNotNull(byKey(quantity, "productTypeID", chain));
	}
}
