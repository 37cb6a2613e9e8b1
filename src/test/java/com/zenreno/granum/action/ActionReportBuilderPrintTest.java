package com.zenreno.granum.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.boot.test.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Printing one action through the report-server stand-in of stubs/ (started by .ci/run). */
public class ActionReportBuilderPrintTest extends ActionTestSupport {

	@Test
	public void actionPrintNamesTheActionAndTheTemplate() {
		int actionID = createActionWithToDo("Print me");
		ResponseEntity<String> response = admin.getForEntity(url("/api/action/" + actionID + "/reportbuilder/print/171"), String.class);
		assertEquals(HttpStatus.OK, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("Document type: 17\nTemplate: 171 (Zdarzenie)"));
		assertTrue(response.getBody(), response.getBody().contains("actionID=" + actionID));
		assertTrue(response.getHeaders().getFirst("Content-Disposition"),
				response.getHeaders().getFirst("Content-Disposition").contains("report_17_" + actionID + ".txt"));
	}

	@Test
	public void actionTheWorkerMayNotSeeIsNotPrinted() {
		int actionID = createActionWithToDo("Not for everybody");
		// a worker of role 2 (no privileges) who may call the action URLs
		jdbc.update("INSERT INTO worker (login, passwd, name, last_name, status, active, administrator, worker_role_id) "
				+ "SELECT 'printnorights', '[al04]' || md5('PRINTNORIGHTS:berberis:pw'), 'Bez', 'Wydruku', 0, -1, 0, 2 "
				+ "WHERE NOT EXISTS (SELECT 1 FROM worker WHERE login = 'printnorights')");
		jdbc.update("INSERT INTO worker_module_option (worker_id, module_option_id, granum_app_id) "
				+ "SELECT w.id, m.id, 1 FROM worker w, module_option m WHERE w.login = 'printnorights' AND m.internal_name = 'action' "
				+ "AND NOT EXISTS (SELECT 1 FROM worker_module_option o WHERE o.worker_id = w.id AND o.module_option_id = m.id)");
		ResponseEntity<String> response = new TestRestTemplate("printnorights", "pw")
				.getForEntity(url("/api/action/" + actionID + "/reportbuilder/print"), String.class);
		assertEquals(HttpStatus.FORBIDDEN, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("Nie masz uprawnień do podglądu zdarzenia"));
	}
}
