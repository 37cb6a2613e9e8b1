/*
 * Validates pooled Tomcat JDBC connections and uses each validation to open or close a
 * database-side session record. On borrow, it calls session_granum_add with appVersion and the
 * login from the Spring Security authentication bound to the current thread. On return, it calls
 * session_granum_del. Any other action runs SELECT 1. Any exception makes it return false, and the
 * pool then treats the connection as invalid.
 */
package com.zenreno.granum.core.config;

import com.zenreno.granum.core.authentication.CurrentWorkerService;

import java.sql.Connection;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tomcat.jdbc.pool.Validator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class ConnectionValidator implements Validator {

    @Value("${appVersion}")
    String appVersion;

   @Value("${berberis.log.sql}")
    String berberisLogSql;

    @Autowired
    private CurrentWorkerService currentWorker;

    private final Log log = LogFactory.getLog(this.getClass());

    @Override
    public boolean validate(Connection connection, int validateAction) {

        String workerLogin = "";
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            workerLogin = authentication.getName();
            // A login with this prefix is replaced by its third "#!#"-separated part; for example,
            // "SP$$$$*#!#p#!#q" gives "q".
            if (workerLogin.startsWith("SP$$$$*#!#")){
                workerLogin = workerLogin.split("#!#")[2];
            }
        }


        // Single quotes in the login are doubled so it stays inside the SQL string literal.
        // Without an authentication, an empty login is sent.
        String queryAdd = "SELECT  session_granum_add('" + workerLogin.replace("'", "''") + "', '" + appVersion + "' )";
        String queryDel = "SELECT  session_granum_del()";
        String queryOther = "SELECT 1";
        Statement stmt = null;

        try {
            stmt = connection.createStatement();
            // 1: connection borrowed from the pool, 2: connection returned to the pool
            if (validateAction == 1) {
                stmt.execute(queryAdd);
                // The executed SQL is logged only when berberis.log.sql equals "on", ignoring case
                // and surrounding spaces.
                if(berberisLogSql.trim().equalsIgnoreCase("on")){
                    log.info("Wykonano SQL: " + queryAdd);
                }
            } else if (validateAction == 2) {
                stmt.execute(queryDel);
                if(berberisLogSql.trim().equalsIgnoreCase("on")){
                    log.info("Wykonano SQL: " + queryDel);
                }
            } else {
                stmt.execute(queryOther);
                if(berberisLogSql.trim().equalsIgnoreCase("on")){
                    log.info("Wykonano SQL: " + queryOther);
                }
            }
            stmt.close();
            return true;
        } catch (Exception ex) {
            log.warn("SQL Validation error",ex);

            // stmt is null when createStatement itself failed. An error from close is ignored, so
            // false is still returned.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
            return false;
        }

    }

}
