/*
 * Shows a full-screen dialog holding one ad, with a close control that appears after a countdown.
 * onCreateView binds the views, starts the countdown handler and picks the ad path from the
 * arguments. With no ad id it loads a template ad; otherwise it loads a native ad and copies its
 * fields into the title, description, button and image views. The handler ticks once a second
 * through prepareNext and then calls ready, which turns the countdown label into a close button.
 * The close button and every ad failure end the dialog through the overridden dismiss, which first
 * notifies the listener shared by all instances.
 */
package com.yd.activity.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.activity.HDLuckDrawActivity;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HDNativeDialogFragment extends DialogFragment {

    private static final int ONE_SECOND = 1000;
    /**
     * Message codes for the handler: one is a tick that lowers the counter, the other is the final
     * step that shows the close control.
     */
    private static final int WHAT_COUNT_DOWN = 243879;
    private static final int WHAT_READY = 354980;

    @SuppressLint("HandlerLeak")
    private class CountDownHandler extends Handler {
        /**
         * Starts one above the first shown value, because each tick decrements before it displays.
         */
        private int time = 6;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            if(what == WHAT_COUNT_DOWN) {
                // With time starting at 6, the label reads 5s, 4s, 3s, 2s, 1s, one second apart.
                // When it shows 1s the next message is WHAT_READY, so the close mark appears one
                // second later, about five seconds after the first tick.
                prepareNext(--time);
                sendEmptyMessageDelayed(time == 1 ? WHAT_READY : WHAT_COUNT_DOWN, ONE_SECOND);
                if(time == 0) {
                    time = 5;
                }
            }else if(what == WHAT_READY) {
                ready();
            }
        }
    }

    /**
     * Filled in onCreateView; onStart checks countDownTextView to tell whether the view has been
     * built.
     */
    private RelativeLayout rootRelativeLayout;
    private TextView countDownTextView;
    private ImageView adImageView;
    private TextView titleTextView;
    private TextView descTextView;
    private Button submitButton;
    private LinearLayout adLinearLayout;

    /**
     * The listener field is static and shared by every instance, so the last listener passed to
     * setOnDismiss applies to all of them.
     */
    private CountDownHandler countDownHandler;
    private static OnDismiss onDismiss;

    public interface OnDismiss {
        void dismiss();
    }

    /**
     * Created with the view; requestNative does nothing while it is null.
     */
    private HDADManager hdadManager;

    public void showDialog(FragmentManager fragmentManager, @Nullable Bundle bundle) {
        // Builds and shows a fresh instance rather than this one, so the bundle goes to the new
        // fragment. A new fragment has no dialog yet, so the null check passes here.
        HDNativeDialogFragment adDialogFragment = new HDNativeDialogFragment();
        if (adDialogFragment.getDialog() == null) {
            if (bundle != null) {
                adDialogFragment.setArguments(bundle);
            }
            adDialogFragment.show(fragmentManager, "@!#$%^&*");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final DisplayMetrics dm = new DisplayMetrics();
        WeakReference<FragmentActivity> activityWeakReference = new WeakReference<FragmentActivity>(getActivity());
        final Window window = getDialog().getWindow();

        // Stretches the window to the screen width and clears its background so the layout draws
        // its own.
        if (activityWeakReference.get() != null && window != null) {
            activityWeakReference.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
            window.setLayout(dm.widthPixels, window.getAttributes().height);
            window.setBackgroundDrawable(new ColorDrawable(0));
            if(countDownTextView != null) {
                // Posted to the view's queue so it runs after the view is attached and its layout
                // params exist; the root is then sized to the full screen in both directions.
                rootRelativeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = rootRelativeLayout.getLayoutParams();
                        layoutParams.width = dm.widthPixels;
                        layoutParams.height = dm.heightPixels;
                        rootRelativeLayout.setLayoutParams(layoutParams);
                    }
                });

                // Back presses and outside taps cannot close the dialog; only the close mark from
                // ready or an ad failure ends it.
                getDialog().setCanceledOnTouchOutside(false);
                getDialog().setCancelable(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hd_dialog_native, container, true);
        rootRelativeLayout = view.findViewById(R.id.root_rl);
        countDownTextView = view.findViewById(R.id.count_down_tv);
        adImageView = view.findViewById(R.id.ad_iv);
        titleTextView = view.findViewById(R.id.title_tv);
        descTextView = view.findViewById(R.id.desc_tv);
        submitButton = view.findViewById(R.id.submit_btn);
        adLinearLayout = view.findViewById(R.id.ad_ll);

        hdadManager = new HDADManager();

        // The countdown starts before the ad request, so the close control follows its own
        // schedule whether or not an ad arrives.
        countDownHandler = new CountDownHandler();
        countDownHandler.sendEmptyMessage(WHAT_COUNT_DOWN);

        requestNative();
        return view;
    }

    /**
     * Missing arguments end the dialog at once. An empty or absent ad id selects the template
     * path, which clears the container and hides the submit button. Otherwise the native path
     * fills the custom layout.
     */
    private void requestNative() {
        if(hdadManager != null) {
            Bundle bundle = getArguments();
            if(bundle == null) {
                dismiss();
                return;
            }

            String adId = bundle.getString("aBc3pUa]z8#cqQ", "");
            if(TextUtils.isEmpty(adId)) {
                String templateId = bundle.getString("kK/=8mTcLQFBj8", "");
                adLinearLayout.removeAllViews();
                submitButton.setVisibility(View.GONE);
                requestNativeTemplateAd(hdadManager, templateId);
            }else {
                requestNativeAd(hdadManager, adId);
            }
        }
    }

    private void requestNativeTemplateAd(HDADManager hdadManager, String templateId) {
        if(hdadManager == null) {
            dismiss();
            return;
        }

        // Each dimension is truncated to int before doubling. For example, 150 px and 12 px give
        // 150*2 + 12*2 = 324 px.
        int adWidth = (int) getResources().getDimension(R.dimen.hd_native_dialog_ad) * 2
                + (int) getResources().getDimension(R.dimen.hd_native_dialog_padding) * 2;
        hdadManager.requestNativeTemplate(adLinearLayout, templateId, adWidth, HDConstant.SCALE_NATIVE_TEMPLATE_BANNER);
        // The listener is attached only after the request has been started.
        hdadManager.setOnNativeTemplateListener(new HDADManager.OnNativeTemplateListener() {
            @Override
            public void onAdDisplay(List<View> adList) {
                // Only the first template view is shown. A null or empty list leaves the container
                // as it is and does not dismiss.
                if(adList != null && adList.size() > 0) {
                    adLinearLayout.setVisibility(View.VISIBLE);
                    adLinearLayout.removeAllViews();
                    adLinearLayout.addView(adList.get(0));
                }
            }

            @Override
            public void onAdFailed(YdError ydError) {
                // A failed template load closes the dialog and then hides the container.
                dismiss();
                adLinearLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null manager returns without dismissing, unlike the template path.
     */
    private void requestNativeAd(HDADManager hdadManager, String adId) {
        if(hdadManager == null) {
            return;
        }

        hdadManager.requestNative(getActivity(), adId);
        hdadManager.setOnNativeListener(new HDADManager.OnNativeListener() {
            @Override
            public void onAdDisplay(List<YdNativePojo> ad) {
                // A null or empty result closes the dialog, so the user never sees an empty ad.
                if(ad == null) {
                    dismiss();
                }else {
                    if(ad.size() == 0) {
                        dismiss();
                    }else {
                        // Only the first ad is used. The container and the submit button both
                        // count as click targets, and render runs before loadData copies in the
                        // text and image.
                        YdNativePojo ydAdNativePojo = ad.get(0);
                        ydAdNativePojo.bindViewGroup(adLinearLayout);
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(adLinearLayout);
                        clickViews.add(submitButton);
                        ydAdNativePojo.bindClickViews(clickViews);
                        ydAdNativePojo.render();

                        loadData(ydAdNativePojo);
                    }
                }
            }

            @Override
            public void onAdFailed(YdError ydError) {
                dismiss();
            }
        });
    }

    /**
     * Copies the title, description and button text into the views and hands the image URL to
     * ImageLoadManager for adImageView. The weak references are dereferenced at once while the
     * fields still hold the views.
     */
    private void loadData(YdNativePojo ydAdNativePojo) {
        String title = ydAdNativePojo.title;
        String desc = ydAdNativePojo.desc;
        String imgUrl = ydAdNativePojo.imgUrl;
        String btnText = ydAdNativePojo.btnText;
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(adImageView);
        WeakReference<TextView> titleTextViewWeakReference = new WeakReference<TextView>(titleTextView);
        WeakReference<TextView> descTextViewWeakReference = new WeakReference<TextView>(descTextView);
        WeakReference<Button> submitButtonWeakReference = new WeakReference<Button>(submitButton);

        titleTextViewWeakReference.get().setText(title);
        descTextViewWeakReference.get().setText(desc);
        submitButtonWeakReference.get().setText(btnText);

        ImageLoadManager.getInstance().loadImage(imgUrl, imageViewWeakReference.get());
    }

    /**
     * Shows the remaining seconds; for example, 3 becomes "3s".
     */
    void prepareNext(int time) {
        countDownTextView.setText(time + "s");
    }

    void ready() {
        // Replaces the count with a close mark and makes the label the way out of the dialog.
        countDownTextView.setText("×");
        countDownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The shared listener runs first on every call, even when the fragment has no activity. In
        // that case the method returns before super.dismiss, so the dialog itself stays.
        if(onDismiss != null) {
            onDismiss.dismiss();
        }

        WeakReference<FragmentActivity> activityWeakReference = new WeakReference<FragmentActivity>(getActivity());
        if(activityWeakReference.get() == null) {
            return;
        }

        // When the host is HDLuckDrawActivity and the stored checked flag is set, autoRequest runs
        // before the dialog goes away.
        if(activityWeakReference.get() instanceof HDLuckDrawActivity) {
            boolean isChecked = HDDataStorage.getInstance().isChecked();
            if(isChecked) {
                ((HDLuckDrawActivity)activityWeakReference.get()).autoRequest();
            }

        }
        super.dismiss();
    }

    public void setOnDismiss(OnDismiss onDismiss) {
        // Writes the static field, so the listener also reaches the instance that showDialog
        // creates.
        HDNativeDialogFragment.onDismiss = onDismiss;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending ticks so no message reaches the countdown label after the fragment is
        // destroyed.
        countDownHandler.removeCallbacksAndMessages(null);
    }
}
