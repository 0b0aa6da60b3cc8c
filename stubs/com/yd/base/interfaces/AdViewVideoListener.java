// Stand-in for the ad SDK's reward video callback (com.yd.base.interfaces).
package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

public interface AdViewVideoListener {
    void onAdShow();

    void onAdClose();

    void onVideoPrepared();

    void onVideoReward();

    void onAdClick();

    void onSkipVideo();

    void onAdFailed(YdError error);
}
