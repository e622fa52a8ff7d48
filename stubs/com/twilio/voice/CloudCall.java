/*
 * Stand-in for Twilio's cloud side of a Twilio Voice call (see Voice): a real com.twilio.voice.Call
 * whose media leg this class runs instead of Twilio's native code and servers. On connect it checks
 * the access token (a JWT whose claims name the call, "call_id", and the application's status
 * callback, "status_callback", as the back end issues them), tells the status callback that the
 * call is in progress (the back end answers whether the call may connect) and then reports ringing
 * and connected to the app's listener. Disconnecting reports "completed" to the status callback and
 * onDisconnected to the listener; a failed connect reports "failed" with its Twilio error code and
 * onConnectFailure. Muting keeps the leg's mute state. setOutage makes the next connects fail as if
 * the device could not reach Twilio. Listener calls arrive on the thread that connected, as Twilio's do.
 */
package com.twilio.voice;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudCall extends Call {
    private static final ExecutorService network = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "twilio-cloud");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile CallException outage;

    private final Call.Listener listener;
    private final String accessToken;
    private final String callId;
    private String statusCallback;

    private CloudCall(Context context, ConnectOptions options, Call.Listener listener) {
        super(context, options.getAccessToken(), listener);
        this.listener = listener;
        this.accessToken = options.getAccessToken();
        Map<String, String> params = options.getParams();
        this.callId = params == null ? null : params.get("call_id");
        this.sid = "CA" + UUID.randomUUID().toString().replace("-", "");
    }

    static Call dial(Context context, ConnectOptions options, Call.Listener listener) {
        CloudCall call = new CloudCall(context, options, listener);
        network.execute(call::connectLeg);
        return call;
    }

    /** Until cleared (null), connects fail with this Twilio error, as when Twilio can't be reached. */
    public static void setOutage(Integer errorCode, String message) {
        outage = errorCode == null ? null : new CallException(errorCode, message, message);
    }

    private void connectLeg() {
        CallException failure = checkToken();
        if (failure == null) {
            failure = outage;
        }
        if (failure == null && !isSuccess(report("in-progress", null))) {
            failure = new CallException(31005, "Connection error", "The application refused the call");
        }
        CallException error = failure;
        if (error != null) {
            report("failed", error.getErrorCode());
            handler.post(() -> {
                state = Call.State.DISCONNECTED;
                listener.onConnectFailure(this, error);
            });
            return;
        }
        handler.post(() -> {
            if (state != Call.State.CONNECTING) {
                return;
            }
            state = Call.State.RINGING;
            listener.onRinging(this);
            state = Call.State.CONNECTED;
            listener.onConnected(this);
        });
    }

    /** The token must be unexpired and issued for this call. */
    private CallException checkToken() {
        try {
            String[] parts = accessToken.split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            statusCallback = claims.optString("status_callback", null);
            if (claims.optLong("exp") * 1000 < System.currentTimeMillis()) {
                return new CallException(20104, "Access Token expired or expiration date invalid", null);
            }
            if (callId == null || !callId.equals(claims.optString("call_id")) || statusCallback == null) {
                return new CallException(20101, "Invalid Access Token", "The token was not issued for this call");
            }
            return null;
        } catch (Exception e) {
            return new CallException(20101, "Invalid Access Token", String.valueOf(e));
        }
    }

    /** POSTs the call's status to the application's status callback; -1 when it can't be reached. */
    private int report(String status, Integer errorCode) {
        if (statusCallback == null) {
            return -1;
        }
        try {
            JSONObject body = new JSONObject().put("call_id", callId).put("call_sid", sid).put("status", status);
            if (errorCode != null) {
                body.put("error_code", errorCode);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(statusCallback).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (IOException | org.json.JSONException e) {
            return -1;
        }
    }

    private static boolean isSuccess(int code) {
        return code >= 200 && code < 300;
    }

    @Override
    public synchronized void mute(boolean mute) {
        isMuted = mute;
    }

    @Override
    public synchronized void disconnect() {
        if (disconnectCalled || state == Call.State.DISCONNECTED) {
            return;
        }
        disconnectCalled = true;
        state = Call.State.DISCONNECTED;
        network.execute(() -> {
            report("completed", null);
            handler.post(() -> listener.onDisconnected(this, null));
        });
    }
}
