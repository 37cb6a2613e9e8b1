/*
 * Creates a stand-alone to-do through its detail endpoint, reads its defaults, changes its
 * description and status, and deletes it. It also checks rights on a to-do made with an action,
 * and that a save naming an unknown company is refused.
 */
package com.zenreno.granum.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** A to-do's rights, and the to-do created, read, changed and deleted; a refused save. */
public class ToDoTest extends ActionTestSupport {

	@Test
	@SuppressWarnings("unchecked")
	public void createReadUpdateDelete() {
		int toDoID = savedID(call(HttpMethod.POST, "/api/todo/detail",
				"[{\"toDoID\":-1,\"desc\":\"TD2 call the client\",\"company\":{\"companyID\":" + COMPANY_ID + "}}]"), "ToDoDetail");

		Map<String, Object> toDo = data(call(HttpMethod.GET, "/api/todo/" + toDoID + "/detail", null)).get(0);
		assertEquals("TD2 call the client", toDo.get("desc"));
		// The body sent no status or contractor, yet the new to-do reads back with status 2 and
		// admin as contractor.
		assertEquals(2, ((Map<String, Object>) toDo.get("status")).get("status"));
		assertEquals("admin", ((Map<String, Object>) toDo.get("contractor")).get("login"));

		// The PUT moves the status from 2 to 1 by sending the nested status object.
		data(call(HttpMethod.PUT, "/api/todo/" + toDoID + "/detail",
				"[{\"toDoID\":" + toDoID + ",\"desc\":\"TD2 done\",\"status\":{\"status\":1}}]"));
		toDo = data(call(HttpMethod.GET, "/api/todo/" + toDoID + "/detail", null)).get(0);
		assertEquals("TD2 done", toDo.get("desc"));
		assertEquals(1, ((Map<String, Object>) toDo.get("status")).get("status"));

		data(call(HttpMethod.DELETE, "/api/todo/" + toDoID + "/detail", null));
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/todo/" + toDoID + "/detail", null).getStatusCode());
	}

	@Test
	public void rightsOnOneToDo() {
		int toDoID = toDoOf(createActionWithToDo("TD1 rights"));
		Map<String, Object> acl = data(call(HttpMethod.GET, "/api/todo/" + toDoID + "/acl", null)).get(0);
		assertEquals(Boolean.TRUE, acl.get("select"));
		assertEquals(Boolean.TRUE, acl.get("update"));
	}

	@Test
	public void unknownCompanyIsRefused() {
		ResponseEntity<Map> response = call(HttpMethod.POST, "/api/todo/detail",
				"[{\"toDoID\":-1,\"desc\":\"TD2 nowhere\",\"company\":{\"shortName\":\"NO SUCH COMPANY\"}}]");
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(String.valueOf(response.getBody()), String.valueOf(response.getBody()).contains("NO SUCH COMPANY"));
	}
}
