/*
 * Reads and writes side data of two seeded companies. It covers coordinates saved and read back
 * with the town of the address, and order-sale recipients for one company and for all. It also
 * reads commercial settings, including the PCB package and the company's own price types. Tests
 * that change seeded rows restore them in a finally block, so later tests see the seed values.
 */
package com.zenreno.granum.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

/**
 * The company's map coordinates, order-sale recipients and commercial settings, on the sample
 * company ALFA (id 2) and the own company GRANUM (id 1) of db/10-dict.sql.
 */
public class CompanySideApiTest extends ApiTestBase {

	@Test
	public void storedCoordinatesAreWrittenAndRead() throws Exception {
		String body = "[{\"companyID\":2,\"geoLocation\":{\"latitude\":50.0617,\"longitude\":19.9373}}]";
		try {
			// The save reports the company id itself as recordIDAfterSave.
			JsonNode saved = ok(send(HttpMethod.PUT, "/api/company/2/maps/detail", body));
			assertEquals(2, saved.get(0).get("recordIDAfterSave").asInt());

			JsonNode company = get("/api/company/2/maps/detail").get(0);
			assertEquals("Kraków", company.get("mapAdress").get("town").asText());
			// Coordinates are compared within 1e-6 because they come back as floating-point
			// numbers.
			assertEquals(50.0617, company.get("geoLocation").get("latitude").asDouble(), 1e-6);
			assertEquals(19.9373, company.get("geoLocation").get("longitude").asDouble(), 1e-6);
		} finally {
			// The coordinates are stored on the client rows of department 2, so the cleanup clears
			// them there.
			jdbcTemplate.update("UPDATE client SET latitude = NULL, longitude = NULL WHERE department_id = 2");
		}
	}

	@Test
	public void orderSaleRecipientsOfACompany() throws Exception {
		JsonNode recipients = get("/api/company/2/ordersale/recipient");
		// Asked for one company, the reply holds one entry with a non-empty recipient list.
		// Without an id, at least two companies are listed.
		assertEquals(1, recipients.size());
		assertEquals(2, recipients.get(0).get("companyID").asInt());
		assertTrue(recipients.get(0).get("recipient").size() > 0);
		assertTrue(get("/api/company/ordersale/recipient").size() >= 2);
	}

	@Test
	public void commercialSettingsOfACompany() throws Exception {
		JsonNode settings = get("/api/company/1/setting").get(0);
		assertEquals("PLN", settings.get("defaultCurrency").get("name").asText());
		assertEquals(14, settings.get("defaultPaymentDeadline").asInt());
		assertEquals("Detaliczna", settings.get("defaultPriceType").get("name").asText());
	}

	@Test
	public void packageForPcbIsReadFromItsOwnRow() throws Exception {
		// The PCB package is set directly in the table to package 3, which differs from the
		// default package read below.
		jdbcTemplate.update("UPDATE company SET product_package_pcb_id = 3 WHERE id = 2");
		try {
			JsonNode settings = get("/api/company/2/setting").get(0);
			assertEquals("Sztuka", settings.get("defaultPackage").get("name").asText());
			// The PCB package's own name, active and status come from its own row, not from the
			// default package.
			assertEquals("Paleta", settings.get("packagePCB").get("name").asText());
			assertEquals(0, settings.get("packagePCB").get("active").asInt());
			assertEquals(0, settings.get("packagePCB").get("status").asInt());
		} finally {
			jdbcTemplate.update("UPDATE company SET product_package_pcb_id = NULL WHERE id = 2");
		}
	}

	@Test
	public void settingsListTheCompanysOwnPriceTypes() throws Exception {
		String body = "[{\"companyID\":-1,\"isCompany\":-1,\"name\":\"Cenowa\",\"shortName\":\"PT" + System.currentTimeMillis() + "\","
				+ "\"baseAddress\":{\"townID\":1,\"postOfficeID\":1},\"settings\":{\"salesPriceType\":[{\"priceTypeID\":3,\"priceTypeCompanyID\":-1}],"
				+ "\"buyPriceType\":[{\"priceTypeID\":2,\"priceTypeCompanyID\":-2}]}}]";
		int companyID = ok(send(HttpMethod.POST, "/api/company/detail", body)).get(0).get("recordIDAfterSave").asInt();

		JsonNode settings = get("/api/company/" + companyID + "/setting").get(0);
		assertEquals(1, settings.get("salesPriceType").size());
		assertEquals("Eksportowa", settings.get("salesPriceType").get(0).get("name").asText());
		// Only the sales list is checked for exact size; the buy list need only contain the price
		// type sent.
		assertTrue(settings.get("buyPriceType").toString(), settings.get("buyPriceType").toString().contains("\"Hurtowa\""));
	}
}
