/*
 * Checks the location document list, the reading of one document by id, and that document numbers
 * stay distinct after a document is deleted. Each test first builds places with places(2) and a
 * receipt with receive(), then reads the results back through get. The second test also compares
 * the nr values of the read documents against one another.
 */
package com.zenreno.granum.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.fasterxml.jackson.databind.JsonNode;

/** The list of location documents and one document by id. */
public class LocationDocListTest extends LocationApiTestBase {

	@Test
	public void documentsAreListedAndReadByID() throws Exception {
		places(2);
		int id = receive();
		boolean listed = false;
		// Sorting by id descending puts the newest documents first, so the new receipt is in the
		// returned rows even if the list is paged. The loop ORs the matches because one hit is
		// enough.
		for (JsonNode doc : get("/api/location/doc?orderBy=locationDocID&orderByDirect=DESC")) {
			listed |= doc.get("locationDocID").asInt() == id;
		}
		assertTrue(listed);
		JsonNode doc = get("/api/location/doc/" + id).get(0);
		assertEquals(id, doc.get("locationDocID").asInt());
		assertEquals("Przyjęcie", doc.get("locationDocTypeName").asText());
		assertEquals("Magazyn " + tag, doc.get("productStoreName").asText());
		// The expected number is read straight from the nr column of location_document, so the API
		// must return that column unchanged.
		assertEquals(jdbcTemplate.queryForObject("SELECT nr FROM location_document WHERE id = ?", String.class, id), doc.get("nr").asText());
	}

	@Test
	public void numbersStayUniqueAfterADelete() throws Exception {
		places(2);
		receive();
		int first = giveCables(1), second = giveCables(1), third = giveCables(1);
		// Deleting the middle one of three documents leaves a gap before the fourth is numbered.
		// The set then collects the numbers of the three remaining documents, so a size below 3
		// means the new number repeats an existing one.
		ok(send(HttpMethod.DELETE, "/api/location/doc/" + second + "/detail", null));
		int fourth = giveCables(1);
		Set<String> numbers = new HashSet<String>();
		for (int id : new int[] {first, third, fourth}) {
			numbers.add(get("/api/location/doc/" + id).get(0).get("nr").asText());
		}
		assertEquals(numbers.toString(), 3, numbers.size());
	}
}
