/*
 * Reads the default caller's select, update and delete rights on a freshly made action, and checks
 * that an id naming no action gives 404.
 */
package com.zenreno.granum.action;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/** The current worker's rights on one action. */
public class ActionAclTest extends ActionTestSupport {

	@Test
	public void rightsOnOneAction() {
		int actionID = createActionWithToDo("AC3 rights");
		Map<String, Object> acl = data(call(HttpMethod.GET, "/api/action/" + actionID + "/acl", null)).get(0);
		assertEquals(Boolean.TRUE, acl.get("select"));
		assertEquals(Boolean.TRUE, acl.get("update"));
		assertEquals(Boolean.TRUE, acl.get("delete"));
		// The negative id names no action, so the rights lookup answers 404 instead of returning a
		// row.
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/action/-7/acl", null).getStatusCode());
	}
}
