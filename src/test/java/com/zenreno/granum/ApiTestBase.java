package com.zenreno.granum;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.boot.test.IntegrationTest;
import org.springframework.boot.test.SpringApplicationConfiguration;
import org.springframework.boot.test.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shared configuration of the HTTP tests: the real program on a random port, against the database that
 * .ci/run loads from db/, called as the administrator worker of db/00-core.sql; and the helpers every
 * test uses: SQL for the rows no endpoint writes, JSON sent and the answer's "data" read.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@SpringApplicationConfiguration(classes = Application.class)
@WebAppConfiguration
@IntegrationTest("server.port=0")
public abstract class ApiTestBase {

	/**
	 * These must match the administrator worker in db/00-core.sql; every send and get logs in with
	 * them.
	 */
	public static final String ADMIN_LOGIN = "admin";
	public static final String ADMIN_PASSWORD = "admin";

	/**
	 * With server.port=0 the server takes a free port, and local.server.port holds the port it
	 * actually got.
	 */
	@Value("${local.server.port}")
	protected int port;

	@Autowired
	private TomcatEmbeddedServletContainerFactory containerFactory;

	@Autowired
	protected JdbcTemplate jdbcTemplate;

	protected final ObjectMapper mapper = new ObjectMapper();

	/** A unique text for the names, barcodes and serial numbers of one test. */
	protected final String tag = UUID.randomUUID().toString().substring(0, 8).toUpperCase();

	/** Product types of db/10-dict.sql: a laptop (serial numbers) and a cable (plain goods). */
	protected static final int LAPTOP = 1;
	protected static final int CABLE = 2;

	/**
	 * Basic authentication with the administrator credentials on every request. A test acting as
	 * another worker needs its own TestRestTemplate.
	 */
	protected TestRestTemplate admin = new TestRestTemplate(ADMIN_LOGIN, ADMIN_PASSWORD);

	/**
	 * The task runner calls the port the container factory was given; the tests serve on a random port
	 * (server.port=0), so the factory is told the port actually used.
	 */
	@Before
	public void taskRunnerCallsThisServer() {
		containerFactory.setPort(port);
	}

	/**
	 * JUnit 4 makes a new instance for each test method, so this list holds only the current
	 * test's workers.
	 */
	private final List<Integer> createdWorkers = new ArrayList<Integer>();

	/** The workers a test made are removed afterwards, with the rows that name them. */
	@After
	public void removeCreatedWorkers() {
		// Rows naming the worker are deleted first and the worker row last, so nothing still
		// refers to it when it goes.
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
		// The prefix plus 8 lowercase hex characters; newLogin("w") gives something like
		// "w1a2b3c4d".
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	/** A worker (there is no endpoint that creates workers) whose password is stored as [al04]. */
	protected int createWorker(String login, String password, int status, int active) {
		// The stored password is "[al04]" followed by md5 of the upper-cased login, ":berberis:"
		// and the password as given. Only the login is upper-cased, so login "Jan" with password
		// "x" hashes "JAN:berberis:x". The last name is the login, so each test worker can be
		// found by it.
		int workerID = jdbcTemplate.queryForObject(
				"INSERT INTO worker (login, passwd, name, last_name, status, active) "
						+ "VALUES (?, '[al04]' || md5(upper(?) || ':berberis:' || ?), 'Test', ?, ?, ?) RETURNING id",
				Integer.class, login, login, password, login, status, active);
		// Registered at once, so @After removes the worker even if the test fails later.
		createdWorkers.add(workerID);
		return workerID;
	}

	/** A new department of the company with a client row for each worker given; returns the department's id. */
	protected int departmentWithClientWorkers(int companyID, int... workerIDs) {
		// Departments are not tracked for cleanup; the caller must pass them to deleteDepartments
		// itself.
		int department = jdbcTemplate.queryForObject(
				"INSERT INTO department (company_id, department_name) VALUES (?, 'Test') RETURNING id", Integer.class, companyID);
		for (int workerID : workerIDs) {
			// With no worker IDs given, the department has no client rows.
			jdbcTemplate.update("INSERT INTO client (department_id, name, last_name, related_worker_id) VALUES (?, 'Test', 'Client', ?)",
					department, workerID);
		}
		return department;
	}

	/** Deletes the departments made by departmentWithClientWorkers, with their client rows. */
	protected void deleteDepartments(int... departments) {
		for (int department : departments) {
			// Client rows go first and the department last, since the clients name it.
			jdbcTemplate.update("DELETE FROM client WHERE department_id = ?", department);
			jdbcTemplate.update("DELETE FROM department WHERE id = ?", department);
		}
	}

	/** Grants a module option of the application GranumWeb (with all its URLs) to a worker. */
	protected void grant(int workerID, String moduleOption) {
		// INSERT ... SELECT: if no module_option has that internal_name, no row is inserted and no
		// error is raised.
		jdbcTemplate.update("INSERT INTO worker_module_option (worker_id, module_option_id, granum_app_id) "
				+ "SELECT ?, id, 1 FROM module_option WHERE internal_name = ?", workerID, moduleOption);
	}

	protected String url(String path) {
		return "http://localhost:" + port + "/berberis" + path;
	}

	/** The body (if any) as UTF-8 JSON, with the extra headers (if any). */
	protected HttpEntity<String> json(String body, HttpHeaders extra) {
		HttpHeaders headers = new HttpHeaders();
		if (extra != null) {
			// Extra headers are copied first, so the content type set next always replaces any the
			// caller gave.
			headers.putAll(extra);
		}
		// The charset goes in the header so the server decodes non-ASCII text as UTF-8.
		headers.setContentType(new MediaType("application", "json", StandardCharsets.UTF_8));
		// A null body sends the headers only.
		return new HttpEntity<String>(body, headers);
	}

	/** Calls the path as the administrator with the body (if any) sent as JSON; the answer is read as the given type. */
	protected <T> ResponseEntity<T> send(HttpMethod method, String path, String body, Class<T> answer) {
		// Always as the administrator; the type given to read the answer must fit its body.
		return admin.exchange(url(path), method, json(body, null), answer);
	}

	/**
	 * The answer is read as raw text, which is the form ok() parses.
	 */
	protected ResponseEntity<String> send(HttpMethod method, String path, String body) {
		return send(method, path, body, String.class);
	}

	/** Expects 200 and returns the "data" of the answer. */
	protected JsonNode ok(ResponseEntity<String> response) throws Exception {
		// The answer body is the failure message, so a failing test shows the server's own error
		// text.
		assertEquals(response.getBody(), HttpStatus.OK, response.getStatusCode());
		// Returns null, not an error, when the answer has no "data" field.
		return mapper.readTree(response.getBody()).get("data");
	}

	/** GET as the administrator; expects 200 and returns the "data" of the answer. */
	protected JsonNode get(String path) throws Exception {
		return ok(admin.getForEntity(url(path), String.class));
	}

	/** recordIDAfterSave of the first saved record of the given kind */
	protected int savedID(JsonNode saved, String object) {
		for (JsonNode row : saved) {
			// A row without "object" makes get return null, and asText then throws
			// NullPointerException.
			if (row.get("object").asText().equals(object)) {
				// asInt gives 0 rather than failing when the value is not a number.
				return row.get("recordIDAfterSave").asInt();
			}
		}
		throw new AssertionError("no " + object + " in " + saved);
	}

	/** The field of every row, as text. */
	protected List<String> texts(JsonNode rows, String field) {
		List<String> values = new ArrayList<String>();
		for (JsonNode row : rows) {
			// A missing field throws NullPointerException; a JSON null is added as the text
			// "null".
			values.add(row.get(field).asText());
		}
		return values;
	}
}
