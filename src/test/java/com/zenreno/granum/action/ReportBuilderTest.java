/*
 * Compares template lists. The action list holds only document type 17, the per-action list has
 * the same size, and the list of all types is longer than type 17 alone.
 */
package com.zenreno.granum.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;

/** Print templates of actions (document type 17) and of all document types. */
public class ReportBuilderTest extends ActionTestSupport {

	@Test
	public void actionTemplates() {
		List<Map<String, Object>> templates = data(call(HttpMethod.GET, "/api/action/reportbuilder", null));
		assertTrue(templates.size() >= 2);
		for (Map<String, Object> template : templates) {
			assertEquals(17, template.get("docType"));
		}
		// Asking through one action, here id 5, returns as many templates as the general action
		// list.
		assertEquals(templates.size(), data(call(HttpMethod.GET, "/api/action/5/reportbuilder", null)).size());
	}

	@Test
	public void allTemplatesAndOneDocType() {
		List<Map<String, Object>> all = data(call(HttpMethod.GET, "/api/reportbuilder", null));
		List<Map<String, Object>> actions = data(call(HttpMethod.GET, "/api/reportbuilder/17", null));
		assertTrue(all.size() > actions.size());
		// The type 17 list and the action template list must have the same length.
		assertEquals(data(call(HttpMethod.GET, "/api/action/reportbuilder", null)).size(), actions.size());
	}
}
