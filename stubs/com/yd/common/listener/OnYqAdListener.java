// Stand-in for the ad SDK's callback of its own server SDK (com.yd.common.listener).
package com.yd.common.listener;

import android.view.View;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.exception.YdError;

import java.util.List;

public interface OnYqAdListener {
    void onNativeAdReceived(List<AdInfoPoJo> ads);

    void onAdViewReceived(View view);

    void onAdClick();

    void onAdFailed(YdError error);
}
