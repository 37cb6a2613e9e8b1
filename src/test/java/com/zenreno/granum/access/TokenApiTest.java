/*
 * Checks that a token made by auth_generate_token for a new worker logs that worker in as its
 * password, and that the same token with its secret replaced is refused.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpStatus;

/**
 * [gt02] token passwords: auth_generate_token issues "[gt02]md5(global session):secret", which
 * TokenAuthentication accepts through current_session and auth_check_token.
 */
public class TokenApiTest extends AccessTestSupport {

	@Test
	public void generatedTokenLogsInAndAForgedOneIsRefused() throws Exception {
		String login = newLogin("tok");
		int workerID = createWorker(login, "secret", 0, -1);
		grant(workerID, "session");

		String token = jdbcTemplate.queryForObject("SELECT auth_generate_token(?, 60)", String.class, workerID);
		assertTrue(token, token.startsWith("[gt02]"));

		assertEquals(HttpStatus.OK, get(login, token, "/api/session/detail").getStatusCode());
		// Keeps everything up to and including the colon and puts 32 hex digits in place of the
		// secret.
		String forged = token.substring(0, token.indexOf(':') + 1) + "0123456789abcdef0123456789abcdef";
		assertEquals(HttpStatus.UNAUTHORIZED, get(login, forged, "/api/session/detail").getStatusCode());
	}
}
