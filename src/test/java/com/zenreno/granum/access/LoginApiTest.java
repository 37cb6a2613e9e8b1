/*
 * Checks log-in against the session detail endpoint. It covers HTTP Basic for passwords stored in
 * the [al04] and [al02] forms, and the refusal of a wrong password, an inactive worker and a
 * system worker. It also covers the form log-in and log-out, driven through raw calls that keep
 * redirects visible. Each worker gets a fresh login and only the session grant.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpStatus;

/**
 * Log-in: HTTP Basic against worker.passwd ([al04], [al02]), the refused log-ins, and the form
 * log-in / log-out of berberis.login.internal.form=on.
 */
public class LoginApiTest extends AccessTestSupport {

	@Test
	public void basicLogInWithAl04AndAl02Passwords() throws Exception {
		String al04 = newLogin("al04");
		grant(createWorker(al04, "secret", 0, -1), "session");
		String al02 = newLogin("al02");
		int al02ID = createWorker(al02, "x", 0, -1);
		// Overwrites the stored password with the [al02] form, the prefix followed by the MD5 hex
		// of pw2, so pw2 is what logs this worker in.
		jdbcTemplate.update("UPDATE worker SET passwd = '[al02]' || md5('pw2') WHERE id = ?", al02ID);
		grant(al02ID, "session");

		assertEquals(HttpStatus.OK, get(al04, "secret", "/api/session/detail").getStatusCode());
		assertEquals(HttpStatus.OK, get(al02, "pw2", "/api/session/detail").getStatusCode());
	}

	@Test
	public void wrongPasswordInactiveWorkerAndSystemWorkerAreRefused() throws Exception {
		String login = newLogin("pw");
		grant(createWorker(login, "secret", 0, -1), "session");
		String inactive = newLogin("off");
		// The last argument 0 makes this worker inactive, where -1 elsewhere makes a worker
		// active.
		grant(createWorker(inactive, "secret", 0, 0), "session");
		// Picks the lowest-id worker with status 6 as the system worker; an empty password must
		// not let it in.
		String system = jdbcTemplate.queryForObject("SELECT login FROM worker WHERE status = 6 ORDER BY id LIMIT 1", String.class);

		assertEquals(HttpStatus.UNAUTHORIZED, get(login, "wrong", "/api/session/detail").getStatusCode());
		assertEquals(HttpStatus.UNAUTHORIZED, get(inactive, "secret", "/api/session/detail").getStatusCode());
		assertEquals(HttpStatus.UNAUTHORIZED, get(system, "", "/api/session/detail").getStatusCode());
	}

	@Test
	public void formLogInAndLogOut() throws Exception {
		String login = newLogin("form");
		grant(createWorker(login, "secret", 0, -1), "session");

		Raw page = raw("GET", "/berberis/login", null, null, null);
		assertEquals(200, page.status);
		assertTrue(page.body.contains("name=\"password\""));

		// A wrong form password answers a redirect back to the login page with ?error, not a 401.
		Raw refused = raw("POST", "/berberis/login", null, null, "username=" + login + "&password=bad");
		assertEquals(302, refused.status);
		assertTrue(refused.location, refused.location.endsWith("/berberis/login?error"));

		Raw logIn = raw("POST", "/berberis/login", null, null, "username=" + login + "&password=secret");
		assertEquals(302, logIn.status);
		// A successful log-in redirects to the success URL and sets the session cookie.
		assertFalse(logIn.location, logIn.location.contains("error"));
		assertNotNull(logIn.cookie);

		// the success URL (berberis.login.internal.successUrl) shows the loginSuccess view
		Raw success = raw("GET", logIn.location.substring(logIn.location.indexOf("/berberis/")), null, logIn.cookie, null);
		assertEquals(200, success.status);
		assertTrue(success.body, success.body.contains(login));
		// The cookie alone, with no basic credentials, now opens the API.
		assertEquals(200, raw("GET", "/berberis/api/session/detail", null, logIn.cookie, null).status);

		Raw logOut = raw("POST", "/berberis/logout", null, logIn.cookie, null);
		assertEquals(302, logOut.status);
		assertTrue(logOut.location, logOut.location.endsWith("/berberis/login?logout"));
		// After log-out the same cookie no longer reaches the session detail; which non-200 status
		// comes back is left open.
		assertFalse(raw("GET", "/berberis/api/session/detail", null, logIn.cookie, null).status == 200);
	}
}
