package com.zenreno.granum.core.config;

import com.zenreno.granum.core.exception.ErrorResource;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;

@Component
@WebFilter(urlPatterns = "/*", description = "Url Rewrite Filter")
public class UrlRewriteFilter implements Filter {
    
    private final Log log = LogFactory.getLog(getClass());
    
    @Value("${berberis.log.request}")
    String berberisLogRequest;
    
    private LinkedHashMap<String, String[]> redirectsMap = new LinkedHashMap<String, String[]>();
    private LinkedHashMap<String, String[]> forwardsMap = new LinkedHashMap<String, String[]>();
    private FilterConfig config = null;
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
    @Value("${berberis.url.forward.200}")    String berberisForward200;
    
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
    @Value("${berberis.url.forward.internal.100}")  String berberisForwardInternal100;
    
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        
        String logContent = null;
        
        if (redirectsMap.isEmpty()) {
            try {
                loadRedirects();
            } catch (Exception e) { // catch exception init
                redirectsMap.clear();
                forwardsMap.clear();
                
                throw new ErrorResource("", "Niepoprawnie utworzone regu\u0142y przekierowa\u0144");
            }
        }
        
        HttpServletRequest req = (HttpServletRequest) request;        
        String requestURI = req.getRequestURI();
        Boolean flag = false; // znaleziono podstawe
        for (Map.Entry<String, String[]> entry : redirectsMap.entrySet()) {
            AntPathMatcher matcher = new AntPathMatcher();
            String key = entry.getKey();
            if(matcher.match(key, requestURI)){
                String value = entry.getValue()[0];
                String variable = entry.getValue()[1];
                
                HttpServletResponse res = (HttpServletResponse) response;
            	res.sendRedirect(value);
            	flag = true;
            	if (berberisLogRequest.trim().equalsIgnoreCase("ON")) {
            		logContent = "Nastąpiło przeadresowanie adresu \"" + key + "\" na adres \"" + value + "\" Zmienna:" + variable;
                }
            }
            if(flag) break; // przerwij
        }
        if (!flag) {
            for (Map.Entry<String, String[]> entry : forwardsMap.entrySet()) {
                AntPathMatcher matcher = new AntPathMatcher();
                
                String key = entry.getKey();
                if (matcher.match(key, requestURI)) {
                    String value = entry.getValue()[0];
                    String variable = entry.getValue()[1];
                    request.getRequestDispatcher(value).forward(request, response);
                    
                    flag = true;
                    if (berberisLogRequest.trim().equalsIgnoreCase("ON")) {
                        logContent = "Nastąpiło przekazanie z adresu \"" + key + "\" na adres \"" + value + "\" Zmienna:" + variable;
                    }
                }
                if (flag) break; // przerwij
        	}
        }
        if (!flag){
            chain.doFilter(request, response);
        }
        if (berberisLogRequest.trim().equalsIgnoreCase("ON")) {
            if (logContent != null) {
                log.info(logContent);
            }
        }
        
        
        
    }
    
    public void init(FilterConfig config) throws ServletException {
        this.config = config;
        config.getServletContext().log("Initializing Url Rewrite Filter");
    }
    
    public void destroy() {
        config.getServletContext().log("Destroying Url Rewrite Filter");
    }
    
}
