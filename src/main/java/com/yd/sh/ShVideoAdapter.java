/*
 * Loads a reward video from TzVideoManage and plays it in ShVideoActivity. handle reports the
 * request and initialises the shared ShAdManager with the video listener. It needs a non-empty
 * CommonUtil.vuid as the account id and adPlace.ext1 as the login key before it calls
 * getLoadVideoAd. The first loaded entry is stored in ShAdManager and success is signalled;
 * showRewardVideo later starts the activity with the same ids and listener. destroy clears
 * ShAdManager instead of this adapter's own fields.
 */
package com.yd.sh;

import android.text.TextUtils;

import com.btmsdk.sdk.tzsdklite.ad.TzVideoManage;
import com.btmsdk.sdk.tzsdklite.listener.TzAdInfoListener;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.sh.config.ShAdManager;
import com.yd.sh.view.ShVideoActivity;

import java.util.List;

public class ShVideoAdapter extends AdViewVideoAdapter {

    /**
     * These are kept so that showRewardVideo can pass the same account id and login key to the
     * player activity after loading.
     */
    private TzVideoManage mVideoManage;
    private String mAccountId;
    private String mLoginKey;

    /**
     * Gives the registry key ending in 5.
     */
    private static int networkType() {
        return 5;
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            if (Class.forName("com.btmsdk.sdk.tzsdklite.ad.TzVideoManage") != null) {
                adViewAdRegistry.registerClass("珊瑚_" + networkType(), ShVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void disposeError(YdError ydError) {
        // The log line rebuilds the error from its code and message.
        LogcatUtil.e("video-error-sh == " + new YdError(ydError.getCode(), ydError.getMsg()));
        // The code is prefixed with "206" as text, so error code 12 is reported as "20612".
        ReportHelper.getInstance().reportError(key, uuid, ration, "206" + ydError.getCode(), ydError.getMsg());
        if (listener != null) {
            listener.onAdFailed(ydError);
        }
    }

    @Override
    public void handle() {
        // When the config is not ready, handle returns without any callback.
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration,1);
            ShAdManager.getInstance().init(activityRef.get().getApplicationContext(), key, uuid, ration);
            // The listener is handed to the shared ShAdManager as well as kept here for the player
            // activity.
            ShAdManager.getInstance().setVideoListener(listener);
            mAccountId = CommonUtil.vuid;
            if (!TextUtils.isEmpty(mAccountId)) {
                // Underscores become hyphens, for example "ab_12" becomes "ab-12".
                mAccountId = mAccountId.replace("_", "-");
                // ext1 serves as the login key; a null adPlace or an empty ext1 fails with the
                // login-key message.
                if (adPlace != null && !TextUtils.isEmpty(adPlace.ext1)) {
                    mLoginKey = adPlace.ext1;
                    mVideoManage = new TzVideoManage(activityRef.get());
                    mVideoManage.getLoadVideoAd(mAccountId, mLoginKey, new TzAdInfoListener() {
                        @Override
                        public void onTaskCoinNumber(int i) {
                        }

                        @Override
                        public void onTaskAccountIdError(String msg) {
                            disposeError(new YdError(msg));
                        }

                        @Override
                        public void onTaskLoginKeyError(String msg) {
                            disposeError(new YdError(msg));
                        }


                        @Override
                        public void onTaskError(int code, String msg) {
                            disposeError(new YdError(code, msg));
                        }

                        @Override
                        public void onAdNoData() {
                            disposeError(new YdError("没有广告返回"));
                        }

                        @Override
                        public void onRuntimeError(String msg) {
                            disposeError(new YdError(msg));
                        }

                        @Override
                        public void onAdLoaded(final List<StyleAdEntity> list) {
                            // If the activity is gone, the loaded list is dropped without any
                            // callback.
                            if (activityRef.get() != null) {
                                activityRef.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the first entry is used; a null list, an empty list
                                        // or a null first entry counts as no ad.
                                        if (list != null && list.size() > 0 && list.get(0) != null) {
                                            // The entry is stored before success is signalled, so
                                            // showRewardVideo finds it through getAdData.
                                            ShAdManager.getInstance().setAdData(list.get(0));
                                            onYdAdSuccess();
                                        } else {
                                            disposeError(new YdError("没有广告返回"));
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    disposeError(new YdError("sh_ad loginKey is null"));
                }
            } else {
                disposeError(new YdError("sh_ad accountId is null"));
            }
        }
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        // Launches only for a loaded ad not shown yet: the player sends onVideoPrepared again
        // while it plays. isVideoReady is cleared before the activity starts.
        if (isVideoReady && ShAdManager.getInstance().getAdData() != null) {
            isVideoReady = false;
            ShVideoActivity.start(activityRef.get(), mAccountId, mLoginKey, listener);
        }
    }

    @Override
    public void destroy() {
        // Only the shared ShAdManager is cleared; super.destroy is not called.
        ShAdManager.getInstance().onDestroy();
    }
}
