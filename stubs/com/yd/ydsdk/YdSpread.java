// Stand-in for the ad SDK's splash front (com.yd.ydsdk.YdSpread): requests through the host's
// AdViewManager into the given container.
package com.yd.ydsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.manager.AdViewManager;

public class YdSpread {
    private final AdViewManager manager;

    private YdSpread(Builder builder) {
        manager = new AdViewManager(builder.context, builder.key, "_spread", AdViewSpreadListener.class, builder.listener);
        manager.container = builder.container;
        manager.skipListener = builder.skipListener;
    }

    public void requestSpread() {
        manager.request();
    }

    public void destroy() {
        manager.destroy();
    }

    public static class Builder {
        private final Context context;
        private String key;
        private ViewGroup container;
        private View.OnClickListener skipListener;
        private AdViewSpreadListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setSkipOnClickListener(View.OnClickListener skipListener) {
            this.skipListener = skipListener;
            return this;
        }

        public Builder setSpreadListener(AdViewSpreadListener listener) {
            this.listener = listener;
            return this;
        }

        public YdSpread build() {
            return new YdSpread(this);
        }
    }
}
