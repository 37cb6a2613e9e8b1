/*
 * Checks advanced filtering of the company dictionary over HTTP. A saved filter is built row by
 * row with jdbcTemplate, then listed and applied by its id; an inline JSON filter and single
 * FILTERADV parts are applied directly; unknown parts and filter ids are refused. The saved-filter
 * setup must run in order, filter_use then filter_part then filter_part_replace, because each
 * insert takes the id returned by the one before.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Saved filters (filter_use) and a list endpoint filtered by FILTERADVUSEID and FILTERADVJSON.
 */
public class FilterUseApiTest extends AccessTestSupport {

	@Test
	public void savedFiltersAreListedAndApplied() throws Exception {
		// RETURNING id hands back the new filter_use id. The INSERT ... SELECT takes the
		// definition id from the StandardFilterCompany row.
		int filterUseID = jdbcTemplate.queryForObject("INSERT INTO filter_use (filter_definition_id, worker_id, name) "
				+ "SELECT id, 2, 'Only ALFA' FROM filter_definition WHERE internal_name = 'StandardFilterCompany' RETURNING id", Integer.class);
		// Adds one part on fCompanyShortName with value1 'alfa' to the saved filter, using
		// filterUseID from the insert above.
		int partID = jdbcTemplate.queryForObject("INSERT INTO filter_part (filter_use_id, filter_definition_part_id, attribute_name, value1, value2, active) "
				+ "SELECT ?, p.id, '', 'alfa', '', -1 FROM filter_definition_part p JOIN filter_definition d ON d.id = p.filter_definition_id "
				+ "WHERE d.internal_name = 'StandardFilterCompany' AND p.internal_name = 'fCompanyShortName' RETURNING id", Integer.class, filterUseID);
		// Attaches to the new part the operator selected by type 1 and kind 1, using partID from
		// the previous insert.
		jdbcTemplate.update("INSERT INTO filter_part_replace (filter_part_id, filter_operator_id) "
				+ "SELECT ?, id FROM filter_operator WHERE filter_operator_type_id = 1 AND kind = 1", partID);

		assertTrue(get("/api/filteradv/filteruse").toString().contains("\"filterUseID\":" + filterUseID));
		JsonNode forCompany = get("/api/filteradv/StandardFilterCompany/filteruse");
		assertTrue(forCompany.toString().contains("Only ALFA"));
		// An unknown definition name yields an empty list rather than an error.
		assertEquals(0, get("/api/filteradv/StandardFilterNoSuch/filteruse").size());

		// Applying the saved filter by id narrows the dictionary to the single company ALFA.
		JsonNode companies = get("/api/dict/company?FILTERADVUSEID=" + filterUseID);
		assertEquals(1, companies.size());
		assertEquals("ALFA", companies.get(0).get("shortName").asText());

		// The JSON goes in as a URI variable so its brackets, quotes and tildes are encoded. The
		// part splits on '~' into field, an empty second field, operator fokEqual and value 1.
		JsonNode byJson = ok(admin.getForEntity(url("/api/dict/company?FILTERADVJSON={json}"), String.class,
				"[{\"value\":\"fCompanyID~~fokEqual~1~\"}]"));
		assertEquals(1, byJson.size());
		assertEquals(1, byJson.get(0).get("companyID").asInt());
	}

	@Test
	public void valueWithADollarSignIsTakenAsText() throws Exception {
		// The $1 value is matched literally as text. No short name contains it, so nothing is
		// returned.
		JsonNode none = ok(admin.getForEntity(url("/api/dict/company?FILTERADV={part}"), String.class,
				"fCompanyShortName~~fokContains~$1~"));
		assertEquals(0, none.size());
	}

	@Test
	public void idListIsTakenAsValues() throws Exception {
		// The value '1, 2' is read as a list of two ids, so both companies match.
		JsonNode both = ok(admin.getForEntity(url("/api/dict/company?FILTERADV={part}"), String.class,
				"fCompanyID~~fokEqualOneItems~1, 2~"));
		assertEquals(2, both.size());
	}

	@Test
	public void unknownFilterPartAndSavedFilterAreRefused() throws Exception {
		// An unknown part name gives 400 with the filteradv error code, and a negative
		// saved-filter id is refused as well.
		ResponseEntity<String> part = admin.getForEntity(url("/api/dict/company?FILTERADV=fNoSuchPart~~fokEqual~x~"), String.class);
		assertEquals(HttpStatus.BAD_REQUEST, part.getStatusCode());
		assertTrue(part.getBody().contains("error.granum.filteradv.5002"));
		ResponseEntity<String> saved = admin.getForEntity(url("/api/dict/company?FILTERADVUSEID=-5"), String.class);
		assertEquals(HttpStatus.BAD_REQUEST, saved.getStatusCode());
	}
}
