// Stand-in server on 127.0.0.1 for the three APIs the app calls: the VPN API (/api/...), the ads-key
// API (/firebase/api/adskey) and the IP-info API (/ipinfo). Replies are computed from each request:
// accounts and ids are handed out and remembered, data is looked up by the request's values, and a
// malformed request gets 400. Run: java stubs/standin/ApiServer.java [port], 18080 by default.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {
    static final Map<String, Integer> PACKAGE_VERSIONS = Map.of("com.belrador.freevpnmaster", 1);
    static final Map<String, String> LOCATIONS = Map.of(
            "127.0.0.1", "\"country_code\":\"US\",\"country\":\"United States\",\"region\":\"California\",\"city\":\"Mountain View\",\"latitude\":\"37.3861\",\"longitude\":\"-122.0839\"");
    static final String[][] SERVERS = {{"1", "127.0.0.2", "US"}, {"2", "127.0.0.3", "DE"}, {"3", "127.0.0.4", "JP"}};
    static final String[][] PRO_SERVERS = {{"4", "127.0.0.5", "US"}};

    final Map<String, String> accounts = new ConcurrentHashMap<>();
    final AtomicInteger nextId = new AtomicInteger(1);

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ApiServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        boolean post = exchange.getRequestMethod().equals("POST");
        if (post && !(body.startsWith("{") && body.endsWith("}"))) {
            reply(exchange, 400, "{\"error\":\"malformed JSON\"}");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String reply;
        switch (post + " " + path) {
            case "true /firebase/api/adskey": {
                String pkg = field(body, "package_name");
                if (pkg == null) {
                    reply = null;
                    break;
                }
                Integer version = PACKAGE_VERSIONS.get(pkg);
                if (version == null) {
                    reply(exchange, 404, "{\"error\":\"unknown package\"}");
                    return;
                }
                int unit = pkg.hashCode() & 0xffff;
                reply = "{\"banner_id\":\"banner-" + unit + "\",\"interstitial_id\":\"interstitial-" + unit
                        + "\",\"update_url\":\"https://play.google.com/store/apps/details?id=" + pkg + "\",\"version_code\":" + version + "}";
                break;
            }
            case "false /ipinfo": {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                String location = LOCATIONS.get(ip);
                if (location == null) {
                    reply(exchange, 404, "{\"error\":\"unknown address\"}");
                    return;
                }
                reply = "{\"ip\":\"" + ip + "\"," + location + "}";
                break;
            }
            case "true /api/activate": {
                String devId = field(body, "dev_id");
                reply = devId == null || field(body, "app_package") == null ? null
                        : "{\"account\":\"" + accounts.computeIfAbsent(devId, id -> "acc-" + nextId.getAndIncrement()) + "\"}";
                break;
            }
            case "false /api/settings":
                reply = query.containsKey("country") ? "{\"country\":\"" + query.get("country") + "\",\"protocol\":\"udp\"}" : null;
                break;
            case "false /api/servers":
                reply = query.containsKey("country") ? "{\"settings\":{\"protocol\":\"udp\"},\"servers\":" + servers(SERVERS, query.get("country"))
                        + ",\"pro\":{\"servers\":" + servers(PRO_SERVERS, query.get("country")) + "}}" : null;
                break;
            case "false /api/updates":
                if (!"Android".equals(query.get("os"))) {
                    reply = null;
                    break;
                }
                String pkg = exchange.getRequestHeaders().getFirst("s-req-pkg");
                Integer version = PACKAGE_VERSIONS.get(pkg);
                reply = version == null ? null : "{\"version_code\":" + version + ",\"url\":\"https://play.google.com/store/apps/details?id=" + pkg + "\"}";
                break;
            case "false /api/vip": {
                String account = exchange.getRequestHeaders().getFirst("s-req-account");
                if (account == null || account.isEmpty()) {
                    reply = null;
                } else if (accounts.containsValue(account)) {
                    reply = "{\"code\":0,\"account\":\"" + account + "\",\"is_vip\":false}";
                } else {
                    reply = "{\"code\":1,\"message\":\"unknown account\"}";
                }
                break;
            }
            case "true /api/invite":
                reply = field(body, "inviter") == null ? null : "{\"invite_id\":" + nextId.getAndIncrement() + "}";
                break;
            case "true /api/feedback":
                reply = field(body, "content") == null ? null : "{\"feedback_id\":" + nextId.getAndIncrement() + "}";
                break;
            default:
                reply(exchange, 404, "{\"error\":\"not found\"}");
                return;
        }
        if (reply == null) {
            reply(exchange, 400, "{\"error\":\"bad request\"}");
        } else {
            reply(exchange, 200, reply);
        }
    }

    /** The servers of the caller's country first. */
    static String servers(String[][] table, String country) {
        StringBuilder first = new StringBuilder();
        StringBuilder rest = new StringBuilder();
        for (String[] server : table) {
            StringBuilder to = server[2].equalsIgnoreCase(country) ? first : rest;
            to.append(",{\"id\":").append(server[0]).append(",\"ip\":\"").append(server[1]).append("\",\"country\":\"").append(server[2]).append("\"}");
        }
        return "[" + (first.toString() + rest).replaceFirst("^,", "") + "]";
    }

    /** A top-level string or number field of a flat JSON object, or null. */
    static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.]+))").matcher(json);
        return matcher.find() ? (matcher.group(1) != null ? matcher.group(1) : matcher.group(2)) : null;
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
