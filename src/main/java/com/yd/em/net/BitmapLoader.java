/*
 * Runs HTTP GETs on a fixed pool of four threads and posts each outcome back to the main looper,
 * so callbacks may touch views. The overload of load chosen by the callback type decides between
 * text and byte delivery. fetch reads the whole body into memory and decodes text as UTF-8. Any
 * exception, including a status outside 200–299, goes to onError. Each request opens and
 * disconnects its own connection.
 */
package com.yd.em.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The feed's HTTP GET: runs on a small pool and hands the body, or the error, to the callback on
 * the main thread. A status other than 2xx is an error.
 */
public class BitmapLoader {

    private static final BitmapLoader INSTANCE = new BitmapLoader();

    /**
     * Four worker threads; further requests wait in the executor's unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Posting through this handler puts every callback on the UI thread, whichever thread called
     * load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A literal null callback would not compile here, since it matches both overloads.
     */
    public void load(String url, StringCallback callback) {
        fetch(url, callback, null);
    }

    public void load(String url, BitmapCallback callback) {
        fetch(url, null, callback);
    }

    /**
     * Exactly one of text and bytes is given; it gets the answer.
     */
    private void fetch(final String url, final StringCallback text, final BitmapCallback bytes) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] body = null;
                Exception error = null;
                // Any exception, such as a malformed URL, a timeout or a bad status, is kept and
                // handed to the callback.
                try {
                    body = get(url);
                } catch (Exception e) {
                    error = e;
                }
                // Copied into finals so the posted Runnable can read them.
                final byte[] result = body;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An error wins over a body; a non-null text decides the channel, so bytes
                        // must be non-null whenever text is null.
                        if (failure != null) {
                            if (text != null) {
                                text.onError(failure);
                            } else {
                                bytes.onError(failure);
                            }
                        } else if (text != null) {
                            // Decoded as UTF-8 whatever charset the response declares.
                            text.onSuccess(new String(result, Charset.forName("UTF-8")));
                        } else {
                            bytes.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading; exceeding either throws
        // SocketTimeoutException, which is reported as an error.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // getResponseCode sends the request; for example, 404 throws below, while 204 returns
            // an empty array.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads to end of stream in 8 KB chunks, so the whole body is held in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs even when the status check throws, so the connection is always released.
            connection.disconnect();
        }
    }
}
