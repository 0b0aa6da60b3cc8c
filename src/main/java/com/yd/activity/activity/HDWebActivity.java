/*
 * Shows a web page in a portrait activity whose toolbar holds back and close icons, and routes any
 * download the page starts. launch packs the URL and a bar style into the intent, and onCreate
 * reads both back, loads the page and applies the style. When no style is given, launch uses the
 * stored master color as background with white icons. Downloads whose URL looks like an APK are
 * queued with the system DownloadManager into the public Downloads folder. Every other download is
 * handed to an outside app through a view intent.
 */
package com.yd.activity.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import com.yd.activity.R;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.pojo.WebBarStylePoJo;
import com.yd.activity.widget.HDWebView;

public class HDWebActivity extends Activity {
    /**
     * Intent extra key for the serialized bar style; launch writes it and onCreate reads it back,
     * so both must use this same constant.
     */
    private static final String STYLE = "G7XTMt?;Eh3PpY";
    private HDWebView webView;
    private ImageView ivBack;
    private ImageView ivClose;
    private WebBarStylePoJo webBarStylePoJo;
    private String url;
    Toolbar toolbar;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context, start
     * the page. A null style is replaced here, so a launch through this method always passes a
     * style to onCreate.
     */
    public static void launch(Context context, String url, WebBarStylePoJo barStylePoJo) {
        if (barStylePoJo == null) {
            barStylePoJo = new WebBarStylePoJo();
            barStylePoJo.backgroundColor = HDDataStorage.getInstance().getMasterColor();
            barStylePoJo.iconColor = "#FFFFFF";
        }

        Intent intent = new Intent(context, HDWebActivity.class);
        intent.putExtra(STYLE, barStylePoJo);
        intent.putExtra("url", url);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked to portrait before the content view is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_activity_hd_web);

        webBarStylePoJo = (WebBarStylePoJo) getIntent().getSerializableExtra(STYLE);
        webView = findViewById(R.id.webView);
        ivBack = findViewById(R.id.iv_back);
        ivClose = findViewById(R.id.iv_close);
        toolbar = findViewById(R.id.toolbar);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history, but once the view is showing the URL it was
                // launched with, it leaves the activity even if older history remains.
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(url)) {
                        onBackPressed();
                    } else {
                        webView.goBack();
                    }
                } else {
                    onBackPressed();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The back listener reads this field when it is clicked, so it sees the value set here
        // even though the listener was attached earlier.
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        if (webBarStylePoJo != null) {
            // An empty color keeps the layout's color; a non-empty one must be a form
            // Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or it throws
            // IllegalArgumentException.
            if (!TextUtils.isEmpty(webBarStylePoJo.backgroundColor)) {
                int backgroundColor = Color.parseColor(webBarStylePoJo.backgroundColor);
                toolbar.setBackgroundColor(backgroundColor);
            }
            if (!TextUtils.isEmpty(webBarStylePoJo.iconColor)) {
                int color = Color.parseColor(webBarStylePoJo.iconColor);
                ivBack.setColorFilter(color);
                ivClose.setColorFilter(color);
            }

            // barHeight is applied as pixels; zero or a negative value keeps the layout's height.
            if (webBarStylePoJo.barHeight > 0) {
                toolbar.getLayoutParams().height = webBarStylePoJo.barHeight;
            }
        }

        bindDownloaderListener();
    }
    private void bindDownloaderListener() {
        webView.setDownloadListener(new MyWebViewDownLoadListener());
    }
    class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // A URL counts as an APK when it ends in .apk or has .apk right before a query, e.g.
            // .../app.apk?v=2. Those are fetched in-app, and any other download goes to a browser.
            if (url.endsWith(".apk") || url.contains(".apk?")) {
                downloadBySystem(url, contentDisposition, mimetype);
            } else {
                downloadByBrowser(url);
            }
        }
    }
    /**
     * 调用系统DownloadManager处理下载
     *
     * @param url 下载连接
     * @param contentDisposition 内容展示形式
     * @param mimetype 文件类型
     */

    private void downloadBySystem(String url, String contentDisposition, String mimetype) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 允许在计费流量下下载
        request.setAllowedOverMetered(true);
        // 允许该记录在下载管理界面可见
        request.setVisibleInDownloadsUi(true);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // URLUtil derives the name from the disposition header, the URL and the MIME type; e.g. a
        // URL ending in /app.apk with no disposition gives app.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // 添加一个下载任务
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);

        // runOnUiThread keeps the toast on the main thread whichever thread called the download
        // listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HDWebActivity.this, "正在下载，请稍后...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 调用系统自带浏览器或第三方浏览器处理下载任务
     */
    private void downloadByBrowser(String url) {
        // CATEGORY_BROWSABLE limits the match to apps that accept web links; when none is
        // installed, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
