/*
 * Adapts a Mintegral rewarded video to the AdViewVideoAdapter contract. load registers the class
 * only when the Mintegral SDK class is present. handle initialises HLAdManagerHolder and, in its
 * onInit callback, reports the request, obtains a reward video handler, attaches a
 * RewardVideoListener and starts loading. That listener turns load, show, click and close events
 * into ReportHelper reports and listener calls, and drops success and failure once isTimeout is
 * set. showRewardVideo shows a loaded handler once and then drops it, and destroy resets the
 * reward flag and the handler.
 */
package com.yd.hl;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

/**
 * 汇量激励视频
 */
public class HLVideoAdapter extends AdViewVideoAdapter {
    private static int networkType() {
        return 5;
    }

    /**
     * Registration depends only on whether Class.forName finds the Mintegral SDK class; when it is
     * missing, the exception is swallowed and nothing is registered.
     */
    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            Class<?> clz = Class.forName("com.mintegral.msdk.MIntegralSDK");
            if (clz != null) {
                adViewAdRegistry.registerClass("汇量_" + networkType(), HLVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }


    /**
     * Logs the error, reports it with the code prefixed by 207 (code 400 becomes "207400") and
     * forwards the same error to the listener.
     */
    @Override
    protected void disposeError(YdError baseError) {
        LogcatUtil.e("YdSDK-HL-Video", "disposeError: " + new YdError(baseError.getCode(), baseError.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, "207" + baseError.getCode(), baseError.getMsg());
        if (listener != null) {
            listener.onAdFailed(baseError);
        }
    }


    /**
     * Nulled after a show and in destroy, so each loaded handler is shown at most once.
     */
    private MTGRewardVideoHandler mMTGRewardVideoHandler;
    /**
     * Set by onVideoComplete and read in onAdClose; only destroy resets it.
     */
    private boolean isVideoReward = false;

    @Override
    public void handle() {
        // When the config data is not ready, handle returns without loading or notifying the
        // listener.
        if (isConfigDataReady()) {
            HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, new HLAdManagerHolder.OnInitListener() {
                @Override
                public void onInit() {
                    ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
                    mMTGRewardVideoHandler = HLAdManagerHolder.getRewardVideo(activityRef.get(), adPlace.ext1, adPlace.adPlaceId);
                    // A missing handler is both reported and passed to the listener through
                    // disposeError.
                    if (mMTGRewardVideoHandler == null) {
                        disposeError(new YdError("hl_ad is not initialize"));
                        return;
                    }
                    mMTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                        @Override
                        public void onVideoLoadSuccess(String placementId, String unitId) {

                            // A video that finishes loading after isTimeout is set is only logged,
                            // so onYdAdSuccess is not raised for it.
                            if (isTimeout) {
                                LogcatUtil.d("YdSDK-HL-Video", "onVideoLoadSuccess 已超时");
                            } else {
                                LogcatUtil.d("YdSDK-HL-Video", "onVideoLoadSuccess");
                                onYdAdSuccess();
                            }
                        }

                        @Override
                        public void onLoadSuccess(String placementId, String unitId) {
                            LogcatUtil.d("YdSDK-HL-Video", "onLoadSuccess: " + placementId + ", " + unitId);
                            // This callback only marks that a result returned and sends the
                            // display report; success is raised in onVideoLoadSuccess.
                            onYdAdResultReturn();
                            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                        }

                        @Override
                        public void onVideoLoadFail(String s) {
                            LogcatUtil.d("YdSDK-HL-Video", "onVideoLoadFail: " + s);
                            // The shared sInit flag on HLAdManagerHolder is cleared on every video
                            // load failure, whether or not the timeout has passed.
                            HLAdManagerHolder.sInit = false;
                            // After the timeout, load failures are dropped without a report or a
                            // listener call.
                            if (isTimeout) {
                            } else {
                                disposeError(new YdError(400, s));
                            }
                        }

                        @Override
                        public void onAdShow() {
                            LogcatUtil.d("YdSDK-HL-Video", "onAdShow");
                            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onShowFail(String s) {
                            LogcatUtil.d("YdSDK-HL-Video", "onShowFail: " + s);
                            // Show failures after the timeout are dropped the same way as load
                            // failures.
                            if (isTimeout) {
                            } else {
                                disposeError(new YdError(400, s));
                            }
                        }

                        @Override
                        public void onAdClose(boolean b, String s, float v) {
                            LogcatUtil.d("YdSDK-HL-Video", "onAdClose");
                            if (listener != null) {
                                // The reward fires before onAdClose when the video completed or
                                // the SDK's first close argument is true; with b false and no
                                // completion, only onAdClose is called.
                                if (isVideoReward || b) {
                                    listener.onVideoReward();
                                }
                                listener.onAdClose();
                            }
                        }

                        @Override
                        public void onVideoAdClicked(String placementId, String unitId) {
                            LogcatUtil.d("YdSDK-HL-Video", "onVideoAdClicked: " + placementId + ", " + unitId);
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                            // The click is reported before onYdAdClick is raised.
                            onYdAdClick();
                        }

                        @Override
                        public void onVideoComplete(String placementId, String unitId) {
                            LogcatUtil.d("YdSDK-HL-Video", "onVideoComplete: " + placementId + ", " + unitId);
                            isVideoReward = true;
                        }

                        @Override
                        public void onEndcardShow(String s, String s1) {
                            LogcatUtil.d("YdSDK-HL-Video", "onEndcardShow: " + s + ", " + s1);
                        }
                    });
                    LogcatUtil.d("YdSDK-HL-Video", "load");
                    mMTGRewardVideoHandler.load();
                }
            });
        }
    }


    /**
     * Does nothing after a timeout or when no handler is held; otherwise it shows with the fixed
     * argument "1", clears isVideoReady and drops the handler, so a second call returns early.
     */
    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        if (isTimeout || mMTGRewardVideoHandler == null) {
            return;
        }
        mMTGRewardVideoHandler.show("1");
        isVideoReady = false;
        mMTGRewardVideoHandler = null;
    }

    /**
     * Resets the reward flag so that a later ad starts unrewarded, and drops the handler.
     */
    @Override
    public void destroy() {
        super.destroy();
        isVideoReward = false;
        mMTGRewardVideoHandler = null;
    }
}
