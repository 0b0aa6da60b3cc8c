/*
 * Loads a batch of native video ads and turns each one into an inflated view with title,
 * description, a clickable download button and a bound media view. handle configures an SDK
 * manager with this object as its load listener, and onADLoaded or onNoAD follows. The loaded ad
 * objects are kept in adDataList so that resume and destroy can reach them. The listener receives
 * every view, while container shows only the first. Load, render and bound-ad errors all end in
 * disposeError.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.empty.R;

import java.util.ArrayList;
import java.util.List;

public class GdtDrawVideoAdapter extends AdViewDrawVideoAdapter implements NativeADUnifiedListener {

    private static final String TAG = GdtDrawVideoAdapter.class.getSimpleName();
    private NativeUnifiedAD mAdManager;
    /**
     * Null until handle runs with config ready; after a load it holds that batch's ads.
     */
    private List<NativeUnifiedADData> adDataList;

    /**
     * Registry key suffix, 12, after the same fixed prefix the other adapters here use.
     */
    private static int networkType() {
        return 12;
    }

    /**
     * Registers only when the SDK native class can be loaded; a missing class is swallowed and the
     * adapter stays unregistered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> splashClass = Class.forName("com.qq.e.ads.nativ.NativeUnifiedAD");
            if (splashClass != null) {
                registry.registerClass("广点通_" + networkType(), GdtDrawVideoAdapter.class);
            }
        } catch (ClassNotFoundException ignored) {

        }
    }

    /**
     * Called from each ad's event listener on exposure; it reports only and does not notify the
     * listener.
     */
    void reportExposure() {
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    /**
     * A click is reported whether or not a listener is set.
     */
    void reportClick() {
        if (listener != null) {
            listener.onAdClick();
        }
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    /**
     * Does nothing unless config is ready. It then reports a request for adCount ads, the same
     * count passed to loadData. If adPlace is null, the request is still reported but no load
     * starts.
     */
    @Override
    public void handle() {
        if (isConfigDataReady()) {
            //广告发起的请求次数
            ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
            // A new list on each call, so ads from an earlier load are no longer reached by
            // destroy or resume.
            adDataList = new ArrayList<>();
            if (adPlace != null) {
                mAdManager = new NativeUnifiedAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, this);
                //设置视频广告最大时长
                mAdManager.setMaxVideoDuration(15);
                mAdManager.setVideoADContainerRender(1);
                //视频自动播放设置策略
                mAdManager.setVideoPlayPolicy(2);
                mAdManager.loadData(adCount);
                //默认应用内打开
                mAdManager.setBrowserType(BrowserType.Inner);
            }
        }
    }

    /**
     * Runs base cleanup, then destroys each ad from the last load; before any load only the base
     * runs.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (adDataList != null) {
            for (NativeUnifiedADData data : adDataList) {
                data.destroy();
            }
        }
    }

    /**
     * Forwards resume to every kept ad; does nothing while adDataList is null.
     */
    @Override
    public void resume() {
        if (adDataList != null) {
            for (NativeUnifiedADData data : adDataList) {
                data.resume();
            }
        }
    }

    /**
     * Logs the error, reports it with the fixed code prefix, and tells the listener. isTimeout is
     * not checked here, so this runs the same way from onNoAD, from an empty batch and from a
     * bound ad's onADError, even after onAdViewLoaded.
     */
    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("native-error-gdt == " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + error.getCode(), error.getMsg());

        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public void onNoAD(AdError error) {
        disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
    }

    /**
     * Only reports a timeout error, and only when ration is set; the listener is not told here.
     */
    @Override
    public void requestTimeout() {
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }

    }


    /**
     * Runs only while isTimeout is false, so a late batch is ignored with no report and no
     * listener call. A null or empty batch fails with code 110.
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        if (!isTimeout) {
            if (ads == null || ads.size() == 0) {
                disposeError(new YdError(110, "未能获取到广告信息"));
                return;
            }
            // One display report per batch, whatever the number of ads, made before any view is
            // built.
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            if (adDataList != null) {
                // Replaces the kept ads with this batch so resume and destroy act on them; skipped
                // if handle never created the list.
                adDataList.clear();
                adDataList.addAll(ads);
            }
            List<View> viewList = new ArrayList<>();
            // buildView returns null when the activity is gone, and that null is left out of
            // viewList.
            for (int i = 0; i < ads.size(); i++) {
                final NativeUnifiedADData ad = ads.get(i);
                View view = null;
                // view starts null on each pass, so buildView always inflates a new layout.
                view = buildView(view, ad);
                if (view != null) {
                    viewList.add(view);
                }
            }
            // No ad produced a view, for example because the activity was gone: the listener gets
            // a render failure and onYdAdSuccess is not called.
            if (viewList.size() == 0) {
                if (listener != null) {
                    listener.onAdFailed(new YdError("视图渲染失败"));
                }
                return;
            }
            if (listener != null) {
                listener.onAdViewLoaded(viewList);
            }
            // Earlier children are removed, then the first view is added sized to fill the
            // container.
            if (container != null) {
                container.removeAllViews();
                container.addView(viewList.get(0), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            onYdAdSuccess();
        }
    }

    /**
     * Lookups from one inflated layout, stored as the view tag so binding needs no second search.
     */
    private static class ViewHolder {
        RelativeLayout adInfoContainer;
        NativeAdContainer container;
        MediaView mediaView;
        Button download;
        TextView name;
        TextView desc;
        ImageView logo;
    }

    /**
     * Returns null for a null ad. With a live activity and a null view, it inflates the layout and
     * caches the lookups in a ViewHolder tag. If the activity is gone, the view stays null and
     * null is returned. A passed-in view is bound only if its tag is a ViewHolder.
     */
    private View buildView(View view, final NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        if (activityRef != null && activityRef.get() != null) {
            if (view == null) {
                view = LayoutInflater.from(activityRef.get()).inflate(R.layout.gdt_draw_video_layout, null, false);
                ViewHolder holder = new ViewHolder();
                holder.mediaView = view.findViewById(R.id.gdt_media_view);
                holder.adInfoContainer = view.findViewById(R.id.ad_info_container);
                holder.name = view.findViewById(R.id.text_title);
                holder.desc = view.findViewById(R.id.text_desc);
                holder.download = view.findViewById(R.id.btn_download);
                holder.container = view.findViewById(R.id.native_ad_container);
                view.setTag(holder);
            }
        }
        if (view != null && view.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.name.setText(ad.getTitle());
            holder.desc.setText(ad.getDesc());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(holder.download);
            // Only the download button is registered as clickable inside holder.container; the
            // listeners are attached afterwards.
            ad.bindAdToView(activityRef.get(), holder.container, null, clickableViews);
            setAdListener(holder, ad);
        }
        return view;
    }

    /**
     * Maps exposure, click and error to reportExposure, reportClick and disposeError, then binds
     * the media view with fixed video options and a media listener that only logs.
     */
    private void setAdListener(ViewHolder holder, final NativeUnifiedADData ad) {
        if (holder == null || ad == null) {
            return;
        }
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: " + ad.getTitle());
                reportExposure();
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked: " + ad.getTitle());
                reportClick();
            }

            @Override
            public void onADError(AdError error) {
                Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged() {
            }
        });
        VideoOption.Builder builder = new VideoOption.Builder();
        //播放视频设置
        builder.setAutoPlayPolicy(1)
                .setAutoPlayMuted(false)
                .setDetailPageMuted(false)
                .setNeedCoverImage(true)
                .setNeedProgressBar(false)
                .setEnableDetailPage(true)
                .setEnableUserControl(false);
        final VideoOption option = builder.build();
        ad.bindMediaView(holder.mediaView, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                Log.d(TAG, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                Log.d(TAG, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                Log.d(TAG, "onVideoReady ");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Log.d(TAG, "onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart ");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted: ");
            }

            @Override
            public void onVideoError(AdError error) {
                Log.d(TAG, "onVideoError: ");
            }

            @Override
            public void onVideoStop() {
                Log.d(TAG, "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                Log.d(TAG, "onVideoClicked");
            }
        });
    }

}
