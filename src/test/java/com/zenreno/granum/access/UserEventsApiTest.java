/*
 * Checks user events by creating SQL functions named test_access_event_ and registering them in
 * granum_user_events for a phase, worker, URL pattern and method, then calling the matching
 * endpoints as the administrator. The event cache is cleared after registering so the new rows are
 * read, and again after each test once they are deleted. One test covers an after event that edits
 * the JSON answer, a before event that swaps parameters only with runUserEvent, and an event of
 * another worker that stays silent. The other covers answers written through the writer and an
 * after event that returns parameters.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * User events: DB functions of granum_user_events run before a request (here: replacing its
 * parameters, only when runUserEvent is given) and after it (here: adding to the JSON answer), for
 * the matching method, URL and worker.
 */
public class UserEventsApiTest extends AccessTestSupport {

	/**
	 * Parameters every event function here declares, in this order.
	 */
	private static final String ARGS = "p_method text, p_url text, p_params text, p_path text, p_body text, p_response text, p_extra text";
	/**
	 * Each function returns rows of a code, a body, and two-dimensional text arrays of parameters
	 * and path variables.
	 */
	private static final String RESULT = "TABLE (code integer, body text, params text[][], path_variable text[][])";

	/**
	 * Events are cached under internalUserEvents, so added or deleted rows count only after this
	 * call.
	 */
	private void clearEventCache() throws Exception {
		get("/api/admin/cache/detail?CLEARCACHE=internalUserEvents");
	}

	@After
	public void removeEvents() throws Exception {
		// Deletes only the rows of these test functions; the functions stay and are replaced by
		// the next CREATE OR REPLACE.
		jdbcTemplate.update("DELETE FROM granum_user_events WHERE function_name LIKE 'test_access_event_%'");
		clearEventCache();
	}

	@Test
	public void eventsRewriteRequestAndResponse() throws Exception {
		// Sets key event of the JSON answer to p_extra, the text the program passes with the call.
		jdbcTemplate.execute("CREATE OR REPLACE FUNCTION test_access_event_after(" + ARGS + ") RETURNS " + RESULT
				+ " LANGUAGE sql AS $$ SELECT 0, jsonb_set(p_response::jsonb, '{event}', to_jsonb(p_extra))::text,"
				+ " NULL::text[][], NULL::text[][] $$");
		// Answers fWorkerStatus=6 as the request's parameters.
		jdbcTemplate.execute("CREATE OR REPLACE FUNCTION test_access_event_before(" + ARGS + ") RETURNS " + RESULT
				+ " LANGUAGE sql AS $$ SELECT 0, NULL::text, ARRAY[['fWorkerStatus', '6']]::text[][], NULL::text[][] $$");
		String insert = "INSERT INTO granum_user_events (name, function_name, filter_when, filter_worker_id, filter_url, "
				+ "filter_method, required_param_run_user_event) VALUES ('test', ?, ?, ?, ?, 'GET', ?)";
		// Values after the function name are filter_when, filter_worker_id, filter_url and
		// required_param_run_user_event. The after function gets 2 and the before one 1, and -1 in
		// the last column makes the before event wait for runUserEvent.
		jdbcTemplate.update(insert, "test_access_event_after", 2, 2, "/berberis/api/admin/moduleoption/**", 0);
		jdbcTemplate.update(insert, "test_access_event_before", 1, 0, "/berberis/api/worker", -1);
		// an event of another worker does not run for the administrator
		jdbcTemplate.update(insert, "test_access_event_other", 2, 1, "/berberis/api/admin/moduleoption/**", 0);
		clearEventCache();

		JsonNode answer = mapper.readTree(admin.getForEntity(url("/api/admin/moduleoption/detail"), String.class).getBody());
		// p_extra holds the request's context as a text array, in which the administrator shows as
		// loggedWorkerID 2.
		assertTrue(answer.get("event").asText(), answer.get("event").asText().contains("{\"loggedWorkerID\",\"2\"}"));
		assertTrue(answer.get("success").asBoolean());

		// runUserEvent lets the before event replace fWorkerStatus=0 by 6, so only berberis is
		// listed. The same filter without it lists no berberis.
		JsonNode rewritten = get("/api/worker?runUserEvent=1&fWorkerStatus=0");
		assertEquals(1, rewritten.size());
		assertEquals("berberis", rewritten.get(0).get("login").asText());
		JsonNode plain = get("/api/worker?fWorkerStatus=0");
		assertFalse(plain.toString().contains("\"berberis\""));
	}

	/** After-commit events on an answer written through the response's writer, and events that return parameters. */
	@Test
	public void afterCommitEventsSeeWriterAnswersAndMayReturnParameters() throws Exception {
		// Sets key event of the answer to the string after.
		jdbcTemplate.execute("CREATE OR REPLACE FUNCTION test_access_event_after(" + ARGS + ") RETURNS " + RESULT
				+ " LANGUAGE sql AS $$ SELECT 0, jsonb_set(p_response::jsonb, '{event}', '\"after\"')::text,"
				+ " NULL::text[][], NULL::text[][] $$");
		jdbcTemplate.execute("CREATE OR REPLACE FUNCTION test_access_event_params(" + ARGS + ") RETURNS " + RESULT
				+ " LANGUAGE sql AS $$ SELECT 0, NULL::text, ARRAY[['fWorkerStatus', '6']]::text[][], NULL::text[][] $$");
		String insert = "INSERT INTO granum_user_events (name, function_name, filter_when, filter_worker_id, filter_url, "
				+ "filter_method, required_param_run_user_event) VALUES ('test', ?, 2, 2, ?, 'GET', 0)";
		// the application's config is written through getWriter
		jdbcTemplate.update(insert, "test_access_event_after", "/berberis/api/app/GranumWeb/config");
		// Registers on the session detail an after event that returns parameters; the answer still
		// names admin as the logged worker.
		jdbcTemplate.update(insert, "test_access_event_params", "/berberis/api/session/detail");
		clearEventCache();

		ResponseEntity<String> config = admin.getForEntity(url("/api/app/GranumWeb/config"), String.class);
		assertEquals(config.getBody(), HttpStatus.OK, config.getStatusCode());
		// The after event reached the config answer even though that answer goes out through the
		// writer.
		assertEquals("after", mapper.readTree(config.getBody()).get("event").asText());
		assertEquals("admin", get("/api/session/detail").get(0).get("loggedWorker").get("login").asText());
	}
}
