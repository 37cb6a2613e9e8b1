/*
 * Reads and writes the people attached to an action: the client who owns it through
 * action.client_id, and extra clients linked by action_presence rows. Reads join the two field
 * queries into one UNION ALL, with each half given its own WHERE on action.id, and
 * EmployeeDictRowMapper turns the rows into EmployeeDictDomainLocal objects. save loads the stored
 * rows for the incoming action and deletes the action_presence rows that no element still matches.
 * It then inserts or updates the non-owner elements through jdbcTemplate.
 */
package com.zenreno.granum.object.action.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.action.domain.EmployeeDictDomainLocal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
public class EmployeeDictDB implements IObjectDataBase<EmployeeDictDomainLocal> {

	@Autowired
	private DataSource dataSource;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private DataBaseUtils dataBaseUtils;

	/**
	 * First half of the union: the owner of each action, flagged mainPresence true, with a null
	 * presence id cast to Integer so the column types line up with the second half. It has no
	 * WHERE of its own; callers splice one in before queryStr_2.
	 */
	String queryStr_1 = ("select "
			+ "client.id as clientID ,"
			+ "action.id as actionID, "
			+ "COALESCE(client.name, '') as firstName, "
			+ " COALESCE(client.last_name,'') as lastName, "
			+ "COALESCE(company.short_name,'') as companyShortName ,"
			+ "cast( true as boolean)as mainPresence, "
			+ "cast(null as Integer) as actionPresenceID "
			+ "from client "
			+ "LEFT JOIN department ON department.id =client.department_id "
			+ "LEFT JOIN company ON company.id= department.company_id "
			+ "LEFT JOIN action ON action.client_id= client.id ");

   /**
    * Second half: clients linked through action_presence, flagged mainPresence false and carrying
    * their presence id. Union all keeps duplicates, so an owner who also has a presence row
    * appears twice. The appended WHERE on action.id drops rows whose left join found no action.
    */
   String queryStr_2 = (" union all "
			+ "select "
			+ "client.id as clientID, "
			+ "action.id as actionID, "
			+ "COALESCE(client.name,'') as firstName, "
			+ "COALESCE(client.last_name,'') as lastName, "
			+ "COALESCE(company.short_name,'') as companyShortName ,"
			+ "cast( false as boolean)as mainPresence, "
			+ "action_presence.id as actionPresenceID "
			+ " from client "
			+ "LEFT JOIN department ON department.id =client.department_id "
			+ "LEFT JOIN company ON company.id= department.company_id "
			+ "LEFT JOIN action_presence ON action_presence.client_id=client.id "
			+ "LEFT JOIN action ON action.id=action_presence.action_id ");


	/**
	 * rs.getInt returns 0 for SQL NULL, so owner rows get actionPresenceID 0, not null. JDBC
	 * matches column labels case-insensitively, so FirstName finds the firstName alias.
	 */
	public class EmployeeDictRowMapper implements RowMapper<EmployeeDictDomainLocal> {

		@Override
		public EmployeeDictDomainLocal mapRow(ResultSet rs, int rowNumber) throws SQLException {
			EmployeeDictDomainLocal employeeDict = new EmployeeDictDomainLocal();
			employeeDict.setClientID(rs.getInt("clientID"));
			employeeDict.setActionID(rs.getInt("actionID"));
			employeeDict.setMainPresence(rs.getBoolean("mainPresence"));

			employeeDict.setFirstName(rs.getString("FirstName"));
			employeeDict.setLastName(rs.getString("LastName"));
			employeeDict.setCompanyShortName(rs.getString("companyShortName"));
			employeeDict.setActionPresenceID(rs.getInt("actionPresenceID"));

			return employeeDict;
		}

	}

	public List<EmployeeDictDomainLocal> getByEmployeeDictActionID(List<Integer> actionID) {
		// The same id text fills both IN clauses, one per union half. Each is placed between
		// queryStr_1 and queryStr_2 so that each WHERE binds to its own select.
		String selectID = dataBaseUtils.ListIntToStringDB(actionID);
		String query = queryStr_1 + " where action.id in (" + selectID + ") " + queryStr_2 + " where action.id in ("
				+ selectID + ")";

		List<EmployeeDictDomainLocal> employeeDictList = jdbcTemplate.query(query, new EmployeeDictRowMapper());
		return employeeDictList;
	}

	public List<EmployeeDictDomainLocal> getByEmployeeDictActionID(Integer actionID) {
		// A null actionID becomes action.id = null, which matches no row.
		String query = queryStr_1 + " where action.id = " + actionID + queryStr_2 + " where action.id = " + actionID;
		List<EmployeeDictDomainLocal> employeeDictList = jdbcTemplate.query(query, new EmployeeDictRowMapper());
		return employeeDictList;
	}

	@Override
	public List<ReturnDBSaveDomain> save(EmployeeDictDomainLocal employeeDict) {
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		List<EmployeeDictDomainLocal> employeeDictDomainLocalList = new ArrayList<EmployeeDictDomainLocal>();
		employeeDictDomainLocalList.add(employeeDict);
		returnDBSaveList.addAll(save(employeeDictDomainLocalList));
		return returnDBSaveList;
	}

	/*
	 * Metoda usuwa z DB Presence które istnieją już w DB, a które usuniete z
	 * recordEdit. Następnie dodaje do DB działa update lub add rekordy z
	 * action_presence
	 */
	@Override
	public List<ReturnDBSaveDomain> save(List<EmployeeDictDomainLocal> employeeDict) {
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		List<EmployeeDictDomainLocal> employeeDictSelect = new ArrayList<EmployeeDictDomainLocal>();

		// Only the first element's actionID is used to load stored rows, so all elements are
		// expected to share one action. An empty input deletes nothing, saves nothing and returns
		// an empty list.
		if (!employeeDict.isEmpty()) {
			employeeDictSelect = this.getByEmployeeDictActionID(employeeDict.get(0).getActionID());
		}
		// A stored row is deleted when no incoming element has the same action and client, or the
		// same presence id. Owner
		// rows also pass through here, with actionPresenceID 0 from the mapper, so their delete
		// targets id 0.
		for (int i = 0; i < employeeDictSelect.size(); i++) {
			boolean remove = true;
			Integer row = null;
			for (int j = 0; j < employeeDict.size(); j++) {
				if ((employeeDictSelect.get(i).getActionID().equals(employeeDict.get(j).getActionID()) && employeeDictSelect.get(i).getClientID().equals(employeeDict.get(j).getClientID()))
						|| (employeeDict.get(j).getActionPresenceID() != null && employeeDict.get(j).getActionPresenceID().equals(employeeDictSelect.get(i).getActionPresenceID()))) {
					remove = false;
					row = j;
				}
			}
			// Example, leaving the owner row aside: stored presences 5 (client 10) and 6 (client
			// 11) for action 3; incoming {action 3, client 10, presence 5} and {action 3, client
			// 12, no presence}. Row 5 matches on action and client and stays. Row 6 matches
			// nothing and is deleted, with one DELETE for each removed row.
			if (remove) {
				deleteByID(employeeDictSelect.get(i).getActionPresenceID());
			}
		}

		for (int i = 0; i < employeeDict.size(); i++) {
			ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
			returnDBSave.object = "EmployeeDict";
			// Owner elements (mainPresence true) are skipped; only elements with null or false
			// reach action_presence.
			if (employeeDict.get(i).getMainPresence() == null || employeeDict.get(i).getMainPresence() == false) {
				// A new link: the id comes from getNextValID, recordIDBeforeSave is the client id
				// and recordIDAfterSave is the new id, as for client 12 in the example.
				if (employeeDict.get(i).getActionPresenceID() == null) {
					returnDBSave.recordIDBeforeSave = employeeDict.get(i).getClientID();
					String insertQuery = "INSERT INTO action_presence (  id ,action_id, client_id)  VALUES(?,?,? )";
					NextValIDDomain nextValID = dataBaseUtils.getNextValID("action_presence");
					Object[] params = { nextValID.getNextVal(), employeeDict.get(i).getActionID(),
							employeeDict.get(i).getClientID() };
					int[] types = { Types.INTEGER, Types.INTEGER, Types.INTEGER };
					jdbcTemplate.update(insertQuery, params, types);
					returnDBSave.recordIDAfterSave = nextValID.getNextVal();
					returnDBSaveList.add(returnDBSave);
				} else {
					// An existing link keeps its id and only its client changes;
					// recordIDBeforeSave stays unset, as for row 5 in the example.
					String updateQuery = "UPDATE action_presence set client_id =?  where action_presence.id = ?";
					Object[] params = { employeeDict.get(i).getClientID(), employeeDict.get(i).getActionPresenceID() };
					int[] types = { Types.INTEGER, Types.INTEGER };
					jdbcTemplate.update(updateQuery, params, types);
					returnDBSave.recordIDAfterSave = employeeDict.get(i).getActionPresenceID();
					returnDBSaveList.add(returnDBSave);
				}
			}
		}
		return returnDBSaveList;
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		List<Integer> recID = new ArrayList<Integer>();
		recID.add(recordID);
		return deleteByID(recID);
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();

		// One result per requested id, tagged ActionPresence. The update count is not checked, so
		// ids with no stored row are reported too.
		for (int i = 0; i < recordID.size(); i++) {
			ReturnDBSaveDomain actionPresenceDelete = new ReturnDBSaveDomain();
			actionPresenceDelete.object = "ActionPresence";
			actionPresenceDelete.recordIDDelete = recordID.get(i);
			returnDBDelete.add(actionPresenceDelete);
		}

		String deleteID = dataBaseUtils.ListIntToStringDB(recordID);
		// All ids go into one DELETE whose IN list comes from ListIntToStringDB.
		String query = "DELETE FROM action_presence WHERE action_presence.id in( " + deleteID + ") ";
		jdbcTemplate.update(query);
		return returnDBDelete;
	}
	@Override
	public List<EmployeeDictDomainLocal> getByID(Integer recordID) {
		return null;
	}

	@Override
	public List<EmployeeDictDomainLocal> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		return null;
	}

	@Override
	public List<EmployeeDictDomainLocal> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		throw new UnsupportedOperationException("Metoda  getByFilterAdv w tej klasie nie jest wspierana");
	}
	@Override
	public List<String> getOrderByFieldKey() {
		return null;
	}
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<EmployeeDictDomainLocal> employeeDictList) {
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		return returnDBIntegrityList;
	}
}
