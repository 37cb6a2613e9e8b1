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
		grant(workerID, "session");

		assertEquals(HttpStatus.OK, get(login, "secret", "/api/session/detail").getStatusCode());
		assertEquals(HttpStatus.OK, get(login, "secret", "/api/app/GranumWeb/detail").getStatusCode());
		assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/worker").getStatusCode());
		assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/admin/cache/detail").getStatusCode());
		assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/dict/currency").getStatusCode());
	}

	@Test
	public void workerWithoutModuleOptionsIsRefused() throws Exception {
		String login = newLogin("none");
		createWorker(login, "secret", 0, -1);

		assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/session/detail").getStatusCode());
		assertEquals(HttpStatus.FORBIDDEN, get(login, "secret", "/api/app/GranumWeb/config").getStatusCode());
	}
}
