/*
 * Each doGet or doPost wraps the listener in an HDResponseCall, then runs request on the shared
 * pool and passes the body (bytes, or UTF-8 text) to doSuccess, or any exception to doFail.
 * request picks the method from its body argument: null means GET, which only the doGet pair
 * passes, while doPost always passes a JSON string. The executor is static, so every instance,
 * including one made after destroy(), shares the same threads.
 */
package com.yd.activity.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * HTTP client of the task centre. Requests run on a background pool; the answer reaches the
 * listener on the main thread through HDResponseCall. A POST sends its params map as a JSON
 * object (JSONObject values stay nested). Every request carries the headers of getHeaders().
 */
public class HDHttpUtils {
    /**
     * A cached pool makes threads on demand and reuses idle ones; daemon threads do not keep the
     * process alive at exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "hd-http");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * volatile lets the double-checked getInstance see a fully built instance without locking on
     * each call.
     */
    private static volatile HDHttpUtils instance;

    public static HDHttpUtils getInstance() {
        if (instance == null) {
            synchronized (HDHttpUtils.class) {
                if (instance == null) {
                    instance = new HDHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the singleton; requests already queued still run and deliver their results.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Empty here; a subclass can override it to add headers, which request copies onto every
     * connection.
     */
    protected Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    public void doGet(String url, HDHttpCallbackBytesListener callback) {
        HDResponseCall<byte[]> call = new HDResponseCall<>(callback);
        EXECUTOR.execute(() -> {
            try {
                call.doSuccess(request(url, null));
            } catch (Exception e) {
                call.doFail(e);
            }
        });
    }

    public void doGet(String url, HDHttpCallbackStringListener callback) {
        HDResponseCall<String> call = new HDResponseCall<>(callback);
        EXECUTOR.execute(() -> {
            try {
                // The bytes are decoded as UTF-8, whatever charset the server declares.
                call.doSuccess(new String(request(url, null), "UTF-8"));
            } catch (Exception e) {
                call.doFail(e);
            }
        });
    }

    public void doPost(String url, Map<String, Object> params, HDHttpCallbackBytesListener callback) {
        HDResponseCall<byte[]> call = new HDResponseCall<>(callback);
        // Serialised on the caller's thread, so later changes to params do not reach the request
        // body.
        String body = toBody(params);
        EXECUTOR.execute(() -> {
            try {
                call.doSuccess(request(url, body));
            } catch (Exception e) {
                call.doFail(e);
            }
        });
    }

    public void doPost(String url, Map<String, Object> params, HDHttpCallbackStringListener callback) {
        HDResponseCall<String> call = new HDResponseCall<>(callback);
        String body = toBody(params);
        EXECUTOR.execute(() -> {
            try {
                call.doSuccess(new String(request(url, body), "UTF-8"));
            } catch (Exception e) {
                call.doFail(e);
            }
        });
    }

    private static String toBody(Map<String, Object> params) {
        // A null map still sends "{}", which keeps the request a POST.
        return params == null ? "{}" : new JSONObject(params).toString();
    }

    /**
     * GET when body is null, else POST of the JSON body. A status outside 2xx is a failure.
     */
    private byte[] request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each give up after 15 seconds, and the timeout exception reaches
            // doFail.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // getResponseCode sends the request and reads the status; 404 or 500, for example,
            // become an IOException and so reach onError.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
