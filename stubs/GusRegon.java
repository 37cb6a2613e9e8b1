// Stand-in for the GUS REGON registry service BIR 1.0 (UslugaBIRzewnPubl, SOAP 1.2) at
// https://wyszukiwarkaregon(test).stat.gov.pl/wsBIR/..., reached through stubs/TlsFront.java on plain HTTP
// port 9441. It serves the WSDL at /wsBIR/wsdl/UslugaBIRzewnPubl.xsd (the contract it imports at
// /wsBIR/wsdl/UslugaBIRzewnPubl-contract.wsdl) and answers SOAP 1.2 calls at /wsBIR/UslugaBIRzewnPubl.svc:
// Zaloguj (user key -> session id; an unknown key gets ""), GetValue (StatusSesji, KomunikatKod),
// DaneSzukaj (Nip/Nipy/Regon/Regony9zn/Regony14zn/Krs/Krsy), DanePobierzPelnyRaport
// (PublDaneRaportPrawna, PublDaneRaportDzialalnoscFizycznejCeidg, PublDaneRaportFizycznaOsoba),
// PobierzCaptcha and SprawdzCaptcha. Every call but Zaloguj needs the "sid" HTTP header of a live session
// and a wsa:Action header naming its operation. Entities and user keys come from stubs/gusregon.txt; a key
// marked "captcha" makes its sessions solve a captcha (a PNG drawn here; the text of every captcha issued
// is appended to target/stubs/gusregon-captcha.txt as "<sid> <text>") before they may search.
// Run: java stubs/GusRegon.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers each call from stubs/gusregon.txt, which is reread on every request, and keeps sessions
 * in an in-memory map that only Zaloguj adds to and nothing removes. A session id therefore stays
 * valid until the process ends, unlike the real service, where idle sessions expire.
 */
public class GusRegon {

    static final Path DATA = Paths.get("stubs/gusregon.txt");
    static final Path CAPTCHAS = Paths.get("target/stubs/gusregon-captcha.txt");
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String WSA = "http://www.w3.org/2005/08/addressing";
    static final String PUBL = "http://CIS/BIR/PUBL/2014/07";
    static final String BASE = "http://CIS/BIR/2014/07";
    static final String DATA_CONTRACT = "http://CIS/BIR/PUBL/2014/07/DataContract";
    static final SecureRandom random = new SecureRandom();
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();

    static class Session {
        boolean captchaRequired;
        String captchaText;
        String code = "0";
        String message = "";
    }

    /** One entity of the registry: "P" (legal person) or "F" (natural person) and its fields. */
    static class Entity {
        String type, nip, regon;
        Map<String, String> f = new LinkedHashMap<>();
        String get(String name) { return f.getOrDefault(name, ""); }
    }

    static class Registry {
        Map<String, Boolean> keys = new LinkedHashMap<>();
        List<Entity> entities = new ArrayList<>();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9441), 20);
        server.createContext("/wsBIR/wsdl/", GusRegon::wsdl);
        server.createContext("/wsBIR/UslugaBIRzewnPubl.svc", GusRegon::soap);
        server.start();
        System.out.println("GusRegon on 127.0.0.1:9441");
    }

    static Registry load() throws IOException {
        Registry r = new Registry();
        Entity e = null;
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (t.startsWith("key ")) {
                String[] p = t.split("\\s+");
                r.keys.put(p[1], p.length > 2 && p[2].equals("captcha"));
            } else if (t.startsWith("[")) {
                String[] p = t.substring(1, t.length() - 1).trim().split("\\s+");
                e = new Entity();
                e.type = p[0];
                e.nip = p[1];
                e.regon = p[2];
                r.entities.add(e);
            } else if (e != null && t.contains("=")) {
                int i = t.indexOf('=');
                e.f.put(t.substring(0, i).trim(), t.substring(i + 1).trim());
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- WSDL

    static void wsdl(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/UslugaBIRzewnPubl.xsd")) {
            // The WSDL always names the test host as the service address, even when it is fetched
            // through the production host name, whereas the real production WSDL gives its own
            // address.
            reply(ex, 200, "text/xml; charset=utf-8", serviceWsdl("https://wyszukiwarkaregontest.stat.gov.pl/wsBIR/UslugaBIRzewnPubl.svc"));
        } else if (path.endsWith("/UslugaBIRzewnPubl-contract.wsdl")) {
            reply(ex, 200, "text/xml; charset=utf-8", contractWsdl());
        } else {
            reply(ex, 404, "text/plain", "not found");
        }
    }

    /**
     * Only these six operations exist here. The real service also offers Wyloguj, so a client that
     * logs out gets an ActionNotSupported fault from this stub instead of ending its session.
     */
    static final String[][] OPERATIONS = {
        // name, namespace of its elements, action contract, request parameters (name:type), result type
        {"Zaloguj", PUBL, "IUslugaBIRzewnPubl", "pKluczUzytkownika:xs:string", "xs:string"},
        {"DaneSzukaj", PUBL, "IUslugaBIRzewnPubl", "pParametryWyszukiwania:dc:ParametryWyszukiwania", "xs:string"},
        {"DanePobierzPelnyRaport", PUBL, "IUslugaBIRzewnPubl", "pRegon:xs:string pNazwaRaportu:xs:string", "xs:string"},
        {"GetValue", BASE, "IUslugaBIR", "pNazwaParametru:xs:string", "xs:string"},
        {"PobierzCaptcha", BASE, "IUslugaBIR", "", "xs:string"},
        {"SprawdzCaptcha", BASE, "IUslugaBIR", "pCaptcha:xs:string", "xs:boolean"},
    };

    static String action(String[] op) {
        return (op[1].equals(PUBL) ? PUBL : BASE) + "/" + op[2] + "/" + op[0];
    }

    static String contractWsdl() {
        StringBuilder publ = new StringBuilder(), base = new StringBuilder(), msg = new StringBuilder(), pt = new StringBuilder();
        for (String[] op : OPERATIONS) {
            StringBuilder s = op[1].equals(PUBL) ? publ : base;
            s.append("<xs:element name=\"").append(op[0]).append("\"><xs:complexType><xs:sequence>");
            for (String p : op[3].split(" ")) {
                if (p.isEmpty()) continue;
                int i = p.indexOf(':');
                s.append("<xs:element minOccurs=\"0\" nillable=\"true\" name=\"").append(p, 0, i)
                 .append("\" type=\"").append(p.substring(i + 1)).append("\"/>");
            }
            s.append("</xs:sequence></xs:complexType></xs:element>");
            s.append("<xs:element name=\"").append(op[0]).append("Response\"><xs:complexType><xs:sequence>")
             .append("<xs:element minOccurs=\"0\" nillable=\"true\" name=\"").append(op[0]).append("Result\" type=\"")
             .append(op[4]).append("\"/></xs:sequence></xs:complexType></xs:element>");
            String pre = op[1].equals(PUBL) ? "p" : "b";
            msg.append("<wsdl:message name=\"").append(op[0]).append("_InputMessage\"><wsdl:part name=\"parameters\" element=\"")
               .append(pre).append(':').append(op[0]).append("\"/></wsdl:message>");
            msg.append("<wsdl:message name=\"").append(op[0]).append("_OutputMessage\"><wsdl:part name=\"parameters\" element=\"")
               .append(pre).append(':').append(op[0]).append("Response\"/></wsdl:message>");
            pt.append("<wsdl:operation name=\"").append(op[0]).append("\">")
              .append("<wsdl:input wsaw:Action=\"").append(action(op)).append("\" message=\"p:").append(op[0]).append("_InputMessage\"/>")
              .append("<wsdl:output wsaw:Action=\"").append(action(op)).append("Response\" message=\"p:").append(op[0]).append("_OutputMessage\"/>")
              .append("</wsdl:operation>");
        }
        String[] criteria = {"Krs", "Krsy", "Nip", "Nipy", "Regon", "Regony14zn", "Regony9zn"};
        StringBuilder dc = new StringBuilder();
        for (String c : criteria) dc.append("<xs:element minOccurs=\"0\" nillable=\"true\" name=\"").append(c).append("\" type=\"xs:string\"/>");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<wsdl:definitions targetNamespace=\"" + PUBL + "\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
            + " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:wsaw=\"http://www.w3.org/2006/05/addressing/wsdl\""
            + " xmlns:p=\"" + PUBL + "\" xmlns:b=\"" + BASE + "\" xmlns:dc=\"" + DATA_CONTRACT + "\">\n"
            + "<wsdl:types>\n"
            + "<xs:schema elementFormDefault=\"qualified\" targetNamespace=\"" + DATA_CONTRACT + "\">"
            + "<xs:complexType name=\"ParametryWyszukiwania\"><xs:sequence>" + dc + "</xs:sequence></xs:complexType></xs:schema>\n"
            + "<xs:schema elementFormDefault=\"qualified\" targetNamespace=\"" + PUBL + "\"><xs:import namespace=\"" + DATA_CONTRACT + "\"/>" + publ + "</xs:schema>\n"
            + "<xs:schema elementFormDefault=\"qualified\" targetNamespace=\"" + BASE + "\">" + base + "</xs:schema>\n"
            + "</wsdl:types>\n" + msg + "\n"
            + "<wsdl:portType name=\"IUslugaBIRzewnPubl\">" + pt + "</wsdl:portType>\n"
            + "</wsdl:definitions>\n";
    }

    static String serviceWsdl(String address) {
        StringBuilder b = new StringBuilder();
        for (String[] op : OPERATIONS) {
            b.append("<wsdl:operation name=\"").append(op[0]).append("\"><soap12:operation soapAction=\"").append(action(op))
             .append("\" style=\"document\"/><wsdl:input><soap12:body use=\"literal\"/></wsdl:input>")
             .append("<wsdl:output><soap12:body use=\"literal\"/></wsdl:output></wsdl:operation>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<wsdl:definitions name=\"UslugaBIRzewnPubl\" targetNamespace=\"http://tempuri.org/\""
            + " xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\""
            + " xmlns:tns=\"http://tempuri.org/\" xmlns:i0=\"" + PUBL + "\">\n"
            + "<wsdl:import namespace=\"" + PUBL + "\" location=\"UslugaBIRzewnPubl-contract.wsdl\"/>\n"
            + "<wsdl:binding name=\"e3\" type=\"i0:IUslugaBIRzewnPubl\"><soap12:binding transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
            + b + "</wsdl:binding>\n"
            + "<wsdl:service name=\"UslugaBIRzewnPubl\"><wsdl:port name=\"e3\" binding=\"tns:e3\">"
            + "<soap12:address location=\"" + address + "\"/></wsdl:port></wsdl:service>\n"
            + "</wsdl:definitions>\n";
    }

    // ---------------------------------------------------------------- SOAP

    static void soap(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, "text/plain", "POST only");
                return;
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!type.startsWith("application/soap+xml")) {
                // a SOAP 1.1 client gets what the real SOAP 1.2 endpoint gives it
                reply(ex, 415, "text/plain", "Cannot process the message because the content type '" + type
                        + "' was not the expected type 'application/soap+xml; charset=utf-8'.");
                return;
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            Element envelope = doc.getDocumentElement();
            if (!SOAP12.equals(envelope.getNamespaceURI())) {
                fault(ex, "Sender", "VersionMismatch", "SOAP 1.2 envelope expected");
                return;
            }
            Element body = child(envelope, SOAP12, "Body");
            Element call = body == null ? null : firstElement(body);
            String[] op = null;
            for (String[] o : OPERATIONS) {
                if (call != null && o[0].equals(call.getLocalName()) && o[1].equals(call.getNamespaceURI())) op = o;
            }
            if (op == null) {
                fault(ex, "Sender", "ActionNotSupported", "Unknown operation");
                return;
            }
            Element header = child(envelope, SOAP12, "Header");
            Element wsaAction = header == null ? null : child(header, WSA, "Action");
            if (wsaAction == null || !action(op).equals(wsaAction.getTextContent().trim())) {
                fault(ex, "Sender", "ActionNotSupported", "The message with Action '"
                        + (wsaAction == null ? "" : wsaAction.getTextContent().trim()) + "' cannot be processed at the receiver");
                return;
            }
            Registry registry = load();
            String sid = ex.getRequestHeaders().getFirst("sid");
            Session session = sid == null ? null : sessions.get(sid);
            String result;
            switch (op[0]) {
                case "Zaloguj": {
                    String key = text(call, PUBL, "pKluczUzytkownika");
                    result = "";
                    if (registry.keys.containsKey(key)) {
                        result = newSid();
                        Session s = new Session();
                        s.captchaRequired = registry.keys.get(key);
                        sessions.put(result, s);
                    }
                    break;
                }
                case "GetValue": {
                    String name = text(call, BASE, "pNazwaParametru");
                    if ("StatusSesji".equals(name)) result = session == null ? "0" : "1";
                    else if ("KomunikatKod".equals(name)) result = session == null ? "7" : session.code;
                    else result = "";
                    break;
                }
                case "PobierzCaptcha": {
                    result = "";
                    if (session != null && session.captchaRequired) {
                        session.captchaText = captchaText();
                        Files.createDirectories(CAPTCHAS.getParent());
                        Files.write(CAPTCHAS, (sid + " " + session.captchaText + "\n").getBytes(StandardCharsets.UTF_8),
                                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                        result = Base64.getEncoder().encodeToString(captchaImage(session.captchaText));
                    }
                    break;
                }
                case "SprawdzCaptcha": {
                    String text = text(call, BASE, "pCaptcha");
                    boolean ok = session != null && session.captchaRequired && session.captchaText != null
                            && session.captchaText.equalsIgnoreCase(text.trim());
                    if (ok) session.captchaRequired = false;
                    // a captcha is good for one try
                    if (session != null) session.captchaText = null;
                    result = String.valueOf(ok);
                    break;
                }
                case "DaneSzukaj":
                    result = gate(session) ? search(registry, session, child(call, PUBL, "pParametryWyszukiwania")) : "";
                    break;
                default: // DanePobierzPelnyRaport
                    result = gate(session) ? report(registry, session, text(call, PUBL, "pRegon"), text(call, PUBL, "pNazwaRaportu")) : "";
            }
            String envelopeOut = "<s:Envelope xmlns:s=\"" + SOAP12 + "\" xmlns:a=\"" + WSA + "\"><s:Header><a:Action>"
                    + action(op) + "Response</a:Action></s:Header><s:Body><" + op[0] + "Response xmlns=\"" + op[1] + "\"><"
                    + op[0] + "Result>" + esc(result) + "</" + op[0] + "Result></" + op[0] + "Response></s:Body></s:Envelope>";
            // The reply is a plain SOAP 1.2 envelope, while the real service sends its replies as
            // an MTOM multipart/related body, so this stub does not exercise a client's handling
            // of that form.
            reply(ex, 200, "application/soap+xml; charset=utf-8", envelopeOut);
        } catch (Exception e) {
            e.printStackTrace();
            fault(ex, "Receiver", "InternalServiceFault", String.valueOf(e));
        }
    }

    /** Whether the session may read data now; otherwise sets the message code (7 no session, 1 captcha). */
    static boolean gate(Session session) {
        if (session == null) return false;
        if (session.captchaRequired) {
            session.code = "1";
            session.message = "Wymagane pobranie i sprawdzenie kodu Captcha";
            return false;
        }
        return true;
    }

    static String search(Registry registry, Session session, Element params) {
        List<String> nips = new ArrayList<>(), regons = new ArrayList<>(), krs = new ArrayList<>();
        if (params != null) {
            for (Node n = params.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                String name = n.getLocalName();
                for (String v : n.getTextContent().split("[,;\\s]+")) {
                    if (v.isEmpty()) continue;
                    if (name.equals("Nip") || name.equals("Nipy")) nips.add(v);
                    else if (name.startsWith("Regon")) regons.add(v);
                    else if (name.startsWith("Krs")) krs.add(v);
                }
            }
        }
        int count = nips.size() + regons.size() + krs.size();
        if (count == 0 || count > 20) {
            session.code = "2";
            session.message = count == 0 ? "Nie podano kryteriów wyszukiwania." : "Do metody przekazano zbyt wiele identyfikatorów.";
            return "";
        }
        StringBuilder out = new StringBuilder("<root>");
        int found = 0;
        for (Entity e : registry.entities) {
            boolean hit = nips.contains(e.nip) || krs.contains(e.get("krs"));
            for (String r : regons) hit |= r.length() >= 9 && r.substring(0, 9).equals(e.regon);
            if (!hit) continue;
            found++;
            out.append("<dane>");
            tag(out, "Regon", e.regon);
            tag(out, "Nip", e.nip);
            // StatusNip and, further down, DataZakonczeniaDzialalnosci are always empty in this
            // stub, whereas the real service can fill them for entities whose NIP status or end of
            // activity is recorded.
            tag(out, "StatusNip", "");
            tag(out, "Nazwa", e.get("nazwa"));
            tag(out, "Wojewodztwo", e.get("wojewodztwo").toUpperCase());
            tag(out, "Powiat", e.get("powiat"));
            tag(out, "Gmina", e.get("gmina"));
            tag(out, "Miejscowosc", e.get("miejscowosc"));
            tag(out, "KodPocztowy", postcode(e.get("kodPocztowy")));
            tag(out, "Ulica", e.get("ulica"));
            tag(out, "NrNieruchomosci", e.get("nrNieruchomosci"));
            tag(out, "NrLokalu", e.get("nrLokalu"));
            tag(out, "Typ", e.type);
            // Every "F" entity gets silo 1 here, while the real registry also returns natural
            // persons from silos 2, 3 and 4, so clients never see those silo values from this
            // stub.
            tag(out, "SilosID", e.type.equals("P") ? "6" : "1");
            tag(out, "DataZakonczeniaDzialalnosci", "");
            tag(out, "MiejscowoscPoczty", e.get("miejscowoscPoczty"));
            out.append("</dane>");
        }
        if (found == 0) {
            session.code = "4";
            session.message = "Nie znaleziono podmiotu dla podanych kryteriów wyszukiwania.";
            return "";
        }
        session.code = "0";
        session.message = "";
        return out.append("</root>").toString();
    }

    static String report(Registry registry, Session session, String regon, String reportName) {
        Entity e = null;
        for (Entity x : registry.entities) {
            if (regon.length() >= 9 && x.regon.equals(regon.substring(0, 9))) e = x;
        }
        // Only these three report names can succeed here, whereas the real service offers many
        // more, such as reports on local units. Any other name gives the not-found record with
        // code 4 inside a normal response rather than a fault.
        boolean fits = e != null && (reportName.equals("PublDaneRaportPrawna") ? e.type.equals("P")
                : (reportName.equals("PublDaneRaportDzialalnoscFizycznejCeidg") || reportName.equals("PublDaneRaportFizycznaOsoba")) && e.type.equals("F"));
        StringBuilder out = new StringBuilder("<root><dane>");
        if (!fits) {
            session.code = "4";
            session.message = "Nie znaleziono podmiotu dla podanych kryteriów wyszukiwania.";
            tag(out, "ErrorCode", "4");
            tag(out, "ErrorMessagePl", session.message);
            tag(out, "Regon", regon);
            tag(out, "Raport", reportName);
            return out.append("</dane></root>").toString();
        }
        session.code = "0";
        session.message = "";
        // fiz_imie2 is always empty in this report, even for a person who would have a second
        // given name recorded in the real registry.
        if (reportName.equals("PublDaneRaportFizycznaOsoba")) {
            tag(out, "fiz_regon9", e.regon);
            tag(out, "fiz_nip", e.nip);
            tag(out, "fiz_statusNip", "");
            tag(out, "fiz_nazwisko", e.get("nazwisko"));
            tag(out, "fiz_imie1", e.get("imie"));
            tag(out, "fiz_imie2", "");
            return out.append("</dane></root>").toString();
        }
        // Only a subset of the real report's fields is written. The real legal-person report also
        // carries dates and legal-form and ownership codes, which clients never receive from this
        // stub.
        String p = e.type.equals("P") ? "praw_" : "fiz_";
        tag(out, p + "regon9", e.regon);
        if (e.type.equals("P")) {
            tag(out, "praw_regon14", regon14(e.regon));
            tag(out, "praw_nip", e.nip);
            tag(out, "praw_statusNip", "");
        }
        tag(out, p + "nazwa", e.get("nazwa"));
        tag(out, p + "nazwaSkrocona", e.get("nazwaSkrocona"));
        if (e.type.equals("P")) tag(out, "praw_numerWrejestrzeEwidencji", e.get("krs"));
        tag(out, p + "adSiedzNumerNieruchomosci", e.get("nrNieruchomosci"));
        tag(out, p + "adSiedzNumerLokalu", e.get("nrLokalu"));
        tag(out, p + "numerTelefonu", e.get("telefon"));
        tag(out, p + "numerWewnetrznyTelefonu", "");
        tag(out, p + "numerFaksu", e.get("faks"));
        tag(out, p + "adresEmail", e.get("email"));
        if (e.type.equals("F")) tag(out, "fiz_adresEmail2", e.get("email2"));
        tag(out, p + "adresStronyinternetowej", e.get("www"));
        tag(out, p + "adSiedzKodPocztowy", e.get("kodPocztowy"));
        tag(out, p + "adSiedzKraj_Nazwa", e.get("kraj"));
        tag(out, p + "adSiedzWojewodztwo_Nazwa", e.get("wojewodztwo").toUpperCase());
        tag(out, p + "adSiedzPowiat_Nazwa", e.get("powiat"));
        tag(out, p + "adSiedzGmina_Nazwa", e.get("gmina"));
        tag(out, p + "adSiedzMiejscowosc_Nazwa", e.get("miejscowosc"));
        tag(out, p + "adSiedzMiejscowoscPoczty_Nazwa", e.get("miejscowoscPoczty"));
        tag(out, p + "adSiedzUlica_Nazwa", e.get("ulica"));
        if (e.type.equals("P")) {
            tag(out, "praw_adKorKraj_Nazwa", e.get("korKraj"));
            tag(out, "praw_adKorWojewodztwo_Nazwa", e.get("korWojewodztwo").toUpperCase());
            tag(out, "praw_adKorMiejscowosc_Nazwa", e.get("korMiejscowosc"));
            tag(out, "praw_adKorKodPocztowy", e.get("korKodPocztowy"));
            tag(out, "praw_adKorMiejscowoscPoczty_Nazwa", e.get("korMiejscowoscPoczty"));
            tag(out, "praw_adKorUlica_Nazwa", e.get("korUlica"));
            tag(out, "praw_adKorNumerNieruchomosci", e.get("korNrNieruchomosci"));
            tag(out, "praw_adKorNumerLokalu", e.get("korNrLokalu"));
        }
        return out.append("</dane></root>").toString();
    }

    /** The 14-digit REGON of the main unit: the 9 digits, local unit 0000 and its check digit. */
    static String regon14(String regon9) {
        String s = regon9 + "0000";
        int[] w = {2, 4, 8, 5, 0, 9, 7, 3, 6, 1, 2, 4, 8};
        int sum = 0;
        for (int i = 0; i < 13; i++) sum += (s.charAt(i) - '0') * w[i];
        return s + (sum % 11 % 10);
    }

    static String postcode(String five) {
        return five.length() == 5 ? five.substring(0, 2) + "-" + five.substring(2) : five;
    }

    static String newSid() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 20; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    static String captchaText() {
        String chars = "ABCDEFGHJKLMNPRSTUWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 5; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    /** Draws the text on a noisy background and returns the PNG bytes. */
    static byte[] captchaImage(String text) throws IOException {
        BufferedImage image = new BufferedImage(180, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 235, 225));
        g.fillRect(0, 0, 180, 60);
        for (int i = 0; i < 12; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.setStroke(new BasicStroke(1 + random.nextInt(2)));
            g.drawLine(random.nextInt(180), random.nextInt(60), random.nextInt(180), random.nextInt(60));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 34));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            double angle = (random.nextDouble() - 0.5) * 0.6;
            int x = 12 + i * 32, y = 44;
            g.rotate(angle, x, y);
            g.drawString(String.valueOf(text.charAt(i)), x, y);
            g.rotate(-angle, x, y);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static Element child(Element parent, String ns, String local) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && local.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())) return (Element) n;
        }
        return null;
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
        return null;
    }

    static String text(Element call, String ns, String local) {
        Element e = child(call, ns, local);
        return e == null ? "" : e.getTextContent();
    }

    static void tag(StringBuilder out, String name, String value) {
        if (value.isEmpty()) out.append('<').append(name).append("/>");
        else out.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void fault(HttpExchange ex, String code, String subcode, String reason) throws IOException {
        reply(ex, 500, "application/soap+xml; charset=utf-8", "<s:Envelope xmlns:s=\"" + SOAP12 + "\" xmlns:a=\"" + WSA + "\"><s:Body><s:Fault><s:Code><s:Value>s:"
                + code + "</s:Value><s:Subcode><s:Value>a:" + subcode + "</s:Value></s:Subcode></s:Code><s:Reason><s:Text xml:lang=\"pl-PL\">"
                + esc(reason) + "</s:Text></s:Reason></s:Fault></s:Body></s:Envelope>");
    }

    static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
