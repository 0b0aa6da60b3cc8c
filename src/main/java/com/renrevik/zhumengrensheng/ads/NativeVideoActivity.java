/*
 * Shows one native video ad from the YdNative SDK in a frame container. onCreate picks the slot
 * key from a non-empty media_id extra and calls loadAd, which requests one ad sized 690 by 388.
 * When the ad arrives, it is bound to the container, the whole container is made clickable, and
 * the ad renders itself. onResume is forwarded to the ad through resume, and onDestroy releases
 * it.
 */
package com.renrevik.zhumengrensheng.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.renrevik.zhumengrensheng.R;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdNative;

import java.util.ArrayList;
import java.util.List;

public class NativeVideoActivity extends Activity {

    private YdNative nativeAd;

    private FrameLayout container;

    private String adKey = "dev_android_gdt_native_video";

    public static void start(Context context, String key){
        Intent i = new Intent(context, NativeVideoActivity.class);
        i.putExtra("media_id",key);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_video);

        container = (FrameLayout) findViewById(R.id.fl_ad_container);

        String key = getIntent().getStringExtra("media_id");
        // An absent or empty extra keeps the default key.
        if (!TextUtils.isEmpty(key)){
            adKey = key;
        }
        loadAd();
    }

    private void loadAd(){
        nativeAd = new YdNative.Builder(this)
                .setKey(adKey)
                .setAdCount(1)
                .setWidth(690)
                .setHeight(388)
                .setNativeListener(new AdViewNativeListener() {
                    @Override
                    public void onAdDisplay(List<YdNativePojo> list) {
                        // Only the first element is used, since one ad was requested; a null or
                        // empty list leaves the container untouched.
                        if (list!=null && list.size()>0){
                            YdNativePojo ydNative = list.get(0);
                            ydNative.bindViewGroup(container);
                            List<View> bindList = new ArrayList<View>();
                            // Registering the container itself makes a tap anywhere in the ad area
                            // count as a click on the ad.
                            bindList.add(container);
                            ydNative.bindClickViews(bindList);
                            ydNative.render();
                        }
                    }

                    @Override
                    public void onAdFailed(YdError error) {

                    }

                    @Override
                    public void onAdClick(int i) {

                    }
                })
                .build();
        nativeAd.requestNative();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwarded so the ad can resume when the activity returns to the foreground.
        if (nativeAd != null) {
            nativeAd.resume();
        }
    }
}
