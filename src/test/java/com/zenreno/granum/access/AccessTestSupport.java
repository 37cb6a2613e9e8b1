package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.junit.After;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenreno.granum.ApiTestBase;

/**
 * Helpers of the access tests: workers made with SQL (there is no endpoint that creates workers),
 * module options granted to them, and plain HTTP calls that do not follow redirects.
 */
public abstract class AccessTestSupport extends ApiTestBase {

	@Autowired
	protected JdbcTemplate jdbcTemplate;

	protected final ObjectMapper mapper = new ObjectMapper();

	private final List<Integer> createdWorkers = new ArrayList<Integer>();

	/** The workers a test made are removed afterwards, with the rows that name them. */
	@After
	public void removeCreatedWorkers() {
		for (Integer workerID : createdWorkers) {
			jdbcTemplate.update("DELETE FROM company_acl WHERE worker_id = ?", workerID);
			jdbcTemplate.update("DELETE FROM client WHERE related_worker_id = ?", workerID);
			jdbcTemplate.update("DELETE FROM granum_app_config WHERE worker_id = ?", workerID);
			jdbcTemplate.update("DELETE FROM worker WHERE id = ?", workerID);
		}
		createdWorkers.clear();
	}

	/** A unique login, so that cached authorities of earlier runs never apply. */
	protected String newLogin(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	/** An active worker whose password is stored as [al04]. */
	protected int createWorker(String login, String password, int status, int active) {
		int workerID = jdbcTemplate.queryForObject(
				"INSERT INTO worker (login, passwd, name, last_name, status, active) "
						+ "VALUES (?, '[al04]' || md5(upper(?) || ':berberis:' || ?), 'Test', ?, ?, ?) RETURNING id",
				Integer.class, login, login, password, login, status, active);
		createdWorkers.add(workerID);
		return workerID;
	}

	/** Grants a module option of the application GranumWeb (with all its URLs) to a worker. */
	protected void grant(int workerID, String moduleOption) {
		jdbcTemplate.update("INSERT INTO worker_module_option (worker_id, module_option_id, granum_app_id) "
				+ "SELECT ?, id, 1 FROM module_option WHERE internal_name = ?", workerID, moduleOption);
	}

	protected ResponseEntity<String> get(String login, String password, String path) {
		return new TestRestTemplate(login, password).getForEntity(url(path), String.class);
	}

	/** GET as the administrator; expects 200 and returns the "data" of the answer. */
	protected JsonNode adminData(String path) throws Exception {
		ResponseEntity<String> response = admin.getForEntity(url(path), String.class);
		assertEquals(path + ": " + response.getBody(), HttpStatus.OK, response.getStatusCode());
		return mapper.readTree(response.getBody()).get("data");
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
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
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
		raw.cookie = setCookie == null ? null : setCookie.split(";")[0];
		InputStream in = raw.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		}
		raw.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		return raw;
	}
}
