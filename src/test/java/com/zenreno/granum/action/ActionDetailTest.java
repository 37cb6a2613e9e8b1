/*
 * Exercises the action detail endpoint end to end: a POST creates an action with its to-do, a
 * second participant and an attribute. A GET reads them back, a PUT changes part of the action,
 * and a DELETE removes it together with its workflow links. Further tests check that an action
 * saves without an actionID and that a dictionary attribute can switch to another value. They also
 * check that unknown priority or group names, and a caller without rights, are refused with an
 * error code or message. savedID supplies the id that the save reports for the ActionDetail
 * object.
 */
package com.zenreno.granum.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Action detail with its to-do, created, read, changed and deleted; and the saves it refuses. */
public class ActionDetailTest extends ActionTestSupport {

	@Test
	@SuppressWarnings("unchecked")
	public void createReadUpdateDelete() {
		// with a to-do, a second participant (client 3 of ALFA) and an attribute (type 1, of actions)
		int actionID = savedID(call(HttpMethod.POST, "/api/action/detail", "[{\"actionID\":-1,\"desc\":\"AC2 detail\","
				+ "\"company\":{\"companyID\":" + COMPANY_ID + "},\"nextToDo\":[{\"toDoID\":-1,\"desc\":\"AC2 detail - to-do\"}],"
				+ "\"employeePresenceOther\":[{\"clientID\":3}],\"attribute\":[{\"attributeID\":-1,\"attributeTypeID\":1,\"value\":\"E-mail\"}]}]"),
				"ActionDetail");

		Map<String, Object> action = data(call(HttpMethod.GET, "/api/action/" + actionID + "/detail", null)).get(0);
		assertEquals("AC2 detail", action.get("desc"));
		assertEquals(COMPANY_ID, ((Map<String, Object>) action.get("company")).get("companyID"));
		List<Map<String, Object>> nextToDo = (List<Map<String, Object>>) action.get("nextToDo");
		assertEquals(1, nextToDo.size());
		assertEquals("AC2 detail - to-do", nextToDo.get(0).get("desc"));
		assertEquals(3, ((List<Map<String, Object>>) action.get("employeePresenceOther")).get(0).get("clientID"));
		assertEquals("E-mail", ((List<Map<String, Object>>) action.get("attribute")).get(0).get("value"));
		// The created action gets a value in action_no, even though the request sent none.
		assertNotNull(jdbcTemplate.queryForObject("SELECT action_no FROM action WHERE id = ?", String.class, actionID));

		// The PUT sends only desc, score and an empty participant list. The empty list removes the
		// participant, while nextToDo and attribute, absent from the body, keep their one entry
		// each, as the checks below show.
		data(call(HttpMethod.PUT, "/api/action/" + actionID + "/detail",
				"[{\"actionID\":" + actionID + ",\"desc\":\"AC2 changed\",\"score\":4,\"employeePresenceOther\":[]}]"));
		action = data(call(HttpMethod.GET, "/api/action/" + actionID + "/detail", null)).get(0);
		assertEquals("AC2 changed", action.get("desc"));
		assertEquals(4, action.get("score"));
		assertEquals(1, ((List<?>) action.get("nextToDo")).size());
		assertEquals(0, ((List<?>) action.get("employeePresenceOther")).size());
		assertEquals(1, ((List<?>) action.get("attribute")).size());

		data(call(HttpMethod.DELETE, "/api/action/" + actionID + "/detail", null));
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/action/" + actionID + "/detail", null).getStatusCode());
		// Deleting the action also removes every workflow_action row where it is either the source
		// or the next action, so no link to the deleted id remains.
		assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT count(*) FROM workflow_action WHERE action_id = ? OR action_next_id = ?",
				Integer.class, actionID, actionID));
	}

	@Test
	public void createWithoutActionID() {
		// Without any actionID the POST still creates a new action, just as with -1.
		int actionID = savedID(call(HttpMethod.POST, "/api/action/detail",
				"[{\"desc\":\"AC2 no id\",\"company\":{\"companyID\":" + COMPANY_ID + "}}]"), "ActionDetail");
		assertEquals("AC2 no id", data(call(HttpMethod.GET, "/api/action/" + actionID + "/detail", null)).get(0).get("desc"));
	}

	@Test
	public void attributeChangedToAnotherDictionaryValue() {
		// type 4 "Kolor" is a dictionary: Czarny, Srebrny, zielony
		int actionID = savedID(call(HttpMethod.POST, "/api/action/detail", "[{\"actionID\":-1,\"desc\":\"AC2 colour\","
				+ "\"company\":{\"companyID\":" + COMPANY_ID + "},\"attribute\":[{\"attributeID\":-1,\"attributeTypeID\":4,\"value\":\"Czarny\"}]}]"),
				"ActionDetail");
		// The id of the attribute row just created is needed so that the PUT updates that row
		// rather than adding a second one.
		int attributeID = jdbcTemplate.queryForObject("SELECT id FROM attribute_action WHERE action_id = ?", Integer.class, actionID);
		data(call(HttpMethod.PUT, "/api/action/" + actionID + "/detail", "[{\"actionID\":" + actionID + ",\"attribute\":[{\"attributeID\":"
				+ attributeID + ",\"attributeTypeID\":4,\"value\":\"Srebrny\"}]}]"));
		// A dictionary attribute is stored as a link to attribute_dictionary, so the check joins
		// that table to read the chosen name.
		assertEquals("Srebrny", jdbcTemplate.queryForObject("SELECT attribute_dictionary.name FROM attribute_action JOIN attribute_dictionary "
				+ "ON attribute_dictionary.id = attribute_action.attribute_dictionary_id WHERE attribute_action.id = ?", String.class, attributeID));
	}

	@Test
	public void unknownPriorityIsRefused() {
		// The priority is given by a name that matches no priority, so the save must fail with
		// code 5001.
		ResponseEntity<Map> response = call(HttpMethod.POST, "/api/action/detail",
				"[{\"actionID\":-1,\"desc\":\"AC2 bad priority\",\"company\":{\"companyID\":" + COMPANY_ID + "},"
						+ "\"priority\":{\"name\":\"no such priority\"}}]");
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(String.valueOf(response.getBody()), String.valueOf(response.getBody()).contains("5001"));
		// Afterwards no action row has this description, which shows the refused save stored
		// nothing.
		assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT count(*) FROM action WHERE description = 'AC2 bad priority'", Integer.class));
	}

	@Test
	public void unknownActionGroupIsRefused() {
		ResponseEntity<Map> response = call(HttpMethod.POST, "/api/action/detail",
				"[{\"actionID\":-1,\"desc\":\"AC2 bad group\",\"company\":{\"companyID\":" + COMPANY_ID + "},"
						+ "\"actionGroup\":{\"name\":\"no such group\"}}]");
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		// An unknown group name is reported under its own code, 5005, separate from the priority's
		// 5001.
		assertTrue(String.valueOf(response.getBody()), String.valueOf(response.getBody()).contains("5005"));
	}

	@Test
	public void workerWithoutRightsIsRefused() {
		// noRightsWorker can reach the action URLs but holds role 2 with no privileges, so
		// creating an action is refused with 403 and a message in the body.
		ResponseEntity<Map> response = noRightsWorker().exchange(url("/api/action/detail"), HttpMethod.POST,
				json("[{\"actionID\":-1,\"desc\":\"AC2 no rights\",\"company\":{\"companyID\":" + COMPANY_ID + "}}]", null),
				Map.class);
		assertEquals(HttpStatus.FORBIDDEN, response.getStatusCode());
		assertTrue(String.valueOf(response.getBody()), String.valueOf(response.getBody()).contains("Nie masz uprawnień do tworzenia zdarzenia"));
	}
}
