package com.yd.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.task.IconAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.dialog.HDHintDialogFragment;
import com.yd.activity.dialog.HDNativeDialogFragment;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.pojo.walk.WalkPoJo;
import com.yd.activity.pojo.walk.WalkRewardPoJo;
import com.yd.activity.pojo.walk.WalkTodayPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.third.HDThirdManager;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.GridSpacingItemDecoration;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.activity.util.log.LogUtil;
import com.yd.activity.widget.HDColorArcProgressBar;
import com.yd.activity.widget.SlideScrollView;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:   走路赚
 */
public class HDWalkActivity extends HDBaseCustomMainActivity implements ShowTabBarListener, HDRewardDialogFragment.OnDataResult {

    /**
     * Static, so it is shared by every instance of this activity. initMainData replaces it,
     * onDestroy clears and nulls it, and requestWalk's result callback treats null as the sign
     * that the screen is gone.
     */
    private static TimeManagerHandler timeManagerHandler;

    private ImageView bannerImageView;
    private ImageView adImageView;
    private ImageView adIconImageView;
    private TextView descTextView;
    private TextView adTitleTextView;
    private TextView adDescTextView;
    private TextView distanceTextView;
    private TextView timeTextView;
    private TextView calorieTextView;
    private Button adButton;
    public TextView goldTextView;
    private RelativeLayout arcProgressRelativeLayout;

    /**
     * Four gold bubbles, filled by initView. The tag of each holds the id of the reward it shows,
     * and a null tag marks it free for the gold timer to fill.
     */
    private List<TextView> goldTextViews = new ArrayList<>();
    /**
     * Four countdown labels, made visible only while loadGold is in its locked branch.
     */
    private List<TextView> timeTextViews = new ArrayList<>();
    /**
     * Two red-package bubbles, which follow the same tag rule as the gold ones.
     */
    private List<TextView> redPackageTextViews = new ArrayList<>();

    private TextView currentProgressTextView;
    private TextView maxProgressTextView;
    private TextView stepTextView;
    private Button submitButton;
    private HDColorArcProgressBar colorArcProgressBar;

    /**
     * Used only by the submit button's video flow; red-package videos go through getAdManager()
     * instead. onDestroy destroys it and sets it to null.
     */
    private HDADManager submitADManager = new HDADManager();

    /**
     * A single dialog instance is reused for every reward this screen shows. Each time, this
     * activity is set as its data listener so that result() refreshes the balance.
     */
    private HDRewardDialogFragment rewardDialogFragment;

    /**
     * Set by setTopBarViewContent and passed to initHead together with the scroll view.
     */
    private TextView titleTextView;

    /**
     * Besides filling the icon grid, its click listener also serves the banner image.
     */
    private IconAdapter iconAdapter = new IconAdapter();

    /**
     * Stays false until the first onResume has finished, so only later resumes refresh the steps
     * and reload; the first load comes from initMainData.
     */
    private boolean isRequestData;
    private boolean isResume;

    /**
     * The timers feeding the bubbles from the last unlocked load. They are kept so cancelTimers
     * can stop them before a new fill or on destroy.
     */
    private Timer currentGoldTimer;
    private Timer currentRedPackageTimer;

    /**
     * Each animation getter below builds a new instance and overwrites its field, so these hold
     * only the latest one, which is the one onDestroy cancels.
     */
    private RotateAnimation rotateAnimation;
    private ScaleAnimation doubleScaleAnimation;
    private ScaleAnimation doubleScaleAnimation1;
    private RelativeLayout containerRelativeLayout;

    @Override
    protected int getRootCustomMainLayoutId() {
        return R.layout.hd_activity_walk;
    }

    @Override
    protected void initMainData() {
        // The handler and the dialog are created before the first request, because loadGold uses
        // the handler and the result callback drops the reply when the handler is null.
        timeManagerHandler = new TimeManagerHandler();
        rewardDialogFragment = new HDRewardDialogFragment();
        initView();
        // Both the result path and the error path of requestWalk hide this progress bar.
        showProgressBar(true);
        requestWalk();
    }

    /**
     * 请求走路赚数据
     */
    private void requestWalk() {
        // Sends getWalkCount(): the step label's text, or the third-party step count while that
        // label is empty. Every reload goes through here, whether from initMainData, the
        // countdown's end, onResume, a successful exchange or resetGoldWalkData.
        new HDHttpDataStorage().requestWalk(getWalkCount(), new HDHttpDataStorage.OnHttpDataListener<WalkPoJo>() {
            @Override
            public void result(WalkPoJo walkPoJo) {
                hideProgressBar();
                // A reply after onDestroy starts no timers that nothing would cancel.
                if (timeManagerHandler == null) {
                    return;
                }
                loadData(walkPoJo);
            }

            @Override
            public void error(Exception e) {
                // A failed request only hides the progress bar; the views keep whatever the last
                // successful load put there.
                hideProgressBar();
            }
        });
    }


    /**
     * 加载数据
     *
     * @param walkPoJo 请求数据接口
     */
    private void loadData(WalkPoJo walkPoJo) {
        // String concatenation yields text even for a null field, which then reads "null".
        String balance = "" + walkPoJo.balance;
        String rule = "" + walkPoJo.rule;
        String desc = "" + walkPoJo.desc;
        AdPoJo adPoJo = walkPoJo.adPoJo;
        EventSuccessPoJo eventSuccessPoJo = walkPoJo.eventSuccessPoJo;
        // The rule text becomes the event object's tip, which the help button later shows in its
        // hint dialog.
        eventSuccessPoJo.tip = rule;
        goldTextView.setText(balance);
        // Listeners are rebuilt on every load so that they capture the current reply; the exchange
        // listener receives this load's ad data and balance text.
        findViewById(R.id.exchange_btn).setOnClickListener(exchangeOnClickListener(adPoJo, balance));
        findViewById(R.id.help_tv).setOnClickListener(helpOnClickListener(eventSuccessPoJo));
        submitButton.setText(desc);
        // The submit listener keeps this reply so it can read its multiple and its video ad id
        // when clicked.
        submitButton.setOnClickListener(submitOnClickListener(walkPoJo));
        loadProgress(walkPoJo);
        loadGold(walkPoJo);
        loadToday(walkPoJo);
        loadBanner(walkPoJo);
        loadIcon(walkPoJo);
        // A plain native ad takes priority, and the template ad is requested only when the plain
        // media id is empty. With neither id, the ad container is left as it is.
        if (adPoJo != null) {
            String nativeMedia = adPoJo.nativeMedia;
            String nativeTemplateMedia = adPoJo.nativeTemplateMedia;
            if (!TextUtils.isEmpty(nativeMedia)) {
                requestNativeAD(nativeMedia);
            } else if (!TextUtils.isEmpty(nativeTemplateMedia)) {
                requestNativeTemplateAD(nativeTemplateMedia);
            }
        }
    }

    /**
     * 加载图标
     *
     * @param walkPoJo 请求数据接口
     */
    private void loadIcon(WalkPoJo walkPoJo) {
        List<TaskPoJo> iconTaskPoJos = walkPoJo.iconTaskPoJos;
        // A null list leaves the adapter's earlier data in place.
        if (iconTaskPoJos != null) {
            iconAdapter.setData(iconTaskPoJos);
        }
    }

    /**
     * 加载广告位数据
     *
     * @param walkPoJo 请求数据接口
     */
    private void loadBanner(WalkPoJo walkPoJo) {
        TaskPoJo bannerPoJo = walkPoJo.bannerPoJo;
        // With no banner in the reply, the previous image and click listener stay.
        if (bannerPoJo != null) {
            String iconUrl = bannerPoJo.iconUrl;
            ImageLoadManager.getInstance().loadImage(iconUrl, bannerImageView);
            // The banner reuses the adapter's click handling, with 4 passed as its position.
            bannerImageView.setOnClickListener(iconAdapter.onClickListener(4, bannerPoJo));
        }
    }

    /**
     * 加载今日走路数据
     *
     * @param walkPoJo 请求数据接口
     */
    private void loadToday(WalkPoJo walkPoJo) {
        WalkTodayPoJo walkToDayPoJo = walkPoJo.walkToDayPoJo;
        // Today's mileage, time and calorie strings are shown as sent; with no today object, the
        // labels keep their old text.
        if (walkToDayPoJo != null) {
            String distance = walkToDayPoJo.mileage;
            String time = walkToDayPoJo.time;
            String calorie = walkToDayPoJo.calorie;
            distanceTextView.setText(distance);
            timeTextView.setText(time);
            calorieTextView.setText(calorie);
        }
    }

    /**
     * 加载金币数据
     *
     * @param walkPoJo 请求数据接口
     */
    private void loadGold(WalkPoJo walkPoJo) {
        long time = walkPoJo.time;
        // A positive time is a remaining wait in milliseconds and puts the bubbles into a locked
        // countdown state; zero or less unlocks them.
        if (time > 0) {
            // Locked state: every gold bubble is shown with "?" and disabled, so it cannot be
            // claimed.
            for (TextView taskTextView : goldTextViews) {
                taskTextView.setText("?");
                taskTextView.setEnabled(false);
                ((ViewGroup) taskTextView.getParent()).setVisibility(View.VISIBLE);
            }

            for (TextView timeTextView : timeTextViews) {
                timeTextView.setVisibility(View.VISIBLE);
                // The millisecond time is cut to whole seconds before formatting; for example,
                // 90500 ms gives 90 s, shown as "01:30".
                timeTextView.setText(timeManagerHandler.formatTime((int) (time / TimeManagerHandler.TIME_SECOND)));
            }

            // Red packages are hidden and disabled for the whole countdown.
            for (TextView textView : redPackageTextViews) {
                ((ViewGroup) textView.getParent()).setVisibility(View.GONE);
                textView.setEnabled(false);
            }

            //清除旧的计时消息后开始倒计时
            timeManagerHandler.removeCallbacksAndMessages(null);
            // The start message only stores the time. The first tick that calls the listener comes
            // one second later, and by then the listener below has been set.
            Message message = new Message();
            message.what = TimeManagerHandler.WHAT_MESSAGE;
            Bundle bundle = new Bundle();
            bundle.putLong(TimeManagerHandler.BUNDLE_TIME, time);
            message.setData(bundle);
            timeManagerHandler.sendMessage(message);
            timeManagerHandler.setOnTimeListener(new TimeManagerHandler.OnTimeListener() {
                @Override
                public void end() {
                    // When the countdown ends, the reply is marked as unlocked and the data is
                    // requested again to get the bubble lists.
                    walkPoJo.time = 0;
                    requestWalk();
                }

                @Override
                public void next(String formatTime) {
                    for (TextView timeTextView : timeTextViews) {
                        timeTextView.setText(formatTime);
                    }
                    // Keeps the captured reply's time in step with the handler, taking off one
                    // second per tick.
                    walkPoJo.time = walkPoJo.time - TimeManagerHandler.TIME_SECOND;
                }
            });
        } else {
            // Unlocked state: these lists are the pending queues for each bubble kind. The timers
            // and the click handlers take items from index 0 and remove them once they are shown.
            final List<WalkRewardPoJo> golds = walkPoJo.golds;
            final List<WalkRewardPoJo> redPackages = walkPoJo.redPackages;
            // isResume is set by onResume before its reload and is cleared once loadGold has
            // run. That reload leaves the bubbles and their pending lists as they are and starts
            // no new timers.
            if (!isResume) {
                // Old timers are stopped and every bubble is reset to hidden, untagged and enabled
                // before the new lists are fed in, so no item from a previous load is left in a
                // slot.
                cancelTimers();
                for (TextView taskTextView : goldTextViews) {
                    ((ViewGroup) taskTextView.getParent()).setVisibility(View.GONE);
                    taskTextView.setTag(null);
                    taskTextView.setText("");
                    taskTextView.setEnabled(true);
                }
                for (TextView timeTextView : timeTextViews) {
                    timeTextView.setVisibility(View.GONE);
                    timeTextView.setTag(null);
                    timeTextView.setText("");
                }
                for (TextView redPackageTextView : redPackageTextViews) {
                    ((ViewGroup) redPackageTextView.getParent()).setVisibility(View.GONE);
                    redPackageTextView.setTag(null);
                    redPackageTextView.setText("");
                    redPackageTextView.setEnabled(true);
                }

                // Worked example with 6 golds and 4 bubbles: the ticks at 0, 1, 2 and 3 seconds
                // fill the four bubbles. Later ticks find no free bubble and leave the last 2
                // queued until claims take them. Once the list is empty, the next tick cancels the
                // timer.
                final Timer goldTimer = new Timer();
                currentGoldTimer = goldTimer;
                // The fill runs on the UI thread, where the clicks also read and remove from golds.
                final Runnable goldFill = new Runnable() {
                    @Override
                    public void run() {
                        // The size is read on the UI thread on each tick, the same thread on which
                        // the click handlers remove items.
                        int size = golds.size();
                        if (size != 0) {
                            WalkRewardPoJo walkRewardPoJo = golds.get(0);
                            String rewardId = walkRewardPoJo.id;
                            String reward = walkRewardPoJo.reward;
                            int type = walkRewardPoJo.type;
                            // The first bubble with a null tag gets the item. When no bubble is
                            // free, the item is not removed and waits for a later tick.
                            for (final TextView goldTextView : goldTextViews) {
                                Object tag = goldTextView.getTag();
                                if (tag == null) {
                                    // Type 0 shows the reward amount; any other type hides it
                                    // behind "?".
                                    goldTextView.setText(type == 0 ? reward : "?");
                                    goldTextView.setTag(rewardId);
                                    // The click listener shares this same list, so a claimed
                                    // bubble can be refilled from it.
                                    goldTextView.setOnClickListener(goldOnClickListener(golds));
                                    // Visibility changes are posted through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ViewGroup) goldTextView.getParent()).setVisibility(View.VISIBLE);
                                        }
                                    });
                                    golds.remove(0);
                                    break;
                                }
                            }
                        } else {
                            // An empty list stops the timer from inside its own fill; a new timer
                            // is created only by the next unlocked load.
                            goldTimer.cancel();
                        }
                    }
                };
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // A TimerTask runs on the timer's own thread, so the fill is handed over
                        // to the UI thread.
                        runOnUiThread(goldFill);
                    }
                };
                // A null list means no timer is scheduled, so the fill, which calls golds.size(),
                // never runs for it.
                if (golds != null) {
                    // The first fill runs at once, then one fill follows every second.
                    goldTimer.schedule(task, 0, 1000);
                }

                // The same scheme is used for red packages, starting 100 ms after the gold timer.
                final Timer redPackageTimer = new Timer();
                currentRedPackageTimer = redPackageTimer;
                final Runnable redPackageFill = new Runnable() {
                    @Override
                    public void run() {
                        int size = redPackages.size();
                        if (size != 0) {
                            WalkRewardPoJo walkRewardPoJo = redPackages.get(0);
                            String rewardId = walkRewardPoJo.id;
                            int type = walkRewardPoJo.type;
                            for (final TextView redPackageTextView : redPackageTextViews) {
                                Object tag = redPackageTextView.getTag();
                                if (tag == null) {
                                    // The amount is shown for type 0, or for type 2 when isShow is
                                    // set; otherwise the bubble shows "?".
                                    redPackageTextView.setText(type == 0 || (type == 2 && walkRewardPoJo.isShow) ? walkRewardPoJo.reward + "" : "?");
                                    redPackageTextView.setTag(rewardId);
                                    // The listener receives this item for its ad data and the list
                                    // for refilling after the report.
                                    redPackageTextView.setOnClickListener(redPackageOnClickListener(walkRewardPoJo, redPackages));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ViewGroup) redPackageTextView.getParent()).setVisibility(View.VISIBLE);
                                        }
                                    });
                                    redPackages.remove(0);
                                    break;
                                }
                            }
                        } else {
                            redPackageTimer.cancel();
                        }
                    }
                };
                TimerTask redPackageTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(redPackageFill);
                    }
                };
                if (redPackages != null) {
                    redPackageTimer.schedule(redPackageTask, 100, 1000);
                }

            }
        }
        // Cleared in both branches, so only the one load that follows an onResume is affected.
        isResume = false;
    }

    /**
     * 红包点击，播放视频
     *
     * @param walkRewardPoJo 奖励数据
     * @return 点击事件
     */
    private View.OnClickListener redPackageOnClickListener(final WalkRewardPoJo walkRewardPoJo, final List<WalkRewardPoJo> redPackages) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((FrameLayout) view.getParent()).setVisibility(View.GONE);
                AdPoJo adPoJo = walkRewardPoJo.adPoJo;
                if (adPoJo == null) {
                    // With no ad data, nothing is reported and the bubble stays hidden.
                    LogUtil.printE("错误");
                } else {
                    String videoMedia = adPoJo.videoMedia;
                    String nativeMedia = adPoJo.nativeMedia;
                    String nativeTemplateMedia = adPoJo.nativeTemplateMedia;
                    // The ad is chosen in this order: rewarded video, then the plain native
                    // dialog, then the template native dialog. If all three ids are empty, nothing
                    // happens after the bubble is hidden.
                    if (!TextUtils.isEmpty(videoMedia)) {
                        showProgressBar(true);
                        // The video listener is attached to the shared ad manager before
                        // requestVideo is called.
                        getAdManager().setOnVideoListener(new HDADManager.OnVideoListener() {
                            @Override
                            public void onAdFailed(YdError error) {
                                hideProgressBar();
                                ((FrameLayout) view.getParent()).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdClose() {
                                // The reward is reported when the video closes. onVideoReward is
                                // empty, so reporting does not depend on it.
                                requestReportWalkReward(view, redPackages);
                            }

                            @Override
                            public void onVideoReward() {

                            }

                            @Override
                            public void onVideoPrepared() {
                                // After a 10 ms pause on a worker thread, showVideo is called and
                                // the progress bar is hidden on the UI thread.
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
                                                getAdManager().showVideo();
                                                hideProgressBar();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        });
                        getAdManager().requestVideo(mActivity, videoMedia);
                    } else if (!TextUtils.isEmpty(nativeMedia)) {
                        // The dialog receives the media id in its bundle, and the reward is
                        // reported when the dialog is dismissed.
                        HDNativeDialogFragment hdNativeDialogFragment = new HDNativeDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("aBc3pUa]z8#cqQ", nativeMedia);
                        hdNativeDialogFragment.showDialog(getSupportFragmentManager(), bundle);
                        hdNativeDialogFragment.setOnDismiss(new HDNativeDialogFragment.OnDismiss() {
                            @Override
                            public void dismiss() {
                                requestReportWalkReward(view, redPackages);
                            }
                        });
                    } else if (!TextUtils.isEmpty(nativeTemplateMedia)) {
                        // The same flow, with the template media id placed under a different
                        // bundle key.
                        HDNativeDialogFragment hdNativeDialogFragment = new HDNativeDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("kK/=8mTcLQFBj8", nativeTemplateMedia);
                        hdNativeDialogFragment.showDialog(getSupportFragmentManager(), bundle);
                        hdNativeDialogFragment.setOnDismiss(new HDNativeDialogFragment.OnDismiss() {
                            @Override
                            public void dismiss() {
                                requestReportWalkReward(view, redPackages);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * 上报走路赚红包奖励
     *
     * @param view         点击的红包
     * @param redPackages redPackages数据
     */
    private void requestReportWalkReward(final View view, final List<WalkRewardPoJo> redPackages) {
        // The reward id is the clicked bubble's tag, turned into text by String.valueOf; the task
        // position comes from HDDataStorage.
        new HDHttpDataStorage().requestReportWalkReward(HDDataStorage.getInstance().getTaskPosition(),
                String.valueOf(view.getTag()), new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
                    @Override
                    public void result(EventSuccessPoJo eventSuccessPoJo) {
                        Bundle bundle = new Bundle();
                        // The WeakReference is created and read in the same expression, so the
                        // reply object itself is what goes into the bundle.
                        bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) new WeakReference<>(eventSuccessPoJo).get());
                        WeakReference<HDRewardDialogFragment> weakReference = new WeakReference<>(rewardDialogFragment);
                        // This activity becomes the dialog's data listener, so result() refreshes
                        // the balance label.
                        weakReference.get().setDataListener(HDWalkActivity.this);
                        weakReference.get().showDialog(getSupportFragmentManager(), bundle);
                        // Runs before the refill below, while the bubble is still hidden. If every
                        // frame is hidden at this point, the whole screen reloads even when
                        // another red package is still queued.
                        resetGoldWalkData();

                        //上报成功，显示隐藏的其他红包
                        if (redPackages != null) {
                            // With the list empty, the bubble stays hidden and its tag keeps the
                            // id that was just reported.
                            if (redPackages.size() == 0) {
                                ((ViewGroup) view.getParent()).setVisibility(View.GONE);
                                return;
                            }
                            // Otherwise, the same bubble is reused for the next queued item and
                            // shown again.
                            WalkRewardPoJo redPackage = redPackages.get(0);
                            String rewardId = redPackage.id;
                            int type = redPackage.type;
                            String reward = "?";
                            if (type == 0 || (type == 2 && redPackage.isShow)) {
                                reward = redPackage.reward + "";
                            }
                            ((TextView) view).setText(reward);
                            view.setTag(rewardId);
                            view.setOnClickListener(redPackageOnClickListener(redPackage, redPackages));
                            redPackages.remove(0);
                            ((FrameLayout) view.getParent()).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        ((FrameLayout) view.getParent()).setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 刷新金币
     */
    private void resetGoldWalkData() {
        // Counts the FrameLayout children of the arc layout and how many of them are GONE; other
        // child types are ignored.
        int removeSize = 0;
        int textViewCount = 0;
        int childCount = arcProgressRelativeLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (arcProgressRelativeLayout.getChildAt(i) instanceof FrameLayout) {
                textViewCount++;
                if (arcProgressRelativeLayout.getChildAt(i).getVisibility() == View.GONE) {
                    removeSize++;
                }
            }
        }

        //移除所有金币，重新请求数据
        if (textViewCount == removeSize) {
            requestWalk();
        }

    }

    /**
     * 停止金币和红包计时器
     */
    private void cancelTimers() {
        // Timer.cancel stops future runs, but a fill already posted to the UI thread can still run
        // once. Nulling the fields makes a second call do nothing.
        if (currentGoldTimer != null) {
            currentGoldTimer.cancel();
            currentGoldTimer = null;
        }
        if (currentRedPackageTimer != null) {
            currentRedPackageTimer.cancel();
            currentRedPackageTimer = null;
        }
    }

    /**
     * 提交走路赚
     *
     * @param walkPoJo 数据
     * @return 点击事件
     */
    private View.OnClickListener submitOnClickListener(final WalkPoJo walkPoJo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The button is disabled first to block repeated taps; each branch below enables
                // it again.
                view.setEnabled(false);
                // The multiple is cast to int before the test, and only a positive result takes
                // the video branch.
                int multiple = (int) walkPoJo.eventSuccessPoJo.multiple;
                if (multiple > 0) {
                    // In the video branch, the callbacks only manage the progress bar and show the
                    // video. onAdClose and onVideoReward are empty, so no exchange is reported
                    // from here.
                    submitADManager.setOnVideoListener(new HDADManager.OnVideoListener() {
                        @Override
                        public void onAdFailed(YdError error) {
                            hideProgressBar();
                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onVideoReward() {

                        }

                        @Override
                        public void onVideoPrepared() {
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
                                            submitADManager.showVideo();
                                            hideProgressBar();
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
                    AdPoJo adPoJo = walkPoJo.adPoJo;
                    if (adPoJo != null) {
                        String videoMedia = adPoJo.videoMedia;
                        // Without a video id, no progress bar is shown and the click has no
                        // further effect.
                        if (!TextUtils.isEmpty(videoMedia)) {
                            showProgressBar(true);
                            submitADManager.requestVideo(mActivity, videoMedia);
                        }
                    }
                    // The button is re-enabled right away rather than after the video, so this
                    // branch does not block taps while the ad loads.
                    view.setEnabled(true);
                } else {
                    showProgressBar(true);
                    // Exchange branch: reports the current step count for the stored task
                    // position, then reloads the screen on success.
                    new HDHttpDataStorage().requestReportWalkExchange(HDDataStorage.getInstance().getTaskPosition(),
                            getWalkCount(), new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
                                @Override
                                public void result(EventSuccessPoJo eventSuccessPoJo) {
                                    hideProgressBar();
                                    view.setEnabled(true);

                                    //刷新
                                    requestWalk();
                                    // A zero reward shows a hint dialog titled "提醒" instead of the
                                    // reward dialog.
                                    if (eventSuccessPoJo.reward == 0) {
                                        eventSuccessPoJo.title = "提醒";
                                        WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>((FragmentActivity) mContext);
                                        HDHintDialogFragment hdHintDialogFragment = new HDHintDialogFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("LJc&mJ$QKCJB89", (Serializable) new WeakReference<>(eventSuccessPoJo).get());
                                        hdHintDialogFragment.showDialog(activityWeakReference.get().getSupportFragmentManager(), bundle);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) new WeakReference<>(eventSuccessPoJo).get());
                                        WeakReference<HDRewardDialogFragment> weakReference = new WeakReference<>(rewardDialogFragment);
                                        weakReference.get().setDataListener(HDWalkActivity.this);
                                        weakReference.get().showDialog(getSupportFragmentManager(), bundle);
                                    }
                                }

                                @Override
                                public void error(Exception e) {
                                    hideProgressBar();
                                    // On error, only the progress bar and the button are restored.
                                    view.setEnabled(true);
                                }
                            });
                }
            }
        };
    }

    /**
     * 点击领取金币，并且显示金币
     *
     * @param golds 金币集合
     * @return 领取点击
     */
    private View.OnClickListener goldOnClickListener(final List<WalkRewardPoJo> golds) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Size is read at click time. The bubble is disabled until the report answers, so
                // a second tap cannot report the same id. With no golds pending, it is hidden now
                // and freed after success. Otherwise it stays visible and is refilled with the next
                // gold.
                String tag = String.valueOf(view.getTag());
                final int size = golds.size();
                view.setEnabled(false);
                if (size == 0) {
                    view.clearAnimation();
                    view.setAnimation(null);
                    view.invalidate();
                    ((FrameLayout) view.getParent()).setVisibility(View.GONE);
                }
                // The report uses the tag read before any change, which is the id that was shown
                // in the bubble when it was tapped.
                new HDHttpDataStorage().requestReportWalkReward(HDDataStorage.getInstance().getTaskPosition(),
                        tag, new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
                            @Override
                            public void result(EventSuccessPoJo eventSuccessPoJo) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) new WeakReference<>(eventSuccessPoJo).get());
                                WeakReference<HDRewardDialogFragment> weakReference = new WeakReference<>(rewardDialogFragment);
                                weakReference.get().setDataListener(HDWalkActivity.this);
                                weakReference.get().showDialog(getSupportFragmentManager(), bundle);
                                // Reloads only if every frame is already hidden. For a gold
                                // bubble, that can happen here only if it was hidden at click time
                                // because its list was empty.
                                resetGoldWalkData();


                                // A null tag marks the bubble free again for the gold timer. The
                                // timer may have taken the last pending gold since the click.
                                if (golds.size() == 0) {
                                    ((FrameLayout) view.getParent()).setVisibility(View.GONE);
                                    view.setTag(null);
                                } else {
                                    WalkRewardPoJo redPackage = golds.get(0);
                                    String rewardId = redPackage.id;
                                    String reward = redPackage.reward;
                                    int type = redPackage.type;
                                    String rewardText = "?";
                                    if (type == 0) {
                                        rewardText = reward;
                                    }
                                    ((TextView) view).setText(rewardText);
                                    view.setTag(rewardId);
                                    view.setEnabled(true);
                                    // A fresh listener is bound on the same list, and the bubble
                                    // is enabled again for the new id.
                                    view.setOnClickListener(goldOnClickListener(golds));
                                    golds.remove(0);
                                }

                            }

                            @Override
                            public void error(Exception e) {
                                // A failure undoes the click: the bubble is enabled and shown even
                                // if it was hidden for an empty list, and its tag still holds the
                                // id, so a retry reports it again.
                                view.setEnabled(true);
                                ((FrameLayout) view.getParent()).setVisibility(View.VISIBLE);
                            }
                        });
            }
        };
    }

    /**
     * 刷新余额
     */
    private void refreshBalance() {
        // Reads the balance kept by HDDataStorage. Called when the reward dialog reports back
        // through result().
        int balance = HDDataStorage.getInstance().getBalance();
        goldTextView.setText(String.valueOf(balance));
    }

    /**
     * 加载进度
     *
     * @param walkPoJo 进度数据
     */
    private void loadProgress(WalkPoJo walkPoJo) {
        int maxReward = walkPoJo.maxStep;
        int minReward = walkPoJo.minStep;
        String walkCount = "" + getWalkCount();
        String tip = "" + walkPoJo.tip;
        // Because of the crossed local names, currentProgressTextView shows minStep and
        // maxProgressTextView shows maxStep.
        String minReward1 = "" + maxReward;
        String maxReward1 = "" + minReward;
        // The step text must be digits, since Integer.valueOf is applied to it. The arc value is
        // capped at maxStep: for example, 7500 steps with a maxStep of 6000 draws 6000, while the
        // step label still shows 7500.
        int currents = Integer.valueOf(getWalkCount());
        if (currents > maxReward) {
            currents = maxReward;
        }
        colorArcProgressBar.setMaxValues(maxReward);
        colorArcProgressBar.setCurrentValues(currents);
        currentProgressTextView.setText(maxReward1);
        maxProgressTextView.setText(minReward1);
        stepTextView.setText(walkCount);
        descTextView.setText(tip);
    }

    /**
     * 兑换
     *
     * @param adPoJo  广告数据
     * @param balance 余额
     * @return 点击兑换事件
     */
    private View.OnClickListener exchangeOnClickListener(final AdPoJo adPoJo, final String balance) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SDK type 1 shows the reward dialog carrying only this load's ad data; any other
                // type opens HDDealActivity.
                if (HDDataStorage.getInstance().getSdkType() == 1) {
                    EventSuccessPoJo pojo = new EventSuccessPoJo();
                    pojo.adPoJo = adPoJo;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("P)bemE}Z^.g3x};4", pojo);
                    WeakReference<HDRewardDialogFragment> weakReference = new WeakReference<>(rewardDialogFragment);
                    weakReference.get().setDataListener(HDWalkActivity.this);
                    weakReference.get().showDialog(((FragmentActivity) v.getContext()).getSupportFragmentManager(), bundle);
                } else {
                    // Balance and rate are read from storage at click time, not taken from the
                    // balance captured at load.
                    int balanceGold = HDDataStorage.getInstance().getBalance();
                    int balanceRate = HDDataStorage.getInstance().getRate();
                    String cashDesc = "0.00";
                    // Cash is the balance divided by the rate, rounded half up to two places; for
                    // example, 12345 / 10000 gives 1.23. A zero rate keeps "0.00" and skips the
                    // division.
                    if (balanceRate != 0) {
                        BigDecimal balanceRateBig = new BigDecimal(balanceRate);
                        BigDecimal balanceGoldBig = new BigDecimal(balanceGold);
                        cashDesc = balanceGoldBig.divide(balanceRateBig, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
                    }
                    WeakReference<FragmentActivity> mActivity = new WeakReference<>((FragmentActivity) v.getContext());
                    if (mActivity.get() != null) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity.get(), HDDealActivity.class);
                        intent.putExtra("EhCp[ja]cCF78t", String.valueOf(balanceGold));
                        intent.putExtra("ARRmK6%B^Ae4Ho", String.valueOf(cashDesc));
                        try {
                            // Tries a shared-element transition on the balance label; if that
                            // throws, the activity is started without it.
                            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity.get(), goldTextView, "NcbB7L7*EMG;Xh");
                            ActivityCompat.startActivity(mActivity.get(), intent, compat.toBundle());
                        } catch (Exception e) {
                            mActivity.get().startActivity(intent);
                        }
                    }
                }
            }
        };
    }

    /**
     * 帮助
     *
     * @param eventSuccessPoJo 数据
     * @return 帮助点击事件
     */
    private View.OnClickListener helpOnClickListener(final EventSuccessPoJo eventSuccessPoJo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip set in loadData is what this hint dialog shows; a null object makes the
                // click do nothing.
                if (eventSuccessPoJo != null) {
                    WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>((FragmentActivity) mContext);
                    HDHintDialogFragment hdHintDialogFragment = new HDHintDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("LJc&mJ$QKCJB89", (Serializable) new WeakReference<>(eventSuccessPoJo).get());
                    hdHintDialogFragment.showDialog(activityWeakReference.get().getSupportFragmentManager(), bundle);
                }
            }
        };
    }

    /**
     * 初始化views
     */
    private void initView() {
        // The ad views are looked up first, so loadData and the ad callbacks can fill them.
        initAd();
        initHead((SlideScrollView) findViewById(R.id.slide_scroll_view), titleTextView);
        ((TextView) findViewById(R.id.title_tv)).setText("走路赚" + HDDataStorage.getInstance().getCurrency());
        goldTextView = (TextView) findViewById(R.id.gold_tv);
        // The bubble lists are filled in a fixed order, and the fill timers use the first untagged
        // view in that order.
        redPackageTextViews.add((TextView) findViewById(R.id.red_package_tv));
        redPackageTextViews.add((TextView) findViewById(R.id.red_package_tv_1));
        arcProgressRelativeLayout = (RelativeLayout) findViewById(R.id.arc_progress_rl_);
        goldTextViews.add((TextView) findViewById(R.id.gold_tv_1));
        goldTextViews.add((TextView) findViewById(R.id.gold_tv_2));
        goldTextViews.add((TextView) findViewById(R.id.gold_tv_3));
        goldTextViews.add((TextView) findViewById(R.id.gold_tv_4));
        timeTextViews.add((TextView) findViewById(R.id.time_tv_1));
        timeTextViews.add((TextView) findViewById(R.id.time_tv_2));
        timeTextViews.add((TextView) findViewById(R.id.time_tv_3));
        timeTextViews.add((TextView) findViewById(R.id.time_tv_4));
        colorArcProgressBar = (HDColorArcProgressBar) findViewById(R.id.capb);
        currentProgressTextView = (TextView) findViewById(R.id.current_progress_tv);
        maxProgressTextView = (TextView) findViewById(R.id.max_progress_tv);
        stepTextView = (TextView) findViewById(R.id.step_tv);
        descTextView = (TextView) findViewById(R.id.desc_tv);
        submitButton = (Button) findViewById(R.id.submit_btn);
        distanceTextView = (TextView) findViewById(R.id.walk_distance_tv);
        timeTextView = (TextView) findViewById(R.id.walk_time_tv);
        calorieTextView = (TextView) findViewById(R.id.walk_calorie_tv);
        bannerImageView = (ImageView) findViewById(R.id.banner_iv);
        colorArcProgressBar.setArcColor("#CBCBCB", "#FA6428", "#FA6428");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.icon_rv);
        // A two-column grid with vertical scrolling turned off, so the list itself never scrolls.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(iconAdapter);
    }

    /**
     * 初始化广告的views
     */
    private void initAd() {
        containerRelativeLayout = (RelativeLayout) findViewById(R.id.rl_container);
        adDescTextView = (TextView) findViewById(R.id.ad_desc_tv);
        adImageView = (ImageView) findViewById(R.id.ad_iv);
        adIconImageView = (ImageView) findViewById(R.id.icon_iv);
        adTitleTextView = (TextView) findViewById(R.id.ad_title_tv);
        adButton = (Button) findViewById(R.id.ad_btn);
    }


    /**
     * 模版广告
     *
     * @param nativeTemplateMedia 广告位id
     */
    private void requestNativeTemplateAD(String nativeTemplateMedia) {
        if (!TextUtils.isEmpty(nativeTemplateMedia)) {
            // The container gets the 2 dp conversion as padding on every side. The width passed to
            // the template request is twice the sum of the 2 dp and 15 dp conversions.
            int px = DensityUtils.dip2px(2);
            int px15 = DensityUtils.dip2px(15);
            int width = px + px15;
            int width1 = width * 2;
            containerRelativeLayout.setPadding(px, px, px, px);
            getAdManager().requestNativeTemplate(containerRelativeLayout, nativeTemplateMedia, width1, 3);
            getAdManager().setOnNativeTemplateListener(new HDADManager.OnNativeTemplateListener() {
                @Override
                public void onAdFailed(YdError error) {
                    // A failed template ad hides the container.
                    containerRelativeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdDisplay(List<View> list) {
                    // Only the first returned view is used, and it replaces whatever the container
                    // held.
                    if (list != null && list.size() > 0) {
                        containerRelativeLayout.setVisibility(View.VISIBLE);
                        containerRelativeLayout.removeAllViews();
                        containerRelativeLayout.addView(list.get(0));
                    }
                }
            });
        }
    }

    /**
     * 广告补位,非模版广告
     *
     * @param nativeMedia 广告位id
     */
    private void requestNativeAD(String nativeMedia) {
        if (!TextUtils.isEmpty(nativeMedia)) {
            getAdManager().requestNative(this, nativeMedia);
            getAdManager().setOnNativeListener(new HDADManager.OnNativeListener() {

                // A failed plain ad leaves the container as it is.
                @Override
                public void onAdFailed(YdError error) {

                }

                @Override
                public void onAdDisplay(List<YdNativePojo> list) {
                    // The container is made visible even when the list is empty.
                    containerRelativeLayout.setVisibility(View.VISIBLE);
                    if (list != null && list.size() > 0) {
                        // The first ad is bound to the container, with the container and adButton
                        // as its click views, and rendered. Its texts and images are then copied
                        // into the ad views.
                        YdNativePojo pojo = list.get(0);
                        pojo.bindViewGroup(containerRelativeLayout);
                        List<View> list1 = new ArrayList<>();
                        list1.add(containerRelativeLayout);
                        list1.add(adButton);
                        pojo.bindClickViews(list1);
                        pojo.render();
                        loadNativeAd(pojo);
                    }
                }

            });
        }
    }

    /**
     * 加载非模版广告数据
     *
     * @param list 广告数据
     */
    private void loadNativeAd(YdNativePojo list) {
        String iconUrl = list.iconUrl;
        String imgUrl = list.imgUrl;
        String title = list.title;
        String desc = list.desc;
        String btnText = list.btnText;
        WeakReference<Context> context = new WeakReference<>(mContext);
        // Each field is applied only when it is non-empty, so an ad that lacks one leaves that
        // view's previous content.
        if (context.get() != null) {
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoadManager.getInstance().loadImage(list.iconUrl, adIconImageView);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoadManager.getInstance().loadImage(list.imgUrl, adImageView);
            }
            if (!TextUtils.isEmpty(title)) {
                adTitleTextView.setText(String.valueOf(list.title));
            }
            if (!TextUtils.isEmpty(desc)) {
                adDescTextView.setText(String.valueOf(list.desc));
            }
            if (!TextUtils.isEmpty(btnText)) {
                adButton.setText(String.valueOf(list.btnText));
            }
        }
    }

    /**
     * 获取旋转动画
     *
     * @return 动画
     */
    Animation getRotateAnimation() {
        // Rocks the view between 0 and 6 degrees about its centre. CycleInterpolator(3) runs three
        // back-and-forth cycles in each 1000 ms pass, and the pass repeats forever.
        rotateAnimation = new RotateAnimation(0, 6,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new CycleInterpolator(3));
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        return rotateAnimation;
    }

    /**
     * 获取0.7-1.0缩放动画
     *
     * @return 动画
     */
    private Animation getDoubleScaleAnimation(final TextView textView) {
        // Grows the view from 0.7 to 1.0 about its centre over one second. When it ends, the
        // shrink animation starts on the same view, and that one restarts this, so the pair loops
        // until the animation is cleared.
        doubleScaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF
                , 0.5f);
        doubleScaleAnimation.setDuration(1000);
        doubleScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WeakReference<TextView> textViewWeakReference = new WeakReference<>(textView);
                // A new animation object is built for every half cycle, and it replaces the
                // field's earlier instance.
                WeakReference<Animation> endAnimation1 = new WeakReference<>(getDoubleScaleAnimation1(textView));
                //播完动画，再播1.0-0.7动画
                if (textViewWeakReference.get() != null && endAnimation1.get() != null) {
                    textViewWeakReference.get().startAnimation(endAnimation1.get());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return doubleScaleAnimation;
    }

    /**
     * 获取1.0-0.7缩放动画
     *
     * @return 动画
     */
    private Animation getDoubleScaleAnimation1(final TextView textView) {
        // The pivot is the view's centre in absolute pixels, taken when this is called; a view of
        // zero size pivots at 0,0.
        int width = textView.getWidth();
        int height = textView.getHeight();
        float pivotX = (float) width / 2;
        float pivotY = (float) height / 2;
        doubleScaleAnimation1 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE
                , pivotY);
        doubleScaleAnimation1.setDuration(1000);
        doubleScaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WeakReference<TextView> textViewWeakReference = new WeakReference<>(textView);
                WeakReference<Animation> endAnimation = new WeakReference<>(getDoubleScaleAnimation(textView));
                //播完动画，再播0.7-1.0动画
                if (textViewWeakReference.get() != null && endAnimation.get() != null) {
                    textViewWeakReference.get().startAnimation(endAnimation.get());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return doubleScaleAnimation1;
    }

    /**
     * 获取步数
     *
     * @return 步数
     */
    private String getWalkCount() {
        // Once filled, the step label is the source of the count; only an empty label falls back
        // to HDThirdManager.
        String string = stepTextView.getText().toString();
        if (TextUtils.isEmpty(string)) {
            long stepCount = HDThirdManager.getInstance().getStepCount();
            string = String.valueOf(stepCount);
        }
        return string;
    }

    /**
     * 控制底部栏是否显示
     */
    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        // This activity answers the tab-bar questions itself.
        return this;
    }

    /**
     * 是否覆盖栏目
     */
    @Override
    public boolean isOverlapTopic() {
        return true;
    }

    /**
     * 获取顶部栏目的背景颜色
     */
    @Override
    public int getTopBarColor() {
        // A fully transparent bar, which together with isOverlapTopic lets the top bar sit over
        // the content.
        return Color.parseColor("#00000000");
    }

    /**
     * 设置顶部TopbarView的文字和颜色等
     */
    @Override
    public void setTopBarViewContent(LinearLayout view1, LinearLayout view2, LinearLayout view3) {
        titleTextView = HDBaseTopBarView.contentTextView(this, "走路赚" + HDDataStorage.getInstance().getCurrency(), view2);
        ImageView imageView = HDBaseTopBarView.backImageView(this, view1);
        imageView.setImageResource(R.drawable.base_back_selector1);
        // The title text starts out transparent, like the bar.
        titleTextView.setTextColor(Color.parseColor("#00000000"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts the bubble animations: gold bubbles pulse in scale and red
        // packages rock.
        for (TextView textView : goldTextViews) {
            textView.clearAnimation();
            Animation doubleScaleAnimation = getDoubleScaleAnimation(textView);
            textView.startAnimation(doubleScaleAnimation);
        }

        for (TextView textView : redPackageTextViews) {
            textView.clearAnimation();
            Animation rotateAnimation = getRotateAnimation();
            textView.startAnimation(rotateAnimation);
        }

        //刷新步数
        if (isRequestData) {
            // From the second resume on, the latest step count is written to the label and the
            // arc, and the reload runs with isResume set, so loadGold keeps the current bubbles.
            long stepCount = HDThirdManager.getInstance().getStepCount();
            stepTextView.setText(String.valueOf(stepCount));
            colorArcProgressBar.setCurrentValues(stepCount);
            isResume = true;
            requestWalk();
        }
        isRequestData = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: ad manager, timers, view lists, animations, then the handler. Nulling
        // the handler makes any late requestWalk reply return early.
        if (submitADManager != null) {
            submitADManager.destroy();
            submitADManager = null;
        }
        // Cancelling here stops further ticks of both timers.
        cancelTimers();
        if (goldTextViews != null) {
            goldTextViews.clear();
        }
        if (timeTextViews != null) {
            timeTextViews.clear();
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        if (doubleScaleAnimation != null) {
            doubleScaleAnimation.cancel();
            doubleScaleAnimation = null;
        }
        if (doubleScaleAnimation1 != null) {
            doubleScaleAnimation1.cancel();
            doubleScaleAnimation1 = null;
        }
        if (timeManagerHandler != null) {
            timeManagerHandler.removeCallbacksAndMessages(null);
            timeManagerHandler = null;
        }
        // The dialog is dismissed and dropped only if it is showing.
        if (rewardDialogFragment != null && rewardDialogFragment.isVisible()) {
            rewardDialogFragment.dismiss();
            rewardDialogFragment = null;
        }
    }

    /**
     * 弹窗动作接口回调
     *
     * @param eventSuccessPoJo 消息框数据
     */
    @Override
    public void result(EventSuccessPoJo eventSuccessPoJo) {
        // Called by the reward dialog; only the balance label changes.
        refreshBalance();
    }

    /**
     * 秒的计算，倒计时的处理
     */
    static class TimeManagerHandler extends Handler {

        /**
         * One second in milliseconds, used both as the tick delay and as the amount taken off per
         * tick.
         */
        static final long TIME_SECOND = 1000;
        static final String BUNDLE_TIME = "79Qk)[VchpEJnC";
        /**
         * WHAT_MESSAGE starts a countdown; WHAT_NEXT is the one-second tick.
         */
        static final int WHAT_MESSAGE = 98231;
        static final int WHAT_NEXT = 367812;

        /**
         * Remaining milliseconds of the running countdown.
         */
        private long time;
        private OnTimeListener onTimeListener;


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Worked example with 3000 ms: the start stores 3000. Tick 1 leaves 2000 and sends
            // "00:02", and tick 2 leaves 1000 and sends "00:01". Tick 3 finds 1000 not above 1000,
            // sets 0 and calls end(), three seconds after the start.
            if (msg.what == WHAT_MESSAGE) {
                time = msg.getData().getLong(BUNDLE_TIME);
                sendEmptyMessageDelayed(WHAT_NEXT, TIME_SECOND);
            } else if (msg.what == WHAT_NEXT) {
                // Any queued tick is dropped first, so only one tick chain runs.
                removeMessages(WHAT_NEXT);
                if (time > TIME_SECOND) {
                    time = time - TIME_SECOND;
                    sendEmptyMessageDelayed(WHAT_NEXT, TIME_SECOND);

                    if (onTimeListener != null) {
                        String formatTime = formatTime((int) (time / TIME_SECOND));
                        onTimeListener.next(formatTime);
                    } else {
                        // Without a listener, the handler empties its queue, which stops the
                        // countdown.
                        removeCallbacksAndMessages(null);
                    }
                } else {
                    time = 0;
                    if (onTimeListener != null) {
                        onTimeListener.end();
                    } else {
                        removeCallbacksAndMessages(null);
                    }
                }
            }
        }


        /**
         * 格式化时间
         *
         * @param time 时间
         * @return 字符串
         */
        String formatTime(Object time) {
            // Accepts a whole number of seconds as an Integer or a digit String; any other type
            // formats as zero.
            int surplus = 0;
            if (time instanceof Integer) {
                surplus = (int) time;
            }
            if (time instanceof String) {
                surplus = Integer.valueOf((String) time);
            }
            // Worked example: 3725 gives second 5, minute 62, minuteCount 2 and hour 1, so
            // "01:02:05"; 90 gives "01:30" and 45 gives "00:45". Hours are not wrapped, so 100
            // hours print as "100:" followed by minutes and seconds.
            int second = surplus % 60;
            int minute = surplus / 60;
            String string;
            if (minute > 0) {
                int minuteCount = minute % 60;
                int hour = minute / 60;
                if (hour > 0) {
                    int hourCount = hour;
                    string = (hourCount > 9 ? hourCount + "" : "0" + hourCount) + ":" +
                            (minuteCount > 9 ? minuteCount + "" : "0" + minuteCount) + ":" +
                            (second > 9 ? second + "" : "0" + second);
                } else {
                    string = (minuteCount > 9 ? minuteCount + "" : "0" + minuteCount) + ":" +
                            (second > 9 ? second + "" : "0" + second);
                }
            } else {
                // Under one minute, the minutes part is always "00".
                string = "00:" + (second > 9 ? second + "" : "0" + second);
            }
            return string;
        }

        /**
         * Replaces any earlier listener; loadGold sets a new one on every locked load.
         */
        private void setOnTimeListener(OnTimeListener onTimeListener) {
            this.onTimeListener = onTimeListener;
        }

        /**
         * next receives the formatted remaining time after each tick, and end is called once the
         * time reaches zero.
         */
        private interface OnTimeListener {
            void end();

            void next(String formatTime);
        }
    }
}
