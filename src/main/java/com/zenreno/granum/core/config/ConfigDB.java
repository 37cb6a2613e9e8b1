/*
 * Reads and stores per-application JSON configuration rows in granum_app_config. getByAppName
 * collects the rows of the current worker's tree together with rows that have no worker, and
 * merges them into one JSON object. In that merge, a key from a worker nearer the front of the
 * get_worker_tree result wins over the same key further back, and rows with no worker only supply
 * defaults. saveWithAppName first runs verifyIntegrity, which checks each item and also resolves
 * its login into a worker id, and only then inserts one new row per item.
 */
package com.zenreno.granum.core.config;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ConfigDB implements IObjectDataBase<ConfigDomain> {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    private CurrentWorkerService currentWorker;
    @Autowired
    private DataBaseUtils dataBaseUtils;

    /**
     * Holds one row of the getByAppName query: the raw config text and a worker id that stays null
     * for rows shared by all workers.
     */
    private class GranumAppConfigDomain {
        Integer workerID;
        String config;

        public Integer getWorkerID() {
            return workerID;
        }

        public void setWorkerID(Integer workerID) {
            this.workerID = workerID;
        }

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }
    }

    private class GranumAppConfigRowMapper implements RowMapper<ConfigDB.GranumAppConfigDomain> {

        @Override
        public ConfigDB.GranumAppConfigDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
            ConfigDB.GranumAppConfigDomain config = new ConfigDB.GranumAppConfigDomain();
            // getInt returns 0 for SQL NULL, so wasNull is checked right after it to tell a shared
            // row apart from a row whose worker id is 0.
            int workerID = rs.getInt("worker_id");
            // a NULL worker_id marks a configuration shared by all workers
            config.setWorkerID(rs.wasNull() ? null : workerID);
            config.setConfig(rs.getString("config"));
            return config;
        }
    }

    public List<ConfigDomain> getByAppName(String appName) {
        // Worker ids from get_worker_tree for the current worker, kept as a list because their
        // order sets the merge priority below, which the IN subquery in the next statement cannot
        // carry.
        List<IntDomain> intDomain = dataBaseUtils.getIntDomain("select get_worker_tree as intVal from get_worker_tree(" + currentWorker.getWorkerID() + ")");

        // The internal name is matched case-insensitively. A row qualifies when it belongs to any
        // worker in the tree or to no worker at all.
        String config = "SELECT worker_id, config from granum_app_config LEFT JOIN granum_app on granum_app.id=granum_app_config.granum_app_id WHERE granum_app.internal_name ilike ?" +
                " AND (worker_id IN " +
                "(select * from get_worker_tree(" + currentWorker.getWorkerID() + ")) OR worker_id IS NULL) ";
        List<ConfigDB.GranumAppConfigDomain> granumAppConfigDomain = jdbcTemplate.query(config,
                new ConfigDB.GranumAppConfigRowMapper(), appName);

        // Builds configs in priority order: worker rows in the order of intDomain, with one
        // worker's rows in query order, and then every row with no worker at the end.
        List<String> configs = new ArrayList<>();
        for(int i=0;i<intDomain.size();i++){
            for(int j=0;j<granumAppConfigDomain.size();j++){
                if(granumAppConfigDomain.get(j).getWorkerID() != null && intDomain.get(i).getIntVal().equals(granumAppConfigDomain.get(j).getWorkerID()))
                    configs.add(granumAppConfigDomain.get(j).getConfig());
            }
        }
        for(int i=0;i<granumAppConfigDomain.size();i++){
            if(granumAppConfigDomain.get(i).getWorkerID() == null)
                configs.add(granumAppConfigDomain.get(i).getConfig());
        }

        JSONObject configuration = new JSONObject();
        // Walks configs from last to first, so each putAll lets a higher-priority config overwrite
        // keys set by lower ones. Example: with tree [5, 3], worker 5 {"a":1}, worker 3
        // {"a":2,"b":2} and a shared {"b":0,"c":0}, the result is {"a":1,"b":2,"c":0}.
        for(int i=configs.size()-1;i>=0;i--){
            JSONParser parser = new JSONParser();
            JSONObject temp = new JSONObject();
            // A null config or text that fails to parse leaves temp empty, so that row adds no
            // keys and the merge goes on with the rest.
            try {
                if (configs.get(i) != null)
                    temp = (JSONObject) parser.parse(configs.get(i));
            } catch (org.json.simple.parser.ParseException e) {
                e.printStackTrace();
            }
            configuration.putAll(temp);
        }
        // Always returns a one-element list. With no matching rows, its config is the empty object
        // {}.
        ConfigDomain configDomain = new ConfigDomain();
        configDomain.setConfig(configuration.toJSONString());
        List<ConfigDomain> configList = new ArrayList<>();
        configList.add(configDomain);
        return configList;
    }

    /**
     * Validates every item before any insert, so one bad item rejects the whole list with a
     * BadRequestException that lists all integrity errors. An empty list returns an empty list
     * without checking that the application exists.
     */
    public List<ReturnDBSaveDomain> saveWithAppName(List<ConfigDomain> configList, String appName) {
        List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        // Must run first, because verifyIntegrity fills workerID from workerLogin and the insert
        // below reads workerID.
        returnDBIntegrityList.addAll(verifyIntegrity(configList));

        if(!returnDBIntegrityList.isEmpty()){
            throw new BadRequestException("Objekt jest błędny nie przeszedł weryfikacji. " + returnDBIntegrityList.toString());
        }

        for(int i = 0; i < configList.size(); i++){
            ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
            returnDBSave.object = "Config";

            String query = "SELECT id from granum_app where internal_name ilike ?";

            Integer granumAppID = null;
            // queryForObject throws a DataAccessException both when no application matches and
            // when the ilike pattern matches more than one. Both cases become a
            // BadRequestException.
            try {
                granumAppID = jdbcTemplate.queryForObject(query,Integer.class, appName);
            } catch (DataAccessException e){
                throw new BadRequestException("Aplikacja o nazwie=" + appName + " nie istnieje");
            }

            // A null worker_id stores the config as shared by all workers, which getByAppName then
            // reads with the lowest priority.
            String insertQuery = "INSERT INTO granum_app_config (config, worker_id, granum_app_id) VALUES(:config,:worker_id,:granum_app_id) ";
            MapSqlParameterSource params = new MapSqlParameterSource();
            params.addValue("config", configList.get(i).getConfig());
            params.addValue("worker_id", configList.get(i).getWorkerID());
            params.addValue("granum_app_id", granumAppID);
            namedParameterJdbcTemplate.update(insertQuery,params);
            returnDBSaveList.add(returnDBSave);
        }

        return returnDBSaveList;
    }

    @Override
    public List<ReturnDBSaveDomain> save(List<ConfigDomain> objDomain) {
        return null;
    }

    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ConfigDomain> configList) {
        List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

        for(int i = 0; i<configList.size(); i++){
            // A null config is accepted. Otherwise the text must parse as JSON, and the parse
            // serves only as that check.
            if (configList.get(i).getConfig() != null){
                JSONParser parser = new JSONParser();
                try {
                    JSONObject temp = (JSONObject) parser.parse(configList.get(i).getConfig());
                } catch (ParseException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(i+1,"config", "Niepoprawna struktura JSON", ""));
                }
            }

            if(configList.get(i).getWorkerLogin() != null) {
                try {
                    // The login is matched case-insensitively. No match or several matches throw
                    // DataAccessException, which is reported as an unknown login and leaves
                    // workerID unchanged.
                    configList.get(i).setWorkerID(jdbcTemplate.queryForObject("SELECT id from worker where login ilike ?", Integer.class, configList.get(i).getWorkerLogin()));
                } catch (DataAccessException e) {
                    returnDBIntegrityList.add(new ReturnDBIntegrityDomain(i + 1, "workerLogin", "Operator o login=" + configList.get(i).getWorkerLogin() + " nie istnieje", ""));
                }
            }
        }
        return returnDBIntegrityList;
    }

    @Override
    public List<ReturnDBSaveDomain> save(ConfigDomain objDomain) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        return null;
    }

    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        return null;
    }

    @Override
    public List<ConfigDomain> getByID(Integer recordID) {
        return null;
    }

    @Override
    public List<ConfigDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        return null;
    }

    @Override
    public List<ConfigDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        return null;
    }

    @Override
    public List<String> getOrderByFieldKey() {
        return null;
    }
}
