package com.zenreno.granum.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;

/** To-dos with their actions: the list, one detail with its next action, combined rights. */
public class ToDoActionTest extends ActionTestSupport {

	@Test
	public void listAndOne() {
		int toDoID = toDoOf(createActionWithToDo("TA1 list"));
		// Newest to-dos come first. The one just made is within the 20 rows as long as no more
		// than 19 matching to-dos carry a higher id.
		List<Map<String, Object>> page = data(call(HttpMethod.GET,
				"/api/todoaction?ORDERBY=toDoID&ORDERBYDIRECT=DESC&LIMIT=20&FILTERADV=fCompanyShortName~Firma~fokEqual~ALFA", null));
		assertTrue(ids(page, "toDoID").contains(toDoID));

		Map<String, Object> one = data(call(HttpMethod.GET, "/api/todoaction/" + toDoID, null)).get(0);
		assertEquals("TA1 list - to-do", one.get("toDoDesc"));
		assertEquals("ALFA", one.get("companyShortName"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailWithNextAction() {
		int previous = createActionWithToDo("TA2 previous");
		int toDoID = toDoOf(previous);
		// the to-do is continued by a new action
		String body = "[{\"actionID\":-1,\"desc\":\"TA2 next\",\"company\":{\"companyID\":" + COMPANY_ID + "},"
				+ "\"previousToDo\":[{\"toDoID\":" + toDoID + "}]}]";
		// savedID gives the new action's id, which the to-do detail must report as its nextAction.
		int next = savedID(call(HttpMethod.POST, "/api/action/detail", body), "ActionDetail");

		Map<String, Object> detail = data(call(HttpMethod.GET, "/api/todoaction/" + toDoID + "/detail", null)).get(0);
		Map<String, Object> nextAction = (Map<String, Object>) detail.get("nextAction");
		assertEquals(next, ((Number) nextAction.get("actionID")).intValue());
		assertEquals("TA2 next", nextAction.get("desc"));
		// Once a to-do is continued by an action, its status reads 1.
		assertEquals(1, ((Map<String, Object>) detail.get("status")).get("status"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void combinedRights() {
		int toDoID = toDoOf(createActionWithToDo("TA3 rights"));
		Map<String, Object> acl = data(call(HttpMethod.GET,
				"/api/todoaction/" + toDoID + "/acl?aclInsertActionTypeMainID=1&aclInsertActionGroupID=2", null)).get(0);
		assertEquals(Boolean.TRUE, ((Map<String, Object>) acl.get("toDo")).get("update"));
		assertEquals(Boolean.TRUE, ((Map<String, Object>) acl.get("action")).get("insert"));
	}
}
