/*
 * Tests the action group API against a live database. Helpers insert the rows the endpoints need
 * directly: a company with its seat department and client, or a worker. Groups are then created,
 * listed, read, changed and deleted over HTTP, and checked both in the JSON and in the tables.
 * Where a test filters the list by short name, the name carries System.currentTimeMillis(), so
 * groups left by earlier runs don't match. The delete test also inserts agreement, discount, rate
 * and rate history rows directly and checks that the delete clears them together with clients,
 * projects and resources.
 */
package com.zenreno.granum.actiongroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenreno.granum.ApiTestBase;

/**
 * Action groups over HTTP: the list and the detail's create, read, change and delete,
 * plus a save that ActionGroupDetailDB refuses.
 */
public class ActionGroupApiTest extends ApiTestBase {

	/** A company (company = -1) with its seat department and company client; returns the client id. */
	private int newClient(String shortName) {
		// Three inserts chained by RETURNING id: the company, then its department, then the client
		// that groups reference through companyMain.clientID.
		int companyID = jdbcTemplate.queryForObject(
				"INSERT INTO company (company, company_name, short_name) VALUES (-1, ?, ?) RETURNING id", Integer.class,
				shortName + " Sp. z o.o.", shortName);
		int departmentID = jdbcTemplate.queryForObject(
				"INSERT INTO department (company_id, department_name, status) VALUES (?, 'Siedziba', 0) RETURNING id",
				Integer.class, companyID);
		return jdbcTemplate.queryForObject(
				"INSERT INTO client (department_id, status, name) VALUES (?, 1, ?) RETURNING id", Integer.class,
				departmentID, shortName);
	}

	private int newWorker(String login) {
		// Inserts a worker with the given login and fixed names. Callers make the login unique
		// with a timestamp.
		return jdbcTemplate.queryForObject(
				"INSERT INTO worker (login, name, last_name, status, active) VALUES (?, 'Jan', 'Nowak', 0, -1) RETURNING id",
				Integer.class, login);
	}

	/** Creates a group for the client and returns its new id. */
	private int create(String json) throws Exception {
		JsonNode saved = ok(send(HttpMethod.POST, "/api/actiongroup/detail", json));
		// The save response names the saved object type first, and recordIDAfterSave carries the
		// id the save assigned.
		assertEquals("ActionGroupDetail", saved.get(0).get("object").asText());
		return saved.get(0).get("recordIDAfterSave").asInt();
	}

	@Test
	public void listFindsAGroupByFilterAndByID() throws Exception {
		String shortName = "AGLIST" + System.currentTimeMillis();
		int clientID = newClient(shortName);
		int id = create("[{\"name\":\"Lista AG1\",\"companyMain\":{\"clientID\":" + clientID + "}}]");

		// The FILTERADV part fCompanyShortName~Firma~fokEqual~<name>~ keeps only groups whose main
		// company has this run's short name, so exactly the new group comes back.
		JsonNode list = get("/api/actiongroup?ORDERBY=nr&ORDERBYDIRECT=DESC&LIMIT=10&OFFSET=0"
				+ "&FILTERADV=fCompanyShortName~Firma~fokEqual~" + shortName + "~");
		assertEquals(list.toString(), 1, list.size());
		assertEquals(id, list.get(0).get("actionGroupID").asInt());
		assertEquals(shortName, list.get(0).get("mainCompanyShortName").asText());
		// A group created without a status reads back with the status name 'Otwarta'.
		assertEquals("Otwarta", list.get(0).get("statusName").asText());

		JsonNode one = get("/api/actiongroup/" + id);
		assertEquals("Lista AG1", one.get(0).get("name").asText());
		// The saved group gets a number with the S/ prefix.
		assertTrue(one.get(0).get("nr").asText().startsWith("S/"));
	}

	@Test
	public void listSortsByManager() throws Exception {
		String shortName = "AGSORT" + System.currentTimeMillis();
		int clientID = newClient(shortName);
		// Two groups of one client, one managed by a freshly inserted worker and one by worker 2.
		int other = create("[{\"name\":\"Sort A\",\"companyMain\":{\"clientID\":" + clientID + "},\"manager\":{\"workerID\":"
				+ newWorker("ag_sort" + System.currentTimeMillis()) + "}}]");
		int admins = create("[{\"name\":\"Sort B\",\"companyMain\":{\"clientID\":" + clientID + "},\"manager\":{\"workerID\":2}}]");

		JsonNode list = get("/api/actiongroup?ORDERBY=managerID"
				+ "&FILTERADV=fCompanyShortName~Firma~fokEqual~" + shortName + "~");
		assertEquals(list.toString(), 2, list.size());
		// Sorted by managerID, worker 2 comes before the new worker, whose id from the insert is
		// higher.
		assertEquals(admins, list.get(0).get("actionGroupID").asInt());
		assertEquals(other, list.get(1).get("actionGroupID").asInt());
	}

	@Test
	public void detailIsCreatedReadChangedAndDeleted() throws Exception {
		int clientID = newClient("AGDETAIL");
		String login = "ag_resource" + System.currentTimeMillis();
		int workerID = newWorker(login);
		int projectID = jdbcTemplate.queryForObject("INSERT INTO project (name) VALUES ('AG projekt') RETURNING id", Integer.class);
		// actionGroupID -1 and actionGroupResourceWorkerID -1 mark new records. One request
		// creates the group with a worker resource at 50 percent, an agreement and a link to the
		// project.
		int id = create("[{\"actionGroupID\":-1,\"name\":\"Wdrożenie AG2\",\"desc\":\"opis\","
				+ "\"companyMain\":{\"clientID\":" + clientID + "},"
				+ "\"resourcesHuman\":[{\"actionGroupResourceWorkerID\":-1,\"resources\":{\"workerID\":" + workerID + "},\"percent\":50}],"
				+ "\"agreement\":{\"nr\":\"UM/7/2026\",\"dateAgreement\":\"2026-03-01\"},"
				+ "\"project\":[{\"projectID\":" + projectID + "}]}]");

		JsonNode detail = get("/api/actiongroup/" + id + "/detail").get(0);
		assertEquals("Wdrożenie AG2", detail.get("name").asText());
		assertEquals(clientID, detail.get("companyMain").get("clientID").asInt());
		// The main client also appears as the first entry of companyOther.
		assertEquals(clientID, detail.get("companyOther").get(0).get("clientID").asInt());
		assertEquals(login, detail.get("resourcesHuman").get(0).get("resources").get("login").asText());
		assertEquals("UM/7/2026", detail.get("agreement").get("nr").asText());
		assertEquals(projectID, detail.get("project").get(0).get("projectID").asInt());
		// budget reads back with planProfit 0 even though none was sent.
		assertEquals(0, detail.get("budget").get("planProfit").asInt());

		int resourceID = detail.get("resourcesHuman").get(0).get("actionGroupResourceWorkerID").asInt();
		// The PUT sends the existing resource id with the changed fields only, so that row is
		// updated rather than a new one added.
		ok(send(HttpMethod.PUT, "/api/actiongroup/" + id + "/detail", "[{\"actionGroupID\":" + id + ",\"name\":\"Wdrożenie AG2 zmienione\","
				+ "\"step\":{\"name\":\"Realizacja\"},\"budget\":{\"planProfit\":1500},"
				+ "\"resourcesHuman\":[{\"actionGroupResourceWorkerID\":" + resourceID + ",\"percent\":75,\"function\":{\"resourceWorkerFunctionID\":2}}]}]"));
		detail = get("/api/actiongroup/" + id + "/detail").get(0);
		assertEquals("Wdrożenie AG2 zmienione", detail.get("name").asText());
		assertEquals("Realizacja", detail.get("step").get("name").asText());
		assertEquals(1500, detail.get("budget").get("planProfit").asInt());
		assertEquals(75, detail.get("resourcesHuman").get(0).get("percent").asInt());
		// Function id 2 reads back joined to its name.
		assertEquals("Wykonawca", detail.get("resourcesHuman").get(0).get("function").get("name").asText());

		// Rows no endpoint writes, which the delete removes as well.
		int agreementID = jdbcTemplate.queryForObject("INSERT INTO action_group_agreement (action_group_id, vat_id, net_price, net_price_base)"
				+ " VALUES (?, 1, 100, 100) RETURNING id", Integer.class, id);
		jdbcTemplate.update("INSERT INTO action_group_agr_discount (action_group_agreement_id) VALUES (?)", agreementID);
		jdbcTemplate.update("INSERT INTO rate (action_group_id) VALUES (?)", id);
		jdbcTemplate.update("INSERT INTO rate_history (action_group_id) VALUES (?)", id);

		// DELETE returns the removed id as recordIDDelete. Afterwards the detail is an empty array
		// rather than an error.
		JsonNode deleted = ok(send(HttpMethod.DELETE, "/api/actiongroup/" + id + "/detail", null));
		assertEquals(id, deleted.get(0).get("recordIDDelete").asInt());
		assertEquals(0, get("/api/actiongroup/" + id + "/detail").size());
		// Each table keyed by action_group_id must hold no row for this id after the delete.
		for (String table : new String[] { "action_group_client", "action_group_agreement", "project_link", "rate", "rate_history",
				"action_group_resource_worker" }) {
			assertEquals(table, Integer.valueOf(0), jdbcTemplate.queryForObject("SELECT count(*) FROM " + table + " WHERE action_group_id = ?",
					Integer.class, id));
		}
		// The discount row hangs off the agreement, not the group, so it is checked by
		// agreementID.
		assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
				"SELECT count(*) FROM action_group_agr_discount WHERE action_group_agreement_id = ?", Integer.class, agreementID));
	}

	@Test
	public void emptyBudgetIsSavedWithTheGroup() throws Exception {
		int id = create("[{\"name\":\"Budżet AG\",\"companyMain\":{\"clientID\":" + newClient("AGBUDGET") + "}}]");
		// An empty budget object must not fail the update. The changed name shows the PUT was
		// applied.
		ok(send(HttpMethod.PUT, "/api/actiongroup/" + id + "/detail", "[{\"actionGroupID\":" + id + ",\"name\":\"Budżet AG pusty\",\"budget\":{}}]"));
		assertEquals("Budżet AG pusty", get("/api/actiongroup/" + id + "/detail").get(0).get("name").asText());
	}

	@Test
	public void resourcePercentIsChangedWithoutItsFunction() throws Exception {
		int workerID = newWorker("ag_percent" + System.currentTimeMillis());
		int id = create("[{\"actionGroupID\":-1,\"name\":\"Zasoby AG\",\"companyMain\":{\"clientID\":" + newClient("AGPERCENT") + "},"
				+ "\"resourcesHuman\":[{\"actionGroupResourceWorkerID\":-1,\"resources\":{\"workerID\":" + workerID + "},\"percent\":50}]}]");
		int resourceID = get("/api/actiongroup/" + id + "/detail").get(0).get("resourcesHuman").get(0).get("actionGroupResourceWorkerID").asInt();
		// Only the resource id and percent are sent, so the resource changes without a function
		// being given.
		ok(send(HttpMethod.PUT, "/api/actiongroup/" + id + "/detail", "[{\"actionGroupID\":" + id
				+ ",\"resourcesHuman\":[{\"actionGroupResourceWorkerID\":" + resourceID + ",\"percent\":80}]}]"));
		assertEquals(80, get("/api/actiongroup/" + id + "/detail").get(0).get("resourcesHuman").get(0).get("percent").asInt());
	}

	@Test
	public void agreementTotalsSumAllItsLines() throws Exception {
		int id = create("[{\"name\":\"Umowa AG\",\"companyMain\":{\"clientID\":" + newClient("AGAGREEMENT") + "}}]");
		// Two agreement lines of 100 and 50 net, both at vat_id 1.
		jdbcTemplate.update("INSERT INTO action_group_agreement (action_group_id, vat_id, net_price, net_price_base) VALUES (?, 1, 100, 100), (?, 1, 50, 50)", id, id);
		JsonNode summary = get("/api/actiongroup/" + id + "/detail").get(0).get("agreement").get("summary");
		assertEquals(150, summary.get("netValue").asInt());
		// 150 net times 1.23 gives 184.5 gross, so both lines are summed at the rate of vat_id 1.
		assertEquals(184.5, summary.get("grossValue").asDouble(), 0.001);
	}

	@Test
	public void createWithoutNameIsRefused() throws Exception {
		int clientID = newClient("AGREFUSED");
		ResponseEntity<String> response = send(HttpMethod.POST, "/api/actiongroup/detail",
				"[{\"companyMain\":{\"clientID\":" + clientID + "}}]");
		assertEquals(response.getBody(), HttpStatus.BAD_REQUEST, response.getStatusCode());
		// The refusal body lists entries under exit.info. The first names the error code and the
		// missing field.
		JsonNode info = mapper.readTree(response.getBody()).get("exit").get("info").get(0);
		assertEquals("error.granum.actiongroup.5001", info.get("code").asText());
		assertEquals("name", info.get("fieldName").asText());
		// No group exists for the client's company. The subqueries walk from client to department
		// to company.
		assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
				"SELECT count(*) FROM action_group WHERE company_id = (SELECT company_id FROM department"
						+ " WHERE id = (SELECT department_id FROM client WHERE id = ?))", Integer.class, clientID));
	}
}
