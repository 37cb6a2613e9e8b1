/*
 * Reads each dictionary endpoint as the administrator and compares the names it returns with SQL
 * over the same tables. The SQL spells out how each filter, sort and page parameter should narrow
 * or widen the result. fExtra parameters add rows with OR rather than narrowing. page counts from
 * 1, so the offset is (page - 1) * limit. A few tests insert their own rows and remove them in
 * finally blocks.
 */
package com.zenreno.granum.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.boot.test.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

/**
 * The dictionaries of DictController, read as the administrator over HTTP, against the rows of
 * db/10-dict.sql.
 */
public class DictApiTest extends ApiTestBase {

	/**
	 * Runs a query that returns one text column as a list of strings.
	 */
	private List<String> sql(String query, Object... args) {
		return jdbcTemplate.queryForList(query, String.class, args);
	}

	@Test
	public void currencyIsReadSortedAndPaged() throws Exception {
		assertEquals(sql("SELECT name FROM currency ORDER BY name"), texts(get("/api/dict/currency"), "name"));
		// With limit=1, page=3 skips (3 - 1) * 1 = 2 rows. That is the OFFSET 2 of the expected
		// query, applied after sorting by id descending.
		assertEquals(sql("SELECT name FROM currency ORDER BY id DESC LIMIT 1 OFFSET 2"),
				texts(get("/api/dict/currency?orderBy=currencyID&orderByDirect=DESC&limit=1&page=3"), "name"));
	}

	/** Dictionaries that only list one table, sorted by name: each returns exactly its table's names. */
	@Test
	public void plainDictionariesReturnTheirTables() throws Exception {
		String[][] dictionaries = {
				{ "/api/dict/company/credibility", "company_credibility" },
				{ "/api/dict/company/function", "company_function" },
				{ "/api/dict/company/group", "company_group" },
				{ "/api/dict/company/source", "source" },
				{ "/api/dict/company/segment", "segment" },
				{ "/api/dict/producttypekind", "product_type_kind" },
				{ "/api/dict/productunit", "product_unit" },
				{ "/api/dict/pricetype", "price_type" },
				{ "/api/dict/pay", "pay" },
				{ "/api/dict/location/doctype", "location_document_type" },
				{ "/api/dict/productpackage", "product_package" },
				{ "/api/dict/priority", "priority" },
				{ "/api/dict/complaintype", "complain_type" },
				{ "/api/dict/complainguaranty", "complain_guaranty" },
				{ "/api/dict/actiongrouptype", "action_group_type" },
				{ "/api/dict/actiongroupstatus", "action_group_status" },
				{ "/api/dict/actiongroupstep", "action_group_step" },
				{ "/api/dict/resourceworkerfunction", "resource_worker_function" },
				{ "/api/dict/todostatus", "action_status" } };
		// Each table must be non-empty so the comparison has something to prove. The endpoint path
		// is used as the failure message.
		for (String[] dictionary : dictionaries) {
			List<String> expected = jdbcTemplate.queryForList(
					"SELECT name FROM " + dictionary[1] + " ORDER BY name", String.class);
			assertTrue(dictionary[0], expected.size() > 0);
			assertEquals(dictionary[0], expected, texts(get(dictionary[0]), "name"));
		}
	}

	@Test
	public void vatAndInstanceKindsAreListed() throws Exception {
		JsonNode vat = get("/api/dict/vat");
		// vat ids are compared as text because texts returns strings.
		assertEquals(sql("SELECT id::text FROM vat ORDER BY id"), texts(vat, "vatID"));
		// The regex drops everything from the first dot. For example, a rate of "23.00" becomes
		// "23", which matches the rounded value_vat.
		assertEquals(sql("SELECT round(value_vat)::text FROM vat ORDER BY id LIMIT 1").get(0), vat.get(0).get("vatRate").asText().replaceAll("\\..*", ""));
		// The instance kinds come back in this fixed order, not sorted by name.
		assertEquals(Arrays.asList("towar", "egzemplarz", "partia"), texts(get("/api/dict/producttypeinstance"), "name"));
	}

	/** Companies listed in the dictionary: those with a seat department and their own client entry. */
	private static final String LISTED_COMPANY = "SELECT c.short_name FROM company c JOIN department d ON d.company_id = c.id "
			+ "JOIN client cl ON cl.department_id = d.id WHERE d.status = 0 AND cl.status = 1 ";

	@Test
	public void companyFilters() throws Exception {
		// LISTED_COMPANY joins each company to its seat department and its own client row.
		assertEquals(sql(LISTED_COMPANY + "ORDER BY c.short_name"),
				texts(get("/api/dict/company?orderBy=companyShortName"), "shortName"));
		assertEquals(sql(LISTED_COMPANY + "AND c.meta_setting_id = 1 ORDER BY c.short_name"),
				texts(get("/api/dict/company?fBerberisOwner=true&orderBy=companyShortName"), "shortName"));
		// fExtraCompanyShortName widens the owner filter with OR, so ALFA is listed even when it
		// is not an owner company.
		assertEquals(sql(LISTED_COMPANY + "AND (c.meta_setting_id = 1 OR c.short_name = 'ALFA') ORDER BY c.short_name"),
				texts(get("/api/dict/company?fBerberisOwner=true&fExtraCompanyShortName=ALFA&orderBy=companyShortName"), "shortName"));
		// The fokEqual filter on alfa matches ALFA without regard to case, as the ILIKE in the
		// expected query does.
		assertEquals(sql(LISTED_COMPANY + "AND c.short_name ILIKE 'alfa' ORDER BY c.short_name"),
				texts(get("/api/dict/company?filterAdv=fCompanyShortName~Skrót~fokEqual~alfa~&orderBy=companyShortName"), "shortName"));
	}

	@Test
	public void companyWithTwoSeatEntriesIsListedOnce() throws Exception {
		// Adds a second client row with status 1 for department 2. The join could then return ALFA
		// twice, yet the endpoint must list it once. The finally block removes the row even if the
		// assertion fails.
		int second = jdbcTemplate.queryForObject("INSERT INTO client (department_id, status, active, name) VALUES (2, 1, -1, 'Alfa') RETURNING id", Integer.class);
		try {
			assertEquals(1, Collections.frequency(texts(get("/api/dict/company?orderBy=companyShortName"), "shortName"), "ALFA"));
		} finally {
			jdbcTemplate.update("DELETE FROM client WHERE id = ?", second);
		}
	}

	@Test
	public void workerFilters() throws Exception {
		// fWorkerStatus filters worker.status. fWorkerActive=false selects active = 0, and true
		// selects active = -1.
		assertEquals(sql("SELECT login FROM worker WHERE status = 6 ORDER BY id"),
				texts(get("/api/dict/worker?fWorkerStatus=6&orderBy=workerID"), "login"));
		assertEquals(sql("SELECT login FROM worker WHERE active = 0 ORDER BY id"),
				texts(get("/api/dict/worker?fWorkerActive=false&orderBy=workerID"), "login"));
		List<String> activeEmployeesAndAnonymous = texts(
				get("/api/dict/worker?fWorkerStatus=0&fWorkerActive=true&fExtraWorkerLogin=anonimowy&orderBy=workerID"), "login");
		assertEquals(sql("SELECT login FROM worker WHERE (status = 0 AND active = -1) OR login ILIKE 'anonimowy' ORDER BY id"),
				activeEmployeesAndAnonymous);
		// The stored login is Anonimowy, but the lowercase fExtraWorkerLogin still adds it, as
		// ILIKE does.
		assertTrue(activeEmployeesAndAnonymous.contains("Anonimowy"));
	}

	@Test
	public void clientWorkerDictKeepsFiltersAndSortsByName() throws Exception {
		String clientLogin = newLogin("cli");
		// The colleague is created with 0 where the client and the stranger get -1. The
		// fWorkerActive=true listing is expected to leave the colleague out.
		int clientWorker = createWorker(clientLogin, "secret", 5, -1);
		grant(clientWorker, "dict");
		String colleague = newLogin("col");
		int colleagueWorker = createWorker(colleague, "secret", 5, 0);
		String stranger = newLogin("str");
		int strangerWorker = createWorker(stranger, "secret", 5, -1);

		// The client and colleague share a department of company 2. The stranger sits in a
		// department of company 1.
		int department = departmentWithClientWorkers(2, clientWorker, colleagueWorker);
		int otherDepartment = departmentWithClientWorkers(1, strangerWorker);

		TestRestTemplate asClient = new TestRestTemplate(clientLogin, "secret");
		ResponseEntity<String> active;
		ResponseEntity<String> withStranger;
		try {
			active = asClient.getForEntity(url("/api/dict/worker?fWorkerActive=true&orderBy=firstName"), String.class);
			withStranger = asClient.getForEntity(url("/api/dict/worker?fWorkerActive=true&fExtraWorkerLogin=" + stranger), String.class);
		} finally {
			// The departments are removed before any assertion runs, so a failed check leaves no
			// rows behind. The responses were already captured.
			deleteDepartments(department, otherDepartment);
		}
		List<String> seen = texts(ok(active), "login");
		assertTrue(seen.toString(), seen.contains("admin"));
		assertTrue(seen.toString(), seen.contains(clientLogin));
		assertFalse(seen.toString(), seen.contains(colleague));
		seen = texts(ok(withStranger), "login");
		assertTrue(seen.toString(), seen.contains(clientLogin));
		// Even when named by fExtraWorkerLogin, the stranger from the other company stays hidden
		// from this client, and so does the berberis login.
		assertFalse(seen.toString(), seen.contains(stranger));
		assertFalse(seen.toString(), seen.contains("berberis"));
	}

	private static final String ACTION_TYPE = "SELECT t.name FROM action_type t JOIN action_type_main m ON m.id = t.action_type_main_id ";

	@Test
	public void actionTypeFilters() throws Exception {
		assertEquals(sql(ACTION_TYPE + "WHERE t.active = 0 ORDER BY t.name"),
				texts(get("/api/dict/actiontype?fActionTypeActive=false"), "name"));
		// A comma-separated fActionTypeMainStatus becomes an IN list.
		assertEquals(sql(ACTION_TYPE + "WHERE m.status IN (1, 9) ORDER BY t.name"),
				texts(get("/api/dict/actiontype?fActionTypeMainStatus=1,9"), "name"));
		// limit=1 with page=2 gives OFFSET 1 when sorted by id.
		assertEquals(sql(ACTION_TYPE + "WHERE m.name = 'Zdarzenia' ORDER BY t.id LIMIT 1 OFFSET 1"),
				texts(get("/api/dict/actiontype?fActionTypeMainName=Zdarzenia&orderBy=actionTypeID&limit=1&page=2"), "name"));
	}

	/** Stores the administrator may read (product_store_rights of its worker or role, or of everybody). */
	private static final String READABLE_STORE = "SELECT s.name FROM product_store s WHERE s.id IN (SELECT r.product_store_id "
			+ "FROM product_store_rights r WHERE ((r.worker_id IS NULL AND r.worker_role_id IS NULL) OR r.worker_id = 2 "
			+ "OR r.worker_role_id = 1) AND r.rights_level % 2 = 1) ";

	@Test
	public void productStoreFilters() throws Exception {
		// Only stores with an odd rights_level for everyone, worker 2 or role 1 count as readable.
		assertEquals(sql(READABLE_STORE + "ORDER BY s.name"), texts(get("/api/dict/productstore"), "name"));
		assertEquals(sql(READABLE_STORE + "AND s.external = -1 ORDER BY s.name"),
				texts(get("/api/dict/productstore?fProductStoreExternal=true"), "name"));
		List<String> stores = texts(get(
				"/api/dict/productstore?fProductStoreActive=true&fProductStoreExternal=false&fExtraProductStoreName=%zamkn%"), "name");
		assertEquals(sql(READABLE_STORE + "AND ((s.active = -1 AND s.external = 0) OR s.name ILIKE '%zamkn%') ORDER BY s.name"), stores);
		// Magazyn zamknięty must appear, which shows the OR name branch is applied on top of the
		// active/external filter.
		assertTrue(stores.contains("Magazyn zamknięty"));
	}

	/** With an action type the progresses come from get_action_progress(type, -1). */
	@Test
	public void progressForActionType() throws Exception {
		// Without fProgressActionTypeID every progress is listed.
		assertEquals(sql("SELECT name FROM action_progress ORDER BY name"), texts(get("/api/dict/progress"), "name"));
		List<String> allowed = texts(get("/api/dict/progress?fProgressActionTypeID=2&orderBy=progressID"), "name");
		assertEquals(sql("SELECT name FROM action_progress WHERE id IN (SELECT get_action_progress(2, -1)) ORDER BY id"), allowed);
		assertTrue(allowed.contains("Nowe"));
		// Wstrzymane is not allowed for action type 2, so the type filter must actually narrow the
		// list.
		assertTrue(!allowed.contains("Wstrzymane"));
	}

	@Test
	public void actionGroupFilters() throws Exception {
		// Only the counts are compared, because names may repeat and their order among equal names
		// is not fixed.
		assertEquals(sql("SELECT name FROM action_group ORDER BY name, id").size(), get("/api/dict/actiongroup").size());
		assertEquals(sql("SELECT name FROM action_group WHERE name ILIKE '%wdro%' ORDER BY name"),
				texts(get("/api/dict/actiongroup?filterAdv=fActionGroupName~Nazwa~fokContains~wdro~"), "name"));
		// fExtraActionGroupID adds group 1 to the name-filtered result.
		assertEquals(sql("SELECT name FROM action_group WHERE name ILIKE '%wdro%' OR id = 1 ORDER BY name"),
				texts(get("/api/dict/actiongroup?filterAdv=fActionGroupName~Nazwa~fokContains~wdro~&fExtraActionGroupID=1"), "name"));
	}

	/** Action groups with the companies taking part in them; fCompanyShortName picks a participant. */
	@Test
	public void actionGroupCompanyFilter() throws Exception {
		String participants = "SELECT c.short_name FROM action_group_client agc JOIN client cl ON cl.id = agc.client_id "
				+ "JOIN department d ON d.id = cl.department_id JOIN company c ON c.id = d.company_id ";
		// The endpoint returns one row for each action_group_client participant.
		assertEquals(sql(participants).size(), get("/api/dict/actiongroupcompany").size());
		List<String> alfa = texts(get("/api/dict/actiongroupcompany?filterAdv=fCompanyShortName~Firma~fokEqual~ALFA~"), "companyShortName");
		assertEquals(sql(participants + "WHERE c.short_name ILIKE 'ALFA'"), alfa);
		// ALFA must take part in at least one group, so the filter result is not empty.
		assertTrue(alfa.size() > 0);
	}

	private static final String DISCOUNT = "SELECT name FROM discount_rule WHERE value > 0 ";

	@Test
	public void discountFilterByEnable() throws Exception {
		// Only discount rules with a positive value are listed.
		assertEquals(sql(DISCOUNT + "ORDER BY name"), texts(get("/api/dict/discount"), "name"));
		assertEquals(sql(DISCOUNT + "AND LOCALTIMESTAMP BETWEEN date_from AND date_to ORDER BY name"),
				texts(get("/api/dict/discount?fEnable=true"), "name"));
		// fEnable=false lists rules whose date range does not include the current timestamp.
		List<String> inactive = texts(get("/api/dict/discount?fEnable=false"), "name");
		assertEquals(sql(DISCOUNT + "AND LOCALTIMESTAMP NOT BETWEEN date_from AND date_to ORDER BY name"), inactive);
		assertTrue(inactive.contains("Promocja archiwalna"));
	}

	@Test
	public void instanceFilter() throws Exception {
		// limit=off lifts paging. serialNr carries product_instance.code.
		assertEquals(sql("SELECT code FROM product_instance ORDER BY id"), texts(get("/api/dict/instance?limit=off"), "serialNr"));
		// The lowercase sn-0002 matches SN-0002 through fokEqual.
		assertEquals(Arrays.asList("SN-0002"), texts(get("/api/dict/instance?filterAdv=fSerialNr~Numer~fokEqual~sn-0002~"), "serialNr"));
	}

	@Test
	public void productPackagesSortByPriceType() throws Exception {
		// The added Beczka has price type 3. Sorting by priceTypeID must therefore place it after
		// the price-type-1 package.
		jdbcTemplate.update("INSERT INTO product_package (name, price_type_id) VALUES ('Beczka', 3)");
		try {
			List<String> names = texts(get("/api/dict/productpackage?orderBy=priceTypeID"), "name");
			// Karton 10 szt. has price type 1
			assertTrue(names.toString(), names.indexOf("Karton 10 szt.") < names.indexOf("Beczka"));
		} finally {
			jdbcTemplate.update("DELETE FROM product_package WHERE name = 'Beczka'");
		}
	}

	@Test
	public void badSortKeyIsRefused() throws Exception {
		// An unknown orderBy key is refused with 400, and the body names a valid key, currencyID.
		ResponseEntity<String> response = admin.getForEntity(url("/api/dict/currency?orderBy=nosuchfield"), String.class);
		assertEquals(response.getBody(), HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("currencyID"));
	}
}
