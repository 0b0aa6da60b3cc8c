// Stand-in for the ad SDK's own server SDK (com.server.helper.YDSDK). The ad for a key is the one its
// s2s ration carries in the ad SDK stand-in's configuration (stubs/ydsdk_ads.conf: title, desc,
// imgUrl); requestAd builds it as a view, a full-screen splash for type 7 and a card otherwise, and
// hands it to the listener on the main thread. Taps on it reach onAdClick.
package com.server.helper;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

public class YDSDK {
    private static final int SPLASH = 7;

    private final Builder builder;

    private YDSDK(Builder builder) {
        this.builder = builder;
    }

    public void requestAd(final int adType) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Ration ad = null;
                for (Ration ration : Ration.forKey(builder.key)) {
                    if ("s2s".equals(ration.platform) && !TextUtils.isEmpty(ration.title)) {
                        ad = ration;
                        break;
                    }
                }
                if (ad == null) {
                    builder.listener.onAdFailed(new YdError(404, "no s2s ad for " + builder.key));
                } else {
                    builder.listener.onAdViewReceived(adView(ad, adType == SPLASH));
                }
            }
        });
    }

    private View adView(Ration ad, boolean splash) {
        Context context = builder.context;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(splash ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(splash ? Color.rgb(0x3F, 0x51, 0xB5) : Color.WHITE);
        view.setLayoutParams(new ViewGroup.LayoutParams(builder.width > 0 ? builder.width : ViewGroup.LayoutParams.MATCH_PARENT,
                builder.height > 0 ? builder.height : splash ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(ad.imgUrl)) {
            ImageView image = new ImageView(context);
            image.setImageURI(Uri.parse(ad.imgUrl));
            image.setAdjustViewBounds(true);
            view.addView(image, new LinearLayout.LayoutParams(splash ? ViewGroup.LayoutParams.MATCH_PARENT : padding * 6,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, padding, padding, padding);
        for (String text : new String[]{ad.title, ad.desc}) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(splash ? Color.WHITE : Color.rgb(0x22, 0x22, 0x22));
            textView.setTextSize(text == ad.title ? (splash ? 28 : 16) : 14);
            texts.addView(textView);
        }
        view.addView(texts);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onAdClick();
            }
        });
        return view;
    }

    public static class Builder {
        private final Context context;
        private String key;
        private String uuid;
        private int width;
        private int height;
        private OnYqAdListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setOnAdListener(OnYqAdListener listener) {
            this.listener = listener;
            return this;
        }

        public YDSDK build() {
            return new YDSDK(this);
        }
    }
}
