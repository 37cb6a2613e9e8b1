/*
 * Checks a location document's to-do list. Saving a document with suggestion=CREATEORUPDATE makes
 * the save produce a suggested taking of cables. The to-do endpoint reports that taking as open
 * until a PUT takes the goods from the suggested socket. The test builds places and a receipt
 * first, so there is cable stock for the suggestion to draw on.
 */
package com.zenreno.granum.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.fasterxml.jackson.databind.JsonNode;

/** A document's to-do list, from the placement suggestions made on save, and what is left of it. */
public class LocationDocToDoTest extends LocationApiTestBase {

	@Test
	public void suggestedTakingsAreToDoUntilDone() throws Exception {
		places(2);
		receive();
		// The body holds one position of 2 cables in the test store, with nothing said about where
		// they come from; the suggestion query parameter leaves that choice to the save.
		String json = "[{\"store\":{\"productStoreID\":" + store + "},\"locationDocType\":{\"status\":1},\"position\":["
				+ "{\"locationPositionID\":-1,\"productTypeID\":" + CABLE + ",\"quantity\":2}]}]";
		int doc = savedID(ok(send(HttpMethod.POST, "/api/location/doc/detail?suggestion=CREATEORUPDATE", json)), "LocationDocDetail");

		JsonNode todo = get("/api/location/doc/" + doc + "/todo");
		JsonNode cable = null;
		// Rows without productTypeID are passed over, and the row for the cable product is kept.
		for (JsonNode row : todo) {
			if (row.has("productTypeID") && row.get("productTypeID").asInt() == CABLE) {
				cable = row;
			}
		}
		assertEquals(socketID(1), cable.get("locationPlaceSocketID").asInt());
		assertEquals(-1, cable.get("toDo").asInt());
		assertEquals(-1, cable.get("direction").asInt());
		assertEquals(2, cable.get("quantity").asDouble(), 0);

		// taking them where suggested leaves nothing to do
		int position = jdbcTemplate.queryForObject("SELECT id FROM location_position WHERE location_document_id = ?", Integer.class, doc);
		// The position id is read from location_position because the save response gave only the
		// document id. placeOut names the very socket the to-do row reported, so the taking
		// matches the suggestion exactly.
		String take = "[{\"locationDocID\":" + doc + ",\"position\":[{\"locationPositionID\":" + position + ",\"productTypeID\":" + CABLE
				+ ",\"quantity\":2,\"placeOut\":[{\"locationPlaceID\":-1,\"locationPlaceSocketID\":" + cable.get("locationPlaceSocketID").asInt()
				+ ",\"quantity\":2}]}]}]";
		ok(send(HttpMethod.PUT, "/api/location/doc/" + doc + "/detail", take));
		for (JsonNode row : get("/api/location/doc/todo?fLocationDocID=" + doc)) {
			assertEquals(row.toString(), 0, row.get("toDo").asInt());
		}
	}
}
