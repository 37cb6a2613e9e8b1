/*
 * Inserts one ALFA invoice with two instalments before each test and deletes its rows afterwards.
 * The tests check the receivable, arrear and report-template endpoints against these values.
 * Moving installment_nearest_pay_date back to yesterday lets the first receivable read be checked
 * for bringing it up to today. Printing asks the report endpoint for template 201 and checks that
 * the body names the document type, template and invoice action id.
 */
package com.zenreno.granum.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

/**
 * Receivables per company and overall, and the invoice print templates, over an
 * invoice of the sample company ALFA (client 2) put in the database here: 123.00 gross, paid 60.00
 * of a 60.00 instalment and 20.00 of a 63.00 one.
 */
public class InvoiceApiTest extends ApiTestBase {

	/**
	 * The same id is used for the action, invoice, order group and order position rows.
	 */
	private static final int INVOICE = 9100;

	@Before
	public void invoice() {
		// Rows are inserted here in this order and deleted in reverse order in removeInvoice.
		jdbcTemplate.update("INSERT INTO action (id, client_id) VALUES (?, 2)", INVOICE);
		jdbcTemplate.update("INSERT INTO invoice (id, invoice_type_id, nr, date_op, total_net, total_with_vat) "
				+ "VALUES (?, 1, 'FV/9100/2026', current_date - 40, 100, 123)", INVOICE);
		jdbcTemplate.update("INSERT INTO invoice_installment (invoice_id, date_limit, gross_value, gross_value_pay) "
				+ "VALUES (?, current_date - 20, 60, 60), (?, current_date + 10, 63, 20)", INVOICE, INVOICE);
		jdbcTemplate.update("INSERT INTO order_group (id, invoice_id) VALUES (?, ?)", INVOICE, INVOICE);
		jdbcTemplate.update("INSERT INTO order_position (id, order_group_id, currency_id) VALUES (?, ?, 1)", INVOICE, INVOICE);
		// the day's installment update has not run yet
		jdbcTemplate.update("UPDATE global_setting SET installment_nearest_pay_date = current_date - 1");
	}

	@After
	public void removeInvoice() {
		jdbcTemplate.update("DELETE FROM order_position WHERE id = ?", INVOICE);
		jdbcTemplate.update("DELETE FROM order_group WHERE id = ?", INVOICE);
		jdbcTemplate.update("DELETE FROM invoice WHERE id = ?", INVOICE);
		jdbcTemplate.update("DELETE FROM action WHERE id = ?", INVOICE);
	}

	private void assertReceivable(JsonNode row) {
		assertEquals("ALFA", row.get("companyShortName").asText());
		assertEquals("Faktura VAT", row.get("typeName").asText());
		assertEquals("PLN", row.get("currencyName").asText());
		// pay is 60 + 20 = 80, and leftToPay is 123 - 80 = 43. nextPayment is the 63 - 20 = 43
		// still due on the instalment that falls 10 days ahead.
		assertEquals(80.00, row.get("pay").asDouble(), 0.001);
		assertEquals(43.00, row.get("leftToPay").asDouble(), 0.001);
		assertEquals(43.00, row.get("nextPayment").asDouble(), 0.001);
		assertEquals(10, row.get("dayNextPayment").asInt());
	}

	@Test
	public void receivableOfAnInvoiceAndOverall() throws Exception {
		JsonNode one = get("/api/invoice/" + INVOICE + "/receivable");
		assertEquals(1, one.size());
		assertReceivable(one.get(0));
		// After the receivable is read, the nearest pay date set to yesterday must be today's
		// date.
		assertEquals(new Date(System.currentTimeMillis()).toString(), jdbcTemplate.queryForObject(
				"SELECT CAST(installment_nearest_pay_date AS varchar) FROM global_setting", String.class));

		boolean listed = false;
		// Rows are sorted by invoice id descending, and the |= loop marks the invoice as found if
		// any row matches.
		for (JsonNode row : get("/api/invoice/receivable?orderBy=invoiceID&orderByDirect=DESC")) {
			listed |= row.get("invoiceID").asInt() == INVOICE;
		}
		assertTrue(listed);
	}

	@Test
	public void receivablesInArrearsOfACompany() throws Exception {
		// Company 2 owns the invoice and must show exactly this one arrear row. Company 1 must
		// show none.
		JsonNode rows = get("/api/company/2/invoice/arrear");
		assertEquals(1, rows.size());
		assertEquals(INVOICE, rows.get(0).get("invoiceID").asInt());
		assertReceivable(rows.get(0));
		assertEquals(0, get("/api/company/1/invoice/arrear").size());
		assertTrue(get("/api/company/invoice/arrear").size() >= 1);
	}

	@Test
	public void printTemplatesForInvoices() throws Exception {
		// Without an invoice id every template is listed.
		JsonNode all = get("/api/invoice/reportbuilder");
		assertTrue(all.size() > 0);
		JsonNode forInvoice = get("/api/invoice/" + INVOICE + "/reportbuilder");
		assertTrue(forInvoice.size() > 0);
		for (JsonNode report : forInvoice) {
			// invoice type 1 prints with the templates of document type 1
			assertEquals(1, report.get("docType").asInt());
		}
	}

	/** Printing goes to the report-server stand-in of stubs/ (started by .ci/run). */
	@Test
	public void invoicePrintComesFromTheReportServer() {
		// Template 201 is printed for this invoice. The body must echo document type 1, the
		// template id and the invoice's actionID.
		ResponseEntity<String> response = admin.getForEntity(url("/api/invoice/" + INVOICE + "/reportbuilder/print/201"), String.class);
		assertEquals(response.getBody(), HttpStatus.OK, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("Document type: 1\nTemplate: 201"));
		assertTrue(response.getBody(), response.getBody().contains("actionID=" + INVOICE));
	}
}
