// Stand-in for the ad SDK's reward video front (com.yd.ydsdk.YdVideo): requests through the host's
// AdViewManager; show() plays the video of the adapter that loaded it.
package com.yd.ydsdk;

import android.content.Context;

import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewManager;

public class YdVideo {
    private final AdViewManager manager;

    private YdVideo(Builder builder) {
        manager = new AdViewManager(builder.context, builder.key, "_video", AdViewVideoListener.class, builder.listener);
    }

    public void requestRewardVideo() {
        manager.request();
    }

    public boolean isReady() {
        return manager.getAdapter() instanceof AdViewVideoAdapter && ((AdViewVideoAdapter) manager.getAdapter()).isReady();
    }

    public void show() {
        if (manager.getAdapter() instanceof AdViewVideoAdapter) {
            ((AdViewVideoAdapter) manager.getAdapter()).showRewardVideo();
        }
    }

    public void destroy() {
        manager.destroy();
    }

    /** Skipping is up to each network's own player, so the skip settings play no part here. */
    public static class Builder {
        private final Context context;
        private String key;
        private AdViewVideoListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setSkipEnabled(boolean skipEnabled) {
            return this;
        }

        public Builder setSkipDelayMillisecond(int skipDelayMillisecond) {
            return this;
        }

        public Builder setVideoListener(AdViewVideoListener listener) {
            this.listener = listener;
            return this;
        }

        public YdVideo build() {
            return new YdVideo(this);
        }
    }
}
