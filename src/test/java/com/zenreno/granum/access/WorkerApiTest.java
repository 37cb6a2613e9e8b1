/*
 * Checks the worker list endpoint: filtering by active flag, login pattern and status, paging and
 * sorting, and the narrower list that a client worker (status 5) sees. Each test makes its own
 * workers under a fresh prefix from newLogin, so a filter on that prefix sees only those workers.
 * The client-worker tests link those workers through departments and call the list as the client
 * worker. A finally block removes the departments before the assertions run, so a failed request
 * still leaves none behind.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The worker list: FWORKERACTIVE, FWORKERLOGIN, FWORKERSTATUS, paging and sort, and the list a
 * client worker (status 5) gets: employees plus the client workers of its own company.
 */
public class WorkerApiTest extends AccessTestSupport {

	@Test
	public void workersAreFilteredPagedAndSorted() throws Exception {
		String prefix = newLogin("wk");
		// The fourth createWorker argument is the active flag. Workers a and c get -1 and b gets
		// 0, and the active filter below splits them on exactly that.
		createWorker(prefix + "a", "secret", 0, -1);
		createWorker(prefix + "b", "secret", 0, 0);
		createWorker(prefix + "c", "secret", 0, -1);

		// The trailing % lets the login filter match all three prefixed workers. With the active
		// filter and DESC order on login, c comes before a, and b is left out.
		List<String> active = texts(get("/api/worker?fWorkerActive=true&fWorkerLogin=" + prefix + "%&orderBy=login&orderByDirect=DESC"), "login");
		assertEquals(2, active.size());
		assertEquals(prefix + "c", active.get(0));
		assertEquals(prefix + "a", active.get(1));
		assertEquals(prefix + "b", texts(get("/api/worker?fWorkerActive=false&fWorkerLogin=" + prefix + "%"), "login").get(0));
		// Pages start at 1. Sorting the logins a, b, c ascending with limit=1 puts b alone on page
		// 2.
		assertEquals(prefix + "b",
				texts(get("/api/worker?fWorkerLogin=" + prefix + "%&orderBy=login&limit=1&page=2"), "login").get(0));

		// Status 6 is expected to match exactly one worker, and that worker is active (-1).
		JsonNode system = get("/api/worker?fWorkerStatus=6");
		assertEquals(1, system.size());
		assertEquals(-1, system.get(0).get("active").asInt());

		// Sorting by a column that is not offered, here the password, is refused with 400 rather
		// than ignored.
		ResponseEntity<String> badSort = admin.getForEntity(url("/api/worker?orderBy=password"), String.class);
		assertEquals(HttpStatus.BAD_REQUEST, badSort.getStatusCode());
	}

	@Test
	public void clientWorkerSeesEmployeesAndItsCompanysClientWorkers() throws Exception {
		String clientLogin = newLogin("cli");
		int clientWorker = createWorker(clientLogin, "secret", 5, -1);
		grant(clientWorker, "worker");
		String colleague = newLogin("col");
		int colleagueWorker = createWorker(colleague, "secret", 5, -1);
		String stranger = newLogin("str");
		int strangerWorker = createWorker(stranger, "secret", 5, -1);

		// The client worker and its colleague share one department, and the stranger is put in
		// another. Only the colleague therefore counts as a client worker of the same company.
		int department = departmentWithClientWorkers(2, clientWorker, colleagueWorker);
		int otherDepartment = departmentWithClientWorkers(1, strangerWorker);

		ResponseEntity<String> response;
		try {
			// limit=OFF asks for the list without a page limit, so every worker the client may see
			// comes back in one reply.
			response = get(clientLogin, "secret", "/api/worker?limit=OFF");
		} finally {
			deleteDepartments(department, otherDepartment);
		}
		List<String> seen = texts(ok(response), "login");
		assertTrue(seen.toString(), seen.contains("admin"));
		assertTrue(seen.toString(), seen.contains(colleague));
		assertTrue(seen.toString(), seen.contains(clientLogin));
		// A client worker of the other department must not appear, even though it has the same
		// status 5.
		assertFalse(seen.toString(), seen.contains(stranger));
		assertFalse(seen.toString(), seen.contains("berberis"));
	}

	@Test
	public void clientWorkerListKeepsFiltersAndSortsByName() throws Exception {
		String clientLogin = newLogin("cli");
		int clientWorker = createWorker(clientLogin, "secret", 5, -1);
		grant(clientWorker, "worker");
		String colleague = newLogin("col");
		// The colleague is created inactive (0), so the active filter below must drop it even
		// though it belongs to the client's own company.
		int colleagueWorker = createWorker(colleague, "secret", 5, 0);

		int department = departmentWithClientWorkers(2, clientWorker, colleagueWorker);

		ResponseEntity<String> active;
		ResponseEntity<String> byLogin;
		try {
			active = get(clientLogin, "secret", "/api/worker?limit=OFF&fWorkerActive=true&orderBy=lastName");
			byLogin = get(clientLogin, "secret", "/api/worker?limit=OFF&fWorkerLogin=" + clientLogin + "&orderBy=firstName");
		} finally {
			deleteDepartments(department);
		}
		List<String> seen = texts(ok(active), "login");
		assertTrue(seen.toString(), seen.contains("admin"));
		assertTrue(seen.toString(), seen.contains(clientLogin));
		assertFalse(seen.toString(), seen.contains(colleague));
		// Ordering by last name still applies to the client's list, so admin is expected ahead of
		// the client worker.
		assertTrue(seen.toString(), seen.indexOf("admin") < seen.indexOf(clientLogin));
		// An exact login with no wildcard narrows the client's list to the one matching worker.
		assertEquals(1, ok(byLogin).size());
	}
}
