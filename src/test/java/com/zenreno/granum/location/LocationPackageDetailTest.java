/*
 * Checks the package detail endpoint against the package that receive() leaves with barcode
 * tag-PAL in socket 2. Looked up by id, by its own barcode or by the barcode of its socket, it
 * must come back as the same single package holding 2 laptops. A page limit of one must still
 * return the package with all of its content.
 */
package com.zenreno.granum.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** A package and its content, by id, by package barcode and by the barcode of its socket. */
public class LocationPackageDetailTest extends LocationApiTestBase {

	@Test
	public void packageContentIsFoundByIDAndBarcodes() throws Exception {
		places(2);
		receive();
		int id = jdbcTemplate.queryForObject("SELECT id FROM location_package WHERE barcode = ?", Integer.class, tag + "-PAL");
		// Each of the three lookups must give exactly one package, of locationType SOCKET, holding
		// 2 laptops with their 2 instances.
		String[] paths = { "/api/location/package/" + id + "/detail", "/api/location/package/detail?fLocationPackageBarcode=" + tag + "-PAL",
				"/api/location/package/detail?fLocationPlaceSocketBarcode=" + socket(2) };
		for (String path : paths) {
			JsonNode packages = get(path);
			assertEquals(path, 1, packages.size());
			JsonNode pack = packages.get(0);
			assertEquals(id, pack.get("locationPackageID").asInt());
			assertEquals("SOCKET", pack.get("locationType").asText());
			JsonNode laptop = pack.get("productType").get(0);
			assertEquals(LAPTOP, laptop.get("productTypeID").asInt());
			assertEquals(2, laptop.get("quantity").asDouble(), 0);
			assertEquals(2, laptop.get("instance").size());
		}
	}

	@Test
	public void aPageHoldsWholePackages() throws Exception {
		places(2);
		receive();
		// LIMIT=1 is expected to count whole packages, not content rows: the one package must
		// still carry both laptop instances, so the limit does not cut its product or instance
		// lists.
		JsonNode packages = get("/api/location/package/detail?fLocationPackageBarcode=" + tag + "-PAL&LIMIT=1");
		assertEquals(1, packages.size());
		JsonNode laptop = packages.get(0).get("productType").get(0);
		assertEquals(2, laptop.get("quantity").asDouble(), 0);
		assertEquals(2, laptop.get("instance").size());
	}
}
