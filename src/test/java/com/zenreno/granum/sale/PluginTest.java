/*
 * Plugin endpoints are checked with and without a matching user event. With no matching event both
 * endpoints answer 400. The test then creates a SQL function and a user event for GET on the
 * client stock path, clears the cached events, and expects the function's JSON as the response.
 * The @After method deletes the event and clears the cache again, so later tests see no plugin.
 */
package com.zenreno.granum.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Plugin hooks (PL1): refused unless a user event matches; then the user-event function answers. */
public class PluginTest extends SaleTestSupport {

	@After
	public void removeEvent() {
		jdbcTemplate.update("DELETE FROM granum_user_events WHERE function_name = 'test_plugin_stock'");
		// The cache must be cleared after the delete, or cached events would still route requests
		// to the function.
		rows("/api/admin/cache/detail?CLEARCACHE=internalUserEvents");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void userEventFunctionAnswersThePlugin() {
		assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.GET, "/api/plugin/client/stock/" + STORE, null).getStatusCode());
		assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.POST, "/api/plugin/internal/stock", "[]").getStatusCode());

		// The function returns code 0 and a JSON body with success, the requested URL and the real
		// quantity summed over store 1, the same store as STORE.
		jdbcTemplate.execute("CREATE OR REPLACE FUNCTION test_plugin_stock(p_method text, p_url text, p_params text, p_path text, p_body text,"
				+ " p_response text, p_extra text) RETURNS TABLE (code integer, body text, params text[][], path_variable text[][])"
				+ " LANGUAGE sql AS $$ SELECT 0, json_build_object('success', true, 'url', p_url, 'data',"
				+ " (SELECT sum(quantity_real) FROM product_store_group WHERE product_store_id = 1))::text, NULL::text[][], NULL::text[][] $$");
		// The URL filter includes the /berberis context path and matches only GET. That is why the
		// POST to the internal path is not covered by this event.
		jdbcTemplate.update("INSERT INTO granum_user_events (name, function_name, filter_when, filter_worker_id, filter_url, filter_method)"
				+ " VALUES ('test', 'test_plugin_stock', 2, 0, '/berberis/api/plugin/client/stock/**', 'GET')");
		// The new event only takes effect once the cached user events are reloaded.
		rows("/api/admin/cache/detail?CLEARCACHE=internalUserEvents");

		ResponseEntity<Map> answer = call(HttpMethod.GET, "/api/plugin/client/stock/" + STORE, null);
		assertEquals(HttpStatus.OK, answer.getStatusCode());
		Map<String, Object> body = answer.getBody();
		assertEquals("/berberis/api/plugin/client/stock/" + STORE, body.get("url"));
		// The expected sum comes from the same query, and assertAmount compares it numerically, so
		// differences in scale do not matter.
		assertAmount(jdbcTemplate.queryForObject("SELECT sum(quantity_real) FROM product_store_group WHERE product_store_id = ?", String.class, STORE),
				body.get("data"));
		assertTrue((Boolean) body.get("success"));
	}
}
