/*
 * Shows Mintegral splash ads inside the spread slot's viewGroup. load() registers the adapter when
 * the SDK's MTGSplashHandler class is present. handle() starts the SDK through HLAdManagerHolder,
 * and its init callback gets a splash handler from HLAdManagerHolder for ext1 and the ad place id.
 * It sets the load timeout, attaches load and show listeners, clears viewGroup and calls
 * loadAndShow. Load and show failures go through disposeError. resume, pause and destroy forward
 * to the handler once it exists.
 */
package com.yd.hl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

import java.lang.ref.WeakReference;

public class HLSpreadAdapter extends AdViewSpreadAdapter{
    private MTGSplashHandler mtgSplashHandler;
    /**
     * Passed to setLoadTimeOut before the splash is loaded.
     */
    private static final int AD_TIME_OUT = 2000;

    private static int networkType() {
        return 7;
    }

    /**
     * The context arguments are not used; when the SDK class is missing, the stack trace is
     * printed and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry, Context... context) {
        try {
            Class<?> adapter = Class.forName("com.mintegral.msdk.out.MTGSplashHandler");
            if (adapter != null) {
                registry.registerClass("汇量_" + networkType(), HLSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, 500,new HLAdManagerHolder.OnInitListener() {
                @Override
                public void onInit() {
                    ReportHelper.getInstance().reportRequest(key, uuid,ration,1);
                    mtgSplashHandler = HLAdManagerHolder.getSplash(adPlace.ext1,adPlace.adPlaceId);
                    // A missing handler fails the listener directly, bypassing disposeError, so no
                    // error report is sent.
                    if (mtgSplashHandler == null) {
                        if(null != listener) {
                            listener.onAdFailed(new YdError("hl_ad splash no ad fill"));
                        }
                    }else {
                        mtgSplashHandler.setLoadTimeOut(AD_TIME_OUT);
                        mtgSplashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
                            @Override
                            public void onLoadSuccessed(int i) {
                                onYdAdSuccess();
                            }

                            @Override
                            public void onLoadFailed(String s, int i) {
                                disposeError(new YdError(i,s));
                                // After the error is handled, the static sInit flag on
                                // HLAdManagerHolder is cleared, which is state shared by every
                                // adapter using that holder.
                                HLAdManagerHolder.sInit = false;
                            }
                        });
                        mtgSplashHandler.setSplashShowListener(new MTGSplashShowListener() {
                            @Override
                            public void onShowSuccessed() {
                                // After the splash shows, the first TextView among the children of
                                // viewGroup's first child is hidden; the loop stops at the first
                                // match, so only one TextView is hidden.
                                if (viewGroup.getChildCount()>0){
                                    WeakReference<ViewGroup> cViewGroupWeakReference = new WeakReference<ViewGroup>((ViewGroup) viewGroup.getChildAt(0));
                                    if (cViewGroupWeakReference.get()!=null && cViewGroupWeakReference.get().getChildCount()>0){
                                        for (int i = 0; i < cViewGroupWeakReference.get().getChildCount(); i++) {
                                             if (cViewGroupWeakReference.get().getChildAt(i) instanceof TextView){
                                                 cViewGroupWeakReference.get().getChildAt(i).setVisibility(View.GONE);
                                                 break;
                                             }
                                        }
                                    }
                                }
                                // Display and valid exposure are both reported at the moment the
                                // splash shows.
                                ReportHelper.getInstance().reportDisplay(key, uuid,ration);
                                ReportHelper.getInstance().reportValidExposure(key, uuid,ration);
                            }

                            @Override
                            public void onShowFailed(String s) {
                                // Show failures carry code 400, so disposeError reports them as
                                // "207400".
                                disposeError(new YdError(400, s));
                            }

                            @Override
                            public void onAdClicked() {
                                ReportHelper.getInstance().reportClick(key, uuid,ration);
                                onYdAdClick();
                            }

                            @Override
                            public void onDismiss(int i) {

                            }

                            @Override
                            public void onAdTick(long l) {

                            }
                        });
                        // viewGroup is emptied first so that the splash is its only content.
                        viewGroup.removeAllViews();
                        mtgSplashHandler.loadAndShow(viewGroup);
                    }
                }
            });
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("splash-error-hl === " + error.toString());
        ReportHelper.getInstance().reportError(key, uuid,ration, new StringBuilder().append("207").append(error.getCode()).toString(),error.getMsg());
        if(null != listener) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void requestTimeout() {
        if (ration!=null){
            ReportHelper.getInstance().reportError(key,uuid,ration,"2077423","拉取广告时间超时");
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mtgSplashHandler != null){
            mtgSplashHandler.onResume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mtgSplashHandler != null){
            mtgSplashHandler.onPause();
        }
    }

    @Override
    public void destroy() {
        // The handler is told to destroy but the field keeps its value, so a later resume or pause
        // still reaches it.
        super.destroy();
        if (mtgSplashHandler != null){
            mtgSplashHandler.onDestroy();
        }
    }
}
