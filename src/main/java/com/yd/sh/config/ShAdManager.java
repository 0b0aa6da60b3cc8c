/*
 * Process-wide holder for the current style ad and the host's video listener, and the hub that
 * forwards ad lifecycle events to that listener. init stores the key, uuid and ration, then starts
 * the SDK. The click, show and prepared events also send a report with those stored values, so
 * init must run before them or the reports carry nulls. onDestroy drops only the ad and the
 * listener, so SDK state and report values survive for the next use.
 */
package com.yd.sh.config;

import android.content.Context;

import com.btmsdk.sdk.tzsdklite.ad.TzTmsdk;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.Ration;

public class ShAdManager {

    private StyleAdEntity mAdData;
    private boolean mInit;
    private AdViewVideoListener mAdViewVideoListener;
    private String mKey, mUuid;
    private Ration mRation;

    /**
     * The holder class defers building the instance until getInstance first runs, and JVM class
     * initialization builds it only once.
     */
    private static class InstanceHolder {
        static ShAdManager sInstance = new ShAdManager();
    }

    public static ShAdManager getInstance() {
        return ShAdManager.InstanceHolder.sInstance;
    }

    private ShAdManager() {

    }

    public void init(Context applicationContext, String sdk_key, String deviceId_uuid, Ration ration) {
        this.mKey = sdk_key;
        this.mUuid = deviceId_uuid;
        this.mRation = ration;
        doInit(applicationContext);
    }

    public void setVideoListener(AdViewVideoListener videoListener) {
        this.mAdViewVideoListener = videoListener;
    }

    private void doInit(Context context) {
        if (!mInit) {
            // mInit turns true only when TzTmsdk.init returns true, so a failed start is tried
            // again on the next init call.
            mInit = TzTmsdk.init(context);
            TzTmsdk.setLogShow(true);
        }
    }

    public StyleAdEntity getAdData() {
        return mAdData;
    }

    public void setAdData(StyleAdEntity adData) {
        this.mAdData = adData;
    }


    /**
     * Listener forwarding is optional, but the click report is always sent.
     */
    public void onAdClick() {
        if (mAdViewVideoListener != null) {
            mAdViewVideoListener.onAdClick();
        }
        ReportHelper.getInstance().reportClick(mKey, mUuid, mRation);
    }

    public void onAdShow() {
        if (mAdViewVideoListener != null) {
            mAdViewVideoListener.onAdShow();
        }
        ReportHelper.getInstance().reportDisplay(mKey, mUuid, mRation);
    }

    /**
     * Skip, close and reward only reach the listener and send no report.
     */
    public void onSkipClick() {
        if (mAdViewVideoListener != null) {
            mAdViewVideoListener.onSkipVideo();
        }
    }

    public void onAdClose() {
        if (mAdViewVideoListener != null) {
            mAdViewVideoListener.onAdClose();
        }
    }

    public void onAdReward() {
        if (mAdViewVideoListener != null) {
            mAdViewVideoListener.onVideoReward();
        }
    }

    public void onAdPrepared() {
        if (mAdViewVideoListener != null) {
            mAdViewVideoListener.onVideoPrepared();
        }
        // Prepared is reported as a valid exposure, separate from the display report sent by
        // onAdShow.
        ReportHelper.getInstance().reportValidExposure(mKey, mUuid, mRation);
    }

    public void onDestroy() {
        mAdData = null;
        mAdViewVideoListener = null;
    }
}
