/*
 * Builds the Spring Security web rules at startup from module options. It loads the configured
 * modules, replaces the URL lists of resource modules with permission rows stored in the database,
 * inserts module_option rows for configured modules the database lacks, and expands the atomicApp
 * entry into one module per row of granum_app. The per-module URLs are then merged into a map
 * keyed by URL, where each HTTP method collects an OR-joined Spring expression of required
 * authorities, and each entry becomes an ant matcher. Fixed rules follow: public resources,
 * optional form login, HTTP Basic, and a final rule requiring ROLE_BERBERIS for everything else.
 * Authentication goes through a DAO provider that uses the user service, the project password
 * encoder and the username as salt.
 */
package com.zenreno.granum.core.config;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.authentication.BerberisPasswordEncoder;
import com.zenreno.granum.core.authentication.ModuleOption;
import com.zenreno.granum.core.authentication.ModuleOptionDomain;
import com.zenreno.granum.core.authentication.ModuleOptionPermissionsUrlDomain;
import com.zenreno.granum.core.authentication.UserService;
import com.zenreno.granum.core.domain.StringDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.authentication.dao.ReflectionSaltSource;
import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.servlet.configuration.EnableWebMvcSecurity;

@EnableWebMvcSecurity
@Configuration
public class WebSecurityConfig extends WebSecurityConfigurerAdapter {

    /**
     * Path prefix that replaces every %berberisurlprefix% token, matched case-insensitively, in
     * module URLs and authority names. It is trimmed at each use and passed to String.replaceAll
     * as the replacement, where '$' and '\' have special meaning.
     */
    @Value("${berberis.url.prefix}")
    String urlPrefix;
    /**
     * Form login is set up only when this property, trimmed, equals "on" ignoring case; any other
     * value leaves form login and the logout URL unconfigured.
     */
    @Value("${berberis.login.internal.form}")
    String loginInternalForm;
    /**
     * Trimmed, this value is both the page shown after a form login and a path that then needs
     * ROLE_USER.
     */
    @Value("${berberis.login.internal.successUrl}")
    String loginInternalSuccessUrl;

    private final Log log = LogFactory.getLog(getClass());

    /**
     * Runs the setting, module and permission queries in configure; the SQL uses ilike, which is
     * PostgreSQL's case-insensitive LIKE.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Used only to read granum_app internal names when the atomicApp module is expanded.
     */
    @Autowired
    private DataBaseUtils dataBaseUtils;
    /**
     * Used only for the call at the end of configure.
     */
    @Autowired
    private AddressConfig addressConfig;

    /**
     * Regex for the {id} path variable that replaces %id% in matcher patterns: one or more digits
     * or hyphens, so '/x/42' and '/x/-1' match and '/x/abc' does not.
     */
    private static final String MATCH_ID = "[0-9-]+";

    @Bean
    public BerberisPasswordEncoder passwordEncoder() {
        BerberisPasswordEncoder passwordEncoder =
                new BerberisPasswordEncoder();
        return passwordEncoder;
    }

    @Autowired
    DataSource dataSource;

    /**
     * Supplies user details to the DAO authentication provider.
     */
    @Autowired
    UserService userService;

    /**
     * Merged rules for one URL key across all modules. A method flag turns true when its
     * expression is first set, and only flagged methods get a matcher. Each auth string starts
     * empty, and that empty value tells the builder whether to assign the first clause or append
     * with ' OR '.
     */
    private class Permissions {
        /**
         * Raw URL as configured, still holding %berberisurlprefix% and %id%; both are substituted
         * only when the matcher is registered.
         */
        String url = "";
        Boolean get = false;
        Boolean put = false;
        Boolean post = false;
        Boolean delete = false;
        String authGet = "";
        String authPut = "";
        String authPost = "";
        String authDelete = "";
    };

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // queryForInt needs a row, so a missing global_setting row throws and aborts the whole
        // configuration. Only -2 logs the info line; every other value logs the warning, and
        // nothing else in this method reads the mode.
        int accessRightsMode = jdbcTemplate.queryForInt("SELECT access_rights_mode FROM global_setting LIMIT 1");
        if (accessRightsMode == -2) {
            log.info("Uprawnienia ACL s\u0105 w\u0142\u0105czone.");
        } else {
            log.warn("\n" +
                    "\n" +
                    "Uprawnienia ACL sa WY\u0141\u0104CZONE!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!." + " \n " +
                    "Niekt\u00f3re zapytanie mog\u0105 nie dzia\u0142a\u0107 poprawnie." + "\n");
        }

        // The returned list is edited in place below (URL lists replaced, entries added and
        // removed), so it has to be modifiable, and each later step sees the earlier changes.
        ModuleOption moduleOption = new ModuleOption();
        List<ModuleOptionDomain> modules = moduleOption.loadConfiguration();
        // Only the internalName property of each row is filled, through the column alias; these
        // rows serve only to test which configured resource names exist in the database.
        List<ModuleOptionDomain> dbModules = jdbcTemplate.query("SELECT internal_name as internalName from module_option where module_option_type ilike 'motResource' ", new BeanPropertyRowMapper(ModuleOptionDomain.class));

        for (int i = 0; i < modules.size(); i++) {

            // Only resource-type modules whose name also appears in the database get their URL
            // list replaced; the Java equals here is exact and case-sensitive, and all other
            // modules keep the URLs from their configuration.
            if (modules.get(i).getModuleOptionType() == ModuleOptionDomain.ModuleOptionType.motResource) {
                for (int j = 0; j < dbModules.size(); j++) {
                    if (modules.get(i).getInternalName().equals(dbModules.get(j).getInternalName())) {
                        // Stored permission rows for this module, joined through
                        // granum_app_module_option to module_option by name. A stored -1 maps to
                        // true for get and anonymous_get; the query returns no put, post, delete
                        // or other anonymous columns, so those properties are not filled from the
                        // database.
                        List<ModuleOptionPermissionsUrlDomain> perm = jdbcTemplate.query("SELECT url, (CASE WHEN permissions_get=-1 THEN TRUE ELSE FALSE END) as get, (CASE WHEN permissions_anonymous_get=-1 THEN TRUE ELSE FALSE END) AS anonymous_get from granum_app_permissions LEFT JOIN granum_app_module_option on granum_app_permissions. granum_app_module_option_id=granum_app_module_option.id LEFT JOIN module_option on module_option.id=granum_app_module_option.module_option_id WHERE module_option.internal_name ilike ?", new Object[]{modules.get(i).getInternalName()}, new BeanPropertyRowMapper(ModuleOptionPermissionsUrlDomain.class));
                        // Each configured URL filters the same list again, so a stored row
                        // survives only if it matches every configured URL of the module.
                        for (int k = 0; k < modules.get(i).getPermissionsUrl().size(); k++) {

                            // keep only the stored urls that match the configured url up to its wildcard
                            for (int l = perm.size() - 1; l >= 0; l--) {
                                if (perm.get(l).getUrl().matches("(.*)" + modules.get(i).getPermissionsUrl().get(k).getUrl().substring(0, modules.get(i).getPermissionsUrl().get(k).getUrl().lastIndexOf("*") - 1) + "(.*)")) {

                                } else {
                                    // The loop runs from the end, so removing index l does not
                                    // shift the entries still to be checked.
                                    perm.remove(l);
                                }
                            }
                        }
                        // The filtered database rows replace the configured list, so from here on
                        // this module's URLs and flags come from the database; an empty result
                        // leaves the module with no rules.
                        modules.get(i).setPermissionsUrl(perm);
                    }
                }
            }
        }

        // Second pass: checks that every configured module, resource modules included, has a
        // module_option row, and inserts one where it is absent.
        for (int i = 0; i < modules.size(); i++) {
            // Starts at 0 so that a failed lookup counts as an absent module option;
            // queryForObject throws when it gets no row or more than one, and the exception is
            // swallowed.
            Integer moduleOptionID = 0;
                try {
                    moduleOptionID = jdbcTemplate.queryForObject("SELECT id from module_option where internal_name ilike ?", new Object[]{modules.get(i).getInternalName()}, Integer.class);
                } catch (Exception e) {
                }

                // Inserts only when the lookup failed or returned id 0; a null id skips the
                // insert. This runs before the atomicApp expansion, so the atomicApp entry itself
                // is looked up and inserted, while the generated application__ modules are not.
                if (moduleOptionID != null && moduleOptionID.equals(0)) {
                    try {
                        // module_id is fixed at 11. String.valueOf turns a null name, description
                        // or type into the text "null". A failed insert is printed and the loop
                        // moves on to the next module.
                        jdbcTemplate.update("INSERT INTO module_option (module_id, internal_name, name, description, module_option_type) VALUES(11,?,?,?,?)", String.valueOf(modules.get(i).getInternalName()), String.valueOf(modules.get(i).getName()), String.valueOf(modules.get(i).getDescription()), String.valueOf(modules.get(i).getModuleOptionType()));
                    } catch (DataAccessException ex) {
                        ex.printStackTrace();
                    }
                }


        }

        // Keyed by the raw URL string, so textually equal URLs from different modules merge into
        // one entry, while differently written patterns for the same path stay separate.
        HashMap<String, Permissions> permissions = new HashMap<String, Permissions>();
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getInternalName().equals("atomicApp")) {
                String queryApps = "SELECT internal_name as strVal from granum_app";
                List<StringDomain> appsInternalNames = dataBaseUtils.getStringDomain(queryApps);
                for (int j = 0; j < appsInternalNames.size(); j++) {
                    ModuleOptionDomain module = new ModuleOptionDomain();
                    module.setInternalName("application__" + appsInternalNames.get(j).getStrVal().toLowerCase());

                    List<ModuleOptionPermissionsUrlDomain> perms = new ArrayList<ModuleOptionPermissionsUrlDomain>();
                    for (int k = 0; k < modules.get(i).getPermissionsUrl().size(); k++) {
                        ModuleOptionPermissionsUrlDomain perm = new ModuleOptionPermissionsUrlDomain();
                        // Generated URLs allow all four methods for authenticated users; no
                        // anonymous flag is set on them here.
                        perm.setGet(true);
                        perm.setPut(true);
                        perm.setPost(true);
                        perm.setDelete(true);
                        perm.setUrl(modules.get(i).getPermissionsUrl().get(k).getUrl().replace("*", appsInternalNames.get(j).getStrVal().toLowerCase()));
                        perms.add(perm);
                    }

                    module.setPermissionsUrl(perms);
                    modules.add(module);
                }
                // The template is removed after expansion and i steps back, so the element that
                // shifts into index i is not skipped; continue skips rule building for the removed
                // entry.
                modules.remove(i);
                i--;
                continue;
            }
            // Application modules require the module's own name as an authority, while other
            // modules require it with the 'module_option__' prefix. The all-in-module authority
            // also lacks the 'module_path__' prefix here but carries it in the else branch.
            if (modules.get(i).getInternalName().startsWith("application__")) {

                for (int j = 0; j < modules.get(i).getPermissionsUrl().size(); j++) {

                    // A null flag counts as false.
                    if (modules.get(i).getPermissionsUrl().get(j).getGet() != null && modules.get(i).getPermissionsUrl().get(j).getGet()) {
                        // The map entry is created for the first method that needs it, and its url
                        // field keeps the raw key for the registration step.
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet.equals("")) {
                            // First clause for this URL and method. For module
                            // 'application__shop', URL '%berberisurlprefix%/shop/%id%' and prefix
                            // '/api' it reads (hasAuthority('application__shop') AND
                            // (hasAuthority('module_path__/api/shop/%id%___get') OR hasAuthority
                            // ('application__shop_ALLINMODULEOPTION'))). Only the prefix token is
                            // replaced in the authority name, and %id% stays literal.
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet = "(hasAuthority('" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___get') OR " + "hasAuthority ('" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).get = true;
                        } else {
                            // Another module already granted GET on this exact URL, so this clause
                            // is ORed in, and the authorities of either module are enough.
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet += " OR (hasAuthority('" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___get') OR " + "hasAuthority ('" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                        }
                    }
                    // PUT, POST and DELETE repeat the GET pattern, each with its own flag,
                    // expression field and '___put', '___post' or '___delete' suffix.
                    if (modules.get(i).getPermissionsUrl().get(j).getPut() != null && modules.get(i).getPermissionsUrl().get(j).getPut()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut = "(hasAuthority('" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___put') OR " + "hasAuthority ('" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).put = true;
                        } else {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut += " OR (hasAuthority('" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___put') OR " + "hasAuthority ('" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                        }
                    }
                    if (modules.get(i).getPermissionsUrl().get(j).getPost() != null && modules.get(i).getPermissionsUrl().get(j).getPost()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost = "(hasAuthority('" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___post') OR " + "hasAuthority ('" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).post = true;
                        } else {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost += " OR (hasAuthority('" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___post') OR " + "hasAuthority ('" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                        }
                    }
                    if (modules.get(i).getPermissionsUrl().get(j).getDelete() != null && modules.get(i).getPermissionsUrl().get(j).getDelete()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete = "(hasAuthority('" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___delete') OR " + "hasAuthority ('" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).delete = true;
                        } else {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete += " OR (hasAuthority('" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___delete') OR " + "hasAuthority ('" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                        }
                    }
                    //anonymous access
                    if (modules.get(i).getPermissionsUrl().get(j).getAnonymous_get() != null && modules.get(i).getPermissionsUrl().get(j).getAnonymous_get()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        // When no authenticated rule exists yet, the expression becomes
                        // anonymous-only. Otherwise the anonymous clause is appended once, and the
                        // contains check avoids duplicates when several modules mark the same URL.
                        // Spring Security's anonymous filter gives ROLE_ANONYMOUS to
                        // unauthenticated requests.
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet = "hasAuthority('ROLE_ANONYMOUS')";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).get = true;
                        } else if (!permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet.contains("ROLE_ANONYMOUS")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet += " OR hasAuthority('ROLE_ANONYMOUS')";
                        }
                    }
                    if (modules.get(i).getPermissionsUrl().get(j).getAnonymous_put() != null && modules.get(i).getPermissionsUrl().get(j).getAnonymous_put()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut = "hasAuthority('ROLE_ANONYMOUS')";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).put = true;
                        } else if (!permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut.contains("ROLE_ANONYMOUS")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut += " OR hasAuthority('ROLE_ANONYMOUS')";
                        }
                    }
                    if (modules.get(i).getPermissionsUrl().get(j).getAnonymous_post() != null && modules.get(i).getPermissionsUrl().get(j).getAnonymous_post()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost = "hasAuthority('ROLE_ANONYMOUS')";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).post = true;
                        } else if (!permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost.contains("ROLE_ANONYMOUS")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost += " OR hasAuthority('ROLE_ANONYMOUS')";
                        }
                    }
                    if (modules.get(i).getPermissionsUrl().get(j).getAnonymous_delete() != null && modules.get(i).getPermissionsUrl().get(j).getAnonymous_delete()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete = "hasAuthority('ROLE_ANONYMOUS')";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).delete = true;
                        } else if (!permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete.contains("ROLE_ANONYMOUS")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete += " OR hasAuthority('ROLE_ANONYMOUS')";
                        }
                    }
                }
            } else {

                for (int j = 0; j < modules.get(i).getPermissionsUrl().size(); j++) {

                    if (modules.get(i).getPermissionsUrl().get(j).getGet() != null && modules.get(i).getPermissionsUrl().get(j).getGet()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet.equals("")) {
                            // For module 'reports', URL '%berberisurlprefix%/reports' and prefix
                            // '/api' this gives (hasAuthority('module_option__reports') AND
                            // (hasAuthority('module_path__/api/reports___get') OR hasAuthority
                            // ('module_path__reports_ALLINMODULEOPTION'))).
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet = "(hasAuthority('module_option__" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___get') OR " + "hasAuthority ('module_path__" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).get = true;
                        } else {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet += " OR (hasAuthority('module_option__" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___get') OR " + "hasAuthority ('module_path__" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                        }
                    }
                    if (modules.get(i).getPermissionsUrl().get(j).getPut() != null && modules.get(i).getPermissionsUrl().get(j).getPut()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut = "(hasAuthority('module_option__" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___put') OR " + "hasAuthority ('module_path__" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).put = true;
                        } else {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut += " OR (hasAuthority('module_option__" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___put') OR " + "hasAuthority ('module_path__" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                        }
                    }
                    if (modules.get(i).getPermissionsUrl().get(j).getPost() != null && modules.get(i).getPermissionsUrl().get(j).getPost()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost = "(hasAuthority('module_option__" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___post') OR " + "hasAuthority ('module_path__" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).post = true;
                        } else {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost += " OR (hasAuthority('module_option__" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___post') OR " + "hasAuthority ('module_path__" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                        }
                    }
                    if (modules.get(i).getPermissionsUrl().get(j).getDelete() != null && modules.get(i).getPermissionsUrl().get(j).getDelete()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete = "(hasAuthority('module_option__" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___delete') OR " + "hasAuthority ('module_path__" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).delete = true;
                        } else {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete += " OR (hasAuthority('module_option__" + modules.get(i).getInternalName() + "') AND (hasAuthority('module_path__" + (modules.get(i).getPermissionsUrl().get(j).getUrl().replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim())) + "___delete') OR " + "hasAuthority ('module_path__" + modules.get(i).getInternalName() + "_ALLINMODULEOPTION')))";
                        }
                    }
                    //anonymous access
                    if (modules.get(i).getPermissionsUrl().get(j).getAnonymous_get() != null && modules.get(i).getPermissionsUrl().get(j).getAnonymous_get()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        // This is the same anonymous merge as in the application__ branch. The
                        // authenticated checks for a URL run first, so a URL with both kinds ends
                        // as the module clause followed by ' OR hasAuthority('ROLE_ANONYMOUS')'.
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet = "hasAuthority('ROLE_ANONYMOUS')";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).get = true;
                        } else if (!permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet.contains("ROLE_ANONYMOUS")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authGet += " OR hasAuthority('ROLE_ANONYMOUS')";
                        }
                    }

                    if (modules.get(i).getPermissionsUrl().get(j).getAnonymous_put() != null && modules.get(i).getPermissionsUrl().get(j).getAnonymous_put()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut = "hasAuthority('ROLE_ANONYMOUS')";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).put = true;
                        } else if (!permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut.contains("ROLE_ANONYMOUS")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPut += " OR hasAuthority('ROLE_ANONYMOUS')";
                        }
                    }

                    if (modules.get(i).getPermissionsUrl().get(j).getAnonymous_post() != null && modules.get(i).getPermissionsUrl().get(j).getAnonymous_post()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost = "hasAuthority('ROLE_ANONYMOUS')";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).post = true;
                        } else if (!permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost.contains("ROLE_ANONYMOUS")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authPost += " OR hasAuthority('ROLE_ANONYMOUS')";
                        }
                    }

                    if (modules.get(i).getPermissionsUrl().get(j).getAnonymous_delete() != null && modules.get(i).getPermissionsUrl().get(j).getAnonymous_delete()) {
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()) == null) {
                            permissions.put(modules.get(i).getPermissionsUrl().get(j).getUrl(), new Permissions());
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).url = modules.get(i).getPermissionsUrl().get(j).getUrl();
                        }
                        if (permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete.equals("")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete = "hasAuthority('ROLE_ANONYMOUS')";
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).delete = true;
                        } else if (!permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete.contains("ROLE_ANONYMOUS")) {
                            permissions.get(modules.get(i).getPermissionsUrl().get(j).getUrl()).authDelete += " OR hasAuthority('ROLE_ANONYMOUS')";
                        }
                    }

                }
            }
        }

        // Spring Security tries matchers in the order they are added, and the first match decides.
        // HashMap iteration has no defined order, and all these matchers are added before the
        // fixed rules below.
        Iterator it = permissions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            Permissions perm = (Permissions) pair.getValue();

            if (perm.get) {
                // The prefix token is replaced and %id% becomes a regex path variable, so
                // '%berberisurlprefix%/users/%id%' with prefix '/api' becomes
                // '/api/users/{id:[0-9-]+}'. ROLE_BERBERIS is ORed in front of every module
                // expression, so it passes each generated rule.
                http.authorizeRequests().antMatchers(HttpMethod.GET, perm.url.replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim()).replace("%id%", "{id:" + MATCH_ID + "}")).access("hasAuthority('ROLE_BERBERIS') OR " + perm.authGet);
            }
            // PUT, POST and DELETE are registered the same way, each with its own method and
            // expression.
            if (perm.put) {
                http.authorizeRequests().antMatchers(HttpMethod.PUT, perm.url.replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim()).replace("%id%", "{id:" + MATCH_ID + "}")).access("hasAuthority('ROLE_BERBERIS') OR " + perm.authPut);
            }
            if (perm.post) {
                http.authorizeRequests().antMatchers(HttpMethod.POST, perm.url.replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim()).replace("%id%", "{id:" + MATCH_ID + "}")).access("hasAuthority('ROLE_BERBERIS') OR " + perm.authPost);
            }
            if (perm.delete) {
                http.authorizeRequests().antMatchers(HttpMethod.DELETE, perm.url.replaceAll("(?i)" + Pattern.quote("%berberisurlprefix%"), urlPrefix.trim()).replace("%id%", "{id:" + MATCH_ID + "}")).access("hasAuthority('ROLE_BERBERIS') OR " + perm.authDelete);
            }
        }


        //pozwalamy na resources
        http
                .authorizeRequests()
                .antMatchers(urlPrefix.trim() + "/resources/public/**").permitAll()
                .antMatchers("/favicon.ico").permitAll();

        // logowanie internal
        if (loginInternalForm.trim().equalsIgnoreCase("on")) {
            // The login page and the logout URL both sit under the prefix, and permitAll on each
            // lets unauthenticated users reach them.
            http
                    .formLogin()
                    .loginPage(urlPrefix.trim() + "/login")
                    .defaultSuccessUrl(loginInternalSuccessUrl.trim()).permitAll().and().logout().logoutUrl(urlPrefix.trim() + "/logout").permitAll();
            // hasRole prepends ROLE_, so the success page needs the ROLE_USER authority; it is
            // added after the module matchers, so a module URL matching this path decides first.
            http.authorizeRequests().antMatchers(loginInternalSuccessUrl.trim()).hasRole("USER"); //TODO atomic
        }


        // zapytanie podlegają regułom zdefiniowanym powyżej
        http.httpBasic();
        // With CSRF protection off, POST, PUT and DELETE requests are accepted without a CSRF
        // token.
        http.csrf().disable();
        http.headers().disable();
        http.headers().xssProtection();
        http.headers().contentTypeOptions();
        http.headers().cacheControl();

        // Catch-all added last: any request not matched above needs ROLE_BERBERIS, because hasRole
        // prepends ROLE_. Since the first match decides, a matcher added after this one would
        // never be reached.
        http
                .authorizeRequests()
                .anyRequest().hasRole("BERBERIS");

        // Called once per configure run, after all rules have been registered.
        addressConfig.WriteAddressConfig();
    }

    // The security chain runs before WebFilterConfig (default order), so that user events see the
    // logged worker; UrlRewriteFilter runs before both.
    @Bean
    public FilterRegistrationBean springSecurityFilterChainRegistration(@Qualifier("springSecurityFilterChain") Filter springSecurityFilterChain) {
        FilterRegistrationBean registration = new FilterRegistrationBean(springSecurityFilterChain);
        // Ordered.LOWEST_PRECEDENCE is Integer.MAX_VALUE, so the order is Integer.MAX_VALUE - 1; a
        // lower value sorts earlier than filters left at the lowest precedence.
        registration.setOrder(Ordered.LOWEST_PRECEDENCE - 1);
        return registration;
    }

    @Autowired
    public void configAuthentication(AuthenticationManagerBuilder auth) throws Exception {
        auth.authenticationProvider(daoAuthenticationProvider());
    }

    @Bean
    public SaltSource saltSource() {
        ReflectionSaltSource ss = new ReflectionSaltSource();
        // ReflectionSaltSource reads the named property from the loaded UserDetails, so the salt
        // passed to the password encoder on each check is that user's username.
        ss.setUserPropertyToUse("username");
        return ss;
    }

    @Bean
    public DaoAuthenticationProvider daoAuthenticationProvider() throws Exception {
        // Checks a login by loading the user from userService and passing the submitted password,
        // salted with the username, to BerberisPasswordEncoder for comparison with the stored one.
        DaoAuthenticationProvider daoAuthenticationProvider = new DaoAuthenticationProvider();
        daoAuthenticationProvider.setPasswordEncoder(passwordEncoder());
        daoAuthenticationProvider.setUserDetailsService(userService);
        daoAuthenticationProvider.setSaltSource(saltSource());
        return daoAuthenticationProvider;
    }


};
