/*
 * Files one complaint and checks the list endpoints. The full list from GET /api/complain must
 * contain its binder id. GET for that binder must return exactly one row with the product name,
 * company ALFA, step Przekazanie and a non-empty number.
 */
package com.zenreno.granum.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;

/** The complaint list, whole and for one complaint. */
public class ComplainListTest extends ComplainTestSupport {

	@Test
	public void listComplaints() {
		int binderID = fileComplaint("CP1-pralka");

		boolean found = false;
		for (Map<String, Object> row : data(call(HttpMethod.GET, "/api/complain", null))) {
			// The |= keeps found true once any row matches, while every row is still visited.
			found |= ((Number) row.get("complainBinderID")).intValue() == binderID;
		}
		assertTrue(found);

		List<Map<String, Object>> one = data(call(HttpMethod.GET, "/api/complain/" + binderID, null));
		assertEquals(1, one.size());
		assertEquals("CP1-pralka", one.get(0).get("productName"));
		assertEquals("ALFA", one.get(0).get("companyShortName"));
		assertEquals("Przekazanie", one.get(0).get("complainStepName"));
		// Only checks that a number was assigned, since its format is not fixed here.
		assertTrue(String.valueOf(one.get(0).get("nr")).length() > 0);
	}
}
