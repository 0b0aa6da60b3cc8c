// Stand-in for the ad SDK's interstitial ad callback (com.yd.base.interfaces).
package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

public interface AdViewInterstitialListener {
    void onAdReady();

    void onAdDisplay();

    void onAdClick();

    void onAdClosed();

    void onAdFailed(YdError error);
}
