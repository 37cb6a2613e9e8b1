/*
 * Runs raw SQL through Spring's JdbcTemplate for the access-rights code and maps the rows to
 * booleans, integers or WorkerRolesDomain objects. Callers pass in complete SQL strings. The inner
 * row mappers read fixed column names, so each query must alias its columns to match.
 */
package com.zenreno.granum.core.acl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ACLDomainDB {
    @Autowired
    private JdbcTemplate jdbcTemplate;


    /**
     * This reads the "access" column. JDBC getBoolean returns false for SQL NULL.
     */
    private class BooleanDomainRowMapper implements RowMapper<Boolean> {
        @Override
        public Boolean mapRow(ResultSet rs, int rowNumber) throws SQLException {
            Boolean bool = new Boolean(false);
            bool = rs.getBoolean("access");
            return bool;
        }
    }

    /**
     * This reads the "id" column. getInt returns 0 for SQL NULL.
     */
    private class IntegerDomainRowMapper implements RowMapper<Integer> {
        @Override
        public Integer mapRow(ResultSet rs, int rowNumber) throws SQLException {
            Integer bool = rs.getInt("id");
            return bool;
        }
    }

    public List<Integer> getIntegerList(String queryGetIntegerList) {
        List<Integer> workerRolesList = new ArrayList<>();
        workerRolesList.addAll(jdbcTemplate.query(queryGetIntegerList, new IntegerDomainRowMapper()));
        return workerRolesList;
    }

    /**
     * JDBC matches column labels case-insensitively, so these names match the workerRolePrivID and
     * workerID aliases in getWorkerRoles.
     */
    public class WorkerRolesDomainRowMapper implements RowMapper<WorkerRolesDomain> {
        @Override
        public WorkerRolesDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            WorkerRolesDomain workerRolesDomain = new WorkerRolesDomain();
            workerRolesDomain.setWorkerRolePrivID(rs.getInt("WorkerRolePrivID"));
            workerRolesDomain.setWorkerID(rs.getInt("WorkerID"));
            workerRolesDomain.setStatus(rs.getInt("status"));
            return workerRolesDomain;
        }
    }

    /**
     * Returns one entry per worker_role_priv row of the worker's role that has the given
     * privilege. Both IDs are concatenated into the SQL.
     */
    public List<WorkerRolesDomain> getWorkerRoles(Integer workerID, Integer privilege) {
        String getWorkersSQL = "select worker_role_priv.id as workerRolePrivID , worker_role_priv.worker_id as workerID, worker_role_priv.status from worker_role " +
                "inner join worker " +
                "ON worker.worker_role_id=worker_role.id " +
                "inner join worker_role_priv " +
                "ON worker_role_priv.worker_role_id=worker_role.id " +
                "where worker.id=" + workerID +
                " and privilege = " + privilege;

        List<WorkerRolesDomain> workerRolesList = new ArrayList<>();
        workerRolesList.addAll(jdbcTemplate.query(getWorkersSQL, new WorkerRolesDomainRowMapper()));
        return workerRolesList;
    }

    /**
     * Only the first row's value counts. An empty result means no access, so the method returns
     * false.
     */
    public Boolean getACL(String query) {
        List<Boolean> booleanList = new ArrayList<>();
        booleanList.addAll(jdbcTemplate.query(query, new BooleanDomainRowMapper()));
        if (!booleanList.isEmpty())
            return booleanList.get(0).booleanValue();
        return false;
    }

}
