/*
 * Tests the stock reservation endpoints end to end by posting, changing and deleting reservations
 * as JSON and then checking the database or the stock figures. Each call goes through the helpers
 * inherited from SaleTestSupport: call sends the request, savedID reads the new ID from the reply,
 * and rows reads a listing back. New records are marked with an ID of -1 in the payload. Most
 * tests delete what they create, so the next test sees the starting stock again.
 */
package com.zenreno.granum.sale;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;

/** Stock reservations: made, changed and released by hand. */
public class StoreDocReservationTest extends SaleTestSupport {

	@Test
	public void reservationHoldsStock() {
		// Only the first element of the returned array is checked, because that is the figure a
		// reservation moves.
		BigDecimal[] before = stock(CABLE);
		int id = savedID(call(HttpMethod.POST, "/api/storedocreservation/detail", "[{\"storeDocReservationID\":-1,\"company\":{\"companyID\":2},"
				+ "\"position\":[{\"storeDocReservationPositionID\":-1,\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE
				+ ",\"delivery\":2}]}]"), "StoreDocReservationDetail");
		// Reserving 2 lowers the first stock figure by exactly 2 from its value before the post.
		assertAmount(before[0].subtract(new BigDecimal(2)).toString(), stock(CABLE)[0]);

		// The position's ID has to be read back so the update below changes that position instead
		// of adding a new one.
		@SuppressWarnings("unchecked")
		Map<String, Object> position = (Map<String, Object>) ((List<?>) rows("/api/storedocreservation/" + id + "/detail").get(0).get("position")).get(0);
		data(call(HttpMethod.PUT, "/api/storedocreservation/detail", "[{\"storeDocReservationID\":" + id + ",\"position\":[{\"storeDocReservationPositionID\":"
				+ position.get("storeDocReservationPositionID") + ",\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE + ",\"delivery\":5}]}]"));
		// The expected value is the original minus 5, not minus 7, so the update replaces the
		// reserved quantity rather than adding to it.
		assertAmount(before[0].subtract(new BigDecimal(5)).toString(), stock(CABLE)[0]);

		data(call(HttpMethod.DELETE, "/api/storedocreservation/" + id + "/detail", null));
		// Deleting the reservation brings the figure back to its value from before the post.
		assertAmount(before[0].toString(), stock(CABLE)[0]);
	}

	/** A reservation with an empty list of documents, one with no positions, and a position added without an ID. */
	@Test
	public void emptyListsAndAPositionWithoutID() {
		// The empty associatedDoc list must be accepted without error.
		int id = savedID(call(HttpMethod.POST, "/api/storedocreservation/detail", "[{\"storeDocReservationID\":-1,\"company\":{\"companyID\":2},\"associatedDoc\":[],"
				+ "\"position\":[{\"storeDocReservationPositionID\":-1,\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE + ",\"delivery\":1}]}]"), "StoreDocReservationDetail");
		// The first position is sent with its read-back ID and only a quantity, and the second has
		// no ID at all. The count of 2 checked below shows the server adds the one without an ID
		// as a new position.
		data(call(HttpMethod.PUT, "/api/storedocreservation/detail", "[{\"storeDocReservationID\":" + id + ",\"position\":[{\"storeDocReservationPositionID\":"
				+ ((Map<?, ?>) ((List<?>) rows("/api/storedocreservation/" + id + "/detail").get(0).get("position")).get(0)).get("storeDocReservationPositionID")
				+ ",\"delivery\":1},{\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE + ",\"delivery\":2}]}]"));
		assertEquals(2, ((List<?>) rows("/api/storedocreservation/" + id + "/detail").get(0).get("position")).size());
		data(call(HttpMethod.DELETE, "/api/storedocreservation/" + id + "/detail", null));

		// The post has no position key at all, and the reservation is still saved with an empty
		// position list.
		id = savedID(call(HttpMethod.POST, "/api/storedocreservation/detail", "[{\"storeDocReservationID\":-1,\"company\":{\"companyID\":2}}]"), "StoreDocReservationDetail");
		assertEquals(0, ((List<?>) rows("/api/storedocreservation/" + id + "/detail").get(0).get("position")).size());
		data(call(HttpMethod.PUT, "/api/storedocreservation/detail", "[{\"storeDocReservationID\":" + id + ",\"position\":[{\"productTypeID\":" + CABLE
				+ ",\"productStoreID\":" + STORE + ",\"delivery\":1}]}]"));
		assertEquals(1, ((List<?>) rows("/api/storedocreservation/" + id + "/detail").get(0).get("position")).size());
	}

	/** Without a company, a reservation is made for the company of the lowest meta_setting_id (company 1). */
	@Test
	public void reservationWithoutCompanyIsMadeForTheOwnersCompany() {
		int id = savedID(call(HttpMethod.POST, "/api/storedocreservation/detail", "[{\"storeDocReservationID\":-1,"
				+ "\"position\":[{\"storeDocReservationPositionID\":-1,\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE + ",\"delivery\":1}]}]"), "StoreDocReservationDetail");
		// The reservation's ID is also the product_quantity_group_id of its quantity rows, which
		// is how the company can be read straight from product_quantity.
		assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("SELECT company_id FROM product_quantity WHERE product_quantity_group_id = ?", Integer.class, id));
		data(call(HttpMethod.DELETE, "/api/storedocreservation/" + id + "/detail", null));
	}

	/** A reservation for an order, with another document listed after the order, stays linked to the order. */
	@Test
	public void reservationForAnOrderWithAnotherDocument() {
		// A bare action row is inserted to serve as the order. It is removed only after the
		// reservation, which points at it through order_group_id, has been deleted.
		int order = jdbcTemplate.queryForObject("INSERT INTO action (client_id) VALUES (2) RETURNING id", Integer.class);
		int id = savedID(call(HttpMethod.POST, "/api/storedocreservation/detail", "[{\"storeDocReservationID\":-1,\"company\":{\"companyID\":2},"
				+ "\"associatedDoc\":[{\"actionTypeStatus\":2,\"actionID\":" + order + "},{\"actionTypeStatus\":30,\"actionID\":" + order + "}],"
				+ "\"position\":[{\"storeDocReservationPositionID\":-1,\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE + ",\"delivery\":1}]}]"), "StoreDocReservationDetail");
		assertEquals(Integer.valueOf(order), jdbcTemplate.queryForObject("SELECT order_group_id FROM product_quantity_group WHERE id = ?", Integer.class, id));
		data(call(HttpMethod.DELETE, "/api/storedocreservation/" + id + "/detail", null));
		jdbcTemplate.update("DELETE FROM action WHERE id = ?", order);
	}

	@Test
	public void positionWithoutQuantityIsRefused() {
		// The position has no delivery field, and the request is expected to fail with 400 before
		// anything is saved.
		assertEquals(400, call(HttpMethod.POST, "/api/storedocreservation/detail", "[{\"storeDocReservationID\":-1,\"company\":{\"companyID\":2},"
				+ "\"position\":[{\"storeDocReservationPositionID\":-1,\"productTypeID\":" + CABLE + ",\"productStoreID\":" + STORE + "}]}]")
				.getStatusCode().value());
	}
}
