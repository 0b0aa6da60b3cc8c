/*
 * Shows Mintegral native video ads in the draw-video slot. load() registers the adapter when the
 * SDK's MIntegralSDK class exists. handle() starts the SDK through HLAdManagerHolder, and its init
 * callback creates a MtgNativeHandler that asks for video ads and adCount ads, attaches load and
 * tracking listeners, then loads. When campaigns arrive, the media views from the previous batch
 * are destroyed and one view is built per campaign. The whole list goes to the listener, and the
 * first view is placed in the container. Every built media view is kept in mediaViewSet so that
 * destroyMediaView and destroy can release it. destroy also releases the handler.
 */
package com.yd.hl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.mintegral.msdk.widget.MTGAdChoice;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HLDrawVideoAdapter extends AdViewDrawVideoAdapter {
    /**
     * Created inside the init callback; buildView calls registerView on it, which works because
     * buildView only runs from this handler's own load callback.
     */
    private MtgNativeHandler mNativeHandle;
    /**
     * Holds the media views built since the last destroyMediaView so that it can call destory on each of them.
     */
    private Set<MTGMediaView> mediaViewSet = new HashSet<>();

    private static int networkType() {
        return 12;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> adapter = Class.forName("com.mintegral.msdk.MIntegralSDK");
            if (adapter != null) {
                registry.registerClass("汇量_" + networkType(), HLDrawVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("draw-video-error-hl == " + new YdError(error.getCode(), error.getMsg()));
        // The reported code is "207" followed by the error code, e.g. code 5 gives "2075".
        ReportHelper.getInstance().reportError(key, uuid, ration, new StringBuilder().append("207").append(error.getCode()).toString(), error.getMsg());
        // There is no timeout check here, so the listener hears about every error that reaches
        // this method.
        if (null != listener)
            listener.onAdFailed(error);
    }

    @Override
    public void handle() {
        if (this.isConfigDataReady()) {
            // Everything from the request report to the load call runs only after the SDK init
            // callback fires.
            HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, new HLAdManagerHolder.OnInitListener() {
                @Override
                public void onInit() {
                    ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
                    // Takes the SDK's property map for ext1 and the ad place id, then adds video
                    // support and the requested ad count before the handler is built.
                    Map<String, Object> map = MtgNativeHandler.getNativeProperties(adPlace.ext1, adPlace.adPlaceId);
                    map.put("videoSupport", true);
                    map.put("ad_num", adCount);

                    mNativeHandle = new MtgNativeHandler(map, activityRef.get());
                    mNativeHandle.setAdListener(new NativeListener.NativeAdListener() {
                        @Override
                        public void onAdLoaded(List<Campaign> campaigns, int type) {
                            // The display report is sent on every load callback, including one
                            // that carries no campaigns.
                            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                            if (campaigns != null && !campaigns.isEmpty()) {
                                // Old media views are destroyed before the new batch is built, so
                                // the set holds only the views of the current load.
                                destroyMediaView();
                                List<View> viewList = new ArrayList<>();
                                for (int i = 0; i < campaigns.size(); i++) {
                                    // buildView returns null when the activity is gone, and that
                                    // null is skipped, so only built views are in the list.
                                    View v = buildView(null, campaigns.get(i));
                                    if (v != null) {
                                        viewList.add(v);
                                    }
                                }
                                // When no view could be built, the listener is failed directly,
                                // bypassing disposeError, so no error report is sent.
                                if (viewList.size() == 0) {
                                    if (null != listener) {
                                        listener.onAdFailed(new YdError("视图渲染失败"));
                                    }
                                } else {
                                    if (null != listener)
                                        listener.onAdViewLoaded(viewList);
                                    if (container != null) {
                                        container.removeAllViews();
                                        // Only the first view is placed in the container, filling
                                        // it; any other views reach the app only through
                                        // onAdViewLoaded.
                                        container.addView(viewList.get(0), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    }
                                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                                    onYdAdSuccess();
                                }
                            } else {
                                LogcatUtil.d("ydsdk", "onAdLoaded：campaigns为空");
                                // A null or empty campaign list is handled as an error and goes
                                // through disposeError.
                                disposeError(new YdError("ad is null!"));
                            }
                        }

                        @Override
                        public void onAdLoadError(String s) {
                            disposeError(new YdError(s));
                        }

                        @Override
                        public void onAdClick(Campaign campaign) {
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                            onYdAdClick();
                        }

                        @Override
                        public void onAdFramesLoaded(List<Frame> list) {

                        }

                        @Override
                        public void onLoggingImpression(int i) {

                        }
                    });
                    mNativeHandle.setTrackingListener(new NativeListener.NativeTrackingListener() {
                        @Override
                        public void onStartRedirection(Campaign campaign, String s) {
                            LogcatUtil.d("ydsdk", "onStartRedirection: onStartRedirection");
                        }

                        @Override
                        public void onRedirectionFailed(Campaign campaign, String s) {
                            LogcatUtil.d("ydsdk", "onRedirectionFailed: onRedirectionFailed");
                        }

                        @Override
                        public void onFinishRedirection(Campaign campaign, String s) {
                            LogcatUtil.d("ydsdk", "onFinishRedirection: onFinishRedirection" + s);
                        }

                        @Override
                        public void onDownloadStart(Campaign campaign) {
                            LogcatUtil.d("ydsdk", "onDownloadStart: start");
                        }

                        @Override
                        public void onDownloadFinish(Campaign campaign) {
                            LogcatUtil.d("ydsdk", "onDownloadFinish: finish");
                        }

                        @Override
                        public void onDownloadProgress(int i) {
                            LogcatUtil.d("ydsdk", "onDownloadProgress: progress" + i);
                        }

                        @Override
                        public boolean onInterceptDefaultLoadingDialog() {
                            // Returning false leaves the SDK's default loading dialog in place.
                            return false;
                        }

                        @Override
                        public void onShowLoading(Campaign campaign) {

                        }

                        @Override
                        public void onDismissLoading(Campaign campaign) {

                        }
                    });

                    // Called only after both listeners are attached, so no callback from this load
                    // comes before they are set.
                    mNativeHandle.load();
                }
            });
        }

    }


    /**
     * Every call here passes null for view, so a live activity leads to a fresh layout inflation.
     * The view's ViewHolder is stored as its tag, and the second block binds the campaign to it. A
     * null campaign, or a missing activity, yields null, and the caller skips that result.
     */
    private View buildView(View view, Campaign campaign) {
        if (campaign == null) {
            return null;
        }
        if (activityRef != null && activityRef.get() != null && view == null) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.hl_draw_video_layout, null, false);
            ViewHolder holder = new ViewHolder();
            holder.logo = view.findViewById(R.id.logo);
            holder.mtgAdChoice = view.findViewById(R.id.mintegral_mediaview_adchoice);
            holder.mediaView = view.findViewById(R.id.gdt_media_view);
            // Each media view plays muted with progress and sound indicators shown. It is recorded
            // so that a later destroyMediaView can call destory on it.
            if (mediaViewSet != null) {
                holder.mediaView.setProgressVisibility(true);
                holder.mediaView.setSoundIndicatorVisibility(true);
                holder.mediaView.setVideoSoundOnOff(false); //静音播放
                mediaViewSet.add(holder.mediaView);
            }
            holder.adInfoContainer = view.findViewById(R.id.ad_info_container);
            holder.name = view.findViewById(R.id.text_title);
            holder.desc = view.findViewById(R.id.text_desc);
            holder.download = view.findViewById(R.id.btn_download);
            holder.container = view.findViewById(R.id.native_ad_container);
            view.setTag(holder);
        }
        if (view != null && view.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.mediaView.setNativeAd(campaign);
            holder.mtgAdChoice.setCampaign(campaign);
            holder.name.setText("" + campaign.getAppName());
            holder.desc.setText("" + campaign.getAppDesc());
            holder.download.setText(campaign.getAdCall());
            //向SDK注册广告视图
            mNativeHandle.registerView(view, campaign);
            setAdListener(holder, campaign);
        }

        return view;
    }

    /**
     * Attaches a media view listener that only logs events and enables full-screen play. It does
     * nothing when the holder or campaign is null.
     */
    private void setAdListener(final ViewHolder holder, final Campaign campaign) {
        if (holder == null || campaign == null) {
            return;
        }
        if (holder.mediaView != null) {
            holder.mediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
                @Override
                public void onEnterFullscreen() {
                    LogcatUtil.d("HL", "onEnterFullscreen");
                }

                @Override
                public void onExitFullscreen() {
                    LogcatUtil.d("HL", "onExitFullscreen");
                }

                @Override
                public void onStartRedirection(Campaign campaign, String s) {
                    LogcatUtil.d("HL", "onStartRedirection");
                }

                @Override
                public void onFinishRedirection(Campaign campaign, String s) {
                    LogcatUtil.d("HL", "onFinishRedirection");
                }

                @Override
                public void onRedirectionFailed(Campaign campaign, String s) {
                    LogcatUtil.d("HL", "onRedirectionFailed");
                }

                @Override
                public void onVideoAdClicked(Campaign campaign) {
                    LogcatUtil.d("HL", "onVideoAdClicked id:" + campaign.getId());
                }

                @Override
                public void onVideoStart() {
                    LogcatUtil.d("HL", "onVideoStart");
                }
            });
        }
        //允许全屏播放
        if (holder.mediaView != null) {
            holder.mediaView.setIsAllowFullScreen(true);
        }
    }

    /**
     * Calls destory on every recorded media view, then empties the set, so a second call does
     * nothing.
     */
    private void destroyMediaView() {
        if (mediaViewSet != null && mediaViewSet.size() > 0) {
            for (MTGMediaView mediaView : mediaViewSet) {
                mediaView.destory();
            }
            mediaViewSet.clear();
        }
    }

    /**
     * Keeps the views looked up once after inflation, so binding a campaign can read them from the
     * view tag.
     */
    private static class ViewHolder {
        RelativeLayout adInfoContainer;
        ImageView logo;
        MTGAdChoice mtgAdChoice;
        MTGMediaView mediaView;
        TextView name;
        TextView desc;
        Button download;
        RelativeLayout container;
    }

    /**
     * The base teardown runs first, then the media views are destroyed, then the handler is
     * released and cleared so it is not released twice.
     */
    @Override
    public void destroy() {
        super.destroy();
        destroyMediaView();
        if (mNativeHandle != null) {
            mNativeHandle.release();
            mNativeHandle = null;
        }
    }
}
