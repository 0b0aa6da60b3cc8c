// Stand-in for the ad SDK's own server SDK: its template ad (com.server.ad.template.S2STemplateAD),
// a card ad requested through YDSDK. The layout type is not used: the stand-in has one card layout.
package com.server.ad.template;

import android.app.Activity;

import com.server.helper.YDSDK;
import com.yd.common.listener.OnYqAdListener;

public class S2STemplateAD {
    private static final int TEMPLATE = 10;

    private final YDSDK.Builder builder;

    public S2STemplateAD(Activity activity, String key, String uuid, OnYqAdListener listener) {
        builder = new YDSDK.Builder(activity).setKey(key).setUuid(uuid).setOnAdListener(listener);
    }

    public void loadAd(int width, int height, int layoutType) {
        builder.setWidth(width).setHeight(height).build().requestAd(TEMPLATE);
    }
}
