/*
 * Shows a balance, a count and a button label passed in as arguments, in a dialog two thirds of
 * the screen wide with a transparent background. The button opens one of two activities, chosen by
 * the label text, and then closes the dialog.
 */
package com.yd.activity.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.activity.HDDiscountInfoActivity;
import com.yd.activity.activity.HDMoneyHistoryActivity;

import java.lang.ref.WeakReference;

public class HDExchangeVoucherDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // The activity is read fresh here, and the window may be null, so the resize only runs
        // when both exist.
        WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(getActivity());
        final Window dialogWindow = getDialog().getWindow();
        if (activityWeakReference.get() != null && dialogWindow != null) {
            activityWeakReference.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is the screen width minus a third, e.g. 1080 px gives 1080 - 360 = 720.
            // The height is kept from the window's current attributes.
            dialogWindow.setLayout(dm.widthPixels - dm.widthPixels / 3, dialogWindow.getAttributes().height);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the root layout params, so the dialog width comes
        // only from onStart.
        View view = View.inflate(getContext(), R.layout.hd_exchange_voucher_dialog, null);
        Bundle bundle = getArguments();
        // Without arguments the texts keep their layout defaults and the button gets no listener.
        if (bundle != null) {
            // Missing keys fall back to empty strings, so buttonContent is never null when
            // contains() is called on it.
            final String balance = bundle.getString("z6rv&4P(DrAbjR", "");
            final String securitiesNumber = bundle.getString("och9w)sEr&rQV9", "");
            final String buttonContent = bundle.getString("dzQ2M9Z#Nz[XFx", "");
            TextView securitiesNumberTv = view.findViewById(R.id.securities_number_tv);
            TextView balanceTv = view.findViewById(R.id.balance_tv);
            Button seeDiscountBtn = view.findViewById(R.id.see_discount_btn);
            securitiesNumberTv.setText(securitiesNumber);
            balanceTv.setText(balance);
            seeDiscountBtn.setText(buttonContent);
            seeDiscountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity is looked up at click time, since the fragment may have been
                    // detached. Without an activity the dialog just closes.
                    WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(getActivity());
                    if (activityWeakReference.get() == null) {
                        dismiss();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activityWeakReference.get(), HDMoneyHistoryActivity.class);
                        // HDMoneyHistoryActivity is the default target. A label containing "乘车"
                        // switches the target to HDDiscountInfoActivity.
                        if (buttonContent.contains("乘车")) {
                            intent.setClass(activityWeakReference.get(), HDDiscountInfoActivity.class);
                        }
                        startActivity(intent);
                        dismiss();
                    }
                }
            });

        }
        return view;
    }


}
