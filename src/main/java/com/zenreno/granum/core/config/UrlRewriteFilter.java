/*
 * Routes each incoming request by URL rules: it sends an HTTP redirect, forwards the request
 * inside the server, or passes it on unchanged. The rules come from 600 numbered properties, and
 * Spring injects each one into its own String field. On the first request, doFilter calls
 * loadRedirects under a lock. loadRedirects parses every non-empty rule into redirectsMap or
 * forwardsMap in a fixed order, and a volatile flag stops later requests from loading again. Each
 * request URI is then matched with Spring's AntPathMatcher, redirect rules first and forward rules
 * second, and the first match decides. When logging is switched on, one line records which rule
 * fired.
 */
package com.zenreno.granum.core.config;
import java.util.LinkedHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.annotation.WebFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import com.zenreno.granum.core.exception.ErrorResource;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.util.AntPathMatcher;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Component
@Order(Ordered.LOWEST_PRECEDENCE - 2)
@WebFilter(urlPatterns = "/*", description = "Url Rewrite Filter")
public class UrlRewriteFilter implements Filter {

    /**
     * Logger shared by all requests. doFilter writes at most one info line per request through it,
     * and only when the logging switch is on and a rule fired.
     */
    private final Log log = LogFactory.getLog(getClass());
    /**
     * Logging switch read per request. doFilter trims it and compares it with ON ignoring case, so
     * " on " or "On" enables logging. Any other text, such as OFF, yes or 1, leaves logging off.
     */
    @Value("${berberis.log.request}")
    String berberisLogRequest;
    /**
     * Maps a source pattern to a two-element array holding the target and the name of the property
     * the rule came from. A LinkedHashMap keeps load order, and doFilter relies on that order
     * because it stops at the first pattern that matches. If a key is put twice, the entry keeps
     * its first position but takes the later target.
     */
    private LinkedHashMap<String, String[]> redirectsMap = new LinkedHashMap<String, String[]>();
    /**
     * Same layout as redirectsMap, filled from the forward and forward.internal groups. It is
     * consulted only when no redirect pattern matched, so a source that appears in both maps is
     * always redirected and never forwarded.
     */
    private LinkedHashMap<String, String[]> forwardsMap = new LinkedHashMap<String, String[]>();
    /* The other copy declared the two maps with the diamond:
    private LinkedHashMap<String, String[]> redirectsMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String[]> forwardsMap = new LinkedHashMap<>();
    */
    private FilterConfig config = null;
    /**
     * Set to true once loadRedirects has returned without throwing. Because the field is volatile,
     * a thread doing the unlocked first check in doFilter sees a true written by another thread,
     * and also sees the map contents filled before that write. As a result, usually only the first
     * requests take the lock.
     */
    private volatile boolean rulesLoaded = false;

    /**
     * Redirect slot 1 of 200. Each slot holds one rule read from the key with the same number. A
     * rule is written as a source pattern, whitespace and a target, and an empty value marks the
     * slot unused. The placeholder has no default after a colon, so each key in the range is
     * expected to be present, if only with an empty value.
     */
    @Value("${berberis.url.redirect.1}")
    String berberisRedirect1;
    /**
     * The field only carries text. It becomes a rule in loadRedirects, which splits it into source
     * and target. A value such as "/old-page /new-page" is the expected shape, with any amount of
     * whitespace between the two parts.
     */
    @Value("${berberis.url.redirect.2}")
    String berberisRedirect2;
    @Value("${berberis.url.redirect.3}")
    String berberisRedirect3;
    @Value("${berberis.url.redirect.4}")
    String berberisRedirect4;
    @Value("${berberis.url.redirect.5}")
    String berberisRedirect5;
    @Value("${berberis.url.redirect.6}")
    String berberisRedirect6;
    @Value("${berberis.url.redirect.7}")
    String berberisRedirect7;
    @Value("${berberis.url.redirect.8}")
    String berberisRedirect8;
    @Value("${berberis.url.redirect.9}")
    String berberisRedirect9;
    @Value("${berberis.url.redirect.10}")
    String berberisRedirect10;
    @Value("${berberis.url.redirect.11}")
    String berberisRedirect11;
    @Value("${berberis.url.redirect.12}")
    String berberisRedirect12;
    @Value("${berberis.url.redirect.13}")
    String berberisRedirect13;
    @Value("${berberis.url.redirect.14}")
    String berberisRedirect14;
    @Value("${berberis.url.redirect.15}")
    String berberisRedirect15;
    @Value("${berberis.url.redirect.16}")
    String berberisRedirect16;
    @Value("${berberis.url.redirect.17}")
    String berberisRedirect17;
    @Value("${berberis.url.redirect.18}")
    String berberisRedirect18;
    @Value("${berberis.url.redirect.19}")
    String berberisRedirect19;
    @Value("${berberis.url.redirect.20}")
    String berberisRedirect20;
    @Value("${berberis.url.redirect.21}")
    String berberisRedirect21;
    @Value("${berberis.url.redirect.22}")
    String berberisRedirect22;
    @Value("${berberis.url.redirect.23}")
    String berberisRedirect23;
    @Value("${berberis.url.redirect.24}")
    String berberisRedirect24;
    @Value("${berberis.url.redirect.25}")
    String berberisRedirect25;
    @Value("${berberis.url.redirect.26}")
    String berberisRedirect26;
    @Value("${berberis.url.redirect.27}")
    String berberisRedirect27;
    @Value("${berberis.url.redirect.28}")
    String berberisRedirect28;
    @Value("${berberis.url.redirect.29}")
    String berberisRedirect29;
    @Value("${berberis.url.redirect.30}")
    String berberisRedirect30;
    @Value("${berberis.url.redirect.31}")
    String berberisRedirect31;
    @Value("${berberis.url.redirect.32}")
    String berberisRedirect32;
    @Value("${berberis.url.redirect.33}")
    String berberisRedirect33;
    @Value("${berberis.url.redirect.34}")
    String berberisRedirect34;
    @Value("${berberis.url.redirect.35}")
    String berberisRedirect35;
    @Value("${berberis.url.redirect.36}")
    String berberisRedirect36;
    @Value("${berberis.url.redirect.37}")
    String berberisRedirect37;
    @Value("${berberis.url.redirect.38}")
    String berberisRedirect38;
    @Value("${berberis.url.redirect.39}")
    String berberisRedirect39;
    @Value("${berberis.url.redirect.40}")
    String berberisRedirect40;
    @Value("${berberis.url.redirect.41}")
    String berberisRedirect41;
    @Value("${berberis.url.redirect.42}")
    String berberisRedirect42;
    @Value("${berberis.url.redirect.43}")
    String berberisRedirect43;
    @Value("${berberis.url.redirect.44}")
    String berberisRedirect44;
    @Value("${berberis.url.redirect.45}")
    String berberisRedirect45;
    @Value("${berberis.url.redirect.46}")
    String berberisRedirect46;
    @Value("${berberis.url.redirect.47}")
    String berberisRedirect47;
    @Value("${berberis.url.redirect.48}")
    String berberisRedirect48;
    @Value("${berberis.url.redirect.49}")
    String berberisRedirect49;
    @Value("${berberis.url.redirect.50}")
    String berberisRedirect50;
    @Value("${berberis.url.redirect.51}")
    String berberisRedirect51;
    @Value("${berberis.url.redirect.52}")
    String berberisRedirect52;
    @Value("${berberis.url.redirect.53}")
    String berberisRedirect53;
    @Value("${berberis.url.redirect.54}")
    String berberisRedirect54;
    @Value("${berberis.url.redirect.55}")
    String berberisRedirect55;
    @Value("${berberis.url.redirect.56}")
    String berberisRedirect56;
    @Value("${berberis.url.redirect.57}")
    String berberisRedirect57;
    @Value("${berberis.url.redirect.58}")
    String berberisRedirect58;
    @Value("${berberis.url.redirect.59}")
    String berberisRedirect59;
    @Value("${berberis.url.redirect.60}")
    String berberisRedirect60;
    @Value("${berberis.url.redirect.61}")
    String berberisRedirect61;
    @Value("${berberis.url.redirect.62}")
    String berberisRedirect62;
    @Value("${berberis.url.redirect.63}")
    String berberisRedirect63;
    @Value("${berberis.url.redirect.64}")
    String berberisRedirect64;
    @Value("${berberis.url.redirect.65}")
    String berberisRedirect65;
    @Value("${berberis.url.redirect.66}")
    String berberisRedirect66;
    @Value("${berberis.url.redirect.67}")
    String berberisRedirect67;
    @Value("${berberis.url.redirect.68}")
    String berberisRedirect68;
    @Value("${berberis.url.redirect.69}")
    String berberisRedirect69;
    @Value("${berberis.url.redirect.70}")
    String berberisRedirect70;
    @Value("${berberis.url.redirect.71}")
    String berberisRedirect71;
    @Value("${berberis.url.redirect.72}")
    String berberisRedirect72;
    @Value("${berberis.url.redirect.73}")
    String berberisRedirect73;
    @Value("${berberis.url.redirect.74}")
    String berberisRedirect74;
    @Value("${berberis.url.redirect.75}")
    String berberisRedirect75;
    @Value("${berberis.url.redirect.76}")
    String berberisRedirect76;
    @Value("${berberis.url.redirect.77}")
    String berberisRedirect77;
    @Value("${berberis.url.redirect.78}")
    String berberisRedirect78;
    @Value("${berberis.url.redirect.79}")
    String berberisRedirect79;
    @Value("${berberis.url.redirect.80}")
    String berberisRedirect80;
    @Value("${berberis.url.redirect.81}")
    String berberisRedirect81;
    @Value("${berberis.url.redirect.82}")
    String berberisRedirect82;
    @Value("${berberis.url.redirect.83}")
    String berberisRedirect83;
    @Value("${berberis.url.redirect.84}")
    String berberisRedirect84;
    @Value("${berberis.url.redirect.85}")
    String berberisRedirect85;
    @Value("${berberis.url.redirect.86}")
    String berberisRedirect86;
    @Value("${berberis.url.redirect.87}")
    String berberisRedirect87;
    @Value("${berberis.url.redirect.88}")
    String berberisRedirect88;
    @Value("${berberis.url.redirect.89}")
    String berberisRedirect89;
    @Value("${berberis.url.redirect.90}")
    String berberisRedirect90;
    @Value("${berberis.url.redirect.91}")
    String berberisRedirect91;
    @Value("${berberis.url.redirect.92}")
    String berberisRedirect92;
    @Value("${berberis.url.redirect.93}")
    String berberisRedirect93;
    @Value("${berberis.url.redirect.94}")
    String berberisRedirect94;
    @Value("${berberis.url.redirect.95}")
    String berberisRedirect95;
    @Value("${berberis.url.redirect.96}")
    String berberisRedirect96;
    @Value("${berberis.url.redirect.97}")
    String berberisRedirect97;
    @Value("${berberis.url.redirect.98}")
    String berberisRedirect98;
    @Value("${berberis.url.redirect.99}")
    String berberisRedirect99;
    @Value("${berberis.url.redirect.100}")
    String berberisRedirect100;
    /**
     * Slots above 100 behave exactly like the lower ones. The number only decides where
     * loadRedirects inserts the rule: after slot 100 and before slot 102, assuming those slots are
     * filled.
     */
    @Value("${berberis.url.redirect.101}")
    String berberisRedirect101;
    @Value("${berberis.url.redirect.102}")
    String berberisRedirect102;
    @Value("${berberis.url.redirect.103}")
    String berberisRedirect103;
    @Value("${berberis.url.redirect.104}")
    String berberisRedirect104;
    @Value("${berberis.url.redirect.105}")
    String berberisRedirect105;
    @Value("${berberis.url.redirect.106}")
    String berberisRedirect106;
    @Value("${berberis.url.redirect.107}")
    String berberisRedirect107;
    @Value("${berberis.url.redirect.108}")
    String berberisRedirect108;
    @Value("${berberis.url.redirect.109}")
    String berberisRedirect109;
    @Value("${berberis.url.redirect.110}")
    String berberisRedirect110;
    @Value("${berberis.url.redirect.111}")
    String berberisRedirect111;
    @Value("${berberis.url.redirect.112}")
    String berberisRedirect112;
    @Value("${berberis.url.redirect.113}")
    String berberisRedirect113;
    @Value("${berberis.url.redirect.114}")
    String berberisRedirect114;
    @Value("${berberis.url.redirect.115}")
    String berberisRedirect115;
    @Value("${berberis.url.redirect.116}")
    String berberisRedirect116;
    @Value("${berberis.url.redirect.117}")
    String berberisRedirect117;
    @Value("${berberis.url.redirect.118}")
    String berberisRedirect118;
    @Value("${berberis.url.redirect.119}")
    String berberisRedirect119;
    @Value("${berberis.url.redirect.120}")
    String berberisRedirect120;
    @Value("${berberis.url.redirect.121}")
    String berberisRedirect121;
    @Value("${berberis.url.redirect.122}")
    String berberisRedirect122;
    @Value("${berberis.url.redirect.123}")
    String berberisRedirect123;
    @Value("${berberis.url.redirect.124}")
    String berberisRedirect124;
    @Value("${berberis.url.redirect.125}")
    String berberisRedirect125;
    @Value("${berberis.url.redirect.126}")
    String berberisRedirect126;
    @Value("${berberis.url.redirect.127}")
    String berberisRedirect127;
    @Value("${berberis.url.redirect.128}")
    String berberisRedirect128;
    @Value("${berberis.url.redirect.129}")
    String berberisRedirect129;
    @Value("${berberis.url.redirect.130}")
    String berberisRedirect130;
    @Value("${berberis.url.redirect.131}")
    String berberisRedirect131;
    @Value("${berberis.url.redirect.132}")
    String berberisRedirect132;
    @Value("${berberis.url.redirect.133}")
    String berberisRedirect133;
    @Value("${berberis.url.redirect.134}")
    String berberisRedirect134;
    @Value("${berberis.url.redirect.135}")
    String berberisRedirect135;
    @Value("${berberis.url.redirect.136}")
    String berberisRedirect136;
    @Value("${berberis.url.redirect.137}")
    String berberisRedirect137;
    @Value("${berberis.url.redirect.138}")
    String berberisRedirect138;
    @Value("${berberis.url.redirect.139}")
    String berberisRedirect139;
    @Value("${berberis.url.redirect.140}")
    String berberisRedirect140;
    @Value("${berberis.url.redirect.141}")
    String berberisRedirect141;
    @Value("${berberis.url.redirect.142}")
    String berberisRedirect142;
    @Value("${berberis.url.redirect.143}")
    String berberisRedirect143;
    @Value("${berberis.url.redirect.144}")
    String berberisRedirect144;
    @Value("${berberis.url.redirect.145}")
    String berberisRedirect145;
    @Value("${berberis.url.redirect.146}")
    String berberisRedirect146;
    @Value("${berberis.url.redirect.147}")
    String berberisRedirect147;
    @Value("${berberis.url.redirect.148}")
    String berberisRedirect148;
    @Value("${berberis.url.redirect.149}")
    String berberisRedirect149;
    @Value("${berberis.url.redirect.150}")
    String berberisRedirect150;
    @Value("${berberis.url.redirect.151}")
    String berberisRedirect151;
    @Value("${berberis.url.redirect.152}")
    String berberisRedirect152;
    @Value("${berberis.url.redirect.153}")
    String berberisRedirect153;
    @Value("${berberis.url.redirect.154}")
    String berberisRedirect154;
    @Value("${berberis.url.redirect.155}")
    String berberisRedirect155;
    @Value("${berberis.url.redirect.156}")
    String berberisRedirect156;
    @Value("${berberis.url.redirect.157}")
    String berberisRedirect157;
    @Value("${berberis.url.redirect.158}")
    String berberisRedirect158;
    @Value("${berberis.url.redirect.159}")
    String berberisRedirect159;
    @Value("${berberis.url.redirect.160}")
    String berberisRedirect160;
    @Value("${berberis.url.redirect.161}")
    String berberisRedirect161;
    @Value("${berberis.url.redirect.162}")
    String berberisRedirect162;
    @Value("${berberis.url.redirect.163}")
    String berberisRedirect163;
    @Value("${berberis.url.redirect.164}")
    String berberisRedirect164;
    @Value("${berberis.url.redirect.165}")
    String berberisRedirect165;
    @Value("${berberis.url.redirect.166}")
    String berberisRedirect166;
    @Value("${berberis.url.redirect.167}")
    String berberisRedirect167;
    @Value("${berberis.url.redirect.168}")
    String berberisRedirect168;
    @Value("${berberis.url.redirect.169}")
    String berberisRedirect169;
    @Value("${berberis.url.redirect.170}")
    String berberisRedirect170;
    @Value("${berberis.url.redirect.171}")
    String berberisRedirect171;
    @Value("${berberis.url.redirect.172}")
    String berberisRedirect172;
    @Value("${berberis.url.redirect.173}")
    String berberisRedirect173;
    @Value("${berberis.url.redirect.174}")
    String berberisRedirect174;
    @Value("${berberis.url.redirect.175}")
    String berberisRedirect175;
    @Value("${berberis.url.redirect.176}")
    String berberisRedirect176;
    @Value("${berberis.url.redirect.177}")
    String berberisRedirect177;
    @Value("${berberis.url.redirect.178}")
    String berberisRedirect178;
    @Value("${berberis.url.redirect.179}")
    String berberisRedirect179;
    @Value("${berberis.url.redirect.180}")
    String berberisRedirect180;
    @Value("${berberis.url.redirect.181}")
    String berberisRedirect181;
    @Value("${berberis.url.redirect.182}")
    String berberisRedirect182;
    @Value("${berberis.url.redirect.183}")
    String berberisRedirect183;
    @Value("${berberis.url.redirect.184}")
    String berberisRedirect184;
    @Value("${berberis.url.redirect.185}")
    String berberisRedirect185;
    @Value("${berberis.url.redirect.186}")
    String berberisRedirect186;
    @Value("${berberis.url.redirect.187}")
    String berberisRedirect187;
    @Value("${berberis.url.redirect.188}")
    String berberisRedirect188;
    @Value("${berberis.url.redirect.189}")
    String berberisRedirect189;
    @Value("${berberis.url.redirect.190}")
    String berberisRedirect190;
    @Value("${berberis.url.redirect.191}")
    String berberisRedirect191;
    @Value("${berberis.url.redirect.192}")
    String berberisRedirect192;
    @Value("${berberis.url.redirect.193}")
    String berberisRedirect193;
    @Value("${berberis.url.redirect.194}")
    String berberisRedirect194;
    @Value("${berberis.url.redirect.195}")
    String berberisRedirect195;
    @Value("${berberis.url.redirect.196}")
    String berberisRedirect196;
    @Value("${berberis.url.redirect.197}")
    String berberisRedirect197;
    @Value("${berberis.url.redirect.198}")
    String berberisRedirect198;
    @Value("${berberis.url.redirect.199}")
    String berberisRedirect199;
    /**
     * Last plain redirect slot. Its rule is inserted before every redirect.internal rule, so when
     * several patterns match the same URI it takes priority over all of them.
     */
    @Value("${berberis.url.redirect.200}")
    String berberisRedirect200;

    /**
     * First of 100 redirect.internal slots. They feed redirectsMap exactly like the plain redirect
     * slots and differ only in when they are loaded: loadRedirects reads them after all 200
     * redirect and all 200 forward slots. An internal rule with a new source is tried last among
     * redirects. One that repeats a plain redirect's source replaces that rule's target but keeps
     * its position.
     */
    @Value("${berberis.url.redirect.internal.1}")
    String berberisRedirectInternal1;
    @Value("${berberis.url.redirect.internal.2}")
    String berberisRedirectInternal2;
    @Value("${berberis.url.redirect.internal.3}")
    String berberisRedirectInternal3;
    @Value("${berberis.url.redirect.internal.4}")
    String berberisRedirectInternal4;
    @Value("${berberis.url.redirect.internal.5}")
    String berberisRedirectInternal5;
    @Value("${berberis.url.redirect.internal.6}")
    String berberisRedirectInternal6;
    @Value("${berberis.url.redirect.internal.7}")
    String berberisRedirectInternal7;
    @Value("${berberis.url.redirect.internal.8}")
    String berberisRedirectInternal8;
    @Value("${berberis.url.redirect.internal.9}")
    String berberisRedirectInternal9;
    @Value("${berberis.url.redirect.internal.10}")
    String berberisRedirectInternal10;
    @Value("${berberis.url.redirect.internal.11}")
    String berberisRedirectInternal11;
    @Value("${berberis.url.redirect.internal.12}")
    String berberisRedirectInternal12;
    @Value("${berberis.url.redirect.internal.13}")
    String berberisRedirectInternal13;
    @Value("${berberis.url.redirect.internal.14}")
    String berberisRedirectInternal14;
    @Value("${berberis.url.redirect.internal.15}")
    String berberisRedirectInternal15;
    @Value("${berberis.url.redirect.internal.16}")
    String berberisRedirectInternal16;
    @Value("${berberis.url.redirect.internal.17}")
    String berberisRedirectInternal17;
    @Value("${berberis.url.redirect.internal.18}")
    String berberisRedirectInternal18;
    @Value("${berberis.url.redirect.internal.19}")
    String berberisRedirectInternal19;
    @Value("${berberis.url.redirect.internal.20}")
    String berberisRedirectInternal20;
    @Value("${berberis.url.redirect.internal.21}")
    String berberisRedirectInternal21;
    @Value("${berberis.url.redirect.internal.22}")
    String berberisRedirectInternal22;
    @Value("${berberis.url.redirect.internal.23}")
    String berberisRedirectInternal23;
    @Value("${berberis.url.redirect.internal.24}")
    String berberisRedirectInternal24;
    @Value("${berberis.url.redirect.internal.25}")
    String berberisRedirectInternal25;
    @Value("${berberis.url.redirect.internal.26}")
    String berberisRedirectInternal26;
    @Value("${berberis.url.redirect.internal.27}")
    String berberisRedirectInternal27;
    @Value("${berberis.url.redirect.internal.28}")
    String berberisRedirectInternal28;
    @Value("${berberis.url.redirect.internal.29}")
    String berberisRedirectInternal29;
    @Value("${berberis.url.redirect.internal.30}")
    String berberisRedirectInternal30;
    @Value("${berberis.url.redirect.internal.31}")
    String berberisRedirectInternal31;
    @Value("${berberis.url.redirect.internal.32}")
    String berberisRedirectInternal32;
    @Value("${berberis.url.redirect.internal.33}")
    String berberisRedirectInternal33;
    @Value("${berberis.url.redirect.internal.34}")
    String berberisRedirectInternal34;
    @Value("${berberis.url.redirect.internal.35}")
    String berberisRedirectInternal35;
    @Value("${berberis.url.redirect.internal.36}")
    String berberisRedirectInternal36;
    @Value("${berberis.url.redirect.internal.37}")
    String berberisRedirectInternal37;
    @Value("${berberis.url.redirect.internal.38}")
    String berberisRedirectInternal38;
    @Value("${berberis.url.redirect.internal.39}")
    String berberisRedirectInternal39;
    @Value("${berberis.url.redirect.internal.40}")
    String berberisRedirectInternal40;
    @Value("${berberis.url.redirect.internal.41}")
    String berberisRedirectInternal41;
    @Value("${berberis.url.redirect.internal.42}")
    String berberisRedirectInternal42;
    @Value("${berberis.url.redirect.internal.43}")
    String berberisRedirectInternal43;
    @Value("${berberis.url.redirect.internal.44}")
    String berberisRedirectInternal44;
    @Value("${berberis.url.redirect.internal.45}")
    String berberisRedirectInternal45;
    @Value("${berberis.url.redirect.internal.46}")
    String berberisRedirectInternal46;
    @Value("${berberis.url.redirect.internal.47}")
    String berberisRedirectInternal47;
    @Value("${berberis.url.redirect.internal.48}")
    String berberisRedirectInternal48;
    @Value("${berberis.url.redirect.internal.49}")
    String berberisRedirectInternal49;
    @Value("${berberis.url.redirect.internal.50}")
    String berberisRedirectInternal50;
    @Value("${berberis.url.redirect.internal.51}")
    String berberisRedirectInternal51;
    @Value("${berberis.url.redirect.internal.52}")
    String berberisRedirectInternal52;
    @Value("${berberis.url.redirect.internal.53}")
    String berberisRedirectInternal53;
    @Value("${berberis.url.redirect.internal.54}")
    String berberisRedirectInternal54;
    @Value("${berberis.url.redirect.internal.55}")
    String berberisRedirectInternal55;
    @Value("${berberis.url.redirect.internal.56}")
    String berberisRedirectInternal56;
    @Value("${berberis.url.redirect.internal.57}")
    String berberisRedirectInternal57;
    @Value("${berberis.url.redirect.internal.58}")
    String berberisRedirectInternal58;
    @Value("${berberis.url.redirect.internal.59}")
    String berberisRedirectInternal59;
    @Value("${berberis.url.redirect.internal.60}")
    String berberisRedirectInternal60;
    @Value("${berberis.url.redirect.internal.61}")
    String berberisRedirectInternal61;
    @Value("${berberis.url.redirect.internal.62}")
    String berberisRedirectInternal62;
    @Value("${berberis.url.redirect.internal.63}")
    String berberisRedirectInternal63;
    @Value("${berberis.url.redirect.internal.64}")
    String berberisRedirectInternal64;
    @Value("${berberis.url.redirect.internal.65}")
    String berberisRedirectInternal65;
    @Value("${berberis.url.redirect.internal.66}")
    String berberisRedirectInternal66;
    @Value("${berberis.url.redirect.internal.67}")
    String berberisRedirectInternal67;
    @Value("${berberis.url.redirect.internal.68}")
    String berberisRedirectInternal68;
    @Value("${berberis.url.redirect.internal.69}")
    String berberisRedirectInternal69;
    @Value("${berberis.url.redirect.internal.70}")
    String berberisRedirectInternal70;
    @Value("${berberis.url.redirect.internal.71}")
    String berberisRedirectInternal71;
    @Value("${berberis.url.redirect.internal.72}")
    String berberisRedirectInternal72;
    @Value("${berberis.url.redirect.internal.73}")
    String berberisRedirectInternal73;
    @Value("${berberis.url.redirect.internal.74}")
    String berberisRedirectInternal74;
    @Value("${berberis.url.redirect.internal.75}")
    String berberisRedirectInternal75;
    @Value("${berberis.url.redirect.internal.76}")
    String berberisRedirectInternal76;
    @Value("${berberis.url.redirect.internal.77}")
    String berberisRedirectInternal77;
    @Value("${berberis.url.redirect.internal.78}")
    String berberisRedirectInternal78;
    @Value("${berberis.url.redirect.internal.79}")
    String berberisRedirectInternal79;
    @Value("${berberis.url.redirect.internal.80}")
    String berberisRedirectInternal80;
    @Value("${berberis.url.redirect.internal.81}")
    String berberisRedirectInternal81;
    @Value("${berberis.url.redirect.internal.82}")
    String berberisRedirectInternal82;
    @Value("${berberis.url.redirect.internal.83}")
    String berberisRedirectInternal83;
    @Value("${berberis.url.redirect.internal.84}")
    String berberisRedirectInternal84;
    @Value("${berberis.url.redirect.internal.85}")
    String berberisRedirectInternal85;
    @Value("${berberis.url.redirect.internal.86}")
    String berberisRedirectInternal86;
    @Value("${berberis.url.redirect.internal.87}")
    String berberisRedirectInternal87;
    @Value("${berberis.url.redirect.internal.88}")
    String berberisRedirectInternal88;
    @Value("${berberis.url.redirect.internal.89}")
    String berberisRedirectInternal89;
    @Value("${berberis.url.redirect.internal.90}")
    String berberisRedirectInternal90;
    @Value("${berberis.url.redirect.internal.91}")
    String berberisRedirectInternal91;
    @Value("${berberis.url.redirect.internal.92}")
    String berberisRedirectInternal92;
    @Value("${berberis.url.redirect.internal.93}")
    String berberisRedirectInternal93;
    @Value("${berberis.url.redirect.internal.94}")
    String berberisRedirectInternal94;
    @Value("${berberis.url.redirect.internal.95}")
    String berberisRedirectInternal95;
    @Value("${berberis.url.redirect.internal.96}")
    String berberisRedirectInternal96;
    @Value("${berberis.url.redirect.internal.97}")
    String berberisRedirectInternal97;
    @Value("${berberis.url.redirect.internal.98}")
    String berberisRedirectInternal98;
    @Value("${berberis.url.redirect.internal.99}")
    String berberisRedirectInternal99;
    /**
     * Last slot read into redirectsMap. A new pattern here is tried only after every other
     * redirect pattern has failed to match the request URI.
     */
    @Value("${berberis.url.redirect.internal.100}")
    String berberisRedirectInternal100;
    /**
     * Forward slots 130 to 200 are declared here, and slots 1 to 129 further down. Declaration
     * order has no effect on routing, because loadRedirects reads the forward group strictly from
     * slot 1 to slot 200.
     */
    @Value("${berberis.url.forward.130}")    String berberisForward130;
    @Value("${berberis.url.forward.131}")    String berberisForward131;
    @Value("${berberis.url.forward.132}")    String berberisForward132;
    @Value("${berberis.url.forward.133}")    String berberisForward133;
    @Value("${berberis.url.forward.134}")    String berberisForward134;
    @Value("${berberis.url.forward.135}")    String berberisForward135;
    @Value("${berberis.url.forward.136}")    String berberisForward136;
    @Value("${berberis.url.forward.137}")    String berberisForward137;
    @Value("${berberis.url.forward.138}")    String berberisForward138;
    @Value("${berberis.url.forward.139}")    String berberisForward139;
    @Value("${berberis.url.forward.140}")    String berberisForward140;
    @Value("${berberis.url.forward.141}")    String berberisForward141;
    @Value("${berberis.url.forward.142}")    String berberisForward142;
    @Value("${berberis.url.forward.143}")    String berberisForward143;
    @Value("${berberis.url.forward.144}")    String berberisForward144;
    @Value("${berberis.url.forward.145}")    String berberisForward145;
    @Value("${berberis.url.forward.146}")    String berberisForward146;
    @Value("${berberis.url.forward.147}")    String berberisForward147;
    @Value("${berberis.url.forward.148}")    String berberisForward148;
    @Value("${berberis.url.forward.149}")    String berberisForward149;
    @Value("${berberis.url.forward.150}")    String berberisForward150;
    @Value("${berberis.url.forward.151}")    String berberisForward151;
    @Value("${berberis.url.forward.152}")    String berberisForward152;
    @Value("${berberis.url.forward.153}")    String berberisForward153;
    @Value("${berberis.url.forward.154}")    String berberisForward154;
    @Value("${berberis.url.forward.155}")    String berberisForward155;
    @Value("${berberis.url.forward.156}")    String berberisForward156;
    @Value("${berberis.url.forward.157}")    String berberisForward157;
    @Value("${berberis.url.forward.158}")    String berberisForward158;
    @Value("${berberis.url.forward.159}")    String berberisForward159;
    @Value("${berberis.url.forward.160}")    String berberisForward160;
    @Value("${berberis.url.forward.161}")    String berberisForward161;
    @Value("${berberis.url.forward.162}")    String berberisForward162;
    @Value("${berberis.url.forward.163}")    String berberisForward163;
    @Value("${berberis.url.forward.164}")    String berberisForward164;
    @Value("${berberis.url.forward.165}")    String berberisForward165;
    @Value("${berberis.url.forward.166}")    String berberisForward166;
    @Value("${berberis.url.forward.167}")    String berberisForward167;
    @Value("${berberis.url.forward.168}")    String berberisForward168;
    @Value("${berberis.url.forward.169}")    String berberisForward169;
    @Value("${berberis.url.forward.170}")    String berberisForward170;
    @Value("${berberis.url.forward.171}")    String berberisForward171;
    @Value("${berberis.url.forward.172}")    String berberisForward172;
    @Value("${berberis.url.forward.173}")    String berberisForward173;
    @Value("${berberis.url.forward.174}")    String berberisForward174;
    @Value("${berberis.url.forward.175}")    String berberisForward175;
    @Value("${berberis.url.forward.176}")    String berberisForward176;
    @Value("${berberis.url.forward.177}")    String berberisForward177;
    @Value("${berberis.url.forward.178}")    String berberisForward178;
    @Value("${berberis.url.forward.179}")    String berberisForward179;
    @Value("${berberis.url.forward.180}")    String berberisForward180;
    @Value("${berberis.url.forward.181}")    String berberisForward181;
    @Value("${berberis.url.forward.182}")    String berberisForward182;
    @Value("${berberis.url.forward.183}")    String berberisForward183;
    @Value("${berberis.url.forward.184}")    String berberisForward184;
    @Value("${berberis.url.forward.185}")    String berberisForward185;
    @Value("${berberis.url.forward.186}")    String berberisForward186;
    @Value("${berberis.url.forward.187}")    String berberisForward187;
    @Value("${berberis.url.forward.188}")    String berberisForward188;
    @Value("${berberis.url.forward.189}")    String berberisForward189;
    @Value("${berberis.url.forward.190}")    String berberisForward190;
    @Value("${berberis.url.forward.191}")    String berberisForward191;
    @Value("${berberis.url.forward.192}")    String berberisForward192;
    @Value("${berberis.url.forward.193}")    String berberisForward193;
    @Value("${berberis.url.forward.194}")    String berberisForward194;
    @Value("${berberis.url.forward.195}")    String berberisForward195;
    @Value("${berberis.url.forward.196}")    String berberisForward196;
    @Value("${berberis.url.forward.197}")    String berberisForward197;
    @Value("${berberis.url.forward.198}")    String berberisForward198;
    @Value("${berberis.url.forward.199}")    String berberisForward199;
    /**
     * Last plain forward slot. It is read before every forward.internal slot and is therefore
     * tried before any of them.
     */
    @Value("${berberis.url.forward.200}")    String berberisForward200;
    
    /**
     * First of 100 forward.internal slots. They go into forwardsMap after all other groups have
     * been loaded. They are tried after forward slots 1 to 200 and, like every forward, only when
     * no redirect pattern matched.
     */
    @Value("${berberis.url.forward.internal.1}")    String berberisForwardInternal1;
    @Value("${berberis.url.forward.internal.2}")    String berberisForwardInternal2;
    @Value("${berberis.url.forward.internal.3}")    String berberisForwardInternal3;
    @Value("${berberis.url.forward.internal.4}")    String berberisForwardInternal4;
    @Value("${berberis.url.forward.internal.5}")    String berberisForwardInternal5;
    @Value("${berberis.url.forward.internal.6}")    String berberisForwardInternal6;
    @Value("${berberis.url.forward.internal.7}")    String berberisForwardInternal7;
    @Value("${berberis.url.forward.internal.8}")    String berberisForwardInternal8;
    @Value("${berberis.url.forward.internal.9}")    String berberisForwardInternal9;
    @Value("${berberis.url.forward.internal.10}")   String berberisForwardInternal10;
    @Value("${berberis.url.forward.internal.11}")   String berberisForwardInternal11;
    @Value("${berberis.url.forward.internal.12}")   String berberisForwardInternal12;
    @Value("${berberis.url.forward.internal.13}")   String berberisForwardInternal13;
    @Value("${berberis.url.forward.internal.14}")   String berberisForwardInternal14;
    @Value("${berberis.url.forward.internal.15}")   String berberisForwardInternal15;
    @Value("${berberis.url.forward.internal.16}")   String berberisForwardInternal16;
    @Value("${berberis.url.forward.internal.17}")   String berberisForwardInternal17;
    @Value("${berberis.url.forward.internal.18}")   String berberisForwardInternal18;
    @Value("${berberis.url.forward.internal.19}")   String berberisForwardInternal19;
    @Value("${berberis.url.forward.internal.20}")   String berberisForwardInternal20;
    @Value("${berberis.url.forward.internal.21}")   String berberisForwardInternal21;
    @Value("${berberis.url.forward.internal.22}")   String berberisForwardInternal22;
    @Value("${berberis.url.forward.internal.23}")   String berberisForwardInternal23;
    @Value("${berberis.url.forward.internal.24}")   String berberisForwardInternal24;
    @Value("${berberis.url.forward.internal.25}")   String berberisForwardInternal25;
    @Value("${berberis.url.forward.internal.26}")   String berberisForwardInternal26;
    @Value("${berberis.url.forward.internal.27}")   String berberisForwardInternal27;
    @Value("${berberis.url.forward.internal.28}")   String berberisForwardInternal28;
    @Value("${berberis.url.forward.internal.29}")   String berberisForwardInternal29;
    @Value("${berberis.url.forward.internal.30}")   String berberisForwardInternal30;
    @Value("${berberis.url.forward.internal.31}")   String berberisForwardInternal31;
    @Value("${berberis.url.forward.internal.32}")   String berberisForwardInternal32;
    @Value("${berberis.url.forward.internal.33}")   String berberisForwardInternal33;
    @Value("${berberis.url.forward.internal.34}")   String berberisForwardInternal34;
    @Value("${berberis.url.forward.internal.35}")   String berberisForwardInternal35;
    @Value("${berberis.url.forward.internal.36}")   String berberisForwardInternal36;
    @Value("${berberis.url.forward.internal.37}")   String berberisForwardInternal37;
    @Value("${berberis.url.forward.internal.38}")   String berberisForwardInternal38;
    @Value("${berberis.url.forward.internal.39}")   String berberisForwardInternal39;
    @Value("${berberis.url.forward.internal.40}")   String berberisForwardInternal40;
    @Value("${berberis.url.forward.internal.41}")   String berberisForwardInternal41;
    @Value("${berberis.url.forward.internal.42}")   String berberisForwardInternal42;
    @Value("${berberis.url.forward.internal.43}")   String berberisForwardInternal43;
    @Value("${berberis.url.forward.internal.44}")   String berberisForwardInternal44;
    @Value("${berberis.url.forward.internal.45}")   String berberisForwardInternal45;
    @Value("${berberis.url.forward.internal.46}")   String berberisForwardInternal46;
    @Value("${berberis.url.forward.internal.47}")   String berberisForwardInternal47;
    @Value("${berberis.url.forward.internal.48}")   String berberisForwardInternal48;
    @Value("${berberis.url.forward.internal.49}")   String berberisForwardInternal49;
    @Value("${berberis.url.forward.internal.50}")   String berberisForwardInternal50;
    @Value("${berberis.url.forward.internal.51}")   String berberisForwardInternal51;
    @Value("${berberis.url.forward.internal.52}")   String berberisForwardInternal52;
    @Value("${berberis.url.forward.internal.53}")   String berberisForwardInternal53;
    @Value("${berberis.url.forward.internal.54}")   String berberisForwardInternal54;
    @Value("${berberis.url.forward.internal.55}")   String berberisForwardInternal55;
    @Value("${berberis.url.forward.internal.56}")   String berberisForwardInternal56;
    @Value("${berberis.url.forward.internal.57}")   String berberisForwardInternal57;
    @Value("${berberis.url.forward.internal.58}")   String berberisForwardInternal58;
    @Value("${berberis.url.forward.internal.59}")   String berberisForwardInternal59;
    @Value("${berberis.url.forward.internal.60}")   String berberisForwardInternal60;
    @Value("${berberis.url.forward.internal.61}")   String berberisForwardInternal61;
    @Value("${berberis.url.forward.internal.62}")   String berberisForwardInternal62;
    @Value("${berberis.url.forward.internal.63}")   String berberisForwardInternal63;
    @Value("${berberis.url.forward.internal.64}")   String berberisForwardInternal64;
    @Value("${berberis.url.forward.internal.65}")   String berberisForwardInternal65;
    @Value("${berberis.url.forward.internal.66}")   String berberisForwardInternal66;
    @Value("${berberis.url.forward.internal.67}")   String berberisForwardInternal67;
    @Value("${berberis.url.forward.internal.68}")   String berberisForwardInternal68;
    @Value("${berberis.url.forward.internal.69}")   String berberisForwardInternal69;
    @Value("${berberis.url.forward.internal.70}")   String berberisForwardInternal70;
    @Value("${berberis.url.forward.internal.71}")   String berberisForwardInternal71;
    @Value("${berberis.url.forward.internal.72}")   String berberisForwardInternal72;
    @Value("${berberis.url.forward.internal.73}")   String berberisForwardInternal73;
    @Value("${berberis.url.forward.internal.74}")   String berberisForwardInternal74;
    @Value("${berberis.url.forward.internal.75}")   String berberisForwardInternal75;
    @Value("${berberis.url.forward.internal.76}")   String berberisForwardInternal76;
    @Value("${berberis.url.forward.internal.77}")   String berberisForwardInternal77;
    @Value("${berberis.url.forward.internal.78}")   String berberisForwardInternal78;
    @Value("${berberis.url.forward.internal.79}")   String berberisForwardInternal79;
    @Value("${berberis.url.forward.internal.80}")   String berberisForwardInternal80;
    @Value("${berberis.url.forward.internal.81}")   String berberisForwardInternal81;
    @Value("${berberis.url.forward.internal.82}")   String berberisForwardInternal82;
    @Value("${berberis.url.forward.internal.83}")   String berberisForwardInternal83;
    @Value("${berberis.url.forward.internal.84}")   String berberisForwardInternal84;
    @Value("${berberis.url.forward.internal.85}")   String berberisForwardInternal85;
    @Value("${berberis.url.forward.internal.86}")   String berberisForwardInternal86;
    @Value("${berberis.url.forward.internal.87}")   String berberisForwardInternal87;
    @Value("${berberis.url.forward.internal.88}")   String berberisForwardInternal88;
    @Value("${berberis.url.forward.internal.89}")   String berberisForwardInternal89;
    @Value("${berberis.url.forward.internal.90}")   String berberisForwardInternal90;
    @Value("${berberis.url.forward.internal.91}")   String berberisForwardInternal91;
    @Value("${berberis.url.forward.internal.92}")   String berberisForwardInternal92;
    @Value("${berberis.url.forward.internal.93}")   String berberisForwardInternal93;
    @Value("${berberis.url.forward.internal.94}")   String berberisForwardInternal94;
    @Value("${berberis.url.forward.internal.95}")   String berberisForwardInternal95;
    @Value("${berberis.url.forward.internal.96}")   String berberisForwardInternal96;
    @Value("${berberis.url.forward.internal.97}")   String berberisForwardInternal97;
    @Value("${berberis.url.forward.internal.98}")   String berberisForwardInternal98;
    @Value("${berberis.url.forward.internal.99}")   String berberisForwardInternal99;
    /**
     * Last of all 600 slots and the last rule loadRedirects reads. A source repeated here replaces
     * the target of any earlier forward rule with the same source, while that rule keeps its
     * earlier place in the walk.
     */
    @Value("${berberis.url.forward.internal.100}")  String berberisForwardInternal100;
    
    /**
     * Applies at most one rule per request. It loads the rules on first use, then tries the
     * redirect patterns, then the forward patterns, and otherwise passes the request along the
     * chain. On a pass where loading succeeds, exactly one of sendRedirect, forward and
     * chain.doFilter is called.
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        
        // Stays null unless a rule fired while logging was on. The final logging step writes only
        // a non-null value, so requests that matched nothing leave no line.
        String logContent = null;
        
        // Unlocked first check. It is also true whenever redirectsMap is empty, so if no redirect
        // or redirect.internal rule is configured, every request enters the lock and runs
        // loadRedirects again. The repeated puts use the same keys and targets, so the map
        // contents stay the same; only the parsing work is repeated.
        if (!rulesLoaded || redirectsMap.isEmpty()) {
            // Locking on the filter instance lets one thread load the rules while concurrent first
            // requests wait here, instead of several threads parsing into the same two maps at
            // once.
            synchronized (this) {
                // Second check, inside the lock. A thread that waited finds rulesLoaded already
                // set by the thread before it and skips loading, unless redirectsMap is still
                // empty.
                if (!rulesLoaded || redirectsMap.isEmpty()) {
                    // The try covers only loading. Exceptions thrown later by matching,
                    // sendRedirect, forward or the chain pass through unchanged.
                    try {
                        // A rule with fewer than two tokens throws ArrayIndexOutOfBoundsException
                        // inside loadRedirects. For example, the value "/old" splits into a single
                        // element, so reading the second element fails.
                        loadRedirects();
                        // Written only after loading has returned normally. A failed load leaves
                        // the flag false, so the next request tries to load again.
                        rulesLoaded = true;
                    } catch (Exception e) { // catch exception init
                        // Rules already parsed before the failing slot are discarded, so no
                        // request is served from a partly built rule set. Since the properties
                        // have not changed, every retry fails at the same slot.
                        redirectsMap.clear();
                        // forwardsMap is cleared too, because forwards are parsed in the same call
                        // and may already be partly filled when a later slot throws.
                        forwardsMap.clear();
                        
                        // The current request ends with this exception and never reaches the
                        // chain. The message reports that the redirect rules are malformed.
                        // doFilter declares only IOException and ServletException, so
                        // ErrorResource is either a subclass of one of those or an unchecked
                        // exception.
                        throw new ErrorResource("", "Niepoprawnie utworzone regu\u0142y przekierowa\u0144");
                    }
                }
            }
        }
        
        // The cast assumes an HTTP request. Any other kind of ServletRequest would throw
        // ClassCastException here.
        HttpServletRequest req = (HttpServletRequest) request;        
        // getRequestURI returns the path with the context path and without the query string.
        // Patterns therefore have to include the context path, and no rule can select on query
        // parameters. For an application at /shop, the key /shop/old matches a request for
        // /shop/old?id=7.
        String requestURI = req.getRequestURI();
        // Set by the first rule that fires. It ends both loops and keeps the forward loop and
        // chain.doFilter from running after a redirect.
        Boolean flag = false; // znaleziono podstawe
        // Iteration follows load order: redirect slots 1 to 200, then redirect.internal slots 1 to
        // 100 for keys not seen before. The first slot whose pattern matches decides, even if a
        // later pattern is more specific.
        for (Map.Entry<String, String[]> entry : redirectsMap.entrySet()) {
            // A new AntPathMatcher with default settings is created for each entry. It uses "/" as
            // the separator and is case-sensitive, so /Old does not match /old. "?" matches one
            // character, "*" matches any characters within one segment, and "**" matches any
            // number of segments.
            AntPathMatcher matcher = new AntPathMatcher();
            String key = entry.getKey();
            if(matcher.match(key, requestURI)){
                // The target is used exactly as written. Any {variable} or wildcard text in it is
                // not filled in from the request URI.
                String value = entry.getValue()[0];
                // The property name stored with the rule. It is read only to build the log line.
                String variable = entry.getValue()[1];
                
                // The cast mirrors the request cast above and assumes an HTTP response.
                HttpServletResponse res = (HttpServletResponse) response;
            	res.sendRedirect(value);
            	// Marks the request as handled, so neither the forward loop nor the chain runs for
            	// it.
            	flag = true;
            	// The switch is checked for each request. Its value is injected when the bean is
            	// created, so changing the property later has no effect on an existing instance.
            	if (berberisLogRequest.trim().equalsIgnoreCase("ON")) {
            		logContent = "Nastąpiło przeadresowanie adresu \"" + key + "\" na adres \"" + value + "\" Zmienna:" + variable;
                }
            }
            // Leaves the loop after the first rule fires. Later entries are never tested for this
            // request.
            if(flag) break; // przerwij
        }
        // Forward rules are consulted only when no redirect pattern matched.
        if (!flag) {
            // The same first-match walk over forwardsMap in load order: forward slots 1 to 200,
            // then forward.internal slots 1 to 100 for keys not seen before.
            for (Map.Entry<String, String[]> entry : forwardsMap.entrySet()) {
                // A new matcher for each forward entry, with the same default separator and
                // case-sensitive matching as in the redirect loop.
                AntPathMatcher matcher = new AntPathMatcher();
                
                String key = entry.getKey();
                // Same argument order as in the redirect loop: the stored key is the pattern and
                // requestURI is the path.
                if (matcher.match(key, requestURI)) {
                    // Forward target, a path inside this web application.
                    String value = entry.getValue()[0];
                    String variable = entry.getValue()[1];
                    // The forward happens inside the server, so the browser keeps the URI it asked
                    // for. The target is resolved against the context path: for an application at
                    // /shop, the rule "/shop/old /new" serves /shop/new. Unlike a redirect target,
                    // the target leaves out the context path. The servlet API requires the
                    // response not to be committed yet when forward is called.
                    request.getRequestDispatcher(value).forward(request, response);
                    
                    // Marks the request as handled so that chain.doFilter is skipped.
                    flag = true;
                    // Log text for a forward, built after forward has returned. It names the
                    // matched pattern, the target and the key name.
                    if (berberisLogRequest.trim().equalsIgnoreCase("ON")) {
                        logContent = "Nastąpiło przekazanie z adresu \"" + key + "\" na adres \"" + value + "\" Zmienna:" + variable;
                    }
                }
                // Only the first matching forward runs. A later forward slot whose pattern also
                // matches the URI is never used.
                if (flag) break; // przerwij
        	}
        }
        // Only requests that matched no rule continue down the chain. A redirected or forwarded
        // request does not reach the filters and servlet behind this one through this call.
        if (!flag){
            chain.doFilter(request, response);
        }
        // Logging runs after the dispatch has returned, so a written line means sendRedirect or
        // forward completed. If either one threw, the line is skipped.
        if (berberisLogRequest.trim().equalsIgnoreCase("ON")) {
            // No line is written for unmatched requests, because logContent is still null for
            // them.
            if (logContent != null) {
                // Written at info level. Whether the line appears also depends on the logging
                // setup behind commons-logging.
                log.info(logContent);
            }
        }
        
        
        
    }
    
    /**
     * Keeps the FilterConfig for destroy and writes a start line to the servlet context log.
     * Loading the rules is left to the first doFilter call.
     */
    public void init(FilterConfig config) throws ServletException {
        // Stored so that destroy can reach the servlet context later.
        this.config = config;
        // The servlet context log is separate from the commons-logging logger used for rule lines.
        config.getServletContext().log("Initializing Url Rewrite Filter");
    }
    
    /**
     * Uses the config stored by init, so it depends on the container having called init before
     * destroy.
     */
    public void destroy() {
        // Writes a shutdown line to the same servlet context log that init used.
        config.getServletContext().log("Destroying Url Rewrite Filter");
    }


  /**
   * Forward slots 1 to 129. As in every slot, the value is a source and a target separated by
   * whitespace. For forwards, the target is a path inside this web application, resolved by the
   * request dispatcher.
   */
  @Value("${berberis.url.forward.1}")
  String berberisForward1;
  @Value("${berberis.url.forward.2}")
  String berberisForward2;
  @Value("${berberis.url.forward.3}")
  String berberisForward3;
  @Value("${berberis.url.forward.4}")
  String berberisForward4;
  @Value("${berberis.url.forward.5}")
  String berberisForward5;
  @Value("${berberis.url.forward.6}")
  String berberisForward6;
  @Value("${berberis.url.forward.7}")
  String berberisForward7;
  @Value("${berberis.url.forward.8}")
  String berberisForward8;
  @Value("${berberis.url.forward.9}")
  String berberisForward9;
  @Value("${berberis.url.forward.10}")
  String berberisForward10;
  @Value("${berberis.url.forward.11}")
  String berberisForward11;
  @Value("${berberis.url.forward.12}")
  String berberisForward12;
  @Value("${berberis.url.forward.13}")
  String berberisForward13;
  @Value("${berberis.url.forward.14}")
  String berberisForward14;
  @Value("${berberis.url.forward.15}")
  String berberisForward15;
  @Value("${berberis.url.forward.16}")
  String berberisForward16;
  @Value("${berberis.url.forward.17}")
  String berberisForward17;
  @Value("${berberis.url.forward.18}")
  String berberisForward18;
  @Value("${berberis.url.forward.19}")
  String berberisForward19;
  @Value("${berberis.url.forward.20}")
  String berberisForward20;
  @Value("${berberis.url.forward.21}")
  String berberisForward21;
  @Value("${berberis.url.forward.22}")
  String berberisForward22;
  @Value("${berberis.url.forward.23}")
  String berberisForward23;
  @Value("${berberis.url.forward.24}")
  String berberisForward24;
  @Value("${berberis.url.forward.25}")
  String berberisForward25;
  @Value("${berberis.url.forward.26}")
  String berberisForward26;
  @Value("${berberis.url.forward.27}")
  String berberisForward27;
  @Value("${berberis.url.forward.28}")
  String berberisForward28;
  @Value("${berberis.url.forward.29}")
  String berberisForward29;
  @Value("${berberis.url.forward.30}")
  String berberisForward30;
  @Value("${berberis.url.forward.31}")
  String berberisForward31;
  @Value("${berberis.url.forward.32}")
  String berberisForward32;
  @Value("${berberis.url.forward.33}")
  String berberisForward33;
  @Value("${berberis.url.forward.34}")
  String berberisForward34;
  @Value("${berberis.url.forward.35}")
  String berberisForward35;
  @Value("${berberis.url.forward.36}")
  String berberisForward36;
  @Value("${berberis.url.forward.37}")
  String berberisForward37;
  @Value("${berberis.url.forward.38}")
  String berberisForward38;
  @Value("${berberis.url.forward.39}")
  String berberisForward39;
  @Value("${berberis.url.forward.40}")
  String berberisForward40;
  @Value("${berberis.url.forward.41}")
  String berberisForward41;
  @Value("${berberis.url.forward.42}")
  String berberisForward42;
  @Value("${berberis.url.forward.43}")
  String berberisForward43;
  @Value("${berberis.url.forward.44}")
  String berberisForward44;
  @Value("${berberis.url.forward.45}")
  String berberisForward45;
  @Value("${berberis.url.forward.46}")
  String berberisForward46;
  @Value("${berberis.url.forward.47}")
  String berberisForward47;
  @Value("${berberis.url.forward.48}")
  String berberisForward48;
  @Value("${berberis.url.forward.49}")
  String berberisForward49;
  @Value("${berberis.url.forward.50}")
  String berberisForward50;
  @Value("${berberis.url.forward.51}")
  String berberisForward51;
  @Value("${berberis.url.forward.52}")
  String berberisForward52;
  @Value("${berberis.url.forward.53}")
  String berberisForward53;
  @Value("${berberis.url.forward.54}")
  String berberisForward54;
  @Value("${berberis.url.forward.55}")
  String berberisForward55;
  @Value("${berberis.url.forward.56}")
  String berberisForward56;
  @Value("${berberis.url.forward.57}")
  String berberisForward57;
  @Value("${berberis.url.forward.58}")
  String berberisForward58;
  @Value("${berberis.url.forward.59}")
  String berberisForward59;
  @Value("${berberis.url.forward.60}")
  String berberisForward60;
  @Value("${berberis.url.forward.61}")
  String berberisForward61;
  @Value("${berberis.url.forward.62}")
  String berberisForward62;
  @Value("${berberis.url.forward.63}")
  String berberisForward63;
  @Value("${berberis.url.forward.64}")
  String berberisForward64;
  @Value("${berberis.url.forward.65}")
  String berberisForward65;
  @Value("${berberis.url.forward.66}")
  String berberisForward66;
  @Value("${berberis.url.forward.67}")
  String berberisForward67;
  @Value("${berberis.url.forward.68}")
  String berberisForward68;
  @Value("${berberis.url.forward.69}")
  String berberisForward69;
  @Value("${berberis.url.forward.70}")
  String berberisForward70;
  @Value("${berberis.url.forward.71}")
  String berberisForward71;
  @Value("${berberis.url.forward.72}")
  String berberisForward72;
  @Value("${berberis.url.forward.73}")
  String berberisForward73;
  @Value("${berberis.url.forward.74}")
  String berberisForward74;
  @Value("${berberis.url.forward.75}")
  String berberisForward75;
  @Value("${berberis.url.forward.76}")
  String berberisForward76;
  @Value("${berberis.url.forward.77}")
  String berberisForward77;
  @Value("${berberis.url.forward.78}")
  String berberisForward78;
  @Value("${berberis.url.forward.79}")
  String berberisForward79;
  @Value("${berberis.url.forward.80}")
  String berberisForward80;
  @Value("${berberis.url.forward.81}")
  String berberisForward81;
  @Value("${berberis.url.forward.82}")
  String berberisForward82;
  @Value("${berberis.url.forward.83}")
  String berberisForward83;
  @Value("${berberis.url.forward.84}")
  String berberisForward84;
  @Value("${berberis.url.forward.85}")
  String berberisForward85;
  @Value("${berberis.url.forward.86}")
  String berberisForward86;
  @Value("${berberis.url.forward.87}")
  String berberisForward87;
  @Value("${berberis.url.forward.88}")
  String berberisForward88;
  @Value("${berberis.url.forward.89}")
  String berberisForward89;
  @Value("${berberis.url.forward.90}")
  String berberisForward90;
  @Value("${berberis.url.forward.91}")
  String berberisForward91;
  @Value("${berberis.url.forward.92}")
  String berberisForward92;
  @Value("${berberis.url.forward.93}")
  String berberisForward93;
  @Value("${berberis.url.forward.94}")
  String berberisForward94;
  @Value("${berberis.url.forward.95}")
  String berberisForward95;
  @Value("${berberis.url.forward.96}")
  String berberisForward96;
  @Value("${berberis.url.forward.97}")
  String berberisForward97;
  @Value("${berberis.url.forward.98}")
  String berberisForward98;
  @Value("${berberis.url.forward.99}")
  String berberisForward99;
  /**
   * Forward slot 100 is loaded directly after slot 99 and before slot 101. Its position in the
   * walk comes from loadRedirects, not from where the field is declared.
   */
  @Value("${berberis.url.forward.100}")
  String berberisForward100;
  @Value("${berberis.url.forward.101}")
  String berberisForward101;
  @Value("${berberis.url.forward.102}")
  String berberisForward102;
  @Value("${berberis.url.forward.103}")
  String berberisForward103;
  @Value("${berberis.url.forward.104}")
  String berberisForward104;
  @Value("${berberis.url.forward.105}")
  String berberisForward105;
  @Value("${berberis.url.forward.106}")
  String berberisForward106;
  @Value("${berberis.url.forward.107}")
  String berberisForward107;
  @Value("${berberis.url.forward.108}")
  String berberisForward108;
  @Value("${berberis.url.forward.109}")
  String berberisForward109;
  @Value("${berberis.url.forward.110}")
  String berberisForward110;
  @Value("${berberis.url.forward.111}")
  String berberisForward111;
  @Value("${berberis.url.forward.112}")
  String berberisForward112;
  @Value("${berberis.url.forward.113}")
  String berberisForward113;
  @Value("${berberis.url.forward.114}")
  String berberisForward114;
  @Value("${berberis.url.forward.115}")
  String berberisForward115;
  @Value("${berberis.url.forward.116}")
  String berberisForward116;
  @Value("${berberis.url.forward.117}")
  String berberisForward117;
  @Value("${berberis.url.forward.118}")
  String berberisForward118;
  @Value("${berberis.url.forward.119}")
  String berberisForward119;
  @Value("${berberis.url.forward.120}")
  String berberisForward120;
  @Value("${berberis.url.forward.121}")
  String berberisForward121;
  @Value("${berberis.url.forward.122}")
  String berberisForward122;
  @Value("${berberis.url.forward.123}")
  String berberisForward123;
  @Value("${berberis.url.forward.124}")
  String berberisForward124;
  @Value("${berberis.url.forward.125}")
  String berberisForward125;
  @Value("${berberis.url.forward.126}")
  String berberisForward126;
  @Value("${berberis.url.forward.127}")
  String berberisForward127;
  @Value("${berberis.url.forward.128}")
  String berberisForward128;
  /**
   * Last forward field declared in this block. When loading, slot 130, which is declared far
   * above, follows it directly.
   */
  @Value("${berberis.url.forward.129}")
  String berberisForward129;


  // Each non-empty rule reads "<source> <target>": the source is the map key, the value holds
  // the target and the name of the property the rule came from.
  private void loadRedirects(){

    if(!berberisRedirect1.equals("")){
      // Each run of ASCII whitespace, including tabs and line breaks, becomes one space before the
      // split. A value of /old, two tabs and /new therefore yields the tokens /old and /new. A
      // non-breaking space is not matched by \s here and stays inside its token.
      String temp[] = berberisRedirect1.replaceAll("\\s+", " ").split(" ");
      // A new two-element array is created for each rule, so no two entries share a value array. A
      // later put for the same source replaces the array rather than editing one that is in use.
      String tmp[] = new String[2];
      // The second token is the target. This read is the first to fail when a value has fewer than
      // two tokens; it throws ArrayIndexOutOfBoundsException, which doFilter turns into its error.
      tmp[0] = temp[1];
      // The literal key name appears in the log line. When a block is edited, it has to change
      // together with the field name, otherwise the log points at the wrong property while routing
      // stays correct.
      tmp[1] = "berberis.url.redirect.1";
      // The first token becomes both the key and the Ant pattern. If the key is already present,
      // put replaces the stored array but leaves the entry at its first position in iteration
      // order.
      redirectsMap.put(temp[0], tmp);
    }

    // Tried directly after slot 1. If the patterns of slots 1 and 2 both match a URI, slot 1
    // decides and slot 2 is never consulted for that request.
    if(!berberisRedirect2.equals("")){
      // Tokens after the second are dropped without notice. The value "/a /b /c" stores the key /a
      // with the target /b, and /c is lost.
      String temp[] = berberisRedirect2.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.2";
      redirectsMap.put(temp[0], tmp);
    }

    // The test is for the exact empty string. A value made only of blanks passes it and goes on to
    // the split.
    if(!berberisRedirect3.equals("")){
      // A value of only whitespace collapses to a single space. Splitting a single space yields an
      // empty array, because split removes trailing empty tokens, so reading the target below
      // throws and the whole load fails.
      String temp[] = berberisRedirect3.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.3";
      redirectsMap.put(temp[0], tmp);
    }

    // Leading whitespace is kept as one space, so " /old /new" splits into an empty token, /old
    // and /new. The empty token becomes the key and /old becomes the target. Request URIs start
    // with a slash and this key does not, so AntPathMatcher never matches it.
    if(!berberisRedirect4.equals("")){
      String temp[] = berberisRedirect4.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.4";
      redirectsMap.put(temp[0], tmp);
    }

    // Trailing whitespace does no harm. "/old /new " splits into /old, /new and a trailing empty
    // token, which split drops.
    if(!berberisRedirect5.equals("")){
      String temp[] = berberisRedirect5.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.5";
      redirectsMap.put(temp[0], tmp);
    }

    // Repeated sources across slots: if slots 2 and 6 both start with /promo, one entry remains at
    // slot 2's place in the order, holding slot 6's target, because this put overwrites the value.
    if(!berberisRedirect6.equals("")){
      String temp[] = berberisRedirect6.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.6";
      redirectsMap.put(temp[0], tmp);
    }

    // A source may contain URI template variables such as /user/{id}. AntPathMatcher lets {id}
    // match one path segment, but doFilter passes the target to sendRedirect as written, so the
    // captured id is not carried over.
    if(!berberisRedirect7.equals("")){
      String temp[] = berberisRedirect7.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.7";
      redirectsMap.put(temp[0], tmp);
    }

    // The target may be an absolute URL with a scheme and host. It is passed to sendRedirect
    // unchanged, so such a rule sends the browser away from this application.
    if(!berberisRedirect8.equals("")){
      String temp[] = berberisRedirect8.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.8";
      redirectsMap.put(temp[0], tmp);
    }

    // Matching is case-sensitive. A source of /About leaves /about untouched, so each spelling
    // that should redirect needs its own slot.
    if(!berberisRedirect9.equals("")){
      String temp[] = berberisRedirect9.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.9";
      redirectsMap.put(temp[0], tmp);
    }

    // An empty slot leaves no gap. If slot 10 is empty and slots 9 and 11 are filled, the entries
    // for 9 and 11 sit next to each other in redirectsMap.
    if(!berberisRedirect10.equals("")){
      String temp[] = berberisRedirect10.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.10";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect11.equals("")){
      String temp[] = berberisRedirect11.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.11";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect12.equals("")){
      String temp[] = berberisRedirect12.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.12";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect13.equals("")){
      String temp[] = berberisRedirect13.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.13";
      redirectsMap.put(temp[0], tmp);
    }

    // ? matches exactly one character, so /v?/docs covers /v1/docs and /v2/docs but not /v10/docs.
    if(!berberisRedirect14.equals("")){
      String temp[] = berberisRedirect14.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.14";
      redirectsMap.put(temp[0], tmp);
    }

    // A source pattern cannot contain whitespace, because whitespace separates source from target.
    // A URI with an encoded space is matched through its encoded form, for example /my%20page,
    // because getRequestURI does not decode it.
    if(!berberisRedirect15.equals("")){
      String temp[] = berberisRedirect15.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.15";
      redirectsMap.put(temp[0], tmp);
    }

    // A target may carry its own query, for example /new?from=old, which is sent as written. The
    // query of the incoming request is not part of requestURI and is not appended, so /old?id=7
    // goes to the bare target.
    if(!berberisRedirect16.equals("")){
      String temp[] = berberisRedirect16.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.16";
      redirectsMap.put(temp[0], tmp);
    }

    // Redirect targets must include the context path when the application is not at the root,
    // because sendRedirect resolves a leading slash against the server root. For an application at
    // /shop, the rule "/shop/old /shop/new" works, while "/shop/old /new" sends the browser
    // outside the application.
    if(!berberisRedirect17.equals("")){
      String temp[] = berberisRedirect17.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.17";
      redirectsMap.put(temp[0], tmp);
    }

    // A target without a leading slash is resolved against the current request URI. For /docs/old,
    // the target new.html leads to /docs/new.html.
    if(!berberisRedirect18.equals("")){
      String temp[] = berberisRedirect18.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.18";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect19.equals("")){
      String temp[] = berberisRedirect19.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.19";
      redirectsMap.put(temp[0], tmp);
    }

    // Path parameters are part of getRequestURI, so /old;jsessionid=abc is not matched by /old. A
    // pattern such as /old* covers it, because * can run past the semicolon within the segment.
    if(!berberisRedirect20.equals("")){
      String temp[] = berberisRedirect20.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.20";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect21.equals("")){
      String temp[] = berberisRedirect21.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.21";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect22.equals("")){
      String temp[] = berberisRedirect22.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.22";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect23.equals("")){
      String temp[] = berberisRedirect23.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.23";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect24.equals("")){
      String temp[] = berberisRedirect24.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.24";
      redirectsMap.put(temp[0], tmp);
    }

    // AntPathMatcher also accepts variables with a regular expression. For example,
    // /item/{id:[0-9]+} matches /item/42 but not /item/abc. The expression must contain no
    // whitespace, or the split breaks it apart.
    if(!berberisRedirect25.equals("")){
      String temp[] = berberisRedirect25.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.25";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect26.equals("")){
      String temp[] = berberisRedirect26.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.26";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect27.equals("")){
      String temp[] = berberisRedirect27.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.27";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect28.equals("")){
      String temp[] = berberisRedirect28.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.28";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect29.equals("")){
      String temp[] = berberisRedirect29.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.29";
      redirectsMap.put(temp[0], tmp);
    }

    // Each block reads only its own field and writes to its own map. Moving a block within the
    // method therefore changes only where its rule stands in doFilter's walk, and nothing else.
    if(!berberisRedirect30.equals("")){
      String temp[] = berberisRedirect30.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.30";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect31.equals("")){
      String temp[] = berberisRedirect31.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.31";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect32.equals("")){
      String temp[] = berberisRedirect32.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.32";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect33.equals("")){
      String temp[] = berberisRedirect33.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.33";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect34.equals("")){
      String temp[] = berberisRedirect34.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.34";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect35.equals("")){
      String temp[] = berberisRedirect35.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.35";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect36.equals("")){
      String temp[] = berberisRedirect36.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.36";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect37.equals("")){
      String temp[] = berberisRedirect37.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.37";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect38.equals("")){
      String temp[] = berberisRedirect38.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.38";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect39.equals("")){
      String temp[] = berberisRedirect39.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.39";
      redirectsMap.put(temp[0], tmp);
    }

    // After the first successful load, this field is not read again, because rulesLoaded stays
    // true. Changing its content afterwards has no effect on routing in the running instance.
    if(!berberisRedirect40.equals("")){
      String temp[] = berberisRedirect40.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.40";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect41.equals("")){
      String temp[] = berberisRedirect41.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.41";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect42.equals("")){
      String temp[] = berberisRedirect42.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.42";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect43.equals("")){
      String temp[] = berberisRedirect43.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.43";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect44.equals("")){
      String temp[] = berberisRedirect44.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.44";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect45.equals("")){
      String temp[] = berberisRedirect45.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.45";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect46.equals("")){
      String temp[] = berberisRedirect46.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.46";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect47.equals("")){
      String temp[] = berberisRedirect47.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.47";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect48.equals("")){
      String temp[] = berberisRedirect48.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.48";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect49.equals("")){
      String temp[] = berberisRedirect49.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.49";
      redirectsMap.put(temp[0], tmp);
    }

    // At most 200 rules come from this group. Together with redirect.internal, redirectsMap holds
    // at most 300 entries, and fewer when sources repeat.
    if(!berberisRedirect50.equals("")){
      String temp[] = berberisRedirect50.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.50";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect51.equals("")){
      String temp[] = berberisRedirect51.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.51";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect52.equals("")){
      String temp[] = berberisRedirect52.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.52";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect53.equals("")){
      String temp[] = berberisRedirect53.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.53";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect54.equals("")){
      String temp[] = berberisRedirect54.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.54";
      redirectsMap.put(temp[0], tmp);
    }

    // If a source here equals a forward rule's source, that forward rule never fires for the URI,
    // because redirect patterns are tested first and end the search.
    if(!berberisRedirect55.equals("")){
      String temp[] = berberisRedirect55.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.55";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect56.equals("")){
      String temp[] = berberisRedirect56.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.56";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect57.equals("")){
      String temp[] = berberisRedirect57.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.57";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect58.equals("")){
      String temp[] = berberisRedirect58.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.58";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect59.equals("")){
      String temp[] = berberisRedirect59.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.59";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect60.equals("")){
      String temp[] = berberisRedirect60.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.60";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect61.equals("")){
      String temp[] = berberisRedirect61.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.61";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect62.equals("")){
      String temp[] = berberisRedirect62.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.62";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect63.equals("")){
      String temp[] = berberisRedirect63.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.63";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect64.equals("")){
      String temp[] = berberisRedirect64.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.64";
      redirectsMap.put(temp[0], tmp);
    }

    // The split only treats whitespace as a separator. A comma or semicolon between source and
    // target is not one, so "/a,/b" is a single token and fails the load.
    if(!berberisRedirect65.equals("")){
      String temp[] = berberisRedirect65.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.65";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect66.equals("")){
      String temp[] = berberisRedirect66.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.66";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect67.equals("")){
      String temp[] = berberisRedirect67.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.67";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect68.equals("")){
      String temp[] = berberisRedirect68.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.68";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect69.equals("")){
      String temp[] = berberisRedirect69.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.69";
      redirectsMap.put(temp[0], tmp);
    }

    // Dots are literal in Ant patterns. /file.txt matches only that exact name, not /fileXtxt,
    // unlike a dot in a regular expression.
    if(!berberisRedirect70.equals("")){
      String temp[] = berberisRedirect70.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.70";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect71.equals("")){
      String temp[] = berberisRedirect71.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.71";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect72.equals("")){
      String temp[] = berberisRedirect72.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.72";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect73.equals("")){
      String temp[] = berberisRedirect73.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.73";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect74.equals("")){
      String temp[] = berberisRedirect74.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.74";
      redirectsMap.put(temp[0], tmp);
    }

    // Each put stores a fresh array, and doFilter only reads it. An entry loaded here therefore
    // does not change after loading unless a later block repeats its source.
    if(!berberisRedirect75.equals("")){
      String temp[] = berberisRedirect75.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.75";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect76.equals("")){
      String temp[] = berberisRedirect76.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.76";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect77.equals("")){
      String temp[] = berberisRedirect77.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.77";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect78.equals("")){
      String temp[] = berberisRedirect78.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.78";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect79.equals("")){
      String temp[] = berberisRedirect79.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.79";
      redirectsMap.put(temp[0], tmp);
    }

    // A rule here still wins over any redirect.internal rule that matches the same URI, because
    // every plain redirect slot is loaded before the internal group.
    if(!berberisRedirect80.equals("")){
      String temp[] = berberisRedirect80.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.80";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect81.equals("")){
      String temp[] = berberisRedirect81.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.81";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect82.equals("")){
      String temp[] = berberisRedirect82.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.82";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect83.equals("")){
      String temp[] = berberisRedirect83.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.83";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect84.equals("")){
      String temp[] = berberisRedirect84.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.84";
      redirectsMap.put(temp[0], tmp);
    }

    // If this block throws, the slots after it are not read at all. doFilter then clears both
    // maps, so the earlier rules from this load are dropped too.
    if(!berberisRedirect85.equals("")){
      String temp[] = berberisRedirect85.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.85";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect86.equals("")){
      String temp[] = berberisRedirect86.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.86";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect87.equals("")){
      String temp[] = berberisRedirect87.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.87";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect88.equals("")){
      String temp[] = berberisRedirect88.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.88";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect89.equals("")){
      String temp[] = berberisRedirect89.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.89";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect90.equals("")){
      String temp[] = berberisRedirect90.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.90";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect91.equals("")){
      String temp[] = berberisRedirect91.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.91";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect92.equals("")){
      String temp[] = berberisRedirect92.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.92";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect93.equals("")){
      String temp[] = berberisRedirect93.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.93";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect94.equals("")){
      String temp[] = berberisRedirect94.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.94";
      redirectsMap.put(temp[0], tmp);
    }

    // Fragments after # are never sent to the server, so a source cannot select on them. A target
    // may still contain one, and it is passed to the browser as written.
    if(!berberisRedirect95.equals("")){
      String temp[] = berberisRedirect95.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.95";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect96.equals("")){
      String temp[] = berberisRedirect96.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.96";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect97.equals("")){
      String temp[] = berberisRedirect97.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.97";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect98.equals("")){
      String temp[] = berberisRedirect98.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.98";
      redirectsMap.put(temp[0], tmp);
    }

    // Order comes from code position in decimal steps. Slot 100 follows slot 99 here, even though
    // as text the key ending in .100 would sort right after the one ending in .10.
    if(!berberisRedirect99.equals("")){
      String temp[] = berberisRedirect99.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.99";
      redirectsMap.put(temp[0], tmp);
    }

    // Slot 100 sits halfway through the group. Slots above it differ only by their later place in
    // the walk.
    if(!berberisRedirect100.equals("")){
      String temp[] = berberisRedirect100.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.100";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect101.equals("")){
      String temp[] = berberisRedirect101.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.101";
      // The same put behaviour as in every slot: a source already loaded from slots 1 to 100 keeps
      // its earlier position and takes this target.
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect102.equals("")){
      String temp[] = berberisRedirect102.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.102";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect103.equals("")){
      String temp[] = berberisRedirect103.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.103";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect104.equals("")){
      String temp[] = berberisRedirect104.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.104";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect105.equals("")){
      String temp[] = berberisRedirect105.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.105";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect106.equals("")){
      String temp[] = berberisRedirect106.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.106";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect107.equals("")){
      String temp[] = berberisRedirect107.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.107";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect108.equals("")){
      String temp[] = berberisRedirect108.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.108";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect109.equals("")){
      String temp[] = berberisRedirect109.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.109";
      redirectsMap.put(temp[0], tmp);
    }

    // The host name is not part of requestURI, so one rule applies to every host name this
    // application serves. A rule cannot restrict itself to one domain.
    if(!berberisRedirect110.equals("")){
      String temp[] = berberisRedirect110.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.110";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect111.equals("")){
      String temp[] = berberisRedirect111.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.111";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect112.equals("")){
      String temp[] = berberisRedirect112.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.112";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect113.equals("")){
      String temp[] = berberisRedirect113.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.113";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect114.equals("")){
      String temp[] = berberisRedirect114.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.114";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect115.equals("")){
      String temp[] = berberisRedirect115.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.115";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect116.equals("")){
      String temp[] = berberisRedirect116.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.116";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect117.equals("")){
      String temp[] = berberisRedirect117.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.117";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect118.equals("")){
      String temp[] = berberisRedirect118.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.118";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect119.equals("")){
      String temp[] = berberisRedirect119.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.119";
      redirectsMap.put(temp[0], tmp);
    }

    // The HTTP method plays no part in matching. A POST to a matched source is redirected like a
    // GET, and browsers following a temporary redirect usually repeat the request as a GET without
    // the body.
    if(!berberisRedirect120.equals("")){
      String temp[] = berberisRedirect120.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.120";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect121.equals("")){
      String temp[] = berberisRedirect121.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.121";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect122.equals("")){
      String temp[] = berberisRedirect122.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.122";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect123.equals("")){
      String temp[] = berberisRedirect123.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.123";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect124.equals("")){
      String temp[] = berberisRedirect124.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.124";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect125.equals("")){
      String temp[] = berberisRedirect125.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.125";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect126.equals("")){
      String temp[] = berberisRedirect126.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.126";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect127.equals("")){
      String temp[] = berberisRedirect127.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.127";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect128.equals("")){
      String temp[] = berberisRedirect128.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.128";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect129.equals("")){
      String temp[] = berberisRedirect129.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.129";
      redirectsMap.put(temp[0], tmp);
    }

    // Nothing about the pattern is checked while loading. Whether it matches anything only shows
    // at request time, so a typing error in the source leaves the rule silent instead of failing
    // the load.
    if(!berberisRedirect130.equals("")){
      String temp[] = berberisRedirect130.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.130";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect131.equals("")){
      String temp[] = berberisRedirect131.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.131";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect132.equals("")){
      String temp[] = berberisRedirect132.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.132";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect133.equals("")){
      String temp[] = berberisRedirect133.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.133";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect134.equals("")){
      String temp[] = berberisRedirect134.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.134";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect135.equals("")){
      String temp[] = berberisRedirect135.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.135";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect136.equals("")){
      String temp[] = berberisRedirect136.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.136";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect137.equals("")){
      String temp[] = berberisRedirect137.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.137";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect138.equals("")){
      String temp[] = berberisRedirect138.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.138";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect139.equals("")){
      String temp[] = berberisRedirect139.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.139";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect140.equals("")){
      String temp[] = berberisRedirect140.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.140";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect141.equals("")){
      String temp[] = berberisRedirect141.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.141";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect142.equals("")){
      String temp[] = berberisRedirect142.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.142";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect143.equals("")){
      String temp[] = berberisRedirect143.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.143";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect144.equals("")){
      String temp[] = berberisRedirect144.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.144";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect145.equals("")){
      String temp[] = berberisRedirect145.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.145";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect146.equals("")){
      String temp[] = berberisRedirect146.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.146";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect147.equals("")){
      String temp[] = berberisRedirect147.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.147";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect148.equals("")){
      String temp[] = berberisRedirect148.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.148";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect149.equals("")){
      String temp[] = berberisRedirect149.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.149";
      redirectsMap.put(temp[0], tmp);
    }

    // A rule loaded this late acts only on URIs that none of the 149 earlier redirect patterns
    // matched. Broad patterns in lower slots have to be checked against its source before relying
    // on it.
    if(!berberisRedirect150.equals("")){
      String temp[] = berberisRedirect150.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.150";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect151.equals("")){
      String temp[] = berberisRedirect151.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.151";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect152.equals("")){
      String temp[] = berberisRedirect152.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.152";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect153.equals("")){
      String temp[] = berberisRedirect153.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.153";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect154.equals("")){
      String temp[] = berberisRedirect154.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.154";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect155.equals("")){
      String temp[] = berberisRedirect155.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.155";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect156.equals("")){
      String temp[] = berberisRedirect156.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.156";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect157.equals("")){
      String temp[] = berberisRedirect157.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.157";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect158.equals("")){
      String temp[] = berberisRedirect158.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.158";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect159.equals("")){
      String temp[] = berberisRedirect159.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.159";
      redirectsMap.put(temp[0], tmp);
    }

    // A target cannot contain a raw space, because everything after the first whitespace in the
    // target is dropped. A target that needs a space has to be written with %20.
    if(!berberisRedirect160.equals("")){
      String temp[] = berberisRedirect160.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.160";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect161.equals("")){
      String temp[] = berberisRedirect161.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.161";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect162.equals("")){
      String temp[] = berberisRedirect162.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.162";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect163.equals("")){
      String temp[] = berberisRedirect163.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.163";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect164.equals("")){
      String temp[] = berberisRedirect164.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.164";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect165.equals("")){
      String temp[] = berberisRedirect165.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.165";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect166.equals("")){
      String temp[] = berberisRedirect166.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.166";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect167.equals("")){
      String temp[] = berberisRedirect167.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.167";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect168.equals("")){
      String temp[] = berberisRedirect168.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.168";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect169.equals("")){
      String temp[] = berberisRedirect169.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.169";
      redirectsMap.put(temp[0], tmp);
    }

    // Target and property name share one array. Index 0 is read for dispatch and index 1 only for
    // logging, and doFilter changes neither of them.
    if(!berberisRedirect170.equals("")){
      String temp[] = berberisRedirect170.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.170";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect171.equals("")){
      String temp[] = berberisRedirect171.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.171";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect172.equals("")){
      String temp[] = berberisRedirect172.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.172";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect173.equals("")){
      String temp[] = berberisRedirect173.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.173";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect174.equals("")){
      String temp[] = berberisRedirect174.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.174";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect175.equals("")){
      String temp[] = berberisRedirect175.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.175";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect176.equals("")){
      String temp[] = berberisRedirect176.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.176";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect177.equals("")){
      String temp[] = berberisRedirect177.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.177";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect178.equals("")){
      String temp[] = berberisRedirect178.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.178";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect179.equals("")){
      String temp[] = berberisRedirect179.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.179";
      redirectsMap.put(temp[0], tmp);
    }

    // With logging off, nothing records that this slot fired. The Location header of the response
    // is then the only visible trace of the target.
    if(!berberisRedirect180.equals("")){
      String temp[] = berberisRedirect180.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.180";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect181.equals("")){
      String temp[] = berberisRedirect181.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.181";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect182.equals("")){
      String temp[] = berberisRedirect182.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.182";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect183.equals("")){
      String temp[] = berberisRedirect183.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.183";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect184.equals("")){
      String temp[] = berberisRedirect184.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.184";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect185.equals("")){
      String temp[] = berberisRedirect185.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.185";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect186.equals("")){
      String temp[] = berberisRedirect186.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.186";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect187.equals("")){
      String temp[] = berberisRedirect187.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.187";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect188.equals("")){
      String temp[] = berberisRedirect188.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.188";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect189.equals("")){
      String temp[] = berberisRedirect189.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.189";
      redirectsMap.put(temp[0], tmp);
    }

    // Trailing-slash example: "/docs/ /docs/index" redirects /docs/ but leaves /docs alone,
    // because AntPathMatcher requires pattern and path either both to end with a slash or both not
    // to.
    if(!berberisRedirect190.equals("")){
      String temp[] = berberisRedirect190.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.190";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect191.equals("")){
      String temp[] = berberisRedirect191.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.191";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect192.equals("")){
      String temp[] = berberisRedirect192.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.192";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect193.equals("")){
      String temp[] = berberisRedirect193.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.193";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect194.equals("")){
      String temp[] = berberisRedirect194.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.194";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect195.equals("")){
      String temp[] = berberisRedirect195.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.195";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect196.equals("")){
      String temp[] = berberisRedirect196.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.196";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect197.equals("")){
      String temp[] = berberisRedirect197.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.197";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirect198.equals("")){
      String temp[] = berberisRedirect198.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.198";
      redirectsMap.put(temp[0], tmp);
    }

    // Second-to-last plain redirect. If a source appears both here and in slot 200, it ends up
    // with slot 200's target.
    if(!berberisRedirect199.equals("")){
      String temp[] = berberisRedirect199.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.199";
      redirectsMap.put(temp[0], tmp);
    }

    // Last plain redirect read. Its rule comes before all redirect.internal rules in the walk;
    // those are loaded only after every forward slot.
    if(!berberisRedirect200.equals("")){
      String temp[] = berberisRedirect200.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.200";
      // After this put, redirectsMap holds every plain redirect. The forwards come next, and the
      // internal redirects are added to this same map further down.
      redirectsMap.put(temp[0], tmp);
    }

    // Forward slots fill forwardsMap in the same format as redirects. Slot 1 holds the first
    // forward pattern tried, and only for URIs that no redirect pattern matched.
    if(!berberisForward1.equals("")){
      // The same split as for redirects: runs of whitespace collapse to one space, the first token
      // is the source, the second is the target, and the rest is ignored.
      String temp[] = berberisForward1.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      // For a forward, the target is a path inside this web application; doFilter passes it to
      // getRequestDispatcher.
      tmp[0] = temp[1];
      // Key name for the log line. Forwards are logged in the same format as redirects, with their
      // own wording.
      tmp[1] = "berberis.url.forward.1";
      // The rule goes into forwardsMap, not redirectsMap. A source here that also appears among
      // the redirects can never be forwarded, because the redirect fires first.
      forwardsMap.put(temp[0], tmp);
    }

    // Forward targets leave out the context path. For an application at /shop, "/shop/old /new"
    // serves /shop/new. The source keeps the /shop prefix because it is matched against the full
    // request URI.
    if(!berberisForward2.equals("")){
      String temp[] = berberisForward2.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.2";
      forwardsMap.put(temp[0], tmp);
    }

    // After a forward, the browser's address bar still shows the requested URI. Relative links in
    // the page that is served are therefore resolved against the source URI, not the target.
    if(!berberisForward3.equals("")){
      String temp[] = berberisForward3.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.3";
      forwardsMap.put(temp[0], tmp);
    }

    // A forward can reach resources that clients cannot request directly, such as pages under
    // /WEB-INF/, because the dispatch happens inside the container.
    if(!berberisForward4.equals("")){
      String temp[] = berberisForward4.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.4";
      forwardsMap.put(temp[0], tmp);
    }

    // A query in the target, for example /view?mode=full, adds its parameters to the forwarded
    // request. Under the servlet rules they take precedence over parameters of the same name from
    // the incoming request.
    if(!berberisForward5.equals("")){
      String temp[] = berberisForward5.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.5";
      forwardsMap.put(temp[0], tmp);
    }

    // getRequestDispatcher reads a target without a leading slash relative to the current request
    // path, so its meaning depends on which URI matched. A leading slash makes the target fixed.
    if(!berberisForward6.equals("")){
      String temp[] = berberisForward6.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.6";
      forwardsMap.put(temp[0], tmp);
    }

    // A one-token value here fails the whole load, just like a broken redirect, and both maps are
    // emptied. One bad forward slot therefore stops the redirects as well.
    if(!berberisForward7.equals("")){
      String temp[] = berberisForward7.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.7";
      forwardsMap.put(temp[0], tmp);
    }

    // Duplicate sources among forwards behave as among redirects: the later slot's target replaces
    // the earlier one, at the earlier slot's position.
    if(!berberisForward8.equals("")){
      String temp[] = berberisForward8.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.8";
      forwardsMap.put(temp[0], tmp);
    }

    // A forward needs a response that is not yet committed. Forward rules run before the chain, so
    // nothing has been written when one fires, unless a filter ahead of this one has already
    // written output.
    if(!berberisForward9.equals("")){
      String temp[] = berberisForward9.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.9";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward10.equals("")){
      String temp[] = berberisForward10.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.10";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward11.equals("")){
      String temp[] = berberisForward11.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.11";
      forwardsMap.put(temp[0], tmp);
    }

    // Unlike a redirect, a forward causes no second request from the browser, so a forward target
    // that matches its own source does not start a browser loop.
    if(!berberisForward12.equals("")){
      String temp[] = berberisForward12.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.12";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward13.equals("")){
      String temp[] = berberisForward13.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.13";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward14.equals("")){
      String temp[] = berberisForward14.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.14";
      forwardsMap.put(temp[0], tmp);
    }

    // The forward passes on the current request and response objects. Whatever the target writes
    // is the response the client receives for the URI it asked for.
    if(!berberisForward15.equals("")){
      String temp[] = berberisForward15.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.15";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward16.equals("")){
      String temp[] = berberisForward16.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.16";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward17.equals("")){
      String temp[] = berberisForward17.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.17";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward18.equals("")){
      String temp[] = berberisForward18.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.18";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward19.equals("")){
      String temp[] = berberisForward19.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.19";
      forwardsMap.put(temp[0], tmp);
    }

    // Matching is case-sensitive, as with redirects, so /Help and /help need separate slots.
    if(!berberisForward20.equals("")){
      String temp[] = berberisForward20.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.20";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward21.equals("")){
      String temp[] = berberisForward21.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.21";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward22.equals("")){
      String temp[] = berberisForward22.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.22";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward23.equals("")){
      String temp[] = berberisForward23.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.23";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward24.equals("")){
      String temp[] = berberisForward24.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.24";
      forwardsMap.put(temp[0], tmp);
    }

    // This group is read from slot 1 to slot 200 in number order. Declaring slots 130 to 200 above
    // the method does not move them ahead of slot 1.
    if(!berberisForward25.equals("")){
      String temp[] = berberisForward25.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.25";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward26.equals("")){
      String temp[] = berberisForward26.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.26";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward27.equals("")){
      String temp[] = berberisForward27.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.27";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward28.equals("")){
      String temp[] = berberisForward28.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.28";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward29.equals("")){
      String temp[] = berberisForward29.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.29";
      forwardsMap.put(temp[0], tmp);
    }

    // A value of only whitespace collapses to one space, splits into nothing and fails the load
    // here, just as in the redirect group.
    if(!berberisForward30.equals("")){
      String temp[] = berberisForward30.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.30";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward31.equals("")){
      String temp[] = berberisForward31.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.31";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward32.equals("")){
      String temp[] = berberisForward32.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.32";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward33.equals("")){
      String temp[] = berberisForward33.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.33";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward34.equals("")){
      String temp[] = berberisForward34.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.34";
      forwardsMap.put(temp[0], tmp);
    }

    // With logging on, a forward that fires logs the matched pattern, the target and this key name
    // after forward returns. If the target throws, no line is written.
    if(!berberisForward35.equals("")){
      String temp[] = berberisForward35.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.35";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward36.equals("")){
      String temp[] = berberisForward36.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.36";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward37.equals("")){
      String temp[] = berberisForward37.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.37";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward38.equals("")){
      String temp[] = berberisForward38.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.38";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward39.equals("")){
      String temp[] = berberisForward39.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.39";
      forwardsMap.put(temp[0], tmp);
    }

    // A forward target is a path inside this application. Only redirect rules can send the client
    // to another site.
    if(!berberisForward40.equals("")){
      String temp[] = berberisForward40.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.40";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward41.equals("")){
      String temp[] = berberisForward41.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.41";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward42.equals("")){
      String temp[] = berberisForward42.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.42";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward43.equals("")){
      String temp[] = berberisForward43.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.43";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward44.equals("")){
      String temp[] = berberisForward44.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.44";
      forwardsMap.put(temp[0], tmp);
    }

    // A value with leading whitespace turns into an empty key with the source as its target. The
    // empty key lacks the leading slash that every request URI has, so it never matches.
    if(!berberisForward45.equals("")){
      String temp[] = berberisForward45.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.45";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward46.equals("")){
      String temp[] = berberisForward46.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.46";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward47.equals("")){
      String temp[] = berberisForward47.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.47";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward48.equals("")){
      String temp[] = berberisForward48.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.48";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward49.equals("")){
      String temp[] = berberisForward49.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.49";
      forwardsMap.put(temp[0], tmp);
    }

    // Fifty slots in, a broad forward pattern in any lower slot still shadows this one. Order
    // matters within forwardsMap just as it does in redirectsMap.
    if(!berberisForward50.equals("")){
      String temp[] = berberisForward50.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.50";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward51.equals("")){
      String temp[] = berberisForward51.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.51";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward52.equals("")){
      String temp[] = berberisForward52.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.52";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward53.equals("")){
      String temp[] = berberisForward53.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.53";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward54.equals("")){
      String temp[] = berberisForward54.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.54";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward55.equals("")){
      String temp[] = berberisForward55.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.55";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward56.equals("")){
      String temp[] = berberisForward56.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.56";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward57.equals("")){
      String temp[] = berberisForward57.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.57";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward58.equals("")){
      String temp[] = berberisForward58.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.58";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward59.equals("")){
      String temp[] = berberisForward59.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.59";
      forwardsMap.put(temp[0], tmp);
    }

    // Path parameters and encoded characters appear in requestURI exactly as sent, so a source
    // such as /a%20b has to use the encoded form to match.
    if(!berberisForward60.equals("")){
      String temp[] = berberisForward60.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.60";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward61.equals("")){
      String temp[] = berberisForward61.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.61";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward62.equals("")){
      String temp[] = berberisForward62.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.62";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward63.equals("")){
      String temp[] = berberisForward63.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.63";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward64.equals("")){
      String temp[] = berberisForward64.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.64";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward65.equals("")){
      String temp[] = berberisForward65.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.65";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward66.equals("")){
      String temp[] = berberisForward66.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.66";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward67.equals("")){
      String temp[] = berberisForward67.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.67";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward68.equals("")){
      String temp[] = berberisForward68.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.68";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward69.equals("")){
      String temp[] = berberisForward69.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.69";
      forwardsMap.put(temp[0], tmp);
    }

    // Tokens after the target are ignored here too: "/a /b extra" forwards /a to /b.
    if(!berberisForward70.equals("")){
      String temp[] = berberisForward70.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.70";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward71.equals("")){
      String temp[] = berberisForward71.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.71";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward72.equals("")){
      String temp[] = berberisForward72.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.72";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward73.equals("")){
      String temp[] = berberisForward73.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.73";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward74.equals("")){
      String temp[] = berberisForward74.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.74";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward75.equals("")){
      String temp[] = berberisForward75.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.75";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward76.equals("")){
      String temp[] = berberisForward76.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.76";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward77.equals("")){
      String temp[] = berberisForward77.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.77";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward78.equals("")){
      String temp[] = berberisForward78.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.78";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward79.equals("")){
      String temp[] = berberisForward79.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.79";
      forwardsMap.put(temp[0], tmp);
    }

    // Only the first matching forward runs, because doFilter leaves the forward loop right after
    // it. A second forward for the same URI in a later slot is never used.
    if(!berberisForward80.equals("")){
      String temp[] = berberisForward80.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.80";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward81.equals("")){
      String temp[] = berberisForward81.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.81";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward82.equals("")){
      String temp[] = berberisForward82.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.82";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward83.equals("")){
      String temp[] = berberisForward83.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.83";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward84.equals("")){
      String temp[] = berberisForward84.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.84";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward85.equals("")){
      String temp[] = berberisForward85.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.85";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward86.equals("")){
      String temp[] = berberisForward86.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.86";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward87.equals("")){
      String temp[] = berberisForward87.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.87";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward88.equals("")){
      String temp[] = berberisForward88.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.88";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward89.equals("")){
      String temp[] = berberisForward89.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.89";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward90.equals("")){
      String temp[] = berberisForward90.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.90";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward91.equals("")){
      String temp[] = berberisForward91.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.91";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward92.equals("")){
      String temp[] = berberisForward92.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.92";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward93.equals("")){
      String temp[] = berberisForward93.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.93";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward94.equals("")){
      String temp[] = berberisForward94.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.94";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward95.equals("")){
      String temp[] = berberisForward95.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.95";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward96.equals("")){
      String temp[] = berberisForward96.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.96";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward97.equals("")){
      String temp[] = berberisForward97.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.97";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward98.equals("")){
      String temp[] = berberisForward98.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.98";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward99.equals("")){
      String temp[] = berberisForward99.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.99";
      forwardsMap.put(temp[0], tmp);
    }

    // Slot 100 follows slot 99 because of code position; the numbering is plain decimal order.
    if(!berberisForward100.equals("")){
      String temp[] = berberisForward100.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.100";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward101.equals("")){
      String temp[] = berberisForward101.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.101";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward102.equals("")){
      String temp[] = berberisForward102.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.102";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward103.equals("")){
      String temp[] = berberisForward103.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.103";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward104.equals("")){
      String temp[] = berberisForward104.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.104";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward105.equals("")){
      String temp[] = berberisForward105.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.105";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward106.equals("")){
      String temp[] = berberisForward106.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.106";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward107.equals("")){
      String temp[] = berberisForward107.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.107";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward108.equals("")){
      String temp[] = berberisForward108.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.108";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward109.equals("")){
      String temp[] = berberisForward109.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.109";
      forwardsMap.put(temp[0], tmp);
    }

    // Like redirects, forwards ignore the host. A POST to a matched source is forwarded with its
    // method and body unchanged, because it stays the same request.
    if(!berberisForward110.equals("")){
      String temp[] = berberisForward110.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.110";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward111.equals("")){
      String temp[] = berberisForward111.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.111";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward112.equals("")){
      String temp[] = berberisForward112.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.112";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward113.equals("")){
      String temp[] = berberisForward113.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.113";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward114.equals("")){
      String temp[] = berberisForward114.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.114";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward115.equals("")){
      String temp[] = berberisForward115.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.115";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward116.equals("")){
      String temp[] = berberisForward116.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.116";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward117.equals("")){
      String temp[] = berberisForward117.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.117";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward118.equals("")){
      String temp[] = berberisForward118.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.118";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward119.equals("")){
      String temp[] = berberisForward119.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.119";
      forwardsMap.put(temp[0], tmp);
    }

    // A rule here is skipped without notice when its value is empty, which is how unused forward
    // slots are expected to look.
    if(!berberisForward120.equals("")){
      String temp[] = berberisForward120.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.120";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward121.equals("")){
      String temp[] = berberisForward121.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.121";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward122.equals("")){
      String temp[] = berberisForward122.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.122";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward123.equals("")){
      String temp[] = berberisForward123.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.123";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward124.equals("")){
      String temp[] = berberisForward124.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.124";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward125.equals("")){
      String temp[] = berberisForward125.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.125";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward126.equals("")){
      String temp[] = berberisForward126.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.126";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward127.equals("")){
      String temp[] = berberisForward127.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.127";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward128.equals("")){
      String temp[] = berberisForward128.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.128";
      forwardsMap.put(temp[0], tmp);
    }

    // Last forward slot of the block declared below the lifecycle methods. The next block reads
    // slot 130, which is declared above doFilter.
    if(!berberisForward129.equals("")){
      String temp[] = berberisForward129.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.129";
      forwardsMap.put(temp[0], tmp);
    }

    // First of the forward slots declared at the top of the class. Its rule follows slot 129 in
    // forwardsMap.
    if(!berberisForward130.equals("")){
      String temp[] = berberisForward130.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.130";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward131.equals("")){
      String temp[] = berberisForward131.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.131";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward132.equals("")){
      String temp[] = berberisForward132.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.132";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward133.equals("")){
      String temp[] = berberisForward133.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.133";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward134.equals("")){
      String temp[] = berberisForward134.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.134";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward135.equals("")){
      String temp[] = berberisForward135.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.135";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward136.equals("")){
      String temp[] = berberisForward136.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.136";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward137.equals("")){
      String temp[] = berberisForward137.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.137";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward138.equals("")){
      String temp[] = berberisForward138.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.138";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward139.equals("")){
      String temp[] = berberisForward139.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.139";
      forwardsMap.put(temp[0], tmp);
    }

    // Request attributes set before this filter stay on the request during the forward, because
    // the same request object is passed on.
    if(!berberisForward140.equals("")){
      String temp[] = berberisForward140.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.140";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward141.equals("")){
      String temp[] = berberisForward141.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.141";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward142.equals("")){
      String temp[] = berberisForward142.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.142";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward143.equals("")){
      String temp[] = berberisForward143.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.143";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward144.equals("")){
      String temp[] = berberisForward144.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.144";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward145.equals("")){
      String temp[] = berberisForward145.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.145";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward146.equals("")){
      String temp[] = berberisForward146.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.146";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward147.equals("")){
      String temp[] = berberisForward147.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.147";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward148.equals("")){
      String temp[] = berberisForward148.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.148";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward149.equals("")){
      String temp[] = berberisForward149.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.149";
      forwardsMap.put(temp[0], tmp);
    }

    // A forward source may also repeat a redirect.internal source. Internal redirects are added
    // after all forwards, so both rules exist, and the redirect still wins at request time.
    if(!berberisForward150.equals("")){
      String temp[] = berberisForward150.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.150";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward151.equals("")){
      String temp[] = berberisForward151.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.151";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward152.equals("")){
      String temp[] = berberisForward152.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.152";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward153.equals("")){
      String temp[] = berberisForward153.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.153";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward154.equals("")){
      String temp[] = berberisForward154.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.154";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward155.equals("")){
      String temp[] = berberisForward155.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.155";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward156.equals("")){
      String temp[] = berberisForward156.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.156";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward157.equals("")){
      String temp[] = berberisForward157.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.157";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward158.equals("")){
      String temp[] = berberisForward158.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.158";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward159.equals("")){
      String temp[] = berberisForward159.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.159";
      forwardsMap.put(temp[0], tmp);
    }

    // {name} variables in a forward source each match one segment, but the target gets no
    // substitution. "/u/{id} /profile" serves /profile for every id.
    if(!berberisForward160.equals("")){
      String temp[] = berberisForward160.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.160";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward161.equals("")){
      String temp[] = berberisForward161.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.161";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward162.equals("")){
      String temp[] = berberisForward162.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.162";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward163.equals("")){
      String temp[] = berberisForward163.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.163";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward164.equals("")){
      String temp[] = berberisForward164.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.164";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward165.equals("")){
      String temp[] = berberisForward165.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.165";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward166.equals("")){
      String temp[] = berberisForward166.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.166";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward167.equals("")){
      String temp[] = berberisForward167.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.167";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward168.equals("")){
      String temp[] = berberisForward168.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.168";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward169.equals("")){
      String temp[] = berberisForward169.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.169";
      forwardsMap.put(temp[0], tmp);
    }

    // At most 300 entries go into forwardsMap: 200 from this group and 100 from forward.internal,
    // fewer when sources repeat.
    if(!berberisForward170.equals("")){
      String temp[] = berberisForward170.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.170";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward171.equals("")){
      String temp[] = berberisForward171.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.171";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward172.equals("")){
      String temp[] = berberisForward172.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.172";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward173.equals("")){
      String temp[] = berberisForward173.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.173";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward174.equals("")){
      String temp[] = berberisForward174.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.174";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward175.equals("")){
      String temp[] = berberisForward175.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.175";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward176.equals("")){
      String temp[] = berberisForward176.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.176";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward177.equals("")){
      String temp[] = berberisForward177.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.177";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward178.equals("")){
      String temp[] = berberisForward178.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.178";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward179.equals("")){
      String temp[] = berberisForward179.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.179";
      forwardsMap.put(temp[0], tmp);
    }

    // A malformed forward value shows up on the first request, not at startup, because parsing
    // happens inside doFilter's first call.
    if(!berberisForward180.equals("")){
      String temp[] = berberisForward180.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.180";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward181.equals("")){
      String temp[] = berberisForward181.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.181";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward182.equals("")){
      String temp[] = berberisForward182.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.182";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward183.equals("")){
      String temp[] = berberisForward183.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.183";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward184.equals("")){
      String temp[] = berberisForward184.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.184";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward185.equals("")){
      String temp[] = berberisForward185.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.185";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward186.equals("")){
      String temp[] = berberisForward186.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.186";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward187.equals("")){
      String temp[] = berberisForward187.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.187";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward188.equals("")){
      String temp[] = berberisForward188.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.188";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward189.equals("")){
      String temp[] = berberisForward189.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.189";
      forwardsMap.put(temp[0], tmp);
    }

    // The target string is passed to getRequestDispatcher on every match and is not resolved in
    // advance. What it reaches depends on the servlet mappings at request time.
    if(!berberisForward190.equals("")){
      String temp[] = berberisForward190.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.190";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward191.equals("")){
      String temp[] = berberisForward191.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.191";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward192.equals("")){
      String temp[] = berberisForward192.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.192";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward193.equals("")){
      String temp[] = berberisForward193.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.193";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward194.equals("")){
      String temp[] = berberisForward194.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.194";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward195.equals("")){
      String temp[] = berberisForward195.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.195";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward196.equals("")){
      String temp[] = berberisForward196.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.196";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward197.equals("")){
      String temp[] = berberisForward197.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.197";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward198.equals("")){
      String temp[] = berberisForward198.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.198";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForward199.equals("")){
      String temp[] = berberisForward199.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.199";
      forwardsMap.put(temp[0], tmp);
    }

    // Last plain forward. By the end of this block, all 400 plain redirect and forward slots have
    // been read; the internal groups follow.
    if(!berberisForward200.equals("")){
      String temp[] = berberisForward200.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.200";
      // After this put, forwardsMap holds the plain forwards. The internal forwards at the end of
      // the method are added to it.
      forwardsMap.put(temp[0], tmp);
    }

    // Internal redirects go into redirectsMap after every plain redirect and forward has been
    // loaded. A new source goes to the end of the redirect walk. A source already used by a plain
    // redirect keeps that rule's place and takes this target.
    if(!berberisRedirectInternal1.equals("")){
      // Parsing is the same as in the other groups: collapse whitespace, split on a space, and
      // take source and target from the first two tokens.
      String temp[] = berberisRedirectInternal1.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      // The key name recorded here includes the internal part, so the log line tells this group
      // apart from the plain redirects.
      tmp[1] = "berberis.url.redirect.internal.1";
      // Same map as the plain redirects. doFilter treats the entry exactly like any other
      // redirect.
      redirectsMap.put(temp[0], tmp);
    }

    // Override example: plain redirect 5 "/x /a" and internal redirect 2 "/x /b" leave one entry
    // for /x, at slot 5's place, which redirects to /b and logs this key.
    if(!berberisRedirectInternal2.equals("")){
      String temp[] = berberisRedirectInternal2.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.2";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal3.equals("")){
      String temp[] = berberisRedirectInternal3.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.3";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal4.equals("")){
      String temp[] = berberisRedirectInternal4.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.4";
      redirectsMap.put(temp[0], tmp);
    }

    // The code treats this slot like any other redirect: sendRedirect, a round trip through the
    // browser, and a leading slash resolved against the container root rather than the context
    // path.
    if(!berberisRedirectInternal5.equals("")){
      String temp[] = berberisRedirectInternal5.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.5";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal6.equals("")){
      String temp[] = berberisRedirectInternal6.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.6";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal7.equals("")){
      String temp[] = berberisRedirectInternal7.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.7";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal8.equals("")){
      String temp[] = berberisRedirectInternal8.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.8";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal9.equals("")){
      String temp[] = berberisRedirectInternal9.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.9";
      redirectsMap.put(temp[0], tmp);
    }

    // Empty slots here are skipped as elsewhere. A load with only internal redirects still leaves
    // redirectsMap non-empty, which keeps doFilter from loading again.
    if(!berberisRedirectInternal10.equals("")){
      String temp[] = berberisRedirectInternal10.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.10";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal11.equals("")){
      String temp[] = berberisRedirectInternal11.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.11";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal12.equals("")){
      String temp[] = berberisRedirectInternal12.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.12";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal13.equals("")){
      String temp[] = berberisRedirectInternal13.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.13";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal14.equals("")){
      String temp[] = berberisRedirectInternal14.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.14";
      redirectsMap.put(temp[0], tmp);
    }

    // A one-token value here fails after all plain rules have already been parsed. The maps are
    // still cleared completely, so nothing from this load survives.
    if(!berberisRedirectInternal15.equals("")){
      String temp[] = berberisRedirectInternal15.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.15";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal16.equals("")){
      String temp[] = berberisRedirectInternal16.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.16";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal17.equals("")){
      String temp[] = berberisRedirectInternal17.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.17";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal18.equals("")){
      String temp[] = berberisRedirectInternal18.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.18";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal19.equals("")){
      String temp[] = berberisRedirectInternal19.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.19";
      redirectsMap.put(temp[0], tmp);
    }

    // The loop warning applies here too: an internal redirect whose target matches a redirect
    // pattern, plain or internal, sends the browser into repeated redirects.
    if(!berberisRedirectInternal20.equals("")){
      String temp[] = berberisRedirectInternal20.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.20";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal21.equals("")){
      String temp[] = berberisRedirectInternal21.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.21";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal22.equals("")){
      String temp[] = berberisRedirectInternal22.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.22";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal23.equals("")){
      String temp[] = berberisRedirectInternal23.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.23";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal24.equals("")){
      String temp[] = berberisRedirectInternal24.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.24";
      redirectsMap.put(temp[0], tmp);
    }

    // Duplicates within this group follow put: a later internal slot with the same source replaces
    // the earlier target and keeps the earlier position.
    if(!berberisRedirectInternal25.equals("")){
      String temp[] = berberisRedirectInternal25.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.25";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal26.equals("")){
      String temp[] = berberisRedirectInternal26.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.26";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal27.equals("")){
      String temp[] = berberisRedirectInternal27.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.27";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal28.equals("")){
      String temp[] = berberisRedirectInternal28.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.28";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal29.equals("")){
      String temp[] = berberisRedirectInternal29.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.29";
      redirectsMap.put(temp[0], tmp);
    }

    // This group is read after the forwards, so an exception here also empties forwardsMap, even
    // though the forwards were parsed without error.
    if(!berberisRedirectInternal30.equals("")){
      String temp[] = berberisRedirectInternal30.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.30";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal31.equals("")){
      String temp[] = berberisRedirectInternal31.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.31";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal32.equals("")){
      String temp[] = berberisRedirectInternal32.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.32";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal33.equals("")){
      String temp[] = berberisRedirectInternal33.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.33";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal34.equals("")){
      String temp[] = berberisRedirectInternal34.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.34";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal35.equals("")){
      String temp[] = berberisRedirectInternal35.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.35";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal36.equals("")){
      String temp[] = berberisRedirectInternal36.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.36";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal37.equals("")){
      String temp[] = berberisRedirectInternal37.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.37";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal38.equals("")){
      String temp[] = berberisRedirectInternal38.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.38";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal39.equals("")){
      String temp[] = berberisRedirectInternal39.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.39";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal40.equals("")){
      String temp[] = berberisRedirectInternal40.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.40";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal41.equals("")){
      String temp[] = berberisRedirectInternal41.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.41";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal42.equals("")){
      String temp[] = berberisRedirectInternal42.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.42";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal43.equals("")){
      String temp[] = berberisRedirectInternal43.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.43";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal44.equals("")){
      String temp[] = berberisRedirectInternal44.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.44";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal45.equals("")){
      String temp[] = berberisRedirectInternal45.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.45";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal46.equals("")){
      String temp[] = berberisRedirectInternal46.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.46";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal47.equals("")){
      String temp[] = berberisRedirectInternal47.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.47";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal48.equals("")){
      String temp[] = berberisRedirectInternal48.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.48";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal49.equals("")){
      String temp[] = berberisRedirectInternal49.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.49";
      redirectsMap.put(temp[0], tmp);
    }

    // Midpoint of the internal group. If all slots are filled and no source repeats, this is the
    // 250th redirect entry in load order.
    if(!berberisRedirectInternal50.equals("")){
      String temp[] = berberisRedirectInternal50.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.50";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal51.equals("")){
      String temp[] = berberisRedirectInternal51.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.51";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal52.equals("")){
      String temp[] = berberisRedirectInternal52.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.52";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal53.equals("")){
      String temp[] = berberisRedirectInternal53.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.53";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal54.equals("")){
      String temp[] = berberisRedirectInternal54.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.54";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal55.equals("")){
      String temp[] = berberisRedirectInternal55.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.55";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal56.equals("")){
      String temp[] = berberisRedirectInternal56.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.56";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal57.equals("")){
      String temp[] = berberisRedirectInternal57.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.57";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal58.equals("")){
      String temp[] = berberisRedirectInternal58.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.58";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal59.equals("")){
      String temp[] = berberisRedirectInternal59.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.59";
      redirectsMap.put(temp[0], tmp);
    }

    // A target here can be an absolute URL, just as in the plain group; the code makes no
    // distinction.
    if(!berberisRedirectInternal60.equals("")){
      String temp[] = berberisRedirectInternal60.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.60";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal61.equals("")){
      String temp[] = berberisRedirectInternal61.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.61";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal62.equals("")){
      String temp[] = berberisRedirectInternal62.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.62";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal63.equals("")){
      String temp[] = berberisRedirectInternal63.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.63";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal64.equals("")){
      String temp[] = berberisRedirectInternal64.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.64";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal65.equals("")){
      String temp[] = berberisRedirectInternal65.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.65";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal66.equals("")){
      String temp[] = berberisRedirectInternal66.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.66";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal67.equals("")){
      String temp[] = berberisRedirectInternal67.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.67";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal68.equals("")){
      String temp[] = berberisRedirectInternal68.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.68";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal69.equals("")){
      String temp[] = berberisRedirectInternal69.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.69";
      redirectsMap.put(temp[0], tmp);
    }

    // The logged message for an internal redirect uses the same redirect wording; only this key
    // name differs.
    if(!berberisRedirectInternal70.equals("")){
      String temp[] = berberisRedirectInternal70.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.70";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal71.equals("")){
      String temp[] = berberisRedirectInternal71.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.71";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal72.equals("")){
      String temp[] = berberisRedirectInternal72.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.72";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal73.equals("")){
      String temp[] = berberisRedirectInternal73.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.73";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal74.equals("")){
      String temp[] = berberisRedirectInternal74.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.74";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal75.equals("")){
      String temp[] = berberisRedirectInternal75.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.75";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal76.equals("")){
      String temp[] = berberisRedirectInternal76.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.76";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal77.equals("")){
      String temp[] = berberisRedirectInternal77.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.77";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal78.equals("")){
      String temp[] = berberisRedirectInternal78.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.78";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal79.equals("")){
      String temp[] = berberisRedirectInternal79.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.79";
      redirectsMap.put(temp[0], tmp);
    }

    // Entries loaded this late cannot shadow earlier rules. They only add patterns for URIs that
    // everything before them left unmatched.
    if(!berberisRedirectInternal80.equals("")){
      String temp[] = berberisRedirectInternal80.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.80";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal81.equals("")){
      String temp[] = berberisRedirectInternal81.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.81";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal82.equals("")){
      String temp[] = berberisRedirectInternal82.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.82";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal83.equals("")){
      String temp[] = berberisRedirectInternal83.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.83";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal84.equals("")){
      String temp[] = berberisRedirectInternal84.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.84";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal85.equals("")){
      String temp[] = berberisRedirectInternal85.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.85";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal86.equals("")){
      String temp[] = berberisRedirectInternal86.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.86";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal87.equals("")){
      String temp[] = berberisRedirectInternal87.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.87";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal88.equals("")){
      String temp[] = berberisRedirectInternal88.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.88";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal89.equals("")){
      String temp[] = berberisRedirectInternal89.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.89";
      redirectsMap.put(temp[0], tmp);
    }

    // Leading whitespace gives an empty key here as elsewhere, and the intended source becomes the
    // target, so the rule never fires.
    if(!berberisRedirectInternal90.equals("")){
      String temp[] = berberisRedirectInternal90.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.90";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal91.equals("")){
      String temp[] = berberisRedirectInternal91.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.91";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal92.equals("")){
      String temp[] = berberisRedirectInternal92.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.92";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal93.equals("")){
      String temp[] = berberisRedirectInternal93.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.93";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal94.equals("")){
      String temp[] = berberisRedirectInternal94.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.94";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal95.equals("")){
      String temp[] = berberisRedirectInternal95.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.95";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal96.equals("")){
      String temp[] = berberisRedirectInternal96.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.96";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal97.equals("")){
      String temp[] = berberisRedirectInternal97.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.97";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal98.equals("")){
      String temp[] = berberisRedirectInternal98.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.98";
      redirectsMap.put(temp[0], tmp);
    }

    if(!berberisRedirectInternal99.equals("")){
      String temp[] = berberisRedirectInternal99.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.99";
      redirectsMap.put(temp[0], tmp);
    }

    // Last redirect slot of all. After this block redirectsMap is complete, and the internal
    // forward group finishes the load.
    if(!berberisRedirectInternal100.equals("")){
      String temp[] = berberisRedirectInternal100.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.redirect.internal.100";
      redirectsMap.put(temp[0], tmp);
    }


    // Internal forwards close the load and go into forwardsMap after forward slots 1 to 200. A new
    // source here runs only when no redirect matched and no plain forward pattern matched first. A
    // source that repeats a plain forward replaces that forward's target in place.
    if(!berberisForwardInternal1.equals("")){
      // The same whitespace collapsing and split as before; a tab between source and target works
      // as well as a space.
      String temp[] = berberisForwardInternal1.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      // Target of a server-side forward, relative to the context path when it starts with a slash.
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.1";
      // Goes into forwardsMap, the last map this method writes.
      forwardsMap.put(temp[0], tmp);
    }

    // Override example: forward 4 "/p /a" and internal forward 2 "/p /b" leave one entry for /p,
    // tried at slot 4's place, which forwards to /b.
    if(!berberisForwardInternal2.equals("")){
      String temp[] = berberisForwardInternal2.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.2";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal3.equals("")){
      String temp[] = berberisForwardInternal3.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.3";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal4.equals("")){
      String temp[] = berberisForwardInternal4.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.4";
      forwardsMap.put(temp[0], tmp);
    }

    // The same request and response are passed to the target, so it sees the incoming method,
    // headers and body.
    if(!berberisForwardInternal5.equals("")){
      String temp[] = berberisForwardInternal5.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.5";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal6.equals("")){
      String temp[] = berberisForwardInternal6.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.6";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal7.equals("")){
      String temp[] = berberisForwardInternal7.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.7";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal8.equals("")){
      String temp[] = berberisForwardInternal8.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.8";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal9.equals("")){
      String temp[] = berberisForwardInternal9.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.9";
      forwardsMap.put(temp[0], tmp);
    }

    // A malformed value here still fails the whole load: any exception empties both maps and
    // leaves rulesLoaded false.
    if(!berberisForwardInternal10.equals("")){
      String temp[] = berberisForwardInternal10.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.10";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal11.equals("")){
      String temp[] = berberisForwardInternal11.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.11";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal12.equals("")){
      String temp[] = berberisForwardInternal12.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.12";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal13.equals("")){
      String temp[] = berberisForwardInternal13.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.13";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal14.equals("")){
      String temp[] = berberisForwardInternal14.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.14";
      forwardsMap.put(temp[0], tmp);
    }

    // Forward targets leave out the context path, while sources include it, because sources are
    // matched against getRequestURI.
    if(!berberisForwardInternal15.equals("")){
      String temp[] = berberisForwardInternal15.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.15";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal16.equals("")){
      String temp[] = berberisForwardInternal16.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.16";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal17.equals("")){
      String temp[] = berberisForwardInternal17.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.17";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal18.equals("")){
      String temp[] = berberisForwardInternal18.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.18";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal19.equals("")){
      String temp[] = berberisForwardInternal19.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.19";
      forwardsMap.put(temp[0], tmp);
    }

    // Sources from this group lose to any redirect rule that matches the same URI, since
    // forwardsMap is consulted only after the redirect walk ends without a match.
    if(!berberisForwardInternal20.equals("")){
      String temp[] = berberisForwardInternal20.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.20";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal21.equals("")){
      String temp[] = berberisForwardInternal21.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.21";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal22.equals("")){
      String temp[] = berberisForwardInternal22.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.22";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal23.equals("")){
      String temp[] = berberisForwardInternal23.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.23";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal24.equals("")){
      String temp[] = berberisForwardInternal24.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.24";
      forwardsMap.put(temp[0], tmp);
    }

    // Duplicates within the group: the later slot's target wins, at the earlier slot's position.
    if(!berberisForwardInternal25.equals("")){
      String temp[] = berberisForwardInternal25.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.25";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal26.equals("")){
      String temp[] = berberisForwardInternal26.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.26";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal27.equals("")){
      String temp[] = berberisForwardInternal27.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.27";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal28.equals("")){
      String temp[] = berberisForwardInternal28.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.28";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal29.equals("")){
      String temp[] = berberisForwardInternal29.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.29";
      forwardsMap.put(temp[0], tmp);
    }

    // Only two tokens are used. A third token, such as a note after the target, is ignored rather
    // than rejected.
    if(!berberisForwardInternal30.equals("")){
      String temp[] = berberisForwardInternal30.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.30";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal31.equals("")){
      String temp[] = berberisForwardInternal31.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.31";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal32.equals("")){
      String temp[] = berberisForwardInternal32.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.32";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal33.equals("")){
      String temp[] = berberisForwardInternal33.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.33";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal34.equals("")){
      String temp[] = berberisForwardInternal34.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.34";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal35.equals("")){
      String temp[] = berberisForwardInternal35.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.35";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal36.equals("")){
      String temp[] = berberisForwardInternal36.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.36";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal37.equals("")){
      String temp[] = berberisForwardInternal37.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.37";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal38.equals("")){
      String temp[] = berberisForwardInternal38.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.38";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal39.equals("")){
      String temp[] = berberisForwardInternal39.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.39";
      forwardsMap.put(temp[0], tmp);
    }

    // Because this is a forward, a target under /WEB-INF/ is accepted here; the container serves
    // such paths to internal dispatches.
    if(!berberisForwardInternal40.equals("")){
      String temp[] = berberisForwardInternal40.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.40";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal41.equals("")){
      String temp[] = berberisForwardInternal41.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.41";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal42.equals("")){
      String temp[] = berberisForwardInternal42.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.42";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal43.equals("")){
      String temp[] = berberisForwardInternal43.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.43";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal44.equals("")){
      String temp[] = berberisForwardInternal44.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.44";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal45.equals("")){
      String temp[] = berberisForwardInternal45.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.45";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal46.equals("")){
      String temp[] = berberisForwardInternal46.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.46";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal47.equals("")){
      String temp[] = berberisForwardInternal47.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.47";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal48.equals("")){
      String temp[] = berberisForwardInternal48.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.48";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal49.equals("")){
      String temp[] = berberisForwardInternal49.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.49";
      forwardsMap.put(temp[0], tmp);
    }

    // Fifty slots into the internal forwards, this rule can be preceded by up to 249 forward
    // entries in the walk.
    if(!berberisForwardInternal50.equals("")){
      String temp[] = berberisForwardInternal50.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.50";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal51.equals("")){
      String temp[] = berberisForwardInternal51.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.51";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal52.equals("")){
      String temp[] = berberisForwardInternal52.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.52";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal53.equals("")){
      String temp[] = berberisForwardInternal53.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.53";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal54.equals("")){
      String temp[] = berberisForwardInternal54.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.54";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal55.equals("")){
      String temp[] = berberisForwardInternal55.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.55";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal56.equals("")){
      String temp[] = berberisForwardInternal56.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.56";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal57.equals("")){
      String temp[] = berberisForwardInternal57.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.57";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal58.equals("")){
      String temp[] = berberisForwardInternal58.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.58";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal59.equals("")){
      String temp[] = berberisForwardInternal59.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.59";
      forwardsMap.put(temp[0], tmp);
    }

    // A value of only whitespace here still throws when the target is read, because no token
    // survives the split.
    if(!berberisForwardInternal60.equals("")){
      String temp[] = berberisForwardInternal60.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.60";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal61.equals("")){
      String temp[] = berberisForwardInternal61.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.61";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal62.equals("")){
      String temp[] = berberisForwardInternal62.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.62";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal63.equals("")){
      String temp[] = berberisForwardInternal63.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.63";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal64.equals("")){
      String temp[] = berberisForwardInternal64.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.64";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal65.equals("")){
      String temp[] = berberisForwardInternal65.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.65";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal66.equals("")){
      String temp[] = berberisForwardInternal66.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.66";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal67.equals("")){
      String temp[] = berberisForwardInternal67.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.67";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal68.equals("")){
      String temp[] = berberisForwardInternal68.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.68";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal69.equals("")){
      String temp[] = berberisForwardInternal69.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.69";
      forwardsMap.put(temp[0], tmp);
    }

    // The key name string has to match the field's @Value key. It is used only in the log line.
    if(!berberisForwardInternal70.equals("")){
      String temp[] = berberisForwardInternal70.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.70";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal71.equals("")){
      String temp[] = berberisForwardInternal71.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.71";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal72.equals("")){
      String temp[] = berberisForwardInternal72.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.72";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal73.equals("")){
      String temp[] = berberisForwardInternal73.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.73";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal74.equals("")){
      String temp[] = berberisForwardInternal74.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.74";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal75.equals("")){
      String temp[] = berberisForwardInternal75.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.75";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal76.equals("")){
      String temp[] = berberisForwardInternal76.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.76";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal77.equals("")){
      String temp[] = berberisForwardInternal77.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.77";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal78.equals("")){
      String temp[] = berberisForwardInternal78.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.78";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal79.equals("")){
      String temp[] = berberisForwardInternal79.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.79";
      forwardsMap.put(temp[0], tmp);
    }

    // Load order, not the slot number alone, decides priority across groups. forward.internal.80
    // comes after forward.200 even though its number is lower.
    if(!berberisForwardInternal80.equals("")){
      String temp[] = berberisForwardInternal80.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.80";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal81.equals("")){
      String temp[] = berberisForwardInternal81.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.81";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal82.equals("")){
      String temp[] = berberisForwardInternal82.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.82";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal83.equals("")){
      String temp[] = berberisForwardInternal83.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.83";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal84.equals("")){
      String temp[] = berberisForwardInternal84.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.84";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal85.equals("")){
      String temp[] = berberisForwardInternal85.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.85";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal86.equals("")){
      String temp[] = berberisForwardInternal86.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.86";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal87.equals("")){
      String temp[] = berberisForwardInternal87.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.87";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal88.equals("")){
      String temp[] = berberisForwardInternal88.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.88";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal89.equals("")){
      String temp[] = berberisForwardInternal89.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.89";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal90.equals("")){
      String temp[] = berberisForwardInternal90.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.90";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal91.equals("")){
      String temp[] = berberisForwardInternal91.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.91";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal92.equals("")){
      String temp[] = berberisForwardInternal92.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.92";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal93.equals("")){
      String temp[] = berberisForwardInternal93.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.93";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal94.equals("")){
      String temp[] = berberisForwardInternal94.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.94";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal95.equals("")){
      String temp[] = berberisForwardInternal95.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.95";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal96.equals("")){
      String temp[] = berberisForwardInternal96.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.96";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal97.equals("")){
      String temp[] = berberisForwardInternal97.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.97";
      forwardsMap.put(temp[0], tmp);
    }

    if(!berberisForwardInternal98.equals("")){
      String temp[] = berberisForwardInternal98.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.98";
      forwardsMap.put(temp[0], tmp);
    }

    // Second-to-last slot. A source it shares with slot 100 ends up with slot 100's target.
    if(!berberisForwardInternal99.equals("")){
      String temp[] = berberisForwardInternal99.replaceAll("\\s+", " ").split(" ");
      String tmp[] = new String[2];
      tmp[0] = temp[1];
      tmp[1] = "berberis.url.forward.internal.99";
      forwardsMap.put(temp[0], tmp);
    }

    // Final block of the load. Once it completes without an exception, control returns to
    // doFilter, which sets rulesLoaded.
    if(!berberisForwardInternal100.equals("")){
      // Split of the last rule. A one-token value here is the last point at which the load can
      // fail.
      String temp[] = berberisForwardInternal100.replaceAll("\\s+", " ").split(" ");
      // A new array for the last entry, as for every rule, so it shares nothing with earlier
      // entries.
      String tmp[] = new String[2];
      // Target of the last forward rule. This read throws when the value has only one token.
      tmp[0] = temp[1];
      // Key name of the last slot, shown when this rule fires with logging on.
      tmp[1] = "berberis.url.forward.internal.100";
      // The final put. After it both maps are complete, and they are not written again while
      // rulesLoaded stays true and redirectsMap holds at least one entry.
      forwardsMap.put(temp[0], tmp);
    }

  }

}
