// Stand-in for the ad SDK's draw (feed) video front (com.yd.ydsdk.YdDrawVideo): requests through
// the host's AdViewManager into the given container.
package com.yd.ydsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.manager.AdViewManager;

public class YdDrawVideo {
    private final AdViewManager manager;

    private YdDrawVideo(Builder builder) {
        manager = new AdViewManager(builder.context, builder.key, "_draw", AdViewDrawVideoListener.class, builder.listener);
        manager.container = builder.container;
        if (builder.maxTimeoutSeconds > 0) {
            manager.maxTimeoutSeconds = builder.maxTimeoutSeconds;
        }
    }

    public void requestDrawVideo() {
        manager.request();
    }

    public static class Builder {
        private final Context context;
        private String key;
        private int maxTimeoutSeconds;
        private ViewGroup container;
        private AdViewDrawVideoListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setDrawVideoListener(AdViewDrawVideoListener listener) {
            this.listener = listener;
            return this;
        }

        public YdDrawVideo build() {
            return new YdDrawVideo(this);
        }
    }
}
