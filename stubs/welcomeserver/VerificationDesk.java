package welcomeserver;

import facerecognition.FaceRecognitionEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in back end's verification routes (part of {@link WelcomeServer}): global and custom watchlist
 * checks, the government registry check, fraud checks, approval and the approved user's face, face match, ID
 * processing, the session's score, images and result document, and the face-recognition library. Answers are
 * computed from the session's results and the personal data each call sends, against the small lists below.
 */
public final class VerificationDesk {
    /** People on the global watchlists: first name, last name, birth year, list. */
    private static final String[][] WATCHLIST = {
            {"John", "Doe", "1980", "sanctions"}, {"Ivan", "Petrov", "1961", "sanctions"}, {"Maria", "Lopez", "1975", "pep"}};
    /** People on the company's own watchlist. */
    private static final String[][] CUSTOM_WATCHLIST = {{"John", "Doe"}, {"Jane", "Roe"}};
    /** The government registry: first name, last name, birth year, the registry's code for the person's ID. */
    private static final String[][] REGISTRY = {
            {"Ana", "Silva", "1990", "0"}, {"John", "Doe", "1980", "0"}, {"Luis", "Gomez", "1985", "5"}, {"Sara", "Khan", "1992", "6"}};
    private static final int MAX_REGISTRY_ATTEMPTS = 3;

    private final WelcomeServer server;
    private final Map<String, JSONObject> people = new ConcurrentHashMap<>();
    private final Map<String, Integer> registryAttempts = new ConcurrentHashMap<>();
    private volatile boolean libraryOutage;

    VerificationDesk(WelcomeServer server) {
        this.server = server;
        server.route("POST", "watchlist/global", this::globalWatchlist);
        server.route("POST", "watchlist/custom", this::customWatchlist);
        server.route("POST", "government/validate", this::governmentValidation);
        server.route("POST", "antifraud", this::antifraud);
        server.route("POST", "approve", this::approve);
        server.route("GET", "approval/status", request -> new JSONObject().put("approved",
                approved(session(request.query.get("interviewId")))));
        server.route("GET", "face", request -> new JSONObject()
                .put("faceUrl", server.url() + "faces/" + request.query.get("key") + "?" + request.query.get("option"))
                .put("faceSignature", Integer.toHexString((request.query.get("key") + request.query.get("setting")).hashCode())));
        server.route("POST", "face/match", this::faceMatch);
        server.route("POST", "id/process", request -> {
            JSONObject known = people.get(session(request).interviewId);
            return known == null ? new JSONObject() : known;
        });
        server.route("GET", "score", request -> score(session(request.query.get("interviewId"))));
        server.route("GET", "images", request -> new JSONObject());
        server.route("GET", "document", this::document);
        server.route("GET", "libraries/face-recognition", request -> {
            if (libraryOutage) {
                throw new WelcomeServer.HttpError(503, "library store unavailable");
            }
            return new JSONObject().put("name", "face-recognition").put("data", Base64.getEncoder().encodeToString(
                    (FaceRecognitionEngine.HEADER + " 1.0").getBytes(StandardCharsets.US_ASCII)));
        });
    }

    /** While on, the face-recognition library can't be downloaded (HTTP 503). */
    public void setLibraryOutage(boolean outage) {
        libraryOutage = outage;
    }

    private JSONObject globalWatchlist(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        session(request);
        String list = request.body.isNull("list") ? "all" : request.body.getString("list");
        boolean match = false;
        for (String[] entry : WATCHLIST) {
            match |= entry[0].equalsIgnoreCase(request.body.optString("firstName").trim())
                    && entry[1].equalsIgnoreCase(request.body.optString("lastName").trim())
                    && (request.body.isNull("birthYear") || entry[2].equals(String.valueOf(request.body.getInt("birthYear"))))
                    && (list.equals("all") || entry[3].equals(list));
        }
        return new JSONObject().put("matchFound", match);
    }

    /** A person on the company's own watchlist isn't valid; the verdict weighs in the approval. */
    private JSONObject customWatchlist(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        boolean valid = find(CUSTOM_WATCHLIST, person(request)) == null;
        if (!valid) {
            flag(session(request), "INCODE_WATCHLIST_CHECK", "WATCHLIST_MATCH");
        }
        return new JSONObject().put("valid", valid);
    }

    /**
     * The registry's code: 7 data incomplete, 8 too many attempts, 2 not found, 1 birth year differs, else the ID's.
     * Any code but 0 (confirmed) weighs in the approval.
     */
    private JSONObject governmentValidation(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        JSONObject person = person(request);
        int attempts = registryAttempts.merge(session(request).interviewId, 1, Integer::sum);
        String[] entry = find(REGISTRY, person);
        int code;
        if (person.optString("firstName").isEmpty() || person.optString("lastName").isEmpty()) {
            code = 7;
        } else if (attempts > MAX_REGISTRY_ATTEMPTS) {
            code = 8;
        } else if (entry == null) {
            code = 2;
        } else if (!entry[2].equals(birthYear(person))) {
            code = 1;
        } else {
            code = Integer.parseInt(entry[3]);
        }
        if (code != 0) {
            flag(session(request), "GOVT_VALIDATION_CHECK", "REGISTRY_CODE_" + code);
        }
        return new JSONObject().put("resultCode", code);
    }

    /** A person that another session already used is suspicious; the verdict weighs in the approval. */
    private JSONObject antifraud(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        WelcomeServer.Session session = session(request);
        boolean seen = otherSessionOf(person(request), session.interviewId) != null;
        if (seen) {
            flag(session, "ANTIFRAUD_CHECK", "FRAUD_SUSPECTED");
        }
        return new JSONObject().put("suspicious", seen);
    }

    private JSONObject approve(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        WelcomeServer.Session session = session(request);
        return new JSONObject().put("success", approved(session)).put("id", session.interviewId)
                .put("token", session.token).put("withSelfie", !request.body.isNull("selfie"));
    }

    /** The faces match when the session's selfie and the compared ID's capture both succeeded. */
    private JSONObject faceMatch(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        WelcomeServer.Session session = session(request);
        JSONObject person = person(request);
        boolean selfie = succeeded(session, "SELFIE");
        boolean id = succeeded(session, "ID");
        return new JSONObject().put("matched", selfie && id)
                .put("existingUser", otherSessionOf(person, session.interviewId) != null);
    }

    /** Each check's value and status from the module's result, and the overall score: their mean. */
    private JSONObject score(WelcomeServer.Session session) throws JSONException {
        String[][] checks = {{"ID", "idValidation"}, {"SELFIE", "liveness"}, {"FACE_MATCH", "faceRecognition"},
                {"GOVT_VALIDATION", "governmentValidation"}, {"VIDEO_ONBOARDING", "videoSelfie"}};
        JSONObject score = new JSONObject();
        int total = 0;
        int count = 0;
        boolean failed = false;
        for (String[] check : checks) {
            for (JSONObject result : session.results) {
                if (check[0].equals(result.optString("module"))) {
                    boolean ok = "SUCCESS".equals(result.optString("resultCode"));
                    score.put(check[1], new JSONObject().put("value", ok ? "100" : "0").put("status", ok ? "OK" : "FAIL"));
                    total += ok ? 100 : 0;
                    count++;
                    failed |= !ok;
                }
            }
        }
        if (count > 0) {
            score.put("overall", new JSONObject().put("value", String.valueOf(total / count)).put("status", failed ? "FAIL" : "OK"));
        }
        return score;
    }

    /** The result document: the session's results as text. */
    private JSONObject document(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        WelcomeServer.Session session = session(request.query.get("interviewId"));
        StringBuilder text = new StringBuilder("Onboarding " + session.interviewId + "\n");
        for (JSONObject result : session.results) {
            text.append(result.optString("module")).append(": ").append(result.optString("resultCode")).append('\n');
        }
        return new JSONObject().put("name", request.query.getOrDefault("type", "document") + ".txt")
                .put("data", Base64.getEncoder().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Keeps a check's failed verdict in the session's record: the approval (every result a success) weighs it. */
    private static void flag(WelcomeServer.Session session, String check, String verdict) throws JSONException {
        session.results.add(new JSONObject().put("module", check).put("resultCode", verdict));
    }

    private boolean approved(WelcomeServer.Session session) {
        boolean approved = true;
        for (JSONObject result : session.results) {
            approved &= "SUCCESS".equals(result.optString("resultCode"));
        }
        return approved;
    }

    private static boolean succeeded(WelcomeServer.Session session, String module) {
        for (JSONObject result : session.results) {
            if (module.equals(result.optString("module")) && "SUCCESS".equals(result.optString("resultCode"))) {
                return true;
            }
        }
        return false;
    }

    /** The personal data the call sent, kept as the session's. */
    private JSONObject person(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        JSONObject person = new JSONObject().put("firstName", request.body.optString("firstName").trim())
                .put("lastName", request.body.optString("lastName").trim()).put("birthDate", request.body.optString("birthDate"));
        if (!person.getString("firstName").isEmpty()) {
            people.put(session(request).interviewId, person);
        }
        return person;
    }

    private String otherSessionOf(JSONObject person, String interviewId) {
        for (Map.Entry<String, JSONObject> other : people.entrySet()) {
            if (!other.getKey().equals(interviewId) && !person.optString("firstName").isEmpty()
                    && other.getValue().optString("firstName").equalsIgnoreCase(person.optString("firstName"))
                    && other.getValue().optString("lastName").equalsIgnoreCase(person.optString("lastName"))) {
                return other.getKey();
            }
        }
        return null;
    }

    private static String[] find(String[][] list, JSONObject person) {
        for (String[] entry : list) {
            if (entry[0].equalsIgnoreCase(person.optString("firstName")) && entry[1].equalsIgnoreCase(person.optString("lastName"))) {
                return entry;
            }
        }
        return null;
    }

    /** The year of the person's birth date (milliseconds since the epoch), or "" when unknown. */
    private static String birthYear(JSONObject person) {
        String millis = person.optString("birthDate");
        if (millis.isEmpty()) {
            return "";
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(Long.parseLong(millis));
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    private WelcomeServer.Session session(WelcomeServer.Request request) throws WelcomeServer.HttpError {
        WelcomeServer.Session session = session(request.body.optString("interviewId"));
        if (!session.token.equals(request.body.optString("token"))) {
            throw new WelcomeServer.HttpError(404, "no such session");
        }
        return session;
    }

    private WelcomeServer.Session session(String interviewId) throws WelcomeServer.HttpError {
        WelcomeServer.Session session = interviewId == null ? null : server.sessions().get(interviewId);
        if (session == null) {
            throw new WelcomeServer.HttpError(404, "no such session");
        }
        return session;
    }
}
