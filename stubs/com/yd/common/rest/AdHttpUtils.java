// Stand-in for the ad SDK's HTTP helper (com.yd.common.rest.AdHttpUtils): a plain GET on a worker
// thread, answered on the main thread.
package com.yd.common.rest;

import android.os.Handler;
import android.os.Looper;

import com.yd.config.http.HttpCallbackBytesListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdHttpUtils {
    private static final AdHttpUtils INSTANCE = new AdHttpUtils();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AdHttpUtils getInstance() {
        return INSTANCE;
    }

    public void doGet(final String url, final HttpCallbackBytesListener listener) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                main.post(() -> listener.onSuccess(out.toByteArray()));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }
}
