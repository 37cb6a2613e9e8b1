/*
 * Checks the attribute dictionaries against the database. Each kind's endpoint must list the
 * attribute_type names of its status, sorted by name. A pick-list type must return as many
 * dictionary entries as attribute_dictionary holds for it.
 */
package com.zenreno.granum.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

/**
 * The attribute definitions of AttributeDictController: each list holds the attribute types of its
 * kind (attribute_type.status), and pick-list types carry their attribute_dictionary entries.
 */
public class AttributeDictApiTest extends ApiTestBase {

	@Test
	public void everyKindListsItsAttributeTypes() throws Exception {
		String[] kinds = { "action", "company", "producttype", "service", "actiongroup", "instance", "department",
				"instancehistory", "project", "invoice", "employee" };
		// The array index is the attribute_type.status of the kind: action is 0, company is 1, and
		// so on. Reordering kinds breaks the test.
		for (int status = 0; status < kinds.length; status++) {
			List<String> expected = jdbcTemplate.queryForList(
					"SELECT name FROM attribute_type WHERE status = ? ORDER BY name", String.class, status);
			// A non-empty expected list keeps the equality check from passing on two empty lists.
			assertTrue(kinds[status], expected.size() > 0);
			assertEquals(kinds[status], expected, texts(get("/api/dict/attribute/" + kinds[status]), "name"));
		}
	}

	@Test
	public void pickListTypesCarryTheirEntries() throws Exception {
		// The first producttype attribute is expected to be Kolor.
		JsonNode color = get("/api/dict/attribute/producttype").get(0);
		assertEquals("Kolor", color.get("name").asText());
		// The node's JSON is used as the failure message. The entry count of its dictionary array
		// must equal the row count for its attributeTypeID.
		assertEquals(color.toString(), (int) jdbcTemplate.queryForObject(
				"SELECT count(*) FROM attribute_dictionary WHERE attribute_type_id = ?", Integer.class,
				color.get("attributeTypeID").asInt()), color.get("dictionary").size());
	}
}
