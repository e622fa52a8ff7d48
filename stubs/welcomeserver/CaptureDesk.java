package welcomeserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import welcomecamera.Camera;
import welcomecamera.DocumentEngine;

/**
 * The stand-in back end's capture block (part of {@link WelcomeServer}): it checks each captured ID, passport or
 * document image it is sent (POST capture) and each scanned QR code (POST qr/validate), from what they hold.
 */
final class CaptureDesk {
    private final WelcomeServer server;
    /** The images each session had accepted, by document type. */
    final Map<String, Map<String, byte[]>> accepted = new ConcurrentHashMap<>();

    CaptureDesk(WelcomeServer server) {
        this.server = server;
        server.route("POST", "capture", this::capture);
        server.route("POST", "qr/validate", this::validateQr);
    }

    /**
     * Checks an image: the document must stand out from its background, lie wholly inside the picture, fill
     * enough of it, be neither too dark nor too bright, and be sharp enough to read.
     */
    private JSONObject capture(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        String interviewId = session(request);
        byte[] image = Base64.getDecoder().decode(request.body.getString("image"));
        Camera.Frame frame;
        try {
            frame = Camera.Frame.of(ImageIO.read(new ByteArrayInputStream(image)));
        } catch (IOException e) {
            throw new WelcomeServer.HttpError(400, "not an image");
        }
        DocumentEngine.Detection detection = DocumentEngine.detect(frame);
        String failure = "";
        if (!detection.found || !detection.isNearEnough()) {
            failure = "position";
        } else if (detection.cropped) {
            failure = "cropped";
        } else if (detection.brightness < 50 || detection.brightness > 235) {
            failure = "quality";
        } else if (!detection.isSharp()) {
            failure = "readability";
        }
        if (failure.isEmpty()) {
            accepted.computeIfAbsent(interviewId, id -> new ConcurrentHashMap<>()).put(request.body.getString("type"), image);
        }
        return new JSONObject().put("accepted", failure.isEmpty()).put("failure", failure);
    }

    /**
     * Reads a fan ID code: a JSON object of the ticket's fields; valid with its customer and ticket number.
     */
    private JSONObject validateQr(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        session(request);
        JSONObject code;
        try {
            code = new JSONObject(request.body.getString("code"));
        } catch (JSONException e) {
            throw new WelcomeServer.HttpError(422, "not a fan ID code");
        }
        if (code.optString("customerId").isEmpty() || code.optString("ticketNumber").isEmpty()) {
            throw new WelcomeServer.HttpError(422, "the code names no customer or ticket");
        }
        return code.put("valid", true);
    }

    private String session(WelcomeServer.Request request) throws WelcomeServer.HttpError {
        String interviewId = request.body.optString("interviewId");
        WelcomeServer.Session session = server.sessions().get(interviewId);
        if (session == null || !session.token.equals(request.body.optString("token"))) {
            throw new WelcomeServer.HttpError(404, "no such session");
        }
        return interviewId;
    }
}
