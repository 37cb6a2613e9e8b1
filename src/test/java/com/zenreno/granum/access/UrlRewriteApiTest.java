package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import com.zenreno.granum.core.config.UrlRewriteFilter;

/**
 * URL rewrite rules "<antPattern> <target>": berberis.url.redirect.N answers 302, berberis.url.forward.N
 * serves the target in place; other URLs pass. The rules are read from the properties on the first
 * request without a redirect rule loaded, so the test sets the two properties' fields and empties
 * the loaded rules, and puts both back afterwards.
 */
public class UrlRewriteApiTest extends AccessTestSupport {

	@Autowired
	private UrlRewriteFilter urlRewriteFilter;

	/**
	 * Emptying the two loaded maps makes the filter read the fields again on the next request.
	 * Setting the fields alone would keep the rules it already holds.
	 */
	private void rules(String redirect, String forward) {
		ReflectionTestUtils.setField(urlRewriteFilter, "berberisRedirect1", redirect);
		ReflectionTestUtils.setField(urlRewriteFilter, "berberisForward1", forward);
		((Map<?, ?>) ReflectionTestUtils.getField(urlRewriteFilter, "redirectsMap")).clear();
		((Map<?, ?>) ReflectionTestUtils.getField(urlRewriteFilter, "forwardsMap")).clear();
	}

	/**
	 * Runs after every test, so later tests meet no rewrite rule left over from this one.
	 */
	@After
	public void noRules() {
		rules("", "");
	}

	@Test
	public void redirectAndForwardRules() throws Exception {
		// The redirect points at a JSON endpoint and the forward at the login page, so the two
		// outcomes can be told apart by their answers.
		rules("/berberis/old/** /berberis/api/session/detail", "/berberis/start/** /berberis/login");

		Raw redirect = raw("GET", "/berberis/old/page", null, null, null);
		assertEquals(302, redirect.status);
		assertTrue(redirect.location, redirect.location.endsWith("/berberis/api/session/detail"));

		Raw forward = raw("GET", "/berberis/start/here", null, null, null);
		assertEquals(200, forward.status);
		assertTrue(forward.body, forward.body.contains("name=\"password\""));

		assertEquals(200, raw("GET", "/berberis/api/session/detail", "admin:admin", null, null).status);
	}
}
