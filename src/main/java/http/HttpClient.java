/*
 * Wraps one shared OkHttp client in blocking helpers that turn every failure into null.
 */
package http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP calls for the SDK's server; run them off the main thread.
 */
public class HttpClient {
    /**
     * One client for all calls, so connections are pooled. A connect waits up to 10 seconds and a
     * read up to 20.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    /**
     * POSTs the params form-encoded (an empty form when null) and returns the JSON reply, or null
     * when the request, the HTTP status or the JSON fails.
     */
    public static JSONObject request(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value is sent as an empty field, since FormBody does not accept null.
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        // try-with-resources closes the response, and with it the connection, on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            // A non-2xx status gives null, just as a network error or a reply that is not JSON
            // does.
            return response.isSuccessful() ? new JSONObject(response.body().string()) : null;
        } catch (IOException | JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /** GETs the URL and returns its body for the caller to read and close, or null on failure. */
    public static InputStream fetchStream(String url) {
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (response.isSuccessful()) {
                // The response is left open here. Closing the returned stream releases it.
                return response.body().byteStream();
            }
            // On a failed status the response is closed at once, since no stream is handed out.
            response.close();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
