// Stand-in for the Polish VAT white list of the Ministry of Finance, reached through stubs/TlsFront.java:
//  * the search API https://wl-api.mf.gov.pl on plain HTTP port 9443: GET /api/search/bank-account/{nrb}?date=yyyy-MM-dd
//    and /api/search/bank-accounts/{nrb1,nrb2,...}?date=..., answering {"result":{"subjects":[...],"requestDateTime":..,
//    "requestId":..}} with the subjects that own each account (as a listed account or by one of their virtual-account
//    masks). Errors as {"code":..,"message":..} with status 400: WL-101/WL-102/WL-103 for a missing, malformed or future
//    date, WL-111 for an account that is not 26 digits with a right IBAN checksum (the message names the account);
//  * the daily flat file https://plikplaski.mf.gov.pl on plain HTTP port 9444: GET /pliki/{yyyyMMdd}.7z, a real 7z
//    archive (stored, uncompressed) holding {yyyyMMdd}.json with the header (liczbaTransformacji), the SHA-512 digests
//    of date+NIP+account of active (skrotyPodatnikowCzynnych) and exempt (skrotyPodatnikowZwolnionych) taxpayers,
//    hashed liczbaTransformacji times, and the virtual-account masks (maski); a future date gets 404.
// Taxpayers, accounts and masks come from stubs/whitelist.txt. Run: java stubs/WhiteList.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class WhiteList {

    static final Path DATA = Paths.get("stubs/whitelist.txt");
    static final int TRANSFORMATIONS = 5000;
    static final SecureRandom random = new SecureRandom();

    static class Subject {
        String nip, status, regon, name;
        List<String> accounts = new ArrayList<>();
        List<String> virtualTemplates = new ArrayList<>();
    }

    public static void main(String[] args) throws Exception {
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 9443), 20);
        api.createContext("/api/search/", WhiteList::search);
        api.start();
        HttpServer file = HttpServer.create(new InetSocketAddress("127.0.0.1", 9444), 20);
        file.createContext("/pliki/", WhiteList::flatFile);
        file.start();
        System.out.println("WhiteList on 127.0.0.1:9443 (API) and 127.0.0.1:9444 (flat file)");
    }

    /** Lines "subject <NIP> <Czynny|Zwolniony> <REGON> <name>", then its "account <NRB>" and "virtual <template>" lines. */
    static List<Subject> load() throws IOException {
        List<Subject> subjects = new ArrayList<>();
        Subject s = null;
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            String[] p = line.trim().split("\\s+", 5);
            if (p[0].equals("subject")) {
                s = new Subject();
                s.nip = p[1];
                s.status = p[2];
                s.regon = p[3];
                s.name = p[4];
                subjects.add(s);
            } else if (p[0].equals("account") && s != null) {
                s.accounts.add(p[1]);
            } else if (p[0].equals("virtual") && s != null) {
                s.virtualTemplates.add(p[1]);
            }
        }
        return subjects;
    }

    // ---------------------------------------------------------------- API

    static void search(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        String dateText = null;
        for (String part : query.split("&")) if (part.startsWith("date=")) dateText = part.substring(5);
        boolean single = path.startsWith("/api/search/bank-account/");
        boolean multiple = path.startsWith("/api/search/bank-accounts/");
        if (!single && !multiple) {
            json(ex, 404, error("WL-100", "Nieznany zasób: " + path));
            return;
        }
        if (dateText == null || dateText.isEmpty()) {
            json(ex, 400, error("WL-101", "Pole 'data' nie może być puste."));
            return;
        }
        LocalDate date;
        try {
            date = LocalDate.parse(dateText);
        } catch (DateTimeParseException e) {
            json(ex, 400, error("WL-102", "Pole 'data' ma nieprawidłowy format."));
            return;
        }
        if (date.isAfter(LocalDate.now())) {
            json(ex, 400, error("WL-103", "Data nie może być datą przyszłą."));
            return;
        }
        String[] accounts = path.substring(path.indexOf('/', "/api/search/".length()) + 1).split(",");
        for (String nrb : accounts) {
            if (!validNrb(nrb)) {
                json(ex, 400, error("WL-111", "Nieprawidłowy numer rachunku bankowego (" + nrb + ")."));
                return;
            }
        }
        // The subjects are read from whitelist.txt as it stands now, whatever date was asked for,
        // so every past date gives the same answer. The public register answers with the state on
        // the requested date.
        List<Subject> subjects = load();
        StringBuilder out = new StringBuilder("{\"result\":{\"subjects\":[");
        boolean first = true;
        for (String nrb : accounts) {
            for (Subject s : subjects) {
                if (!owns(s, nrb)) continue;
                if (!first) out.append(',');
                first = false;
                out.append(subjectJson(s));
            }
        }
        out.append("],\"requestDateTime\":\"").append(LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss")))
           .append("\",\"requestId\":\"").append(requestId()).append("\"}}");
        json(ex, 200, out.toString());
    }

    static boolean owns(Subject s, String nrb) {
        if (s.accounts.contains(nrb)) return true;
        for (String t : s.virtualTemplates) if (fitsTemplate(nrb, t)) return true;
        return false;
    }

    /** A virtual account fits its template where the template has digits; X positions are free. */
    static boolean fitsTemplate(String nrb, String template) {
        if (nrb.length() != template.length()) return false;
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            if (c != 'X' && c != nrb.charAt(i)) return false;
        }
        return true;
    }

    /** 26 digits whose IBAN (PL + the digits) passes the mod-97 check. */
    static boolean validNrb(String nrb) {
        if (!nrb.matches("\\d{26}")) return false;
        String moved = nrb.substring(2) + "2521" + nrb.substring(0, 2); // P=25, L=21
        return new BigInteger(moved).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    static String subjectJson(Subject s) {
        StringBuilder a = new StringBuilder();
        for (String nrb : s.accounts) a.append(a.length() == 0 ? "" : ",").append('"').append(nrb).append('"');
        return "{\"name\":\"" + esc(s.name) + "\",\"nip\":\"" + s.nip + "\",\"statusVat\":\"" + s.status + "\",\"regon\":\"" + s.regon
            + "\",\"pesel\":null,\"krs\":null,\"residenceAddress\":null,\"workingAddress\":null,\"representatives\":[],"
            + "\"authorizedClerks\":[],\"partners\":[],\"registrationLegalDate\":null,\"registrationDenialBasis\":null,"
            + "\"registrationDenialDate\":null,\"restorationBasis\":null,\"restorationDate\":null,\"removalBasis\":null,"
            + "\"removalDate\":null,\"accountNumbers\":[" + a + "],\"hasVirtualAccounts\":" + !s.virtualTemplates.isEmpty() + "}";
    }

    static String requestId() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 13; i++) b.append(i == 5 ? '-' : chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    static String error(String code, String message) {
        return "{\"code\":\"" + code + "\",\"message\":\"" + esc(message) + "\"}";
    }

    // ---------------------------------------------------------------- flat file

    static void flatFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pliki/".length());
        LocalDate date = null;
        if (name.matches("\\d{8}\\.7z")) {
            try {
                date = LocalDate.parse(name.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException ignored) { }
        }
        if (date == null || date.isAfter(LocalDate.now())) {
            byte[] body = "<html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            return;
        }
        String compact = date.format(DateTimeFormatter.BASIC_ISO_DATE);
        Map<String, byte[]> files = new LinkedHashMap<>();
        // Only the date inside each digest changes with the requested day. The taxpayers, accounts
        // and masks are always today's file contents, unlike the published file, which holds the
        // register as of that day.
        files.put(compact + ".json", flatJson(compact, load()).getBytes(StandardCharsets.UTF_8));
        // The archive is stored uncompressed, with the Copy method. The published flat file is
        // compressed, so a reader that takes the stored layout for granted works here but will not
        // work against the real file.
        byte[] archive = sevenZip(files);
        ex.getResponseHeaders().set("Content-Type", "application/x-7z-compressed");
        ex.sendResponseHeaders(200, archive.length);
        ex.getResponseBody().write(archive);
        ex.close();
    }

    static String flatJson(String compactDate, List<Subject> subjects) {
        List<String> active = new ArrayList<>(), exempt = new ArrayList<>(), masks = new ArrayList<>();
        for (Subject s : subjects) {
            List<String> target = s.status.equalsIgnoreCase("Czynny") ? active : s.status.equalsIgnoreCase("Zwolniony") ? exempt : null;
            if (target == null) continue;
            for (String nrb : s.accounts) target.add(digest(compactDate + s.nip + nrb));
            for (String t : s.virtualTemplates) {
                target.add(digest(compactDate + s.nip + t));
                // the published mask shows the bank's 8 digits; the taxpayer's own digits are marked Y
                StringBuilder mask = new StringBuilder(t);
                for (int i = 10; i < mask.length(); i++) if (mask.charAt(i) != 'X') mask.setCharAt(i, 'Y');
                if (!masks.contains(mask.toString())) masks.add(mask.toString());
            }
        }
        return "{\"naglowek\":{\"dataGenerowaniaDanych\":\"" + compactDate + "\",\"liczbaTransformacji\":\"" + TRANSFORMATIONS
            + "\",\"schemat\":\"RRRRMMDDNNNNNNNNNNBBBBBBBBBBBBBBBBBBBBBBBBBB\"},\n\"skrotyPodatnikowCzynnych\":" + array(active)
            + ",\n\"skrotyPodatnikowZwolnionych\":" + array(exempt) + ",\n\"maski\":" + array(masks) + "}\n";
    }

    /** SHA-512 hex of the text, then of each previous hex digest, TRANSFORMATIONS times in all. */
    static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            String hash = text;
            for (int i = 0; i < TRANSFORMATIONS; i++) {
                byte[] d = md.digest(hash.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : d) hex.append(String.format("%02x", b));
                hash = hex.toString();
            }
            return hash;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String array(List<String> values) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) b.append(i == 0 ? "" : ",").append('"').append(values.get(i)).append('"');
        return b.append(']').toString();
    }

    /**
     * A 7z archive of the given files, each stored (the Copy method) in its own folder: the signature header, the
     * file data, then the header with pack, folder, size and CRC information and the file names.
     */
    static byte[] sevenZip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        for (byte[] data : files.values()) packed.write(data);
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        int n = files.size();
        h.write(0x01);                              // Header
        h.write(0x04);                              // MainStreamsInfo
        h.write(0x06);                              // PackInfo
        number(h, 0);                               // pack position
        number(h, n);                               // pack streams
        h.write(0x09);                              // Size
        for (byte[] data : files.values()) number(h, data.length);
        h.write(0x00);
        h.write(0x07);                              // UnPackInfo
        h.write(0x0B);                              // Folder
        number(h, n);
        h.write(0x00);                              // not external
        for (int i = 0; i < n; i++) {
            number(h, 1);                           // one coder
            h.write(0x01);                          // simple coder, 1-byte method id
            h.write(0x00);                          // Copy
        }
        h.write(0x0C);                              // CodersUnPackSize
        for (byte[] data : files.values()) number(h, data.length);
        h.write(0x0A);                              // CRC
        h.write(0x01);                              // all defined
        for (byte[] data : files.values()) int32(h, crc(data));
        h.write(0x00);                              // end of UnPackInfo
        h.write(0x00);                              // end of MainStreamsInfo
        h.write(0x05);                              // FilesInfo
        number(h, n);
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        names.write(0x00);                          // not external
        for (String name : files.keySet()) {
            names.write(name.getBytes(StandardCharsets.UTF_16LE));
            names.write(0x00);
            names.write(0x00);
        }
        h.write(0x11);                              // Name
        number(h, names.size());
        names.writeTo(h);
        h.write(0x00);                              // end of FilesInfo
        h.write(0x00);                              // end of Header
        byte[] header = h.toByteArray();

        ByteArrayOutputStream start = new ByteArrayOutputStream();
        int64(start, packed.size());                // next header offset (after the 32-byte signature header)
        int64(start, header.length);                // next header size
        int32(start, crc(header));                  // next header CRC
        byte[] startHeader = start.toByteArray();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C, 0x00, 0x04});
        int32(out, crc(startHeader));
        out.write(startHeader);
        packed.writeTo(out);
        out.write(header);
        return out.toByteArray();
    }

    /** 7z's variable-length number: leading 1 bits of the first byte count the extra little-endian bytes. */
    static void number(ByteArrayOutputStream out, long value) {
        int first = 0, mask = 0x80, i;
        for (i = 0; i < 8; i++) {
            if (value < (1L << (7 * (i + 1)))) {
                first |= (int) (value >>> (8 * i));
                break;
            }
            first |= mask;
            mask >>>= 1;
        }
        out.write(first);
        for (; i > 0; i--) {
            out.write((int) (value & 0xFF));
            value >>>= 8;
        }
    }

    static long crc(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return c.getValue();
    }

    static void int32(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 4; i++) out.write((int) (v >>> (8 * i)) & 0xFF);
    }

    static void int64(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 8; i++) out.write((int) (v >>> (8 * i)) & 0xFF);
    }

    static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void json(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
