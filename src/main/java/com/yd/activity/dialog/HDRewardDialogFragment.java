/*
 * Shows a full-screen reward dialog whose mode depends on which argument key is present: gold
 * rewards with a video double, red-packet countdowns, voucher exchange, idiom results or a plain
 * hint. onCreateView reads the mode and binds the shared views. loadData then fills that mode's
 * ViewStub, requests a native or native-template ad and a rewarded video, and starts
 * CountDownHandler, which keeps the close control inactive until ready() runs. A finished video is
 * reported to the server, and the reply updates the stored balance through setBalance and goes to
 * the static data listeners. TimeManagerHandler drives the red-packet timer, and dismiss notifies
 * the listeners in some modes before it releases the ads, handlers, animations and timer.
 */
package com.yd.activity.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yd.activity.R;
import com.yd.activity.activity.HDBaseCustomActivity;
import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.ExchangeVoucherPoJo;
import com.yd.activity.pojo.TimeRewardPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.idiom.IdiomPoJo;
import com.yd.activity.pojo.idiom.IdiomResponsePoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.activity.widget.progess.LoadingView;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves one mode. DIALOG_STATE is assigned only in checkoutDialogType, which
 * onCreateView calls. The data listeners live in a static list that every instance shares.
 */
@SuppressWarnings({"all"})
public class HDRewardDialogFragment extends DialogFragment {
    // Stays 0 until checkoutDialogType matches an argument key. Since 0 matches no case,
    // initContent, requestReport and dismiss then do nothing mode-specific.
    private int DIALOG_STATE = 0;
    // The TYPE_ values are compared only against DIALOG_STATE in this class, so only their being
    // distinct from each other and from 0 matters here.
    private static final int TYPE_GET_GOLD = 46378217;//领取金币
    private static final int TYPE_RED_PACKAGE_TIME = 873129312;//红包雨，专属会场红包倒计时
    private static final int TYPE_RED_ACTIVITY_TIME = 48791241;//红包雨活动未开始
    private static final int TYPE_EXCHANGE = 731289;//兑换
    private static final int TYPE_LUCK_DRAW = 6781342;//幸运抽奖
    private static final int TYPE_IDIOM_HELP = 729834;//成语提示
    private static final int TYPE_IDIOM_REPLY_FAILED = 128390;//成语回答错误
    private static final int TYPE_IDIOM_REPLY_SUCCESS = 637458;//成语回答正确
    private static final int TYPE_IDIOM_REWARD = 389102;//成语闯关领取奖励
    private static final int TYPE_HINT = 63178242;//仅提示
    private static final int TYPE_RED_PACKAGE_REWARD = 1248763;//领取红包奖励

    // Per-mode reaction to the rewarded video. initContent installs an implementation for the
    // gold, idiom-success and idiom-failed modes, and requestVideoAD forwards the ad manager's
    // callbacks to whichever one is installed.
    interface OnVideoListener {
        void onAdClose();

        void onAdFailed(YdError error);

        void onVideoPrepared();

        void onVideoReward();
    }

    private FrameLayout closeFrameLayout;

    // Message codes for CountDownHandler. WHAT_COUNT_DOWN ticks the close-button countdown, and
    // WHAT_READY turns on the working close button through ready().
    private static final int WHAT_COUNT_DOWN = 623781;
    private static final int WHAT_READY = 536121;

    private TextView closeTextView;

    // Created in loadData before the first sendMessage call. While this is null, sendMessage does
    // nothing, so no countdown can start before loadData.
    private CountDownHandler countDownHandler;

    private static final int ONE_SECOND = 1000;

    // Null in the modes that never call setOnVideoListener. requestVideoAD then ignores the video
    // callbacks, except that it still sets isVideoSuccess on the reward callback.
    private OnVideoListener videoListener;
    // The object read from the arguments. requestReport reads its multiple and overwrites its
    // reward with the bonus, and dismiss passes it to the data listeners in some modes.
    private EventSuccessPoJo eventSuccessPoJo;
    private HDADManager hdadManager;

    // Read once when the instance is created. It is then appended to labels and messages such as
    // the double button text, the banner title and the exchange prompt.
    private String currency = HDDataStorage.getInstance().getCurrency();

    private View adBackgroundView;
    private ImageView descImageView;//提示图片
    private ImageView adImageImageView;//原生广告图片
    private TextView adTitleTextView;//原生广告名称
    private TextView adDescTextView;//原生广告描述
    private Button adSeeButton;//原生广告立即查看按钮
    private ImageView titleImageView;

    private RelativeLayout adRelativeLayout;//广告布局
    private RelativeLayout rotateRelativeLayout;//阳光效果布局
    private ImageView effectsLeftImageView;//阳光效果图1
    private ImageView effectsRightImageView;//阳光效果图2
    private LoadingView loadingView;//广告加载View

    /***************************************金币奖励布局控件****************************************/
    private TextView goldTextView;//奖励
    private TextView descTextView;//描述
    private TextView balanceTextView;//余额
    private TextView moneyTextView;//提现
    private Button doubleAnimationButton;//倍数动画
    // Every call to a pulse-half builder creates a new animation and stores it here. These fields
    // therefore hold the latest halves, which dismiss cancels and nulls.
    private ScaleAnimation doubleScaleAnimation;//倍数缩放动画
    private ScaleAnimation doubleScaleAnimation1;//倍数缩放动画
    private Button submitButton;//按钮
    private RelativeLayout rewardRelativeLayout;//奖励信息布局

    /***************************************领取红包奖励布局控件************************************/
    private TimeManagerHandler timeManagerHandler;
    // Created in showAd once the ad is shown. The timer keeps restarting the sweep animations, and
    // it is cancelled in both dismiss and onDestroy.
    TimerTask timerTask;
    Timer timer;
    // Sweep animations of the two effect images. They are built in showAd from the measured layout
    // sizes and cancelled in dismiss.
    private AnimatorSet clockwiseAnimatorSet;
    private AnimatorSet clockwiseAnimatorSet1;


    // Shows the dialog only while getDialog() is null, so a second call on an instance whose
    // dialog already exists is ignored. The bundle is attached first because onCreateView reads
    // the mode and its data from it.
    public void showDialog(FragmentManager fragmentManager, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            setArguments(bundle);
            show(fragmentManager, "@!#$%^&*");
        }
    }

    // Runs every time the dialog starts. It sizes the window to the host activity's full display
    // metrics and turns on a translucent status bar from KitKat on. It sets a mostly opaque black
    // backdrop and blocks closing by outside touch or back, so the dialog closes only through the
    // close area enabled in ready() or through the mode's own buttons.
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();//获取分辨率大小
        WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(getActivity());
        Window window = getDialog().getWindow();
        if (activityWeakReference.get() != null && window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上沉浸式状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            activityWeakReference.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //设置dialog的宽高为屏幕的宽高
            window.setLayout(metrics.widthPixels, metrics.heightPixels);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }

    // Without arguments, the bare layout is returned with no views bound and no ads requested. An
    // unknown key or a null payload dismisses the dialog at once. Otherwise the shared views are
    // bound before loadData, because loadData and initContent write to those fields.
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.hd_dialog_reward, null);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            final EventSuccessPoJo eventSuccessPoJo = checkoutDialogType(bundle);
            if (eventSuccessPoJo == null) {
                dismiss();
                return view;
            }
            this.eventSuccessPoJo = eventSuccessPoJo;
            initView(view);
            loadData(view, eventSuccessPoJo);
        }
        return view;
    }

    // Binds only the views that every mode shares. The mode-specific views live in ViewStubs that
    // initContent inflates later.
    private void initView(View view) {
        rotateRelativeLayout = view.findViewById(R.id.rotate_rl);//阳光动画
        effectsLeftImageView = view.findViewById(R.id.effects_left_iv);//上下阳光效果图
        effectsRightImageView = view.findViewById(R.id.effects_right_iv);//上下阳光效果图
        loadingView = view.findViewById(R.id.loading_view);//加载
        titleImageView = view.findViewById(R.id.title_iv);//标题图片
        descImageView = view.findViewById(R.id.desc_iv_);//提示图片
        closeTextView = view.findViewById(R.id.close_tv);//关闭
        closeFrameLayout = view.findViewById(R.id.close_fl);//关闭

        /***************************************广告相关**************************************/
        adRelativeLayout = view.findViewById(R.id.ad_rl);//广告布局
        adBackgroundView = view.findViewById(R.id.ad_background_view);
        adDescTextView = view.findViewById(R.id.ad_desc_tv);//广告描述
        adImageImageView = view.findViewById(R.id.ad_image_iv);//广告图片
        adTitleTextView = view.findViewById(R.id.ad_title_tv);//广告标题
        adSeeButton = view.findViewById(R.id.ad_see_btn);//广告查看按钮
    }

    /**
     * 加载数据
     *
     * @param view
     */
    private void loadData(View view, EventSuccessPoJo eventSuccessPoJo) {
        // A native ad ID wins over a native-template ID. For example, an empty nativeMedia with a
        // set nativeTemplateMedia requests the template ad. When adPoJo exists, its videoMedia
        // replaces eventSuccessPoJo.adMedia even if it is empty, so the top-level video ID is used
        // only when adPoJo is null.
        if (eventSuccessPoJo == null) {//空对象直接返回
            dismiss();
            return;
        }
        // Must exist before the sendMessage call below, which starts the close-button countdown
        // through this handler.
        countDownHandler = new CountDownHandler();
        // Runs before the ad requests so that rewardRelativeLayout and the mode's video listener
        // are already in place when the video check below and the ad callbacks use them.
        initContent(view, eventSuccessPoJo);
        AdPoJo adPoJo = eventSuccessPoJo.adPoJo;
        String bannerMedia = eventSuccessPoJo.bannerMedia;
        String authID = "";
        String nativeTemplateAuthID = "";
        String videoMedia = eventSuccessPoJo.adMedia;
        if (adPoJo != null) {
            authID = adPoJo.nativeMedia;
            nativeTemplateAuthID = adPoJo.nativeTemplateMedia;
            videoMedia = adPoJo.videoMedia;
        }
        // All ad views start hidden while the loader and the hint image are shown. requestNativeAD
        // hides the hint again at once, and later showAd or a failure callback sets the final
        // state.
        hiddenAd();
        descImageView.setVisibility(View.VISIBLE);
        sendMessage();
        if (!TextUtils.isEmpty(authID)) {
            requestNativeAD(authID);
        } else if (!TextUtils.isEmpty(nativeTemplateAuthID)) {
            requestNativeTemplateAD(nativeTemplateAuthID);
        } else {
            // With no ad ID, nothing will load, so the hint image and loading indicator are
            // removed now instead of waiting for a callback.
            descImageView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
        // Without a video ID the reward area is removed, because the double button's click handler
        // is only set when a video is prepared. rewardRelativeLayout is non-null only in the gold
        // and idiom-success modes.
        if (TextUtils.isEmpty(videoMedia)) {
            if (rewardRelativeLayout != null) {
                rewardRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            requestVideoAD(videoMedia);
        }
    }

    // Switches on DIALOG_STATE and inflates that mode's ViewStub, then finds its views, which
    // exist only after the stub is inflated. Lucky draw, idiom help, idiom reward and red-packet
    // reward have no case or an empty one, so they show only the shared layout and the ads.
    private void initContent(View view, final EventSuccessPoJo eventSuccessPoJo) {
        switch (DIALOG_STATE) {
            case TYPE_GET_GOLD://领取金币
            case TYPE_IDIOM_REPLY_SUCCESS://成语回答成功
                // Both modes share the gold layout and the video-double flow, and they differ only
                // in the title image.
                titleImageView.setImageResource(DIALOG_STATE == TYPE_GET_GOLD ? R.drawable.hd_dialog_reward_title_jbjl : R.drawable.hd_dialog_reward_title_hdzq);//设置标题
                ((ViewStub) view.findViewById(R.id.gold_vs)).inflate();
                // These go into fields, not locals, so that setBalance, hideRewardView and the
                // pulse animations can reach them later.
                goldTextView = view.findViewById(R.id.gold_tv);//奖励
                descTextView = view.findViewById(R.id.desc_tv);//描述
                balanceTextView = view.findViewById(R.id.balance_tv);//余额
                moneyTextView = view.findViewById(R.id.money_tv);//提现
                doubleAnimationButton = view.findViewById(R.id.double_animation_btn);//按钮
                submitButton = view.findViewById(R.id.gold_double_btn);//按钮
                rewardRelativeLayout = view.findViewById(R.id.reward_rl);//奖励信息布局
                submitButton.setText(currency + "翻倍");
                descTextView.setText("恭喜获得" + currency + "奖励");
                TextView wdjb = view.findViewById(R.id.wdjb_tv_);//条幅
                wdjb.setText("我的" + currency);
                // Passes false, so the base reward is added to the stored balance now. The later
                // video bonus then adds only the extra part on top of it.
                setBalance(eventSuccessPoJo, false);
                setOnVideoListener(new OnVideoListener() {
                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        hideRewardView();//隐藏奖励相关
                    }

                    @Override
                    public void onVideoPrepared() {
                        // The double button gets a click handler only once a video is ready, so
                        // taps before that do nothing.
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getAdManager().showVideo();//播放视频广告
                            }
                        });
                        // Starts the repeating shrink-and-grow pulse of the multiplier label.
                        // hideRewardView clears the animation again.
                        if (doubleAnimationButton != null) {
                            doubleAnimationButton.startAnimation(getDoubleScaleAnimation());
                        }
                    }

                    @Override
                    public void onVideoReward() {
                        eventSuccessPoJo.isVideoSuccess = true;
                        FragmentActivity activity = new WeakReference<>(getActivity()).get();
                        if (activity == null) {
                            // Detached: the views are gone, but the reward is still reported.
                            requestReport(eventSuccessPoJo.callback, eventSuccessPoJo.uuid);
                            return;
                        }
                        // The view changes are posted to the UI thread, and the report is sent
                        // from there as well. The report's result then shows the doubled reward
                        // through setBalance.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideRewardView();//隐藏奖励相关
                                WeakReference<EventSuccessPoJo> eventSuccessPoJoWeakReference = new WeakReference<>(eventSuccessPoJo);
                                requestReport(eventSuccessPoJoWeakReference.get().callback, eventSuccessPoJoWeakReference.get().uuid);
                            }
                        });
                    }
                });
                break;
            // No mode-specific content, so only the shared layout and the ads are shown.
            case TYPE_RED_PACKAGE_REWARD:
                break;
            case TYPE_RED_PACKAGE_TIME://红包雨标题
            case TYPE_RED_ACTIVITY_TIME: {//红包雨活动未开始
                titleImageView.setImageResource(R.drawable.hd_dialog_reward_title_gold);//设置标题
                // Counts down timeRewardPoJo.time. Each tick is written back to the shared object
                // and sent to the listeners, and dismiss removes any pending ticks.
                timeManagerHandler = new TimeManagerHandler();
                ((ViewStub) view.findViewById(R.id.red_package_vs)).inflate();
                TextView timeTextView = view.findViewById(R.id.time_tv);//时间
                TextView descTextView1 = view.findViewById(R.id.desc_tv);//描述
                TextView titleTextView = view.findViewById(R.id.title_tv);//标题
                if (DIALOG_STATE == TYPE_RED_ACTIVITY_TIME) {
                    titleTextView.setText("距离活动开始还有");
                } else {
                    titleTextView.setText("距下次领奖励");
                }
                // Without timeRewardPoJo, the time and description keep the layout's defaults and
                // no countdown starts.
                final TimeRewardPoJo timeRewardPoJo = eventSuccessPoJo.timeRewardPoJo;
                if (timeRewardPoJo != null) {
                    final long time = timeRewardPoJo.time;
                    String tip = timeRewardPoJo.tip;
                    // The time is in milliseconds. The first label is shown at once, so 125000 ms
                    // becomes 125 s and displays as 00:02:05, and the handler's first tick comes
                    // one second later.
                    int second = (int) (time / TimeManagerHandler.TIME_SECOND);
                    String m = timeManagerHandler.formatTime(second);
                    timeTextView.setText(TextUtils.isEmpty(m) ? "" : m);
                    descTextView1.setText(TextUtils.isEmpty(tip) ? "" : tip);
                    // The starting time travels in the message bundle. The handler's WHAT_MESSAGE
                    // branch stores it and schedules the first tick one second later.
                    Message message = new Message();
                    message.what = TimeManagerHandler.WHAT_MESSAGE;
                    Bundle bundle = new Bundle();
                    bundle.putLong(TimeManagerHandler.BUNDLE_TIME, time);
                    message.setData(bundle);
                    timeManagerHandler.sendMessage(message);
                    // The listener is attached after the message is sent, but the message is
                    // handled on a later turn of the same thread and the first tick waits a
                    // further second, so the listener is in place before any tick reaches it.
                    timeManagerHandler.setOnTimeListener(new TimeManagerHandler.OnTimeListener() {
                        @Override
                        public void next(String s) {
                            timeTextView.setText(s);
                            // Keeps the shared object's remaining time in step with the display,
                            // so every listener receives the current value each second.
                            timeRewardPoJo.time = timeRewardPoJo.time - TimeManagerHandler.TIME_SECOND;
                            sendData(eventSuccessPoJo);
                        }

                        @Override
                        public void end() {
                            // At the end the listeners receive a time of 0, and the time label
                            // becomes a button that closes the dialog.
                            timeRewardPoJo.time = 0;
                            sendData(eventSuccessPoJo);
                            timeTextView.setText("请领取奖励");
                            timeTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismiss();
                                }
                            });
                        }
                    });
                }
                break;
            }
            // Shows how many vouchers the stored balance buys. Tapping submit posts the exchange,
            // and the result then replaces this prompt with the reward layout.
            case TYPE_EXCHANGE: {
                titleImageView.setImageResource(R.drawable.hd_dialog_reward_title_exchange);//设置标题
                ((ViewStub) view.findViewById(R.id.exchange_vs)).inflate();
                TextView wdjb1 = view.findViewById(R.id.wdjb_tv_);//条幅
                wdjb1.setText("我的" + currency);
                TextView messageTextView = view.findViewById(R.id.message_tv);
                LinearLayout rewardLinearLayout = view.findViewById(R.id.reward_ll);//奖励信息布局
                TextView goldTextView = view.findViewById(R.id.gold_tv);
                TextView balanceTextView = view.findViewById(R.id.balance_tv);
                TextView descTextView1 = view.findViewById(R.id.desc_tv);
                TextView moneyTextView = view.findViewById(R.id.money_tv);
                Button submitButton = view.findViewById(R.id.submit_btn);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reward layout is GONE only until an exchange succeeds, so this guard
                        // lets only the first request through. Disabling the button blocks
                        // duplicate taps until the request returns.
                        if (rewardLinearLayout.getVisibility() == View.GONE) {
                            v.setEnabled(false);
                            requestPostExchangeVoucher(rewardLinearLayout, (Button) v, messageTextView, descTextView1, goldTextView, balanceTextView, moneyTextView);
                        }
                    }
                });
                // Uses integer division with a guard for a zero rate. A balance of 2500 at rate
                // 1000 gives 2 vouchers. A balance of 800 gives 0, so the message shows the
                // balance and rate instead and the submit button is hidden.
                int balance1 = HDDataStorage.getInstance().getBalance();
                int rate = HDDataStorage.getInstance().getRate();
                int size = rate == 0 ? 0 : balance1 / rate;
                String message = "当前%s" + currency + "， %s" + currency + "可兑换\n一张充值劵，去做任务赚" + currency + "吧！";
                if (size == 0) {
                    message = String.format(message, balance1, rate);
                    submitButton.setVisibility(View.GONE);
                } else {
                    message = String.format("当前" + currency + "可以兑换 %s 张一元充值劵，是否全部兑换？", size);
                }
                messageTextView.setText(message);
                break;
            }
            case TYPE_IDIOM_HELP:
                break;
            case TYPE_LUCK_DRAW:
                break;
            case TYPE_IDIOM_REPLY_FAILED://回答成语失败
                titleImageView.setImageResource(R.drawable.hd_dialog_reward_title_hdcw);//设置标题
                ((ViewStub) view.findViewById(R.id.idiom_failed_vs)).inflate();
                final TextView titleTextView1 = view.findViewById(R.id.title_tv);
                final TextView resultTextView = view.findViewById(R.id.result_tv);
                // Assigns the submitButton field rather than a local, so hideRewardView hides this
                // button when the video fails.
                submitButton = view.findViewById(R.id.video_btn);
                setOnVideoListener(new OnVideoListener() {
                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        hideRewardView();//隐藏奖励相关
                    }

                    @Override
                    public void onVideoPrepared() {
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getAdManager().showVideo();//播放视频广告
                            }
                        });
                    }

                    @Override
                    public void onVideoReward() {
                        // After the video, the title becomes an answer label, the button is hidden
                        // and the answer key from idiomResponsePoJo is shown. requestReport
                        // changes the reward only in the gold and idiom-success modes, so in this
                        // mode its result only restarts the close countdown.
                        eventSuccessPoJo.isVideoSuccess = true;
                        WeakReference<EventSuccessPoJo> eventSuccessPoJoWeakReference = new WeakReference<>(eventSuccessPoJo);
                        IdiomResponsePoJo idiomResponsePoJo = eventSuccessPoJoWeakReference.get().idiomResponsePoJo;
                        titleTextView1.setText("正确答案：");
                        submitButton.setVisibility(View.GONE);
                        requestReport(eventSuccessPoJoWeakReference.get().callback, eventSuccessPoJoWeakReference.get().uuid);
                        if (idiomResponsePoJo != null) {
                            IdiomPoJo idiomPoJo = idiomResponsePoJo.idiomPoJo;
                            if (idiomPoJo != null) {
                                String key = idiomPoJo.key;
                                resultTextView.setText(key + "");
                            }
                        }

                    }
                });
                break;
            // Reuses the idiom-failed stub but hides the answer and the video button, so the tip
            // is the only text left.
            case TYPE_HINT://仅提示
                titleImageView.setImageResource(R.drawable.hd_dialog_reward_title_hdcw);//设置标题
                ((ViewStub) view.findViewById(R.id.idiom_failed_vs)).inflate();
                TextView titleTextView2 = view.findViewById(R.id.title_tv);
                TextView resultTextView1 = view.findViewById(R.id.result_tv);
                Button videoButton = view.findViewById(R.id.video_btn);
                resultTextView1.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
                String tip = eventSuccessPoJo.tip;
                titleTextView2.setText(TextUtils.isEmpty(tip) ? "" : tip);
                break;
        }
    }

    /**
     * 显示广告信息
     */
    private void showAd() {
        // Reveals the ad, then waits one second on a worker thread before building the sweep. post
        // queues the build on the UI thread, where the layout sizes are read.
        loadingView.setVisibility(View.GONE);//隐藏加载布局
        adDescTextView.setVisibility(View.VISIBLE);
        adRelativeLayout.setVisibility(View.VISIBLE);//显示广告布局
        rotateRelativeLayout.setVisibility(View.VISIBLE);//显示阳光动效布局
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ONE_SECOND);//广告展现1秒后才开始动画
                } catch (InterruptedException e) {
                }
                adRelativeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The travel distances are the space left around the effect image. A
                        // layout 600 px wide with an image 100 px wide gives 500 px of horizontal
                        // travel, and the vertical travel works the same way.
                        int adRelativeLayoutWidth = adRelativeLayout.getWidth();
                        int effectsLeftImageViewWidth = effectsLeftImageView.getWidth();
                        int clockwiseAnimatorX = adRelativeLayoutWidth - effectsLeftImageViewWidth;
                        int clockwiseAnimatorY = adRelativeLayout.getHeight() - effectsLeftImageView.getHeight();
                        // The left image moves right, down, left and up, ending where it started.
                        // The right image follows the same path with negated offsets, so it traces
                        // the mirrored loop from the opposite corner.
                        clockwiseAnimatorSet = new AnimatorSet();
                        clockwiseAnimatorSet.playSequentially(
                                ObjectAnimator.ofFloat(effectsLeftImageView, "TranslationX", 0, clockwiseAnimatorX),
                                ObjectAnimator.ofFloat(effectsLeftImageView, "TranslationY", 0, clockwiseAnimatorY),
                                ObjectAnimator.ofFloat(effectsLeftImageView, "TranslationX", clockwiseAnimatorX, 0),
                                ObjectAnimator.ofFloat(effectsLeftImageView, "TranslationY", clockwiseAnimatorY, 0));
                        // AnimatorSet.setDuration gives each of the four steps 250 ms, so one loop
                        // takes 1000 ms.
                        clockwiseAnimatorSet.setDuration(250L);
                        clockwiseAnimatorSet1 = new AnimatorSet();
                        clockwiseAnimatorSet1.playSequentially(
                                ObjectAnimator.ofFloat(effectsRightImageView, "TranslationX", 0, -clockwiseAnimatorX),
                                ObjectAnimator.ofFloat(effectsRightImageView, "TranslationY", 0, -clockwiseAnimatorY),
                                ObjectAnimator.ofFloat(effectsRightImageView, "TranslationX", -clockwiseAnimatorX, 0),
                                ObjectAnimator.ofFloat(effectsRightImageView, "TranslationY", -clockwiseAnimatorY, 0));
                        clockwiseAnimatorSet1.setDuration(250L);
                        // Runs on the timer's thread, so it posts the restart to the activity's UI
                        // thread. It skips the restart once the fragment has no activity.
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            clockwiseAnimatorSet.start();
                                            clockwiseAnimatorSet1.start();
                                        }
                                    });
                                }
                            }
                        };
                        timer = new Timer();
                        // Restarts both loops every 1080 ms starting immediately, which leaves an
                        // 80 ms pause between the 1000 ms loops.
                        timer.scheduleAtFixedRate(timerTask, 0, 1080);
                    }
                });
            }
        }).start();
    }

    /**
     * 隐藏广告
     */
    private void hiddenAd() {
        // Used before any ad request and again when an ad fails. INVISIBLE on the hint image keeps
        // its space in the layout, whereas the other views collapse.
        adDescTextView.setVisibility(View.GONE);//设置广告描述
        descImageView.setVisibility(View.INVISIBLE);//隐藏探索更多好看图片
        adRelativeLayout.setVisibility(View.GONE);//隐藏广告更多布局
        rotateRelativeLayout.setVisibility(View.GONE);//隐藏更多阳光扫描效果
    }


    // Time of the last countdown start that sendMessage accepted.
    private long lastTime;

    // Starts or resumes the close-button countdown. Calls within 300 ms of the last accepted one
    // are ignored, so two quick calls do not run two countdowns side by side. It is called from
    // loadData and again after each video report result.
    private void sendMessage() {
        long currentTimeMillis = System.currentTimeMillis();
        if (countDownHandler != null && (currentTimeMillis - lastTime) > 300) {
            lastTime = currentTimeMillis;
            countDownHandler.sendEmptyMessage(WHAT_COUNT_DOWN);

        }
    }

    // Clears adRelativeLayout and requests a template ad into it, passing dip2px(57) doubled as
    // the width and the ratio from HDConstant. On display, a white spacer and the first returned
    // view are added and showAd runs. On failure, the ad area, hint image and loader are all
    // hidden.
    private void requestNativeTemplateAD(String nativeTemplateAuthID) {
        if (TextUtils.isEmpty(nativeTemplateAuthID)) {
            loadingView.setVisibility(View.GONE);//隐藏加载布局
            return;
        }
        adRelativeLayout.setGravity(Gravity.CENTER);//居中显示
        adRelativeLayout.removeAllViews();
        float width = DensityUtils.dip2px(57.0F) * 2;
        float ratio = HDConstant.SCALE_NATIVE_TEMPLATE_INSERT;
        getAdManager().requestNativeTemplate(adRelativeLayout, nativeTemplateAuthID, (int) width, ratio);
        getAdManager().setOnNativeTemplateListener(new HDADManager.OnNativeTemplateListener() {
            @Override
            public void onAdFailed(YdError error) {
                hiddenAd();
                descImageView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onAdDisplay(List<View> viewList) {
                if (viewList != null && viewList.size() > 0) {
                    FrameLayout frameLayout = new FrameLayout(adRelativeLayout.getContext());
                    // The spacer height is the screen width minus the template width, divided by
                    // the ratio. With a 1080 px screen and a 300 px width, it is 780 divided by
                    // the ratio.
                    float height = HDBaseDataStorage.getInstance().getWidthPixel() - width;
                    height = height / ratio;
                    frameLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the spacer fills the width
                    // at the computed height and the root wraps the ad view.
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, (int) height));
                    FrameLayout rootLayout = new FrameLayout(adRelativeLayout.getContext());
                    rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    rootLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                    // Only the first returned view is used. A null or empty list leaves the loader
                    // showing, because only showAd or a failure hides it.
                    rootLayout.addView(viewList.get(0));
                    adRelativeLayout.addView(frameLayout);
                    adRelativeLayout.addView(rootLayout);
                    showAd();
                }
            }
        });
    }

    /**
     * 请求原生广告
     *
     * @param authID
     */
    private void requestNativeAD(String authID) {
        // Requests a native ad. On display, only the first item is bound, with the whole ad layout
        // and the see button as click targets, and then it is filled by loadNativeAd and revealed
        // by showAd.
        if (TextUtils.isEmpty(authID)) {
            loadingView.setVisibility(View.GONE);//隐藏加载布局
            return;
        }
        descImageView.setVisibility(View.INVISIBLE);//隐藏提示图片
        getAdManager().requestNative(getContext(), authID);
        getAdManager().setOnNativeListener(new HDADManager.OnNativeListener() {
            @Override
            public void onAdFailed(YdError error) {
                hiddenAd();
                loadingView.setVisibility(View.GONE);//隐藏加载布局
                descImageView.setVisibility(View.GONE);//隐藏提示图片
            }

            @Override
            public void onAdDisplay(List<YdNativePojo> nativePojoList) {
                if (nativePojoList != null && nativePojoList.size() > 0) {
                    YdNativePojo ydNativePojo = nativePojoList.get(0);
                    ydNativePojo.bindViewGroup(adRelativeLayout);
                    List<View> viewList = new ArrayList<>();
                    viewList.add(adRelativeLayout);
                    viewList.add(adSeeButton);
                    ydNativePojo.bindClickViews(viewList);
                    ydNativePojo.render();
                    loadNativeAd(ydNativePojo);
                    adBackgroundView.setVisibility(View.VISIBLE);
                    showAd();
                }
            }
        });

    }

    /**
     * 加载原生广告
     *
     * @param ydNativePojo 信息流对象
     */
    private void loadNativeAd(YdNativePojo ydNativePojo) {
        // Fills the ad texts through String.valueOf. The image is loaded, and the see button
        // shown, only while the fragment still has a context.
        adDescTextView.setVisibility(View.VISIBLE);
        adTitleTextView.setText(String.valueOf(ydNativePojo.title));//设置广告标题
        adDescTextView.setText(String.valueOf(ydNativePojo.desc));//设置广告描述
        adSeeButton.setText(String.valueOf(ydNativePojo.btnText));//设置广告文本内容
        WeakReference<Context> context = new WeakReference<>(getContext());
        //加载广告图片
        if (context.get() != null) {
            ImageLoadManager.getInstance().loadImage(ydNativePojo.imgUrl, adImageImageView);
            adSeeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置余额
     *
     * @param eventSuccessPoJo
     */
    void setBalance(EventSuccessPoJo eventSuccessPoJo, boolean isVideoDouble) {
        // Null input changes nothing. It shows the reward, the multiplier and the balance, and it
        // adds to the stored balance: the full reward on the first call, but only the bonus on a
        // video call. For example, a base of 100 at ×3 adds 100, and the video result of 300 then
        // adds 300 − 300/3 = 200, for 300 in total.
        if (eventSuccessPoJo != null) {
            String tip = eventSuccessPoJo.tip;//提示
            int reward = eventSuccessPoJo.reward;//金额
            int multiple = (int) eventSuccessPoJo.multiple;//倍数，注意：倍数为0表示已经领取成功，不需要再看视频广告
            if (!TextUtils.isEmpty(tip)) {//设置描述
                descTextView.setText(tip);
            }
            // A multiple of 0 and a video call both remove the double offer. In the video case
            // this is because the bonus has just been claimed.
            if (multiple == 0) {//已领取过
                hideRewardView();//隐藏奖励相关
            } else {
                WeakReference<Button> buttonWeakReference = new WeakReference<>(doubleAnimationButton);//设置按钮文字
                if (buttonWeakReference.get() != null) {
                    buttonWeakReference.get().setText("X" + multiple);
                }
            }
            if (isVideoDouble) {
                hideRewardView();//隐藏奖励相关
            }
            // goldTextView is set only in the gold and idiom-success modes, and those are the only
            // modes whose code calls this method.
            WeakReference<TextView> goldTextViewWeakReference = new WeakReference<>(goldTextView);//设置奖励
            goldTextViewWeakReference.get().setText("+" + reward);
            if (isVideoDouble && multiple != 0) {//视频领取模式
                reward = reward - reward / multiple;
            }
            HDDataStorage.getInstance().addBalance(reward);//合计赚币
            int rate = HDDataStorage.getInstance().getRate();//获取比率
            int balance = HDDataStorage.getInstance().getBalance();//获取余额
            WeakReference<TextView> balanceWeakReference = new WeakReference<>(balanceTextView);
            WeakReference<TextView> moneyWeakReference = new WeakReference<>(moneyTextView);
            if (rate == 0) {//隐藏提现和余额
                if (balanceWeakReference.get() != null) {
                    balanceWeakReference.get().setVisibility(View.GONE);//隐藏余额
                }
                if (moneyWeakReference.get() != null) {
                    moneyWeakReference.get().setVisibility(View.GONE);//隐藏提现
                }
            } else {
                // The money value is the balance divided by the rate, rounded half-up to two
                // places: 12345 / 10000 gives 1.23, and 12350 / 10000 gives 1.24. A rate of 0
                // hides the balance and money lines instead of dividing.
                BigDecimal bigDecimal = new BigDecimal(rate);
                BigDecimal balanceBigDecimal = new BigDecimal(balance);
                String money = balanceBigDecimal.divide(bigDecimal, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
                balanceWeakReference.get().setText(balance + "");
                moneyTextView.setText("≈" + money + "元");
            }
        }
    }

    // Shrinks the multiplier button from full size to 70% around its centre in 500 ms. The pivot
    // is read from the button's size at each call. Its end starts getDoubleScaleAnimation1, whose
    // end starts this method again, so the pulse keeps repeating and each half builds a fresh
    // animation.
    private ScaleAnimation getDoubleScaleAnimation() {
        float pivotXValue = doubleAnimationButton.getWidth() / 2f;//X轴中心点
        float pivotYValue = doubleAnimationButton.getHeight() / 2f;//Y轴中心点
        float fromX = 1.0f;
        int pivotXType = Animation.ABSOLUTE;
        int pivotYType = Animation.ABSOLUTE;
        doubleScaleAnimation = new ScaleAnimation(fromX, 0.7f, fromX, 0.7f, pivotXType, pivotXValue, pivotYType, pivotYValue);
        doubleScaleAnimation.setDuration(500);
        doubleScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WeakReference<Button> buttonWeakReference = new WeakReference<>(doubleAnimationButton);
                WeakReference<ScaleAnimation> doubleScaleAnimation1 = new WeakReference<>(getDoubleScaleAnimation1());
                if (buttonWeakReference.get() != null && doubleScaleAnimation1.get() != null) {
                    buttonWeakReference.get().startAnimation(doubleScaleAnimation1.get());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return doubleScaleAnimation;
    }

    // The grow half scales from 70% back to full size in 500 ms around the same centre, and its
    // end starts the shrink half again.
    private ScaleAnimation getDoubleScaleAnimation1() {
        float width = doubleAnimationButton.getWidth() / 2f;
        float height = doubleAnimationButton.getHeight() / 2f;
        doubleScaleAnimation1 = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.ABSOLUTE, width, Animation.ABSOLUTE, height);
        doubleScaleAnimation1.setDuration(500);
        doubleScaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WeakReference<Button> buttonWeakReference = new WeakReference<>(doubleAnimationButton);
                WeakReference<ScaleAnimation> doubleScaleAnimation = new WeakReference<>(getDoubleScaleAnimation());
                if (buttonWeakReference.get() != null && doubleScaleAnimation.get() != null) {
                    buttonWeakReference.get().startAnimation(doubleScaleAnimation.get());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return doubleScaleAnimation1;
    }

    /*************************************奖励相关*****************************************/
    /**
     * 隐藏奖励信息
     */
    private void hideRewardView() {
        // Each view is checked for null, because every mode except gold and idiom-success leaves
        // some of these fields unset. The multiplier's animation is cleared before the button is
        // hidden.
        WeakReference<Button> buttonWeakReference = new WeakReference<>(doubleAnimationButton);
        WeakReference<Button> submitButtonWeakReference = new WeakReference<>(this.submitButton);
        WeakReference<RelativeLayout> relativeLayoutWeakReference = new WeakReference<>(rewardRelativeLayout);
        if (buttonWeakReference.get() != null) {
            buttonWeakReference.get().clearAnimation();
            buttonWeakReference.get().setVisibility(View.GONE);
        }
        if (submitButtonWeakReference.get() != null) {
            submitButtonWeakReference.get().setVisibility(View.GONE);
        }
        if (relativeLayoutWeakReference.get() != null) {
            relativeLayoutWeakReference.get().setVisibility(View.GONE);
        }
    }

    // Requests a rewarded video and forwards each callback to the mode's videoListener when one is
    // set. The reward callback first marks eventSuccessPoJo.isVideoSuccess, so the flag is set
    // even in modes without a listener.
    private void requestVideoAD(String videoAuthID) {
        getAdManager().requestVideo(getContext(), videoAuthID);
        getAdManager().setOnVideoListener(new HDADManager.OnVideoListener() {
            @Override
            public void onVideoPrepared() {
                if (videoListener != null) {
                    videoListener.onVideoPrepared();
                }
            }

            @Override
            public void onVideoReward() {
                if (eventSuccessPoJo != null) {
                    eventSuccessPoJo.isVideoSuccess = true;//通知调用端
                }
                if (videoListener != null) {
                    videoListener.onVideoReward();
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                if (videoListener != null) {
                    videoListener.onAdFailed(error);
                }
            }

            @Override
            public void onAdClose() {
                if (videoListener != null) {
                    videoListener.onAdClose();
                }
            }
        });
    }

    /**
     * 请求视频广告上报
     *
     * @param callback
     */
    private void requestReport(String callback, String uuid) {
        // Reports a completed video with its callback and uuid. In the gold and idiom-success
        // modes, the reply's reward is taken as the doubled total. For example, a reply of 300
        // with this dialog's multiple of 3 stores 300 − 100 = 200 as the bonus, sends it to the
        // listeners, then updates the views unless the fragment is detached.
        new HDHttpDataStorage().requestSignVideoReport(callback, uuid, new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(final EventSuccessPoJo eventSuccessPoJo) {
                EventSuccessPoJo eventSuccessPoJo1 = HDRewardDialogFragment.this.eventSuccessPoJo;
                switch (DIALOG_STATE) {
                    case TYPE_GET_GOLD://领取金币
                    case TYPE_IDIOM_REPLY_SUCCESS:
                        // The multiple comes from this dialog's original data and is copied into
                        // the reply, so setBalance shows and subtracts using the same factor.
                        int multiple = (int) eventSuccessPoJo1.multiple;
                        int reward = eventSuccessPoJo.reward;
                        eventSuccessPoJo.multiple = multiple;
                        eventSuccessPoJo1.reward = reward - reward / multiple;
                        sendData(eventSuccessPoJo1);
                        // The listeners are told before this check, so a detached dialog still
                        // reports the bonus. Returning here also skips the countdown restart
                        // below.
                        if (getActivity() == null) {
                            return;
                        }
                        setBalance(eventSuccessPoJo, true);
                        break;
                }
                // Restarts the close countdown from wherever CountDownHandler left its time,
                // subject to the 300 ms throttle in sendMessage.
                sendMessage();
            }

            @Override
            public void error(final Exception e) {
                // Errors are shown as a toast on the UI thread, and only while the fragment is
                // attached.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    // Shows a progress bar for the request and hides it on both success and error. On success it
    // swaps the prompt for the result and turns the button into a link to the voucher dialog.
    private void requestPostExchangeVoucher(LinearLayout rewardLinearLayout, final Button submitButton, TextView messageTextView, TextView descTextView, TextView goldTextView, TextView balanceTextView, final TextView moneyTextView) {
        // The host activity is cast to HDBaseCustomActivity for its progress bar, so this mode
        // needs a host of that type.
        final WeakReference<HDBaseCustomActivity> baseCustomActivityWeakReference = new WeakReference<>((HDBaseCustomActivity) getActivity());
        if (baseCustomActivityWeakReference.get() != null) {
            baseCustomActivityWeakReference.get().showProgressBar();
        }
        new HDHttpDataStorage().requestExchangeVoucher(new HDHttpDataStorage.OnHttpDataListener<ExchangeVoucherPoJo>() {
            @Override
            public void result(final ExchangeVoucherPoJo exchangeVoucherPoJo) {
                if (baseCustomActivityWeakReference.get() != null) {
                    baseCustomActivityWeakReference.get().hideProgressBar();
                }
                descImageView.setVisibility(View.INVISIBLE);//隐藏提示图片
                if (exchangeVoucherPoJo != null) {
                    final WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(getActivity());
                    // Any code other than 200 shows the server's message, when there is one, and
                    // closes the dialog without touching the stored balance.
                    if (exchangeVoucherPoJo.code != 200) {
                        String data = exchangeVoucherPoJo.msg;
                        if (data != null) {
                            Toast.makeText(activityWeakReference.get(), data, Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                        return;
                    }
                    if (activityWeakReference.get() == null) {
                        dismiss();
                        return;
                    }
                    int reward = exchangeVoucherPoJo.reward;
                    int rate = HDDataStorage.getInstance().getRate();
                    int balance1 = HDDataStorage.getInstance().getBalance();
                    // The voucher count uses the stored balance before putBalance replaces it
                    // below, so it is how many vouchers the old balance covered: 2500 at rate 1000
                    // gives 2. The submit button was visible only when the prompt computed a
                    // non-zero count, which requires a non-zero rate.
                    int size = balance1 / rate;
                    String voucherName = exchangeVoucherPoJo.voucherName;
                    if (TextUtils.isEmpty(voucherName)) {
                        voucherName = "";
                    }
                    // A reward of 0 drops the bonus wording and reports only the voucher count.
                    String descRaw = "恭喜获得兑换激励" + currency + " %s 成功兑换 %s 张" + voucherName;
                    String desc = String.format(descRaw, reward, size);
                    if (reward == 0) {
                        descRaw = "成功兑换 %s 张" + voucherName;
                        desc = String.format(descRaw, size);
                    }

                    String buttonDesc = exchangeVoucherPoJo.buttonDesc;
                    String buttonText = TextUtils.isEmpty(buttonDesc) ? "" : buttonDesc;
                    messageTextView.setVisibility(View.GONE);
                    rewardLinearLayout.setVisibility(View.VISIBLE);
                    adRelativeLayout.setVisibility(View.GONE);
                    descTextView.setText(desc);
                    // Replaces the stored balance with the server's value rather than adding the
                    // reward to it.
                    HDDataStorage.getInstance().putBalance(exchangeVoucherPoJo.balance);
                    submitButton.setText(buttonText);
                    submitButton.setEnabled(true);
                    // The submit button now opens the voucher dialog with the new balance, the
                    // voucher count and the button text, then closes this dialog. If the fragment
                    // is detached, it only closes this dialog.
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(getActivity());
                            if (activityWeakReference.get() == null) {
                                dismiss();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("z6rv&4P(DrAbjR", String.valueOf(exchangeVoucherPoJo.balance));
                                bundle.putString("och9w)sEr&rQV9", String.valueOf(size));
                                bundle.putString("dzQ2M9Z#Nz[XFx", buttonText);
                                HDExchangeVoucherDialogFragment voucherDialogFragment = new HDExchangeVoucherDialogFragment();
                                voucherDialogFragment.setArguments(bundle);
                                voucherDialogFragment.show(activityWeakReference.get().getSupportFragmentManager(), null);
                                dismiss();
                            }

                        }
                    });

                    // The displayed money is the server balance divided by the stored rate,
                    // rounded half-up to two places, the same rule setBalance uses.
                    int balance = exchangeVoucherPoJo.balance;
                    String reward1 = "+" + reward;
                    BigDecimal bigDecimal = new BigDecimal(rate);
                    BigDecimal balanceBigDecimal = new BigDecimal(balance);
                    String money = balanceBigDecimal.divide(bigDecimal, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
                    goldTextView.setText(reward1);
                    balanceTextView.setText(balance + "");
                    moneyTextView.setText("≈" + money + "元");
                }


            }

            @Override
            public void error(Exception e) {
                // On failure the button is enabled again. The reward layout is still GONE, so the
                // click guard lets the next tap retry the exchange.
                submitButton.setEnabled(true);
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                if (baseCustomActivityWeakReference.get() != null) {
                    baseCustomActivityWeakReference.get().hideProgressBar();
                }
            }
        });
    }


    /*************************************处理类状态***************************************************/
    private EventSuccessPoJo checkoutDialogType(Bundle bundle) {
        // Keys are tested in a fixed order, and the first one present wins and sets DIALOG_STATE
        // as a side effect. If none is present, the result is null and the state stays 0. A
        // present key with a null value also returns null, which onCreateView treats as invalid.
        EventSuccessPoJo eventSuccessPoJo = null;
        if (bundle.containsKey("sNx4$vTRDi4H&p")) {//幸运抽奖
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("sNx4$vTRDi4H&p");
            DIALOG_STATE = TYPE_LUCK_DRAW;
        } else if (bundle.containsKey("CCyQ8U^#N8qioi")) {//领取金币
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("CCyQ8U^#N8qioi");
            DIALOG_STATE = TYPE_GET_GOLD;
        } else if (bundle.containsKey("LJc&mJ$QKCJB89")) {//成语提示
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("LJc&mJ$QKCJB89");
            DIALOG_STATE = TYPE_IDIOM_HELP;
        } else if (bundle.containsKey("g7amR$PvJr8y+K")) {//成语回答正确
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("g7amR$PvJr8y+K");
            DIALOG_STATE = TYPE_IDIOM_REPLY_SUCCESS;
        } else if (bundle.containsKey("/TThyat^z4g8oa")) {//回答成语失败
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("/TThyat^z4g8oa");
            DIALOG_STATE = TYPE_IDIOM_REPLY_FAILED;
        } else if (bundle.containsKey("&o2nnqU@vL2EFr")) {//成语闯关领取奖励
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("&o2nnqU@vL2EFr");
            DIALOG_STATE = TYPE_IDIOM_REWARD;
        } else if (bundle.containsKey("%Z(ARCJDrDj8T7")) {//红包雨，专属会场红包倒计时
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("%Z(ARCJDrDj8T7");
            DIALOG_STATE = TYPE_RED_PACKAGE_TIME;
        } else if (bundle.containsKey("]7K?{?7nPLCLpU./")) {//红包雨活动未开始
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("]7K?{?7nPLCLpU./");
            DIALOG_STATE = TYPE_RED_ACTIVITY_TIME;
        } else if (bundle.containsKey("=)3;hj9j]z{*Lyox")) {//仅提示
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("=)3;hj9j]z{*Lyox");
            DIALOG_STATE = TYPE_HINT;
        } else if (bundle.containsKey("f2J*u7yNk.uKHx")) {//领取红包奖励
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("f2J*u7yNk.uKHx");
            DIALOG_STATE = TYPE_RED_PACKAGE_REWARD;
        } else if (bundle.containsKey("P)bemE}Z^.g3x};4")) {//兑换
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("P)bemE}Z^.g3x};4");
            DIALOG_STATE = TYPE_EXCHANGE;
        }
        return eventSuccessPoJo;
    }

    /**
     * 准备中
     */
    void ready() {
        // Ends the countdown display by replacing the close label with the close image. Only from
        // here on does tapping the close area dismiss the dialog.
        closeTextView.clearAnimation();
        closeTextView.setVisibility(View.VISIBLE);
        closeTextView.setText("");
        closeTextView.setBackgroundResource(R.drawable.hd_dialog_reward_close);//这里切换关闭按钮的图片，下同！
        closeFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 准备下一次
     *
     * @param time
     */
    void prepareNext(int time) {
        // Runs on each countdown tick and blanks the close label and its background image until
        // ready() restores the image.
        closeTextView.setText("");
        closeTextView.setBackgroundResource(0);
    }

    // Counts down from the stored dialog time, one tick per second. With a time of 3, the first
    // tick leaves 2 and schedules another, and the second leaves 1 and schedules WHAT_READY, so
    // ready() runs about two seconds after sendMessage.
    private class CountDownHandler extends Handler {
        /**
         * Carries over between runs and is reset only when a tick reaches exactly 0. After the
         * example above it stays at 1, so a later sendMessage ticks it to 0, blanks the close
         * image, calls ready() a second later and resets the time.
         */
        private int time = HDDataStorage.getInstance().getDialogTime();

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_COUNT_DOWN:
                    time = --time;
                    prepareNext(time);
                    sendEmptyMessageDelayed(time > 1 ? WHAT_COUNT_DOWN : WHAT_READY, ONE_SECOND);
                    if (time == 0) {
                        time = HDDataStorage.getInstance().getDialogTime();
                    }
                    break;
                case WHAT_READY:
                    ready();
                    break;
            }
        }
    }

    // Receives the dialog data on every red-packet tick, on the video bonus, and on dismiss in the
    // gold, idiom-failed and exchange modes.
    public interface OnDataResult {
        void result(EventSuccessPoJo eventSuccessPoJo);
    }

    // Created on first use and kept in the field. Every ad request and callback registration in
    // this class goes through this single manager, and dismiss destroys it.
    public HDADManager getAdManager() {
        if (hdadManager == null) {
            hdadManager = new HDADManager();
        }
        return hdadManager;
    }

    // Static, so every instance of this dialog shares it. setDataListener appends and allows
    // duplicates, and dismiss on any instance clears the whole list.
    private static List<OnDataResult> dataListeners;

    public void setDataListener(OnDataResult listener) {
        if (dataListeners == null) {
            dataListeners = new ArrayList<>();
        }
        dataListeners.add(listener);
    }

    // Calls each listener in order and skips null entries. It does nothing before any listener is
    // added or after dismiss has cleared them.
    private void sendData(EventSuccessPoJo eventSuccessPoJo) {
        if (dataListeners != null) {
            for (OnDataResult dataResult : dataListeners) {
                if (dataResult != null) {
                    dataResult.result(eventSuccessPoJo);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Releases the ad manager before the listeners are notified and the handlers stopped.
        if (hdadManager != null) {
            hdadManager.destroy();
        }
        // Must run before the listeners are cleared below, or these states would report their
        // result to nobody. An exchange reports so the home reloads the balance it changed.
        switch (DIALOG_STATE) {
            case TYPE_GET_GOLD:
            case TYPE_IDIOM_REPLY_FAILED:
            case TYPE_EXCHANGE:
                sendData(eventSuccessPoJo);
                break;
        }
        if (videoListener != null) {
            videoListener = null;
        }
        if (dataListeners != null) {
            dataListeners.clear();
            dataListeners = null;
        }
        // Drops the pending ticks of both countdowns, so neither handler updates the views or the
        // listeners after dismiss.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
        if (timeManagerHandler != null) {
            timeManagerHandler.removeCallbacksAndMessages(null);
        }
        // Cancels and drops the pulse halves, stops the sweep sets, and cancels the timer so it
        // stops restarting the sweep.
        if (doubleScaleAnimation != null) {
            doubleScaleAnimation.cancel();
            doubleScaleAnimation = null;
        }
        if (doubleScaleAnimation1 != null) {
            doubleScaleAnimation1.cancel();
            doubleScaleAnimation1 = null;
        }
        if (clockwiseAnimatorSet != null) {
            clockwiseAnimatorSet.cancel();
        }
        if (clockwiseAnimatorSet1 != null) {
            clockwiseAnimatorSet1.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    // Cancels the sweep timer again for the case where the fragment is destroyed without dismiss
    // being called.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    // Called by initContent in the modes that have a video flow, and cleared by dismiss.
    private void setOnVideoListener(OnVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    // Counts milliseconds down by one second per tick. Starting from 2500 ms, the first tick
    // leaves 1500 and reports 00:00:01, and the second leaves 500 and reports 00:00:00. The third
    // finds 500 ≤ 1000, sets the time to 0 and calls end().
    static class TimeManagerHandler extends Handler {
        /**
         * Remaining milliseconds. Set from the WHAT_MESSAGE bundle and lowered on each WHAT_NEXT
         * tick.
         */
        private long time;//时间
        static final long TIME_SECOND = 1000;//一秒的时间
        static final long TIME_TWO_SECOND = 2000;//两秒的时间
        static final int WHAT_NEXT = 367812;//下一步
        static final int WHAT_MESSAGE = 98231;//消息
        static final String BUNDLE_TIME = "79Qk)[VchpEJnC";//时间

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_MESSAGE) {//消息
                time = msg.getData().getLong(BUNDLE_TIME);
                sendEmptyMessageDelayed(WHAT_NEXT, TIME_SECOND);
            } else if (msg.what == WHAT_NEXT) {//下一步
                // Drops any queued tick before scheduling the next, so at most one tick is pending
                // even if WHAT_MESSAGE arrived more than once.
                removeMessages(WHAT_NEXT);
                if (time > TIME_SECOND) {
                    time = time - TIME_SECOND;
                    sendEmptyMessageDelayed(WHAT_NEXT, TIME_SECOND);
                    if (onTimeListener != null) {
                        int second = (int) (time / TIME_SECOND);
                        String m = formatTime(second);
                        onTimeListener.next(m);
                        return;
                    }
                } else {
                    // No further tick is scheduled from this branch, so the countdown stops after
                    // end().
                    time = 0;
                    if (onTimeListener != null) {
                        onTimeListener.end();
                        return;
                    }
                }
                // 没有监听时停止计时
                removeCallbacksAndMessages(null);
            }
        }

        /**
         * Formats seconds as HH:MM:SS with two-digit padding. An Integer is used directly, a
         * String is parsed (a non-numeric one throws NumberFormatException), and anything else
         * counts as 0. For example, 3725 gives 5 s and 62 min, which is 1 h 2 min, so it prints
         * 01:02:05. Hours over 99 print in full.
         */
        String formatTime(Object objTime) {
            int time = 0;
            if (objTime instanceof Integer) {
                time = (int) objTime;
            }
            if (objTime instanceof String) {
                time = Integer.valueOf((String) objTime);
            }
            int s;
            String second;
            int m;
            String minute;
            int h;
            String hour;
            String s_time;
            s = time % 60;
            second = s > 9 ? s + "" : "0" + s;
            time = time / 60;
            if (time > 0) {//至少一分钟
                m = time % 60;
                minute = m > 9 ? m + "" : "0" + m;
                h = time / 60;
                if (h > 0) {//超过?小时?分?秒
                    hour = h > 9 ? h + "" : "0" + h;
                    s_time = hour + ":" + minute + ":" + second;
                } else {//不足一小时
                    s_time = "00:" + minute + ":" + second;
                }
            } else {//不足一分钟
                s_time = "00:00:" + second;
            }
            return s_time;
        }

        private OnTimeListener onTimeListener;

        /**
         * next receives the new remaining time already formatted. end is called once the remaining
         * time is one second or less.
         */
        private interface OnTimeListener {
            void next(String s);

            void end();
        }

        /**
         * Set once by initContent. Without a listener, the next tick removes all messages and the
         * countdown stops.
         */
        private void setOnTimeListener(OnTimeListener onTimeListener) {
            this.onTimeListener = onTimeListener;
        }
    }
}
