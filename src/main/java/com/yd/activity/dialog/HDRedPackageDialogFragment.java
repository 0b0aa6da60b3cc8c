/*
 * Shows a red-packet dialog two thirds of the screen wide, whose whole view is one tap target. A
 * tap closes the dialog and asks HDHttpDataStorage for the reward. On success a reward dialog
 * shows the result and the result's time reward goes to the listener; on failure a short toast
 * appears. Whether back presses or outside taps may close the dialog is read from HDDataStorage at
 * each start.
 */
package com.yd.activity.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.yd.activity.R;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.TimeRewardPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class HDRedPackageDialogFragment extends DialogFragment {

    private OnDataListener onDataListener;

    public interface OnDataListener {
        void onData(TimeRewardPoJo timeRewardPoJo);
    }

    public void showDialog(FragmentManager fragmentManager, @Nullable Bundle bundle) {
        // Shows this instance itself, and skips the show once it already has a dialog.
        if(getDialog() == null) {
            if (bundle != null) {
                setArguments(bundle);
            }
            show(fragmentManager, "@!#$%^&*");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final DisplayMetrics dm = new DisplayMetrics();
        WeakReference<FragmentActivity> activityWeakReference = new WeakReference<FragmentActivity>(getActivity());
        final Window window = getDialog().getWindow();

        if (activityWeakReference.get() != null && window != null) {
            activityWeakReference.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example, a 1080-pixel-wide screen gives 1080 - 360 = 720 pixels.
            window.setLayout(dm.widthPixels - (dm.widthPixels / 3), window.getAttributes().height);
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Read on every start, so a changed flag applies the next time the dialog becomes
            // visible.
            boolean isCloseRedPackageDialog = HDDataStorage.getInstance().getCloseRedPackageDialog();
            getDialog().setCanceledOnTouchOutside(isCloseRedPackageDialog);
            getDialog().setCancelable(isCloseRedPackageDialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hd_dialog_red_package, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request; a failed request shows a message, and
                // the server offers the packet again with the next home data.
                dismiss();

                // The clicked view's context serves both the reward dialog and the failure toast.
                WeakReference<Context> contextWeakReference = new WeakReference<Context>(v.getContext());
                requestDrawRedPackage(contextWeakReference.get());
            }
        });
        return view;
    }

    private void requestDrawRedPackage(final Context context) {
        // Uses a new HDHttpDataStorage for each request. The success path casts the context to
        // FragmentActivity, so the tap must come from a view hosted in one.
        HDHttpDataStorage hdHttpDataStorage = new HDHttpDataStorage();
        hdHttpDataStorage.requestCrowdReward(new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo data) {
                WeakReference<FragmentActivity> fragmentActivityWeakReference = new WeakReference<FragmentActivity>((FragmentActivity) context);

                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                Bundle bundle = new Bundle();
                // The reward dialog receives the whole response under its argument key; the
                // response must be Serializable for the cast to succeed.
                bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) new WeakReference<EventSuccessPoJo>(data).get());
                hdRewardDialogFragment.showDialog(fragmentActivityWeakReference.get().getSupportFragmentManager(), bundle);

                // The listener gets only the time-reward part of the response, after the reward
                // dialog has been asked to show.
                if(onDataListener != null) {
                    onDataListener.onData(new WeakReference<EventSuccessPoJo>(data).get().timeRewardPoJo);
                }
            }

            @Override
            public void error(Exception e) {
                // The failure message is shown only when a context is available.
                if (context != null) {
                    Toast.makeText(context, "奖励领取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Unlike the native dialog's listener, this one is kept per instance.
     */
    public void setOnDataListener(OnDataListener onDataListener) {
        this.onDataListener = onDataListener;
    }
}
