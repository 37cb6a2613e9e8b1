package com.zenreno.granum.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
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
 * The dictionaries of DictController, read as the administrator over HTTP, against the rows of
 * db/10-dict.sql.
 */
public class DictApiTest extends ApiTestBase {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private final ObjectMapper mapper = new ObjectMapper();

	/** GET as the administrator; expects 200 and returns the "data" array. */
	private JsonNode data(String path) throws Exception {
		ResponseEntity<String> response = admin.getForEntity(url(path), String.class);
		assertEquals(path + ": " + response.getBody(), HttpStatus.OK, response.getStatusCode());
		return mapper.readTree(response.getBody()).get("data");
	}

	private List<String> texts(JsonNode data, String field) {
		List<String> values = new ArrayList<String>();
		for (JsonNode row : data) {
			values.add(row.get(field).asText());
		}
		return values;
	}

	@Test
	public void currencyIsReadSortedAndPaged() throws Exception {
		assertEquals(Arrays.asList("EUR", "PLN", "USD"), texts(data("/api/dict/currency"), "name"));
		assertEquals(Arrays.asList("PLN"),
				texts(data("/api/dict/currency?orderBy=currencyID&orderByDirect=DESC&limit=1&page=3"), "name"));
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
		for (String[] dictionary : dictionaries) {
			List<String> expected = jdbcTemplate.queryForList(
					"SELECT name FROM " + dictionary[1] + " ORDER BY name", String.class);
			assertTrue(dictionary[0], expected.size() > 0);
			assertEquals(dictionary[0], expected, texts(data(dictionary[0]), "name"));
		}
	}

	@Test
	public void vatAndInstanceKindsAreListed() throws Exception {
		JsonNode vat = data("/api/dict/vat");
		assertEquals(jdbcTemplate.queryForObject("SELECT count(*) FROM vat", Integer.class).intValue(), vat.size());
		assertEquals(23, vat.get(0).get("vatRate").asInt());
		assertEquals(Arrays.asList("towar", "egzemplarz", "partia"), texts(data("/api/dict/producttypeinstance"), "name"));
	}

	@Test
	public void companyFilters() throws Exception {
		assertEquals(Arrays.asList("ALFA", "GRANUM"), texts(data("/api/dict/company?orderBy=companyShortName"), "shortName"));
		assertEquals(Arrays.asList("GRANUM"), texts(data("/api/dict/company?fBerberisOwner=true"), "shortName"));
		assertEquals(Arrays.asList("ALFA", "GRANUM"),
				texts(data("/api/dict/company?fBerberisOwner=true&fExtraCompanyShortName=ALFA&orderBy=companyShortName"), "shortName"));
		assertEquals(Arrays.asList("ALFA"),
				texts(data("/api/dict/company?filterAdv=fCompanyShortName~Skrót~fokEqual~alfa~"), "shortName"));
	}

	@Test
	public void workerFilters() throws Exception {
		assertEquals(Arrays.asList("berberis"), texts(data("/api/dict/worker?fWorkerStatus=6"), "login"));
		assertEquals(Arrays.asList("Anonimowy", "Wszyscy"),
				texts(data("/api/dict/worker?fWorkerActive=false&orderBy=workerID"), "login"));
		assertEquals(Arrays.asList("admin", "Anonimowy"),
				texts(data("/api/dict/worker?fWorkerStatus=0&fWorkerActive=true&fExtraWorkerLogin=anonimowy&orderBy=workerID"), "login"));
	}

	@Test
	public void actionTypeFilters() throws Exception {
		assertEquals(Arrays.asList("Archiwalny typ"), texts(data("/api/dict/actiontype?fActionTypeActive=false"), "name"));
		assertEquals(Arrays.asList("Koszt wewnętrzny", "Zgłoszenie reklamacji"),
				texts(data("/api/dict/actiontype?fActionTypeMainStatus=1,9"), "name"));
		assertEquals(Arrays.asList("Telefon"), texts(data("/api/dict/actiontype?fActionTypeMainName=Zdarzenia&orderBy=actionTypeID&limit=1&page=2"), "name"));
	}

	@Test
	public void productStoreFilters() throws Exception {
		assertEquals(Arrays.asList("Magazyn główny", "Magazyn rezerwacji", "Magazyn zamknięty"),
				texts(data("/api/dict/productstore"), "name"));
		assertEquals(Arrays.asList("Magazyn główny"), texts(data("/api/dict/productstore?fProductStoreExternal=true"), "name"));
		assertEquals(Arrays.asList("Magazyn rezerwacji", "Magazyn zamknięty"),
				texts(data("/api/dict/productstore?fProductStoreActive=true&fProductStoreExternal=false&fExtraProductStoreName=%zamkn%"), "name"));
	}

	/** With an action type the progresses come from get_action_progress(type, -1). */
	@Test
	public void progressForActionType() throws Exception {
		assertEquals(4, data("/api/dict/progress").size());
		assertEquals(Arrays.asList("Nowe", "W realizacji", "Zakończone"),
				texts(data("/api/dict/progress?fProgressActionTypeID=2&orderBy=progressID"), "name"));
	}

	@Test
	public void actionGroupFilters() throws Exception {
		assertEquals(3, data("/api/dict/actiongroup").size());
		assertEquals(Arrays.asList("Wdrożenie systemu"),
				texts(data("/api/dict/actiongroup?filterAdv=fActionGroupName~Nazwa~fokContains~wdro~"), "name"));
		assertEquals(2, data("/api/dict/actiongroup?filterAdv=fActionGroupName~Nazwa~fokContains~wdro~&fExtraActionGroupID=1").size());
	}

	/** Action groups with the companies taking part in them; fCompanyShortName picks a participant. */
	@Test
	public void actionGroupCompanyFilter() throws Exception {
		assertEquals(4, data("/api/dict/actiongroupcompany").size());
		JsonNode alfa = data("/api/dict/actiongroupcompany?filterAdv=fCompanyShortName~Firma~fokEqual~ALFA~");
		assertEquals(Arrays.asList("ALFA", "ALFA", "ALFA"), texts(alfa, "companyShortName"));
	}

	@Test
	public void discountFilterByEnable() throws Exception {
		assertEquals(3, data("/api/dict/discount").size());
		assertEquals(Arrays.asList("Rabat kwotowy 10", "Rabat stały 5%"), texts(data("/api/dict/discount?fEnable=true"), "name"));
		assertEquals(Arrays.asList("Promocja archiwalna"), texts(data("/api/dict/discount?fEnable=false"), "name"));
	}

	@Test
	public void instanceFilter() throws Exception {
		assertEquals(3, data("/api/dict/instance").size());
		assertEquals(Arrays.asList("SN-0002"), texts(data("/api/dict/instance?filterAdv=fSerialNr~Numer~fokEqual~sn-0002~"), "serialNr"));
	}

	@Test
	public void badSortKeyIsRefused() throws Exception {
		ResponseEntity<String> response = admin.getForEntity(url("/api/dict/currency?orderBy=nosuchfield"), String.class);
		assertEquals(response.getBody(), HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody(), response.getBody().contains("currencyID"));
	}
}
