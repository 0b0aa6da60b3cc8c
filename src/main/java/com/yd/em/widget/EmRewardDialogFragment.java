/*
 * Shows a full-screen reward panel built from a DialogRewardPojo passed in the arguments, with an
 * ad area and a close control. onCreateView reads the arguments and records the dialog state,
 * inflates the gold section and writes the balance. It then requests a native ad, a template ad,
 * or none. While an ad loads, a loading view replaces the content; hiddenLoading reveals it and
 * starts CountDownHandler, whose ready callback enables closing. dismiss hands the pojo to the
 * static listener list, destroys the ad objects, clears the listeners and stops pending messages.
 */
package com.yd.em.widget;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yd.activity.util.HDSPUtil;
import com.yd.activity.widget.progess.LoadingView;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.em.R;
import com.yd.em.model.dialog.DialogRewardPojo;
import com.yd.em.model.RewardAdInfo;
import com.yd.em.util.DeviceInfo;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Full-screen reward dialog with an optional native or template ad. The close button is enabled
 * only after the CountDownHandler countdown finishes, and listeners get the reward data on dismiss.
 */
public class EmRewardDialogFragment extends DialogFragment
{
    /**
     * Argument key under which the DialogRewardPojo is stored; checkoutDialogType looks for this
     * same literal.
     */
    public static final String BUNDLE_DIALOG_GET_GOLD = "jD$JJ&82R$#j.^Yx";
    private static final int TYPE_GET_GOLD = 46378217;
    /**
     * Fragment tag; showDialog passes the same literal to show.
     */
    public static final String DIALOG_RESULT_DIALOG_TAG = "@9h%Uu&Y{QN.9ZX/";
    private CountDownHandler countDownHandler;
    private static final int WHAT_COUNT_DOWN = 623781;
    private static final int ONE_SECOND = 1000;
    private static final int WHAT_READY = 536121;
    /**
     * Static, so the list is shared by every instance of this class rather than held per dialog.
     */
    private static List<com.yd.em.widget.EmRewardDialogFragment.OnDataResult> dataListeners;
    private ImageView adImageImageView;
    private LoadingView loadingView;
    private TextView adDescTextView;
    private RelativeLayout rootRelativeLayout;
    private RelativeLayout adRelativeLayout;
    private TextView closeTextView;
    private ImageView titleImageView;
    private ImageView descImageView;
    /**
     * Time of the last countdown start, read by sendMessage; its initial value of 0 lets the first
     * call through.
     */
    private long lastTime;
    private YdVideo ydVideo;
    private YdNative ydNative;
    private YdTemplate ydTemplate;
    private TextView goldTextView;
    private TextView descTextView;
    private TextView balanceTextView;
    private TextView moneyTextView;
    private FrameLayout closeFrameLayout;
    private TextView adTitleTextView;
    private Button adSeeButton;
    private DialogRewardPojo dialogRewardPoJo;
    /**
     * Stays 0 unless checkoutDialogType finds the reward argument and sets TYPE_GET_GOLD;
     * initContent and dismiss branch on it.
     */
    private int DIALOG_STATE = 0;
    /**
     * Set when the view is rebuilt from saved state, as after rotation: the reward was already
     * credited then, so setBalance only shows it.
     */
    private boolean restored;

    /**
     * Shows only while no dialog exists, so a repeated call does not attach a second copy. The
     * bundle must hold the pojo under BUNDLE_DIALOG_GET_GOLD, or onCreateView dismisses.
     */
    public void showDialog(FragmentManager fragmentManager, Bundle bundle)
    {
        if(getDialog() == null)
        {
            setArguments(bundle);
            show(fragmentManager, "@9h%Uu&Y{QN.9ZX/");
        }
    }

    public void onStart()
    {
        super.onStart();
        // Runs on every start, so the window is resized to the current display size, for example
        // after rotation.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WeakReference weakreference = new WeakReference(getActivity());
        Window window = getDialog().getWindow();
        if(weakreference.get() != null && window != null)
        {
            if(Build.VERSION.SDK_INT >= 19)
                window.addFlags(0x4000000);
            ((FragmentActivity)weakreference.get()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            window.setLayout(displaymetrics.widthPixels, displaymetrics.heightPixels);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
            // Together these keep the panel open until the close control is enabled and tapped.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle)
    {
        View view = View.inflate(getContext(), R.layout.em_dialog_fragment_reward, null);
        // Must be set before loadData, because setBalance reads it through initContent.
        restored = bundle != null;
        Bundle bundle1 = getArguments();
        if(bundle1 != null)
        {
            // A missing reward key yields null, and the dialog is dismissed without binding views;
            // null arguments skip both steps and return the bare layout.
            DialogRewardPojo dialogRewardPojo = checkoutDialogType(bundle1);
            if(dialogRewardPojo == null)
                dismiss();
            else
            {
                dialogRewardPoJo = dialogRewardPojo;
                // initView must run before loadData, whose callbacks and ad requests use the bound
                // views.
                initView(view);
                loadData(view, dialogRewardPojo);
            }
        }
        return view;
    }

    private void initView(View view)
    {
        rootRelativeLayout = (RelativeLayout)view.findViewById(R.id.root_rl);
        loadingView = (LoadingView)view.findViewById(R.id.loading_view);
        titleImageView = (ImageView)view.findViewById(R.id.title_iv);
        descImageView = (ImageView)view.findViewById(R.id.desc_iv_);
        closeTextView = (TextView)view.findViewById(R.id.close_tv);
        closeFrameLayout = (FrameLayout)view.findViewById(R.id.close_fl);
        adRelativeLayout = (RelativeLayout)view.findViewById(R.id.ad_rl);
        adDescTextView = (TextView)view.findViewById(R.id.ad_desc_tv);
        adImageImageView = (ImageView)view.findViewById(R.id.ad_image_iv);
        adTitleTextView = (TextView)view.findViewById(R.id.ad_title_tv);
        adSeeButton = (Button)view.findViewById(R.id.ad_see_btn);
    }

    private void loadData(View view, DialogRewardPojo rewardPojo)
    {
        if (rewardPojo == null) {
            dismiss();
        } else {
            // Each new handler reads the stored start value in its constructor.
            countDownHandler = new CountDownHandler();
            countDownHandler.setOnCountDownListener( new CountDownHandler.OnCountDownListener() {

                @Override
                public void prepareNext(int second) {
                    // Each tick blanks the close view's text and background until ready sets the
                    // close drawable.
                    closeTextView.setText("");
                    closeTextView.setBackgroundResource(0);
                }

                @Override
                public void ready() {
                    closeTextView.clearAnimation();
                    closeTextView.setVisibility(View.VISIBLE);
                    closeTextView.setText("");
                    closeTextView.setBackgroundResource(R.drawable.em_dialog_reward_close);
                    // The listener goes on the frame, not the text view, so the whole frame closes
                    // the dialog once ready has fired.
                    closeFrameLayout.setOnClickListener( new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
            });
            initContent(view, rewardPojo);
            String adKey = "";
            String adTemKey = "";
            RewardAdInfo adInfo = rewardPojo.adInfo;
            if (adInfo != null)
            {
                adKey = adInfo.nativeKey;
                adTemKey = adInfo.templateKey;
            }

            // The native key takes precedence over the template key. With neither, no loading
            // phase runs, so the countdown is started directly and the ad area is hidden.
            if (!TextUtils.isEmpty(adKey))
                requestNativeAD(adKey);
            else if (!TextUtils.isEmpty(adTemKey))
                requestNativeTemplateAD(adTemKey);
            else
            {
                countDownHandler.sendEmptyMessage(WHAT_COUNT_DOWN);
                hiddenAd();
            }
        }
    }

    private void initContent(View view, DialogRewardPojo rewardPojo)
    {
        // Only the gold state inflates the ViewStub; otherwise the gold, desc, balance and money
        // views stay null.
        if ( DIALOG_STATE == TYPE_GET_GOLD)
        {
            ((ViewStub)view.findViewById(R.id.gold_vs)).inflate();
            goldTextView = (TextView)view.findViewById(R.id.gold_tv);
            descTextView = (TextView)view.findViewById(R.id.desc_tv);
            balanceTextView = (TextView)view.findViewById(R.id.balance_tv);
            moneyTextView = (TextView)view.findViewById(R.id.money_tv);
            setBalance(rewardPojo);
        }
    }

    private void showLoading()
    {
        loadingView.setVisibility(View.VISIBLE);
        // Loading hides the whole content root, so the reward text is not visible until
        // hiddenLoading runs.
        rootRelativeLayout.setVisibility(View.GONE);
    }

    private void hiddenLoading()
    {
        loadingView.setVisibility(View.GONE);
        rootRelativeLayout.setVisibility(View.VISIBLE);
        // On the ad paths, revealing the content is what starts the countdown.
        sendMessage();
    }

    private void hiddenAd()
    {
        adDescTextView.setVisibility(View.GONE);
        adSeeButton.setVisibility(View.GONE);
        descImageView.setVisibility(View.GONE);
        adRelativeLayout.setVisibility(View.GONE);
    }

    private void sendMessage()
    {
        long currentTimeMillis = System.currentTimeMillis();
        // Starts the countdown at most once per second. hiddenLoading is reached from several
        // callbacks, and a call within 1000 ms of the last start is dropped instead of starting a
        // second message chain.
        if(countDownHandler != null && currentTimeMillis - lastTime > 1000L)
        {
            lastTime = currentTimeMillis;
            countDownHandler.sendEmptyMessage(WHAT_COUNT_DOWN);
        }
    }

    private void requestNativeTemplateAD(String key)
    {
        if(!TextUtils.isEmpty(key))
        {
            showLoading();
            adRelativeLayout.setGravity(Gravity.CENTER);
            // Clears any earlier ad content before the new view is added.
            adRelativeLayout.removeAllViews();
            // The template width is a stored pixel value minus a 122 dp margin, converted to dp.
            // For example, 1080 px at a density of 3 leaves 1080 - 366 = 714 px, about 238 dp.
            int margin = DeviceInfo.dp2px(122F);
            int width = DeviceInfo.px2dp(HDSPUtil.getInstance().getInt("2c*p$AHgUc3Nqs") - margin);
            ydTemplate = new YdTemplate.Builder(getActivity()).setKey(key).setAdCount(1).setWidth(width).setLayoutType(1).setTemplateListener( new AdViewTemplateListener() {

                @Override
                public void onReceived(List<View> list)
                {
                    if(list != null && list.size() > 0)
                    {
                        // The first template view is wrapped in a white frame that matches the
                        // parent's width and wraps its height.
                        FrameLayout frameLayout = new FrameLayout(adRelativeLayout.getContext());
                        frameLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                        frameLayout.addView(list.get(0));
                        adRelativeLayout.addView(frameLayout);
                        // Posting defers hiddenLoading to the ad view's queue, so the content is
                        // revealed after the view has been added.
                        list.get(0).post( new Runnable() {

                            @Override
                            public void run()
                            {
                                hiddenLoading();
                            }
                        });
                    }
                }

                @Override
                public void onAdClick(int i)
                {
                }

                @Override
                public void onAdFailed(YdError ydError)
                {
                    // On failure the ad area is hidden and the content revealed, which still
                    // starts the countdown.
                    hiddenAd();
                    hiddenLoading();
                }

            }).build();
            ydTemplate.requestAD();
        }
    }

    private void requestNativeAD(String key)
    {
        if(!TextUtils.isEmpty(key))
        {
            showLoading();
            // INVISIBLE keeps the image's space in the layout while the native ad loads.
            descImageView.setVisibility(View.INVISIBLE);
            ydNative = new YdNative.Builder(getActivity()).setKey(key).setAdCount(1).setNativeListener( new AdViewNativeListener() {

                @Override
                public void onAdDisplay(List<YdNativePojo> list)
                {
                    if(list != null && list.size() > 0)
                    {
                        YdNativePojo nativePojo = list.get(0);
                        nativePojo.bindViewGroup(adRelativeLayout);
                        // Both the ad area and the see button are registered as click targets for
                        // the ad.
                        List list1 = new ArrayList();
                        list1.add(adRelativeLayout);
                        list1.add(adSeeButton);
                        nativePojo.bindClickViews(list1);
                        nativePojo.render();
                        loadNativeAd(nativePojo);
                        // Runs after loadNativeAd, so the title, description, image and button
                        // text are filled when the content appears.
                        hiddenLoading();
                    }
                }

                @Override
                public void onAdClick(int i)
                {
                }

                @Override
                public void onAdFailed(YdError ydError)
                {
                    hiddenAd();
                    hiddenLoading();
                }

            }).build();
            ydNative.requestNative();
        }
    }

    private void loadNativeAd(YdNativePojo nativePojo)
    {
        adDescTextView.setVisibility(View.VISIBLE);
        adTitleTextView.setText(String.valueOf(nativePojo.title));
        adDescTextView.setText(String.valueOf(nativePojo.desc));
        adSeeButton.setText(String.valueOf(nativePojo.btnText));
        // Glide needs a live context; when getContext returns null, the image is not loaded and
        // the see button is not made visible.
        WeakReference contextWeakRef = new WeakReference(getContext());
        if(contextWeakRef.get() != null)
        {
            Glide.with((Context)contextWeakRef.get()).load(nativePojo.imgUrl).into(adImageImageView);
            adSeeButton.setVisibility(View.VISIBLE);
        }
    }

    private DialogRewardPojo checkoutDialogType(Bundle bundle)
    {
        DialogRewardPojo dialogRewardPojo = null;
        // Only this one key is recognised; any other bundle returns null and leaves DIALOG_STATE
        // at 0.
        if(bundle.containsKey("jD$JJ&82R$#j.^Yx"))
        {
            dialogRewardPojo = (DialogRewardPojo)bundle.getSerializable("jD$JJ&82R$#j.^Yx");
            DIALOG_STATE = TYPE_GET_GOLD;
        }
        return dialogRewardPojo;
    }

    /**
     * Listeners accumulate in the static list until the next dismiss clears it, so they must be
     * added before the dialog closes.
     */
    public void setDataListener(com.yd.em.widget.EmRewardDialogFragment.OnDataResult dataResult)
    {
        if(dataListeners == null)
            dataListeners = new ArrayList();
        dataListeners.add(dataResult);
    }

    /**
     * Calls each non-null listener in insertion order with the same pojo; a null list does
     * nothing.
     */
    private void sendData(DialogRewardPojo rewardPojo)
    {
        if (dataListeners != null) {
            Iterator<com.yd.em.widget.EmRewardDialogFragment.OnDataResult> iterator1 = dataListeners.iterator();
            do
            {
                if(!iterator1.hasNext())
                {
                    break;
                }
                com.yd.em.widget.EmRewardDialogFragment.OnDataResult dataResult = iterator1.next();
                if (dataResult != null)
                    dataResult.result(rewardPojo);
            } while(true);
        }
    }

    void setBalance(DialogRewardPojo rewardPojo)
    {
        if (rewardPojo == null)
        {
            return;
        }
        String descText = rewardPojo.desc;
        int goldCount = rewardPojo.gold;
        int exchangeRate = (int)rewardPojo.rate;
        if (!TextUtils.isEmpty(descText)) {
            descTextView.setText(descText);
        }
        WeakReference goldCountRef = new WeakReference(goldTextView);
        // Shows the full reward with a plus sign; for example, gold 100 gives "+100".
        String s = (new StringBuilder()).append("+").append(goldCount).toString();
        ((TextView)goldCountRef.get()).setText(s);
        // A non-zero rate, truncated to int, removes gold / rate from the stored amount. For
        // example, gold 100 and rate 10 store 100 - 10 = 90, while a rate of 0 stores the full
        // 100.
        if (exchangeRate != 0) {
            goldCount -= goldCount / exchangeRate;
        }
        // oldSize is read before the add, so the balance and money texts show the total before
        // this reward. A restored view adds nothing.
        int oldSize = HDSPUtil.getInstance().getInt("C>oJMJunq9[LZ8", 0);
        if (!restored) {
            HDSPUtil.getInstance().putInt("C>oJMJunq9[LZ8", oldSize+goldCount);
        }
        // A stored value of 0 hides both the balance and money texts; any other value is the
        // divisor for the money text.
        int showExchangeRate = HDSPUtil.getInstance().getInt("Jk9sin8qQV)a+W", 0);
        WeakReference balanceTextRef = new WeakReference(balanceTextView);
        WeakReference moneyTextRef = new WeakReference(moneyTextView);
        if (showExchangeRate == 0) {
            if (balanceTextRef.get() != null) {
                ((TextView)balanceTextRef.get()).setVisibility(View.GONE);
            }
            if (moneyTextRef.get() != null) {
                ((TextView)moneyTextRef.get()).setVisibility(View.GONE);
            }
        } else {
            BigDecimal rateDecimal = new BigDecimal(showExchangeRate);
            // The division uses scale 2, rounding half-up. For example, 12345
            // / 10000 gives "1.23", shown as "≈1.23" followed by the yuan character.
            String showPrice = (new BigDecimal(oldSize)).divide(rateDecimal, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
            s = (new StringBuilder()).append("").append(oldSize).toString();
            ((TextView)balanceTextRef.get()).setText(s);
            s = (new StringBuilder()).append("\u2248").append(showPrice).append("\u5143").toString();
            ((TextView)moneyTextRef.get()).setText(s);
        }
    }

    public void dismiss()
    {
        // super.dismiss runs first; the pojo then reaches the listeners only in the gold state.
        super.dismiss();
        if(DIALOG_STATE == TYPE_GET_GOLD)
            sendData(dialogRewardPoJo);
        if(ydNative != null)
            ydNative.destroy();
        if(ydTemplate != null)
            ydTemplate.destroy();
        if(dataListeners != null)
        {
            // Nulling the list makes the next setDataListener call start a fresh one.
            dataListeners.clear();
            dataListeners = null;
        }
        // Removing all messages stops pending ticks and a pending ready, so no callback touches
        // the views after dismiss.
        if(countDownHandler != null)
            countDownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Countdown driven by delayed messages, with the start value read from HDSPUtil (default 4).
     * Each tick decrements it, and at 1 or below it schedules WHAT_READY. For example, 4 runs 3,
     * 2, 1 over about three seconds before ready() fires one second later.
     */
    private static class CountDownHandler extends Handler
    {
        private OnCountDownListener onCountDownListener;

        private int time;

        /**
         * Each countdown message decrements time and schedules the next step one second later;
         * ready is only called and sends nothing further. When time reaches 0 it is reloaded from
         * storage, so a later countdown message starts from the stored value again. For example, a
         * start value of 1 gives 0 on the first tick, schedules ready and resets time to 1.
         */
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            int what = message.what;
            if(what == WHAT_COUNT_DOWN)
            {
                time = time - 1;
                if(onCountDownListener != null)
                    onCountDownListener.prepareNext(time);
                int nextWhat;
                if(time <= 1)
                    nextWhat = WHAT_READY;
                else
                    nextWhat = WHAT_COUNT_DOWN;
                sendEmptyMessageDelayed(nextWhat, ONE_SECOND);
                if(time == 0)
                    time = HDSPUtil.getInstance().getInt("zar9/;&p[@Yo8D>L", Integer.valueOf("4"));
            } else
            if(what == WHAT_READY && onCountDownListener != null)
                onCountDownListener.ready();
        }

        public void setOnCountDownListener(OnCountDownListener onCountDownListener)
        {
            this.onCountDownListener = onCountDownListener;
        }

        public interface OnCountDownListener
        {

            void prepareNext(int i);

            void ready();
        }

        /**
         * The no-argument Handler binds to the creating thread's looper, here the main thread,
         * since loadData runs from onCreateView.
         */
        private CountDownHandler()
        {
            time = HDSPUtil.getInstance().getInt("zar9/;&p[@Yo8D>L", Integer.valueOf("4"));
        }

    }

    /**
     * Receives the reward pojo from dismiss in the gold state.
     */
    public static interface OnDataResult
    {

        public abstract void result(DialogRewardPojo rewardpojo);
    }

}
