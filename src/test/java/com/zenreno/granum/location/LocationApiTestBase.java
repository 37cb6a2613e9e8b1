package com.zenreno.granum.location;

import org.springframework.http.HttpMethod;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

/**
 * Helpers of the location tests: each test builds its own store and place branch (area to sockets)
 * with SQL (no endpoint creates them) and works through the HTTP endpoints.
 * Product types of db/10-dict.sql: 1 Laptop (serial numbers), 2 Kabel zasilający (plain goods).
 */
public abstract class LocationApiTestBase extends ApiTestBase {

	/** This test's store: location documents may be closed by hand, the administrator role has every right. */
	protected int store;

	/** Builds the store, its area, sector, row, column, shelf and the sockets with barcodes tag-1, tag-2...; returns the area id. */
	protected int places(int sockets) {
		// tag keeps this test's store, barcodes and notes apart from other tests'. The counts by
		// note rely on that.
		store = jdbcTemplate.queryForObject("INSERT INTO product_store (name, location_doc_change) VALUES (?, -1) RETURNING id", Integer.class, "Magazyn " + tag);
		// The rights row is for role 1 as a whole, with no single worker.
		jdbcTemplate.update("INSERT INTO product_store_rights (product_store_id, worker_id, worker_role_id, rights_level) VALUES (?, NULL, 1, 15)", store);
		int area = jdbcTemplate.queryForObject("INSERT INTO location_place_area (product_store_id, name) VALUES (?, ?) RETURNING id",
				Integer.class, store, "Hala " + tag);
		// Exactly one sector, row, column and shelf, so the tree can be walked with get(0) at each
		// level.
		int sector = jdbcTemplate.queryForObject("INSERT INTO location_place_sector (location_place_area_id, name) VALUES (?, 'S') RETURNING id", Integer.class, area);
		int row = jdbcTemplate.queryForObject("INSERT INTO location_place_row (location_place_sector_id, name) VALUES (?, 'R') RETURNING id", Integer.class, sector);
		int column = jdbcTemplate.queryForObject("INSERT INTO location_place_column (location_place_row_id, name) VALUES (?, 'K') RETURNING id", Integer.class, row);
		int shelf = jdbcTemplate.queryForObject("INSERT INTO location_place_shelf (location_place_column_id, name) VALUES (?, 'P') RETURNING id", Integer.class, column);
		// Sockets are numbered from 1. receive() uses sockets 1 and 2, so it needs places(2) at
		// least.
		for (int i = 1; i <= sockets; i++) {
			jdbcTemplate.update("INSERT INTO location_place_socket (location_place_shelf_id, name, barcode) VALUES (?, ?, ?)", shelf, "G" + i, socket(i));
		}
		return area;
	}

	protected String socket(int i) {
		return tag + "-" + i;
	}

	protected int socketID(int i) {
		// queryForObject throws when no socket has the barcode, rather than returning null.
		return jdbcTemplate.queryForObject("SELECT id FROM location_place_socket WHERE barcode = ?", Integer.class, socket(i));
	}

	/** Stock of a product type in a socket, as location_quantity holds it. */
	protected double stock(int socket, int productType) {
		// coalesce turns "none of this type here" into 0 instead of null.
		return jdbcTemplate.queryForObject("SELECT coalesce(sum(quantity), 0) FROM location_quantity WHERE location_place_socket_id = ? AND product_type_id = ?",
				Double.class, socketID(socket), productType);
	}

	/** A receive document (type status 2) putting 5 cables into socket 1 and two laptops with serials tag-A, tag-B in a package tag-PAL into socket 2. */
	protected int receive() throws Exception {
		// Quantities must add up: 5 cables in one placement of 5, and 2 laptops as two instances
		// and two placements of 1 each. Negative ids mark new rows and are distinct within the
		// document.
		String json = "[{\"store\":{\"productStoreID\":" + store + "},\"locationDocType\":{\"status\":2},\"note\":\"przyjęcie " + tag + "\",\"position\":["
				+ "{\"locationPositionID\":-1,\"productTypeID\":" + CABLE + ",\"quantity\":5,"
				+ "\"placeIn\":[{\"locationPlaceID\":-1,\"locationPlaceSocketBarcode\":\"" + socket(1) + "\",\"quantity\":5}]},"
				+ "{\"locationPositionID\":-2,\"productTypeID\":" + LAPTOP + ",\"quantity\":2,"
				+ "\"instance\":[{\"serialNr\":\"" + tag + "-A\",\"quantity\":1},{\"serialNr\":\"" + tag + "-B\",\"quantity\":1}],"
				+ "\"placeIn\":[" + packed(-2, "A") + "," + packed(-3, "B") + "]}]}]";
		return savedID(ok(send(HttpMethod.POST, "/api/location/doc/detail", json)), "LocationDocDetail");
	}

	/** A give document (type status 1) taking the given quantity of cables out of socket 1. */
	protected int giveCables(int quantity) throws Exception {
		// No note is set, so the count-by-note checks never see these documents.
		String json = "[{\"store\":{\"productStoreID\":" + store + "},\"locationDocType\":{\"status\":1},\"position\":["
				+ "{\"locationPositionID\":-1,\"productTypeID\":" + CABLE + ",\"quantity\":" + quantity + ","
				+ "\"placeOut\":[{\"locationPlaceID\":-1,\"locationPlaceSocketBarcode\":\"" + socket(1) + "\",\"quantity\":" + quantity + "}]}]}]";
		return savedID(ok(send(HttpMethod.POST, "/api/location/doc/detail", json)), "LocationDocDetail");
	}

	/** The quantity of a product type the place tree with stock shows in a socket of the area (0 when none). */
	protected double treeStock(int area, int socket, int productType) throws Exception {
		// limit=off asks for the whole tree, not one page.
		for (JsonNode a : get("/api/location/place/tree/producttype?limit=off")) {
			if (a.get("locationPlaceAreaID").asInt() != area) {
				continue;
			}
			// findValues gathers every "socket" array at any depth under the area.
			for (JsonNode s : a.findValues("socket")) {
				for (JsonNode g : s) {
					// A socket with no stock has no productType field.
					if (g.get("barcode").asText().equals(socket(socket)) && g.has("productType")) {
						for (JsonNode p : g.get("productType")) {
							if (p.get("productTypeID").asInt() == productType) {
								return p.get("quantity").asDouble();
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Both serials name the same package barcode tag-PAL, so one package holds both laptops in
	 * socket 2.
	 */
	private String packed(int placeID, String serial) {
		return "{\"locationPlaceID\":" + placeID + ",\"locationPlaceSocketBarcode\":\"" + socket(2) + "\",\"quantity\":1,\"serialNr\":\"" + tag + "-" + serial
				+ "\",\"locationPackage\":-1,\"locationPackageBarcode\":\"" + tag + "-PAL\",\"productPackageName\":\"Paleta\"}";
	}
}
