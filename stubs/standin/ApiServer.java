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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer implements HttpHandler {
    static final Map<String, Integer> PACKAGE_VERSIONS = Map.of("com.belrador.freevpnmaster", 1);
    static final Map<String, String> LOCATIONS = Map.of("127.0.0.1", "\"country_code\":\"US\",\"country\":\"United States\","
            + "\"region\":\"California\",\"city\":\"Mountain View\",\"latitude\":\"37.3861\",\"longitude\":\"-122.0839\"");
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
        String query = "&" + exchange.getRequestURI().getQuery();
        String country = find(query, "&country=([^&]*)");
        boolean post = exchange.getRequestMethod().equals("POST");
        if (post && !(body.startsWith("{") && body.endsWith("}"))) {
            reply(exchange, 400, "{\"error\":\"malformed JSON\"}");
            return;
        }
        String reply;
        switch (post + " " + exchange.getRequestURI().getPath()) {
            case "true /firebase/api/adskey": {
                String pkg = field(body, "package_name");
                Integer version = PACKAGE_VERSIONS.get(pkg);
                int unit = String.valueOf(pkg).hashCode() & 0xffff;
                reply = version == null ? null : "{\"banner_id\":\"banner-" + unit + "\",\"interstitial_id\":\"interstitial-" + unit
                        + "\",\"update_url\":\"https://play.google.com/store/apps/details?id=" + pkg + "\",\"version_code\":" + version + "}";
                break;
            }
            case "false /ipinfo": {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                reply = LOCATIONS.containsKey(ip) ? "{\"ip\":\"" + ip + "\"," + LOCATIONS.get(ip) + "}" : null;
                break;
            }
            case "true /api/activate": {
                String devId = field(body, "dev_id");
                reply = devId == null || field(body, "app_package") == null ? null
                        : "{\"account\":\"" + accounts.computeIfAbsent(devId, id -> "acc-" + nextId.getAndIncrement()) + "\"}";
                break;
            }
            case "false /api/settings":
                reply = country == null ? null : "{\"country\":\"" + country + "\",\"protocol\":\"udp\"}";
                break;
            case "false /api/servers":
                reply = country == null ? null : "{\"settings\":{\"protocol\":\"udp\"},\"servers\":" + servers(SERVERS, country)
                        + ",\"pro\":{\"servers\":" + servers(PRO_SERVERS, country) + "}}";
                break;
            case "false /api/updates": {
                String pkg = exchange.getRequestHeaders().getFirst("s-req-pkg");
                reply = !"Android".equals(find(query, "&os=([^&]*)")) || !PACKAGE_VERSIONS.containsKey(pkg) ? null
                        : "{\"version_code\":" + PACKAGE_VERSIONS.get(pkg) + ",\"url\":\"https://play.google.com/store/apps/details?id=" + pkg + "\"}";
                break;
            }
            case "false /api/vip": {
                String account = exchange.getRequestHeaders().getFirst("s-req-account");
                reply = account == null || account.isEmpty() ? null : accounts.containsValue(account)
                        ? "{\"code\":0,\"account\":\"" + account + "\",\"is_vip\":false}" : "{\"code\":1,\"message\":\"unknown account\"}";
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
        reply(exchange, reply == null ? 400 : 200, reply == null ? "{\"error\":\"bad request\"}" : reply);
    }

    /** The servers of the caller's country first. */
    static String servers(String[][] table, String country) {
        return Arrays.stream(table).sorted(Comparator.comparing(server -> !server[2].equals(country)))
                .map(server -> String.format("{\"id\":%s,\"ip\":\"%s\",\"country\":\"%s\"}", (Object[]) server))
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** A string or number field of a flat JSON object, or null. */
    static String field(String json, String name) {
        return find(json, "\"" + name + "\"\\s*:\\s*\"?([^\",}]*)");
    }

    static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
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
