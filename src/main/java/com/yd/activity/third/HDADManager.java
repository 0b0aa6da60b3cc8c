/*
 * Wraps the Yd SDK's four ad kinds (template views, native data, rewarded video and interstitial),
 * with one caller listener for each kind. Each kind keeps its latest SDK object in a field: a
 * request method taking a context and key builds that object with an SDK listener and starts
 * loading it, a no-argument variant reloads the stored object, and show, ready and destroy methods
 * act on it. SDK callbacks pass through private relay methods that read the listener field at the
 * moment the callback fires, so a listener set after the request still receives it. A missing
 * listener only produces a log line.
 */
package com.yd.activity.third;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.log.LogUtil;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdInterstitial;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import java.lang.ref.WeakReference;
import java.util.List;

public class HDADManager {

    private YdTemplate ydTemplate;
    private YdVideo ydVideo;
    private YdNative ydNative;
    private YdInterstitial ydInterstitial;
    /**
     * Media key from the last requestVideo(Context, String) call that passed its checks; it is
     * stored before the build runs.
     */
    public String videoMedia;

    private OnVideoListener onVideoListener;
    private OnInterstitialListener onInterstitialListener;
    private OnNativeListener onNativeListener;
    private OnNativeTemplateListener onNativeTemplateListener;

    public void setOnNativeTemplateListener(OnNativeTemplateListener onNativeTemplateListener) {
        this.onNativeTemplateListener = onNativeTemplateListener;
    }

    /**
     * Forwards loaded template views; drops them with a log when no listener is set or the SDK
     * passes null.
     */
    private void onAdNativeTemplateReceived(List<View> datas) {
        if (onNativeTemplateListener == null || datas == null) {
            LogUtil.printE("onAdNativeTemplateReceived: native error callback is null or data is null");
        } else {
            onNativeTemplateListener.onAdDisplay(datas);
        }
    }

    private void onAdNativeTemplateFailed(YdError error) {
        if (onNativeTemplateListener == null || error == null) {
            LogUtil.printE("onAdNativeTemplateFailed: native error callback is null or data is null");
        } else {
            onNativeTemplateListener.onAdFailed(error);
        }
    }

    /**
     * Fills the full screen width with one carousel template. The width is the stored pixel width
     * converted to dp, and 330 is used when the lookup throws or yields zero or less. The view
     * group's context must be a FragmentActivity, or the cast throws.
     */
    public void requestNativeTemplate(ViewGroup viewGroup, String key) {
        WeakReference<FragmentActivity> weak = new WeakReference<>((FragmentActivity) viewGroup.getContext());
        int width = 330;
        try {
            width = HDBaseDataStorage.getInstance().getWidthPixel();
            width = DensityUtils.px2dip(width);
        } catch (Exception e) {
        }
        if (width <= 0) width = 330;
        requestNativeTemplate(weak.get(), key, 1, width, 0, HDConstant.AD.AD_TYPE_NATIVE_TEMPLATE_CAROUSEL);
    }

    /**
     * Uses the same width logic minus the padding pixels, and empties the container first; for
     * example, a 1080-pixel width with padding 60 converts 1020 pixels to dp.
     */
    public void requestNativeTemplate(ViewGroup viewGroup, String key, int padding, float rate) {
        WeakReference<FragmentActivity> weak = new WeakReference<>((FragmentActivity) viewGroup.getContext());
        int width = 330;
        try {
            viewGroup.removeAllViews();
            width = HDBaseDataStorage.getInstance().getWidthPixel() - padding;
            width = DensityUtils.px2dip(width);
        } catch (Exception e) {
        }
        if (width <= 0) width = 330;

        // 按比例选择模板布局类型
        int type = 404;
        // rate is matched by exact float equality against the three scale constants; a rate equal
        // to none of them passes 404 on unchanged as the layout type.
        if (rate == HDConstant.SCALE_NATIVE_TEMPLATE_BANNER) {
            type = HDConstant.AD.AD_TYPE_NATIVE_TEMPLATE_BANNER;
        } else if (rate == HDConstant.SCALE_NATIVE_TEMPLATE_INSERT) {
            type = HDConstant.AD.AD_TYPE_NATIVE_TEMPLATE_INSERT;
        } else if (rate == HDConstant.SCALE_NATIVE_TEMPLATE_CAROUSEL) {
            type = HDConstant.AD.AD_TYPE_NATIVE_TEMPLATE_CAROUSEL;
        }
        requestNativeTemplate(weak.get(), key, 1, width, 0, type);
    }

    /**
     * Builds a new template with the given count, size and layout type and starts its request at
     * once; the returned object is the one now held in ydTemplate. A null context or empty key
     * logs, returns null and leaves the previous template in place.
     */
    public YdTemplate requestNativeTemplate(Context context, String key, int count, int width, int height, int layoutType) {
        if (context == null || TextUtils.isEmpty(key)) {
            LogUtil.printE("requestNativeTemplate: context is null or media is null");
            return null;
        }

        ydTemplate = new YdTemplate.Builder(context)
                .setKey(key)
                .setAdCount(count)
                .setWidth(width)
                .setLayoutType(layoutType)
                .setHeight(height)
                .setTemplateListener(new AdViewTemplateListener() {

                    @Override
                    public void onReceived(List<View> ads) {
                        onAdNativeTemplateReceived(ads);
                    }

                    @Override
                    public void onAdClick(int code) {

                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        onAdNativeTemplateFailed(error);
                    }
                })
                .build();
        ydTemplate.requestAD();
        return ydTemplate;
    }

    public void setOnNativeListener(OnNativeListener onNativeListener) {
        this.onNativeListener = onNativeListener;
    }

    /**
     * Relays native ad data to the listener; null data or no listener only logs.
     */
    private void onAdNativeDisplay(List<YdNativePojo> datas) {
        if (onNativeListener == null || datas == null) {
            LogUtil.printE("onAdNativeDisplay: native error callback is null or data is null");
        } else {
            onNativeListener.onAdDisplay(datas);
        }
    }

    private void onAdNativeFailed(YdError error) {
        if (onNativeListener == null || error == null) {
            LogUtil.printE("onAdNativeFailed: native error callback is null or data is null");
        } else {
            onNativeListener.onAdFailed(error);
        }
    }

    /**
     * Reloads the native object built by requestNative(Context, String); before that call it only
     * logs and returns null.
     */
    public YdNative requestNative() {
        if (ydNative != null) {
            ydNative.requestNative();
        } else {
            LogUtil.printE("requestNative: ydNative null " + (ydNative == null) + " or is ready");
        }
        return ydNative;
    }

    /**
     * Builds a single-ad native loader for the key, stores it and starts loading at once; results
     * arrive through onAdNativeDisplay or onAdNativeFailed. Invalid input logs and returns null
     * without touching the stored loader.
     */
    public YdNative requestNative(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            LogUtil.printE("requestNative: context is null or media is null");
            return null;
        }

        ydNative = new YdNative.Builder(context)
                .setKey(key)
                .setAdCount(1)
                .setNativeListener(new AdViewNativeListener() {

                    @Override
                    public void onAdDisplay(List<YdNativePojo> ydNativePojos) {
                        onAdNativeDisplay(ydNativePojos);
                    }

                    @Override
                    public void onAdClick(int code) {

                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        onAdNativeFailed(error);
                    }
                })
                .build();
        ydNative.requestNative();
        return ydNative;
    }

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    /**
     * Each video relay checks the listener at call time, so setOnVideoListener may follow
     * requestVideo as long as it comes before the SDK callback.
     */
    private void onAdVideoClose() {
        if (onVideoListener == null) {
            LogUtil.printE("onAdVideoClose: callback is null.");
        } else {
            onVideoListener.onAdClose();
        }
    }

    private void onAdVideoPrepared() {
        if (onVideoListener == null) {
            LogUtil.printE("onVideoPrepared: callback is null.");
        } else {
            onVideoListener.onVideoPrepared();
        }
    }

    private void onAdVideoReward() {
        if (onVideoListener == null) {
            LogUtil.printE("onAdVideoReward: callback is null.");
        } else {
            onVideoListener.onVideoReward();
        }
    }

    private void onAdVideoFailed(YdError error) {
        if (onVideoListener == null || error == null) {
            LogUtil.printE("onAdVideoFailed: video error callback is null or data is null");
        } else {
            onVideoListener.onAdFailed(error);
        }
    }

    /**
     * True only when a video exists and the SDK reports it ready; showVideo uses the same test.
     */
    public boolean isVideoReady() {
        return ydVideo != null && ydVideo.isReady();
    }

    public void showVideo() {
        if (ydVideo != null && ydVideo.isReady()) {
            ydVideo.show();
        } else {
            LogUtil.printE("showVideo: ydVideo null " + (ydVideo == null) + " or no ready");
        }
    }

    /**
     * Loads only a built video that is not yet ready, so a video that is already loaded is not
     * fetched again; otherwise it logs. requestVideo(Context, String) calls this right after
     * building, which loads the new object when the SDK reports it not ready.
     */
    public synchronized void requestVideo() {
        if (ydVideo != null && !ydVideo.isReady()) {
            ydVideo.requestRewardVideo();
        } else {
            LogUtil.printE("requestVideo: ydVideo null " + (ydVideo == null) + " or is ready");
        }
    }

    /**
     * The context must be a FragmentActivity because the build moves onto its UI thread.
     * runOnUiThread runs the block at once when already on that thread and posts it otherwise, so
     * the build may happen after this method has returned and released its lock.
     */
    public synchronized void requestVideo(Context context, String media) {
        if (context == null || TextUtils.isEmpty(media)) {
            LogUtil.printE("requestVideo: context is null or media is null");
            return;
        }
        videoMedia = media;
        ((FragmentActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous video is destroyed before the field is replaced, so the replaced
                // object is released.
                destroyVideo();
                // Skip permission and skip delay are read from HDDataStorage at build time, so
                // later changes there affect only the next build.
                ydVideo = new YdVideo.Builder(context)
                        .setKey(media)
                        .setSkipEnabled(HDDataStorage.getInstance().isEnabledClose())
                        .setSkipDelayMillisecond(HDDataStorage.getInstance().getVideoCloseTime())
                        .setVideoListener(new AdViewVideoListener() {
                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdClose() {
                                onAdVideoClose();
                            }

                            @Override
                            public void onVideoPrepared() {
                                onAdVideoPrepared();
                            }

                            @Override
                            public void onVideoReward() {
                                onAdVideoReward();
                            }

                            @Override
                            public void onAdClick() {

                            }

                            @Override
                            public void onSkipVideo() {

                            }

                            @Override
                            public void onAdFailed(YdError error) {
                                onAdVideoFailed(error);
                            }
                        })
                        .build();
                // Goes through the synchronized no-argument requestVideo, taking this manager's
                // lock again from the UI thread.
                requestVideo();
            }
        });
    }

    public void setOnInterstitialListener(OnInterstitialListener onInterstitialListener) {
        this.onInterstitialListener = onInterstitialListener;
    }

    private void onAdInterstitialClose() {
        if (onInterstitialListener == null) {
            LogUtil.printE("onAdInterstitialClose: callback is null.");
        } else {
            onInterstitialListener.onAdClose();
        }
    }

    private void onAdInterstitialFailed(YdError error) {
        if (onInterstitialListener == null || error == null) {
            LogUtil.printE("onAdInterstitialFailed: interstitial error callback is null or data is null");
        } else {
            onInterstitialListener.onAdFailed(error);
        }
    }

    /**
     * Unlike the other relays, this one ignores a missing listener without logging.
     */
    private void onAdInterstitialReady() {
        if (onInterstitialListener != null) onInterstitialListener.onAdReady();
    }

    public boolean isInterstitialReady() {
        return ydInterstitial != null && ydInterstitial.isReady();
    }

    public void showInterstitial() {
        if (ydInterstitial != null && ydInterstitial.isReady()) {
            ydInterstitial.show();
        } else {
            LogUtil.printE("showInterstitial: ydInterstitial null " + (ydInterstitial == null) + " or no ready");
        }
    }

    /**
     * Uses the same ready guard as requestVideo(): only a built interstitial that is not ready is
     * loaded.
     */
    public void requestInterstitial() {
        if (ydInterstitial != null && !ydInterstitial.isReady()) {
            ydInterstitial.requestInterstitial();
        } else {
            LogUtil.printE("requestInterstitial: ydInterstitial null " + (ydInterstitial == null) + " or is ready");
        }
    }

    /**
     * When an interstitial exists and is already loaded, the call does nothing, not even a log.
     * Otherwise a null context or empty key logs and returns, and valid input builds a replacement
     * with the given size and starts loading it; the replaced object is not destroyed here.
     */
    public void requestInterstitial(Activity context, int width, int height, String media) {
        if (ydInterstitial == null || !ydInterstitial.isReady()) {
            if (context == null || TextUtils.isEmpty(media)) {
                LogUtil.printE("requestInterstitial: context null " + (context == null) + "mediaId is null");
                return;
            }

            ydInterstitial = new YdInterstitial.Builder(context)
                    .setKey(media)
                    .setWidth(width)
                    .setHeight(height)
                    .setInterstitialListener(new AdViewInterstitialListener() {
                        @Override
                        public void onAdReady() {
                            onAdInterstitialReady();
                        }

                        @Override
                        public void onAdDisplay() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdClosed() {
                            onAdInterstitialClose();
                        }

                        @Override
                        public void onAdFailed(YdError error) {
                            onAdInterstitialFailed(error);
                        }
                    })
                    .build();
            requestInterstitial();
        }
    }

    public YdNative getNative() {
        return ydNative;
    }

    public YdVideo getVideo() {
        return ydVideo;
    }

    /**
     * Destroys the current video before adopting the given one; passing null just releases the
     * current video.
     */
    public void setVideo(YdVideo video) {
        if (ydVideo != null) {
            ydVideo.destroy();
        }
        ydVideo = video;
    }

    public YdInterstitial getInterstitial() {
        return ydInterstitial;
    }

    public void destroyNative() {
        if (ydNative != null) ydNative.destroy();
    }

    public void destroyNativeTemplate() {
        if (ydTemplate != null) ydTemplate.destroy();
    }

    public void destroyVideo() {
        if (ydVideo != null) ydVideo.destroy();
    }

    public void destroyInterstitial() {
        if (ydInterstitial != null) ydInterstitial.destroy();
    }

    /**
     * Releases all four SDK objects; each step skips a kind that was never built, and the fields
     * keep their references afterwards.
     */
    public void destroy() {
        destroyVideo();
        destroyNative();
        destroyNativeTemplate();
        destroyInterstitial();
    }

    /**
     * Receives rewarded-video events relayed from the SDK; onVideoReward comes from the SDK's
     * reward callback.
     */
    public interface OnVideoListener {

        void onAdFailed(YdError error);

        void onAdClose();

        void onVideoPrepared();

        void onVideoReward();
    }

    /**
     * Receives interstitial events; onAdReady is relayed when the SDK reports the ad ready.
     */
    public interface OnInterstitialListener {

        void onAdFailed(YdError error);

        void onAdClose();

        void onAdReady();
    }

    public interface OnNativeListener {

        void onAdDisplay(List<YdNativePojo> datas);

        void onAdFailed(YdError error);
    }

    public interface OnNativeTemplateListener {

        void onAdDisplay(List<View> datas);

        void onAdFailed(YdError error);
    }

}
