package welcomeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the onboarding SDK's back-end server (com.telrofen.welcome_sdk's data.remote.ApiClient talks
 * to it): a small working HTTP server on 127.0.0.1 that keeps sessions in memory and answers from what it was
 * sent. Routes: POST session/start, GET workflows, POST results, GET results, POST sync. More are added with
 * {@link #route}. Every request needs the X-Api-Key header.
 */
public final class WelcomeServer {
    /** Answers one request of a route. */
    public interface Handler {
        JSONObject handle(Request request) throws HttpError, JSONException;
    }

    public static final class Request {
        public final JSONObject body;
        public final Map<String, String> query;

        Request(JSONObject body, Map<String, String> query) {
            this.body = body;
            this.query = query;
        }
    }

    public static final class HttpError extends Exception {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One onboarding session, as the server keeps it. */
    public static final class Session {
        public final String interviewId = UUID.randomUUID().toString();
        public final String token = UUID.randomUUID().toString();
        public final List<String> modules = new ArrayList<>();
        public final List<JSONObject> results = new ArrayList<>();
        public final long createdAt = System.currentTimeMillis() / 1000;
        public String region = "";
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final VerificationDesk verification = new VerificationDesk(this);

    private WelcomeServer(HttpServer server) {
        this.server = server;
        route("POST", "session/start", this::startSession);
        route("GET", "workflows", request -> workflows());
        route("POST", "results", this::addResult);
        route("GET", "results", this::results);
        route("POST", "sync", this::sync);
        new FormDesk(this);
        new CaptureDesk(this);
        server.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port). */
    public static WelcomeServer start(int port) throws IOException {
        WelcomeServer welcome = new WelcomeServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        welcome.server.start();
        return welcome;
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " /" + path, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Map<String, Session> sessions() {
        return sessions;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject startSession(Request request) throws JSONException {
        Session session = new Session();
        JSONArray modules = request.body.getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            session.modules.add(modules.getString(i));
        }
        session.region = request.body.optString("region");
        sessions.put(session.interviewId, session);
        return new JSONObject().put("interviewId", session.interviewId).put("token", session.token);
    }

    /** The flows that sessions were started with, each with its count of sessions. */
    private JSONObject workflows() throws JSONException {
        Map<List<String>, JSONObject> flows = new LinkedHashMap<>();
        for (Session session : sessions.values()) {
            JSONObject flow = flows.get(session.modules);
            if (flow == null) {
                flow = new JSONObject().put("id", "wf-" + Integer.toHexString(session.modules.hashCode()))
                        .put("createdAt", session.createdAt).put("name", String.join(" > ", session.modules))
                        .put("rootNode", session.modules.isEmpty() ? "" : session.modules.get(0))
                        .put("region", region(session.region)).put("active", true).put("numberOfSessions", 0);
                flows.put(session.modules, flow);
            }
            flow.put("numberOfSessions", flow.getInt("numberOfSessions") + 1);
            flow.put("createdAt", Math.min(flow.getLong("createdAt"), session.createdAt));
        }
        return new JSONObject().put("workflows", new JSONArray(flows.values()));
    }

    private JSONObject addResult(Request request) throws HttpError, JSONException {
        Session session = session(request.body.optString("interviewId"), request.body.optString("token"));
        session.results.add(request.body);
        return new JSONObject().put("interviewId", session.interviewId).put("results", session.results.size());
    }

    /**
     * The session's results, and the verdict: approved while no module failed or was cancelled, and no check the
     * back end made itself (fraud, custom watchlist, government registry) flagged the person.
     */
    private JSONObject results(Request request) throws HttpError, JSONException {
        Session session = sessions.get(request.query.getOrDefault("interviewId", ""));
        if (session == null) {
            throw new HttpError(404, "no such session");
        }
        boolean approved = true;
        for (JSONObject result : session.results) {
            approved &= "SUCCESS".equals(result.optString("resultCode"));
        }
        return new JSONObject().put("interviewId", session.interviewId).put("results", new JSONArray(session.results))
                .put("approved", approved);
    }

    private JSONObject sync(Request request) throws HttpError, JSONException {
        Session session = session(request.body.optString("interviewId"), request.body.optString("token"));
        JSONArray results = request.body.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            session.results.add(results.getJSONObject(i));
        }
        return new JSONObject().put("interviewId", session.interviewId).put("synced", results.length());
    }

    private Session session(String interviewId, String token) throws HttpError {
        Session session = sessions.get(interviewId);
        if (session == null || !session.token.equals(token)) {
            throw new HttpError(404, "no such session");
        }
        return session;
    }

    private static JSONObject region(String isoCode) throws JSONException {
        String code = isoCode.toUpperCase(Locale.ROOT);
        StringBuilder flag = new StringBuilder();
        for (char c : code.toCharArray()) {
            flag.appendCodePoint(0x1F1E6 + c - 'A');
        }
        return new JSONObject().put("isoCode", code).put("label", new Locale("", code).getDisplayCountry(Locale.ROOT))
                .put("emoji", flag.toString());
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            Handler handler = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            String key = exchange.getRequestHeaders().getFirst("X-Api-Key");
            if (handler == null) {
                throw new HttpError(404, "no such route");
            }
            if (key == null || key.isEmpty()) {
                throw new HttpError(401, "no API key");
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            answer = handler.handle(new Request(body.isEmpty() ? new JSONObject() : new JSONObject(body),
                    query(exchange.getRequestURI().getRawQuery())));
        } catch (HttpError e) {
            status = e.status;
            answer = error(e.getMessage());
        } catch (JSONException e) {
            status = 400;
            answer = error(e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject error(String message) {
        Map<String, Object> error = new HashMap<>();
        error.put("error", message);
        return new JSONObject(error);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
