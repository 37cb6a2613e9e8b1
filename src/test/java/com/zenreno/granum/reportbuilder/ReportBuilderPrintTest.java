/*
 * Report 1 is printed with template 201, and the report server's output must come back as an
 * attachment whose body names the template and the user. Template 101, which belongs to another
 * document type, must be refused with error 5001.
 */
package com.zenreno.granum.reportbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenreno.granum.ApiTestBase;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Printing through the report-server stand-in of stubs/ (started by .ci/run, found by granum_win_address_get). */
public class ReportBuilderPrintTest extends ApiTestBase {

	@Test
	public void printOfADocumentTypeWithATemplateComesFromTheReportServer() {
		ResponseEntity<String> response = admin.getForEntity(url("/api/reportbuilder/1/print/201"), String.class);
		assertEquals(HttpStatus.OK, response.getStatusCode());
		// The file name in Content-Disposition is built from the report ID.
		assertTrue(response.getHeaders().getFirst("Content-Disposition"),
				response.getHeaders().getFirst("Content-Disposition").contains("report_1_list.txt"));
		// The body echoes the template ID and the calling user's login, which shows the request
		// reached the report server.
		assertTrue(response.getBody(), response.getBody().contains("Template: 201"));
		assertTrue(response.getBody(), response.getBody().contains("Printed for: admin"));
	}

	@Test
	public void templateOfAnotherDocumentTypeIsRefused() {
		ResponseEntity<String> response = admin.getForEntity(url("/api/reportbuilder/1/print/101"), String.class);
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("error.granum.reportbuilder.5001"));
	}
}
