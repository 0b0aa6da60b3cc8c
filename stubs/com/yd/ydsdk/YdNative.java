// Stand-in for the ad SDK's native ad front (com.yd.ydsdk.YdNative): no network adapter serves
// native ads here, so the host fills them itself from the ad configuration, at once (size and
// timeout play no part).
package com.yd.ydsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.Ration;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YdNative {
    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private YdNative(Builder builder) {
        this.builder = builder;
    }

    public void requestNative() {
        final String key = builder.key;
        final String uuid = UUID.randomUUID().toString();
        final List<Ration> rations = Ration.forKey(key);
        final AdViewNativeListener listener = builder.listener;
        handler.post(() -> {
            if (rations.isEmpty()) {
                listener.onAdFailed(new YdError("no ad configured for " + key));
                return;
            }
            List<YdNativePojo> ads = new ArrayList<>();
            for (int i = 0; i < Math.min(builder.adCount, rations.size()); i++) {
                final int index = i;
                ReportHelper.getInstance().reportDisplay(key, uuid, rations.get(i));
                ads.add(new YdNativePojo(key, uuid, rations.get(i), () -> listener.onAdClick(index)));
            }
            listener.onAdDisplay(ads);
        });
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public static class Builder {
        private String key;
        private int adCount = 1;
        private AdViewNativeListener listener;

        public Builder(Context context) {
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
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            return this;
        }

        public Builder setNativeListener(AdViewNativeListener listener) {
            this.listener = listener;
            return this;
        }

        public YdNative build() {
            return new YdNative(this);
        }
    }
}
