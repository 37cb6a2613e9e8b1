/*
 * Creates two tagged actions and one untagged one, then lists the tagged pair through a
 * description filter in descending id order. It then reads one of them by id and deletes both.
 */
package com.zenreno.granum.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/** The action list (filter, sort, paging) and one action by id; the list's delete. */
public class ActionListTest extends ActionTestSupport {

	@Test
	public void listOneAndDelete() {
		// The nanoTime tag lets the description filter match only this run's two actions, leaving
		// out the untagged third and any earlier runs.
		String tag = "AC1-" + System.nanoTime();
		int first = createActionWithToDo(tag + " first");
		int second = createActionWithToDo(tag + " second");
		createActionWithToDo("AC1 other");

		// The advanced filter joins field, label, operator and value with ~. With DESC on
		// actionID, the later-created second action comes first.
		List<Map<String, Object>> page = data(call(HttpMethod.GET, "/api/action?ORDERBY=actionID&ORDERBYDIRECT=DESC&LIMIT=5"
				+ "&FILTERADV=fActionDesc~Opis~fokContains~" + tag, null));
		assertEquals(2, page.size());
		assertEquals(second, ((Number) page.get(0).get("actionID")).intValue());
		assertEquals(first, ((Number) page.get(1).get("actionID")).intValue());

		Map<String, Object> one = data(call(HttpMethod.GET, "/api/action/" + first, null)).get(0);
		assertEquals(tag + " first", one.get("desc"));
		assertEquals("ALFA", one.get("companyShortName"));

		// The delete reply lists the removed ids under recordIDDelete, and reading the same id
		// afterwards gives 404.
		assertTrue(ids(data(call(HttpMethod.DELETE, "/api/action/" + first, null)), "recordIDDelete").contains(first));
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/action/" + first, null).getStatusCode());
		data(call(HttpMethod.DELETE, "/api/action/" + second, null));
	}
}
