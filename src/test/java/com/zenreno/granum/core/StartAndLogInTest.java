package com.zenreno.granum.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenreno.granum.ApiTestBase;

import org.junit.Test;
import org.springframework.boot.test.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class StartAndLogInTest extends ApiTestBase {

	@Test
	public void administratorReadsADictionaryOfTheDatabase() {
		ResponseEntity<String> response = admin.getForEntity(url("/api/dict/currency"), String.class);
		assertEquals(HttpStatus.OK, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("\"name\":\"PLN\""));
		assertTrue(response.getBody(), response.getBody().contains("\"success\":true"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		ResponseEntity<String> response = new TestRestTemplate(ADMIN_LOGIN, "wrong")
				.getForEntity(url("/api/dict/currency"), String.class);
		assertEquals(HttpStatus.UNAUTHORIZED, response.getStatusCode());
	}
}
