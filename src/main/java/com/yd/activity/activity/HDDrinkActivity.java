/*
 * Drives a drink-water check-in screen: initMainData shows a progress bar and calls requestDrink,
 * whose result goes to loadData to build one cup item per reward, the submit button label and a
 * scrolling barrage. A drink starts from a click on the button or on any cup, runs the water
 * animation, and then requestReportDrink reports it, shows the reward dialog and calls
 * requestDrink again so the screen is rebuilt from fresh server state. When the server returns a
 * wait time, startTime runs TimeManagerHandler as a one-second countdown that rewrites the button
 * text and lowers the shared DrinkPoJo.time, which the click listener checks. Lifecycle callbacks
 * pause the barrage and the wave, and onDestroy stops both handlers.
 */
package com.yd.activity.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.drink.DrinkPoJo;
import com.yd.activity.pojo.drink.DrinkRewardPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.widget.BarrageView;
import com.yd.activity.widget.WaveViewByBezier;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HDDrinkActivity extends HDBaseCustomMainActivity implements ShowTabBarListener {

    /**
     * Milliseconds between two barrage views added by the loop in loadData.
     */
    public static final int DELAY_TIME = 2200;

    /**
     * Countdown for the wait between drinks; created in initMainData and nulled in onDestroy,
     * which is how requestDrink knows to drop a late response.
     */
    private TimeManagerHandler timeManagerHandler;
    private WaveViewByBezier waveViewByBezier;
    private Button submitButton;
    /**
     * Set by onPause and cleared by onResume; while true the barrage loop adds no views but keeps
     * rescheduling itself.
     */
    private boolean isOnPause;
    /**
     * Runs only the barrage loop, so clearing its queue in loadData or onDestroy stops barrages
     * without touching the countdown.
     */
    private final Handler handler = new Handler();
    /**
     * Filled in initSignInView, then emptied and dropped in onDestroy.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Container that barrage views are added to; kept as a field because the click animation makes
     * it visible.
     */
    private FrameLayout drinkFrameLayout;

    @Override
    protected int getRootCustomMainLayoutId() {
        return R.layout.hd_activity_drink;
    }


    @Override
    protected void initMainData() {

        initSignInView();

        TextView textView = (TextView) findViewById(R.id.drink_title_tv_);
        textView.setText("喝水领" + HDDataStorage.getInstance().getCurrency());
        // Must exist before requestDrink runs, because the result is dropped while
        // timeManagerHandler is null and loadData formats the wait time through it.
        timeManagerHandler = new TimeManagerHandler();
        waveViewByBezier = (WaveViewByBezier) findViewById(R.id.wave_bezier);
        showProgressBar(true);
        requestDrink();
    }


    /**
     * Collects the seven gold text views into textViews, in order one to seven.
     */
    private void initSignInView() {

        TextView oneGoldTv = (TextView) findViewById(R.id.one_gold_tv);

        TextView twoGoldTv = (TextView) findViewById(R.id.two_gold_tv);

        TextView threeGoldTv = (TextView) findViewById(R.id.three_gold_tv);

        TextView fourGoldTv = (TextView) findViewById(R.id.four_gold_tv);

        TextView fiveGoldTv = (TextView) findViewById(R.id.five_gold_tv);

        TextView sixGoldTv = (TextView) findViewById(R.id.six_gold_tv);

        TextView sevenGoldTv = (TextView) findViewById(R.id.seven_gold_tv);

        textViews.add(oneGoldTv);
        textViews.add(twoGoldTv);
        textViews.add(threeGoldTv);
        textViews.add(fourGoldTv);
        textViews.add(fiveGoldTv);
        textViews.add(sixGoldTv);
        textViews.add(sevenGoldTv);

    }

    /**
     * Fetches drink state; on success the progress bar is hidden and loadData rebuilds the screen,
     * and on error the bar is hidden and the screen is left as it was.
     */
    private void requestDrink() {

        new HDHttpDataStorage().requestDrink(new HDHttpDataStorage.OnHttpDataListener<DrinkPoJo>() {
            @Override
            public void result(final DrinkPoJo pojo) {
                hideProgressBar();
                // A null timeManagerHandler means onDestroy already ran, so a response arriving
                // after the activity is gone is ignored.
                if (pojo != null && timeManagerHandler != null) {
                    loadData(pojo);
                }


            }

            @Override
            public void error(Exception exception) {
                hideProgressBar();
            }
        });
    }

    /**
     * Rebuilds the whole screen from one server response and runs again after every report and
     * every countdown end, so each step must work on views it already changed.
     */
    private void loadData(final DrinkPoJo drinkPoJo) {

        submitButton = (Button) findViewById(R.id.submit_btn);
        Random random = new Random();
        final List<String> barrages = drinkPoJo.barrages;
        final List<DrinkRewardPoJo> drinkRewardPoJos = drinkPoJo.drinkRewardPoJos;
        EventSuccessPoJo eventSuccessPoJo = drinkPoJo.eventSuccessPoJo;
        String callback = eventSuccessPoJo.callback;
        String uuid = eventSuccessPoJo.uuid;
        int completionNumber = drinkPoJo.completionNumber;
        int maxCompletionNumber = drinkPoJo.maxCompletionNumber;
        long time = drinkPoJo.time;
        drinkFrameLayout = (FrameLayout) findViewById(R.id.drink_fl);
        LinearLayout drinkLayout = (LinearLayout) findViewById(R.id.drink_ll);

        // posted on the activity's handler so onDestroy stops the barrage loop; a reload replaces
        // the running loop
        handler.removeCallbacksAndMessages(null);
        // Each run adds one BarrageView with a random line from barrages and reposts itself after
        // DELAY_TIME; barrages must be non-empty, since Random.nextInt(0) throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isOnPause) {
                    BarrageView barrageView = new BarrageView(mActivity);
                    barrageView.setText(barrages.get(random.nextInt(barrages.size())));
                    drinkFrameLayout.addView(barrageView);
                }
                handler.postDelayed(this, DELAY_TIME);
            }
        });


        // Makes the number of cup items match the reward count: with 7 rewards and 5 items, two
        // are inflated and appended; with 5 rewards and 7 items, the first two children are
        // removed from the front.
        int size = drinkRewardPoJos.size();
        int childCount = drinkLayout.getChildCount();
        if (size != childCount) {

            if ((size - childCount) > 0) {
                int i = size - childCount;
                for (int j = 0; j < i; j++) {

                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(drinkLayout.getContext())
                            .inflate(R.layout.item_drink_sign_in, drinkLayout, false);
                    drinkLayout.addView(linearLayout);
                }

            } else if ((size - childCount) < 0) {
                int i = childCount - size;
                for (int j = 0; j < i; j++) {

                    drinkLayout.removeViewAt(0);
                }
            }
        }

        // Will hold the label of the first cup not yet opened; if every cup is open it stays empty
        // and the button shows only the counter.
        String text = "";
        for (int i = 0; i < size; i++) {

            DrinkRewardPoJo drinkRewardPoJo = drinkRewardPoJos.get(i);
            LinearLayout item = (LinearLayout) drinkLayout.getChildAt(i);
            // Each inflated item must have the gold text as child 0 and the day label as child 1.
            TextView goldTv = (TextView) item.getChildAt(0);
            TextView dayTv = (TextView) item.getChildAt(1);
            boolean isShow = drinkRewardPoJo.isShow;
            boolean isOpen = drinkRewardPoJo.isOpen;
            String reward = drinkRewardPoJo.reward + "";
            // Only the first unopened cup sets text: with cups 1 and 2 open and cup 3 not, text
            // becomes "喝第3杯水".
            if (!isOpen && TextUtils.isEmpty(text)) {
                text = "喝第" + (i + 1) + "杯水";
            }


            // isShow picks the reward-amount style, otherwise a blank drink style; an opened cup
            // is then blanked and disabled whatever isShow says.
            if (isShow) {
                goldTv.setText(reward);
                goldTv.setBackgroundResource(R.drawable.hd_sign_round_btn_selector);
            } else {
                goldTv.setText("");
                goldTv.setBackgroundResource(R.drawable.hd_drink_btn_selector);
            }
            if (isOpen) {
                goldTv.setText("");
            }
            goldTv.setEnabled(!isOpen);
            dayTv.setText("第" + (i + 1) + "杯");
        }


        // The button and every cup item each get their own listener over the same drinkPoJo, so a
        // click on any of them starts the same drink.
        submitButton.setOnClickListener(onClickSubmitListener(drinkPoJo));

        for (int i = 0; i < drinkLayout.getChildCount(); i++) {
            View view = drinkLayout.getChildAt(i);
            view.setOnClickListener(onClickSubmitListener(drinkPoJo));
        }

        // For example, 2 of 7 done with cup 3 next gives "喝第3杯水（2/7）"; when completionNumber
        // equals maxCompletionNumber the label becomes "任务完成" and the button is disabled.
        String btnText = text + "（" + completionNumber + "/" + maxCompletionNumber + "）";

        if (completionNumber == maxCompletionNumber) {

            btnText = "任务完成";
            submitButton.setEnabled(false);
        }

        submitButton.setText(btnText);




        // A positive time is the wait in milliseconds: 90500 becomes 90 whole seconds, shown as
        // "等待01:30后再喝", and the countdown starts; with no wait the button is enabled only while
        // the task is unfinished.
        if (time > 0) {

            String format = "等待" + timeManagerHandler.formatTime((int) (time / TimeManagerHandler.TIME_SECOND)) + "后再喝";
            submitButton.setEnabled(false);
            submitButton.setText(format);
            startTime(submitButton, drinkPoJo);
        } else {
            submitButton.setEnabled(completionNumber != maxCompletionNumber);
        }


        // A wait over three seconds also starts the wave and slides the water layout up from its
        // own height into place over 3000 ms, holding the end position.
        if (time > 3000) {

            waveViewByBezier.startAnimation();
            final FrameLayout waterLayout = (FrameLayout) findViewById(R.id.water_fl);
            TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, waterLayout.getHeight(),
                    Animation.ABSOLUTE, 0f);

            ta.setDuration(3000);
            ta.setInterpolator(new AccelerateInterpolator());
            ta.setRepeatMode(Animation.REVERSE);
            ta.setFillAfter(true);
            waterLayout.startAnimation(ta);
        }
    }


    /**
     * A click only acts when less than 10 ms of wait remain and submit is enabled, so not while a
     * drink is under way or once the task is complete. The countdown lowers drinkPoJo.time
     * each tick and end() sets it to 0. The water animation runs first, and the drink is reported
     * when it ends.
     */
    private View.OnClickListener onClickSubmitListener(final DrinkPoJo drinkPoJo) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (drinkPoJo.time < 10 && submitButton.isEnabled()) {

                    waveViewByBezier.startAnimation();
                    final FrameLayout waterLayout = (FrameLayout) findViewById(R.id.water_fl);
                    TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, waterLayout.getHeight(),
                            Animation.ABSOLUTE, 0f);

                    ta.setDuration(3000);
                    ta.setInterpolator(new AccelerateInterpolator());
                    ta.setRepeatMode(Animation.REVERSE);
                    ta.setFillAfter(true);
                    waterLayout.startAnimation(ta);
                    ta.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Reveals the barrage container and locks the button with the "喝水中"
                            // label while the animation runs.
                            new WeakReference<>(drinkFrameLayout)
                                    .get()
                                    .setVisibility(View.VISIBLE);
                            WeakReference<Button> buttonWeakReference = new WeakReference<>(submitButton);
                            buttonWeakReference.get().setEnabled(false);
                            buttonWeakReference.get().setText("喝水中");
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // The report is sent only after the 3000 ms water animation ends.
                            WeakReference<Button> buttonWeakReference = new WeakReference<>(submitButton);
                            requestReportDrink(buttonWeakReference.get());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                }
            }
        };
    }

    /**
     * Disables the button until the server answers; success shows HDRewardDialogFragment with the
     * returned result and calls requestDrink to rebuild the screen, and failure re-enables the
     * button so the user can retry.
     */
    private void requestReportDrink(final Button button) {


        button.setEnabled(false);
        // The report is keyed by the task position held in HDDataStorage.
        new HDHttpDataStorage().requestReportDrink(HDDataStorage.getInstance().getTaskPosition(), new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo eventSuccessPoJo) {
                // mContext is cast to FragmentActivity to reach its support fragment manager for
                // the dialog.
                WeakReference<FragmentActivity> fragmentActivityWeakReference = new WeakReference<>((FragmentActivity) mContext);
                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                Bundle bundle = new Bundle();
                WeakReference<EventSuccessPoJo> eventSuccessPoJoWeakReference = new WeakReference<>(eventSuccessPoJo);
                bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) eventSuccessPoJoWeakReference.get());
                hdRewardDialogFragment.showDialog(fragmentActivityWeakReference.get().getSupportFragmentManager(), bundle);
                requestDrink();
            }

            @Override
            public void error(Exception exception) {
                button.setEnabled(true);
            }
        });
    }


    /**
     * Same flow as requestReportDrink, but the report goes through requestSignVideoReport with the
     * given callback and uuid.
     */
    private void requestReport(final Button button, String callback, String uuid, DrinkPoJo drinkPoJo) {


        button.setEnabled(false);
        new HDHttpDataStorage().requestSignVideoReport(callback, uuid, new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo eventSuccessPoJo) {
                WeakReference<FragmentActivity> fragmentActivityWeakReference = new WeakReference<>((FragmentActivity) mContext);
                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                Bundle bundle = new Bundle();
                WeakReference<EventSuccessPoJo> eventSuccessPoJoWeakReference = new WeakReference<>(eventSuccessPoJo);
                bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) eventSuccessPoJoWeakReference.get());
                hdRewardDialogFragment.showDialog(fragmentActivityWeakReference.get().getSupportFragmentManager(), bundle);
                requestDrink();
            }

            @Override
            public void error(Exception exception) {
                button.setEnabled(true);
            }
        });
    }

    /**
     * Restarts the countdown from drinkPoJo.time; clearing the handler queue first keeps a
     * countdown left over from an earlier loadData from ticking alongside the new one.
     */
    private void startTime(final Button button, final DrinkPoJo drinkPoJo) {

        timeManagerHandler.removeCallbacksAndMessages(null);

        long time = drinkPoJo.time;
        Message message = new Message();
        message.what = TimeManagerHandler.WHAT_MESSAGE;
        Bundle bundle = new Bundle();
        bundle.putLong(TimeManagerHandler.BUNDLE_TIME, time);
        message.setData(bundle);
        // sendMessage only queues the start; the first tick that calls the listener comes one
        // second after that message is handled, so the listener set just below is in place by
        // then.
        timeManagerHandler.sendMessage(message);
        timeManagerHandler.setOnTimeListener(new TimeManagerHandler.OnTimeListener() {
            @Override
            public void end() {

                // Zeroing time lets the click listener's under-10 check pass; the slide here runs
                // the other way, lowering the water from its place by its own height, before
                // requestDrink reloads the state.
                drinkPoJo.time = 0;
                button.setEnabled(true);
                waveViewByBezier.startAnimation();
                final FrameLayout waterLayout = (FrameLayout) findViewById(R.id.water_fl);
                TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, waterLayout.getHeight());

                ta.setDuration(3000);
                ta.setInterpolator(new AccelerateInterpolator());
                ta.setRepeatMode(Animation.REVERSE);
                ta.setFillAfter(true);
                waterLayout.startAnimation(ta);
                requestDrink();
            }

            @Override
            public void next(String time) {


                String format = "等待" + time + "后再喝";
                button.setEnabled(false);
                button.setText(format);
                // Keeps drinkPoJo.time in step with the handler, one second per tick, so the click
                // check sees the remaining wait.
                drinkPoJo.time = drinkPoJo.time - TimeManagerHandler.TIME_SECOND;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
        // The wave pauses with the activity and onResume resumes it.
        waveViewByBezier.pauseAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
        waveViewByBezier.resumeAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the countdown also makes requestDrink drop any response that still arrives.
        if (timeManagerHandler != null) {
            timeManagerHandler.removeCallbacksAndMessages(null);
            timeManagerHandler = null;
        }

        if (textViews != null) {
            textViews.clear();
            textViews = null;
        }
        waveViewByBezier.stopAnimation();
        // Ends the barrage loop, which would otherwise keep reposting itself.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public boolean isOverlapTopic() {
        return true;
    }

    @Override
    public int getTopBarColor() {
        // Fully transparent top bar, since the alpha byte of this ARGB value is zero.
        return Color.parseColor("#00000000");
    }

    @Override
    public void setTopBarViewContent(LinearLayout backLayout, LinearLayout titleLayout, LinearLayout rightLayout) {

        // Title "喝水打卡" plus a back button; the right slot is left empty.
        HDBaseTopBarView.contentTextView(this,"喝水打卡",titleLayout);
        HDBaseTopBarView.backImageView(this, backLayout);
    }


    /**
     * One-second countdown driven by its own messages: WHAT_MESSAGE loads the remaining
     * milliseconds and schedules the first WHAT_NEXT, and each WHAT_NEXT either takes a second off
     * and reports what remains or finishes.
     */
    static class TimeManagerHandler extends Handler {

        static final int WHAT_MESSAGE = 98231;
        static final int WHAT_NEXT = 367812;
        static final long TIME_SECOND = 1000;
        static final String BUNDLE_TIME = "79Qk)[VchpEJnC";
        /**
         * Remaining wait in milliseconds, held by the handler separately from DrinkPoJo.time.
         */
        private long time;
        private OnTimeListener onTimeListener;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == WHAT_MESSAGE) {
                time = msg.getData().getLong(BUNDLE_TIME);
                sendEmptyMessageDelayed(WHAT_NEXT, TIME_SECOND);
            } else if (msg.what == WHAT_NEXT) {

                // Drops any other queued tick so only one chain of ticks runs.
                removeMessages(WHAT_NEXT);
                // Traced from 2500 ms: the first tick leaves 1500 and reports "00:01", the second
                // leaves 500 and reports "00:00", and the third sees 500 ≤ 1000 and calls end,
                // about three seconds after the start.
                if (time > TIME_SECOND) {
                    time = time - TIME_SECOND;
                    sendEmptyMessageDelayed(WHAT_NEXT, TIME_SECOND);
                    if (onTimeListener != null) {

                        String s = formatTime((int) (time / TIME_SECOND));
                        onTimeListener.next(s);

                    } else {
                        // Without a listener the queue is cleared, which stops the countdown.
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
         * Turns a count of seconds, given as an Integer or a numeric String, into "mm:ss" below
         * one hour or "hh:mm:ss" from one hour on; any other type counts as 0, and a non-numeric
         * string throws NumberFormatException.
         */
        String formatTime(Object time) {

            int s = 0;
            if (time instanceof Integer) {

                s = (int) time;
            }
            if (time instanceof String) {

                s = Integer.valueOf((String) time);
            }

            // Example: 3725 gives second 5 and m 62, so minute 2 and hour 1, formatted as
            // "01:02:05"; 45 gives "00:45".
            int second = s % 60;
            int m = s / 60;
            String timeFormat;
            if (m > 0) {

                int minute = m % 60;
                int h = m / 60;
                if (h > 0) {
                    String h1;
                    if (h > 9) {

                        // Hours above 9 keep all their digits, so 100 hours shows as "100:"
                        // followed by minutes and seconds.
                        h1 = h + "";
                    } else {

                        h1 = "0" + h;
                    }
                    String minute1;
                    if (minute > 9) {

                        minute1 = minute + "";
                    } else {

                        minute1 = "0" + minute;
                    }
                    String second1;
                    if (second > 9) {

                        second1 = "" + second;
                    } else {

                        second1 = "0" + second;
                    }
                    timeFormat = h1 + ":" + minute1 + ":" + second1;
                } else {
                    String minute1;
                    if (minute > 9) {

                        minute1 = minute + "";
                    } else {

                        minute1 = "0" + minute;
                    }
                    String second1;
                    if (second > 9) {

                        second1 = "" + second;
                    } else {

                        second1 = "0" + second;
                    }
                    timeFormat = minute1 + ":" + second1;
                }
            } else {

                if (second > 9) {

                    timeFormat = "00:" + second;
                } else {

                    timeFormat = "00:0" + second;
                }
            }

            return timeFormat;
        }

        private void setOnTimeListener(OnTimeListener onTimeListener) {
            this.onTimeListener = onTimeListener;
        }

        private interface OnTimeListener {

            /**
             * 计时结束
             */
            void end();

            /**
             * 下一轮时间
             *
             * @param time String
             */
            void next(String time);
        }
    }
}
