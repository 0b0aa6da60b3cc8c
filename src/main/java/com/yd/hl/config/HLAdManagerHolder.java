package com.yd.hl.config;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MTGSplashHandler;

/**
 * 汇量 SDK 的初始化与广告对象的创建，供 com.yd.hl 的适配器共用
 */
public class HLAdManagerHolder {
    /**
     * Whether the Mintegral SDK is initialized. The adapters clear it after a failed load, so the
     * next request initializes the SDK again.
     */
    public static boolean sInit = false;

    public interface OnInitListener {
        void onInit();
    }

    public static void init(Context context, String appId, String appKey, OnInitListener listener) {
        init(context, appId, appKey, 0, listener);
    }

    /**
     * Initializes the SDK unless that is already done, then calls onInit once, whether the init
     * succeeded or not; the getters below give null while the SDK is not initialized. With a
     * timeout above 0, onInit is called when that many milliseconds have passed without a result.
     */
    public static void init(Context context, String appId, String appKey, int timeout, final OnInitListener listener) {
        if (sInit) {
            listener.onInit();
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable ready = new Runnable() {
            private boolean called;

            @Override
            public void run() {
                if (!called) {
                    called = true;
                    handler.removeCallbacks(this);
                    listener.onInit();
                }
            }
        };
        MIntegralSDK.init(context, appId, appKey, new MIntegralSDK.InitListener() {
            @Override
            public void onInitSuccess() {
                sInit = true;
                ready.run();
            }

            @Override
            public void onInitFail(String msg) {
                ready.run();
            }
        });
        if (timeout > 0) {
            handler.postDelayed(ready, timeout);
        }
    }

    public static MTGSplashHandler getSplash(String placementId, String unitId) {
        return sInit ? new MTGSplashHandler(placementId, unitId) : null;
    }

    public static MTGNativeAdvancedHandler getTemplate(Activity activity, String placementId, String unitId) {
        return sInit && activity != null ? new MTGNativeAdvancedHandler(activity, placementId, unitId) : null;
    }

    public static MTGRewardVideoHandler getRewardVideo(Activity activity, String placementId, String unitId) {
        return sInit && activity != null ? new MTGRewardVideoHandler(activity, placementId, unitId) : null;
    }
}
