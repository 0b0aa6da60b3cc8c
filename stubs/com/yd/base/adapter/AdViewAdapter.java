// Stand-in for the common base of the ad SDK's network adapters (com.yd.base.adapter). The host
// (AdViewManager) creates an adapter for one ration, starts it with startAd and gives it a timeout;
// the adapter drives its network SDK and hands results back through the on... methods below.
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

public abstract class AdViewAdapter {
    protected String key;
    protected String uuid;
    protected Ration ration;
    /** The network's ids for this ad place (appId, adPlaceId, appKey, ext1); the ration itself. */
    protected Ration adPlace;
    protected WeakReference<Activity> activityRef;
    protected WeakReference<AdViewManager> adViewManagerReference;
    protected boolean isTimeout;
    protected boolean isResultReturn;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> {
        AdViewManager manager = adViewManagerReference.get();
        if (!isResultReturn && manager != null && !manager.isResultReturn) {
            isTimeout = true;
            requestTimeout();
            manager.requestNext(new YdError("request timed out: " + key));
        }
    };

    /** Called by the host: sets the adapter up, starts the timeout and the request. */
    public void startAd(Context context, AdViewManager manager, Ration ration) {
        initAdapter(context, manager, ration);
        handler.postDelayed(timeout, manager.maxTimeoutSeconds * 1000L);
        handle();
    }

    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        activityRef = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        adViewManagerReference = new WeakReference<>(adViewManager);
        key = adViewManager.key;
        uuid = adViewManager.uuid;
        this.ration = ration;
        adPlace = ration;
    }

    protected boolean isConfigDataReady() {
        return activityRef != null && activityRef.get() != null && adPlace != null;
    }

    public abstract void handle();

    protected abstract void disposeError(YdError error);

    /** The request has come back, so its timeout is void. */
    protected void onYdAdResultReturn() {
        isResultReturn = true;
        handler.removeCallbacks(timeout);
    }

    /** The request failed: the host tries the next ration. */
    protected void onFailed() {
        onYdAdResultReturn();
        AdViewManager manager = adViewManagerReference.get();
        if (manager != null) {
            manager.requestNext(new YdError("no ad from " + ration.platform + "_" + ration.type));
        }
    }

    protected void onYdAdClick() {
    }

    /** Called when the request timed out, before the host moves on. */
    public void requestTimeout() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
