// Stand-in for the ad SDK's icon ad front (com.yd.ydsdk.YdIcon): no network adapter serves icon ads
// here, so the host fills the icon itself from the ad configuration, in a view of the given size.
package com.yd.ydsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.Ration;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class YdIcon {
    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private YdIcon(Builder builder) {
        this.builder = builder;
    }

    public void requestIcon() {
        final String key = builder.key;
        final String uuid = UUID.randomUUID().toString();
        final List<Ration> rations = Ration.forKey(key);
        final AdViewIconListener listener = builder.listener;
        handler.post(() -> {
            if (rations.isEmpty()) {
                listener.onAdFailed(new YdError("no ad configured for " + key));
                return;
            }
            ReportHelper.getInstance().reportDisplay(key, uuid, rations.get(0));
            FrameLayout view = new FrameLayout(builder.context);
            view.setLayoutParams(new ViewGroup.LayoutParams(builder.width, builder.height));
            YdNativePojo icon = new YdNativePojo(key, uuid, rations.get(0), listener::onAdClick);
            icon.bindViewGroup(view);
            icon.bindClickViews(Collections.<View>singletonList(view));
            icon.render();
            listener.onAdDisplay(view);
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public static class Builder {
        private final Context context;
        private String key;
        private int width;
        private int height;
        private AdViewIconListener listener;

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

        public Builder setIconListener(AdViewIconListener listener) {
            this.listener = listener;
            return this;
        }

        public YdIcon build() {
            return new YdIcon(this);
        }
    }
}
