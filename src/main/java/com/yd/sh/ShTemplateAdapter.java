/*
 * Loads card-style template ads from TzCardManage and turns them into views through
 * ShTemplateAdManager. handle(listener) stores the listener, reports the request and initialises
 * the shared ShAdManager. It then needs a non-empty CommonUtil.vuid as the account id and
 * adPlace.ext1 as the login key before it calls getLoadCardAd; if either is missing, the load
 * fails with a message. Loaded items are built into views on the activity's UI thread and passed
 * to onYdAdSuccess. Each failure goes through disposeError, which logs it, reports it and notifies
 * the listener.
 */
package com.yd.sh;

import android.content.Context;
import android.text.TextUtils;

import com.btmsdk.sdk.tzsdklite.ad.TzCardManage;
import com.btmsdk.sdk.tzsdklite.listener.TzAdInfoListener;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.sh.config.ShAdManager;
import com.yd.sh.config.ShTemplateAdManager;

import java.util.List;

public class ShTemplateAdapter extends AdViewTemplateAdapter {

    /**
     * Created in handle once the account id and login key are known; destroy forwards to its
     * onDestroy.
     */
    private ShTemplateAdManager mShTemplateAdManager;
    private String mLoginKey;

    private static int networkType() {
        return 10;
    }

    /**
     * The context varargs are not read. Registration happens only when TzCardManage can be loaded,
     * with 10 appended to the prefix.
     */
    public static void load(AdViewAdRegistry adViewAdRegistry, Context... context) {
        try {
            if (Class.forName("com.btmsdk.sdk.tzsdklite.ad.TzCardManage") != null) {
                adViewAdRegistry.registerClass("珊瑚_" + networkType(), ShTemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handle() {

    }


    @Override
    public void destroy() {
        // If handle never created the manager, destroy does nothing; super.destroy is not called.
        if (mShTemplateAdManager != null) {
            mShTemplateAdManager.onDestroy();
        }
    }

    /**
     * @param listener 回调接口
     */
    @Override
    public void handle(AdViewTemplateListener listener) {
        this.listener = listener;
        // When the config is not ready, nothing happens, not even a failure callback.
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration,1);
            // ShAdManager is a singleton, and ShVideoAdapter initialises the same instance.
            ShAdManager.getInstance().init(activityRef.get().getApplicationContext(), key, uuid, ration);
            String accountId = CommonUtil.vuid;
            if (!TextUtils.isEmpty(accountId)) {
                // Underscores become hyphens, so a vuid of "ab_12" is sent as "ab-12".
                accountId = accountId.replace("_", "-");
                // The ad place's ext1 serves as the SDK login key; a null adPlace or an empty ext1
                // fails with the login-key message.
                if (adPlace != null && !TextUtils.isEmpty(adPlace.ext1)) {
                    this.mLoginKey = adPlace.ext1;
                    TzCardManage manage = new TzCardManage(activityRef.get());
                    // The manager is built before the load starts, so it is ready to build views
                    // when onAdLoaded fires. It also receives this adapter, whose public
                    // reportAdShow and reportAdClick hooks are below.
                    mShTemplateAdManager = new ShTemplateAdManager(
                            activityRef.get(),
                            accountId,
                            mLoginKey,
                            this.listener,
                            manage, ShTemplateAdapter.this);

                    // onAdLoaded moves to the UI thread before building views, because views must
                    // be created there.
                    manage.getLoadCardAd(accountId, mLoginKey,
                            new TzAdInfoListener() {
                                // Account, login-key, task and runtime errors are forwarded
                                // to the listener as failures.
                                @Override
                                public void onTaskAccountIdError(String s) {
                                    disposeError(new YdError(s));
                                }

                                @Override
                                public void onTaskLoginKeyError(String s) {
                                    disposeError(new YdError(s));
                                }

                                @Override
                                public void onTaskError(int i, String s) {
                                    disposeError(new YdError(i, s));
                                }

                                @Override
                                public void onRuntimeError(String s) {
                                    disposeError(new YdError(s));
                                }

                                // Coin counts from the task SDK are ignored.
                                @Override
                                public void onTaskCoinNumber(int i) {

                                }

                                @Override
                                public void onAdNoData() {
                                    disposeError(new YdError("没有广告返回"));
                                }

                                @Override
                                public void onAdLoaded(List<StyleAdEntity> items) {
                                    // If the activity is gone, the loaded items are dropped
                                    // without any callback.
                                    if (activityRef.get() != null) {
                                        activityRef.get().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null or empty list is treated the same as
                                                // onAdNoData.
                                                if (items != null && items.size() > 0) {
                                                    onYdAdSuccess(mShTemplateAdManager.buildView(items));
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
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("template-error-sh == " + new YdError(ydError.getCode(), ydError.getMsg()));
        // The code is prefixed with "206" as text, so error code 5 is reported as "2065".
        ReportHelper.getInstance().reportError(key, uuid, ration, "206" + ydError.getCode(), ydError.getMsg());
        if (listener != null) {
            listener.onAdFailed(ydError);
        }
    }

    /**
     * Counts a valid exposure under this adapter's key, uuid and ration.
     */
    public void reportAdShow() {
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    public void reportAdClick() {
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }
}
