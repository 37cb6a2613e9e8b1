/*
 * Checks the administration endpoints as the administrator. It covers the cache list and its
 * CLEARCACHE parameter, the advanced-filter definitions as a whole list and by name, and the
 * module option catalogue. Answers are read as JSON trees.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Administration: the caches (list and CLEARCACHE), the advanced-filter definitions and the module
 * option catalogue.
 */
public class AdminApiTest extends AccessTestSupport {

	/**
	 * Finds a cache by name among the listed ones. When it is missing, the test fails with the
	 * whole list in the message instead of getting null.
	 */
	private JsonNode cache(JsonNode caches, String name) {
		for (JsonNode cache : caches) {
			if (cache.get("name").asText().equals(name)) {
				return cache;
			}
		}
		throw new AssertionError("no cache " + name + " in " + caches);
	}

	@Test
	public void cachesAreListedAndCleared() throws Exception {
		get("/api/admin/filteradv/detail");
		// The filter list is read first so that internalFilterAdv holds its "All FilterAdv
		// definition" entry when the caches are listed.
		JsonNode filterCache = cache(get("/api/admin/cache/detail"), "internalFilterAdv");
		assertEquals("All FilterAdv definition", filterCache.get("cached").get(0).get("keyName").asText());

		assertTrue(cache(get("/api/admin/cache/detail?CLEARCACHE=internalFilterAdv"), "internalFilterAdv").get("empty").asBoolean());
		// With name~key only that key is cleared. Clearing the key for nobody leaves the admin's
		// entry in internalAppManifest.
		assertTrue(cache(get("/api/admin/cache/detail?CLEARCACHE=internalAppManifest~Config for nobody"), "internalAppManifest")
				.toString().contains("Config for admin"));

		ResponseEntity<String> unknown = admin.getForEntity(url("/api/admin/cache/detail?CLEARCACHE=noSuchCache"), String.class);
		assertEquals(HttpStatus.BAD_REQUEST, unknown.getStatusCode());
	}

	@Test
	public void filterDefinitionsAreListedAndLookedUpByName() throws Exception {
		JsonNode all = get("/api/admin/filteradv/detail");
		assertTrue(all.size() >= 15);
		// The name in the path is matched without regard to case: lower-case standardfiltercompany
		// finds StandardFilterCompany.
		JsonNode company = get("/api/admin/filteradv/standardfiltercompany/detail");
		assertEquals(1, company.size());
		assertEquals("StandardFilterCompany", company.get(0).get("internalName").asText());
		assertTrue(company.get(0).get("filterDefinitionPart").toString().contains("fCompanyShortName"));
		// An unknown name answers an empty list, not an error.
		assertEquals(0, get("/api/admin/filteradv/NoSuchFilter/detail").size());
	}

	@Test
	public void moduleOptionCatalogue() throws Exception {
		JsonNode options = get("/api/admin/moduleoption/detail");
		String catalogue = options.toString();
		assertEquals("atomicApp", options.get(0).get("internalName").asText());
		// The catalogue keeps the %berberisurlprefix% placeholder in its URLs unexpanded.
		assertTrue(catalogue.contains("\"%berberisurlprefix%/api/worker\""));
		assertTrue(catalogue.contains("\"%berberisurlprefix%/api/company/%id%/detail\""));
	}
}
