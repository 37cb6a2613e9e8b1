package com.zenreno.granum.action;


import com.zenreno.granum.SaveTestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.boot.test.TestRestTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * Helpers of the action / to-do tests. Company 2 (ALFA) of db/10-dict.sql is the client company; every
 * test makes its own actions and to-dos through the endpoints.
 */
public abstract class ActionTestSupport extends SaveTestSupport {

	/**
	 * Tests check this company's short name, ALFA, in the answers.
	 */
	protected static final int COMPANY_ID = 2;

	/** Creates an action of company ALFA with one to-do; returns the action id. */
	protected int createActionWithToDo(String desc, HttpHeaders headers) {
		// desc goes into the JSON unescaped, so it must hold no quote or backslash.
		String body = "[{\"actionID\":-1,\"desc\":\"" + desc + "\",\"company\":{\"companyID\":" + COMPANY_ID + "},"
				+ "\"nextToDo\":[{\"toDoID\":-1,\"desc\":\"" + desc + " - to-do\"}]}]";
		// headers may be null. Passing a session cookie lets the save take files buffered in that
		// session.
		return savedID(admin.exchange(url("/api/action/detail"), HttpMethod.POST, json(body, headers), Map.class),
				"ActionDetail");
	}

	protected int createActionWithToDo(String desc) {
		return createActionWithToDo(desc, null);
	}

	/** id of the to-do following the given action (workflow_action.action_id) */
	protected int toDoOf(int actionID) {
		// queryForObject throws unless exactly one row matches, so the action must have a single
		// such to-do.
		return jdbcTemplate.queryForObject("SELECT id FROM workflow_action WHERE action_id = ? AND next_step_type <> 1",
				Integer.class, actionID);
	}

	/** Calls as a new worker of role 2 (no privileges) who may call the action URLs. */
	protected TestRestTemplate noRightsWorker() {
		String login = newLogin("norights");
		int workerID = createWorker(login, "pw", 0, -1);
		// createWorker sets no role, so role 2 is set afterwards, and the grant lets the worker
		// reach the action URLs.
		jdbcTemplate.update("UPDATE worker SET worker_role_id = 2 WHERE id = ?", workerID);
		grant(workerID, "action");
		return new TestRestTemplate(login, "pw");
	}

	/**
	 * Returns the ids in row order. A row without the field throws.
	 */
	protected List<Integer> ids(List<Map<String, Object>> rows, String field) {
		Integer[] ids = new Integer[rows.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Number) rows.get(i).get(field)).intValue();
		}
		return Arrays.asList(ids);
	}
}
