/*
 * Handles two DownloadManager broadcasts: a finished download has its file path looked up and the
 * package installer opened on it, and a click on the download notification opens the system
 * downloads list. The installer intent is built differently from API 24 on.
 */
package com.yd.activity.third;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class HDDownBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) return;
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager.Query query = new DownloadManager.Query();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            query.setFilterById(downId);
            Cursor cursor = downloadManager.query(query);
            if (cursor == null) return;
            // Any exception while reading the row or starting the installer, including one from a
            // null path, is swallowed, and the finally block closes the cursor either way.
            try {
                if (cursor.moveToFirst()) {
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    String filePath = null;
                    // From API 24 the local URI column is parsed for its path; below that, the
                    // local filename column is read directly.
                    if (Build.VERSION.SDK_INT > 23) {
                        if (localUri != null) {
                            filePath = Uri.parse(localUri).getPath();
                        }
                    } else {
                        filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    installApk(context, downId, filePath);
                }
            } catch (Exception e) {
                System.out.println("");
            } finally {
                cursor.close();
            }
        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Intent install = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // The new-task flag is required because a receiver's context is not an activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }

    private void installApk(Context context, long downId, String filePath) {
        context.startActivity(getApkInStallIntent(context, new File(filePath)));
    }


    public Intent getApkInStallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From API 24, passing a file URI to another app can throw FileUriExposedException, so the
        // file is shared through a FileProvider whose authority is the package name plus
        // ".hd_update.provider". That authority must be declared for the app, or getUriForFile
        // throws; the read grant lets the installer open the file.
        if (Build.VERSION.SDK_INT > 23) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".hd_update.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(getApkUri(file), "application/vnd.android.package-archive");
        }
        return intent;
    }

    /**
     * Below API 24 the installer reads the file directly, so chmod 644 first makes it
     * world-readable; the process is not awaited, and an IOException is ignored.
     */
    private Uri getApkUri(File file) {
        try {
            String[] command = {"chmod", "644", file.toString()};
            new ProcessBuilder(command).start();
        } catch (IOException e) {
        }
        return Uri.fromFile(file);
    }
}
