/*
 * Drives the complaint detail endpoints over HTTP. Each test files its own complaint with
 * fileComplaint, then sends further steps with saveStep. A step whose complainID is -1 is new; a
 * step that carries a stored id changes that step. The result is read back through detail. The
 * tests save steps in a fixed order: transference, then realization, then a realization with
 * nextStepEnable, then acceptance. Direct SQL confirms that deleting a complaint removes its
 * internal-cost rows. MATERIAL and COST are JSON templates filled with String.format.
 */
package com.zenreno.granum.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * A complaint filed, taken through transference, realization with materials used (and
 * DONTDELETEMATERIALUSED) and acceptance, read back and deleted; a resignation; and the check that
 * refuses a new complaint whose realization has no transference; internal costs of a realization added
 * later and deleted with the complaint.
 */
public class ComplainDetailTest extends ComplainTestSupport {

	/**
	 * Takes a product type and then a quantity. For example, String.format(MATERIAL, CABLE, 3)
	 * gives a used-material position of 3 CABLE from store 1.
	 */
	private static final String MATERIAL = "{\"serviceProductPositionID\":-1,\"productTypeID\":%d,\"quantity\":%d,\"productStoreID\":1}";
	/**
	 * Takes three numbers in order: internalCostID, internalCostPositionID and netPrice. Use -1
	 * for both ids to add a new cost, or stored ids to keep an existing one. The single position
	 * has quantity 1, so the cost's net value is netPrice.
	 */
	private static final String COST = "{\"internalCostID\":%d,\"position\":[{\"internalCostPositionID\":%d,"
			+ "\"productTypeID\":3,\"productStoreID\":1,\"netPrice\":%d,\"vatID\":1,\"quantity\":1,\"productUnitID\":3}]}";

	/** Files a complaint and takes it through transference to a realization with one internal cost of 50. */
	@SuppressWarnings("rawtypes")
	private ResponseEntity<Map> realizeWithCost(int binderID) {
		// The transference is saved before the realization. The refusal test shows that a
		// realization without a transference is rejected.
		savedID(saveStep(binderID, "", "\"transference\":{\"complainID\":-1,\"nextStepDesc\":\"Naprawa\"}"),
				"ComplainDetailTransference");
		// Returns the whole response so callers can read the ids of the realization, the cost and
		// the cost position it created.
		return saveStep(binderID, "", "\"realization\":{\"complainID\":-1,\"desc\":\"Naprawa\",\"internalCost\":["
				+ String.format(COST, -1, -1, 50) + "]}");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fileRealizeAcceptAndDelete() {
		int binderID = fileComplaint("CP2-laptop");
		savedID(saveStep(binderID, "", "\"transference\":{\"complainID\":-1,\"nextStepDesc\":\"Naprawa\"}"),
				"ComplainDetailTransference");
		// realizationID is kept so later PUTs address this stored realization instead of adding a
		// new one.
		int realizationID = savedID(saveStep(binderID, "", "\"realization\":{\"complainID\":-1,\"desc\":\"Wymiana\","
				+ "\"materialUsed\":[" + String.format(MATERIAL, LAPTOP, 1) + "]}"), "ComplainDetailRealization");

		// a second material: kept beside the first with DONTDELETEMATERIALUSED=true, alone without it
		String more = "\"realization\":{\"complainID\":" + realizationID + ",\"materialUsed\":["
				+ String.format(MATERIAL, CABLE, 3) + "]}";
		saveStep(binderID, "?DONTDELETEMATERIALUSED=true", more);
		Map<String, Object> realization = (Map<String, Object>) detail(binderID).get("realization");
		assertEquals(2, ((List<?>) realization.get("materialUsed")).size());
		saveStep(binderID, "?DONTDELETEMATERIALUSED=false", more);
		realization = (Map<String, Object>) detail(binderID).get("realization");
		List<Map<String, Object>> used = (List<Map<String, Object>>) realization.get("materialUsed");
		assertEquals(1, used.size());
		// The only entry left is the CABLE material. Quantity is compared as a double because the
		// JSON number may come back as an integer or a decimal.
		assertEquals("Kabel zasilający", used.get(0).get("name"));
		assertEquals(3.0, ((Number) used.get(0).get("quantity")).doubleValue(), 0.0001);

		// The stored realization is flagged with nextStepEnable before the acceptance step is
		// saved.
		saveStep(binderID, "", "\"realization\":{\"complainID\":" + realizationID + ",\"nextStepEnable\":true}");
		savedID(saveStep(binderID, "", "\"acceptance\":{\"complainID\":-1,\"desc\":\"Odebrano\"}"),
				"ComplainDetailAcceptance");

		Map<String, Object> complaint = detail(binderID);
		// Once the acceptance is stored, the complaint's progress reads Zrealizowane.
		assertEquals("Zrealizowane", complaint.get("complainProgressName"));
		assertEquals("CP2-laptop", ((Map<String, Object>) ((Map<String, Object>) complaint.get("notification"))
				.get("product")).get("productName"));
		assertNotNull(complaint.get("transference"));
		Map<String, Object> acceptance = (Map<String, Object>) complaint.get("acceptance");
		// The receiver is the complaining client, Kowalski.
		assertEquals("Kowalski", ((Map<String, Object>) acceptance.get("receiver")).get("lastName"));

		// data() is applied to the DELETE response. Afterwards a GET of the same binder must
		// answer 404.
		data(call(HttpMethod.DELETE, "/api/complain/" + binderID + "/detail", null));
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/complain/" + binderID, null).getStatusCode());
	}

	/** A second cost added to a stored realization; the group bears the number. */
	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void internalCostAddedToStoredRealization() {
		int binderID = fileComplaint("CP2-koszt");
		ResponseEntity<Map> saved = realizeWithCost(binderID);
		// Rebuilds the first cost with its stored ids and the same net of 50 so the PUT keeps it.
		// The PUT adds a new cost of 30, giving 50 + 30 = 80.
		String kept = String.format(COST, savedID(saved, "InternalCostDetail"), savedID(saved, "InternalCostDetailPosition"), 50);
		data(saveStep(binderID, "", "\"realization\":{\"complainID\":" + savedID(saved, "ComplainDetailRealization")
				+ ",\"internalCost\":[" + kept + "," + String.format(COST, -1, -1, 30) + "]}"));
		Map<String, Object> complaint = detail(binderID);
		double net = 0;
		// Sums the net value of each cost's summary across every internal cost of the realization.
		for (Map<String, Object> cost : (List<Map<String, Object>>) ((Map<String, Object>) complaint.get("realization")).get("internalCost")) {
			net += ((Number) ((Map<String, Object>) cost.get("summary")).get("netValue")).doubleValue();
		}
		assertEquals(80.0, net, 0.0001);
		// The notification's action group takes the complaint number as its name.
		assertEquals(complaint.get("nr"), ((Map<String, Object>) ((Map<String, Object>) complaint.get("notification"))
				.get("actionGroup")).get("name"));
	}

	/** Deleting the complaint deletes its internal cost, positions and the cost's own action. */
	@Test
	public void deleteRemovesInternalCost() {
		int binderID = fileComplaint("CP2-koszt-usun");
		// The same id is used below as the cost group id, the position group id and the action id.
		int costID = savedID(realizeWithCost(binderID), "InternalCostDetail");
		data(call(HttpMethod.DELETE, "/api/complain/" + binderID + "/detail", null));
		// Each of the three counts must be zero, so their sum is 0 only if all the rows are gone.
		assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject("SELECT (SELECT count(*) FROM internal_cost_group WHERE id = ?)"
				+ " + (SELECT count(*) FROM internal_cost_position WHERE internal_cost_group_id = ?)"
				+ " + (SELECT count(*) FROM action WHERE id = ?)", Integer.class, costID, costID, costID));
	}

	/** An internal cost without positions is read back with zero totals and the date it was given. */
	@Test
	@SuppressWarnings("unchecked")
	public void internalCostWithoutPositionsKeepsItsDate() {
		int binderID = fileComplaint("CP2-koszt-pusty");
		savedID(saveStep(binderID, "", "\"transference\":{\"complainID\":-1,\"nextStepDesc\":\"Naprawa\"}"),
				"ComplainDetailTransference");
		// This cost has an empty position list and an explicit dateIn.
		data(saveStep(binderID, "", "\"realization\":{\"complainID\":-1,\"desc\":\"Naprawa\",\"internalCost\":["
				+ "{\"internalCostID\":-1,\"dateIn\":\"2026-11-03\",\"position\":[]}]}"));
		Map<String, Object> cost = ((List<Map<String, Object>>) ((Map<String, Object>) detail(binderID).get("realization"))
				.get("internalCost")).get(0);
		// The date comes back with a midnight time part appended.
		assertEquals("2026-11-03 00:00:00", cost.get("dateIn"));
		assertEquals(0.0, ((Number) ((Map<String, Object>) cost.get("summary")).get("netValue")).doubleValue(), 0.0001);
	}

	@Test
	public void resignation() {
		int binderID = fileComplaint("CP2-suszarka");
		savedID(saveStep(binderID, "", "\"resignation\":{\"complainID\":-1,\"desc\":\"Klient rezygnuje\"}"),
				"ComplainDetailResignation");
		Map<String, Object> complaint = detail(binderID);
		// A resignation step sets the step name to Rezygnacja and the progress to Anulowany.
		assertEquals("Rezygnacja", complaint.get("complainStepName"));
		assertEquals("Anulowany", complaint.get("complainProgressName"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fileWithoutComplainID() {
		// The notification carries no complainID at all and is still stored and read back.
		String body = "[{\"notification\":{\"product\":{\"productName\":\"CP2-bez-id\",\"producer\":{\"companyID\":2}},"
				+ "\"company\":{\"clientID\":3},\"complainType\":{\"complainTypeID\":1}}}]";
		int binderID = savedID(call(HttpMethod.POST, "/api/complain/detail", body), "ComplainDetailNotification");
		assertEquals("CP2-bez-id", ((Map<String, Object>) ((Map<String, Object>) detail(binderID).get("notification"))
				.get("product")).get("productName"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void realizationWithoutTransferenceIsRefused() {
		// The realization (complainID -2) is sent in the same request as the notification, with no
		// transference.
		String body = "[{\"notification\":{\"complainID\":-1,\"product\":{\"productName\":\"CP2-odmowa\","
				+ "\"producer\":{\"companyID\":2}},\"company\":{\"clientID\":3},\"complainType\":{\"complainTypeID\":1}},"
				+ "\"realization\":{\"complainID\":-2}}]";
		ResponseEntity<Map> response = call(HttpMethod.POST, "/api/complain/detail", body);
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		// The refusal is reported under exit.info. The first entry names the error code and the
		// field realization.
		Map<String, Object> info = ((List<Map<String, Object>>) ((Map<String, Object>) response.getBody().get("exit"))
				.get("info")).get(0);
		assertEquals("error.granum.complain.5056", info.get("code"));
		assertEquals("realization", info.get("fieldName"));
	}
}
