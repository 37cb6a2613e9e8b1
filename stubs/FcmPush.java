// Stand-in for the FCM legacy push API (POST https://fcm.googleapis.com/fcm/send), reached through
// stubs/TlsFront.java on plain HTTP port 9446. It checks the "authorization: key=..." server key and the
// device token against stubs/fcm.txt ("key <server key>" and "device <token>" lines), keeps every accepted
// message in target/stubs/fcm-messages.txt, and answers in the legacy reply format
// ({"multicast_id":..,"success":..,"failure":..,"results":[{"message_id":..}|{"error":..}]}); a wrong key gets
// 401 with a plain-text body, as the legacy API did. Run: java stubs/FcmPush.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FcmPush {

    static final Path DATA = Paths.get("stubs/fcm.txt");
    static final Path MESSAGES = Paths.get("target/stubs/fcm-messages.txt");
    static final AtomicLong counter = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9446), 20);
        server.createContext("/fcm/send", FcmPush::send);
        server.start();
        System.out.println("FcmPush on 127.0.0.1:9446");
    }

    static void send(HttpExchange exchange) throws IOException {
        Set<String> keys = new HashSet<>(), devices = new HashSet<>();
        for (String line : Files.readAllLines(DATA)) {
            String[] part = line.trim().split("\\s+", 2);
            if (part.length < 2) continue;
            if (part[0].equals("key")) keys.add(part[1]);
            if (part[0].equals("device")) devices.add(part[1]);
        }
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!"POST".equals(exchange.getRequestMethod()) || !auth.startsWith("key=") || !keys.contains(auth.substring(4))) {
            reply(exchange, 401, "text/html", "<HTML><BODY>Unauthorized</BODY></HTML>");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Only a single "to" target is read, and it is matched anywhere in the text, even inside
        // nested objects. A request that uses registration_ids and no "to" gets 400 here, whereas
        // the FCM legacy API accepts registration_ids for several devices.
        String to = field(body, "to");
        if (to == null) {
            reply(exchange, 400, "text/plain", "JSON_PARSING_ERROR: Missing \"to\" field");
            return;
        }
        long multicastId = counter.incrementAndGet();
        String result;
        if (devices.contains(to)) {
            String messageId = "0:" + multicastId + "%stub";
            Files.createDirectories(MESSAGES.getParent());
            Files.write(MESSAGES, (messageId + "\t" + to + "\t" + field(body, "title") + "\t" + field(body, "body") + "\n")
                    .getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            result = "{\"message_id\":\"" + messageId + "\"}";
        } else {
            result = "{\"error\":\"NotRegistered\"}";
        }
        boolean ok = devices.contains(to);
        reply(exchange, 200, "application/json; charset=UTF-8", "{\"multicast_id\":" + multicastId + ",\"success\":" + (ok ? 1 : 0)
                + ",\"failure\":" + (ok ? 0 : 1) + ",\"canonical_ids\":0,\"results\":[" + result + "]}");
    }

    /** The value of a JSON string field "name" anywhere in the text, unescaped; null when absent. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) return null;
        StringBuilder out = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') { out.append(c); continue; }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(e);
            }
        }
        return out.toString();
    }

    static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
