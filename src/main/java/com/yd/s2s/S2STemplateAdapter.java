/*
 * Loads a template ad through S2STemplateAD and hands the received view to an
 * AdViewTemplateListener as a one-element list. initAdapter must run first: it copies the key,
 * uuid, size, layout type and result flag from the AdViewTemplateManager, and looks up the
 * listener under the "_template" suffix. handle(listener) then uses those fields to start the
 * load. The no-argument handle does nothing, and callbacks go to mListener from initAdapter rather
 * than to the handle argument.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.server.ad.template.S2STemplateAD;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class S2STemplateAdapter extends AdViewTemplateAdapter {
    /**
     * Width, height and layout type are copied from the manager in initAdapter and passed
     * unchanged to loadAd.
     */
    protected int mWith;
    protected int mHeight;
    protected int mLayoutType;
    /**
     * Stays null until handle(listener) runs; destroy drops it.
     */
    private S2STemplateAD mS2STemplateAD = null;
    protected AdViewTemplateListener mListener;

    /**
     * Gives the registry key "s2s_10" in load.
     */
    private static int networkType() {
        return 10;
    }


    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            // Registers only if the template class loads; a ClassNotFoundException is ignored
            // without logging.
            if (Class.forName("com.server.ad.template.S2STemplateAD") != null) {
                adViewAdRegistry.registerClass("s2s_" + networkType(),
                        S2STemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handle() {

    }

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The cast means initAdapter needs an Activity context; any other Context type throws
        // ClassCastException.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        // adViewManagerReference must hold an AdViewTemplateManager here, or each of these casts
        // throws.
        this.key = ((AdViewTemplateManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewTemplateManager) adViewManagerReference.get()).uuid;
        this.mWith = ((AdViewTemplateManager) adViewManagerReference.get()).width;
        this.mHeight = ((AdViewTemplateManager) adViewManagerReference.get()).height;
        this.mLayoutType = ((AdViewTemplateManager) adViewManagerReference.get()).layoutType;
        isResultReturn = ((AdViewTemplateManager) adViewManagerReference.get()).isResultReturn;
        // The listener is found by the key plus the "_template" suffix and must implement
        // AdViewTemplateListener.
        mListener = (AdViewTemplateListener) adViewManager.getAdInterface(key, "_template");
    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        if (mListener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }
        // activityRef is assigned in initAdapter, so this branch is reached only when initAdapter
        // has not run.
        if (activityRef == null) {
            mListener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        mS2STemplateAD = new S2STemplateAD(activityRef.get(), key, uuid, new OnYqAdListener() {
            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> ads) {

            }

            @Override
            public void onAdViewReceived(View view) {
                // Ignores null views and results that arrive after the timeout; success is
                // signalled before the list reaches the listener.
                if (!isTimeout && view != null) {
                    if (mListener != null) {
                        onSuccess();
                        List<View> list = new ArrayList<>();
                        list.add(view);
                        mListener.onReceived(list);
                    }
                }
            }

            @Override
            public void onAdClick() {
                if (mListener != null) {
                    // The index is always 0 because exactly one view is delivered.
                    mListener.onAdClick(0);
                }
            }

            @Override
            public void onAdFailed(YdError errorCode) {
                // The returned-result flag is set here, because this class's disposeError only
                // forwards the error.
                isResultReturn = true;
                disposeError(errorCode);
            }
        });
        mS2STemplateAD.loadAd(mWith, mHeight, mLayoutType);
    }

    @Override
    protected void disposeError(YdError error) {
        if (mListener != null) {
            mListener.onAdFailed(error);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the reference is cleared here, after the base cleanup.
        if (mS2STemplateAD != null) {
            mS2STemplateAD = null;
        }
    }
}
