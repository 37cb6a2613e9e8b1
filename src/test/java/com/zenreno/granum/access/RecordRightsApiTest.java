/*
 * Runs record rights end to end under access_rights_mode -2. Each test inserts workers,
 * worker_tree, ACL or role rows with jdbcTemplate, switches the global mode or company keeper, and
 * calls the API as the new worker. A finally block restores every changed setting, so later tests
 * see the previous state even when an assertion fails. The first two tests check which companies a
 * worker's list returns, inherited from a group or granted on companies it looks after. The third
 * builds a complaint with a sale order as admin, then checks that the worker's delete returns 403
 * and the order survives.
 */
package com.zenreno.granum.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.http.HttpMethod;

/**
 * Record rights: with global_setting.access_rights_mode = -2 a worker reads only the companies its
 * company_acl rows (through get_worker_tree) let it select, and deletes no sale order its action_acl rows
 * do not let it delete.
 */
public class RecordRightsApiTest extends AccessTestSupport {

	@Test
	public void workerReadsOnlyCompaniesItsAclAllows() throws Exception {
		String login = newLogin("acl");
		int workerID = createWorker(login, "secret", 0, -1);
		grant(workerID, "dict");
		// the worker inherits the rights of a group worker, which may read company 2
		String group = newLogin("grp");
		int groupID = createWorker(group, "secret", 0, 0);
		// The group worker becomes the parent in worker_tree. The company_acl row below belongs to
		// the group, so company 2 reaches the new worker only through this link.
		jdbcTemplate.update("INSERT INTO worker_tree (worker_id, parent_worker_id) VALUES (?, ?)", workerID, groupID);
		jdbcTemplate.update("INSERT INTO company_acl (company_id, worker_id, right_select) VALUES (2, ?, true)", groupID);
		// The current mode is read first so the finally block can restore it.
		int mode = jdbcTemplate.queryForObject("SELECT access_rights_mode FROM global_setting LIMIT 1", Integer.class);
		jdbcTemplate.update("UPDATE global_setting SET access_rights_mode = -2");
		try {
			List<String> seen = texts(ok(get(login, "secret", "/api/dict/company?orderBy=companyID")), "companyID");
			assertTrue(seen.toString(), seen.contains("2"));
			// Company 1 has no ACL row for the worker or its group, so it must be hidden.
			assertFalse(seen.toString(), seen.contains("1"));
			// The admin list is not narrowed by the ACL and still holds both companies.
			assertTrue(texts(get("/api/dict/company"), "companyID").containsAll(Arrays.asList("1", "2")));
		} finally {
			jdbcTemplate.update("UPDATE global_setting SET access_rights_mode = ?", mode);
		}
	}

	@Test
	public void workerWhoseRoleViewsOwnCompaniesReadsTheCompanyHeLooksAfter() throws Exception {
		String login = newLogin("own");
		int workerID = createWorker(login, "secret", 0, -1);
		grant(workerID, "dict");
		// the role lets its workers view their own companies: no worker and status 1 on privilege 4
		int role = jdbcTemplate.queryForObject("INSERT INTO worker_role (name) VALUES ('Own companies') RETURNING id", Integer.class);
		jdbcTemplate.update("INSERT INTO worker_role_priv (worker_role_id, worker_id, status, privilege) VALUES (?, NULL, 1, 4)", role);
		jdbcTemplate.update("UPDATE worker SET worker_role_id = ? WHERE id = ?", role, workerID);
		// An Integer rather than an int, because company.worker_id may be NULL and unboxing a null
		// would throw.
		Integer keeper = jdbcTemplate.queryForObject("SELECT worker_id FROM company WHERE id = 2", Integer.class);
		// Makes the worker the keeper of company 2, which the role privilege lets it view.
		jdbcTemplate.update("UPDATE company SET worker_id = ? WHERE id = 2", workerID);
		try {
			List<String> seen = texts(ok(get(login, "secret", "/api/dict/company")), "companyID");
			assertTrue(seen.toString(), seen.contains("2"));
			assertFalse(seen.toString(), seen.contains("1"));
		} finally {
			// The worker's role is cleared before the role row is deleted, so no worker still
			// points at the removed role.
			jdbcTemplate.update("UPDATE company SET worker_id = ? WHERE id = 2", keeper);
			jdbcTemplate.update("UPDATE worker SET worker_role_id = NULL WHERE id = ?", workerID);
			jdbcTemplate.update("DELETE FROM worker_role WHERE id = ?", role);
		}
	}

	@Test
	public void complaintWithASaleOrderTheWorkerMayNotDeleteIsKept() throws Exception {
		// Posting a notification with complainID -1 creates a new binder. savedID takes the id
		// reported for ComplainDetailNotification, and the next two PUTs add steps to that binder.
		int binderID = savedID(ok(send(HttpMethod.POST, "/api/complain/detail", "[{\"notification\":{\"complainID\":-1,"
				+ "\"product\":{\"productName\":\"ACL-" + tag + "\",\"producer\":{\"companyID\":2}},"
				+ "\"company\":{\"clientID\":3},\"complainType\":{\"complainTypeID\":1}}}]")), "ComplainDetailNotification");
		String step = "[{\"complainBinderID\":" + binderID + ",";
		// Adds a transference step to the binder before the realization step that carries the sale
		// order.
		ok(send(HttpMethod.PUT, "/api/complain/" + binderID + "/detail", step + "\"transference\":{\"complainID\":-1}}]"));
		// The realization carries a new sale order for company 2 with one store position. savedID
		// picks the id reported for OrderSaleDetail.
		int orderSaleID = savedID(ok(send(HttpMethod.PUT, "/api/complain/" + binderID + "/detail", step
				+ "\"realization\":{\"complainID\":-1,\"orderSale\":[{\"orderSaleID\":-1,\"company\":{\"companyID\":2},"
				+ "\"currency\":{\"currencyID\":1},\"position\":[{\"orderSalePositionID\":-1,\"productTypeID\":" + CABLE
				+ ",\"productStoreID\":1,\"quantity\":1,\"netPrice\":20,\"vatRate\":23,\"positionType\":\"ptStore\"}]}]}}]")),
				"OrderSaleDetail");
		// the worker's role may delete everything, but no action_acl row lets it delete the sale order
		String login = newLogin("acl");
		int workerID = createWorker(login, "secret", 0, -1);
		// With role 1 in place, the refusal can only come from the missing action_acl row under
		// mode -2.
		jdbcTemplate.update("UPDATE worker SET worker_role_id = 1 WHERE id = ?", workerID);
		grant(workerID, "complain");
		int mode = jdbcTemplate.queryForObject("SELECT access_rights_mode FROM global_setting LIMIT 1", Integer.class);
		jdbcTemplate.update("UPDATE global_setting SET access_rights_mode = -2");
		try {
			// Sent through raw with the new worker's login:secret credentials and the /berberis
			// path. The body is shown if the status is not 403.
			Raw deleted = raw("DELETE", "/berberis/api/complain/" + binderID + "/detail", login + ":secret", null, null);
			assertEquals(deleted.body, 403, deleted.status);
		} finally {
			jdbcTemplate.update("UPDATE global_setting SET access_rights_mode = ?", mode);
		}
		// One order_group row with this id still exists after the refused delete.
		assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("SELECT count(*)::int FROM order_group WHERE id = ?", Integer.class, orderSaleID));
	}
}
