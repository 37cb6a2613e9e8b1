package com.zenreno.granum.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenreno.granum.ApiTestBase;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** EU VAT numbers checked in VIES through its stand-in (stubs/Vies.java, stubs/vies.txt). */
public class ViesApiTest extends ApiTestBase {

	private final ObjectMapper mapper = new ObjectMapper();

	private JsonNode data(String path) throws Exception {
		ResponseEntity<String> response = admin.getForEntity(url(path), String.class);
		assertEquals(response.getBody(), HttpStatus.OK, response.getStatusCode());
		return mapper.readTree(response.getBody()).get("data");
	}

	@Test
	public void validVatNumberPrefillsACompany() throws Exception {
		JsonNode company = data("/api/company/vat/vies?FCOMPANYNIP=PL777-000-10-16").get(0);
		assertEquals("7770001016", company.get("nip").asText());
		assertTrue(company.get("shortName").asText().endsWith(":7770001016"));
		assertEquals("UL. CYBERNETYKI 19B/4", company.get("baseAddress").get("streetName").asText());
		assertEquals("02-677", company.get("baseAddress").get("postcode").asText());
		assertEquals("WARSZAWA", company.get("baseAddress").get("townName").asText());
		assertEquals("Polska", company.get("baseAddress").get("countryName").asText());
	}

	@Test
	public void checkOfAValidNumber() throws Exception {
		JsonNode check = data("/api/company/vat/vies/check?FCOMPANYNIP=DE811907980").get(0);
		assertTrue(check.get("valid").asBoolean());
		assertEquals("BLAUER FLUSS HANDELS GMBH", check.get("companyName").asText());
	}

	@Test
	public void invalidNumberIsNotValidAndPrefillsNothing() throws Exception {
		JsonNode check = data("/api/company/vat/vies/check?FCOMPANYNIP=PL7770001022").get(0);
		assertFalse(check.get("valid").asBoolean());
		assertEquals("---", check.get("companyName").asText());
		assertEquals(0, data("/api/company/vat/vies?FCOMPANYNIP=PL7770001022").size());
	}

	@Test
	public void approximateSearchNamesTheRequest() throws Exception {
		JsonNode search = data("/api/company/vat/vies/search?FCOMPANYNIP=CZ27082440").get(0);
		assertTrue(search.get("valid").asBoolean());
		assertEquals("s.r.o.", search.get("companyType").asText());
		assertTrue(search.get("requestIdentifier").asText(), search.get("requestIdentifier").asText().startsWith("WAPI"));
	}
}
