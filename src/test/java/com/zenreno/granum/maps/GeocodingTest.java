/*
 * Checks coordinates filled in from addresses by the geocoder that the SOURCE parameter names. A
 * read with COMPLETECOORDINATES=true returns coordinates found for the address. A PUT with an
 * empty geoLocation stores them on the company's active client row. A map point given only an
 * address is placed when its layer is read. Tests that write to the database undo their changes in
 * finally, so other tests see clients without coordinates and no extra rows.
 */
package com.zenreno.granum.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;

/** Coordinates completed through the geocoder stand-in of stubs/ (gazetteer stubs/nominatim.txt). */
public class GeocodingTest extends ApiTestBase {

	@Test
	public void companyAddressInTheGazetteerGetsItsCoordinatesStored() throws Exception {
		try {
			// The read alone fills in the latitude, which is compared within 1e-6.
			JsonNode completed = get("/api/company/2/maps/detail?COMPLETECOORDINATES=true").get(0);
			assertEquals(50.0619, completed.get("geoLocation").get("latitude").asDouble(), 1e-6);

			// The empty geoLocation object makes the save take coordinates from the named
			// geocoder. The stored values are compared as BigDecimal with compareTo, so a stored
			// 50.06190 still equals 50.0619 despite the different scale.
			ok(send(HttpMethod.PUT, "/api/company/2/maps/detail?SOURCE=nominatimOpenStreetMap", "[{\"companyID\":2,\"geoLocation\":{}}]"));
			Map<String, Object> stored = jdbcTemplate.queryForMap("SELECT latitude, longitude FROM client WHERE department_id = 2 AND status = 1");
			assertEquals(0, new BigDecimal("50.0619").compareTo((BigDecimal) stored.get("latitude")));
			assertEquals(0, new BigDecimal("19.9390").compareTo((BigDecimal) stored.get("longitude")));
		} finally {
			// Clearing the coordinates of every client of department 2 keeps the other tests,
			// which expect none to be stored, independent of run order.
			jdbcTemplate.update("UPDATE client SET latitude = NULL, longitude = NULL WHERE department_id = 2");
		}
	}

	@Test
	public void branchWithoutItsOwnContactDoesNotStopTheGeocoding() throws Exception {
		// The branch has a full base address but no client row of its own. Geocoding company 2
		// must still give the coordinates of its main address.
		int branch = jdbcTemplate.queryForObject("INSERT INTO department (company_id, department_name, status, base_street, base_nr, "
				+ "base_postcode, base_town_id, base_region_id) VALUES (2, 'Oddział', 1, 'Floriańska', '3', '31-001', 2, 2) RETURNING id", Integer.class);
		try {
			JsonNode completed = get("/api/company/2/maps/detail?COMPLETECOORDINATES=true").get(0);
			assertEquals(50.0619, completed.get("geoLocation").get("latitude").asDouble(), 1e-6);

			ok(send(HttpMethod.PUT, "/api/company/2/maps/detail?SOURCE=nominatimOpenStreetMap", "[{\"companyID\":2,\"geoLocation\":{}}]"));
			// The second PUT adds FCLIENTID=2 to restrict the save to client 2; both calls must
			// succeed, and the active client of department 2 must keep the latitude.
			ok(send(HttpMethod.PUT, "/api/company/2/maps/detail?SOURCE=nominatimOpenStreetMap&FCLIENTID=2", "[{\"companyID\":2,\"geoLocation\":{}}]"));
			assertEquals(0, new BigDecimal("50.0619").compareTo(jdbcTemplate.queryForObject(
					"SELECT latitude FROM client WHERE department_id = 2 AND status = 1", BigDecimal.class)));
		} finally {
			// The branch is deleted and the coordinates cleared even when an assertion fails.
			jdbcTemplate.update("DELETE FROM department WHERE id = ?", branch);
			jdbcTemplate.update("UPDATE client SET latitude = NULL, longitude = NULL WHERE department_id = 2");
		}
	}

	@Test
	public void addressNotInTheGazetteerStaysWithoutCoordinates() throws Exception {
		// No match gives a geoLocation whose latitude is present as JSON null; a missing field
		// would make get return null and fail before the assertion.
		JsonNode company = get("/api/company/1/maps/detail?COMPLETECOORDINATES=true").get(0);
		assertTrue(company.toString(), company.get("geoLocation").get("latitude").isNull());
	}

	@Test
	public void mapPointWithAnAddressOnlyIsPlacedByTheGeocoder() throws Exception {
		// Id 9200 is fixed, so the delete in finally must run for the test to insert it again on a
		// later run.
		jdbcTemplate.update("INSERT INTO maps (id, internal_name, maps_type) VALUES (9200, 'test_geocoded', 0)");
		try {
			jdbcTemplate.update("INSERT INTO maps_static_group (id, maps_id, name, enabled) VALUES (9200, 9200, 'Biura', TRUE)");
			// The point has only address columns and no latitude or longitude, so the coordinates
			// asserted below can only come from geocoding when the layer is read.
			jdbcTemplate.update("INSERT INTO maps_static_point (maps_static_group_id, addres_street, addres_house_number, addres_postcode, "
					+ "addres_town_name, addres_country_name, label_text) VALUES (9200, 'ul Marszałkowska', '10/4', '00-999', 'Warszawa', 'Polska', 'Biuro')");
			JsonNode point = get("/api/maps/layer/test_geocoded/detail").get(0).get("group").get(0).get("point").get(0);
			assertEquals(52.2231, point.get("latitude").asDouble(), 1e-6);
			assertEquals(21.0145, point.get("longitude").asDouble(), 1e-6);
		} finally {
			jdbcTemplate.update("DELETE FROM maps WHERE id = 9200");
		}
	}
}
