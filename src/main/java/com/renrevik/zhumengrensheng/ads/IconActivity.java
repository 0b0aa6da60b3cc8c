/*
 * Shows one 200 by 200 icon ad from the YdIcon SDK in a layout container. onCreate takes the slot
 * key from a non-empty media_id extra, builds the icon with a listener and requests it. The
 * listener puts the delivered view into the container, and onDestroy releases the icon.
 */
package com.renrevik.zhumengrensheng.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrevik.zhumengrensheng.R;
import com.renrevik.zhumengrensheng.base.BaseActivity;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdIcon;

public class IconActivity extends BaseActivity {

    private YdIcon icon;
    private RelativeLayout container;

    private String adKey = "beta_android_icon";

    /**
     * Passes key as the media_id extra, which onCreate reads back.
     */
    public static void start(Context context, String key){
        Intent i = new Intent(context, IconActivity.class);
        i.putExtra("media_id",key);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon);

        container = (RelativeLayout) findViewById(R.id.rl_root);
        String key = getIntent().getStringExtra("media_id");
        // An absent or empty extra keeps the default key.
        if (!TextUtils.isEmpty(key)){
            adKey = key;
        }

        icon = new YdIcon.Builder(this)
                .setKey(adKey)
                .setWidth(200)
                .setHeight(200)
                .setIconListener(new AdViewIconListener() {
                    @Override
                    public void onAdDisplay(View view) {
                        // Clearing first means only the newest ad view stays if the listener
                        // delivers more than once.
                        container.removeAllViews();
                        container.addView(view);
                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdFailed(YdError error) {

                    }
                })
                .build();

        icon.requestIcon();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        icon.destroy();
    }
}
