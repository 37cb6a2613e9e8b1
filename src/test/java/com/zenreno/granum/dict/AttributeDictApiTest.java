package com.zenreno.granum.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenreno.granum.ApiTestBase;

/**
 * The attribute definitions of AttributeDictController: each list holds the attribute types of its
 * kind (attribute_type.status), and pick-list types carry their attribute_dictionary entries.
 */
public class AttributeDictApiTest extends ApiTestBase {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Test
	public void everyKindListsItsAttributeTypes() throws Exception {
		String[] kinds = { "action", "company", "producttype", "service", "actiongroup", "instance", "department",
				"instancehistory", "project", "invoice", "employee" };
		ObjectMapper mapper = new ObjectMapper();
		for (int status = 0; status < kinds.length; status++) {
			ResponseEntity<String> response = admin.getForEntity(url("/api/dict/attribute/" + kinds[status]), String.class);
			assertEquals(kinds[status] + ": " + response.getBody(), HttpStatus.OK, response.getStatusCode());
			JsonNode data = mapper.readTree(response.getBody()).get("data");
			List<String> names = new ArrayList<String>();
			for (JsonNode row : data) {
				names.add(row.get("name").asText());
			}
			List<String> expected = jdbcTemplate.queryForList(
					"SELECT name FROM attribute_type WHERE status = ? ORDER BY name", String.class, status);
			assertTrue(kinds[status], expected.size() > 0);
			assertEquals(kinds[status], expected, names);
		}
	}

	@Test
	public void pickListTypesCarryTheirEntries() throws Exception {
		ResponseEntity<String> response = admin.getForEntity(url("/api/dict/attribute/producttype"), String.class);
		JsonNode color = new ObjectMapper().readTree(response.getBody()).get("data").get(0);
		assertEquals("Kolor", color.get("name").asText());
		assertEquals(response.getBody(), (int) jdbcTemplate.queryForObject(
				"SELECT count(*) FROM attribute_dictionary WHERE attribute_type_id = ?", Integer.class,
				color.get("attributeTypeID").asInt()), color.get("dictionary").size());
	}
}
