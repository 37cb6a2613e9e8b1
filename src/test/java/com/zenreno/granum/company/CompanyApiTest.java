/*
 * Drives the company endpoints against the seeded dictionaries. It covers list filters, sort and
 * paging, and a full create with address, attribute, price type, two departments and an employee.
 * The create is followed by a lookup, a detail read, a partial update and a delete. Two refused
 * saves are checked through the error codes that assertRefused collects from the reply. The
 * created company's short name carries the current time, so lookups find only that company.
 */
package com.zenreno.granum.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

/**
 * Companies over HTTP: the list and the detail with its departments and employees,
 * and the saves CompanyDetailDB refuses.
 */
public class CompanyApiTest extends ApiTestBase {

	/**
	 * One address is reused for the company and both departments; the detail read checks that its
	 * town comes back.
	 */
	private static final String ADDRESS = "{\"streetName\":\"Długa\",\"streetNr\":\"5\",\"postcode\":\"80-001\","
			+ "\"townName\":\"Gdańsk\",\"postOfficeName\":\"Gdańsk\",\"regionName\":\"pomorskie\",\"countryName\":\"Polska\"}";

	@Test
	public void listIsFilteredSortedPagedAndSplitByOwner() throws Exception {
		JsonNode own = get("/api/company?fBerberisOwner=true");
		assertEquals(1, own.size());
		assertEquals("GRANUM", own.get(0).get("shortName").asText());

		// The filter value alfa is lower case yet matches one company, so this equality filter
		// ignores case. The trailing ~ closes the value.
		JsonNode alfa = get("/api/company?filterAdv=fCompanyShortName~Skrót~fokEqual~alfa~");
		assertEquals(1, alfa.size());
		assertEquals("Kraków", alfa.get(0).get("baseTownName").asText());

		// Pages start at 1. With limit 1, page 1 in descending short-name order holds the top row,
		// which must sort above the short name compared against.
		JsonNode page = get("/api/company?orderBy=companyShortName&orderByDirect=DESC&limit=1&page=1");
		assertEquals(1, page.size());
		assertTrue(page.get(0).get("shortName").asText().compareTo("ALFA") > 0);
	}

	@Test
	public void companyWithDepartmentsAndEmployeeIsCreatedFoundChangedAndDeleted() throws Exception {
		String shortName = "T" + System.currentTimeMillis();
		// Each new record uses its own negative id, -1 and -2 for the two departments, so the save
		// can tell them apart within one body.
		String body = "[{\"companyID\":-1,\"isCompany\":-1,\"name\":\"Beta Test\",\"shortName\":\"" + shortName + "\","
				+ "\"baseAddress\":" + ADDRESS + ",\"attribute\":[{\"attributeID\":-1,\"name\":\"Branża\",\"value\":\"Handel\"}],"
				+ "\"settings\":{\"salesPriceType\":[{\"priceTypeID\":3,\"priceTypeCompanyID\":-1}]},\"department\":["
				+ "{\"departmentID\":-1,\"name\":\"Magazyn\",\"active\":-1,\"baseAddress\":" + ADDRESS + ","
				+ "\"employee\":[{\"clientID\":-1,\"firstName\":\"Anna\",\"lastName\":\"Nowak\",\"active\":-1}]},"
				+ "{\"departmentID\":-2,\"name\":\"Sprzedaż\",\"active\":-1,\"baseAddress\":" + ADDRESS + "}]}]";
		// The reply names the saved object and gives its new id in recordIDAfterSave.
		JsonNode saved = ok(send(HttpMethod.POST, "/api/company/detail?addDictAddress=true", body));
		assertEquals("CompanyDetail", saved.get(0).get("object").asText());
		int companyID = saved.get(0).get("recordIDAfterSave").asInt();

		JsonNode found = get("/api/company?filterAdv=fCompanyShortName~Skrót~fokEqual~" + shortName + "~");
		assertEquals(1, found.size());
		assertEquals(companyID, found.get(0).get("companyID").asInt());

		JsonNode detail = get("/api/company/" + companyID + "/detail").get(0);
		assertEquals("Gdańsk", detail.get("baseAddress").get("townName").asText());
		assertEquals(2, detail.get("department").size());
		// Departments come back in the order they were sent, so the first one holds the employee.
		JsonNode store = detail.get("department").get(0);
		assertEquals("Magazyn", store.get("name").asText());
		assertEquals("Nowak", store.get("employee").get(0).get("lastName").asText());
		assertEquals("Handel", detail.get("attribute").get(0).get("value").asText());
		// Price type 3 is sent by id only and read back together with its name.
		assertEquals("Eksportowa", detail.get("settings").get("salesPriceType").get(0).get("name").asText());
		// a new company gets its default action group
		assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject(
				"SELECT count(*) FROM action_group WHERE company_id = ? AND status = 5 AND name = 'Nieznana'", Integer.class, companyID));

		// Only name and phone are sent, and the reads after it check just those two fields.
		ok(send(HttpMethod.PUT, "/api/company/" + companyID + "/detail",
				"[{\"companyID\":" + companyID + ",\"name\":\"Beta Zmieniona\",\"phone\":\"58 100 20 30\"}]"));
		detail = get("/api/company/" + companyID + "/detail").get(0);
		assertEquals("Beta Zmieniona", detail.get("name").asText());
		assertEquals("58 100 20 30", detail.get("phone").asText());

		ok(send(HttpMethod.DELETE, "/api/company/" + companyID + "/detail", null));
		assertEquals(0, get("/api/company?filterAdv=fCompanyShortName~Skrót~fokEqual~" + shortName + "~").size());
	}

	private void assertRefused(String body, String code) throws Exception {
		ResponseEntity<String> response = send(HttpMethod.POST, "/api/company/detail", body);
		assertEquals(response.getBody(), HttpStatus.BAD_REQUEST, response.getStatusCode());
		String codes = "";
		// Every code under exit.info is appended with a space after it. The check then looks for
		// the code followed by a space, so error.granum.company.5001 cannot match inside a longer
		// code such as error.granum.company.50010.
		for (JsonNode info : mapper.readTree(response.getBody()).get("exit").get("info")) {
			codes += info.get("code").asText() + " ";
		}
		assertTrue(codes, codes.contains(code + " "));
	}

	@Test
	public void companyWithoutNameIsRefused() throws Exception {
		assertRefused("[{\"companyID\":-1,\"isCompany\":-1,\"shortName\":\"NONAME\",\"baseAddress\":" + ADDRESS + "}]",
				"error.granum.company.5001");
	}

	@Test
	public void companyWithTakenShortNameIsRefused() throws Exception {
		// The short name alfa differs only in case from an existing one and is still refused as
		// taken.
		assertRefused("[{\"companyID\":-1,\"isCompany\":-1,\"name\":\"Druga Alfa\",\"shortName\":\"alfa\",\"baseAddress\":" + ADDRESS + "}]",
				"error.granum.company.5118");
	}
}
