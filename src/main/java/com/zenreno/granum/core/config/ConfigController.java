/*
 * REST endpoints that read and write per-application JSON configuration stored in
 * granum_app_config, layered by worker. GET merges every row that applies to the current worker
 * into one JSON object, and PUT creates, merges, replaces or deletes the current worker's row for
 * an application. Both branch on the PostgreSQL server_version: on 8.4.1 merging is done in Java
 * with json-simple, and on any other version it is handed to the database functions
 * granum_app_config_merge and jsonb_merge_deep. The worker id comes from CurrentWorkerService on
 * each request.
 */
package com.zenreno.granum.core.config;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.Minify;
import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.StringDomain;
import com.zenreno.granum.core.exception.BadRequestException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ConfigController {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    private CurrentWorkerService currentWorker;

    @Autowired
    private DataBaseUtils dataBaseUtils;

    @Autowired
    private Minify minify;

    /**
     * workerID stays null when the row had no worker, which GET treats as a separate level from
     * worker 0.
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

    private final Log log = LogFactory.getLog(this.getClass());


	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;

    /**
     * worker_id is tested through getString first because getInt returns 0 for SQL NULL; this
     * keeps a null worker distinct from worker 0.
     */
    private class GranumAppConfigRowMapper implements RowMapper<GranumAppConfigDomain> {

        @Override
        public GranumAppConfigDomain mapRow(ResultSet rs, int rowNum) throws SQLException {

            GranumAppConfigDomain config = new GranumAppConfigDomain();

            if (rs.getString("worker_id") == null) {
                config.setWorkerID(null);
            } else {
                config.setWorkerID(rs.getInt("worker_id"));
            }
            config.setConfig(rs.getString("config"));

            return config;
        }
    }


    /**
     * Writes the merged configuration straight to the response as JSON instead of returning a
     * value. The app name is matched case-insensitively.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/app/{appInternalName}/config", method = RequestMethod.GET)
    public void ofConfigAppName(@RequestParam MultiValueMap<String, String> paramsURL,
                                @PathVariable(value = "appInternalName") String pathVariableAppName,

                                HttpServletRequest request, HttpServletResponse response
    ) throws Exception {

        // sprawdz, jaka jest wersja bazy danych (tylko takie sprawdzenie jest wystarczające)
        List<StringDomain> strDomain = dataBaseUtils.getStringDomain("SELECT setting AS strVal FROM pg_settings WHERE name = 'server_version'");

        // Only the exact version string 8.4.1 takes the in-Java merge path. get(0) assumes the
        // pg_settings query returns a row.
        if (strDomain.get(0).getStrVal().equals("8.4.1")) {

            // scalanie konfiguracji iteracyjnie po stronie aplikacji

            List<IntDomain> intDomain = dataBaseUtils.getIntDomain(
                    "select get_worker_tree as intVal from get_worker_tree(" + currentWorker.getWorkerID() + ")");

            // Selects the app's rows whose worker belongs to the current worker's tree, has worker
            // 0 or has no worker. intDomain holds the same tree ids and fixes their order below.
            String config = "SELECT worker_id, config from granum_app_config LEFT JOIN granum_app on granum_app.id=granum_app_config.granum_app_id WHERE upper(granum_app.internal_name) ilike upper(?)"
                    + " AND (worker_id IN "
                    + "(select * from get_worker_tree(" + currentWorker.getWorkerID() + ")) OR worker_id IS NULL OR worker_id=0 )";

            List<GranumAppConfigDomain> granumAppConfigDomain = jdbcTemplate.query(
                    config
                    , new GranumAppConfigRowMapper(), pathVariableAppName);

            // configs is built in priority order: tree rows in the order get_worker_tree returns
            // the ids, then worker-0 rows, then rows with no worker.
            List<String> configs = new ArrayList<>();

            for (int i = 0; i < intDomain.size(); i++) {
                for (int j = 0; j < granumAppConfigDomain.size(); j++) {
                    if (granumAppConfigDomain.get(j).getWorkerID() != null)
                        if (intDomain.get(i).getIntVal().equals(granumAppConfigDomain.get(j).getWorkerID())) {
                            configs.add(granumAppConfigDomain.get(j).getConfig());
                        }
                }
            }

            for (int i = 0; i < granumAppConfigDomain.size(); i++) {
                if (granumAppConfigDomain.get(i).getWorkerID() != null)
                    if (granumAppConfigDomain.get(i).getWorkerID().equals(0)) {
                        configs.add(granumAppConfigDomain.get(i).getConfig());
                    }
            }

            for (int i = 0; i < granumAppConfigDomain.size(); i++) {
                if (granumAppConfigDomain.get(i).getWorkerID() == null) {
                    configs.add(granumAppConfigDomain.get(i).getConfig());

                }
            }

            JSONObject configuration = new JSONObject();
            JSONParser parser = null;

            // Iterates from the end, so lower-priority configs are put first and higher-priority
            // ones overwrite their keys. putAll replaces only top-level keys. Example: [A {"x":1},
            // B {"x":2,"y":3}] gives {"x":1,"y":3}.
            for (int i = configs.size() - 1; i >= 0; i--) {
                parser = new JSONParser();
                JSONObject temp = new JSONObject();
                try {
                    // A null config adds an empty object, and a config that fails to parse leaves
                    // temp empty, so that row adds no keys.
                    if (configs.get(i) != null)
                        temp = (JSONObject) parser.parse(minify.minify(configs.get(i)));
                } catch (ParseException e) {
                    ErrorUtils.StackTraceToString(e);
                }
                configuration.putAll(temp);
            }

            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().write(configuration.toString());

        } else {

            // Other versions make one SQL call per matching app, with granum_app_config_merge
            // doing the whole merge for the app id and worker id.
            String configSQL =
                    "SELECT "
                            + currentWorker.getWorkerID() + " AS worker_id, granum_app_config_merge(ga.id, " + currentWorker.getWorkerID() + ") AS config FROM "
                            + "  granum_app AS ga WHERE ga.internal_name ilike ? ;";

            List<GranumAppConfigDomain> granumAppConfigDomain = jdbcTemplate.query(
                    configSQL
                    , new GranumAppConfigRowMapper(), pathVariableAppName);


            String configuration = "";
            // With no matching app the response is an empty body with a JSON content type. When
            // the ilike pattern matches several apps, only the first row is written.
            if (granumAppConfigDomain.size() > 0) {
                configuration = granumAppConfigDomain.get(0).getConfig();
            }

            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().write(configuration);
        }
    }


    /**
     * Creates or updates the current worker's config for the app and returns an empty success
     * frame.
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/app/{appInternalName}/config", method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> createConfigAppName(@RequestParam MultiValueMap<String, String> paramsURL,
                                                            @RequestBody String bodyValue,
                                                            @PathVariable(value = "appInternalName") String pathVariableAppName,
                                                            HttpServletRequest request
    ) throws Exception {
			long startTime = System.currentTimeMillis();
            Integer granumAppID = null;

            // queryForObject throws a DataAccessException when zero or several apps match, and
            // both cases become BadRequestException. Under ilike, "%" and "_" in the name act as
            // wildcards.
            String query = "SELECT id from granum_app where upper(internal_name) ilike upper(?)";
            try {
                granumAppID = jdbcTemplate.queryForObject(query, Integer.class, pathVariableAppName);
            } catch (DataAccessException e) {
                throw new BadRequestException("Aplikacja o nazwie=" + pathVariableAppName +  " nie istnieje");
            }

            // These parameters are shared by every statement below; config is added per branch.
            MapSqlParameterSource params = new MapSqlParameterSource();
            params.addValue("worker_id", currentWorker.getWorkerID());
            params.addValue("granum_app_id", granumAppID);

            // levelWorker=default (first value, case-insensitive) replaces or deletes instead of
            // merging, and skips JSON validation. An empty body or {} deletes the row; any other
            // body overwrites config by UPDATE, and no row is inserted in this mode.
            if (paramsURL.get("levelWorker") != null && paramsURL.get("levelWorker").get(0).equalsIgnoreCase("default")) {

                Boolean bodyValueBool = false;

                // A body that fails to parse leaves bodyValueBool false, so its raw text is
                // written by the UPDATE.
                if (bodyValue.isEmpty()) {
                    bodyValueBool = true;
                } else {
                    JSONParser parser = new JSONParser();
                    try {
                        JSONObject obj = (JSONObject) parser.parse(bodyValue);
                        if (obj.isEmpty()) {
                            bodyValueBool = true;
                        }
                    } catch (ParseException e) {
                    }
                }

                if (bodyValueBool) {
                    query = "DELETE from granum_app_config where worker_id=:worker_id and granum_app_id=:granum_app_id ";
                    namedParameterJdbcTemplate.update(query, params);

                } else {
                    params.addValue("config", bodyValue);
                    String updateQuery = "UPDATE granum_app_config SET config=:config WHERE worker_id=:worker_id and granum_app_id=:granum_app_id";
                    namedParameterJdbcTemplate.update(updateQuery, params);

                }

            } else {
                //Sprawdz czy Json jest prawidłowy
                isJSONValid(minify.minify(bodyValue));

                // The minified body has already passed isJSONValid. An existing row for this
                // worker and app leads to a merge; otherwise queryForObject throws
                // EmptyResultDataAccessException, and the catch below inserts a row.
                query = "SELECT config from granum_app_config where worker_id=" + currentWorker.getWorkerID() +
			" and granum_app_id=" + granumAppID;

                try {
                    String conf = jdbcTemplate.queryForObject(query, String.class);

                    //sprawdz czy maszyna używa postgres w wersji 8.4.1
                    //wtedy uzywaj starego mechanizmu tworzenia konfiguracji
                    List<StringDomain> strDomain = dataBaseUtils.getStringDomain("SELECT setting AS strVal FROM pg_settings WHERE name = 'server_version'");

                    // 8.4.1 does a shallow merge: stored keys first, then body keys overwrite
                    // them. Example: stored {"a":1,"b":{"c":1}} with body {"b":{"d":2}} gives
                    // {"a":1,"b":{"d":2}}. If either parse fails, bodyValue stays the raw body and
                    // replaces the stored config.
                    if (strDomain.get(0).getStrVal().equals("8.4.1")) {

                        JSONObject configuration = new JSONObject();
                        JSONParser parser = new JSONParser();
                        JSONObject temp = new JSONObject();
                        try {
                            temp = (JSONObject) parser.parse(minify.minify(conf));
                            configuration.putAll(temp);
                            temp = (JSONObject) parser.parse(bodyValue);
                            configuration.putAll(temp);
                            bodyValue = configuration.toString();
                        } catch (ParseException e) {
                        }

                        params.addValue("config", bodyValue);
                        String updateQuery = "UPDATE granum_app_config SET config=:config WHERE worker_id=:worker_id and granum_app_id=:granum_app_id";
                        namedParameterJdbcTemplate.update(updateQuery, params);

                    } else {
                        //wszystko dzieje się po stronie bazy danych
                        params.addValue("config", bodyValue);
                        // The merge rules belong to the database function jsonb_merge_deep, and
                        // the result is cast back to text for the config column.
                        String updateQuery = "UPDATE granum_app_config SET config=CAST(jsonb_merge_deep(CAST(config AS jsonb),CAST(:config AS jsonb),false) AS text)       WHERE worker_id=:worker_id and granum_app_id=:granum_app_id";
                        namedParameterJdbcTemplate.update(updateQuery, params);

                    }

                } catch (EmptyResultDataAccessException e) {
                    // A first write stores the raw body, not the minified text that was validated.
                    params.addValue("config", bodyValue);
                    String insertQuery = "INSERT into granum_app_config (config, worker_id, granum_app_id) VALUES(:config, :worker_id, :granum_app_id)";
                    namedParameterJdbcTemplate.update(insertQuery, params);
                }

				// Timing is logged only on this non-default path and when the property is ON.
				// startTime was taken at the top of the method, so the app lookup is included.
				if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
					log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
				}
            }

            // Every successful branch returns the same frame holding an empty list.
            List<JSONObject> js = new ArrayList<>();

            return new OutputFrame().statusSuccess(js, 1);


    }


    /**
     * Called only for its exception: a parse error becomes BadRequestException, and otherwise it
     * returns true.
     */
    private boolean isJSONValid(String test) {
        JSONParser parser = new JSONParser();
        try {
            JSONObject obj = (JSONObject) parser.parse(test);
        } catch (ParseException e) {
            throw new BadRequestException("Podany JSON jest nieprawidłowy");

        }
        return true;

    }


}
