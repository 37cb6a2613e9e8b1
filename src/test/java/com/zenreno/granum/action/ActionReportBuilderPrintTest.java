/*
 * Prints a new action with template 171 and checks that the body names document type 17, the
 * template and the action id. It also checks the attachment file name in Content-Disposition. A
 * worker without view rights gets 403 instead of a printout.
 */
package com.zenreno.granum.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Printing one action through the report-server stand-in of stubs/ (started by .ci/run). */
public class ActionReportBuilderPrintTest extends ActionTestSupport {

	@Test
	public void actionPrintNamesTheActionAndTheTemplate() {
		int actionID = createActionWithToDo("Print me");
		// The last path segment picks the template. The file name is built as report_17_ plus the
		// action id, so action 42 would give report_17_42.txt.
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
		// This call names no template, and the worker is refused with 403 and the view-rights
		// message.
		ResponseEntity<String> response = noRightsWorker().getForEntity(url("/api/action/" + actionID + "/reportbuilder/print"), String.class);
		assertEquals(HttpStatus.FORBIDDEN, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("Nie masz uprawnień do podglądu zdarzenia"));
	}
}
