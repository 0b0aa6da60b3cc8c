/*
 * Adapts a Mintegral native advanced (template) ad to the AdViewTemplateAdapter contract. load
 * registers the class only when the Mintegral handler class is on the classpath. handle(listener)
 * initialises HLAdManagerHolder with the placement's app id and key. In the onInit callback it
 * obtains a handler, sizes and configures it, adds its view group to viewList and starts loading.
 * The ad listener reports request, display, click and exposure through ReportHelper and passes the
 * view list or an error to the listener, while pause, resume and destroy forward to the handler
 * when one was obtained.
 */
package com.yd.hl;

import android.content.Context;
import android.view.View;

import com.mintegral.msdk.out.MTGMultiStateEnum;
import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.NativeAdvancedAdListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 汇量模板广告
 */
public class HLTemplateAdapter extends AdViewTemplateAdapter {

    /**
     * Set only inside the init callback of handle(listener) and null until then, so the lifecycle
     * methods check it before forwarding.
     */
    private MTGNativeAdvancedHandler mtgNativeAdvancedHandler;

    /**
     * Receives the ad's view group before load(); this same one-element list is what onReceived
     * hands to the listener.
     */
    private List<View> viewList;
    private List<MTGNativeAdvancedHandler> adList;

    private static int networkType() {
        return 10;
    }

    /**
     * When the Mintegral SDK is absent, Class.forName throws and the exception is swallowed, so
     * nothing is registered; otherwise the key is the prefix followed by networkType().
     */
    public static void load(AdViewAdRegistry adViewAdRegistry, Context... contexts) {
        try {
            Class<?> clz = Class.forName("com.mintegral.msdk.out.MTGNativeAdvancedHandler");
            if (clz != null) {
                adViewAdRegistry.registerClass("汇量_" + networkType(), HLTemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handle() {

    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        this.listener = listener;
        // Both lists are recreated on every call, so a repeated handle starts from an empty view
        // list.
        viewList = new ArrayList<>();
        adList = new ArrayList<>();

        // When the config data is not ready, nothing is loaded and the listener is never called.
        if (isConfigDataReady()) {
            HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, new HLAdManagerHolder.OnInitListener() {
                @Override
                public void onInit() {
                    ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
                    mtgNativeAdvancedHandler = HLAdManagerHolder.getTemplate(activityRef.get(), adPlace.ext1, adPlace.adPlaceId);
                    // A missing handler goes straight to the listener rather than through
                    // disposeError, so this path sends no error report.
                    if (mtgNativeAdvancedHandler == null) {
                        if (listener != null) {
                            listener.onAdFailed(new YdError("hl_ad template no ad fill"));
                        }
                        return;
                    }
                    // An unset width resets both sides to 320x250 dp in pixels; otherwise an unset
                    // height follows a 1.28 ratio, e.g. width 640 gives height 500.
                    if (width == 0) {
                        width = DeviceUtil.dip2px(320);
                        height = DeviceUtil.dip2px(250);
                    }
                    if (height == 0) {
                        height = (int) (width / 1.28d);
                    }

                    mtgNativeAdvancedHandler.setNativeViewSize(width, height);
                    mtgNativeAdvancedHandler.setCloseButtonState(MTGMultiStateEnum.undefined);
                    mtgNativeAdvancedHandler.setPlayMuteState(1);//设置静音
                    mtgNativeAdvancedHandler.autoLoopPlay(3);//自动轮播
                    viewList.add(mtgNativeAdvancedHandler.getAdViewGroup());


                    mtgNativeAdvancedHandler.setAdListener(new NativeAdvancedAdListener() {
                        @Override
                        public void onLoadFailed(String msg) {
                            disposeError(new YdError(400, msg));
                        }

                        @Override
                        public void onLoadSuccessed() {
                            // onSuccess runs before the display report and before the listener
                            // receives the view list.
                            onSuccess();

                            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                            if (listener != null) {
                                listener.onReceived(viewList);
                            }
                        }

                        @Override
                        public void showFullScreen() {

                        }

                        @Override
                        public void closeFullScreen() {

                        }

                        @Override
                        public void onClick() {
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                            onYdAdClick(0);
                        }

                        @Override
                        public void onLogImpression() {
                            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onLeaveApp() {
                        }
                    });
                    mtgNativeAdvancedHandler.load();
                }
            });
        }
    }

    /**
     * Logs with key, app id and placement id (blank when adPlace is null), reports the code
     * prefixed by 207, so 400 is sent as "207400", then notifies the listener.
     */
    @Override
    protected void disposeError(YdError baseError) {
        LogcatUtil.e("YdSDK", "HL: template-error-hl == " + new YdError(baseError.getCode(), baseError.getMsg()) + "{key: " + key + ", appid: " + (adPlace != null ? adPlace.appId : "") + ", placeId: " + (adPlace != null ? adPlace.adPlaceId : "") + "}");
        ReportHelper.getInstance().reportError(key, uuid, ration, "207" + baseError.getCode(), baseError.getMsg());
        if (listener != null) {
            listener.onAdFailed(baseError);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mtgNativeAdvancedHandler != null)
            mtgNativeAdvancedHandler.onPause();
    }

    @Override
    public void resume() {
        super.resume();
        if (mtgNativeAdvancedHandler != null)
            mtgNativeAdvancedHandler.onResume();
    }

    /**
     * Releases the handler before the base class tears down.
     */
    @Override
    public void destroy() {
        if (mtgNativeAdvancedHandler != null)
            mtgNativeAdvancedHandler.release();
        super.destroy();
    }
}
