/*
 * Checks the place tree endpoint and its /producttype form. The plain tree nests area, sector,
 * row, column, shelf and socket, and shows the package in a socket without listing goods. The
 * goods per socket are read through treeStock. The second test checks that a descending sort puts
 * the area just made first in both forms.
 */
package com.zenreno.granum.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** The place tree area, sector, row, column, shelf, socket; the /producttype variant adds stock. */
public class LocationPlaceTreeTest extends LocationApiTestBase {

	@Test
	public void treeListsThePlacesAndItsStockVariantTheGoods() throws Exception {
		int area = places(2);
		receive();
		JsonNode found = null;
		// limit=off lifts paging, so the new area is found wherever it falls in the list.
		for (JsonNode a : get("/api/location/place/tree?limit=off")) {
			if (a.get("locationPlaceAreaID").asInt() == area) {
				found = a;
			}
		}
		JsonNode shelf = found.get("sector").get(0).get("row").get(0).get("column").get(0).get("shelf").get(0);
		assertEquals(2, shelf.get("socket").size());
		JsonNode second = shelf.get("socket").get(1);
		assertEquals(socket(2), second.get("barcode").asText());
		assertEquals(tag + "-PAL", second.get("locationPackage").get("barcode").asText());
		// The plain tree carries no productType node; stock appears only in the /producttype form
		// that treeStock reads (5 cables in socket 1, 2 laptops in socket 2).
		assertFalse(second.has("productType"));

		assertEquals(5, treeStock(area, 1, CABLE), 0);
		assertEquals(2, treeStock(area, 2, LAPTOP), 0);
	}

	@Test
	public void treeSortsByItsSortKey() throws Exception {
		int area = places(1);
		for (String path : new String[] { "/api/location/place/tree", "/api/location/place/tree/producttype" }) {
			// Both forms take the locationDocID sort key, and each must return the area made by
			// places(1) first.
			JsonNode areas = get(path + "?ORDERBY=locationDocID&ORDERBYDIRECT=DESC&limit=off");
			assertEquals(path, area, areas.get(0).get("locationPlaceAreaID").asInt());
		}
	}
}
