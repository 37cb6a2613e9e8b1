// Stand-in for the report server (a separate desktop renderer that the program asks for printouts). The
// program finds it through the DB function granum_win_address_get (db/00-core.sql points it at port 8190 of
// the database host) and calls GET /berberis/api/reportbuilder/print?...&docType=N&reportItemID=M&[actionID=ID&]
// with "Authorization: Basic base64(login:[gt02]<md5 of the session uuid>:<secret>)". This stand-in checks
// that token in the database as the program does (current_session and auth_check_token, through psql) and
// answers with a small text document naming the document type, the template and the record, sent as
// "Content-Disposition: attachment; filename=...". A refused token or a missing template gets 401/404 with the
// exit/info JSON the program reads. It renders nothing. Database: env GRANUM_DB (default granum) on localhost,
// user granum. Run: java stubs/ReportServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportServer {

    static final String DB = System.getenv().getOrDefault("GRANUM_DB", "granum");

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8190), 20);
        server.createContext("/berberis/api/reportbuilder/print", ReportServer::print);
        server.start();
        System.out.println("ReportServer on 127.0.0.1:8190, database " + DB);
    }

    static void print(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String login = authorizedLogin(exchange.getRequestHeaders().getFirst("Authorization"));
            if (login == null) {
                error(exchange, 401, "error.granumwin.401", "Token not accepted");
                return;
            }
            String docType = params.getOrDefault("docType", "");
            String template = "";
            if (!params.getOrDefault("reportItemID", "").isEmpty()) {
                template = psql("SELECT name FROM report_item WHERE itemid::text = :'a' AND doc_type::text = :'b'",
                        params.get("reportItemID"), docType);
                if (template.isEmpty()) {
                    error(exchange, 404, "error.granumwin.404", "No template " + params.get("reportItemID") + " for document type " + docType);
                    return;
                }
            }
            StringBuilder record = new StringBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (!p.getKey().equals("docType") && !p.getKey().equals("reportItemID")) {
                    record.append(record.length() == 0 ? "" : ", ").append(p.getKey()).append('=').append(p.getValue());
                }
            }
            String text = "Document type: " + docType + "\nTemplate: " + params.getOrDefault("reportItemID", "")
                    + (template.isEmpty() ? "" : " (" + template + ")") + "\nRecord: " + record + "\nPrinted for: " + login + "\n";
            String id = params.getOrDefault("actionID", "list");
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report_" + docType + "_" + id + ".txt\"");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            error(exchange, 500, "error.granumwin.500", String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    /** The login of a valid "login:[gt02]<md5 session uuid>:<secret>" Basic credential, else null. */
    static String authorizedLogin(String header) throws Exception {
        if (header == null || !header.startsWith("Basic ")) return null;
        String credential = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credential.indexOf(':');
        if (colon < 0) return null;
        String login = credential.substring(0, colon);
        String[] token = credential.substring(colon + 1).split(":");
        if (token.length != 2 || !token[0].startsWith("[gt02]")) return null;
        String ok = psql("SELECT (EXISTS (SELECT 1 FROM current_session s JOIN worker w ON w.id = s.worker_id"
                + " WHERE w.login ILIKE :'a' AND md5(s.global_session_uuid::text) = lower(:'b'))"
                + " AND coalesce((SELECT auth_check_token(w.id, :'c') FROM worker w WHERE w.login ILIKE :'a' LIMIT 1), false))::text",
                login, token[0].substring(6), token[1]);
        return ok.equals("true") ? login : null;
    }

    /** Runs one query through psql with the values bound as psql variables a, b, c (quoted by psql). */
    static String psql(String sql, String... values) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("psql", "-X", "-q", "-A", "-t", "-v", "ON_ERROR_STOP=1", "-h", "localhost", "-U", "granum", "-d", DB));
        String[] names = {"a", "b", "c"};
        for (int i = 0; i < values.length; i++) { cmd.add("-v"); cmd.add(names[i] + "=" + values[i]); }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("PGPASSWORD", "granum");
        Process p = pb.start();
        p.getOutputStream().write((sql + ";\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (p.waitFor() != 0) throw new IllegalStateException(err);
        return out;
    }

    static void error(HttpExchange exchange, int code, String errorCode, String text) throws IOException {
        String json = "{\"exit\":{\"status\":\"Error\",\"info\":[{\"code\":\"" + errorCode + "\",\"summary\":\"" + text.replace("\"", "'")
                + "\",\"detail\":\"" + text.replace("\"", "'") + "\",\"solution\":\"\",\"parameter\":{}}]}}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }
}
