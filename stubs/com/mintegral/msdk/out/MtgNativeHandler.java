// Stand-in for the Mintegral (汇量) SDK's native ads: for a non-empty unit id it hands out
// "ad_num" campaigns, and a tap on a view registered for one is a click on it.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    private static final String PLACEMENT_ID = "placement_id";
    private static final String UNIT_ID = "unit_id";

    private final Map<String, Object> properties;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeListener.NativeAdListener adListener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(PLACEMENT_ID, placementId);
        properties.put(UNIT_ID, unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    /** The stand-in neither redirects nor downloads, so it has nothing to track. */
    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String unitId = (String) properties.get(UNIT_ID);
                if (TextUtils.isEmpty(unitId)) {
                    adListener.onAdLoadError("unit id is empty");
                    return;
                }
                Object adNum = properties.get("ad_num");
                int count = adNum instanceof Integer ? (Integer) adNum : 1;
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 1; i <= count; i++) {
                    // Each campaign carries fixed text built from the unit id and its index rather
                    // than served ad content; for example, unit "u" with ad_num 2 gives the ids
                    // u_1 and u_2, while any other value for ad_num gives one campaign.
                    campaigns.add(new Campaign(unitId + "_" + i, "汇量视频广告 " + i, "placement " + properties.get(PLACEMENT_ID), "立即下载"));
                }
                adListener.onAdLoaded(campaigns, 0);
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClick(campaign);
                }
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
