/*
 * Repository that reads worker accounts for Spring Security. getUserByLogin returns the login,
 * password and enabled flag. getUserByStatus lists the workers with a given status, cached per
 * status. getAuths builds a user's authorities from the application, module-option and
 * URL-permission tables, cached per user name. Logins with the "SP$$$$*#!#" prefix are reduced to
 * their third "#!#"-separated piece before querying, while the prefixed form is kept where it is
 * returned or compared.
 */
package com.zenreno.granum.core.authentication;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.domain.StringDomain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Repository;

@Repository
public class UserDB {

    @Autowired
    private DataBaseUtils dataBaseUtils;

    private final Log log = LogFactory.getLog(getClass());

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Replaces "%berberisurlprefix%" placeholders in permission URLs in getAuths, after trimming.
     */
    @Value("${berberis.url.prefix}")
    String urlPrefix;

    /**
     * Reads the three column aliases of the getUserByLogin query, so those aliases and these names
     * must stay in step.
     */
    private class UserRowMapper implements RowMapper<UserSecureDomain> {
        @Override
        public UserSecureDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            UserSecureDomain user = new UserSecureDomain();
            user.setLogin(rs.getString("login"));
            user.setPassword(rs.getString("password"));
            user.setEnable(rs.getBoolean("enabled"));
            return user;
        }
    }

    public UserSecureDomain getUserByLogin(String login) {
        String trueLogin = login;
        // Splitting "SP$$$$*#!#A#!#B" on "#!#" gives "SP$$$$*", "A" and "B", so "B" is queried. A
        // prefixed login with no second separator makes index 2 throw.
        if (login.startsWith("SP$$$$*#!#")) trueLogin = login.split("#!#")[2];
        // A worker is enabled when active is -1, or when status is 6 whatever active holds; a null
        // password becomes "". Because ilike matches ignoring case and with wildcards, several
        // rows can match and the first one is used.
        String querySQL = "select  login as login ,COALESCE(passwd, '')  as  password, (CASE  WHEN active=-1 THEN TRUE WHEN status=6 THEN TRUE ELSE FALSE END ) as enabled from worker where login ilike ?";
        List<UserSecureDomain> user = jdbcTemplate.query(querySQL, new UserRowMapper(), trueLogin);
        if (user.isEmpty())
            return null;
        else {
            // The returned object keeps the prefixed login, so the name later seen by getAuths and
            // BerberisPasswordEncoder still carries the prefix.
            if (!trueLogin.equals(login)) {
                user.get(0).setLogin(login);
            }
            return user.get(0);
        }
    }

    /**
     * Repeat calls with the same status may be answered from the "internalUserAuth" cache under a
     * key such as "Worker.status=6".
     */
    @Cacheable(value = "internalUserAuth", key = "'Worker.status='+#status.toString()")
    public List<UserDomain> getUserByStatus(Integer status) {
        // Ordering by id makes index 0 the lowest-id worker, the one that BerberisPasswordEncoder
        // and getAuths compare against.
        String querySQL = "select id AS worker_id, login as login , (CASE active WHEN -1 THEN TRUE ELSE FALSE END ) as enabled, administrator, status from worker where status = ? ORDER BY id";
        List<UserDomain> userList = jdbcTemplate.query(querySQL, new BeanPropertyRowMapper(UserDomain.class), status);
        return userList;
    }

    /**
     * Cached under "Config for " plus the full name, prefix included, so the prefixed and plain
     * forms of a login get separate entries.
     */
    @Cacheable(value = "internalAppManifest", key = "'Config for '+#username.toString()")
    public List<SimpleGrantedAuthority> getAuths(String username) {
        List<SimpleGrantedAuthority> auths = new ArrayList<>();
        String query;
        String trueLogin = username;
        if (username.startsWith("SP$$$$*#!#")) trueLogin = username.split("#!#")[2];
        // login with quotes doubled, for use inside SQL string literals
        String sqlLogin = trueLogin.replace("'", "''");
        // Internal names of the applications that have module options assigned to the worker.
        query = "select internal_name as strVal from granum_app WHERE granum_app.id IN ( SELECT granum_app_id from worker_module_option LEFT JOIN worker on worker.id=worker_module_option.worker_id where worker.login ilike '" + sqlLogin + "')";
        List<StringDomain> apps = dataBaseUtils.getStringDomain(query);

        // Internal names of the module options assigned to the worker.
        query = "SELECT module_option.internal_name as strVal from module_option LEFT JOIN worker_module_option on worker_module_option.module_option_id=module_option.id LEFT JOIN worker ON worker.id=worker_module_option.worker_id WHERE worker.login ilike '" + sqlLogin + "'";
        List<StringDomain> name = dataBaseUtils.getStringDomain(query);

        // Five branches are joined by UNION, which also drops duplicate strings. The first four
        // give the permission URL plus "___get", "___put", "___post" or "___delete" wherever that
        // method's flag is -1. The last gives the module-option name, "_" and the upper-cased URL
        // for rows whose URL is ALLINMODULEOPTION. Each branch requires the worker's assignment to
        // be for the same application as the permission's module-option link.
        query =
                "select url||'___get' as strVal from granum_app_permissions " +
                        "LEFT JOIN granum_app_module_option on granum_app_module_option.id=granum_app_permissions.granum_app_module_option_id " +
                        "LEFT JOIN module_option on module_option.id=granum_app_module_option.module_option_id " +
                        "LEFT JOIN worker_module_option on worker_module_option.module_option_id=module_option.id " +
                        "LEFT JOIN worker on worker.id=worker_module_option.worker_id " +
                        "where permissions_get=-1 " +
                        "and worker.login ilike '" + sqlLogin + "' " +
                        "and worker_module_option.granum_app_id=granum_app_module_option.granum_app_id " +


                        "union " +


                        "select url||'___put' as strVal from granum_app_permissions " +
                        "LEFT JOIN granum_app_module_option on granum_app_module_option.id=granum_app_permissions.granum_app_module_option_id " +
                        "LEFT JOIN module_option on module_option.id=granum_app_module_option.module_option_id " +
                        "LEFT JOIN worker_module_option on worker_module_option.module_option_id=module_option.id " +
                        "LEFT JOIN worker on worker.id=worker_module_option.worker_id " +
                        "where permissions_put=-1 " +
                        "and worker.login ilike '" + sqlLogin + "' " +
                        "and worker_module_option.granum_app_id=granum_app_module_option.granum_app_id " +


                        "union " +


                        "select url||'___post' as strVal from granum_app_permissions " +
                        "LEFT JOIN granum_app_module_option on granum_app_module_option.id=granum_app_permissions.granum_app_module_option_id " +
                        "LEFT JOIN module_option on module_option.id=granum_app_module_option.module_option_id " +
                        "LEFT JOIN worker_module_option on worker_module_option.module_option_id=module_option.id " +
                        "LEFT JOIN worker on worker.id=worker_module_option.worker_id " +
                        "where permissions_post=-1 " +
                        "and worker.login ilike '" + sqlLogin + "' " +
                        "and worker_module_option.granum_app_id=granum_app_module_option.granum_app_id " +


                        "union " +


                        "select url||'___delete' as strVal from granum_app_permissions " +
                        "LEFT JOIN granum_app_module_option on granum_app_module_option.id=granum_app_permissions.granum_app_module_option_id " +
                        "LEFT JOIN module_option on module_option.id=granum_app_module_option.module_option_id " +
                        "LEFT JOIN worker_module_option on worker_module_option.module_option_id=module_option.id " +
                        "LEFT JOIN worker on worker.id=worker_module_option.worker_id " +
                        "where permissions_delete=-1 " +
                        "and worker.login ilike '" + sqlLogin + "' " +
                        "and worker_module_option.granum_app_id=granum_app_module_option.granum_app_id " +


                        "union " +


                        "select module_option.internal_name||'_'||UPPER(granum_app_permissions.url) as strVal " +
                        "from granum_app_permissions " +
                        "LEFT JOIN granum_app_module_option on granum_app_module_option.id=granum_app_permissions.granum_app_module_option_id " +
                        "LEFT JOIN module_option on module_option.id=granum_app_module_option.module_option_id " +
                        "LEFT JOIN worker_module_option on worker_module_option.module_option_id=module_option.id " +
                        "LEFT JOIN worker on worker.id=worker_module_option.worker_id " +
                        "WHERE UPPER(granum_app_permissions.url) ilike 'ALLINMODULEOPTION' " +
                        "AND module_option.internal_name IS NOT NULL " +
                        "and worker.login ilike '" + sqlLogin + "' " +
                        "and worker_module_option.granum_app_id=granum_app_module_option.granum_app_id ";


        List<StringDomain> permissions = dataBaseUtils.getStringDomain(query);
        for (int i = 0; i < apps.size(); i++) {
            // An application named "ABC" yields "application__abc" and
            // "application__abc_ALLINMODULEOPTION".
            auths.add(new SimpleGrantedAuthority("application__" + apps.get(i).getStrVal().toLowerCase()));
            auths.add(new SimpleGrantedAuthority("application__" + apps.get(i).getStrVal().toLowerCase() + "_ALLINMODULEOPTION")); //Dla wszystkich modulow z danego kontenera
        }
        for (int i = 0; i < name.size(); i++) {
            // Module-option names keep their stored case here, unlike application names.
            auths.add(new SimpleGrantedAuthority("module_option__" + name.get(i).getStrVal()));
        }

        for (int i = 0; i < permissions.size(); i++) {
            // The placeholder is replaced ignoring case, and Pattern.quote makes the "%" signs
            // literal. For example, "%BerberisUrlPrefix%/api___get" with prefix "/app" becomes
            // "module_path__/app/api___get".
            auths.add(new SimpleGrantedAuthority("module_path__" + permissions.get(i).getStrVal().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())));
        }
        auths.add(new SimpleGrantedAuthority("ROLE_USER"));
        // ROLE_BERBERIS goes to the lowest-id status-6 worker, compared exactly and with case, and
        // to any prefixed name, so it can be added twice. An empty status-6 list makes get(0)
        // throw.
        if (getUserByStatus(6).get(0).getLogin().equals(trueLogin)) auths.add(new SimpleGrantedAuthority("ROLE_BERBERIS"));
        if (username.startsWith("SP$$$$*#!#")) auths.add(new SimpleGrantedAuthority("ROLE_BERBERIS"));

        return auths;
    }


}
