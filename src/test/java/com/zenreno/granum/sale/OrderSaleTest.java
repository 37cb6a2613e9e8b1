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

/** Sale orders (OS1-OS4): numbered, priced and totalled positions, with their stock reservation. */
public class OrderSaleTest extends SaleTestSupport {

	private static final String ORDER = "[{\"orderSaleID\":-1,\"company\":{\"companyID\":2},\"currency\":{\"currencyID\":1},"
			+ "\"description\":\"order test\",\"position\":["
			+ "{\"orderSalePositionID\":-1,\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE
			+ ",\"quantity\":3,\"netPrice\":20,\"vatRate\":23,\"positionType\":\"ptStore\"},"
			+ "{\"orderSalePositionID\":-2,\"productTypeID\":%d,\"productStoreID\":" + STORE
			+ ",\"quantity\":1,\"netPrice\":3000,\"vatRate\":23,\"positionType\":\"ptStore\",\"priceDiscount\":10}]}]";

	@Test
	@SuppressWarnings("unchecked")
	public void orderWithTwoPositionsReservationAndTotals() {
		BigDecimal[] before = stock(CABLE);
		int id = savedID(call(HttpMethod.POST, "/api/ordersale/detail", String.format(ORDER, LAPTOP)), "OrderSaleDetail");

		Map<String, Object> order = get("/api/ordersale/" + id + "/detail").get(0);
		assertTrue(String.valueOf(order.get("nr")).startsWith("ZS/"));
		assertEquals(2, ((List<?>) order.get("position")).size());
		Map<String, Object> summary = (Map<String, Object>) order.get("summary");
		assertAmount("2760", summary.get("netValue")); // 3 x 20 + 3000 - 10 %
		assertAmount("3394.80", summary.get("grossValue"));

		// the reservation takes the ordered quantity out of the stock for sale, not off the shelves
		Map<String, Object> reservation = get("/api/storedocreservation/detail?FORDERSALEID=" + id).get(0);
		assertEquals(2, ((List<?>) reservation.get("position")).size());
		assertAmount(before[0].subtract(new BigDecimal(3)).toString(), stock(CABLE)[0]);
		assertAmount(before[1].toString(), stock(CABLE)[1]);

		boolean listed = false;
		for (Map<String, Object> row : get("/api/ordersale")) {
			listed |= ((Number) row.get("orderSaleID")).intValue() == id;
		}
		assertTrue(listed);
		assertEquals(24, ((Number) get("/api/ordersale/" + id + "/reportbuilder").get(0).get("docType")).intValue());

		String update = "[{\"orderSaleID\":" + id + ",\"description\":\"changed\",\"position\":["
				+ "{\"orderSalePositionID\":" + ((Map<String, Object>) ((List<?>) order.get("position")).get(0)).get("orderSalePositionID")
				+ ",\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE
				+ ",\"quantity\":5,\"netPrice\":20,\"vatRate\":23,\"positionType\":\"ptStore\",\"priceTypeID\":1}]}]";
		data(call(HttpMethod.PUT, "/api/ordersale/detail", update));
		order = get("/api/ordersale/" + id + "/detail").get(0);
		assertAmount("100", ((Map<String, Object>) order.get("summary")).get("netValue"));
		assertAmount(before[0].subtract(new BigDecimal(5)).toString(), stock(CABLE)[0]);

		data(call(HttpMethod.DELETE, "/api/ordersale/" + id + "/detail", null));
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/ordersale/" + id + "/detail", null).getStatusCode());
		assertAmount(before[0].toString(), stock(CABLE)[0]);
	}

	@Test
	public void missingProductIsRefused() {
		assertEquals("position.productTypeID", refusedField(call(HttpMethod.POST, "/api/ordersale/detail", String.format(ORDER, 99999))));
	}

	@Test
	public void sellableProductsWithPrices() {
		boolean cable = false;
		for (Map<String, Object> row : get("/api/ordersale/producttype")) {
			if (((Number) row.get("productTypeID")).intValue() == CABLE) {
				cable = true;
				assertAmount("20", row.get("netPriceBase"));
			}
		}
		assertTrue(cable);
	}

	@Test
	public void printTemplates() {
		List<Map<String, Object>> templates = get("/api/ordersale/reportbuilder");
		assertFalse(templates.isEmpty());
		assertEquals(24, ((Number) templates.get(0).get("docType")).intValue());
	}
}
