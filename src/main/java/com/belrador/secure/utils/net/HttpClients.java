/*
 * Blocking HTTP helper on OkHttp, shared through a lazily created singleton. get and post only
 * build the request; execute runs it, throws ApiException for any non-2xx status and otherwise
 * returns the whole body as a string. Only get records transport failures in
 * ApiConfig.pendingRequests, which StartupTask later resubmits.
 */
package com.belrador.secure.utils.net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.main.core.net.config.ApiConfig;
import app.main.core.net.error.ApiException;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClients {
    private static HttpClients instance;
    /**
     * Connect and read timeout in milliseconds; execute builds a new client from it on every call,
     * so a change applies to the next request.
     */
    public int timeout = 15000;

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized HttpClients getInstance() {
        if (instance == null) {
            instance = new HttpClients();
        }
        return instance;
    }

    /** A GET that fails to get through joins ApiConfig.pendingRequests, once per URL. */
    public String get(String url, Map<String, String> headers) throws IOException {
        try {
            return execute(new Request.Builder().url(url).headers(Headers.of(headers)).build());
        } catch (IOException e) {
            // ApiException marks a reply with an error status, so only failures that got no reply
            // at all are queued.
            if (!(e instanceof ApiException) && ApiConfig.pendingRequests.stream().noneMatch(pdr -> pdr.url.equals(url))) {
                ApiConfig.pendingRequests.add(new ApiConfig.PendingRequest(url));
            }
            // Queueing does not swallow the failure; the caller still sees it.
            throw e;
        }
    }

    public String post(String url, Map<String, String> headers, JSONObject body) throws IOException {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        return execute(new Request.Builder().url(url).headers(Headers.of(headers)).post(requestBody).build());
    }

    private String execute(Request request) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        // try-with-resources closes the response, releasing its connection, on both the error and
        // the success path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException("HTTP " + response.code() + " " + response.message());
            }
            return response.body().string();
        }
    }
}
