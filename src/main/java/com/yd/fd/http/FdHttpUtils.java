/*
 * A single lazily created instance runs every request as a task on a cached thread pool. Each task
 * connects to FdConfig.resolve(url), writes a body only when params are given, and reads the whole
 * response into memory. The text flag decides whether FdResponseCall.doSuccess gets the body as a
 * UTF-8 String or as bytes. Any exception on the way goes to doFail instead.
 */
package com.yd.fd.http;

import com.yd.fd.FdConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Runs requests off the main thread and hands the answer to the listener on the main thread
 * through FdResponseCall. A POST sends its params as a JSON body; any status but 200 is an error.
 */
public class FdHttpUtils {
    private static FdHttpUtils sInstance;
    /**
     * A cached pool reuses idle threads and starts new ones when all are busy, with no cap on
     * concurrent requests.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized FdHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new FdHttpUtils();
        }
        return sInstance;
    }

    public void doGet(String url, FdHttpCallbackStringListener listener) {
        request(url, null, new FdResponseCall<String>(listener), true);
    }

    public void doGet(String url, FdHttpCallbackBytesListener listener) {
        request(url, null, new FdResponseCall<byte[]>(listener), false);
    }

    public void doPost(String url, Map<String, Object> params, FdHttpCallbackStringListener listener) {
        request(url, params, new FdResponseCall<String>(listener), true);
    }

    /**
     * text must match the listener's type: true for String listeners and false for byte[] ones,
     * since the raw FdResponseCall gets whichever object is built.
     */
    private void request(final String url, final Map<String, Object> params, final FdResponseCall call, final boolean text) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The resolved address is used for the connection; error messages carry the
                    // url as passed in.
                    connection = (HttpURLConnection) new URL(FdConfig.resolve(url)).openConnection();
                    // A timeout of ten seconds, connecting or reading, throws and ends in doFail.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (params != null) {
                        // With output enabled, HttpURLConnection sends a POST; GETs leave it off.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(new JSONObject(params).toString().getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    // Any other code, e.g. 201 or 404, goes to doFail with the code and url.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code + " " + url);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Read 8 KB at a time until the stream ends at -1.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    call.doSuccess(text ? body.toString("UTF-8") : body.toByteArray());
                } catch (Exception e) {
                    // The connection is still null when the URL or openConnection failed, e.g. for
                    // a malformed address.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    call.doFail(e);
                }
            }
        });
    }
}
