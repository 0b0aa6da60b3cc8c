// Stand-in for the ad SDK's interstitial front (com.yd.ydsdk.YdInterstitial): requests through the
// host's AdViewManager; show() shows the ad of the adapter that loaded it.
package com.yd.ydsdk;

import android.content.Context;

import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewManager;

public class YdInterstitial {
    private final AdViewManager manager;

    private YdInterstitial(Builder builder) {
        manager = new AdViewManager(builder.context, builder.key, "_interstitial", AdViewInterstitialListener.class, builder.listener);
        manager.width = builder.width;
        manager.height = builder.height;
    }

    public void requestInterstitial() {
        manager.request();
    }

    public boolean isReady() {
        return manager.getAdapter() instanceof AdViewInterstitialAdapter && ((AdViewInterstitialAdapter) manager.getAdapter()).isReady();
    }

    public void show() {
        if (manager.getAdapter() instanceof AdViewInterstitialAdapter) {
            ((AdViewInterstitialAdapter) manager.getAdapter()).showInterstitialAd();
        }
    }

    public void destroy() {
        manager.destroy();
    }

    public static class Builder {
        private final Context context;
        private String key;
        private int width;
        private int height;
        private AdViewInterstitialListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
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

        public Builder setInterstitialListener(AdViewInterstitialListener listener) {
            this.listener = listener;
            return this;
        }

        public YdInterstitial build() {
            return new YdInterstitial(this);
        }
    }
}
