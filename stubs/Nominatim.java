// Stand-in for the Nominatim geocoder's search (GET https://nominatim.openstreetmap.org/search?street=&city=
// &state=&country=&postalcode=&format=json&limit=1), reached through stubs/TlsFront.java on plain HTTP port 9445.
// It answers from its own small gazetteer, stubs/nominatim.txt ("street|house number|postcode|city|country|lat|lon"):
// an entry matches when every part the request gives (street "<house number> <street>", city, country, postcode)
// equals the entry's, ignoring case and surrounding spaces; the reply is a JSON array with the first match
// ([] when none), as the real service answers. Run: java stubs/Nominatim.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Nominatim {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9445), 20);
        server.createContext("/search", Nominatim::search);
        server.start();
        System.out.println("Nominatim on 127.0.0.1:9445");
    }

    static void search(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), norm(URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
            }
        }
        String result = "[]";
        for (String line : Files.readAllLines(Paths.get("stubs/nominatim.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] e = line.split("\\|", -1);
            String street = norm((e[1] + " " + e[0]));
            // Every part given must equal the entry after normalising, where Nominatim searches
            // loosely.
            if (matches(q.get("street"), street) && matches(q.get("city"), norm(e[3]))
                    && matches(q.get("country"), norm(e[4])) && matches(q.get("postalcode"), norm(e[2]))) {
                // Only lat, lon and display_name are sent; Nominatim results also carry place_id,
                // osm_type, boundingbox and more.
                result = "[{\"lat\":\"" + e[5].trim() + "\",\"lon\":\"" + e[6].trim() + "\",\"display_name\":\""
                        + (e[1] + " " + e[0] + ", " + e[2] + " " + e[3] + ", " + e[4]).trim().replace("\"", "") + "\"}]";
                break;
            }
        }
        byte[] body = result.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A part not sent, or sent empty, matches anything; otherwise it must equal the entry's part. */
    static boolean matches(String asked, String entry) {
        return asked == null || asked.isEmpty() || asked.equals(entry);
    }

    static String norm(String s) {
        return s == null ? null : s.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }
}
