package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the game talks to, in one small HTTP server on 127.0.0.1:80. The hosts
 * file stubs/hosts, given to the JVM as jdk.net.hosts.file, points their names at this machine.
 * Each request is recorded, and the service named by its Host header answers it as the real one
 * would. Serves: the crash collector (collect.example), the game's push server (push.example),
 * the SDK's device push API (push.studio.example), the account service (Accounts) and Facebook's
 * Graph API (Graph).
 */
public class Server {
    /** One request as received. */
    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String host, String method, String path, Map<String, String> params) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + " " + params;
        }
    }

    /** A service answers a request with a body, or null for 404. */
    public interface Service {
        String answer(Request request);
    }

    private static final Map<String, Service> services = new HashMap<>();
    private static final List<Request> requests = new ArrayList<>();
    private static HttpServer server;

    static {
        // The crash collector keeps what it is sent; a report is taken with 200.
        services.put("collect.example", r -> "{\"error\":0}");
        services.put("graph.facebook.com", Graph::answer);
        // The account service (sign-in) at IGGURLHelper's third-party account host.
        services.put("start-m.studio.example", Accounts::answer);
        // The game's push server: devices registered per regid, unregistered, messages marked opened.
        services.put("push.example", Server::push);
        // The SDK's device push API (IGGURLHelper.getDeviceRegisterAPI), the same calls.
        services.put("push.studio.example", Server::push);
    }

    private static final Map<String, String> pushDevices = new HashMap<>();

    /** Registered push devices (regid to iggid) of a push host. */
    public static synchronized Map<String, String> pushDevices(String host) {
        Map<String, String> found = new HashMap<>();
        for (Map.Entry<String, String> device : pushDevices.entrySet()) {
            if (device.getKey().startsWith(host + " ")) {
                found.put(device.getKey().substring(host.length() + 1), device.getValue());
            }
        }
        return found;
    }

    /** Answers as the push API does: errCode "0" and success "1" when the call did its work. */
    private static synchronized String push(Request r) {
        String regid = r.params.get("d_regid");
        String key = r.host + " " + regid;
        boolean done;
        if (r.path.endsWith("/register_device.php")) {
            done = regid != null && !regid.isEmpty() && r.params.get("iggid") != null && r.params.get("g_id") != null;
            if (done) {
                pushDevices.remove(r.host + " " + r.params.get("d_old_regid"));
                pushDevices.put(key, r.params.get("iggid"));
            }
        } else if (r.path.endsWith("/unregister_device.php")) {
            done = pushDevices.remove(key) != null;
        } else if (r.path.endsWith("/set_msg_opened.php")) {
            done = r.params.get("qid") != null && r.params.get("q_status") != null;
        } else {
            return null;
        }
        return "{\"errCode\":\"0\",\"result\":{\"return\":{\"success\":\"" + (done ? 1 : 0) + "\"}}}";
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", Server::handle);
        server.start();
    }

    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public static synchronized List<Request> requests(String host) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.host.equals(host)) {
                found.add(request);
            }
        }
        return found;
    }

    public static synchronized void clear() {
        requests.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Request request = new Request(host, exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
        Service service;
        synchronized (Server.class) {
            requests.add(request);
            service = services.get(host);
        }
        String answer = service == null ? null : service.answer(request);
        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
