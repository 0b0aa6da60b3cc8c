// Stand-in for the ad SDK's native ad callback (com.yd.base.interfaces).
package com.yd.base.interfaces;

import com.yd.common.pojo.YdNativePojo;

import java.util.List;

import com.yd.config.exception.YdError;

public interface AdViewNativeListener {
    void onAdDisplay(List<YdNativePojo> ads);

    void onAdClick(int index);

    void onAdFailed(YdError error);
}
