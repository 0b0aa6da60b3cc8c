/*
 * Shows a vertically paged feed of videos and video ads, where each page is one RecyclerView item
 * and a page change drives what plays. launch puts user and channel into EmConfig statics and
 * passes the location id in the intent. onCreate loads page one into results. The layout manager's
 * page listener then starts the selected stream's VideoView, or requests a draw or native video ad
 * into the selected ad page. Next pages are fetched with pageNumber plus a startKey cursor taken
 * from the last rowId. A reward countdown runs beside playback: it is requested after the first
 * successful load, reports a click when it finishes, and may chain to a new task for the page then
 * showing.
 */
package com.yd.em.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.em.EmConfig;
import com.yd.em.R;
import com.yd.em.net.BitmapCallback;
import com.yd.em.net.BitmapLoader;
import com.yd.em.model.NewsItem;
import com.yd.em.model.NewsResponse;
import com.yd.em.model.TaskInfo;
import com.yd.em.net.ClickReporter;
import com.yd.em.data.ListCallback;
import com.yd.em.net.TaskCallback;
import com.yd.em.h5.H5Listener;
import com.yd.em.util.DeviceInfo;
import com.yd.em.widget.EmCountDownView;
import com.yd.em.widget.loading.EmLoadingView;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdTemplate;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情页
 */
public class EmVideoDetailActivity extends AppCompatActivity {

    /**
     * Log tag, used only by the page-detached log line.
     */
    private static final String TAG = "--------------->";

    private RecyclerView mRecyclerView;
    private VideoAdapter adapter;
    /**
     * Holds only items whose type is "videoStream" or "videoads", in arrival order. The adapter
     * and the page listener both index this list by position, so layout positions must match it
     * one to one.
     */
    private List<NewsItem> results;
    private String locationId;

    /**
     * User and channel go into process-wide EmConfig static fields before the activity starts, and
     * requestTask and reportClick read them later. Only the location id travels in the intent.
     */
    public static void launch(Context context, String userId, String locationId, String channelId) {
        Intent it = new Intent(context, EmVideoDetailActivity.class);
        it.putExtra("location_id", locationId);
        EmConfig.userId = userId;
        EmConfig.channelId = channelId;
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated and before any request is sent.
        EmConfig.init(getApplicationContext());
        setContentView(R.layout.em_activity_video_detail);
        // initView has to run first, because initListener attaches to the myLayoutManager that
        // initView creates.
        initView();
        initListener();
    }

    private void initView() {
        results = new ArrayList<>();
        locationId = getIntent().getStringExtra("location_id");
        mRecyclerView = findViewById(R.id.recycler);
        countDownView = findViewById(R.id.countDownView);
        ivReward = findViewById(R.id.iv_reward);
        rlError = findViewById(R.id.rl_error);
        // Tapping the error panel retries a first-page load (loadType 1), reusing the current
        // pageNumber and startKey.
        rlError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVideo(1);
            }
        });
        // initListener later gives this same instance its page listener.
        myLayoutManager = new MyLayoutManager(this, 1, false);
        adapter = new VideoAdapter();
        mRecyclerView.setLayoutManager(myLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // If this first-page request succeeds, it hides the error panel and asks for a task for
        // position 0.
        requestVideo(1);
    }

    private MyLayoutManager myLayoutManager;
    private RelativeLayout rlError;
    /**
     * Starts at 1. loadNextPage raises it before each next-page request, and a failed next-page
     * load lowers it again.
     */
    private int pageNumber = 1;

    /**
     * The guard allows only one next-page request at a time, and only while the last response
     * reported more data. Example: on page 1 with hasNext true, a call sets isLoadingNext, moves
     * to page 2 and requests with loadType 2. Further calls are ignored until that callback clears
     * the flag.
     */
    public void loadNextPage() {
        if (hasNext && !isLoadingNext) {
            isLoadingNext = true;
            pageNumber++;
            requestVideo(2);
        }
    }

    /**
     * hasNext is copied from each non-null response. startKey is the cursor sent with every list
     * request: empty on the first request, then the last usable rowId seen.
     */
    private boolean hasNext;
    private boolean isLoadingNext;
    private String startKey = "";

    /**
     * loadType 1 means a first load or a retry, and 2 means a next page. Both kinds share one
     * callback and differ only in which flags and views they touch.
     */
    private void requestVideo(final int loadType) {
        ClickReporter.getInstance().requestList(true, locationId, "1098", pageNumber, startKey, loadType, new ListCallback() {
            @Override
            public void onSuccess(NewsResponse response) {
                if (loadType == 2) {
                    // Cleared before the data is added, so a page selected during fillResults can
                    // already trigger the next load.
                    isLoadingNext = false;
                }
                getDataSuccess(response);
                if (loadType == 1) {
                    rlError.setVisibility(View.GONE);
                    // Every successful loadType 1 request starts a task for position 0, including
                    // a retry after an error.
                    requestTask(0);
                }
            }

            @Override
            public void onFailed() {
                // A failed next-page load shows nothing, and pageNumber is rolled back.
                if (loadType == 1) {
                    rlError.setVisibility(View.VISIBLE);
                } else if (loadType == 2) {
                    isLoadingNext = false;
                    pageNumber--;
                }
            }
        });
    }

    /**
     * A null response changes nothing. A response with null items still updates hasNext but adds
     * no rows.
     */
    private void getDataSuccess(NewsResponse response) {
        if (response != null) {
            hasNext = response.hasNext;
            if (response.items != null) {
                // The cursor is taken from the raw items before filtering, so rows dropped by
                // fillResults can still supply startKey.
                recordRowId(response.items);
                fillResults(response.items);
            }
        }
    }

    /**
     * Takes a raw List. Entries that are not NewsItem, and items of any other type, are skipped.
     * Example: [videoStream, article, videoads] appends two rows. The adapter is notified even
     * when nothing was added.
     */
    private void fillResults(List list) {
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof NewsItem) {
                NewsItem newsItem = (NewsItem) o;
                if (newsItem.type.equals("videoStream") || newsItem.type.equals("videoads")) {
                    results.add((NewsItem) o);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans from the end for the last rowId that is neither empty nor "0". Example: rowIds ["a",
     * "b", "0"] give startKey "b". If no rowId qualifies, startKey keeps its previous value.
     */
    private void recordRowId(List<NewsItem> items) {
        if (items != null && items.size() > 0) {
            int len = items.size();
            for (int i = len - 1; i >= 0; i--) {
                NewsItem item = items.get(i);
                if (!TextUtils.isEmpty(item.rowId) && !"0".equals(item.rowId)) {
                    startKey = item.rowId;
                    break;
                }
            }
        }
    }

    private void initListener() {
        myLayoutManager.setListener(new PageListener() {
            @Override
            public void onPageDetached(boolean isNext, int pos) {
                Log.e(TAG, "释放位置:" + pos + " 下一页:" + isNext);
                int idx;
                if (isNext) {
                    idx = 0;
                } else {
                    idx = 1;
                }
                // The type at pos picks the release step. Items of any other type release nothing.
                NewsItem newsItem = results.get(pos);
                if (newsItem.type.equals("videoStream")) {
                    releaseVideoStream(idx);

                } else if (newsItem.type.equals("videoads")) {
                    releaseVideoAd(idx);
                }
            }

            @Override
            public void onPageSelected(boolean isNext, final int pos, boolean isSelected) {
                // Stored so the task logic can tell whether the user has moved on from the page
                // where the last task was requested.
                curPos = pos;
                NewsItem newsItem = results.get(pos);
                if (newsItem.type.equals("videoStream")) {
                    // playVideo uses neither argument. It starts whatever VideoView sits in child
                    // 0, whose path was already set in onBindViewHolder.
                    playVideo(newsItem.videoUrl, newsItem.title);
                } else if (newsItem.type.equals("videoads")) {
                    //如果该视频广告已经展示则不再重新展示
                    if (isSelected) {
                        return;
                    }
                    if (newsItem.adStyle == 3) {
                        //原生视频
                        requestNativeVideo(isNext, pos, newsItem.adKey);
                    } else {
                        //Draw视频
                        requestDrawVideoAd(isNext, pos, newsItem.adKey);
                    }
                }
                // Prefetches when one of the last two rows is selected. With 10 rows, selecting
                // position 8 or 9 calls loadNextPage. A list with a single row never triggers it.
                if (results.size() > 1 && pos >= results.size() - 2) {
                    loadNextPage();
                }

                //需要请求任务信息
                if (isNeedReqTask && (countDownView.getVisibility() == View.GONE && curPos != requestTaskPos)) {
                    requestTask(curPos);
                }
            }
        });
    }

    //请求Draw视频广告
    private void requestDrawVideoAd(final boolean isNext, final int pos, final String adKey) {
        // The container comes from child 0, the page just selected. Old ad views are removed
        // first, and the SDK gets a 3-second timeout. Of the listener methods, only failure does
        // anything.
        final FrameLayout container = mRecyclerView.getChildAt(0).findViewById(R.id.fl_draw_video_ad);
        if (container != null) {
            container.removeAllViews();
            new YdDrawVideo.Builder(this).setKey(adKey).setMaxTimeoutSeconds(3).setContainer(container)
                    .setDrawVideoListener(new AdViewDrawVideoListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdViewLoaded(List<View> list) {

                        }

                        @Override
                        public void onAdFailed(YdError error) {
                            if (results == null || mRecyclerView == null) {
                                return;
                            }
                            // On failure the pager skips the ad page in the direction of travel.
                            // Example: moving forward from position 4 scrolls to 5, and moving
                            // back scrolls to 3. At either end of the list it stays put.
                            if (isNext) {
                                if (pos < results.size() - 1) {
                                    mRecyclerView.scrollToPosition(pos + 1);
                                }
                            } else {
                                if (pos > 0) {
                                    mRecyclerView.scrollToPosition(pos - 1);
                                }
                            }
                        }
                    }).build().requestDrawVideo();
        }
    }

    /**
     * Every native video ad requested so far, kept so onResume can resume them and onDestroy can
     * destroy them. Each request adds one entry.
     */
    private List<YdNative> nativeVideoList;

    //请求原生视频广告
    private void requestNativeVideo(final boolean isNext, final int pos, final String adKey) {
        //获取当前可见区域内的子View
        View itemView = mRecyclerView.getChildAt(0);
        // Both views come from the same child 0 item that the page listener just selected.
        final FrameLayout container = itemView.findViewById(R.id.fl_draw_video_ad);
        final Button downloadBtn = itemView.findViewById(R.id.btn_download);
        YdNative nativeAd = new YdNative.Builder(this)
                .setKey(adKey)
                .setAdCount(1)
                .setMaxTimeoutSeconds(15)
                .setNativeListener(new AdViewNativeListener() {
                    @Override
                    public void onAdDisplay(List<YdNativePojo> list) {
                        // Both views are shown before the list is checked. Only the first returned
                        // ad is bound, and the download button is its only click area.
                        container.setVisibility(View.VISIBLE);
                        downloadBtn.setVisibility(View.VISIBLE);
                        if (list != null && list.size() > 0) {
                            YdNativePojo ydNativePojo = list.get(0);
                            ydNativePojo.bindViewGroup(container);
                            //将button设置为点击区域
                            List<View> clickViews = new ArrayList<>();
                            clickViews.add(downloadBtn);
                            ydNativePojo.bindClickViews(clickViews);
                            ydNativePojo.render();
                        }
                    }

                    @Override
                    public void onAdClick(int i) {

                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        if (results == null || mRecyclerView == null) {
                            return;
                        }
                        if (isNext) {
                            if (pos < results.size() - 1) {
                                mRecyclerView.scrollToPosition(pos + 1);
                            }
                        } else {
                            if (pos > 0) {
                                mRecyclerView.scrollToPosition(pos - 1);
                            }
                        }
                        // Hides the empty container after the scroll request.
                        container.setVisibility(View.GONE);
                    }
                }).build();
        if (nativeVideoList == null) {
            nativeVideoList = new ArrayList<>();
        }
        // Registered before the request starts, so lifecycle calls reach it even while it is
        // loading.
        nativeVideoList.add(nativeAd);
        nativeAd.requestNative();
    }

    /**
     * Native feed ads shown under stream videos. Each is destroyed in onDestroy.
     */
    private List<YdNative> nativeAdList;

    //请求原生信息流广告
    private void requestNativeAd(final String adKey, final LinearLayout llAd, final RelativeLayout templateContainer,
                                 final TextView tvAdTitle, final TextView tvAdDesc, final ImageView ivAd, final ImageView ivAdLogo, final Button btnCheck) {
        // An empty key requests nothing. Class.forName checks that the SDK pojo class can be
        // loaded. If it can't, the exception is printed and no ad is requested.
        if (!TextUtils.isEmpty(adKey)) {
            try {
                Class<?> aClass = Class.forName("com.yd.common.pojo.YdNativePojo");
                if (aClass != null) {
                    YdNative nativeAd = new YdNative.Builder(this)
                            .setKey(adKey)
                            .setAdCount(1)
                            .setMaxTimeoutSeconds(15)
                            .setNativeListener(new AdViewNativeListener() {
                                @Override
                                public void onAdDisplay(List<YdNativePojo> list) {
                                    // Shows the custom layout and hides the template container. It
                                    // fills the title, description, image and logo, then makes
                                    // both the whole layout and the check button click areas.
                                    templateContainer.setVisibility(View.GONE);
                                    llAd.setVisibility(View.VISIBLE);
                                    if (list != null && list.size() > 0) {
                                        YdNativePojo ydNativePojo = list.get(0);
                                        tvAdTitle.setText(ydNativePojo.title);
                                        tvAdDesc.setText(ydNativePojo.desc);
                                        loadBitmap(ydNativePojo.imgUrl, ivAd);
                                        loadBitmap(ydNativePojo.iconUrl, ivAdLogo);
                                        ydNativePojo.bindViewGroup(llAd);
                                        //将linear layout view和button设置为点击区域
                                        List<View> clickViews = new ArrayList<>();
                                        clickViews.add(llAd);
                                        clickViews.add(btnCheck);
                                        ydNativePojo.bindClickViews(clickViews);
                                        ydNativePojo.render();
                                    }
                                }

                                @Override
                                public void onAdClick(int i) {

                                }

                                @Override
                                public void onAdFailed(YdError error) {
                                    // On failure both ad areas are hidden, leaving the stream
                                    // without an ad.
                                    llAd.setVisibility(View.GONE);
                                    templateContainer.setVisibility(View.GONE);
                                }
                            }).build();
                    if (nativeAdList == null) {
                        nativeAdList = new ArrayList<>();
                    }
                    nativeAdList.add(nativeAd);
                    nativeAd.requestNative();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Template feed ads requested so far. Each requestTemplateAd call that gets past its checks
     * appends one.
     */
    private List<YdTemplate> templateAdList;

    //请求模版信息流广告
    private void requestTemplateAd(final String adKey, final LinearLayout llAd, final RelativeLayout templateContainer,
                                   final TextView tvAdTitle, final TextView tvAdDesc, final ImageView ivAd, final ImageView ivAdLogo, final Button btnCheck) {
        if (!TextUtils.isEmpty(adKey)) {
            try {
                Class<?> aClass = Class.forName("com.yd.common.pojo.YdNativePojo");
                if (aClass != null) {
                    // Width in dp is the screen width converted by px2dp, minus a 100 icon
                    // allowance and 10 padding on each side. Example: a 360-wide screen gives 360
                    // - 100 - 10 - 10 = 240, with a fixed height of 100.
                    int screenWidth = DeviceInfo.px2dp(DeviceInfo.getScreenWidth());
                    int adIconWidth = 100;
                    int leftPadding = 10;
                    int rightPadding = 10;
                    int width = screenWidth - adIconWidth - leftPadding - rightPadding;
                    int height = 100;
                    YdTemplate ydTemplate = new YdTemplate.Builder(this)
                            .setKey(adKey)
                            .setAdCount(1)
                            .setWidth(width)
                            .setHeight(height)
                            .setTemplateListener(new AdViewTemplateListener() {
                                @Override
                                public void onReceived(List<View> list) {
                                    // Replaces the template container's content with the first
                                    // returned view and hides the custom layout. An empty list
                                    // leaves both as they were.
                                    if (list != null && list.size() > 0) {
                                        llAd.setVisibility(View.GONE);
                                        templateContainer.removeAllViews();
                                        templateContainer.addView(list.get(0));
                                        templateContainer.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onAdClick(int i) {

                                }

                                @Override
                                public void onAdFailed(YdError error) {
                                    llAd.setVisibility(View.GONE);
                                    templateContainer.setVisibility(View.GONE);
                                }
                            }).build();
                    if (templateAdList == null) {
                        templateAdList = new ArrayList<>();
                    }
                    templateAdList.add(ydTemplate);
                    ydTemplate.requestAD();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only pauses the player, so the stream can resume if the page is selected again. A missing
     * child is skipped.
     */
    private void releaseVideoStream(int idx) {
        final View itemView = mRecyclerView.getChildAt(idx);
        if (itemView != null) {
            VideoView videoView = itemView.findViewById(R.id.video_view);
            videoView.pause();
        }
    }

    /**
     * Removes the first child only when the container holds more than one.
     */
    private void releaseVideoAd(int idx) {
        final View itemView = mRecyclerView.getChildAt(idx);
        if (itemView != null) {
            FrameLayout container = itemView.findViewById(R.id.fl_draw_video_ad);
            if (container.getChildCount() > 1) {
                container.removeViewAt(0);
            }
        }
    }

    /**
     * Last VideoView started by playVideo. onPause and onResume act on it alone.
     */
    private VideoView curVideoView;

    /**
     * TargetApi only silences lint's API-level checks. It adds no runtime guard.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void playVideo(String videoUrl, String title) {
        final View itemView = mRecyclerView.getChildAt(0);
        curVideoView = itemView.findViewById(R.id.video_view);
        curVideoView.start();
    }

    @Override
    protected void onPause() {
        // Pauses the current stream while the activity is in the background.
        super.onPause();
        if (curVideoView != null) {
            curVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the current stream and resumes every native video ad requested so far.
        if (curVideoView != null) {
            curVideoView.start();
        }
        if (nativeVideoList != null) {
            for (YdNative nativeVideo : nativeVideoList) {
                nativeVideo.resume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is stopped, destroyed and nulled. A task callback that arrives later sees
        // the null and returns without touching views.
        if (countDownView != null) {
            countDownView.stopCountdown();
            countDownView.destroy();
            countDownView = null;
        }
        if (curVideoView != null) {
            curVideoView = null;
        }
        // Views are cleared before the native feed and native video ads are destroyed.
        mRecyclerView.removeAllViews();
        if (nativeAdList != null) {
            for (YdNative nativeAd : nativeAdList) {
                nativeAd.destroy();
            }
        }
        if (nativeVideoList != null) {
            for (YdNative nativeVideo : nativeVideoList) {
                nativeVideo.destroy();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that a lookup of AUDIO_SERVICE, such as the one a VideoView
        // makes, is answered by the application context rather than this activity. Every other
        // service passes through unchanged.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    private void loadBitmap(String imgUrl, final ImageView imageView) {
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageResource(R.mipmap.em_img_default);
        } else {
            // EmConfig picks the loader: 1 for Glide, 2 for Picasso, anything else for
            // BitmapLoader, which returns raw bytes. An empty URL shows the default image without
            // any request. The Glide path sets no error image.
            int imageType = EmConfig.getImageLoaderFactoryType();
            if (imageType == 1) {
                Glide.with(getApplicationContext()).load(imgUrl).into(imageView);
            } else if (imageType == 2) {
                Picasso.get().load(imgUrl).error(R.mipmap.em_img_default).into(imageView);
            } else {
                BitmapLoader.getInstance().load(imgUrl, new BitmapCallback() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // BitmapFactory returns null when the bytes cannot be decoded, which
                        // leaves the view with no image.
                        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Exception e) {
                        imageView.setImageResource(R.mipmap.em_img_default);
                    }
                });
            }
        }
    }


    /**
     * Inflates one layout for every row and toggles its video section or ad section by item type.
     * No view type is declared, so recycled views may switch between the two.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.em_item_view_pager, parent, false);
            return new VideoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, int position) {
            NewsItem newsItem = results.get(position);
            if (newsItem.type.equals("videoStream")) {
                holder.rlVideo.setVisibility(View.VISIBLE);
                holder.flAdContainer.setVisibility(View.GONE);
                // Back closes the activity by way of onBackPressed.
                holder.ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                holder.ivBack.setColorFilter(Color.parseColor("#ffffff"));
                holder.tvVideoTitle.setText(newsItem.title);
                // Closing the ad hides it only for this bind. A later rebind requests and shows a
                // new ad.
                holder.ivAdClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.llAd.setVisibility(View.GONE);
                    }
                });
                // adStyle 10 uses a template ad with small top and right padding. Any other style
                // uses a native ad. Each bind sends a fresh request, so rebinding a position
                // requests another ad.
                if (newsItem.adStyle == 10) {
                    holder.llAd.setPadding(0, DeviceInfo.dp2px(5.0F), DeviceInfo.dp2px(5.0F), 0);
                    requestTemplateAd(newsItem.nativeAdKey, holder.llAd, holder.templateContainer,
                            holder.tvAdTitle, holder.tvAdDesc, holder.ivAd, holder.ivAdLogo, holder.btnCheck);
                } else {
                    requestNativeAd(newsItem.nativeAdKey, holder.llAd, holder.templateContainer,
                            holder.tvAdTitle, holder.tvAdDesc, holder.ivAd, holder.ivAdLogo, holder.btnCheck);
                }

                // A MediaController is attached but hidden, so no playback controls appear.
                MediaController mc = new MediaController(EmVideoDetailActivity.this);
                mc.setVisibility(View.GONE);
                holder.videoView.setMediaController(mc);
                // Restarting on completion loops the video.
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        holder.videoView.start();
                    }
                });
                // Returning false leaves the error to VideoView's default handling.
                holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                // The loading view stays up until the player reports it is prepared.
                holder.fishView.setVisibility(View.VISIBLE);
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        holder.fishView.setVisibility(View.GONE);
                    }
                });
                // Setting the path begins preparation. Playback starts only when playVideo runs
                // for the selected page.
                holder.videoView.setVideoPath(newsItem.videoUrl);

            } else if (newsItem.type.equals("videoads")) {
                // Ad rows only show their container here. The ad is loaded into it when the page
                // is selected.
                holder.rlVideo.setVisibility(View.GONE);
                holder.flAdContainer.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public int getItemCount() {
            return results == null ? 0 : results.size();
        }

        /**
         * Holds one row's views. flDrawVideoAd and btnDownload are found here, but the ad request
         * methods look them up again through child 0.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rlVideo;
            FrameLayout flAdContainer;
            FrameLayout flDrawVideoAd;
            VideoView videoView;
            EmLoadingView fishView;
            LinearLayout llAd;
            RelativeLayout templateContainer;
            TextView tvVideoTitle;
            TextView tvAdTitle;
            TextView tvAdDesc;
            ImageView ivAd;
            ImageView ivAdLogo;
            ImageView ivBack;
            ImageView ivAdClose;
            Button btnCheck;
            Button btnDownload;

            public VideoViewHolder(View itemView) {
                super(itemView);
                rlVideo = itemView.findViewById(R.id.rl_video);
                flAdContainer = itemView.findViewById(R.id.fl_ad_container);
                flDrawVideoAd = itemView.findViewById(R.id.fl_draw_video_ad);
                videoView = itemView.findViewById(R.id.video_view);
                fishView = itemView.findViewById(R.id.fish_view);
                llAd = itemView.findViewById(R.id.ll_ad);
                templateContainer = itemView.findViewById(R.id.em_item_view_pager_template_container);
                tvVideoTitle = itemView.findViewById(R.id.tv_video_title);
                tvAdTitle = itemView.findViewById(R.id.tv_ad_title);
                tvAdDesc = itemView.findViewById(R.id.tv_ad_desc);
                ivAd = itemView.findViewById(R.id.iv_ad);
                ivAdLogo = itemView.findViewById(R.id.iv_ad_logo);
                ivBack = itemView.findViewById(R.id.iv_back);
                ivAdClose = itemView.findViewById(R.id.iv_ad_close);
                btnCheck = itemView.findViewById(R.id.btn_check);
                btnDownload = itemView.findViewById(R.id.btn_download);
            }
        }
    }

    /**
     * task
     */
    private EmCountDownView countDownView;
    /**
     * isNeedReqTask turns true after a task succeeds and false after one fails. requestTaskPos is
     * the page the last task was requested for, taskPojo the last task received, and curPos the
     * currently selected page.
     */
    private boolean isNeedReqTask;
    private int requestTaskPos;
    private TaskInfo taskPojo;
    private ImageView ivReward;
    private int curPos;

    /**
     * The parameter shadows the curPos field. It is recorded as requestTaskPos before the request,
     * so the page checks compare against it even while the request is pending.
     */
    private void requestTask(final int curPos) {
        requestTaskPos = curPos;
        ClickReporter.getInstance().requestTask(EmConfig.userId, EmConfig.channelId, locationId, "", new TaskCallback() {
            @Override
            public void onSuccess(TaskInfo task) {
                // A null countdown means onDestroy has already run.
                if (countDownView == null) {
                    return;
                }
                isNeedReqTask = true;
                setCountDownViewVisibility(View.VISIBLE);
                taskPojo = task;
                startCountDownView();
            }

            @Override
            public void onFailed() {
                // After a failure, page changes stop requesting tasks until some other path
                // succeeds.
                isNeedReqTask = false;
                setCountDownViewVisibility(View.GONE);
            }
        });
    }

    /**
     * Applies one visibility to the countdown and the reward icon together. Either may be null,
     * and is then skipped.
     */
    public void setCountDownViewVisibility(int visiable) {
        if (countDownView != null) {
            countDownView.setVisibility(visiable);
        }
        if (ivReward != null) {
            ivReward.setVisibility(visiable);
        }
    }


    /**
     * Duration arrives in seconds and is turned into milliseconds: 15 becomes 15000. Zero, a
     * negative value or a missing task falls back to 10000. The reward icon is loaded from the
     * task's URL, or else set to the built-in gold icon.
     */
    private void startCountDownView() {
        if (taskPojo != null) {
            if (!TextUtils.isEmpty(taskPojo.iconUrl)) {
                loadBitmap(taskPojo.iconUrl, ivReward);
            } else {
                ivReward.setImageResource(R.mipmap.em_icon_gold);
            }
            if (taskPojo.duration > 0) {
                countDownView.setDuration(taskPojo.duration * 1000);
            } else {
                countDownView.setDuration(10000);
            }
        } else {
            countDownView.setDuration(10000);
            ivReward.setImageResource(R.mipmap.em_icon_gold);
        }
        countDownView.startCountdown();
        countDownView.setOnCountDownListener(new EmCountDownView.OnCountDownListener() {
            @Override
            public void start() {

            }

            @Override
            public void progress(int counts, int progress) {

            }

            @Override
            public void finish() {
                // When the countdown finishes and the task has an actionUrl, a click is reported.
                // Without an actionUrl the countdown simply hides.
                if (taskPojo != null && !TextUtils.isEmpty(taskPojo.actionUrl)) {
                    ClickReporter.getInstance().reportClick(EmConfig.channelId, EmConfig.userId, taskPojo.actionUrl, new H5Listener() {
                        @Override
                        public void onNavigate(String actionUrl) {
                            // If the user has moved to another page since the task was requested,
                            // a new task starts for that page. Otherwise the countdown hides.
                            Toast.makeText(EmVideoDetailActivity.this, actionUrl, Toast.LENGTH_LONG).show();
                            if (curPos != requestTaskPos) {
                                requestTask(curPos);
                            } else {
                                setCountDownViewVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Ending without navigation hides the countdown and the icon.
                            setCountDownViewVisibility(View.GONE);
                        }
                    });
                } else {
                    setCountDownViewVisibility(View.GONE);
                }

            }
        });

    }
}
