package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in servers, not the real services: one loopback HTTP server that answers for every host
 * the app's code names, so that the app runs on this machine without them. The app's HTTP is
 * pointed at it with the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT; each
 * request then arrives with its full URL and is routed by host and path:
 * <pre>
 *   if2.hifiok.com /interface2/...           StoreService (store content API; its order/... paths
 *                                            go to BillingService)
 *   api.example, api.vendor.example,         .../api/user/..., .../api/getAppToken: AccountService
 *   openwin.vendor.example, orders.example   .../api/order/...: BillingService
 *   ota.vendor.example                       OtaService
 * </pre>
 * State is kept in memory and starts empty (unpaid); the catalogue data file is read at start.
 * Command line: java standin.StandinServer [port [catalogue.json]] (port 0 picks a free one).
 */
public class StandinServer {

    static final String DEFAULT_DATA = "stubs/data/catalogue.json";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static ExecutorService executor;
    static Catalogue catalogue;
    static StoreService store;
    static AccountService account;
    static BillingService billing;
    static OtaService ota;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        port = start(port, data);
        System.out.println("Stand-in servers listening on 127.0.0.1:" + port
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }

    /** Starts the servers on the given port (0: a free one) with stubs/data/catalogue.json. */
    public static int start(int port) throws IOException {
        return start(port, new File(DEFAULT_DATA));
    }

    /** Starts the servers with fresh state and returns the port they listen on. */
    public static synchronized int start(int port, File dataFile) throws IOException {
        stop();
        catalogue = Catalogue.load(dataFile);
        account = new AccountService();
        billing = new BillingService(catalogue, account);
        store = new StoreService(catalogue, billing);
        ota = new OtaService(catalogue, dataFile.getAbsoluteFile().getParentFile());
        BillingService.resetUnpaid();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", StandinServer::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The last SMS code the sign-in stand-in "sent" to this phone (it also prints it). */
    public static String smsSentTo(String mobile) {
        return account.sentCode(mobile);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            response = route(request);
            if (response == null) {
                response = Response.json(404, map("message", "not found: " + request.host + request.path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.json(500, map("message", String.valueOf(e)));
        }
        send(exchange, response);
    }

    private static Response route(Request r) throws IOException {
        switch (r.host) {
            case "if2.hifiok.com":
                return store.handle(r);
            case "ota.vendor.example":
                return ota.handle(r);
            case "api.example":
            case "api.vendor.example":
            case "openwin.vendor.example":
            case "orders.example":
                // The code sends one service to several hosts and prefixes (app-api, vendor-api,
                // store-api): only the part after /api/ names the endpoint.
                int i = r.path.indexOf("/api/");
                if (i < 0) {
                    return null;
                }
                String endpoint = r.path.substring(i + 5);
                return endpoint.startsWith("order/") ? billing.handleVendor(endpoint, r) : account.handle(endpoint, r);
            default:
                return null;
        }
    }

    /** Sends the response; a 200 answer to a "Range: bytes=N-[M]" request becomes a 206 part. */
    private static void send(HttpExchange exchange, Response response) throws IOException {
        byte[] body = response.body;
        int code = response.code;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (code == 200 && range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0].trim());
            int to = ends[1].trim().isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1].trim()), body.length - 1);
            if (from >= body.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                code = 416;
                body = new byte[0];
            } else {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                byte[] part = new byte[to - from + 1];
                System.arraycopy(body, from, part, 0, part.length);
                body = part;
                code = 206;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A random token of this many bytes, in hex. */
    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static Map<String, String> parsePairs(String s) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return pairs;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                pairs.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                pairs.put(name, value);
            }
        }
        return pairs;
    }

    /** One request: the host it was meant for, its path, query and form parameters. */
    static class Request {
        final String host;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;

        Request(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            String h = uri.getHost();
            if (h == null) {
                // Not sent through the proxy setting: the Host header names the host.
                h = exchange.getRequestHeaders().getFirst("Host");
                h = h == null ? "" : h.replaceFirst(":\\d+$", "");
            }
            host = h.toLowerCase();
            path = uri.getPath();
            query = parsePairs(uri.getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form = parsePairs(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else {
                form = new HashMap<>();
            }
        }

        /** A form parameter, or else a query parameter of that name; null if neither. */
        String param(String name) {
            String value = form.get(name);
            return value != null ? value : query.get(name);
        }
    }

    static class Response {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
        final int code;
        final String type;
        final byte[] body;

        Response(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Response json(int code, Object value) {
            return new Response(code, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Response json(Object value) {
            return json(200, value);
        }
    }
}
