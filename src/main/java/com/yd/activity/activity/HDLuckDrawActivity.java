/*
 * Runs a lucky-draw screen. It fetches draw state from the server and shows the balance, the
 * remaining draws, the rules and a row of progress segments with milestone chests. Pressing the
 * draw button starts the marquee rotation and sends a draw request. On success, the remaining
 * count and gold in luckDrawPoJo are changed in place, and the award wheel spins to an angle
 * chosen by the result type. When the spin ends, the screen is redrawn and a reward dialog is
 * shown. Closing an ad or dialog calls autoRequest, which can chain another draw. A static Handler
 * flips the marquee's clickable state every 500 ms until onDestroy.
 */
package com.yd.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yd.activity.R;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.draw.AccumulativeRewardPoJo;
import com.yd.activity.pojo.draw.LuckDrawPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.HDConfig;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.activity.widget.SlideScrollView;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Supplies its layout through getRootCustomMainLayoutId and does its setup in initMainData. It is
 * its own click listener, used only for the draw button, and it provides the top bar content
 * through ShowTabBarListener.
 */
public class HDLuckDrawActivity extends HDBaseCustomMainActivity implements View.OnClickListener, ShowTabBarListener {

    private TextView goldTextView, frequencyTextView, ruleTextView;
    private TextView titleTextView;
    private Animation premiumsScaleAnimation, premiumsScaleAnimation1;
    private Animation awardObjectAnimator;
    private Animation marqueeObjectAnimator;
    private ImageView marqueeImageView, awardImageView, adIconImageView, adImageView;
    private Button luckDrawButton, adButton;
    private RelativeLayout premiumsRelativeLayout, containerChestRelativeLayout, adContainerRelativeLayout;
    private LinearLayout containerPBLinearLayout;
    private TextView adTitleTextView, adDescTextView;
    /**
     * A single dialog instance shared by gold rewards and chest rewards; showVideoDialogFragment
     * replaces its data listener on every show.
     */
    private HDRewardDialogFragment hdVideoDialogFragment;
    /**
     * Milliseconds used both for one marquee turn and for the whole award spin.
     */
    private static final int ANIMATION_TIME = 3000;
    /**
     * Latest server state, null until requestLuckDraw answers. Draw, chest and dialog callbacks
     * then change it in place instead of refetching, so the screen only reflects those changes
     * after loadData runs.
     */
    private LuckDrawPoJo luckDrawPoJo;
    private View alertView;
    /**
     * Stays false through the first onResume, so no automatic draw fires on launch; only later
     * resumes call autoRequest.
     */
    private boolean isOnOpen;
    /**
     * Static, but replaced by each initMainData and cleared and set to null in onDestroy.
     */
    private static LuckDrawHandler luckDrawHandler;
    /**
     * Time of the last native ad request, used by loadData to throttle ad loads.
     */
    private long lastTime = 0;

    /**
     * Same as the four-argument launch with no colour, so the default colour is applied there.
     */
    public static void launch(Context context, String appId, String appKey) {
        launch(context, appId, appKey, null);
    }

    /**
     * Returns without starting anything if the context is null or either ID is empty. An empty
     * colour falls back to the default; the shared config is then built with the application
     * context before the activity is started.
     */
    public static void launch(Context context, String appId, String appKey, String mainColor) {
        if (context == null) {
            Log.e("HD", "请传入正确的 Context");
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e("HD", "请传入正确的 ID");
            return;
        }
        if (TextUtils.isEmpty(mainColor)) {
            mainColor = "#2887FF";
        }
        HDConfig
                .getInstance()
                .setMasterColor(mainColor)
                .setImmersion()
                .setStatusBarColor(null)
                .build(context.getApplicationContext(), appId, appKey);
        context.startActivity(new Intent(context, HDLuckDrawActivity.class));
    }

    @Override
    protected int getRootCustomMainLayoutId() {
        return R.layout.hd_activity_luck_drawn;
    }

    /**
     * Binds every view, starts the handler pulse and requests the draw data. The data arrives
     * later through a callback, so luckDrawPoJo is still null when this returns.
     */
    @Override
    protected void initMainData() {
        hdVideoDialogFragment = new HDRewardDialogFragment();
        luckDrawHandler = new LuckDrawHandler();
        goldTextView = findViewById(R.id.tv_gold);
        frequencyTextView = findViewById(R.id.tv_frequency);
        alertView = findViewById(R.id.view_alert);
        marqueeImageView = findViewById(R.id.tv_marquee);
        ruleTextView = findViewById(R.id.rule_tv);
        awardImageView = findViewById(R.id.iv_award);
        luckDrawButton = findViewById(R.id.btn_luck_draw);
        adContainerRelativeLayout = findViewById(R.id.rl_container);
        adTitleTextView = findViewById(R.id.ad_title_tv);
        adDescTextView = findViewById(R.id.ad_desc_tv);
        adIconImageView = findViewById(R.id.icon_iv);
        adImageView = findViewById(R.id.ad_iv);
        adButton = findViewById(R.id.ad_btn);
        containerChestRelativeLayout = findViewById(R.id.rl_container_chest);
        containerPBLinearLayout = findViewById(R.id.ll_container_pb);
        premiumsRelativeLayout = findViewById(R.id.rl_dial_premiums_bg);
        SlideScrollView scrollView = findViewById(R.id.scroll_view);
        initHead(scrollView, titleTextView);
        luckDrawButton.setOnClickListener(this);
        // The first tick comes after START_TIME (500 ms). handleMessage re-posts it each time, so
        // the marquee toggles every 500 ms for the life of the activity.
        luckDrawHandler.sendEmptyMessageDelayed(LuckDrawHandler.WHAT_START_, LuckDrawHandler.START_TIME);
        // 请求天天抽大奖
        requestLuckDraw();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after creation. Later resumes, such as returning from an ad,
        // may chain the next draw.
        if (isOnOpen) {
            autoRequest();
        }
        isOnOpen = true;
    }

    /**
     * Rebuilds the progress row and the chest markers from the accumulative rewards. It returns
     * early on null data, and also at the first missing stage, which skips the final post that
     * reveals the prize area.
     */
    private void loadChest(LuckDrawPoJo luckDrawPoJo) {
        if (luckDrawPoJo == null) {
            return;
        }
        List<AccumulativeRewardPoJo> accumulativeRewards = luckDrawPoJo.accumulativeRewards;
        if (accumulativeRewards == null) {
            return;
        }
        // Keyed by stage, so a duplicate stage keeps the last entry. The loop below reads keys 1
        // to map.size(), so stages must run consecutively from 1.
        Map<Integer, AccumulativeRewardPoJo> map = new HashMap<>();
        for (AccumulativeRewardPoJo accumulativeReward : accumulativeRewards) {
            int stage = accumulativeReward.stage;
            map.put(stage, accumulativeReward);
        }

        int totalNum = luckDrawPoJo.totalNum;
        int remainNum = luckDrawPoJo.remainNum;
        // Draws already used. Example: totalNum 10 and remainNum 4 give 6.
        int nowProgress = totalNum - remainNum;

        // Both containers are cleared first, so repeated loadData calls replace the row instead of
        // appending to it.
        containerPBLinearLayout.removeAllViews();
        containerChestRelativeLayout.removeAllViews();
        // 获取 LinearLayout 的宽度，父布局和子布局的差值
        final int pbWidth = containerPBLinearLayout.getWidth();
        final int containerWidth = containerChestRelativeLayout.getWidth();
        // Horizontal offset of the bar inside the wider chest container, assuming the bar is
        // centred in it.
        final int pbStart = (containerWidth - pbWidth) / 2;
        // 使 chest 居中
        final int chestCenter = (int) (getResources().getDimension(R.dimen.hd_chest) / 2);
        // One progress segment and one chest are created per stage, in stage order.
        for (int i = 0; i < map.size(); i++) {
            final AccumulativeRewardPoJo accumulativeRewardPoJo = map.get(i + 1);
            if (accumulativeRewardPoJo == null) {
                return;
            }
            // 宝箱这一轮需要的次数
            final int openNum = accumulativeRewardPoJo.openNum;
            // 期数参数
            final int stage = accumulativeRewardPoJo.stage;
            // 是否开过
            final boolean isOpen;
            // 当前进度是否足够拿宝箱
            boolean isEnabled = false;
            boolean isCanClick = false;

            // 当前的进度条
            final View progressView = View.inflate(HDLuckDrawActivity.this, R.layout.hd_luck_drawn_progress, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
            );
            layoutParams.weight = 1.0f;
            progressView.setLayoutParams(layoutParams);

            ProgressBar progressBar = progressView.findViewById(R.id.ProgressBar);

            // Each segment covers only the draws between the previous stage and this one. Example:
            // stage 1 needs 3 and stage 2 needs 8, so segment 2 gets max 5.
            int max = openNum;
            // 本段所需次数为与上一期所需次数的差值
            if (stage - 1 > 0) {
                AccumulativeRewardPoJo pojo = map.get(stage - 1);
                if (pojo != null) {
                    max = openNum - pojo.openNum;
                }
            }

            // 设置进度条最大值
            progressBar.setMax(max);
            isOpen = accumulativeRewardPoJo.open;

            // 这里设置进度条的进度
            if (nowProgress >= progressBar.getMax()) {
                isEnabled = true;
                // A chest can be opened only when its segment is full and the server has not
                // marked it as opened.
                if (!isOpen) {
                    // 没开
                    isCanClick = true;
                }

                int temp = progressBar.getMax();
                nowProgress -= temp;

                progressBar.setProgress(temp);
            } else {
                // 不足够解锁宝箱
                progressBar.setProgress(nowProgress);
                nowProgress = 0;
            }
            containerPBLinearLayout.addView(progressView);

            // Final copies are needed because the posted Runnable captures them.
            final boolean finalIsEnabled = isEnabled;
            final boolean finalIsCanClick = isCanClick;
            // Posted so it runs after the segment has been laid out and getRight returns its real
            // position.
            progressView.post(new Runnable() {
                @Override
                public void run() {
                    int right = progressView.getRight();
                    // 左边距 + 进度条左边不需要的部分 影响因素: 父布局，pb headlayout 这三个布局长度不同，本身外边距不同
                    final int pb_left_chest = right + pbStart - chestCenter;
                    final View chestView = View.inflate(HDLuckDrawActivity.this, R.layout.hd_luck_drawn_chest, null);

                    // The label shows the cumulative count for the stage, not the segment size.
                    String format = openNum + "次";
                    TextView roundTextView = chestView.findViewById(R.id.round);
                    roundTextView.setEnabled(finalIsEnabled);
                    TextView textTextView = chestView.findViewById(R.id.text);
                    textTextView.setText(format);

                    TextView chestTextView = chestView.findViewById(R.id.chest);
                    // 开了宝箱，不能用也不能点击
                    chestTextView.setEnabled(!isOpen);

                    // 没开并且可以开的宝箱需要动画
                    if (finalIsCanClick) {
                        chestTextView.setOnClickListener(chestOnClick(stage));
                        Animation rotateAnimation = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setInterpolator(new CycleInterpolator(3));
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setDuration(3000);
                        chestTextView.startAnimation(rotateAnimation);
                    } else {
                        chestTextView.setOnClickListener(null);
                    }
                    // 每添加一个宝箱修改左边距
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // Each chest is positioned only by its left margin within the container.
                    layoutParams.leftMargin = pb_left_chest;
                    chestView.setLayoutParams(layoutParams);
                    containerChestRelativeLayout.addView(chestView);
                }
            });
        }

        // 进度条加载完成后显示奖品区域
        containerChestRelativeLayout.post(new Runnable() {
            @Override
            public void run() {
                premiumsRelativeLayout.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Cast to TextView, since this listener is only attached to a chest's text view; the stage
     * tells the server which chest to open.
     */
    private View.OnClickListener chestOnClick(final int stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                requestLuckDrawTurntable(stage, textView);
            }
        };
    }

    /**
     * Starts the next draw only if all of these hold: data is loaded, draws remain, the button is
     * enabled (no draw in flight), the shared dialog is not showing, and the stored auto-draw flag
     * is on.
     */
    public void autoRequest() {
        if (luckDrawPoJo != null) {
            int remainNum = luckDrawPoJo.remainNum;
            if (remainNum > 0) {
                if (luckDrawButton.isEnabled() && !hdVideoDialogFragment.isVisible() && HDDataStorage.getInstance().isChecked()) {
                    requestLuckDrawAD();
                }
            }
        }
    }

    /**
     * Disabling the button blocks autoRequest, repeat clicks and back presses until the spin ends
     * or the request fails.
     */
    private void requestLuckDrawAD() {
        luckDrawButton.setEnabled(false);
        new HDHttpDataStorage().requestLuckDrawAD(HDDataStorage.getInstance().getTaskPosition(), new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo data) {
                // 次数
                luckDrawPoJo.remainNum = --luckDrawPoJo.remainNum;
                if (luckDrawPoJo.remainNum <= 0) {
                    luckDrawPoJo.remainNum = 0;
                }
                // Gold is added to the local state now; it is only displayed when loadData runs at
                // the end of the spin.
                luckDrawPoJo.goldNum = luckDrawPoJo.goldNum + data.reward;
                // The spin starts right away, while any ad below loads in parallel.
                awardImageView.startAnimation(getAwardRotateAnimation(data));
                AdPoJo adPoJo = data.rewardAdPoJo;
                String type = data.type;
                // Without an ad object, the media type chooses the ad: 5 plays a video, 2 shows an
                // interstitial, and any other type shows nothing. With an ad object, a video is
                // preferred over an interstitial. Either way, an ad is only shown when the result
                // type contains "ad".
                if (adPoJo == null) {
                    if (type.contains("ad")) {
                        String mediaId = data.adMedia;
                        int adMediaType = data.adMediaType;
                        // 5: 视频广告, 2: 插屏广告
                        if (adMediaType == 5) {
                            requestVideo(mediaId);
                        } else if (adMediaType == 2) {
                            requestInterstitialAd(mediaId);
                        }
                    }
                } else {
                    if (type.contains("ad")) {
                        String videoMedia = adPoJo.videoMedia;
                        String insertMedia = adPoJo.insertMedia;
                        if (!TextUtils.isEmpty(videoMedia)) {
                            requestVideo(videoMedia);
                        } else if (!TextUtils.isEmpty(insertMedia)) {
                            requestInterstitialAd(insertMedia);
                        }
                    }
                }
            }

            @Override
            public void error(Exception e) {
                // On failure the button is enabled again, a retry toast is shown on the UI thread
                // and the marquee rotation is stopped.
                WeakReference<Button> buttonWeakReference = new WeakReference<>(luckDrawButton);
                if (buttonWeakReference.get() != null) {
                    buttonWeakReference.get().setEnabled(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HDLuckDrawActivity.this, "请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    new WeakReference<>(marqueeImageView).get().clearAnimation();
                }
            }
        });
    }

    /**
     * Claims the reward of one chest stage. Errors are ignored, so the chest stays enabled and
     * clickable.
     */
    private void requestLuckDrawTurntable(final int stage, final TextView textView) {
        new HDHttpDataStorage().requestLuckDrawTurntable(HDDataStorage.getInstance().getTaskPosition(), stage, new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo data) {
                WeakReference<TextView> textViewWeakReference = new WeakReference<>(textView);
                // Disables the chest at once, before the redraw below rebuilds it.
                textViewWeakReference.get().setEnabled(false);
                luckDrawPoJo.goldNum = luckDrawPoJo.goldNum + data.reward;

                List<AccumulativeRewardPoJo> accumulativeRewards = luckDrawPoJo.accumulativeRewards;
                // Uses index stage-1, so the list is assumed to be ordered by stage starting at 1.
                // The size check and stage != 0 keep the index within the list.
                if (accumulativeRewards != null && accumulativeRewards.size() > stage - 1) {
                    if (stage != 0) {
                        accumulativeRewards.get(stage - 1).open = true;
                        luckDrawPoJo.accumulativeRewards = accumulativeRewards;
                    }
                }
                // The redraw rebuilds the chest as opened, and then the reward dialog is shown.
                loadData(luckDrawPoJo);
                showVideoDialogFragment(data);
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * Shows the progress indicator; loadData or the error callback hides it.
     */
    private void requestLuckDraw() {
        showProgressBar();
        new HDHttpDataStorage().requestLuckDraw(new HDHttpDataStorage.OnHttpDataListener<LuckDrawPoJo>() {
            @Override
            public void result(LuckDrawPoJo data) {

                // The server's gold count is stored as the balance, which showVideoDialogFragment
                // later reads back.
                if (data != null) {
                    int goldNum = data.goldNum;
                    HDDataStorage.getInstance().putBalance(goldNum);
                }

                // Replaces the state even with null; in that case loadData only hides the progress
                // indicator.
                luckDrawPoJo = data;
                loadData(data);
            }

            @Override
            public void error(Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * Renders text, rules and the ad from the state, then rebuilds the chests. It runs after the
     * initial load, after each spin, after chest claims and after dialog results.
     */
    private void loadData(final LuckDrawPoJo luckDrawPoJo) {
        if (luckDrawPoJo == null) {
            hideProgressBar();
            return;
        }
        AdPoJo adPoJo = luckDrawPoJo.adPoJo;
        long time = System.currentTimeMillis();
        // Allows at most one native ad request every 3 s. Example: calls at 0 ms, 2000 ms and 3500
        // ms request, skip and request.
        if (time - lastTime > 3000) {
            lastTime = time;
            if (adPoJo != null) {
                String nativeMedia = adPoJo.nativeMedia;
                String nativeTemplateMedia = adPoJo.nativeTemplateMedia;
                // A native media ID is preferred; the template ID is used only when the native one
                // is empty.
                if (!TextUtils.isEmpty(nativeMedia)) {
                    requestNativeAD(nativeMedia);
                } else if (!TextUtils.isEmpty(nativeTemplateMedia)) {
                    requestNativeTemplateAD(nativeTemplateMedia);
                }
            }
        }

        int goldNum = luckDrawPoJo.goldNum;
        String text = "当前" + HDDataStorage.getInstance().getCurrency() + ": " + goldNum;

        goldTextView.setText(text);

        // Clamps a negative count to zero in the shared state, not just in the display.
        if (luckDrawPoJo.remainNum <= 0) {
            luckDrawPoJo.remainNum = 0;
        }

        String frequency = "剩余次数: " + luckDrawPoJo.remainNum;
        frequencyTextView.setText(frequency);

        String rule = luckDrawPoJo.rule;
        if (TextUtils.isEmpty(rule)) {
            ruleTextView.setVisibility(View.GONE);
        } else {
            ruleTextView.setVisibility(View.VISIBLE);
            ruleTextView.setText(rule);
        }

        // 加载宝箱
        containerChestRelativeLayout.post(new Runnable() {
            @Override
            public void run() {
                loadChest(luckDrawPoJo);
            }
        });
        // Hides the indicator without waiting for the posted chest rebuild.
        hideProgressBar();
    }

    /** 开始 */
    private void start() {
        if (awardObjectAnimator != null) {
            awardObjectAnimator.cancel();
        }

        if (marqueeObjectAnimator != null) {
            marqueeObjectAnimator.cancel();
        }
        marqueeImageView.startAnimation(getMarqueeRotateAnimation());
        requestLuckDrawAD();
    }


    /** 中间圆盘动画 */
    public void startMarqueeAnim() {
        marqueeImageView.setClickable(!marqueeImageView.isClickable());
    }

    /**
     * Leaves the marquee clickable; the handler calls this when a non-start message arrives.
     */
    public void stopMarqueeAnim() {
        marqueeImageView.setClickable(true);
    }

    /** 获取动画 */
    private Animation getMarqueeRotateAnimation() {
        float pivotX = marqueeImageView.getWidth() / 2f;
        float pivotY = marqueeImageView.getHeight() / 2f;
        marqueeObjectAnimator = new RotateAnimation(
                0, -360, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY
        );
        marqueeObjectAnimator.setDuration(ANIMATION_TIME);
        marqueeObjectAnimator.setInterpolator(new LinearInterpolator());
        marqueeObjectAnimator.setRepeatMode(Animation.RESTART);
        marqueeObjectAnimator.setRepeatCount(Animation.INFINITE);
        marqueeObjectAnimator.setFillAfter(true);

        return marqueeObjectAnimator;
    }

    /**
     * At least one result must be passed, since data[0] is read without a check. The wheel is
     * treated as eight 45-degree slots.
     */
    private Animation getAwardRotateAnimation(final EventSuccessPoJo... data) {
        // 外面的角度除  45 需要的正整数队列
        long[] awardNumber = {1, 2, 3, 5, 6, 7};
        long[] adNumber = {4, 8};
        // 保证转圈的数量
        long degrees = 1440;
        Random random = new Random();
        // Example: slot 3 gives 3*45 + 1440 - 22 = 1553 degrees. The 22-degree offset is just
        // under half a slot.
        long awardDegree = awardNumber[random.nextInt(awardNumber.length)] * 45 + degrees - 22; // 中奖角度
        // 如果是广告就转到广告的角度，否则转到中奖角度
        String type = data[0].type;
        long degree;
        if (type.contains("ad")) {
            degree = adNumber[random.nextInt(adNumber.length)] * 45 + degrees - 22; // 广告角度
        } else {
            degree = awardDegree;
        }
        float pivotX = awardImageView.getWidth() / 2f;
        float pivotY = awardImageView.getHeight() / 2f;

        awardObjectAnimator = new RotateAnimation(0, degree, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        awardObjectAnimator.setDuration(ANIMATION_TIME);
        awardObjectAnimator.setRepeatMode(Animation.REVERSE);
        // Keeps the wheel at its final angle until the next spin replaces the animation.
        awardObjectAnimator.setFillAfter(true);
        awardObjectAnimator.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (luckDrawPoJo != null) {
                    loadData(luckDrawPoJo);
                }
                getAdManager().requestNative();
                WeakReference<ImageView> imageViewWeakReference = new WeakReference<>(marqueeImageView);
                imageViewWeakReference.get().clearAnimation();
                WeakReference<Button> buttonWeakReference = new WeakReference<>(luckDrawButton);
                if (buttonWeakReference.get() != null) {
                    buttonWeakReference.get().setEnabled(true);

                    if (data.length != 0) {
                        EventSuccessPoJo eventSuccessPoJo = data[0];
                        String type = eventSuccessPoJo.type;
                        int adMediaType = eventSuccessPoJo.adMediaType;
                        String adMedia = eventSuccessPoJo.adMedia;
                        if (!TextUtils.isEmpty(type)) {
                            // The check ignores case, so "Gold" and "gold" both take the
                            // shared-dialog path.
                            if (type.toLowerCase().contains("gold")) {
                                showVideoDialogFragment(eventSuccessPoJo);
                            } else {
                                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                                // Assumes mContext is a FragmentActivity.
                                WeakReference<FragmentActivity> fragmentActivityWeakReference = new WeakReference<>((FragmentActivity) mContext);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("=)3;hj9j]z{*Lyox", eventSuccessPoJo);
                                hdRewardDialogFragment.showDialog(fragmentActivityWeakReference.get().getSupportFragmentManager(), bundle);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return awardObjectAnimator;
    }

    /**
     * Shows the shared dialog and then replaces its listener. When the dialog reports a result,
     * gold is reloaded from the stored balance, the screen is redrawn and another draw may be
     * chained.
     */
    private void showVideoDialogFragment(EventSuccessPoJo data) {
        if (hdVideoDialogFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CCyQ8U^#N8qioi", data);
            hdVideoDialogFragment.showDialog(getSupportFragmentManager(), bundle);
            hdVideoDialogFragment.setDataListener(new HDRewardDialogFragment.OnDataResult() {
                @Override
                public void result(EventSuccessPoJo data) {
                    luckDrawPoJo.goldNum = HDDataStorage.getInstance().getBalance();
                    loadData(luckDrawPoJo);
                    autoRequest();
                }
            });
        }
    }

    /**
     * Shrinks the alert view from 1.1 to 1.0 over one second. Its end starts
     * getPremiumsScaleAnimation, so the two form an endless pulse.
     */
    private Animation getPremiumsScaleAnimation1() {
        float pivotX = alertView.getWidth() / 2f;
        float pivotY = alertView.getHeight() / 2f;
        premiumsScaleAnimation1 = new ScaleAnimation(
                1.1f, 1.0f, 1.1f, 1.0f, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY
        );
        premiumsScaleAnimation1.setDuration(1000);
        premiumsScaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WeakReference<View> viewWeakReference = new WeakReference<>(alertView);
                // A new animation is built on every cycle, overwriting the field that onDestroy
                // cancels.
                WeakReference<Animation> premiumsScaleAnimationWeakReference = new WeakReference<>(getPremiumsScaleAnimation());
                if (viewWeakReference.get() != null && premiumsScaleAnimationWeakReference.get() != null) {
                    viewWeakReference.get().startAnimation(premiumsScaleAnimationWeakReference.get());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return premiumsScaleAnimation1;
    }

    /**
     * Grows the alert view from 1.0 to 1.1 with ease-in-out and, when it ends, starts the shrink
     * half again.
     */
    private Animation getPremiumsScaleAnimation() {
        float pivotX = alertView.getWidth() / 2f;
        float pivotY = alertView.getHeight() / 2f;
        premiumsScaleAnimation = new ScaleAnimation(
                1.0f, 1.1f, 1.0f, 1.1f, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY
        );
        premiumsScaleAnimation.setDuration(1000);
        premiumsScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        premiumsScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WeakReference<View> viewWeakReference = new WeakReference<>(alertView);
                WeakReference<Animation> premiumsScaleAnimation1WeakReference = new WeakReference<>(getPremiumsScaleAnimation1());
                if (viewWeakReference.get() != null && premiumsScaleAnimation1WeakReference.get() != null) {
                    viewWeakReference.get().startAnimation(premiumsScaleAnimation1WeakReference.get());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return premiumsScaleAnimation;
    }

    /**
     * Only the draw button registers this listener, so every click starts a draw.
     */
    @Override
    public void onClick(View view) {
        start();
    }

    /**
     * An inner class created in initMainData, so it runs on the thread that created it. A
     * WHAT_START_ message re-posts itself; any other message clears all pending work and leaves
     * the marquee clickable.
     */
    public class LuckDrawHandler extends Handler {
        /** 开始动画 */
        static final int WHAT_START_ = 378319;
        /** 开始动画延时 */
        static final long START_TIME = 500;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == WHAT_START_) {
                // Removing pending ticks before re-posting keeps exactly one tick queued.
                removeMessages(WHAT_START_);
                startMarqueeAnim();
                sendEmptyMessageDelayed(WHAT_START_, START_TIME);
            } else {
                removeCallbacksAndMessages(null);
                stopMarqueeAnim();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (awardObjectAnimator != null) {
            awardObjectAnimator.cancel();
            awardObjectAnimator = null;
        }
        if (marqueeObjectAnimator != null) {
            marqueeObjectAnimator.cancel();
            marqueeObjectAnimator = null;
        }
        if (premiumsScaleAnimation != null) {
            premiumsScaleAnimation.cancel();
            premiumsScaleAnimation = null;
        }
        if (premiumsScaleAnimation1 != null) {
            premiumsScaleAnimation1.cancel();
            premiumsScaleAnimation1 = null;
        }
        if (luckDrawHandler != null) {
            luckDrawHandler.removeCallbacksAndMessages(null);
            luckDrawHandler = null;
        }
    }

    /**
     * Back is ignored while the draw button is disabled, that is during a request or a spin.
     */
    @Override
    public void onBackPressed() {
        if (luckDrawButton.isEnabled()) {
            super.onBackPressed();
        }
    }

    /**
     * Does nothing for an empty media ID. Closing the video ad calls autoRequest; the other events
     * are ignored.
     */
    private void requestVideo(String mediaId) {
        if (!TextUtils.isEmpty(mediaId)) {
            getAdManager().requestVideo(mContext, mediaId);
            getAdManager().setOnVideoListener(new HDADManager.OnVideoListener() {
                @Override
                public void onVideoPrepared() {

                }

                @Override
                public void onVideoReward() {

                }

                @Override
                public void onAdClose() {
                    autoRequest();
                }

                @Override
                public void onAdFailed(YdError error) {

                }
            });
        }
    }

    /**
     * Square interstitial a third of the screen width on each side. Example: 1080 px wide gives
     * 360 by 360.
     */
    public void requestInterstitialAd(String mediaId) {
        // 插屏广告宽高均取屏幕宽度的三分之一
        int interstitialWidthValue = HDDataStorage.getInstance().getWidthPixel() / 3;
        int interstitialHeightValue = interstitialWidthValue;

        if (!TextUtils.isEmpty(mediaId)) {
            getAdManager().requestInterstitial(mActivity, interstitialWidthValue, interstitialHeightValue, mediaId);
            getAdManager().setOnInterstitialListener(new HDADManager.OnInterstitialListener() {
                @Override
                public void onAdReady() {

                }

                @Override
                public void onAdClose() {
                    autoRequest();
                }

                @Override
                public void onAdFailed(YdError error) {

                }
            });
        }
    }

    /**
     * Clears the ad container even when the ID is empty. On success it shows only the first
     * template view; on failure it hides the container.
     */
    private void requestNativeTemplateAD(String mediaId) {
        adContainerRelativeLayout.removeAllViews();

        if (!TextUtils.isEmpty(mediaId)) {
            // 模板广告宽度参数与内边距
            int width = DensityUtils.dip2px(32) * 2;
            int padding = DensityUtils.dip2px(2);
            adContainerRelativeLayout.setPadding(padding, padding, padding, padding);
            getAdManager().requestNativeTemplate(adContainerRelativeLayout, mediaId, width, HDConstant.SCALE_NATIVE_TEMPLATE_INSERT);
            getAdManager().setOnNativeTemplateListener(new HDADManager.OnNativeTemplateListener() {
                @Override
                public void onAdDisplay(List<View> viewList) {
                    if (viewList != null && viewList.size() > 0) {
                        adContainerRelativeLayout.setVisibility(View.VISIBLE);
                        View view = viewList.get(0);
                        adContainerRelativeLayout.addView(view);
                    }
                }

                @Override
                public void onAdFailed(YdError error) {
                    adContainerRelativeLayout.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Binds the first native item to the container, registers the container and the button as
     * click targets, renders it and fills in the custom views. The container is made visible even
     * if the list is empty.
     */
    private void requestNativeAD(String mediaId) {
        if (!TextUtils.isEmpty(mediaId)) {
            getAdManager().requestNative(this, mediaId);
            getAdManager().setOnNativeListener(new HDADManager.OnNativeListener() {
                @Override
                public void onAdDisplay(final List<YdNativePojo> listYdNative) {
                    adContainerRelativeLayout.setVisibility(View.VISIBLE);
                    if (listYdNative != null && listYdNative.size() > 0) {
                        YdNativePojo pojo = listYdNative.get(0);
                        pojo.bindViewGroup(adContainerRelativeLayout);
                        // 可点击区域放入集合，点击即可快速跳转
                        List<View> list = new ArrayList<>();
                        list.add(adContainerRelativeLayout);
                        list.add(adButton);
                        pojo.bindClickViews(list);
                        pojo.render();
                        loadNativeAd(pojo);
                    }
                }

                @Override
                public void onAdFailed(YdError error) {

                }
            });
        }

    }

    /**
     * Fills the icon, image, title, description and button text from the ad item.
     */
    private void loadNativeAd(final YdNativePojo adPojo) {
        ImageLoadManager.getInstance().loadImage(adPojo.iconUrl, adIconImageView);
        ImageLoadManager.getInstance().loadImage(adPojo.imgUrl, adImageView);
        adTitleTextView.setText(adPojo.title);
        adDescTextView.setText(adPojo.desc);
        adButton.setText(adPojo.btnText);
    }

    /**
     * Returns true, so the base class treats the top bar as overlapping the content.
     */
    @Override
    public boolean isOverlapTopic() {
        return true;
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    /**
     * Builds the top bar's title and back button. For the bus and money activity types, it adds a
     * right-side entry that opens the matching main activity.
     */
    @Override
    public void setTopBarViewContent(LinearLayout linearLayout, LinearLayout centerTitleLinearLayout, LinearLayout rightEntryLinearLayout) {
        titleTextView = HDBaseTopBarView.contentTextView(this, "天天抽豪礼", centerTitleLinearLayout);
        HDBaseTopBarView.backImageView(this, linearLayout);

        // Fully transparent, so the title starts out invisible.
        titleTextView.setTextColor(Color.parseColor("#00000000"));
        if (mainActivityType() == HDConstant.MAIN_ACTIVITY.TYPE_LUCK_DRAW_BUS || mainActivityType() == HDConstant.MAIN_ACTIVITY.TYPE_LUCK_DRAW_MONEY) {
            TextView tvGold = new TextView(mContext);
            tvGold.setBackgroundResource(R.drawable.hd_luck_draw_title_bg);
            tvGold.getPaint().setFakeBoldText(true);
            int dp = DensityUtils.dip2px(5);
            int dp1 = DensityUtils.dip2px(10);
            tvGold.setPadding(dp1, dp, dp1, dp);
            tvGold.setTextColor(Color.parseColor("#D82B15"));
            tvGold.setTextSize(11);
            int mainActivityType = mainActivityType();
            String str = "";
            if (mainActivityType == HDConstant.MAIN_ACTIVITY.TYPE_LUCK_DRAW_BUS) {
                str = "免费乘车 >";
            } else if (mainActivityType == HDConstant.MAIN_ACTIVITY.TYPE_LUCK_DRAW_MONEY) {
                str = "去赚钱 >";
            }

            tvGold.setText(str);
            rightEntryLinearLayout.addView(tvGold);
            // The listener is set on the whole right entry area, not just the added text view.
            rightEntryLinearLayout.setOnClickListener(OnClickToMainActivity(mainActivityType));
        }
    }
}
