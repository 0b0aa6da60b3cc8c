// Stand-in for the ad SDK's icon ad callback (com.yd.base.interfaces).
package com.yd.base.interfaces;

import android.view.View;

import com.yd.config.exception.YdError;

public interface AdViewIconListener {
    void onAdDisplay(View view);

    void onAdClick();

    void onAdFailed(YdError error);
}
