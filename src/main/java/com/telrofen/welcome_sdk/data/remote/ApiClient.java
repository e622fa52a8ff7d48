/*
 * Sends JSON requests to one base URL with the API key on every request. get and send return the
 * open response for the caller to consume, while post reads and closes it itself. All three go
 * through execute, which turns any non-2xx status into an IOException.
 */
package com.telrofen.welcome_sdk.data.remote;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's client of its back end: JSON over HTTP, the API key in a header.
 */
public final class ApiClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final String API_KEY_HEADER = "X-Api-Key";

    private final OkHttpClient http = new OkHttpClient();
    private final HttpUrl baseUrl;
    private final String apiKey;

    public ApiClient(String apiUrl, String apiKey) {
        this.baseUrl = HttpUrl.get(apiUrl.endsWith("/") ? apiUrl : apiUrl + "/");
        this.apiKey = apiKey;
    }

    /** GETs a path; the caller reads and closes the response. */
    public Response get(String path, String... query) throws IOException {
        HttpUrl.Builder url = baseUrl.resolve(path).newBuilder();
        // Query arguments are name/value pairs, and an odd last one is dropped, so ("a", "1", "b")
        // adds only a=1.
        for (int i = 0; i + 1 < query.length; i += 2) {
            url.addQueryParameter(query[i], query[i + 1]);
        }
        return execute(new Request.Builder().url(url.build()));
    }

    public JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        try (Response response = send(path, body)) {
            return new JSONObject(response.body().string());
        }
    }

    /** POSTs a body; the caller reads and closes the response. */
    public Response send(String path, JSONObject body) throws IOException {
        return execute(new Request.Builder().url(baseUrl.resolve(path)).post(RequestBody.create(body.toString(), JSON)));
    }

    private Response execute(Request.Builder request) throws IOException {
        Response response = http.newCall(request.header(API_KEY_HEADER, apiKey).build()).execute();
        // The response is closed before throwing, since the caller never receives it.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " from " + response.request().url());
        }
        return response;
    }
}
