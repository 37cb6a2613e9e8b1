/*
 * Checks one worker's config of the GranumWeb application against a default row the test writes
 * itself. Two PUTs merge into the worker's stored config, and GET lays that config over the
 * default. Bad JSON is refused, and a reset brings the default values back. The default row is
 * deleted in finally, so it does not outlive the test.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The worker's JSON config of an application: PUT merges deeply into the stored one, GET merges it
 * over the defaults (worker_id NULL), levelWorker=default with an empty object deletes it.
 */
public class AppConfigApiTest extends AccessTestSupport {

	/**
	 * Calls as the given worker with the password secret, which every worker here is created with.
	 */
	private ResponseEntity<String> put(String login, String path, String json) {
		return new org.springframework.boot.test.TestRestTemplate(login, "secret").exchange(url(path), HttpMethod.PUT,
				json(json, null), String.class);
	}

	private JsonNode config(String login) throws Exception {
		ResponseEntity<String> response = get(login, "secret", "/api/app/GranumWeb/config");
		assertEquals(HttpStatus.OK, response.getStatusCode());
		return mapper.readTree(response.getBody());
	}

	@Test
	public void configIsMergedSavedAndReset() throws Exception {
		String login = newLogin("cfg");
		grant(createWorker(login, "secret", 0, -1), "app");
		// Replaces any default of application 1 with known values, so the merge can be checked
		// against them.
		jdbcTemplate.update("DELETE FROM granum_app_config WHERE granum_app_id = 1 AND worker_id IS NULL");
		jdbcTemplate.update("INSERT INTO granum_app_config (granum_app_id, worker_id, config) VALUES (1, NULL, ?)",
				"{\"theme\":\"light\",\"grid\":{\"rows\":10}}");
		try {
			assertEquals(HttpStatus.OK, put(login, "/api/app/GranumWeb/config", "{\"grid\":{\"rows\":50,\"cols\":3}}").getStatusCode());
			// Merges into the first PUT: grid keeps rows 50 and takes cols 4 in place of 3, so
			// nested objects are merged, not replaced.
			assertEquals(HttpStatus.OK, put(login, "/api/app/GranumWeb/config", "{\"grid\":{\"cols\":4}}").getStatusCode());

			JsonNode merged = config(login);
			// theme comes only from the default row, while rows 50 from the worker wins over the
			// default's 10.
			assertEquals("light", merged.get("theme").asText());
			assertEquals(50, merged.get("grid").get("rows").asInt());
			assertEquals(4, merged.get("grid").get("cols").asInt());

			assertEquals(HttpStatus.BAD_REQUEST, put(login, "/api/app/GranumWeb/config", "{not json").getStatusCode());

			// levelWorker=default with {} deletes the worker's config, so rows falls back to the
			// default's 10.
			assertEquals(HttpStatus.OK, put(login, "/api/app/GranumWeb/config?levelWorker=default", "{}").getStatusCode());
			assertEquals(10, config(login).get("grid").get("rows").asInt());
		} finally {
			jdbcTemplate.update("DELETE FROM granum_app_config WHERE granum_app_id = 1 AND worker_id IS NULL");
		}
	}
}
