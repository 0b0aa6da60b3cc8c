/*
 * Shows a web page, whose address comes in the intent extra "Url", in a WebView with JavaScript
 * and DOM storage on, and hides the progress bar when loading completes or fails. receiveMessage
 * must run before initControl, since loadUrl reads the field it fills. The back key walks the
 * WebView's history before leaving the activity.
 */
package com.yd.sh.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yd.sh.R;

@SuppressWarnings("ALL")
public class ShWebViewActivity extends Activity{

    private WebView wView;

    /**
     * Starts empty and is replaced by the "Url" extra, which Bundle.getString gives as null if
     * that key is absent.
     */
    private String Url="";
    private ProgressBar bar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shanhu_activity_webview);
        receiveMessage();
        initControl();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    private void receiveMessage(){
        try{
            Intent intent = this.getIntent();
            if(intent != null){
                Bundle bundle = intent.getExtras();
                if(bundle != null){
                    Url = bundle.getString("Url");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void initControl(){
        wView = (WebView)findViewById(R.id.shanhu_dk_discover_wv);
        // Compatibility mode lets HTTPS pages load some HTTP subresources; it is set only when the
        // SDK level is above 21.
        if (Build.VERSION.SDK_INT > 21) {
            wView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wView.getSettings().setBlockNetworkImage(false);
        wView.getSettings().setJavaScriptEnabled(true);
        wView.getSettings().setDomStorageEnabled(true);
        wView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wView.loadUrl(Url);
        bar = (ProgressBar) findViewById(R.id.shanhu_dk_id_progress);
        wView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the bar on a load error as well, so it never stays spinning.
                bar.setVisibility(View.GONE);
            }
        });
        wView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at full progress; nothing shows it again on later navigation.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key after stepping back. With no history left, the default
        // handling runs and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wView.canGoBack()) {
            wView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
