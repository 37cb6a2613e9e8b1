/*
 * Checks, as the administrator, what the session detail tells of the logged worker and how to log
 * out. It also covers the worker's applications with their type filter and version check. The last
 * test opens an application through its detail URL and sends that answer's cookie with the next
 * call, to see the application become the session's current one.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Who am I (session detail), the applications of the worker, and opening one application, which
 * becomes the session's current application.
 */
public class SessionAppApiTest extends AccessTestSupport {

	@Test
	public void sessionDetailTellsWorkerCompanyAndLogout() throws Exception {
		JsonNode session = get("/api/session/detail").get(0);
		assertEquals("admin", session.get("loggedWorker").get("login").asText());
		assertEquals(1, session.get("loggedWorker").get("metaSettingID").asInt());
		assertFalse(session.get("loggedWorker").get("companyShortName").isNull());
		// Log-out is described as a URL plus method, POST, which matches the form log-out of the
		// login tests.
		assertEquals("/berberis/logout", session.get("logout").get("url").asText());
		assertEquals("POST", session.get("logout").get("requestMethod").asText());
	}

	@Test
	public void appsOfTheWorkerWithVersionCheck() throws Exception {
		JsonNode apps = get("/api/app/detail?fAppType=0");
		assertEquals("GranumWeb", apps.get(0).get("internalName").asText());
		// Without a version demand verCorrect is true; asking minVerGranumServer=99.0 turns it
		// false for the same application.
		assertTrue(apps.get(0).get("granum").get("verCorrect").asBoolean());
		JsonNode tooNew = get("/api/app/detail?minVerGranumServer=99.0");
		assertFalse(tooNew.get(0).get("granum").get("verCorrect").asBoolean());
		// No application has type 7, so the list is empty.
		assertEquals(0, get("/api/app/detail?fAppType=7").size());
	}

	@Test
	public void openingAnAppMakesItTheSessionsApp() throws Exception {
		ResponseEntity<String> open = admin.getForEntity(url("/api/app/GranumWeb/detail"), String.class);
		assertEquals(HttpStatus.OK, open.getStatusCode());
		assertEquals("Granum Web", mapper.readTree(open.getBody()).get("data").get(0).get("name").asText());
		// Keeps name=value of the cookie set by opening the application, to send it back.
		String cookie = open.getHeaders().getFirst("Set-Cookie").split(";")[0];

		HttpHeaders headers = new HttpHeaders();
		headers.add("Cookie", cookie);
		// The cookie puts this call in the session where GranumWeb was just opened.
		ResponseEntity<String> session = admin.exchange(url("/api/session/detail"), HttpMethod.GET,
				new HttpEntity<Void>(headers), String.class);
		assertEquals("GranumWeb",
				mapper.readTree(session.getBody()).get("data").get(0).get("app").get("appInternalName").asText());
	}
}
