// Stand-in for the ad SDK's template front (com.yd.ydsdk.YdTemplate): requests through the host's
// AdViewTemplateManager; the adapter hands its views to the listener.
package com.yd.ydsdk;

import android.content.Context;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewTemplateManager;

public class YdTemplate {
    private final AdViewTemplateManager manager;

    private YdTemplate(Builder builder) {
        manager = new AdViewTemplateManager(builder.context, builder.key, builder.listener);
        manager.adCount = builder.adCount;
        manager.width = builder.width;
        manager.height = builder.height;
        manager.layoutType = builder.layoutType;
    }

    public void requestAD() {
        manager.request();
    }

    public void destroy() {
        manager.destroy();
    }

    public static class Builder {
        private final Context context;
        private String key;
        private int adCount = 1;
        private int width;
        private int height;
        private int layoutType;
        private AdViewTemplateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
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

        public Builder setLayoutType(int layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder setTemplateListener(AdViewTemplateListener listener) {
            this.listener = listener;
            return this;
        }

        public YdTemplate build() {
            return new YdTemplate(this);
        }
    }
}
