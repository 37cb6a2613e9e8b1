/*
 * EU VAT numbers are checked through the VIES endpoints. A valid number prefills a company, whose
 * shortName is built as the full name, a colon and the NIP. The check endpoint reports validity
 * and name, and an invalid number prefills nothing. Approximate search reports a request
 * identifier.
 */
package com.zenreno.granum.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

import org.junit.Test;

/** EU VAT numbers checked in VIES through its stand-in (stubs/Vies.java, stubs/vies.txt). */
public class ViesApiTest extends ApiTestBase {

	@Test
	public void validVatNumberPrefillsACompany() throws Exception {
		// The PL prefix and the dashes are dropped, leaving ten digits as nip.
		JsonNode company = get("/api/company/vat/vies?FCOMPANYNIP=PL777-000-10-16").get(0);
		assertEquals("7770001016", company.get("nip").asText());
		// Only the suffix is checked here, as the name part is long. The next test shows the part
		// before the colon is the whole company name.
		assertTrue(company.get("shortName").asText().endsWith(":7770001016"));
		assertEquals("UL. CYBERNETYKI 19B/4", company.get("baseAddress").get("streetName").asText());
		assertEquals("02-677", company.get("baseAddress").get("postcode").asText());
		assertEquals("WARSZAWA", company.get("baseAddress").get("townName").asText());
		assertEquals("Polska", company.get("baseAddress").get("countryName").asText());
	}

	@Test
	public void shortNameKeepsTheWholeShortCompanyName() throws Exception {
		JsonNode company = get("/api/company/vat/vies?FCOMPANYNIP=PL5260001111").get(0);
		assertEquals("ANNA KOWALCZYK PRACOWNIA STOLARSKA:5260001111", company.get("shortName").asText());
	}

	@Test
	public void checkOfAValidNumber() throws Exception {
		JsonNode check = get("/api/company/vat/vies/check?FCOMPANYNIP=DE811907980").get(0);
		assertTrue(check.get("valid").asBoolean());
		assertEquals("BLAUER FLUSS HANDELS GMBH", check.get("companyName").asText());
	}

	@Test
	public void invalidNumberIsNotValidAndPrefillsNothing() throws Exception {
		JsonNode check = get("/api/company/vat/vies/check?FCOMPANYNIP=PL7770001022").get(0);
		assertFalse(check.get("valid").asBoolean());
		// An invalid number gives "---" as its name, and the prefill endpoint returns an empty
		// list instead of an error.
		assertEquals("---", check.get("companyName").asText());
		assertEquals(0, get("/api/company/vat/vies?FCOMPANYNIP=PL7770001022").size());
	}

	@Test
	public void approximateSearchNamesTheRequest() throws Exception {
		JsonNode search = get("/api/company/vat/vies/search?FCOMPANYNIP=CZ27082440").get(0);
		assertTrue(search.get("valid").asBoolean());
		assertEquals("s.r.o.", search.get("companyType").asText());
		// The request identifier changes per call, so only its WAPI prefix is checked.
		assertTrue(search.get("requestIdentifier").asText(), search.get("requestIdentifier").asText().startsWith("WAPI"));
	}
}
