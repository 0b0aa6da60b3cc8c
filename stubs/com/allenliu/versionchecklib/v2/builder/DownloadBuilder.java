// Stand-in for AllenVersionChecker's DownloadBuilder (com.allenliu.versionchecklib.v2.builder.DownloadBuilder):
// download-only, with no dialog or notification. executeMission fetches the URL over plain HTTP to
// <apk path><apk name>.apk and reports progress, success or failure on the main thread.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.callback.APKDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {
    private final UIData uiData;
    private boolean forceRedownload;
    private String downloadAPKPath;
    private String apkName;
    private APKDownloadListener apkDownloadListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    /**
     * Ignored here; in AllenVersionChecker it skips the version dialog and downloads at once.
     */
    public DownloadBuilder setDirectDownload(boolean directDownload) {
        return this;
    }

    public DownloadBuilder setSilentDownload(boolean silentDownload) {
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    /**
     * Ignored; this stub shows no downloading dialog, which AllenVersionChecker shows when the
     * flag is on.
     */
    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        return this;
    }

    /**
     * Ignored; this stub posts no notification, which AllenVersionChecker shows when the flag is
     * on.
     */
    public DownloadBuilder setShowNotification(boolean show) {
        return this;
    }

    /**
     * Ignored; on failure this stub only calls onDownloadFail and shows no failure dialog.
     */
    public DownloadBuilder setShowDownloadFailDialog(boolean show) {
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public DownloadBuilder setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        this.apkDownloadListener = apkDownloadListener;
        return this;
    }

    public void executeMission(Context context) {
        final File file = new File(downloadAPKPath, apkName + ".apk");
        final Handler main = new Handler(Looper.getMainLooper());
        if (!forceRedownload && file.exists()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (apkDownloadListener != null) {
                        apkDownloadListener.onDownloadSuccess(file);
                    }
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    download(file, main);
                    done = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                }
                final boolean success = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apkDownloadListener == null) {
                            return;
                        }
                        if (success) {
                            apkDownloadListener.onDownloadSuccess(file);
                        } else {
                            apkDownloadListener.onDownloadFail();
                        }
                    }
                });
            }
        }, "apk-download").start();
    }

    private void download(File file, Handler main) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uiData.downloadUrl).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + uiData.downloadUrl);
            }
            long length = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int last = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    final int progress = length > 0 ? (int) (read * 100 / length) : -1;
                    if (progress != last && progress >= 0) {
                        last = progress;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (apkDownloadListener != null) {
                                    apkDownloadListener.onDownloading(progress);
                                }
                            }
                        });
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
