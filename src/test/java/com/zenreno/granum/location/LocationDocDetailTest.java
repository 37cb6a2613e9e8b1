package com.zenreno.granum.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/** A location document's detail, saved, read, closed and deleted over HTTP, and the stock it moves. */
public class LocationDocDetailTest extends LocationApiTestBase {

	@Test
	public void receiveRaisesStockClosingAndGivingLowerItDeletingUndoes() throws Exception {
		int area = places(2);
		int received = receive();
		// receive() put 5 cables into socket 1 and 2 laptops into socket 2.
		assertEquals(5, treeStock(area, 1, CABLE), 0);
		assertEquals(2, treeStock(area, 2, LAPTOP), 0);

		JsonNode doc = get("/api/location/doc/" + received + "/detail").get(0);
		assertEquals(2, doc.get("locationDocType").get("status").asInt());
		assertEquals(2, doc.get("position").size());
		int places = 0;
		for (JsonNode position : doc.get("position")) {
			// Each position is fully placed: its placements sum to its quantity.
			assertEquals(100, position.get("percentComplete").asDouble(), 0);
			places += position.get("placeIn").size();
		}
		// 1 cable placement + 2 laptop placements, one per serial = 3.
		assertEquals(3, places);

		// closing: the progress with status 1 (the store allows closing by hand)
		ok(send(HttpMethod.PUT, "/api/location/doc/detail", "[{\"locationDocID\":" + received + ",\"progress\":{\"status\":1}}]"));
		assertEquals(1, get("/api/location/doc/" + received + "/detail").get(0).get("progress").get("status").asInt());

		// a give document takes laptop A out of the package and 2 cables out of socket 1
		String give = "[{\"store\":{\"productStoreID\":" + store + "},\"locationDocType\":{\"status\":1},\"position\":["
				+ "{\"locationPositionID\":-1,\"productTypeID\":" + LAPTOP + ",\"quantity\":1,\"instance\":[{\"serialNr\":\"" + tag + "-A\",\"quantity\":1}],"
				+ "\"placeOut\":[{\"locationPlaceID\":-1,\"locationPlaceSocketBarcode\":\"" + socket(2) + "\",\"quantity\":1,\"serialNr\":\"" + tag
				+ "-A\",\"locationPackage\":-1,\"locationPackageBarcode\":\"" + tag + "-PAL\"}]},"
				+ "{\"locationPositionID\":-2,\"productTypeID\":" + CABLE + ",\"quantity\":2,"
				+ "\"placeOut\":[{\"locationPlaceID\":-2,\"locationPlaceSocketBarcode\":\"" + socket(1) + "\",\"quantity\":2}]}]}]";
		int given = savedID(ok(send(HttpMethod.POST, "/api/location/doc/detail", give)), "LocationDocDetail");
		// Document ids grow: the give is saved after the receive.
		assertTrue(given > received);
		// 5 - 2 = 3 cables left; 2 - 1 = 1 laptop left.
		assertEquals(3, treeStock(area, 1, CABLE), 0);
		assertEquals(1, treeStock(area, 2, LAPTOP), 0);

		// an open document deleted: what it took comes back
		int third = giveCables(3);
		assertEquals(0, treeStock(area, 1, CABLE), 0);
		JsonNode deleted = ok(send(HttpMethod.DELETE, "/api/location/doc/" + third + "/detail", null));
		// The last entry of the delete answer names the deleted document.
		assertEquals(third, deleted.get(deleted.size() - 1).get("recordIDDelete").asInt());
		assertEquals(3, treeStock(area, 1, CABLE), 0);
		// Once deleted, the document is no longer found.
		assertEquals(HttpStatus.NOT_FOUND, admin.getForEntity(url("/api/location/doc/" + third + "/detail"), String.class).getStatusCode());
	}

	@Test
	public void positionNotMatchingItsInstancesAndUnknownSocketAreRefused() throws Exception {
		places(1);
		// Two faults in one document: position quantity 2 against instances summing to 1, and a
		// socket barcode that does not exist. Both messages come back together and nothing is
		// saved.
		String json = "[{\"store\":{\"productStoreID\":" + store + "},\"locationDocType\":{\"status\":2},\"note\":\"" + tag + "\",\"position\":["
				+ "{\"locationPositionID\":-1,\"productTypeID\":" + LAPTOP + ",\"quantity\":2,\"instance\":[{\"serialNr\":\"" + tag + "-X\",\"quantity\":1}],"
				+ "\"placeIn\":[{\"locationPlaceID\":-1,\"locationPlaceSocketBarcode\":\"" + tag + "-NONE\",\"quantity\":1,\"serialNr\":\"" + tag + "-X\"}]}]}]";
		ResponseEntity<String> response = send(HttpMethod.POST, "/api/location/doc/detail", json);
		assertEquals(response.getBody(), HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("Ilość towaru na pozycji nie jest równa sumie towarów na egzemplarzach"));
		assertTrue(response.getBody(), response.getBody().contains("Nie istnieje gniazdo magazynowe o kodzie barcode=" + tag + "-NONE"));
		assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT count(*) FROM location_document WHERE note = ?", Integer.class, tag));
	}

	@Test
	public void takingMoreThanTheSocketHoldsIsRefused() throws Exception {
		int area = places(2);
		receive();
		// 9 cables asked out of a socket holding 5.
		String json = "[{\"store\":{\"productStoreID\":" + store + "},\"locationDocType\":{\"status\":1},\"note\":\"" + tag + "\",\"position\":["
				+ "{\"locationPositionID\":-1,\"productTypeID\":" + CABLE + ",\"quantity\":9,"
				+ "\"placeOut\":[{\"locationPlaceID\":-1,\"locationPlaceSocketBarcode\":\"" + socket(1) + "\",\"quantity\":9}]}]}]";
		ResponseEntity<String> response = send(HttpMethod.POST, "/api/location/doc/detail", json);
		assertEquals(response.getBody(), HttpStatus.BAD_REQUEST, response.getStatusCode());
		// the database's refusal reaches the client: its code, the product and the socket
		JsonNode info = mapper.readTree(response.getBody()).get("exit").get("info").get(0);
		assertEquals(response.getBody(), "error.granum.location.5100", info.get("code").asText());
		assertEquals(CABLE, info.get("parameter").get("productTypeID").asInt());
		assertEquals(socketID(1), info.get("parameter").get("locationPlaceSocketID").asInt());
		// The refused document moved no stock and left no document row.
		assertEquals(5, treeStock(area, 1, CABLE), 0);
		assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT count(*) FROM location_document WHERE note = ?", Integer.class, tag));
	}
}
