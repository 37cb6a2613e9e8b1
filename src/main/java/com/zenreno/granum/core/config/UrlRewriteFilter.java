package com.zenreno.granum.core.config;
import java.util.LinkedHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.annotation.WebFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@WebFilter(urlPatterns = "/*", description = "Url Rewrite Filter")
public class UrlRewriteFilter implements Filter {

    private final Log log = LogFactory.getLog(getClass());
    @Value("${berberis.log.request}")
    String berberisLogRequest;
    private LinkedHashMap<String, String[]> redirectsMap = new LinkedHashMap<String, String[]>();
    private LinkedHashMap<String, String[]> forwardsMap = new LinkedHashMap<String, String[]>();
    private FilterConfig config = null;

    @Value("${berberis.url.redirect.1}")
    String berberisRedirect1;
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
    @Value("${berberis.url.redirect.200}")
    String berberisRedirect200;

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

}
