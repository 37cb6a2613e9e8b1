/*
 * Adapts the user table to Spring Security login. loadUserByUsername looks the login up through
 * UserDB, rejects an unknown name with UsernameNotFoundException, then builds a Spring Security
 * User from the stored login, password and enable flag together with the authorities fetched for
 * the same login.
 */
package com.zenreno.granum.core.authentication;

import com.zenreno.granum.core.DataBaseUtils;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserService implements UserDetailsService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private UserDB userDB;

    @Autowired
    private CurrentWorkerService currentWorker;

    @Autowired
    private DataBaseUtils dataBaseUtils;

	@Value("${berberis.url.prefix}")
	String urlPrefix;


    private final Log log = LogFactory.getLog(this.getClass());


    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        // A null result is the only not-found signal checked here, and the exception tells the
        // framework that authentication failed for this name.
        UserSecureDomain u = userDB.getUserByLogin(username);
        if (u == null)
            throw new UsernameNotFoundException(username + " not found");

        List<SimpleGrantedAuthority> auths = userDB.getAuths(username);

        // Only the enabled flag comes from the stored user; account-non-expired,
        // credentials-non-expired and account-non-locked are passed as true, so those states never
        // block a login through this method.
        User user = new User(u.getLogin(), u.getPassword(), u.getEnable(), true, true, true, auths);
        return user;

    }

}
