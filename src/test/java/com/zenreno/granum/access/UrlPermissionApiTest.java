package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.http.HttpStatus;

/**
 * URL permissions from module_option_permissions.json: a worker reaches the URLs of the module
 * options granted to it (worker_module_option with the application's ALLINMODULEOPTION grant), the
 * per-application URLs (atomicApp) of its applications, and gets 403 elsewhere.
 */
public class UrlPermissionApiTest extends AccessTestSupport {

	@Test
	public void grantedModuleOptionOnlyOpensItsUrls() throws Exception {
		String login = newLogin("perm");
		int workerID = createWorker(login, "secret", 0, -1);
		// The worker is granted only the "session" module option.
		grant(workerID, "session");

		assertEquals(HttpStatus.OK, get(login, "secret", "/api/session/detail").getStatusCode());
		// GranumWeb's own URL opens through atomicApp, without a module option grant.
		assertEquals(HttpStatus.OK, get(login, "secret", "/api/app/GranumWeb/detail").getStatusCode());
		// Module options not granted give 403, not 404.
		assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/worker").getStatusCode());
		assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/admin/cache/detail").getStatusCode());
		assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/dict/currency").getStatusCode());
	}

	/** A grant of single URLs (granum_app_permissions) instead of the whole module option. */
	@Test
	public void grantedUrlOnlyOpensThatUrl() throws Exception {
		String login = newLogin("url");
		int workerID = createWorker(login, "secret", 0, -1);
		// An application of its own with a unique internal name. The finally block deletes it.
		int appID = jdbcTemplate.queryForObject("INSERT INTO granum_app (internal_name, name) VALUES (?, 'Test') RETURNING id",
				Integer.class, newLogin("App"));
		try {
			int appOptionID = jdbcTemplate.queryForObject("INSERT INTO granum_app_module_option (granum_app_id, module_option_id) "
					+ "SELECT ?, id FROM module_option WHERE internal_name = 'filteradv' RETURNING id", Integer.class, appID);
			// Only this single URL of the filteradv option is granted, for GET.
			jdbcTemplate.update("INSERT INTO granum_app_permissions (granum_app_module_option_id, url, permissions_get) "
					+ "VALUES (?, '%berberisurlprefix%/api/filteradv/filteruse', -1)", appOptionID);
			// The worker's grant copies the module option and application of that app option row.
			jdbcTemplate.update("INSERT INTO worker_module_option (worker_id, module_option_id, granum_app_id) "
					+ "SELECT ?, module_option_id, granum_app_id FROM granum_app_module_option WHERE id = ?", workerID, appOptionID);

			assertEquals(HttpStatus.OK, get(login, "secret", "/api/filteradv/filteruse").getStatusCode());
			// Another URL of the same module option stays closed, since only the single URL was
			// granted.
			assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/filteradv/StandardFilterCompany/filteruse").getStatusCode());
			// the URLs of an application are open only to workers of that application
			assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/app/GranumWeb/config").getStatusCode());
		} finally {
			jdbcTemplate.update("DELETE FROM granum_app WHERE id = ?", appID);
		}
	}

	/** Files under resources/public are served to anyone, from resources/ on the class path. */
	@Test
	public void publicResourcesAreServedWithoutLogIn() throws Exception {
		Raw resource = raw("GET", "/berberis/resources/public/test-resource.txt", null, null, null);
		assertEquals(200, resource.status);
		// The body is compared exactly, trailing newline included.
		assertEquals("A public resource of the tests.\n", resource.body);
	}
}
