/*
 * The smart-action side of the support back end stand-in (see SupportBackend): what an agent asks
 * the end user of a call for, and what the SDK sends back, kept in memory.
 *   GET  calls/{callId}/smart_actions  the agent's requests the end user hasn't answered:
 *                                      [{"id", "type": "photo"|"video"|"screenshot"|"text", "status": "requested"}]
 *   POST calls/{callId}/media          an upload {"type", "local_id", "filename", "data" (base64),
 *                                      "smart_action_id"?} -> {"media_id"}; empty data 422
 *   POST calls/{callId}/text_input     a text {"text", "smart_action_id"?}; an empty text 422
 * An upload or text naming a request's id answers it ("completed"). The agent side: request(callId,
 * type) asks for a smart action; uploads() and texts() are what the SDK sent (uploads without data,
 * with its "size" in bytes).
 */
package backend.support;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class SmartActionDesk {
    private final SupportBackend backend;
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<JsonObject> uploads = new ArrayList<>();
    private final List<JsonObject> texts = new ArrayList<>();

    SmartActionDesk(SupportBackend backend) {
        this.backend = backend;
        backend.route("GET", "calls/{callId}/smart_actions", true, request -> owned(request, callId -> {
            JsonArray open = new JsonArray();
            for (JsonObject smartAction : requests) {
                if (smartAction.get("call_id").getAsInt() == callId && smartAction.get("status").getAsString().equals("requested")) {
                    open.add(smartAction);
                }
            }
            return new SupportBackend.Response(200, open);
        }));
        backend.route("POST", "calls/{callId}/media", true, request -> owned(request, callId -> {
            byte[] data = Base64.getDecoder().decode(request.body.has("data") ? request.body.get("data").getAsString() : "");
            if (data.length == 0) {
                return SupportBackend.error(422, "No media");
            }
            JsonObject upload = answer(callId, request.body);
            upload.remove("data");
            upload.addProperty("size", data.length);
            upload.addProperty("media_id", uploads.size() + 1);
            uploads.add(upload);
            JsonObject media = new JsonObject();
            media.add("media_id", upload.get("media_id"));
            return new SupportBackend.Response(201, media);
        }));
        backend.route("POST", "calls/{callId}/text_input", true, request -> owned(request, callId -> {
            if (!request.body.has("text") || request.body.get("text").getAsString().trim().isEmpty()) {
                return SupportBackend.error(422, "No text");
            }
            texts.add(answer(callId, request.body));
            return new SupportBackend.Response(201, new JsonObject());
        }));
    }

    /** The agent of call [callId] asks its end user for a smart action of [type]; its id. */
    public synchronized int request(int callId, String type) {
        JsonObject smartAction = new JsonObject();
        smartAction.addProperty("id", requests.size() + 1);
        smartAction.addProperty("call_id", callId);
        smartAction.addProperty("type", type);
        smartAction.addProperty("status", "requested");
        requests.add(smartAction);
        return requests.size();
    }

    public synchronized List<JsonObject> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized List<JsonObject> texts() {
        return new ArrayList<>(texts);
    }

    private interface CallHandler {
        SupportBackend.Response handle(int callId);
    }

    /** Only the end user of the call reaches its smart actions. */
    private synchronized SupportBackend.Response owned(SupportBackend.Request request, CallHandler handler) {
        int callId = Integer.parseInt(request.pathParameters.get("callId"));
        JsonObject call = backend.calls.call(callId);
        if (call == null || !call.getAsJsonObject("end_user").equals(request.session.endUser)) {
            return SupportBackend.error(404, "No such call");
        }
        return handler.handle(callId);
    }

    /** The SDK's answer, kept with its call; the request it names is completed. */
    private JsonObject answer(int callId, JsonObject body) {
        JsonObject kept = body.deepCopy();
        kept.addProperty("call_id", callId);
        JsonElement id = body.get("smart_action_id");
        for (JsonObject smartAction : requests) {
            if (id != null && smartAction.get("id").equals(id) && smartAction.get("call_id").getAsInt() == callId) {
                smartAction.addProperty("status", "completed");
            }
        }
        return kept;
    }
}
