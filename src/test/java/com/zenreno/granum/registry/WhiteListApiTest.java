/*
 * The VAT white list is checked for NIP and bank-account pairs, either online or against the day's
 * downloaded flat file. The check helper sends comma-separated NIPs and accounts paired by
 * position. The assigned helper finds each result by account number, so result order does not
 * matter. Tests that need a missing or fresh file first delete that day's file under STORAGE.
 * Errors 5010 and 5003 cover a day with no file to download and an offline check without a local
 * file.
 */
package com.zenreno.granum.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * NIP and bank-account pairs on the VAT white list: online through the API stand-in, offline in the day's flat file
 * downloaded from the flat-file stand-in (stubs/WhiteList.java, stubs/whitelist.txt) into berberis.storage.white-list.dir.
 */
public class WhiteListApiTest extends ApiTestBase {

	/**
	 * This relative path must match the configured white-list directory. Files are named by the
	 * date without dashes, for example 2026-04-01 gives 20260401.json.
	 */
	private static final String STORAGE = "storage/white-list/";
	private static final String LISTED = "48109010140000000123456789";     // an account of 7770001016
	private static final String VIRTUAL = "60109010147770001234567890";    // fits a virtual-account mask of 7770001016
	private static final String UNLISTED = "06102010550000999911112222";   // a right account nobody has listed
	/**
	 * This value differs from UNLISTED only in its last digit.
	 */
	private static final String BAD_CHECKSUM = "06102010550000999911112223";

	/**
	 * The online flag picks the API or the local flat file. Each NIP pairs with the account at the
	 * same position in its list.
	 */
	private JsonNode check(String date, String nips, String accounts, boolean online) throws Exception {
		return ok(admin.getForEntity(url("/api/company/vat/wl/check?FCOMPANYNIP={n}&FACCOUNTNUMBER={a}"
				+ "&FREQUESTDATE={d}&FCHECKONLINE={o}"), String.class, nips, accounts, date, online));
	}

	/**
	 * This returns accountAssigned of the first result for the account. If there is none it throws
	 * AssertionError, so a missing row fails the test instead of reading as false.
	 */
	private static boolean assigned(JsonNode results, String account) {
		for (JsonNode r : results) if (r.get("accountNumber").asText().equals(account)) return r.get("accountAssigned").asBoolean();
		throw new AssertionError("no result for " + account + " in " + results);
	}

	@Test
	public void onlineCheckConfirmsOnlyPairsOnTheList() throws Exception {
		// The pairs are LISTED with the dashed form of 7770001016, VIRTUAL with 7770001016,
		// BAD_CHECKSUM with 5260001111, and UNLISTED with 7770001022. Four results are expected,
		// one per pair.
		JsonNode results = check(LocalDate.now().toString(), "777-000-10-16,7770001016,5260001111,7770001022",
				LISTED + "," + VIRTUAL + "," + BAD_CHECKSUM + "," + UNLISTED, true);
		assertEquals(4, results.size());
		assertTrue(assigned(results, LISTED));
		assertTrue(assigned(results, VIRTUAL));
		assertTrue(!assigned(results, BAD_CHECKSUM));
		assertTrue(!assigned(results, UNLISTED));
	}

	@Test
	public void onlineCheckTellsExemptTaxpayersAndOtherOwnersAccounts() throws Exception {
		// An exempt taxpayer's own account is assigned, but the taxpayer is not a VAT payer and
		// the status reads Zwolniony.
		JsonNode exempt = check(LocalDate.now().toString(), "7770001022", "42102010550000123400005678", true).get(0);
		assertTrue(exempt.get("accountAssigned").asBoolean());
		assertFalse(exempt.get("vatPayer").asBoolean());
		assertEquals("Zwolniony", exempt.get("vatStatus").asText());

		// LISTED belongs to 7770001016, so pairing it with another NIP is not assigned.
		JsonNode othersAccount = check(LocalDate.now().toString(), "5260001111", LISTED, true);
		assertEquals(1, othersAccount.size());
		assertFalse(assigned(othersAccount, LISTED));
	}

	@Test
	public void downloadOfADayWithoutAFlatFileGetsError5010() throws Exception {
		// Three days ahead no flat file exists to download, so the download fails with 5010.
		String date = LocalDate.now().plusDays(3).toString();
		ResponseEntity<String> response = admin.getForEntity(url("/api/company/vat/wl/" + date + "/download?fUpdateAction=downloadNow"), String.class);
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("error.granum.company.5010"));
	}

	@Test
	public void downloadedFlatFileConfirmsPairsOffline() throws Exception {
		String date = LocalDate.now().toString();
		// The local file is deleted so the download starts without one.
		Files.deleteIfExists(Paths.get(STORAGE + date.replace("-", "") + ".json"));

		assertTrue(get("/api/company/vat/wl/" + date + "/download?fUpdateAction=downloadNow").get(0).get("readyToUse").asBoolean());

		JsonNode results = check(date, "7770001016,7770001016,7770001016", LISTED + "," + VIRTUAL + "," + UNLISTED, false);
		assertTrue(assigned(results, LISTED));
		// In the offline check the result for VIRTUAL carries the matching mask from the flat file
		// rather than the account that was sent.
		assertTrue(assigned(results, "XX10901014777000XXXXXXXXXX"));
		assertTrue(!assigned(results, UNLISTED));
	}

	/**
	 * The default action only queues the download as a granum_task for the task runner; the runner calls the program
	 * on the configured server.port, which tests leave at 0, so here the queued row is checked and then removed.
	 */
	@Test
	public void downloadIsQueuedAsATask() throws Exception {
		String date = LocalDate.now().minusDays(3).toString();
		Files.deleteIfExists(Paths.get(STORAGE + date.replace("-", "") + ".json"));
		// Without a local file for the day, the day's resource answers 404.
		assertEquals(HttpStatus.NOT_FOUND, admin.getForEntity(url("/api/company/vat/wl/" + date + "/"), String.class).getStatusCode());

		// The task row stores the URL with the %berberisUrlPrefix% placeholder. Rows with it are
		// deleted before and after, so the count is exactly one queued task.
		String taskUrl = "%berberisUrlPrefix%/api/company/vat/wl/" + date + "/download?fUpdateAction=downloadNow";
		jdbcTemplate.update("DELETE FROM granum_task WHERE url = ?", taskUrl);
		try {
			ResponseEntity<String> queued = admin.getForEntity(url("/api/company/vat/wl/" + date + "/download"), String.class);
			assertEquals(queued.getBody(), HttpStatus.OK, queued.getStatusCode());
			assertTrue(queued.getBody(), queued.getBody().contains("Zadanie zostało poprawnie dodane."));
			assertEquals(1, jdbcTemplate.queryForObject("SELECT count(*) FROM granum_task WHERE url = ? AND method = 'GET'",
					Integer.class, taskUrl).intValue());
		} finally {
			jdbcTemplate.update("DELETE FROM granum_task WHERE url = ?", taskUrl);
		}
	}

	@Test
	public void offlineCheckWithoutTheDaysFileGetsError5003() throws Exception {
		// No FCHECKONLINE is sent, and the missing file is reported with 5003, so this request
		// takes the flat-file path.
		String date = LocalDate.now().minusDays(5).toString();
		Files.deleteIfExists(Paths.get(STORAGE + date.replace("-", "") + ".json"));
		ResponseEntity<String> response = admin.getForEntity(url("/api/company/vat/wl/check?FCOMPANYNIP=7770001016"
				+ "&FACCOUNTNUMBER=" + LISTED + "&FREQUESTDATE=" + date), String.class);
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("error.granum.company.5003"));
	}
}
