/*
 * Checks the task runner by queuing GET tasks with the granum_task_add database function and
 * polling each granum_task row until a response code is stored. One test queues two tasks under
 * one binder and expects both to answer 200, the first as the worker berberis. The second must not
 * start before the first stopped. The other test expects an unknown URL to be stored with 404 and
 * a stop time.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Map;

import org.junit.Test;

/**
 * The task runner: rows queued with granum_task_add are run every 5 s against the program itself as
 * the system worker with a [gt01] token, in order within one binder_id, and their status, body and
 * times are stored back.
 */
public class TaskRunnerApiTest extends AccessTestSupport {

	/**
	 * Polls every 500 ms, up to 60 times or about 30 s, and treats a negative response_code as not
	 * run yet.
	 */
	private Map<String, Object> waitForTask(int taskID) throws Exception {
		for (int i = 0; i < 60; i++) {
			Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM granum_task WHERE id = ?", taskID);
			if (((Number) row.get("response_code")).intValue() >= 0) {
				return row;
			}
			Thread.sleep(500);
		}
		throw new AssertionError("task " + taskID + " did not run");
	}

	@Test
	public void queuedTasksRunInOrderAndStoreTheirResult() throws Exception {
		// Takes the binder from the clock, so that repeated runs tend not to share one with older
		// tasks.
		int binder = (int) (System.nanoTime() % 1000000) + 1000;
		int first = jdbcTemplate.queryForObject("SELECT granum_task_add('GET', '%berberisUrlPrefix%/api/session/detail', NULL, ?)",
				Integer.class, binder);
		int second = jdbcTemplate.queryForObject("SELECT granum_task_add('GET', '%berberisUrlPrefix%/api/worker?fWorkerStatus=6', NULL, ?)",
				Integer.class, binder);

		Map<String, Object> firstRow = waitForTask(first);
		Map<String, Object> secondRow = waitForTask(second);
		assertEquals(200, ((Number) firstRow.get("response_code")).intValue());
		// The task ran as the worker with login berberis, as its stored session answer shows.
		assertTrue((String) firstRow.get("response_body"), ((String) firstRow.get("response_body")).contains("\"login\":\"berberis\""));
		assertEquals(200, ((Number) secondRow.get("response_code")).intValue());
		assertNotNull(firstRow.get("date_stop"));
		// Within one binder the second task starts no earlier than the first one stopped.
		assertTrue(!((Timestamp) secondRow.get("date_start")).before((Timestamp) firstRow.get("date_stop")));
	}

	@Test
	public void failingUrlIsRecordedWithItsStatus() throws Exception {
		int task = jdbcTemplate.queryForObject("SELECT granum_task_add('GET', '%berberisUrlPrefix%/api/no/such/endpoint', NULL, ?)",
				Integer.class, (int) (System.nanoTime() % 1000000) + 2000000);
		Map<String, Object> row = waitForTask(task);
		assertEquals(404, ((Number) row.get("response_code")).intValue());
		assertNotNull(row.get("date_stop"));
	}
}
