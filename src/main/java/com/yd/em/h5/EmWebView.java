/*
 * Configures a WebView with JavaScript, DOM storage, zoom and wide-viewport settings, and lays a
 * centered spinning progress bar over the page. Navigation is intercepted by a client: http,
 * https, ftp and file URLs load in the view, and any other scheme is sent to an external activity
 * with ACTION_VIEW when some installed activity can handle it. The page client and the chrome
 * client share the progress bar. A page start or progress below 100 shows it, and a page finish or
 * progress 100 hides it. Touch moves notify an optional scroll callback.
 */
package com.yd.em.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class EmWebView extends WebView {

    /**
     * Created in init and replaced only through setProgressbar. Both inner clients toggle
     * whichever bar is held here when they run, but a bar passed to setProgressbar is not added to
     * container by this class.
     */
    private ProgressBar progressbar;
    /**
     * Full-size child of the WebView whose centered gravity puts the progress bar in the middle of
     * the page.
     */
    public LinearLayout container;
    private EmWebView.ScrollChangeCallback scrollCallback;

    public ProgressBar getProgressbar() {
        return progressbar;
    }

    public void setProgressbar(ProgressBar progressbar) {
        this.progressbar = progressbar;
    }

    public EmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public EmWebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from both constructors after super, so getSettings is usable. The clients are
     * installed last, once progressbar exists for their callbacks to use.
     */
    public void init(Context context) {

        setLayerType(View.LAYER_TYPE_NONE, null);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");

        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(false);
        // Overview mode together with the wide viewport lays the page out at its own viewport
        // width and zooms out to fit the screen.
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setUseWideViewPort(true);

        // The mixed-content setter is only called from API 21 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        container = new LinearLayout(context);
        // Positions the container at x 0, y 0 and makes it fill the view's width and height.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        container.setLayoutParams(params);
        container.setGravity(Gravity.CENTER);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        progressbar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(progressbar);
        addView(container);

        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new EmWebViewClient());
    }

    /**
     * True when at least one default-category activity resolves the intent, so startActivity is
     * only reached when something can receive it.
     */
    private boolean canHandleIntent(final Intent intent) {
        return getContext().getPackageManager().queryIntentActivities
                (intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private boolean isHttpUrl(final String url) {
        return url.startsWith("http://") ||
                url.startsWith("https://") ||
                url.startsWith("ftp://") ||
                url.startsWith("file://");
    }

    /**
     * A null uri does nothing. NEW_TASK lets a non-Activity context start the activity. With no
     * handler, or on any exception, the link is dropped silently.
     */
    private void openExternal(Uri uri) {
        if (uri != null) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (canHandleIntent(intent)) {
                    getContext().startActivity(intent);
                }
            } catch (Exception e) {
                // 处理异常，避免崩溃
            }
        }
    }

    class EmWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // 跳转新页面 优先拦截
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The request-based overload acts only on API 21 and later. Below that it returns
                // false, and the String overload does the filtering. Returning true means the view
                // does not load the URL itself.
                if (!isHttpUrl(request.getUrl().toString().toLowerCase())) {
                    openExternal(request.getUrl());
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        // 跳转新页面 优先拦截 API < 21
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (!isHttpUrl(url.toLowerCase())) {
                // Only the scheme test uses the lowercased string. The external intent gets the
                // URL in its original case.
                openExternal(Uri.parse(url));
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressbar.setVisibility(View.GONE);
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 如果是100%就移除 否则设置展示
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() != View.VISIBLE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Passing null stops notifications.
     */
    public void setScrollChangeCallback(ScrollChangeCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires once per ACTION_MOVE event, so scrolling that continues after the finger lifts
        // sends nothing. The event still goes to super, and super's result is returned, so normal
        // touch scrolling is unchanged.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Trigger scroll change callback on move; positions are not tracked, zeros are passed
            if (scrollCallback != null) {
                scrollCallback.onScrolled(0, 0, 0, 0);
            }
        }
        return super.onTouchEvent(event);
    }

    public interface ScrollChangeCallback {
        void onScrolled(int dx, int dy, int l, int oldl);
    }
}
