// Stand-in for the ad SDK's draw (feed) video callback (com.yd.base.interfaces).
package com.yd.base.interfaces;

import android.view.View;

import java.util.List;

import com.yd.config.exception.YdError;

public interface AdViewDrawVideoListener {
    void onAdShow();

    void onAdClick();

    default void onAdViewLoaded(List<View> views) {
    }

    void onAdFailed(YdError error);
}
