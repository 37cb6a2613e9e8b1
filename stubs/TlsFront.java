// Stand-in for the public HTTPS front of the outside services the program calls at fixed host names
// (GUS REGON, EU VIES, the VAT white list API and flat file, the Nominatim geocoder, FCM push).
// It listens on 127.0.0.1:443 with a certificate for those names (made by stubs/start.sh with keytool) and
// hands each request on, by its Host header, to the local stand-in of that service on a plain HTTP port
// (table in stubs/routes: "<host> <port>"). Run: java stubs/TlsFront.java <keystore.p12> <password> <routes>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes come from lines of exactly two whitespace-separated fields whose first does not start
 * with #, with the host lower-cased; the Host header is matched the same way once any trailing
 * :port is removed. Both bodies are read fully into memory, redirects are passed back rather than
 * followed, and an unlisted host or any failure gets 502, which the real services would not give.
 */
public class TlsFront {

    public static void main(String[] args) throws Exception {
        Map<String, Integer> routes = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[2]))) {
            String[] part = line.trim().split("\\s+");
            if (part.length == 2 && !part[0].startsWith("#")) routes.put(part[0].toLowerCase(), Integer.valueOf(part[1]));
        }
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) { keyStore.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> forward(exchange, routes));
        server.start();
        System.out.println("TlsFront on 127.0.0.1:443 for " + routes.keySet());
    }

    static void forward(HttpExchange exchange, Map<String, Integer> routes) {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase().replaceAll(":\\d+$", "");
            Integer port = routes.get(host);
            if (port == null) {
                byte[] body = ("no stand-in for host " + host).getBytes("UTF-8");
                exchange.sendResponseHeaders(502, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + exchange.getRequestURI()).openConnection();
            c.setRequestMethod(exchange.getRequestMethod());
            c.setInstanceFollowRedirects(false);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (h.getKey().equalsIgnoreCase("Content-Length") || h.getKey().equalsIgnoreCase("Connection")) continue;
                for (String v : h.getValue()) c.addRequestProperty(h.getKey(), v);
            }
            byte[] requestBody = exchange.getRequestBody().readAllBytes();
            if (requestBody.length > 0) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) { out.write(requestBody); }
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                if (h.getKey() == null || h.getKey().equalsIgnoreCase("Transfer-Encoding") || h.getKey().equalsIgnoreCase("Content-Length")) continue;
                exchange.getResponseHeaders().put(h.getKey(), h.getValue());
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) exchange.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try { exchange.sendResponseHeaders(502, -1); } catch (Exception ignored) { }
        } finally {
            exchange.close();
        }
    }
}
