/*
 * Shows a ranking screen. initMainData requests the full ranking, and loadData fills the reward
 * banner, the ranking list, the tip text and four bonus slots from the reply; it also wires a
 * rewarded video that, once closed, reports the watch and reloads the ranking. A once-a-second
 * Timer places items from the pending list topNRewardPoJos into empty slots, one per tick. Tapping
 * a filled slot reports it, sometimes after a video, and the reply refills that same slot from the
 * head of the list. Scrolling near the end of the list pages in more rows, gated by canRequest and
 * page. onDestroy cancels the timer and animations and nulls rewardDialogFragment, which the
 * network callbacks check so they can drop late replies.
 */
package com.yd.activity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.TopNAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.TopNPoJo;
import com.yd.activity.pojo.TopNRewardPoJo;
import com.yd.activity.pojo.TopNUserRankPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.MyLayoutAnimationHelper;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.activity.util.log.LogUtil;
import com.yd.activity.widget.SlideScrollView;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 排行榜
 */
public class HDTopNActivity extends HDBaseCustomMainActivity implements ShowTabBarListener {

    /**
     * Ad manager used only by the bonus-slot click flow for red-package videos. The main reward
     * video and the native ads go through getAdManager() instead. This one is destroyed in
     * onDestroy.
     */
    private HDADManager hdadManager = new HDADManager();
    /**
     * Created in initView. loadData calls its run() directly, so initView must have run before any
     * ranking reply arrives.
     */
    private AutoPollTask autoPollTask;
    private Button submitButton;
    private TextView jbjlTextView;
    private TextView sorryTextView;
    private RelativeLayout rewardRelativeLayout;
    private TextView goldTextView;
    private RecyclerView recyclerView;
    public TextView winTextView;
    private TopNAdapter topNAdapter;
    /**
     * The four bonus slots in layout order. A slot whose tag is null counts as empty and is filled
     * by the next timer tick; a non-null tag holds the TopNRewardPoJo shown in it.
     */
    private List<TextView> goldTextViews = new ArrayList<>();
    /**
     * The two scale animations start each other when they end. These fields hold the most recently
     * built pair so that onDestroy can cancel them.
     */
    private ScaleAnimation scaleAnimation;
    private ScaleAnimation scaleAnimation1;
    /**
     * Shows ranking rewards, and also marks whether the screen is alive: it is set in initView and
     * nulled in onDestroy, and the ranking and slot-report callbacks return early when it is null.
     */
    private HDRewardDialogFragment rewardDialogFragment;
    /**
     * Paging gate. It is cleared while a page request is in flight, restored on an error or a null
     * reply, and otherwise set to the server's isMore. Once the server reports no more rows,
     * paging stops until requestTopN resets it.
     */
    private boolean canRequest = true;
    /**
     * Last ranking page loaded; the next page request asks for page + 1.
     */
    private int page = 1;
    private RelativeLayout containerRelativeLayout;
    private TextView adDescTextView;
    private ImageView adImageView;
    private ImageView adIconImageView;
    private TextView adTitleTextView;
    private Button adButton;
    /**
     * Queue of rewards waiting for a slot. The timer tick and the slot-report reply each take
     * index 0 and then remove it, so no item is placed twice.
     */
    private List<TopNRewardPoJo> topNRewardPoJos;
    /**
     * The only timer allowed to fill slots. loadData replaces it on each reload, and a tick whose
     * own timer no longer matches this field does nothing.
     */
    private Timer rewardTimer;
    /**
     * 标题
     */
    private TextView titleTextView;

    @Override
    protected int getRootCustomMainLayoutId() {
        // The layout must contain every id looked up in initAd and initView.
        return R.layout.hd_activity_top_n;
    }

    @Override
    protected void initMainData() {
        // initAd and initView must run before requestTopN, because the reply handler uses their
        // views and rewardDialogFragment.
        showProgressBar(true);
        initHead((SlideScrollView) findViewById(R.id.scroll_view), titleTextView);
        initAd();
        initView();
        //请求数据
        requestTopN();
    }

    private void requestTopN() {
        // Asks for the ranking of the stored task position. A successful reply goes to loadData,
        // and both the success path and the error path hide the progress bar.
        new HDHttpDataStorage().requestTopN(HDDataStorage.getInstance().getTaskPosition(),1,
                new HDHttpDataStorage.OnHttpDataListener<TopNPoJo>() {
            @Override
            public void result(TopNPoJo topNPoJo) {
                hideProgressBar();
                // A reply after onDestroy starts no timer that nothing would cancel.
                if (rewardDialogFragment == null) {
                    return;
                }
                // A null reply is only logged; the screen, page and canRequest are left as they
                // were.
                if (topNPoJo == null) {
                    LogUtil.printE("get top n interface object is null");
                    return;
                }
                // The full ranking carries page 1; paging restarts after it whenever it is
                // reloaded.
                page = 1;
                canRequest = true;
                loadData(topNPoJo);
            }

            @Override
            public void error(Exception e) {
                if (e != null) {
                    LogUtil.printE(e.getMessage());
                }
                hideProgressBar();
            }
        });
    }

    /**
     * Everything visible happens inside the eventSuccessPoJo check. A reply without one leaves the
     * screen unchanged apart from the hidden progress bar.
     */
    private void loadData(TopNPoJo topNPoJo) {
        //是否领取
        final boolean receive = topNPoJo.receive;
        //当前描述/奖励
        String desc = topNPoJo.desc + "";
        EventSuccessPoJo eventSuccessPoJo = topNPoJo.eventSuccessPoJo;
        if (eventSuccessPoJo != null) {
            // reward chooses the banner: a non-zero value shows the reward layout with desc and
            // the amount (for example, 50 shows "50"), while zero shows desc in the sorry text
            // instead.
            int reward = eventSuccessPoJo.reward;
            float multiple = eventSuccessPoJo.multiple;
            final String callback = eventSuccessPoJo.callback;
            final String uuid = eventSuccessPoJo.uuid;

            //有奖励
            if (reward != 0) {
                rewardRelativeLayout.setVisibility(View.VISIBLE);
                jbjlTextView.setText(desc);
                goldTextView.setText(reward + "");
            } else {
                sorryTextView.setVisibility(View.VISIBLE);
                sorryTextView.setText(desc);
            }

            // Listener for the main reward video. The submit button appears only once the video is
            // prepared and is hidden on reward. Closing the ad reports the watch with the callback
            // and uuid captured from this reply. The listener is replaced on every load, so it
            // always reports the latest reply's values.
            getAdManager().setOnVideoListener(new HDADManager.OnVideoListener() {
                @Override
                public void onVideoPrepared() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitButton.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onAdFailed(YdError YdError) {

                }

                @Override
                public void onVideoReward() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitButton.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onAdClose() {
                    requestReport(submitButton, callback, uuid);
                }
            });

            // The video is requested only when a multiplier exists and the reward is not yet
            // received. For example, multiple 2 with receive false loads the video and the button
            // appears when it is prepared; multiple 0 or receive true hides the button.
            if (multiple > 0 && !receive) {
                getAdManager().requestVideo(mActivity,eventSuccessPoJo.videoMedia);
            } else {
                submitButton.setVisibility(View.GONE);
            }

            if (receive) {
                // When the reward is already received, the reward dialog shows this reply. Its
                // result either reloads the ranking, after a successful video, or requests the
                // video again with the media it returns.
                Bundle bundle = new Bundle();
                // The same bundle key is used at every place this class shows a reward dialog. The
                // WeakReference is read back at once while the object is still strongly held, so
                // the bundle gets the object itself.
                bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) new WeakReference<>(eventSuccessPoJo).get());
                rewardDialogFragment.showDialog(getSupportFragmentManager(), bundle);
                rewardDialogFragment.setDataListener(new HDRewardDialogFragment.OnDataResult() {
                    @Override
                    public void result(EventSuccessPoJo eventSuccessPoJo) {
                        if (eventSuccessPoJo != null) {
                            if (eventSuccessPoJo.isVideoSuccess) {
                                submitButton.setVisibility(View.GONE);
                                requestTopN();
                            } else {
                                getAdManager().requestVideo(mActivity,eventSuccessPoJo.videoMedia);
                            }
                        }
                    }
                });
            }

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping before the video has loaded, or before it is ready, shows a retry
                    // alert instead of playing.
                    if (getAdManager().getVideo() == null || !getAdManager().isVideoReady()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setCancelable(true);
                        builder.setMessage("正在准备视频，请稍后重试");
                        builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        getAdManager().showVideo();
                    }
                }
            });

            //排名提示
            String win = topNPoJo.tip;
            winTextView.setText(win + "");


            // Rows replace the adapter data only when the reply carries them; otherwise the
            // previous rows stay.
            if (topNPoJo.userRankPoJo != null && topNPoJo.userRankPoJo.rankPoJos != null) {
                //榜单
                topNAdapter.setData(topNPoJo.userRankPoJo.rankPoJos);
            }
            //其他奖励
            autoPollTask.run();
            // Every slot is emptied (its tag is cleared) so the new timer refills them from the
            // first slot. A positive reward collapses slot containers entirely until they are
            // filled, while zero or less keeps their space reserved.
            for (TextView goldTextView : goldTextViews) {
                if (reward > 0) {
                    ((ViewGroup) goldTextView.getParent()).setVisibility(View.GONE);
                } else {
                    ((ViewGroup) goldTextView.getParent()).setVisibility(View.INVISIBLE);
                }
                goldTextView.setTag(null);
            }
            // This list belongs to the reply; the timer and the slot-report handler remove items
            // from it in place.
            topNRewardPoJos = topNPoJo.topNRewardPoJos;

            // Cancelling the previous timer keeps a reload from leaving two timers filling slots.
            if (rewardTimer != null) {
                rewardTimer.cancel();
            }
            // Kept in a final local so each tick can compare itself with rewardTimer.
            final Timer timer = new Timer();
            rewardTimer = timer;

            final Runnable rewardTick = new Runnable() {
                @Override
                public void run() {
                    // A tick from a replaced or released timer does nothing.
                    if (timer != rewardTimer) {
                        return;
                    }
                    // An empty queue stops the timer. From then on, slots are refilled only by
                    // requestReportTopNPage, which also finds nothing to place.
                    if (topNRewardPoJos.size() == 0) {
                        timer.cancel();
                    } else {
                        // A tick places at most one item: the head of the queue goes into the
                        // first slot with a null tag. With queue [A,B,C] and four empty slots,
                        // ticks one to three fill slots 1 to 3 and tick four cancels the timer. If
                        // every slot is full, a tick does nothing and the timer keeps running.
                        TopNRewardPoJo topNRewardPoJo = topNRewardPoJos.get(0);
                        String reward = topNRewardPoJo.reward;
                        final int type = topNRewardPoJo.type;

                        for (final TextView goldTextView : goldTextViews) {
                            if (goldTextView.getTag() == null) {
                                String val;
                                // Label rule: type 0 shows the reward text; type 2 shows it only
                                // when isShowReward is set; any other type shows "?". The colour
                                // is #FFBE58 for type 2 and white otherwise, so type 2 with
                                // isShowReward false shows a gold "?".
                                if (type == 0) {
                                    val = reward;
                                } else if (type == 2) {
                                    boolean isShowReward = topNRewardPoJo.isShowReward;
                                    if (isShowReward) {
                                        val = reward;
                                    } else {
                                        val = "?";
                                    }
                                } else {
                                    val = "?";
                                }
                                goldTextView.setTextColor(Color.parseColor(type == 2 ? "#FFBE58" : "#FFFFFF"));

                                goldTextView.setText(val);
                                // The tag marks the slot as filled and carries the item to the
                                // click listener, which reads it back from the view.
                                goldTextView.setTag(topNRewardPoJo);
                                goldTextView.setOnClickListener(onClickListener());

                                // Sets the red-package drawable for type 2 and the gold drawable
                                // for every other type, then makes the slot's container visible.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //{ type:0 金币 2 红包}
                                        goldTextView.setBackgroundResource(type != 2 ? R.drawable.hd_top_n_gold : R.drawable.hd_walk_red_package);
                                        ((ViewGroup) goldTextView.getParent()).setVisibility(View.VISIBLE);
                                    }
                                });
                                // Removed only after it has been placed, so the head of the list
                                // is always the next item to show.
                                topNRewardPoJos.remove(0);
                                break;
                            }
                        }
                    }
                }
            };
            // Each tick runs on the UI thread, where the views and the list are also used.
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(rewardTick);
                }
            };
            // The first tick comes one second after the load and then every second; a null list
            // cancels the timer without scheduling anything.
            if (topNRewardPoJos != null) {
                timer.schedule(timerTask, 1000, 1000);
            } else {
                timer.cancel();
            }

            // nativeMedia takes precedence over nativeTemplateMedia; at most one of the two native
            // ads is requested.
            AdPoJo adPoJo = eventSuccessPoJo.adPoJo;
            if (adPoJo != null) {
                String nativeMedia = adPoJo.nativeMedia;
                String nativeTemplateMedia = adPoJo.nativeTemplateMedia;
                if (!TextUtils.isEmpty(nativeMedia)) {
                    requestNativeAD(nativeMedia);
                } else if (!TextUtils.isEmpty(nativeTemplateMedia)) {
                    requestNativeTemplateAD(nativeTemplateMedia);
                }
                //播放动画
                MyLayoutAnimationHelper.getInstance().playLayoutAnimation(recyclerView, 423789);
            }
        }
    }

    /**
     * A new listener is built for each fill. It reads the slot's current item from the clicked
     * view's tag.
     */
    private View.OnClickListener onClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                TopNRewardPoJo topNRewardPoJo = (TopNRewardPoJo) v.getTag();
                final String openId = topNRewardPoJo.openId;
                // With nothing left to refill it, the clicked slot is hidden, disabled and stopped
                // from pulsing; the report below still goes ahead.
                if (topNRewardPoJos.size() == 0) {
                    ((FrameLayout) v.getParent()).setVisibility(View.INVISIBLE);
                    v.setEnabled(false);
                    v.clearAnimation();
                    v.setAnimation(null);
                    v.invalidate();
                }

                final AdPoJo adPoJo = topNRewardPoJo.adPoJo;
                // A type 2 item with an ad plays a video first and is reported only when that
                // video closes; every other item is reported at once. Each tap replaces
                // hdadManager's listener.
                if (adPoJo != null && topNRewardPoJo.type == 2) {
                    showProgressBar(true);
                    hdadManager.setOnVideoListener(new HDADManager.OnVideoListener() {
                        @Override
                        public void onVideoPrepared() {
                            // Once the video is prepared, a short background pause is followed by
                            // showing it and hiding the progress bar on the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hdadManager.showVideo();
                                            hideProgressBar();
                                        }
                                    });
                                }
                            }).start();
                        }

                        @Override
                        public void onAdFailed(YdError YdError) {
                            // A failed video only hides the progress bar: nothing is reported and
                            // the slot keeps its item.
                            hideProgressBar();
                        }

                        @Override
                        public void onVideoReward() {

                        }

                        @Override
                        public void onAdClose() {
                            requestReportTopNPage(openId, v);
                        }
                    });
                    hdadManager.requestVideo(mActivity,adPoJo.videoMedia);
                } else {
                    requestReportTopNPage(openId, v);
                }
            }
        };
    }

    /**
     * Reports the tapped item's openId. On a reply it shows the reward dialog, then refills the
     * tapped view with the head of the queue, using the same label, colour and drawable rules as
     * the timer tick. With an empty queue only the dialog is shown. Errors are ignored, so the
     * slot keeps its current item.
     */
    private void requestReportTopNPage(String openId, final View v) {
        new HDHttpDataStorage().requestReportTopNPage(HDDataStorage.getInstance().getTaskPosition(),openId,
                new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo eventSuccessPoJo) {
                if (rewardDialogFragment == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) new WeakReference<>(eventSuccessPoJo).get());
                rewardDialogFragment.showDialog(getSupportFragmentManager(), bundle);
                if (topNRewardPoJos.size() == 0) {
                    return;
                }

                TopNRewardPoJo topNRewardPoJo = topNRewardPoJos.get(0);
                String reward = topNRewardPoJo.reward;
                int type = topNRewardPoJo.type;
                String val;
                if (type == 0) {
                    val = reward;
                } else if (type == 2) {
                    boolean isShowReward = topNRewardPoJo.isShowReward;
                    if (isShowReward) {
                        val = reward;
                    } else {
                        val = "?";
                    }
                } else {
                    val = "?";
                }

                // The new tag and a fresh listener make the slot clickable for the new item, and
                // remove(0) keeps the timer from placing that item again.
                v.setBackgroundResource(type != 2 ? R.drawable.hd_top_n_gold : R.drawable.hd_walk_red_package);
                ((TextView) v).setTextColor(Color.parseColor(type == 2 ? "#FFBE58" : "#FFFFFF"));
                ((TextView) v).setText(val);
                v.setTag(topNRewardPoJo);
                v.setOnClickListener(onClickListener());
                topNRewardPoJos.remove(0);
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * Pads the container by 2dp on every side and passes (10dp + 2dp) * 2 to the template request.
     * For example, at 3 px per dp the padding is 6 px and the value passed is (30 + 6) * 2 = 72
     * px.
     */
    private void requestNativeTemplateAD(String media) {
        if (!TextUtils.isEmpty(media)) {
            int pad = DensityUtils.dip2px(2);
            int dp = (DensityUtils.dip2px(10) + pad) * 2;
            containerRelativeLayout.setPadding(pad, pad, pad, pad);
            getAdManager().requestNativeTemplate(containerRelativeLayout, media, dp, HDConstant.SCALE_NATIVE_TEMPLATE_INSERT);
            // A display puts only the first returned view in the container, replacing any earlier
            // content; a failure hides the container.
            getAdManager().setOnNativeTemplateListener(new HDADManager.OnNativeTemplateListener() {
                @Override
                public void onAdDisplay(List<View> views) {
                    if (views != null && views.size() > 0) {
                        containerRelativeLayout.setVisibility(View.VISIBLE);
                        containerRelativeLayout.removeAllViews();
                        containerRelativeLayout.addView(views.get(0));
                    }
                }

                @Override
                public void onAdFailed(YdError YdError) {
                    containerRelativeLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void requestNativeAD(String media) {
        if (!TextUtils.isEmpty(media)) {
            // On display the container is shown even if the list is empty. The first ad is bound
            // to the container, with the container and adButton as click targets, rendered, and
            // then its text and images are filled by loadNativeAd.
            getAdManager().requestNative(this,media);
            getAdManager().setOnNativeListener(new HDADManager.OnNativeListener() {
                @Override
                public void onAdDisplay(List<YdNativePojo> nativePojos) {
                    containerRelativeLayout.setVisibility(View.VISIBLE);
                    if (nativePojos == null || nativePojos.size() <= 0) {
                        return;
                    }
                    YdNativePojo nativePojo = nativePojos.get(0);
                    nativePojo.bindViewGroup(containerRelativeLayout);
                    List<View> adViews = new ArrayList<>();
                    adViews.add(containerRelativeLayout);
                    adViews.add(adButton);
                    nativePojo.bindClickViews(adViews);
                    nativePojo.render();
                    loadNativeAd(nativePojo);
                }

                @Override
                public void onAdFailed(YdError YdError) {

                }
            });
        }
    }

    /**
     * Each field is filled only when it is non-empty, so the layout's own defaults remain
     * otherwise. Nothing is filled if the context reference comes back null.
     */
    private void loadNativeAd(YdNativePojo nativePojo) {
        String iconUrl = nativePojo.iconUrl;
        String imgUrl = nativePojo.imgUrl;
        String title = nativePojo.title;
        String desc = nativePojo.desc;
        String btnText = nativePojo.btnText;
        WeakReference<Context> contextWeakReference = new WeakReference<>(mContext);
        Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoadManager.getInstance().loadImage(nativePojo.iconUrl, adIconImageView);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoadManager.getInstance().loadImage(nativePojo.imgUrl, adImageView);
        }
        if (!TextUtils.isEmpty(title)) {
            adTitleTextView.setText(String.valueOf(nativePojo.title));
        }
        if (!TextUtils.isEmpty(desc)) {
            adDescTextView.setText(String.valueOf(nativePojo.desc));
        }
        if (!TextUtils.isEmpty(btnText)) {
            adButton.setText(String.valueOf(nativePojo.btnText));
        }
    }

    /**
     * Only one page request runs at a time: canRequest is cleared before the request and decides
     * whether a later call goes out.
     */
    private void requestTopNPage() {
        if (!canRequest) {
            return;
        }
        canRequest = false;
        new HDHttpDataStorage().requestTopNPage(page + 1,
                new HDHttpDataStorage.OnHttpDataListener<TopNUserRankPoJo>() {
            @Override
            public void result(TopNUserRankPoJo topNUserRankPoJo) {
                if (topNUserRankPoJo == null) {
                    LogUtil.printE("get top n interface object is null");
                    hideProgressBar();
                    canRequest = true;
                    return;
                }
                // For example, with page 1 the request asks for page 2. If isMore is true, page
                // becomes 2 and the next request asks for page 3. If isMore is false, page stays 1
                // and paging stops. The rows are appended in either case.
                canRequest = topNUserRankPoJo.isMore;
                if (canRequest) {
                    // page is the last page shown; it advances only when the server reports more
                    // rows.
                    page ++;
                }
                topNAdapter.addRankPoJos(topNUserRankPoJo.rankPoJos);
            }

            @Override
            public void error(Exception e) {
                if (e != null) {
                    LogUtil.printE(e.getMessage());
                }
                hideProgressBar();
                canRequest = true;
            }
        });
    }

    /**
     * The button is disabled for the duration of the report. Success shows a new reward dialog,
     * hides the button and reloads the ranking; an error re-enables the button so the user can try
     * again.
     */
    private void requestReport(final Button submitButton, String callback, String uuid) {
        submitButton.setEnabled(false);
        new HDHttpDataStorage().requestSignVideoReport(callback,uuid,
                new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo eventSuccessPoJo) {
                WeakReference<FragmentActivity> fragmentActivityWeakReference = new WeakReference<>((FragmentActivity) mContext);
                HDRewardDialogFragment reportDialogFragment = new HDRewardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) new WeakReference<>(eventSuccessPoJo).get());
                reportDialogFragment.showDialog(fragmentActivityWeakReference.get().getSupportFragmentManager(), bundle);
                submitButton.setVisibility(View.GONE);
                requestTopN();
            }

            @Override
            public void error(Exception e) {
                submitButton.setEnabled(true);
            }
        });
    }

    private void initView() {
        // These objects must exist before loadData first runs.
        autoPollTask = new AutoPollTask();
        rewardDialogFragment = new HDRewardDialogFragment();

        //排名提示
        winTextView = (TextView) findViewById(R.id.win_tv);

        // The order of adds sets the fill order: gold_tv_1 is filled first.
        goldTextViews.add((TextView) findViewById(R.id.gold_tv_1));
        goldTextViews.add((TextView) findViewById(R.id.gold_tv_2));
        goldTextViews.add((TextView) findViewById(R.id.gold_tv_3));
        goldTextViews.add((TextView) findViewById(R.id.gold_tv_4));

        jbjlTextView = (TextView) findViewById(R.id.jbjl_tv);
        // Default banner text; loadData replaces it with desc when the reply has a reward.
        jbjlTextView.setText("恭喜获得" + currency + "奖励");
        sorryTextView = (TextView) findViewById(R.id.sorry_tv);

        rewardRelativeLayout = (RelativeLayout) findViewById(R.id.reward_rl);
        goldTextView = (TextView) findViewById(R.id.gold_tv);
        submitButton = (Button) findViewById(R.id.submit_btn);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        topNAdapter = new TopNAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(topNAdapter);
        //条目滑到底部自动加载
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging triggers near the end of the list. With 20 rows, itemCount is 17 > 6, and
                // the request fires once position 18 or 19 is visible. Lists of 9 rows or fewer
                // never page.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = topNAdapter.getItemCount() - 3;
                boolean reach = itemCount > 6 && lastVisibleItemPosition > (topNAdapter.getItemCount() - 3);
                if (reach && canRequest) {
                    requestTopNPage();
                }
            }
        });
    }

    private void initAd() {
        containerRelativeLayout = (RelativeLayout) findViewById(R.id.rl_container);
        adDescTextView = (TextView) findViewById(R.id.ad_desc_tv);
        adImageView = (ImageView) findViewById(R.id.ad_iv);
        adIconImageView = (ImageView) findViewById(R.id.icon_iv);
        adTitleTextView = (TextView) findViewById(R.id.ad_title_tv);
        adButton = (Button) findViewById(R.id.ad_btn);
    }

    /**
     * Grows the slot from 0.7 to full size around its centre over one second. When it ends, it
     * starts the shrink animation, which in turn starts this one again, so the slot pulses until
     * its animation is cleared or cancelled. Each cycle builds new animation objects and
     * overwrites the field.
     */
    private Animation getDoubleScaleAnimation(final TextView goldTextView) {
        float pivotXValue = 0.5f;
        float pivotYValue = 0.5f;
        scaleAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                Animation.RELATIVE_TO_SELF, pivotXValue, // 缩放中心X轴坐标点参照系
                Animation.RELATIVE_TO_SELF, pivotYValue);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WeakReference<TextView> goldTextViewWeakReference = new WeakReference<>(goldTextView);
                WeakReference<Animation> animationWeakReference = new WeakReference<>(getDoubleScaleAnimation1(goldTextView));

                if (goldTextViewWeakReference.get() != null && animationWeakReference.get() != null) {
                    goldTextViewWeakReference.get().startAnimation(animationWeakReference.get());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return scaleAnimation;
    }

    private Animation getDoubleScaleAnimation1(final TextView goldTextView) {
        // The pivot is in absolute pixels at the view's current centre; for example, a 90×60 view
        // scales around (45, 30).
        float pivotXValue = goldTextView.getWidth() / 2f;
        float pivotYValue = goldTextView.getHeight() / 2f;
        scaleAnimation1 = new ScaleAnimation(1f, 0.7f, 1f, 0.7f,
                Animation.ABSOLUTE, pivotXValue, // 缩放中心X轴坐标点参照系
                Animation.ABSOLUTE, pivotYValue);
        scaleAnimation1.setDuration(1000);
        scaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WeakReference<TextView> goldTextViewWeakReference = new WeakReference<>(goldTextView);
                WeakReference<Animation> animationWeakReference = new WeakReference<>(getDoubleScaleAnimation(goldTextView));

                if (goldTextViewWeakReference.get() != null && animationWeakReference.get() != null) {
                    goldTextViewWeakReference.get().startAnimation(animationWeakReference.get());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return scaleAnimation1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the pulse on all four slots each time the screen resumes; clearAnimation first
        // drops whatever was running.
        for (TextView goldTextView : goldTextViews) {
            goldTextView.clearAnimation();
            Animation doubleScaleAnimation = getDoubleScaleAnimation(goldTextView);
            goldTextView.startAnimation(doubleScaleAnimation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (recyclerView != null) {
            recyclerView.removeCallbacks(autoPollTask);
        }
        if (autoPollTask != null) {
            autoPollTask = null;
        }

        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }
        if (scaleAnimation1 != null) {
            scaleAnimation1.cancel();
            scaleAnimation1 = null;
        }

        if (rewardDialogFragment != null) {
            if (rewardDialogFragment.isVisible()) {
                rewardDialogFragment.dismiss();
            }
            rewardDialogFragment = null;
        }

        // Nulling the field also makes any tick still queued on the UI thread return early,
        // because its timer no longer matches rewardTimer.
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }

        if (hdadManager != null) {
            hdadManager.destroy();
        }
    }

    /**
     * 滚动任务
     */
    class AutoPollTask implements Runnable {
        private static final long TIME_AUTO_POLL = 2000;

        @Override
        public void run() {
            if (recyclerView != null) {
            }
        }
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        // The activity itself supplies the top bar's content and colour.
        return this;
    }

    @Override
    public boolean isOverlapTopic() {
        return true;
    }

    @Override
    public int getTopBarColor() {
        // Alpha 0, so the top bar background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public void setTopBarViewContent(LinearLayout backLinearLayout, LinearLayout editLinearLayout,
                                     LinearLayout rightLinearLayout) {
        // initMainData passes this title view to initHead together with the scroll view; the title
        // text also starts transparent.
        titleTextView = HDBaseTopBarView.contentTextView(this, "排行榜", editLinearLayout);
        HDBaseTopBarView.backImageView(this, backLinearLayout);
        titleTextView.setTextColor(Color.parseColor("#00000000"));
    }
}
