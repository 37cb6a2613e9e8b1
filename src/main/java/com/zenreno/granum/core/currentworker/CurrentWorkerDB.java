/*
 * Loads the logged-in worker together with the company, country and tax-number data from the
 * current meta setting, and loads the worker tree for a login, caching the tree by login.
 */
package com.zenreno.granum.core.currentworker;

import com.zenreno.granum.core.CurrentMetaSettingService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class CurrentWorkerDB {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
	private CurrentMetaSettingService currentMetaSetting; 
   
	public class CurrentWorkerRowMapper implements RowMapper<CurrentWorkerDomain> {
		@Override
		public CurrentWorkerDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
			CurrentWorkerDomain currentWorker = new CurrentWorkerDomain();
			// getInt returns 0 for SQL NULL, so a worker with no client or meta-setting company
			// gets companyID 0 rather than null. Column labels are looked up case-insensitively,
			// so "FirstName" matches the alias firstName.
			currentWorker.setWorkerID(rs.getInt("workerID"));
			currentWorker.setLogin(rs.getString("login"));
			currentWorker.setFirstName(rs.getString("FirstName"));
			currentWorker.setLastName(rs.getString("LastName"));
			currentWorker.setStatus(rs.getInt("worker_status"));
			currentWorker.setCompanyID(rs.getInt("CompanyID"));
			currentWorker.setCompanyNip(rs.getString("nip"));
			currentWorker.setCompanyShortName(rs.getString("CompanyShortName"));
			currentWorker.setCompanyCountryCode(rs.getString("countryCode"));
			currentWorker.setMetaSettingID(rs.getInt("MetaSettingID"));
			return currentWorker;
		}
	}

	public List<CurrentWorkerDomain> getByLogin(String login) {
		
		// Spring Security's default anonymous principal name is mapped to the worker login stored
		// for anonymous users.
		if (login.equalsIgnoreCase("anonymousUser")) login = "Anonimowy";  
		
		int mettaSettingID = currentMetaSetting.getMetaSettingID();
		// The first placeholder binds the meta setting ID and the second binds the login.
		// companyID and companyShortName come from the worker's client department company, falling
		// back to the meta setting's company. The tax number always comes from the meta setting's
		// company. The country is taken through that company's status-0 departments, so several
		// such departments produce several rows for one worker.
		String query =
				"select w.id as workerID, w.login,w.name as firstName,w.last_name as lastName, w.status as worker_status, " +
			    "coalesce(com.id, com_meta_setting.id) AS companyID, "+
			    "coalesce(com.short_name, com_meta_setting.short_name) AS companyShortName, "+
			    "ms.id AS metaSettingID, " +
			    "cou.code as countryCode, " +
			    "compact_nip(com_meta_setting.nip) as nip "+
			    "FROM worker AS w "+
			    "LEFT JOIN client AS cl " + 
			    "ON (w.id=cl.related_worker_id )  "+
			    "LEFT JOIN department AS d " + 
			    "ON (cl.department_id=d.id)  "+
			    "LEFT JOIN meta_setting AS ms "+ 
			    "ON (ms.id = ?)  "+
			    "LEFT JOIN company AS com "+
			    "ON (d.company_id=com.id )  "+
			    "LEFT JOIN company AS com_meta_setting " +
			    "ON (com_meta_setting.meta_setting_id=ms.id)  " +
			    "left join department d2 " +
			    "on d2.company_id = com_meta_setting.id and d2.status = 0 " +
			    "left join region r " +
			    "on r.id = d2.base_region_id " +
			    "left join country cou " +
			    "on cou.id = r.country_id " +
			    "WHERE  w.login = ? ";
		// Returns an empty list when no worker has this login.
		List<CurrentWorkerDomain> currentWorker = jdbcTemplate.query(query, new Object[] { mettaSettingID, login },
				new CurrentWorkerRowMapper());
		return currentWorker;
	}

	/**
	 * Results are cached under the login exactly as passed, so "Abc" and "abc" get separate
	 * entries even though ilike matches both.
	 */
	@Cacheable(value = "internalGetWorkerTree",key = "#login")
	public List<CurrentWorkerTreeDomain>  getWorkerTree(String login) {
		// ilike matches without regard to case and treats % and _ in the login as wildcards. If
		// the subquery returns more than one id, the query fails.
		String query = "SELECT w.id AS workerID, w.login AS name "+
					   "FROM get_worker_tree((SELECT id FROM worker WHERE login ilike ?)) AS wt, worker AS w "+
					   "WHERE w.id=wt";
		// BeanPropertyRowMapper fills the workerID and name properties from the aliased columns.
		List<CurrentWorkerTreeDomain> currentWorkerTree = jdbcTemplate.query(query, new Object[] { login },
				new BeanPropertyRowMapper<CurrentWorkerTreeDomain>(CurrentWorkerTreeDomain.class));			
		return currentWorkerTree;
	}
}
