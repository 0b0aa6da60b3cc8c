// Stand-in for the ad SDK's splash ad callback (com.yd.base.interfaces).
package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

public interface AdViewSpreadListener {
    void onAdDisplay();

    void onAdClose();

    void onAdClick();

    void onAdFailed(YdError error);
}
