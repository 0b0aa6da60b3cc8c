// Stand-in for the ad SDK's template ad callback (com.yd.base.interfaces).
package com.yd.base.interfaces;

import android.view.View;

import java.util.List;

import com.yd.config.exception.YdError;

public interface AdViewTemplateListener {
    void onReceived(List<View> views);

    void onAdClick(int index);

    void onAdFailed(YdError error);
}
