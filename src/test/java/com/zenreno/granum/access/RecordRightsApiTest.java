package com.zenreno.granum.access;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Record rights: with global_setting.access_rights_mode = -2 a worker reads only the companies its
 * company_acl rows (through get_worker_tree) let it select.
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
		jdbcTemplate.update("INSERT INTO worker_tree (worker_id, parent_worker_id) VALUES (?, ?)", workerID, groupID);
		jdbcTemplate.update("INSERT INTO company_acl (company_id, worker_id, right_select) VALUES (2, ?, true)", groupID);
		int mode = jdbcTemplate.queryForObject("SELECT access_rights_mode FROM global_setting LIMIT 1", Integer.class);
		jdbcTemplate.update("UPDATE global_setting SET access_rights_mode = -2");
		try {
			List<String> seen = texts(ok(get(login, "secret", "/api/dict/company?orderBy=companyID")), "companyID");
			assertTrue(seen.toString(), seen.contains("2"));
			assertFalse(seen.toString(), seen.contains("1"));
			assertTrue(texts(get("/api/dict/company"), "companyID").containsAll(Arrays.asList("1", "2")));
		} finally {
			jdbcTemplate.update("UPDATE global_setting SET access_rights_mode = ?", mode);
		}
	}
}
