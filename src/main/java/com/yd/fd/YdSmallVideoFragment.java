/*
 * Shows a paged, swipe-one-at-a-time feed of short videos and video ads fetched from a remote list
 * API, with a timed reward task and an optional entry icon on top. lazyInitView builds the views,
 * installs the page listener and asks for the entry-icon settings; the first video page is
 * requested from initView, and when it succeeds the first reward task is requested. When a page is
 * selected, the listener plays that item's prepared video or requests an ad into its container,
 * pauses or trims the page being left, and loads the next page once near the end. The results list
 * backs the adapter; pageNumber, startKey, hasNext and isLoadingNext drive paging; curPos,
 * requestTaskPos and isNeedReqTask decide when another task is requested. Lifecycle and visibility
 * callbacks pause and resume curVideoView, the countdown and any native ads.
 */
package com.yd.fd;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.yd.activity.Navigator;
import com.yd.activity.third.pojo.NavigatorPoJo;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.em.full.base.LazyFragment;
import com.yd.em.widget.EmCountDownView;
import com.yd.em.widget.loading.EmLoadingView;
import com.yd.fd.http.FdHttpCallbackBytesListener;
import com.yd.fd.http.FdHttpUtils;
import com.yd.fd.rest.FdApiHelper;
import com.yd.fd.rest.FdOnRequestImportFlowListener;
import com.yd.fd.rest.FdOnRequestNewsListener;
import com.yd.fd.rest.FdOnRequestTaskListener;
import com.yd.fd.rest.FdOnRewardListener;
import com.yd.fd.vo.FdFeedVo;
import com.yd.fd.vo.FdImportFlowVo;
import com.yd.fd.vo.FdNewsVo;
import com.yd.fd.vo.FdTaskVo;
import com.yd.fd.widget.FdLayoutManager;
import com.yd.fd.widget.FdOnViewPagerListener;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdNative;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class YdSmallVideoFragment extends LazyFragment {

    private RecyclerView mRecyclerView;
    /**
     * One-based page index sent with every list request; loadNextPage raises it and a failed
     * next-page request lowers it again.
     */
    private int pageNumber = 1;
    /**
     * Copied from each successful response, even one without feeds; while false, loadNextPage does
     * nothing.
     */
    private boolean hasNext;
    /**
     * Set only by loadNextPage and cleared in both callbacks of that request, so at most one
     * next-page request is in flight.
     */
    private boolean isLoadingNext;
    /**
     * Last usable rowKey of the most recent page, sent with the next request; it stays empty until
     * some response supplies a key.
     */
    private String startKey = "";
    private FdLayoutManager fdLayoutManager;
    /**
     * Position of the most recently selected page; the task logic compares it with requestTaskPos.
     */
    private int curPos;
    private EmCountDownView countDownView;
    /**
     * True after a task request succeeds and false after one fails; only while true can selecting
     * a page start a new task request.
     */
    private boolean isNeedReqTask;
    private RelativeLayout rlError;
    /**
     * The curPos value passed to the latest requestTask call, recorded when the request is sent
     * rather than when it answers.
     */
    private int requestTaskPos;
    /**
     * Video view of the last page played; pause, resume and visibility changes act only on this
     * view.
     */
    private VideoView curVideoView;
    private ImageView ivReward;
    private FdTaskVo fdTaskVo;
    private ImageView ivFlow;
    /**
     * Taken from the entry-icon response and passed to the navigator when the task page is opened.
     */
    private int iconType;
    /**
     * Starts as the argument value but is replaced by the appCode of a successful entry-icon
     * response.
     */
    private String channelId;

    /**
     * Binds each entry of results to one full-page item that shows either the video block or the
     * ad container.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        public MyAdapter() {

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fd_item_view_pager, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // fillResults keeps only videoStream and videoads entries, so every bound item takes
            // one of these two branches.
            final FdNewsVo fdNewsVo = results.get(position);
            if (fdNewsVo.type.equals("videoStream")) {
                holder.rlVideo.setVisibility(View.VISIBLE);
                holder.flAdContainer.setVisibility(View.GONE);
                holder.tvVideoTitle.setText(fdNewsVo.title);


                // A hidden controller is attached so the player shows no playback controls.
                final MediaController mc = new MediaController(getActivity());
                mc.setVisibility(View.GONE);
                holder.videoView.setMediaController(mc);
                // Restarting on completion makes each video loop until its page is released.
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        holder.videoView.start();
                    }
                });
                // Returning false leaves the error to VideoView's own default handling.
                holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                // The loading view covers the item until the player reports it is prepared.
                holder.fishView.setVisibility(View.VISIBLE);
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        holder.fishView.setVisibility(View.GONE);
                    }
                });
                // setVideoPath only prepares the player; playback starts in playVideo once the
                // page is selected.
                holder.videoView.setVideoPath(fdNewsVo.detailUrl);
            } else if (fdNewsVo.type.equals("videoads")) {
                // The ad container stays empty here; onPageSelected fills it through
                // requestDrawVideoAd or requestNativeVideo.
                holder.rlVideo.setVisibility(View.GONE);
                holder.flAdContainer.setVisibility(View.VISIBLE);

            }

        }

        @Override
        public int getItemCount() {
            // Zero items before initData has created the list.
            return results == null ? 0 : results.size();
        }

        /**
         * flDrawVideoAd receives ad content, and btnDownload is registered as the click view for
         * native ads.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rlVideo;
            FrameLayout flAdContainer;
            FrameLayout flDrawVideoAd;
            public VideoView videoView;
            public EmLoadingView fishView;
            TextView tvVideoTitle;
            Button btnDownload;


            public ViewHolder(View itemView) {
                super(itemView);
                rlVideo = itemView.findViewById(R.id.rl_video);
                flAdContainer = itemView.findViewById(R.id.fl_ad_container);
                flDrawVideoAd = itemView.findViewById(R.id.fl_draw_video_ad);
                videoView = itemView.findViewById(R.id.video_view);
                fishView = itemView.findViewById(R.id.fish_view);
                tvVideoTitle = itemView.findViewById(R.id.tv_video_title);
                btnDownload = itemView.findViewById(R.id.btn_download);
            }
        }
    }

    private MyAdapter adapter;
    private List<FdNewsVo> results;


    private String locationId;
    private String userId;

    /**
     * Arguments go into the Bundle so they survive fragment recreation; initData reads them back
     * under the same keys.
     */
    public static YdSmallVideoFragment newInstance(String locationId, String userId, String channelId) {
        YdSmallVideoFragment fragment = new YdSmallVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location_id", locationId);
        bundle.putString("user_id", userId);
        bundle.putString("channel_id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected boolean isDataEmpty() {
        // Reports empty until playVideo has assigned a video view.
        return this.curVideoView == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fd_fragment_small_video;
    }

    private List<YdNative> nativeVideoList;

    @Override
    protected void initData() {
        // The list is created before any request so fillResults always has somewhere to append.
        results = new ArrayList<>();
        if (getArguments() != null) {
            locationId = getArguments().getString("location_id");
            userId = getArguments().getString("user_id");
            channelId = getArguments().getString("channel_id");
        }
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {
        // initView must run first: initListener uses the layout manager it creates, and
        // requestImportFlow writes to ivFlow.
        initView(view);
        initListener();
        requestImportFlow();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler);
        countDownView = view.findViewById(R.id.countDownView);
        ivReward = view.findViewById(R.id.iv_reward);
        ivFlow = view.findViewById(R.id.iv_flow);
        rlError = view.findViewById(R.id.rl_error);
        // Tapping the error layout retries the fresh load with the current pageNumber and
        // startKey.
        rlError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVideo(1);
            }
        });
        ivReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTaskPage();
            }
        });
        fdLayoutManager = new FdLayoutManager(getActivity(), 1, false);
        // The adapter is attached before the first request so notifyDataSetChanged in fillResults
        // reaches a bound list.
        adapter = new MyAdapter();
        mRecyclerView.setLayoutManager(fdLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // A successful first load hides the error layout and requests the task for position 0.
        requestVideo(1);
    }

    public void loadNextPage() {
        // Called from onPageSelected when the selected page is one of the last two.
        if (hasNext && !isLoadingNext) {
            // pageNumber is advanced before the request and is changed back if the request
            // fails.
            isLoadingNext = true;
            pageNumber++;
            requestVideo(2);
        }
    }

    // isFirst: 1 for a fresh load, 2 for loading the next page
    private void requestVideo(final int isFirst) {
        // Each success appends its items to results; the request carries the current pageNumber
        // and startKey.
        FdApiHelper.getInstance().getVideoList(locationId, "1098", pageNumber, startKey, isFirst, new FdOnRequestNewsListener() {
            @Override
            public void success(FdFeedVo fdFeedVo) {
                if (isFirst == 2) {
                    // Only loadNextPage sets isLoadingNext, so only the next-page case clears it.
                    isLoadingNext = false;
                }
                getDataSuccess(fdFeedVo);
                if (isFirst == 1) {
                    rlError.setVisibility(View.GONE);

                    // Only a fresh load starts the first task; later tasks come from page
                    // selection or from a finished countdown.
                    requestTask(0);
                }
            }

            @Override
            public void failed() {
                if (isFirst == 2) {
                    isLoadingNext = false;
                    // Example: loadNextPage raised pageNumber from 2 to 3; on failure it returns
                    // to 2, so the next try asks for page 3 again.
                    pageNumber--;
                }
                if (isFirst == 1) {
                    // Only a fresh load shows the error layout; a failed next page fails silently.
                    rlError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getDataSuccess(FdFeedVo fdFeedVo) {
        // A null response changes nothing; a response with null feeds still updates hasNext.
        if (fdFeedVo != null) {
            hasNext = fdFeedVo.hasNext;
            if (null != fdFeedVo.feeds) {
                // The key is read from the raw feed, including entries that fillResults then
                // drops.
                recordRowId(fdFeedVo.feeds);
                fillResults(fdFeedVo.feeds);
            }
        }
    }

    /**
     * Appends matching entries to results without clearing it; entries that are not FdNewsVo or
     * have another type are skipped, then the whole adapter is refreshed.
     */
    private void fillResults(List feeds) {
        FdNewsVo fdNewsVo;
        for (int i = 0; i < feeds.size(); i++) {
            Object object = feeds.get(i);
            if (object instanceof FdNewsVo) {
                fdNewsVo = (FdNewsVo) object;
                if (fdNewsVo.type.equals("videoStream") || fdNewsVo.type.equals("videoads")) {
                    results.add((FdNewsVo) object);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void recordRowId(List<FdNewsVo> feeds) {
        if (feeds != null && feeds.size() > 0) {
            // Scans from the end for the last non-empty key other than "0". Example: keys a, b,
            // "0", "" give b; if none qualify, startKey keeps its old value.
            for (int index = feeds.size() - 1; index >= 0; index--) {
                String rowId = feeds.get(index).rowKey;
                if (!TextUtils.isEmpty(rowId) && !"0".equals(rowId)) {
                    this.startKey = rowId;
                    break;
                }
            }
        }
    }

    private void initListener() {
        fdLayoutManager.setOnViewPagerListener(new FdOnViewPagerListener() {

            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(LazyFragment.TAG, "释放位置:" + position + " 下一页:" + isNext);
                int index = 0;
                // Index is a child index among the RecyclerView's attached views, not an adapter
                // position: moving forward releases child 0, moving back releases child 1.
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                // The released item's type, looked up by adapter position, picks the release
                // routine.
                FdNewsVo fdNewsVo = results.get(position);
                if (fdNewsVo.type.equals("videoStream")) {
                    releaseVideoStream(index);
                } else if (fdNewsVo.type.equals("videoads")) {
                    releaseVideoAd(index);
                }
            }

            @Override
            public void onPageSelected(boolean isNext, int position, boolean isBottom) {
                // Stored first because the task check below and the countdown's finish callback
                // read curPos.
                curPos = position;
                FdNewsVo fdNewsVo = results.get(position);
                if (fdNewsVo.type.equals("videoStream")) {
                    // Starts the player already prepared in onBindViewHolder; url and title are
                    // not used for it.
                    playVideo(fdNewsVo.detailUrl, fdNewsVo.title);
                } else if (fdNewsVo.type.equals("videoads")) {
                    if (isBottom) {
                        // Returning here also skips the paging and task checks further down.
                        return;
                    }
                    // A mediaType of 3 requests a native ad; any other value requests a draw-video
                    // ad.
                    if (fdNewsVo.mediaType == 3) {
                        requestNativeVideo(isNext, position, fdNewsVo.id);
                    } else {
                        requestDrawVideoAd(isNext, position, fdNewsVo.id);
                    }

                }
                if (results.size() > 1) {
                    // Example: with 10 results, selecting position 8 or 9 triggers loadNextPage; a
                    // single-item list never does.
                    if (position >= results.size() - 2) {
                        loadNextPage();
                    }
                }

                if (isNeedReqTask) {
                    // A new task starts only after the previous one has ended, shown by a hidden
                    // countdown, and only on a page other than the one the last task was requested
                    // at.
                    if (countDownView.getVisibility() == View.GONE) {
                        if (curPos != requestTaskPos) {
                            requestTask(curPos);
                        }
                    }
                }

            }
        });
    }

    /**
     * Ads go into the ad container of child 0, the attached item taken as the selected page, with
     * a three-second load timeout.
     */
    private void requestDrawVideoAd(final boolean isNext, final int position, String id) {
        if (getActivity() == null) {
            return;
        }
        final FrameLayout flDrawVideoAd = (FrameLayout) mRecyclerView.getChildAt(0).findViewById(R.id.fl_draw_video_ad);
        YdDrawVideo ydDrawVideo = new YdDrawVideo.Builder(getActivity())
                .setKey(id)
                .setMaxTimeoutSeconds(3)
                .setContainer(flDrawVideoAd)
                .setDrawVideoListener(new AdViewDrawVideoListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdFailed(YdError adError) {
                        // On failure the feed moves past the ad: forward from position 4 of 10
                        // scrolls to 5; backward scrolls only when position is above 1, e.g. from
                        // 3 to 2.
                        if (results != null && mRecyclerView != null) {
                            if (isNext) {
                                if (position < results.size() - 1) {
                                    mRecyclerView.scrollToPosition(position + 1);
                                }
                            } else {
                                if (position > 1) {
                                    mRecyclerView.scrollToPosition(position - 1);
                                }
                            }
                        }

                    }
                }).build();
        ydDrawVideo.requestDrawVideo();
    }

    /**
     * Requests one native ad with a five-second timeout for the selected page's container; each
     * YdNative is kept in nativeVideoList so onResume and onDestroy can reach it.
     */
    private void requestNativeVideo(final boolean isNext, final int position, String id) {
        if (getActivity() == null) {
            return;
        }
        final View childView = mRecyclerView.getChildAt(0);
        final FrameLayout flDrawVideoAd = childView.findViewById(R.id.fl_draw_video_ad);
        final Button btnDownload = childView.findViewById(R.id.btn_download);

        YdNative ydNative = new YdNative.Builder(getActivity())
                .setKey(id)
                .setAdCount(1)
                .setMaxTimeoutSeconds(5)
                .setNativeListener(new AdViewNativeListener() {
                    @Override
                    public void onAdDisplay(List<YdNativePojo> nativeList) {
                        // The container and button are shown before the list is checked; the first
                        // ad is rendered into the container with the download button as its click
                        // view.
                        flDrawVideoAd.setVisibility(View.VISIBLE);
                        btnDownload.setVisibility(View.VISIBLE);
                        if (nativeList != null && nativeList.size() > 0) {
                            YdNativePojo ydNativePojo = nativeList.get(0);
                            ydNativePojo.bindViewGroup(flDrawVideoAd);
                            List<View> views = new ArrayList<>();
                            views.add(btnDownload);
                            ydNativePojo.bindClickViews(views);
                            ydNativePojo.render();
                        }
                    }

                    @Override
                    public void onAdClick(int nativeIndex) {

                    }

                    @Override
                    public void onAdFailed(YdError adError) {
                        if (results != null && mRecyclerView != null) {
                            if (isNext) {
                                if (position < results.size() - 1) {
                                    mRecyclerView.scrollToPosition(position + 1);
                                }
                            } else {
                                if (position > 1) {
                                    mRecyclerView.scrollToPosition(position - 1);
                                }
                            }
                        }
                        // Besides skipping the page, the failed ad's container is hidden.
                        flDrawVideoAd.setVisibility(View.GONE);
                    }
                }).build();
        if (nativeVideoList == null) {
            nativeVideoList = new ArrayList<>();
        }
        nativeVideoList.add(ydNative);
        ydNative.requestNative();

    }

    /**
     * Pauses rather than releases the player, so a looping video stops when its page is left; a
     * missing child is ignored.
     */
    private void releaseVideoStream(int index) {
        View itemView = mRecyclerView.getChildAt(index);
        if (itemView != null) {
            VideoView videoView = ((VideoView) itemView.findViewById(R.id.video_view));
            videoView.pause();
        }
    }

    private void releaseVideoAd(int index) {
        View itemView = mRecyclerView.getChildAt(index);
        if (itemView != null) {
            FrameLayout flDrawVideoAd = (FrameLayout) itemView.findViewById(R.id.fl_draw_video_ad);
            // Only the first child is removed, and only while more than one is present, so the
            // container always keeps at least one child.
            if (flDrawVideoAd.getChildCount() > 1) {
                flDrawVideoAd.removeViewAt(0);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void playVideo(String url, String title) {
        // Child 0 is taken as the selected page; its video becomes curVideoView for later pause
        // and resume.
        View firstView = mRecyclerView.getChildAt(0);
        curVideoView = ((VideoView) firstView.findViewById(R.id.video_view));
        curVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only while playing lets onResume restart the same view.
        if (curVideoView != null) {
            if (curVideoView.isPlaying()) {
                curVideoView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (curVideoView != null) {
            if (!curVideoView.isPlaying()) {
                // The visibility hint keeps a fragment resumed while off-screen from restarting
                // its video; native ads are resumed regardless.
                if (getUserVisibleHint()) {
                    curVideoView.start();
                }
            }
        }
        if (nativeVideoList != null) {
            for (YdNative nativeVideo : nativeVideoList) {
                nativeVideo.resume();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pauses or restarts the current video and countdown as the fragment leaves or enters
        // view; the countdown is touched only while visible, that is, while a task is running.
        if (!isVisibleToUser) {
            if (curVideoView != null) {
                if (curVideoView.isPlaying()) {
                    curVideoView.pause();
                }
            }
            if (countDownView != null) {
                if (countDownView.getVisibility() == View.VISIBLE) {
                    countDownView.stopCountdown();
                }
            }
        } else {
            if (curVideoView != null) {
                if (!curVideoView.isPlaying()) {
                    curVideoView.start();
                }
            }
            if (countDownView != null) {
                if (countDownView.getVisibility() == View.VISIBLE) {
                    countDownView.startCountdown();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the countdown makes later calls to setCountDownViewVisibility and
        // startCountDownView do nothing after destruction.
        if (countDownView != null) {
            countDownView.stopCountdown();
            countDownView.destroy();
            countDownView = null;
        }
        if (curVideoView != null) {
            curVideoView = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
        }
        // Every native ad requested during the fragment's life is destroyed here.
        if (nativeVideoList != null) {
            for (YdNative nativeVideo : nativeVideoList) {
                nativeVideo.destroy();
            }
        }
    }

    /**
     * 加载图片并显示
     *
     * @param url
     */
    private void loadBitmap(String url, final ImageView imageView) {
        // An empty url shows the default image; without an activity nothing is loaded at all.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.fd_img_default);
            return;
        }
        if (getActivity() == null) {
            return;
        }
        int imageLoaderFactoryType = FdConfig.getImageLoaderFactoryType();

        // Type 1 uses Glide, type 2 uses Picasso, and any other value downloads the bytes and
        // decodes them here.
        if (imageLoaderFactoryType == 1) {
            Glide.with(getActivity().getApplicationContext()).load(url).into(imageView);
        } else if (imageLoaderFactoryType == 2) {
            Picasso.get().load(url).error(R.mipmap.fd_img_default).into(imageView);
        } else {
            FdHttpUtils.getInstance().doGet(url, new FdHttpCallbackBytesListener() {
                @Override
                public void onSuccess(byte[] bytes) {
                    // If the bytes are not a decodable image, decodeStream returns null and the
                    // view is left without a bitmap.
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Exception e) {
                    imageView.setImageResource(R.mipmap.fd_img_default);
                }
            });
        }
    }

    private void requestTask(int curPos) {
        // The position is recorded at request time, so later checks compare against where the task
        // was asked for, not where it arrived.
        this.requestTaskPos = curPos;
        FdApiHelper.getInstance().getTask(userId, channelId, locationId, "", new FdOnRequestTaskListener() {
            @Override
            public void success(FdTaskVo fdTaskVo) {
                // Success shows the countdown and reward icon and starts timing; failure hides
                // them and stops further page-triggered requests.
                isNeedReqTask = true;
                setCountDownViewVisibility(View.VISIBLE);
                // Stored before startCountDownView, which reads icon, duration and completeUrl
                // from it.
                YdSmallVideoFragment.this.fdTaskVo = fdTaskVo;
                startCountDownView();
            }

            @Override
            public void failed() {
                isNeedReqTask = false;
                setCountDownViewVisibility(View.GONE);
            }
        });
    }

    /**
     * The countdown and the reward icon are always shown or hidden together; each is skipped while
     * null.
     */
    public void setCountDownViewVisibility(int visibility) {
        if (countDownView != null) {
            countDownView.setVisibility(visibility);
        }
        if (ivReward != null) {
            ivReward.setVisibility(visibility);
        }
    }

    /**
     * The duration is costTime seconds in milliseconds, e.g. 15 gives 15000; a costTime of zero or
     * less, or no task, gives 10000.
     */
    private void startCountDownView() {
        if (countDownView == null) {
            return;
        }
        if (fdTaskVo != null) {
            if (!TextUtils.isEmpty(fdTaskVo.icon)) {
                loadBitmap(fdTaskVo.icon, ivReward);
            } else {
                ivReward.setImageResource(R.mipmap.fd_icon_gold);
            }
            if (fdTaskVo.costTime > 0) {
                countDownView.setDuration(fdTaskVo.costTime * 1000);
            } else {
                countDownView.setDuration(10 * 1000);
            }
        } else {
            countDownView.setDuration(10 * 1000);
            ivReward.setImageResource(R.mipmap.fd_icon_gold);
        }
        countDownView.startCountdown();
        countDownView.setOnCountDownListener(new EmCountDownView.OnCountDownListener() {
            @Override
            public void start() {

            }

            @Override
            public void finish() {
                // A countdown without a task or completeUrl just hides the task views; otherwise
                // the reward is reported.
                if (fdTaskVo != null && !TextUtils.isEmpty(fdTaskVo.completeUrl)) {
                    FdApiHelper.getInstance().reportReward(channelId, userId, fdTaskVo.completeUrl, new FdOnRewardListener() {
                        @Override
                        public void success(String name) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), name, Toast.LENGTH_LONG).show();
                                // If the user moved to another page since the task was requested,
                                // the next task starts at once at curPos; otherwise the views
                                // hide, and the next page selection requests it.
                                if (curPos != requestTaskPos) {
                                    requestTask(curPos);
                                } else {
                                    setCountDownViewVisibility(View.GONE);
                                }
                            }

                        }

                        @Override
                        public void failed() {
                            setCountDownViewVisibility(View.GONE);
                        }
                    });
                } else {
                    setCountDownViewVisibility(View.GONE);
                }
            }
        });
    }

    private void requestImportFlow() {
        // A successful response replaces channelId and iconType and loads the icon; the icon is
        // shown and made clickable only for types 1 to 4, and hidden otherwise or on failure.
        FdApiHelper.getInstance().getImportFlow(userId, locationId, new FdOnRequestImportFlowListener() {
            @Override
            public void success(FdImportFlowVo fdImportFlowVo) {

                if (fdImportFlowVo != null) {
                    channelId = fdImportFlowVo.appCode;
                    iconType = fdImportFlowVo.iconType;
                    loadBitmap(fdImportFlowVo.iconUrl, ivFlow);
                    if (fdImportFlowVo.iconType == 1 || fdImportFlowVo.iconType == 2 ||
                            fdImportFlowVo.iconType == 3 || fdImportFlowVo.iconType == 4) {
                        ivFlow.setVisibility(View.VISIBLE);
                        ivFlow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpTaskPage();
                            }
                        });
                    } else {
                        ivFlow.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void failed() {
                ivFlow.setVisibility(View.GONE);
            }
        });
    }


    private void jumpTaskPage() {
        // A failure while reporting is swallowed so the navigation below still happens.
        try {
            FdApiHelper.getInstance().reportImportFlow(channelId, userId, locationId, null, "1");
        } catch (Exception e) {

        }
        if (getActivity() == null) {
            return;
        }
        try {
            if (getActivity() != null) {
                // Class.forName throws rather than returning null when the class is absent, and
                // the catch below absorbs that.
                if (Class.forName("com.yd.activity.third.pojo.NavigatorPoJo") != null) {
                    // The navigator receives the current channel, user and icon type, so its
                    // result depends on whether the entry-icon response has arrived yet.
                    NavigatorPoJo navigatorPoJo = new NavigatorPoJo();
                    navigatorPoJo.setChannel(channelId);
                    navigatorPoJo.setUserId(userId);
                    navigatorPoJo.setType(iconType);
                    Navigator.getInstance().navigateToMainActivity(getActivity(), navigatorPoJo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
