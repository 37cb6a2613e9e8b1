/*
 * Gives the access tests two ways to call the running server. get logs in as a given worker
 * through a TestRestTemplate. raw opens a plain HttpURLConnection to the local port and does not
 * follow redirects, so the status, Location and Set-Cookie of a 302 stay visible. The form log-in
 * tests chain raw calls by passing the cookie of one answer into the next.
 */
package com.zenreno.granum.access;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.springframework.boot.test.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import com.zenreno.granum.ApiTestBase;

/**
 * Helpers of the access tests: calls as the workers they make, and plain HTTP calls that do not follow
 * redirects.
 */
public abstract class AccessTestSupport extends ApiTestBase {

	/**
	 * TestRestTemplate hands back 4xx answers as a status rather than throwing, which is what lets
	 * the tests assert 401 and 403.
	 */
	protected ResponseEntity<String> get(String login, String password, String path) {
		return new TestRestTemplate(login, password).getForEntity(url(path), String.class);
	}

	/** Answer of a raw call: status, Location and Set-Cookie headers, body. */
	protected static class Raw {
		int status;
		String location;
		String cookie;
		String body;
	}

	/** One HTTP call that does not follow redirects; basic credentials and cookie are optional. */
	protected Raw raw(String method, String path, String basicAuth, String cookie, String formBody) throws Exception {
		// The path goes right after the port, so it must carry the full prefix, such as
		// /berberis/login.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		// Without this, a 302 would be followed and the test could no longer read the redirect's
		// Location or cookie.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		if (basicAuth != null) {
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(basicAuth.getBytes(StandardCharsets.UTF_8)));
		}
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		if (formBody != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(formBody.getBytes(StandardCharsets.UTF_8));
			}
		}
		Raw raw = new Raw();
		raw.status = connection.getResponseCode();
		raw.location = connection.getHeaderField("Location");
		String setCookie = connection.getHeaderField("Set-Cookie");
		// Keeps only name=value and drops attributes such as Path, so the value can be sent back
		// as a Cookie header. If several Set-Cookie headers come, getHeaderField yields just one.
		raw.cookie = setCookie == null ? null : setCookie.split(";")[0];
		// HttpURLConnection throws from getInputStream on status 400 and above, so error bodies
		// come from the error stream instead. That stream may be null when there is no body.
		InputStream in = raw.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		}
		// With no stream, body is the empty string, never null.
		raw.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		return raw;
	}
}
