/*
 * Exercises the map layer and tracking endpoints. A static layer is inserted straight into the
 * maps tables, with one group holding a point, a two-point line and a message, and is read back as
 * nested JSON. The companies layer is checked for a client given coordinates and for a tracking
 * row recorded now. A tracking point is then added, read, changed and deleted over HTTP. Tests
 * that insert fixed ids or change client 1 restore the database in finally.
 */
package com.zenreno.granum.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

/**
 * A static map layer put in the database here, with its point, line and message, and GPS
 * tracking points added, read, changed and deleted over HTTP.
 */
public class MapsApiTest extends ApiTestBase {

	@Test
	public void staticLayerWithPointsLinesAndMessages() throws Exception {
		// The fixed id 9100 is reused across the maps tables. The maps row is inserted before try,
		// so the finally delete runs only once that row exists.
		jdbcTemplate.update("INSERT INTO maps (id, internal_name, maps_type) VALUES (9100, 'test_shops', 0)");
		try {
			jdbcTemplate.update("INSERT INTO maps_static_group (id, maps_id, name, enabled) VALUES (9100, 9100, 'Sklepy', TRUE)");
			jdbcTemplate.update("INSERT INTO maps_static_point (maps_static_group_id, latitude, longitude, label_text, popup_text) "
					+ "VALUES (9100, 52.2297, 21.0122, 'Warszawa', 'Sklep 1')");
			jdbcTemplate.update("INSERT INTO maps_static_line (id, maps_static_group_id, color) VALUES (9100, 9100, '#ff0000')");
			// The line points are inserted in reverse order of position, so the assertions below
			// check that the API orders them by position: A (1) before B (2).
			jdbcTemplate.update("INSERT INTO maps_static_line_point (maps_static_line_id, position, latitude, longitude, label_text) "
					+ "VALUES (9100, 2, 50.0617, 19.9373, 'B'), (9100, 1, 52.2297, 21.0122, 'A')");
			jdbcTemplate.update("INSERT INTO maps_static_message (maps_static_group_id, message_type, body) "
					+ "VALUES (9100, 'frame-left-top', 'Sklepy sieci')");

			// The layer is looked up by its internal_name. The JSON mirrors the tables: a group
			// list, each group with point, line and message lists.
			JsonNode layer = get("/api/maps/layer/test_shops/detail").get(0);
			assertEquals(0, layer.get("mapsType").asInt());
			JsonNode group = layer.get("group").get(0);
			assertEquals("Sklepy", group.get("mapsGroupName").asText());
			assertEquals("Warszawa", group.get("point").get(0).get("labelText").asText());
			assertEquals("Sklep 1", group.get("point").get(0).get("popupText").asText());
			JsonNode line = group.get("line").get(0);
			assertEquals("#ff0000", line.get("color").asText());
			assertEquals("A", line.get("point").get(0).get("labelText").asText());
			assertEquals("B", line.get("point").get(1).get("labelText").asText());
			assertEquals("Sklepy sieci", group.get("message").get(0).get("body").asText());
		} finally {
			jdbcTemplate.update("DELETE FROM maps WHERE id = 9100");
		}
	}

	/** The base map "companies" is drawn by the functions of maps_dynamic: companies and today's tracks. */
	@Test
	public void dynamicLayerOfCompaniesAndTracks() throws Exception {
		// Client 1 gets coordinates so it can appear as a company point, and a tracking row dated
		// now() is added for worker 2 under a device name the test can search for.
		jdbcTemplate.update("UPDATE client SET latitude = 52.2297, longitude = 21.0122 WHERE id = 1");
		jdbcTemplate.update("INSERT INTO maps_tracking (id, worker_id, latitude, longitude, date_tracking, device_name) "
				+ "VALUES (9100, 2, 52.3, 21.3, now(), 'test-dynamic')");
		try {
			JsonNode layer = get("/api/maps/layer/companies/detail").get(0);
			// All entries are joined into strings so the assertions can look for one entry without
			// depending on the order of groups or points.
			String companies = "", tracks = "";
			for (JsonNode group : layer.get("group")) {
				for (JsonNode point : group.get("point")) {
					companies += group.get("mapsGroupName").asText() + ":" + point.get("labelText").asText() + " ";
				}
				for (JsonNode line : group.get("line")) {
					for (JsonNode point : line.get("point")) {
						// Track points are expected to carry the device name in popupText, which
						// is matched with contains.
						tracks += group.get("mapsGroupName").asText() + ":" + point.get("popupText").asText() + " ";
					}
				}
			}
			// The trailing space keeps a longer label that starts with the same text from
			// matching.
			assertTrue(companies, companies.contains("Kontrahenci:GRANUM "));
			assertTrue(tracks, tracks.contains("test-dynamic"));
		} finally {
			jdbcTemplate.update("DELETE FROM maps_tracking WHERE id = 9100");
			// Setting the coordinates back to NULL undoes the update above.
			jdbcTemplate.update("UPDATE client SET latitude = NULL, longitude = NULL WHERE id = 1");
		}
	}

	@Test
	public void trackingPointIsAddedReadChangedAndDeleted() throws Exception {
		JsonNode saved = ok(send(HttpMethod.POST, "/api/maps/tracking", "[{\"mapsTrackingID\":-1,\"workerID\":2,"
				+ "\"latitude\":52.1,\"longitude\":21.1,\"dateTracking\":\"2026-01-02 10:00:00\",\"deviceName\":\"test-phone\"}]"));
		// recordIDAfterSave holds the id of the new row, which the later calls address in their
		// paths.
		int id = saved.get(0).get("recordIDAfterSave").asInt();

		JsonNode point = get("/api/maps/tracking?fDeviceName=test-phone").get(0);
		assertEquals(id, point.get("mapsTrackingID").asInt());
		// workerLogin is resolved from workerID 2, and the date must come back in the same format
		// it was sent in.
		assertEquals("admin", point.get("workerLogin").asText());
		assertEquals("2026-01-02 10:00:00", point.get("dateTracking").asText());

		// The PUT body holds only the id and the new coordinates.
		ok(send(HttpMethod.PUT, "/api/maps/tracking/" + id, "[{\"mapsTrackingID\":" + id + ",\"latitude\":52.2,\"longitude\":21.2}]"));
		point = get("/api/maps/tracking/" + id).get(0);
		assertEquals(52.2, point.get("latitude").asDouble(), 1e-6);

		ok(send(HttpMethod.DELETE, "/api/maps/tracking/" + id, null));
		// After the delete, a read by id answers with an empty array, not an error.
		assertEquals(0, get("/api/maps/tracking/" + id).size());
	}
}
