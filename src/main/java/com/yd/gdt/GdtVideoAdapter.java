/*
 * Adapts the GDT reward-video SDK to the base video adapter. load() registers the adapter only
 * when the SDK's RewardVideoAD class can be found. handle() creates a RewardVideoAD with this
 * object as its listener and starts loading it. The SDK then calls back into this class, and each
 * callback reports to ReportHelper and forwards to the base class or the listener. onError routes
 * through disposeError. showRewardVideo() plays the ad only if it has loaded, has not been shown
 * and has not expired; otherwise it reports a failure to the listener.
 */
package com.yd.gdt;

import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

public class GdtVideoAdapter extends AdViewVideoAdapter implements RewardVideoADListener {

    /**
     * Null until handle() runs, which is why showRewardVideo checks it before anything else.
     */
    private RewardVideoAD rewardVideoAD;

    private static int networkType() {
        return 5;
    }

    public static void load(AdViewAdRegistry registry) {
        //判断必须的类是否存在
        try {
            // Class.forName throws when the SDK is absent, so the catch skips registration without
            // any message.
            Class<?> adapter = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
            if (adapter != null) {
                registry.registerClass("广点通_" + networkType(), GdtVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("video-error-gdt == " + new YdError(error.getCode(), error.getMsg()));
        // The reported code is "201" with the SDK code appended, so an SDK code of 4011 is sent as
        // "2014011".
        ReportHelper.getInstance().reportError(key, uuid,ration, new StringBuilder().append("201").append(error.getCode()).toString(), error.getMsg());
        // Once the request has timed out, the failure is only logged and reported, and onFailed is
        // not called.
        if (!isTimeout) {
            onFailed();
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid,ration, 1);
            // Needs a live activity from activityRef and the ad place's app and slot ids.
            rewardVideoAD = new RewardVideoAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, this);
            rewardVideoAD.loadAD();
        }
    }

    /**
     * 广告加载成功，可在此回调后进行广告展示
     */
    @Override
    public void onADLoad() {
        // A load that arrives after the timeout is ignored: there is no display report and no
        // success signal.
        if (!isTimeout) {
            ReportHelper.getInstance().reportDisplay(key,uuid,ration);
            onYdAdSuccess();
        }
    }

    /**
     * 视频素材缓存成功，可在此回调后进行广告展示
     */
    @Override
    public void onVideoCached() {
    }

    /**
     * 广告展示
     */
    @Override
    public void onADShow() {
        if (listener != null) listener.onAdShow();
        LogcatUtil.d("video-show-gdt");
    }

    /**
     * 广告曝光时
     */
    @Override
    public void onADExpose() {
        if (listener != null) {
            ReportHelper.getInstance().reportValidExposure(key,uuid,ration);
        }
    }

    /**
     * 广告奖励信息回调
     */
    @Override
    public void onReward() {
        if (listener != null) {
            listener.onVideoReward();
        }
    }

    /**
     * 视频广告被用户点击时
     */
    @Override
    public void onADClick() {
        onYdAdClick();
        ReportHelper.getInstance().reportClick(key, uuid,ration);
    }

    @Override
    public void onVideoComplete() {
    }

    /**
     * 广告被用户关闭时
     */
    @Override
    public void onADClose() {
        if (listener != null) listener.onAdClose();
    }

    @Override
    public void onError(AdError adError) {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        if (rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                //判断rewardVideoAD是否过期
                long delta = 1000;//在过期时间前预留1秒缓冲
                // Keeps a one-second margin: with an expire timestamp of 60000, showAD runs only
                // while elapsedRealtime is below 59000, otherwise the expiry failure is sent.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    rewardVideoAD.showAD();
                }else {
                    if (listener != null) listener.onAdFailed(new YdError("激励视频广告已过期，请再次请求广告后进行广告展示！"));
                }
            }else {
                if (listener != null) listener.onAdFailed(new YdError("此条广告已经展示过，请再次请求广告后进行广告展示！"));
            }
        }else {
            if (listener != null) listener.onAdFailed(new YdError("成功加载广告后再进行广告展示！"));
        }
    }
}
