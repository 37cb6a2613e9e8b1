/*
 * Spring Security password encoder that checks a raw password against a stored value whose first
 * six characters name the scheme, such as "[al02]" or "[al04]". Encoding always produces the
 * "[al04]" form: the MD5 hex of the upper-cased salt, the realm and the password, joined by
 * colons. Raw passwords starting with "[gt01]" or "[gt02]" are checked as tokens by
 * InternalAuthentication or TokenAuthentication instead, and that result replaces the hash result.
 * After all checks, the lowest-id worker returned by UserDB.getUserByStatus(6) is refused unless a
 * "[gt01]" token was given.
 */
package com.zenreno.granum.core.authentication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.crypto.codec.Hex;
import org.springframework.stereotype.Component;

@Component
public class BerberisPasswordEncoder implements PasswordEncoder {

    /**
     * Mixed into every "[al04]" hash, so changing the realm makes every stored hash of that form
     * stop matching; the no-argument constructor uses "berberis".
     */
    private final String realm;

    @Autowired
    InternalAuthentication internalAuthentication;

    @Autowired
    TokenAuthentication tokenAuthentication;
    @Autowired
    private UserDB userDB;
    @Autowired
    private UserService userService;
    private final Log log = LogFactory.getLog(this.getClass());

    public BerberisPasswordEncoder(String realm) {
        this.realm = realm;
    }

    public BerberisPasswordEncoder() {
        this.realm = "berberis";
    }

    public String encodePassword(String rawPass, Object salt) throws DataAccessException {
        String rp = "";
        String s = "";
        if (rawPass != null) rp = rawPass;
        // The salt is upper-cased so the hash ignores login case. For example, salt "abc", realm
        // "berberis" and password "x" hash the text "ABC:berberis:x". A null salt or password
        // becomes an empty string.
        if (salt != null) s = salt.toString().toUpperCase();
        return "[al04]" + md5Hex(s + ":" + realm + ":" + rp);
    }

    public boolean isPasswordValid(String encPass, String rawPass, Object salt) throws DataAccessException {

        Boolean r = false;
        String s = "";
        String encAlgorithm = "";
        String encPassword = "";

        // A stored value of six characters or fewer has no scheme prefix. encAlgorithm stays
        // empty, so no scheme branch below matches and the whole value is kept for the empty-value
        // check.
        if (encPass.length() > 6) {
            encAlgorithm = encPass.substring(0, 6);
            encPassword = encPass.substring(6);
        } else {
            encPassword = encPass;
        }

        /*
          Typowe logowanie. Nie maszynowe.
         */
        Boolean normalLogin = true;

        // For a salt with the "SP$$$$*#!#" prefix, splitting on "#!#" gives the login as the third
        // piece. normalLogin is then cleared, which disables the "[al02]" and "[al04]" branches,
        // so only a token check can give true.
        if (salt != null) {
            String test = this.toString();
            s = salt.toString();
            if (salt.toString().startsWith("SP$$$$*#!#")) {
                s = salt.toString().split("#!#")[2];
                normalLogin = false;
            }
        }

        if (encAlgorithm.equalsIgnoreCase("[al01]")) {
            r = false;
            log.info("Kodowanie hasła za pomoca algorytmu " + encAlgorithm + " nie jest wspierane. Operator: " + s);
        }
        if (encAlgorithm.equalsIgnoreCase("[al02]")  &&   normalLogin) {
            String m = md5Hex(rawPass);
            if (m.equals(encPassword)) {
                r = true;
            } else {
                r = false;
            }
        }
        if (encAlgorithm.equalsIgnoreCase("[al03]")) {
            r = false;
            log.info("Kodowanie hasła za pomoca algorytmu " + encAlgorithm + " nie jest wspierane. Operator: " + s);
        }
        if (encAlgorithm.equalsIgnoreCase("[al04]")  &&  normalLogin) {
            String m = md5Hex(s.toString().toUpperCase() + ":" + realm + ":" + rawPass);
            if (m.equals(encPassword)) {
                r = true;
            } else {
                r = false;
            }
        }

        // These token checks run after the hash branches and overwrite whatever they decided.
        if (rawPass.startsWith("[gt01]")) {
            r = internalAuthentication.isTokenValid(s, rawPass);
        }
        if (rawPass.startsWith("[gt02]")) {
            r = tokenAuthentication.isTokenValidEx(s, rawPass);
        }

        // When the stored value and the raw password are both empty, a normal login is accepted.
        if (encAlgorithm.equalsIgnoreCase("") && encPassword.equalsIgnoreCase("") && rawPass.equalsIgnoreCase("")  &&  normalLogin) r=true;

        // The list is ordered by id, so only its first worker is compared with the login, ignoring
        // case.
        List<UserDomain> userBerberis = userDB.getUserByStatus(6);
        if (userBerberis != null && userBerberis.size() > 0 && userBerberis.get(0).getLogin().equalsIgnoreCase(s) && !rawPass.startsWith("[gt01]")) {
            r = false;
            log.info("Operator " + userBerberis.get(0).getLogin() + " jest operatorem systemowym. Nie można się na niego logować");
        }
        if (r)
            log.info("Pozytywnie autoryzowano operatora: " + s);
        else
            log.info("NIE autoryzowano operatora: " + s);

        return r;
    }


    private String md5Hex(String data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No MD5 algorithm available!");
        }
        // Hashes the bytes of the text in the platform default charset and returns lowercase hex.
        return new String(Hex.encode(digest.digest(data.getBytes())));
    }
}
