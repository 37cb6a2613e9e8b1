// Stand-in for the EU VIES VAT number check (checkVatService, SOAP 1.1) at https://ec.europa.eu/taxation_customs/vies/...,
// reached through stubs/TlsFront.java on plain HTTP port 9442. It serves the WSDL the program fetches at
// /taxation_customs/vies/checkVatService.wsdl (its soap:address is https://ec.europa.eu/...) and answers
// checkVat and checkVatApprox at /taxation_customs/vies/services/checkVatService from stubs/vies.txt: a number is
// valid when it is listed there as active and passes its country's format (for PL also the NIP check digit);
// any other number is answered valid=false with name and address "---", as VIES does. checkVatApprox also needs a
// valid requester and then gives a request identifier; trader details sent are compared (1 match, 2 no match).
// Faults as VIES gives them: INVALID_INPUT (unknown country code, empty number), INVALID_REQUESTER_INFO.
// Run: java stubs/Vies.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each SOAP call is parsed with a namespace-aware DOM parser and its countryCode and vatNumber are
 * normalised. It is then judged against stubs/vies.txt, which is reread on every call, so validity
 * here depends only on that file, the format table and the Polish check digit, not on any
 * member-state register. Replies, and the WSDL, are built as plain strings from helper fragments.
 */
public class Vies {

    static final Path DATA = Paths.get("stubs/vies.txt");
    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String TNS = "urn:ec.europa.eu:taxud:vies:services:checkVat";
    static final String TYPES = "urn:ec.europa.eu:taxud:vies:services:checkVat:types";
    /**
     * Seeded from the clock modulo 10^8 so identifiers differ between runs; each checkVatApprox
     * call that names a requester takes the next value, printed upper-case in base 36 after a
     * fixed prefix.
     */
    static final AtomicLong requests = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** Number formats of the member states (the part after the country prefix). */
    static final Map<String, String> FORMATS = new LinkedHashMap<>();
    static {
        String[] f = {
            "AT", "U\\d{8}", "BE", "[01]\\d{9}", "BG", "\\d{9,10}", "CY", "\\d{8}[A-Z]", "CZ", "\\d{8,10}", "DE", "\\d{9}",
            "DK", "\\d{8}", "EE", "\\d{9}", "EL", "\\d{9}", "ES", "[A-Z0-9]\\d{7}[A-Z0-9]", "FI", "\\d{8}", "FR", "[A-Z0-9]{2}\\d{9}",
            "HR", "\\d{11}", "HU", "\\d{8}", "IE", "\\d[A-Z0-9+*]\\d{5}[A-Z]{1,2}", "IT", "\\d{11}", "LT", "\\d{9}|\\d{12}",
            "LU", "\\d{8}", "LV", "\\d{11}", "MT", "\\d{8}", "NL", "\\d{9}B\\d{2}", "PL", "\\d{10}", "PT", "\\d{9}",
            "RO", "\\d{2,10}", "SE", "\\d{12}", "SI", "\\d{8}", "SK", "\\d{10}", "XI", "\\d{9}|\\d{12}"
        };
        for (int i = 0; i < f.length; i += 2) FORMATS.put(f[i], f[i + 1]);
    }

    static class Trader {
        boolean active;
        String name, companyType, street, postcode, city;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9442), 20);
        server.createContext("/taxation_customs/vies/checkVatService.wsdl", Vies::wsdl);
        server.createContext("/taxation_customs/vies/services/checkVatService", Vies::soap);
        server.start();
        System.out.println("Vies on 127.0.0.1:9442");
    }

    /** Lines "CC number active|inactive | name | company type | street | postcode | city". */
    static Map<String, Trader> load() throws IOException {
        Map<String, Trader> traders = new HashMap<>();
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            String[] p = line.split("\\|", -1);
            String[] id = p[0].trim().split("\\s+");
            Trader t = new Trader();
            t.active = id[2].equals("active");
            t.name = p[1].trim();
            t.companyType = p[2].trim();
            t.street = p[3].trim();
            t.postcode = p[4].trim();
            t.city = p[5].trim();
            traders.put(id[0] + id[1], t);
        }
        return traders;
    }

    static void wsdl(HttpExchange ex) throws IOException {
        // the front hands requests on with its own Host header, so the address names the service's host itself
        String address = "https://ec.europa.eu/taxation_customs/vies/services/checkVatService";
        String opt = "minOccurs=\"0\" ";
        String wsdl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<wsdl:definitions targetNamespace=\"" + TNS + "\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
            + " xmlns:wsdlsoap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
            + " xmlns:impl=\"" + TNS + "\" xmlns:tns1=\"" + TYPES + "\">\n"
            + "<wsdl:types><xsd:schema attributeFormDefault=\"qualified\" elementFormDefault=\"qualified\" targetNamespace=\"" + TYPES + "\">\n"
            + "<xsd:element name=\"checkVat\"><xsd:complexType><xsd:sequence>"
            + "<xsd:element name=\"countryCode\" type=\"xsd:string\"/><xsd:element name=\"vatNumber\" type=\"xsd:string\"/>"
            + "</xsd:sequence></xsd:complexType></xsd:element>\n"
            + "<xsd:element name=\"checkVatResponse\"><xsd:complexType><xsd:sequence>"
            + "<xsd:element name=\"countryCode\" type=\"xsd:string\"/><xsd:element name=\"vatNumber\" type=\"xsd:string\"/>"
            + "<xsd:element name=\"requestDate\" type=\"xsd:date\"/><xsd:element name=\"valid\" type=\"xsd:boolean\"/>"
            + "<xsd:element " + opt + "name=\"name\" nillable=\"true\" type=\"xsd:string\"/>"
            + "<xsd:element " + opt + "name=\"address\" nillable=\"true\" type=\"xsd:string\"/>"
            + "</xsd:sequence></xsd:complexType></xsd:element>\n"
            + "<xsd:element name=\"checkVatApprox\"><xsd:complexType><xsd:sequence>"
            + "<xsd:element name=\"countryCode\" type=\"xsd:string\"/><xsd:element name=\"vatNumber\" type=\"xsd:string\"/>"
            + elements(opt, "traderName", "traderCompanyType", "traderStreet", "traderPostcode", "traderCity", "requesterCountryCode", "requesterVatNumber")
            + "</xsd:sequence></xsd:complexType></xsd:element>\n"
            + "<xsd:element name=\"checkVatApproxResponse\"><xsd:complexType><xsd:sequence>"
            + "<xsd:element name=\"countryCode\" type=\"xsd:string\"/><xsd:element name=\"vatNumber\" type=\"xsd:string\"/>"
            + "<xsd:element name=\"requestDate\" type=\"xsd:date\"/><xsd:element name=\"valid\" type=\"xsd:boolean\"/>"
            + "<xsd:element " + opt + "name=\"traderName\" nillable=\"true\" type=\"xsd:string\"/>"
            + "<xsd:element " + opt + "name=\"traderCompanyType\" nillable=\"true\" type=\"xsd:string\"/>"
            + elements(opt, "traderAddress", "traderStreet", "traderPostcode", "traderCity", "traderNameMatch", "traderCompanyTypeMatch",
                 "traderStreetMatch", "traderPostcodeMatch", "traderCityMatch")
            + "<xsd:element name=\"requestIdentifier\" type=\"xsd:string\"/>"
            + "</xsd:sequence></xsd:complexType></xsd:element>\n"
            + "</xsd:schema></wsdl:types>\n"
            + msg("checkVatRequest", "checkVat") + msg("checkVatResponse", "checkVatResponse")
            + msg("checkVatApproxRequest", "checkVatApprox") + msg("checkVatApproxResponse", "checkVatApproxResponse")
            + "<wsdl:portType name=\"checkVatPortType\">"
            + "<wsdl:operation name=\"checkVat\"><wsdl:input name=\"checkVatRequest\" message=\"impl:checkVatRequest\"/>"
            + "<wsdl:output name=\"checkVatResponse\" message=\"impl:checkVatResponse\"/></wsdl:operation>"
            + "<wsdl:operation name=\"checkVatApprox\"><wsdl:input name=\"checkVatApproxRequest\" message=\"impl:checkVatApproxRequest\"/>"
            + "<wsdl:output name=\"checkVatApproxResponse\" message=\"impl:checkVatApproxResponse\"/></wsdl:operation>"
            + "</wsdl:portType>\n"
            + "<wsdl:binding name=\"checkVatBinding\" type=\"impl:checkVatPortType\">"
            + "<wsdlsoap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
            + bindingOperation("checkVat") + bindingOperation("checkVatApprox") + "</wsdl:binding>\n"
            + "<wsdl:service name=\"checkVatService\"><wsdl:port name=\"checkVatPort\" binding=\"impl:checkVatBinding\">"
            + "<wsdlsoap:address location=\"" + address + "\"/></wsdl:port></wsdl:service>\n"
            + "</wsdl:definitions>\n";
        reply(ex, 200, "text/xml;charset=UTF-8", wsdl);
    }

    static String elements(String opt, String... names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) b.append("<xsd:element ").append(opt).append("name=\"").append(n).append("\" type=\"xsd:string\"/>");
        return b.toString();
    }

    static String msg(String name, String element) {
        return "<wsdl:message name=\"" + name + "\"><wsdl:part element=\"tns1:" + element + "\" name=\"parameters\"/></wsdl:message>\n";
    }

    static String bindingOperation(String op) {
        return "<wsdl:operation name=\"" + op + "\"><wsdlsoap:operation soapAction=\"\"/>"
            + "<wsdl:input name=\"" + op + "Request\"><wsdlsoap:body use=\"literal\"/></wsdl:input>"
            + "<wsdl:output name=\"" + op + "Response\"><wsdlsoap:body use=\"literal\"/></wsdl:output></wsdl:operation>";
    }

    static void soap(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, "text/plain", "POST only");
                return;
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            Element envelope = doc.getDocumentElement();
            if (!SOAP11.equals(envelope.getNamespaceURI())) {
                fault(ex, "VersionMismatch", "SOAP 1.1 envelope expected");
                return;
            }
            Element body = child(envelope, SOAP11, "Body");
            Element call = null;
            for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) { call = (Element) n; break; }
            }
            if (call == null || !TYPES.equals(call.getNamespaceURI())
                    || !(call.getLocalName().equals("checkVat") || call.getLocalName().equals("checkVatApprox"))) {
                fault(ex, "Client", "Unknown operation");
                return;
            }
            String country = text(call, "countryCode").trim().toUpperCase();
            String number = text(call, "vatNumber").replaceAll("[\\s.\\-]", "").toUpperCase();
            // A number sent with its own country prefix, such as PL followed by ten digits, is cut
            // back to the digits alone, so it fits the format table and the file keys, which join
            // country and number without a space.
            if (number.startsWith(country)) number = number.substring(country.length());
            if (!FORMATS.containsKey(country) || number.isEmpty()) {
                fault(ex, "Server", "INVALID_INPUT");
                return;
            }
            Map<String, Trader> traders = load();
            Trader trader = valid(traders, country, number) ? traders.get(country + number) : null;
            // The date is today's local date followed by the local UTC offset, with Z rewritten as
            // +00:00.
            String date = OffsetDateTime.now().toLocalDate() + OffsetDateTime.now().getOffset().toString().replace("Z", "+00:00");
            StringBuilder out = new StringBuilder();
            if (call.getLocalName().equals("checkVat")) {
                out.append("<ns2:checkVatResponse xmlns:ns2=\"").append(TYPES).append("\">");
                tag(out, "countryCode", country);
                tag(out, "vatNumber", number);
                tag(out, "requestDate", date);
                tag(out, "valid", String.valueOf(trader != null));
                tag(out, "name", trader == null ? "---" : trader.name);
                tag(out, "address", trader == null ? "---" : address(country, trader));
                out.append("</ns2:checkVatResponse>");
            } else {
                String requesterCountry = text(call, "requesterCountryCode").trim().toUpperCase();
                String requesterNumber = text(call, "requesterVatNumber").replaceAll("[\\s.\\-]", "").toUpperCase();
                if (requesterNumber.startsWith(requesterCountry)) requesterNumber = requesterNumber.substring(requesterCountry.length());
                boolean withRequester = !requesterCountry.isEmpty() || !requesterNumber.isEmpty();
                if (withRequester && !valid(traders, requesterCountry, requesterNumber)) {
                    fault(ex, "Server", "INVALID_REQUESTER_INFO");
                    return;
                }
                out.append("<ns2:checkVatApproxResponse xmlns:ns2=\"").append(TYPES).append("\">");
                tag(out, "countryCode", country);
                tag(out, "vatNumber", number);
                tag(out, "requestDate", date);
                tag(out, "valid", String.valueOf(trader != null));
                tag(out, "traderName", trader == null ? "---" : trader.name);
                tag(out, "traderCompanyType", trader == null || trader.companyType.isEmpty() ? "---" : trader.companyType);
                tag(out, "traderAddress", trader == null ? "---" : address(country, trader));
                if (trader != null) {
                    match(out, call, "traderName", trader.name);
                    match(out, call, "traderCompanyType", trader.companyType);
                    match(out, call, "traderStreet", trader.street);
                    match(out, call, "traderPostcode", trader.postcode);
                    match(out, call, "traderCity", trader.city);
                }
                tag(out, "requestIdentifier", withRequester ? "WAPIAAAA" + Long.toString(requests.incrementAndGet(), 36).toUpperCase() : "");
                out.append("</ns2:checkVatApproxResponse>");
            }
            reply(ex, 200, "text/xml;charset=UTF-8", "<env:Envelope xmlns:env=\"" + SOAP11 + "\"><env:Header/><env:Body>"
                    + out + "</env:Body></env:Envelope>");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including unparseable XML or a data line with too few fields, is
            // answered as a SERVICE_UNAVAILABLE fault.
            fault(ex, "Server", "SERVICE_UNAVAILABLE");
        }
    }

    /** Listed as active, in its country's format and, for PL, with a right NIP check digit. */
    static boolean valid(Map<String, Trader> traders, String country, String number) {
        if (!FORMATS.containsKey(country) || !number.matches(FORMATS.get(country))) return false;
        if (country.equals("PL")) {
            int[] w = {6, 5, 7, 2, 3, 4, 5, 6, 7};
            int sum = 0;
            for (int i = 0; i < 9; i++) sum += (number.charAt(i) - '0') * w[i];
            // A remainder of 10 matches no digit, so such numbers are always refused; the loop
            // relies on the format check above having already guaranteed ten digits.
            if (sum % 11 != number.charAt(9) - '0') return false;
        }
        Trader t = traders.get(country + number);
        return t != null && t.active;
    }

    /** Polish addresses come as "street\nPOSTCODE CITY", others on one line. */
    static String address(String country, Trader t) {
        return country.equals("PL") ? t.street + "\n" + t.postcode + " " + t.city : t.street + " " + t.postcode + " " + t.city;
    }

    static void match(StringBuilder out, Element call, String field, String value) {
        String sent = text(call, field).trim();
        if (sent.isEmpty()) return;
        // Only 1 or 2 are given here, from a case-insensitive comparison of the whole trimmed
        // value, and no element is written for a field the caller left out or sent empty.
        tag(out, field + "Match", sent.equalsIgnoreCase(value) ? "1" : "2");
    }

    static Element child(Element parent, String ns, String local) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && local.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())) return (Element) n;
        }
        return null;
    }

    static String text(Element call, String local) {
        Element e = child(call, TYPES, local);
        return e == null ? "" : e.getTextContent();
    }

    static void tag(StringBuilder out, String name, String value) {
        out.append("<ns2:").append(name).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
           .append("</ns2:").append(name).append('>');
    }

    static void fault(HttpExchange ex, String code, String text) throws IOException {
        reply(ex, 500, "text/xml;charset=UTF-8", "<env:Envelope xmlns:env=\"" + SOAP11 + "\"><env:Header/><env:Body><env:Fault>"
                + "<faultcode>env:" + code + "</faultcode><faultstring>" + text + "</faultstring></env:Fault></env:Body></env:Envelope>");
    }

    static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
