/*
 * Checks and issues database-backed "[gt02]" tokens. After its six-character prefix, a token holds
 * two colon-separated parts. The first must equal, ignoring case, the MD5 hex of the global
 * session UUID of any current_session row for the worker. The second is passed to the database
 * function auth_check_token. Both parts must pass. getToken asks auth_generate_token for a new
 * token.
 */
package com.zenreno.granum.core.authentication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class TokenAuthentication {

    /**
     * Returns lowercase hex. OR-ing with 0x100 and taking characters 1 to 2 keeps leading zeros,
     * for example byte 0x0a becomes "10a", which becomes "0a".
     */
    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = null;
            try {
                array = md.digest(md5.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            md5 = sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
        return md5;
    }


    public Boolean isTokenValidEx(String workerLogin, String token) {

        Boolean r = false;
        // For "[gt02]abc:def", the first part is "abc" and the second is "def". A token with no
        // colon makes the index-1 split below throw.
        String tokenPartFirst = token.split(":")[0];
        tokenPartFirst = tokenPartFirst.substring(6);

        String tokenPartSecond = token.split(":")[1];

        Boolean tokenPartFirstOK = false;
        Boolean tokenPartSecondOK = false;


        //Część pierwsza
        String sql = "SELECT worker_id, CAST(global_session_uuid AS varchar(255)) AS global_session_uuid FROM current_session, worker WHERE current_session.worker_id=worker.id AND worker.login ilike ?";
        // The login is matched with ilike, which ignores case and treats "%" and "_" in it as
        // wildcards.
        List<CurrentSessionDomain> currentSessionList =  jdbcTemplate.query(sql, new BeanPropertyRowMapper(CurrentSessionDomain.class), workerLogin);
        for (int i = 0 ; i < currentSessionList.size(); i++) {
            if (MD5(currentSessionList.get(i).getGlobalSessionUuid()).equalsIgnoreCase(tokenPartFirst)) tokenPartFirstOK=true;
        }

        //Część druga
        sql = "SELECT auth_check_token(worker.id, ?) FROM worker WHERE login ilike ?";
        // The database function decides the second part; queryForObject expects exactly one
        // matching worker row.
        tokenPartSecondOK = this.jdbcTemplate.queryForObject(sql, Boolean.class, tokenPartSecond, workerLogin);

        if (tokenPartFirstOK && tokenPartSecondOK) r = true;

        return r;
    }

    public String getToken(String workerLogin, Integer lifeTime) {
        // lifeTime is written into the SQL text, so a null value becomes the literal null. Here
        // the login is matched by upper-case equality rather than ilike, and a null token comes
        // back as "".
        String sql = "SELECT  auth_generate_token(worker.id, " + lifeTime + ") FROM worker WHERE upper(login)=?";
        String token = this.jdbcTemplate.queryForObject(sql, String.class, workerLogin.toUpperCase());
        if (token == null) token = "";
        return token;
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

}
