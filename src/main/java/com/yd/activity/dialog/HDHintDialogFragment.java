/*
 * Shows a non-cancellable dialog with one of two panels, chosen by which argument key is present:
 * a help panel with a title and tip text, or a reward panel that lists accumulated rewards with
 * their progress. checkoutDialogType reads the payload and sets DIALOG_STATE, and loadData then
 * switches on that state, so the check must run first. Each panel inflates its own ViewStub and
 * tags its button, so the shared onClick closes the dialog.
 */
package com.yd.activity.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.IdiomRewardAdapter;
import com.yd.activity.pojo.idiom.IdiomResponsePoJo;
import com.yd.activity.pojo.idiom.IdiomRewardPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.MyLayoutAnimationHelper;
import com.yd.activity.util.RecyclerViewDivider;

import java.lang.ref.WeakReference;
import java.util.List;

public class HDHintDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * These values are only compared against each other, through DIALOG_STATE, so they just need
     * to be distinct.
     */
    private static final int TYPE_IDIOM_HELP = 729834;      //成语天天乐规则弹框
    private static final int TYPE_IDIOM_REWARD = 389102;    //成语天天乐 每日上限弹框
    /**
     * Set as a view tag to mark buttons whose click closes the dialog.
     */
    private static final int CLICK_TAG_DISMISS = 673812;
    /**
     * It keeps its default of 0 until checkoutDialogType sets it, and 0 matches no case in
     * loadData.
     */
    private int DIALOG_STATE;

    /**
     * 弹框
     *
     * @param fragmentManager FragmentManager
     * @param args            args 弹框类型
     */
    public void showDialog(FragmentManager fragmentManager, Bundle args) {
        // This skips showing again while a dialog already exists.
        if (getDialog() == null) {
            setArguments(args);
            show(fragmentManager, "@!#$%^&*");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(getActivity());
        Window window = getDialog().getWindow();
        if (activityWeakReference.get() != null && window != null) {
            // The translucent status flag is applied only from KitKat on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            activityWeakReference.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is the screen minus a sixth, e.g. 1080 px gives 900.
            window.setLayout(dm.widthPixels - dm.widthPixels / 6, window.getAttributes().height);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            getDialog().setCanceledOnTouchOutside(false);
            // Together with the previous line, neither outside taps nor the back key close the
            // dialog. Only a tagged button does.
            getDialog().setCancelable(false);           //禁止返回键关闭弹框
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with attachToRoot false lets the root layout params be resolved
        // without attaching the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hd_dialog_hint, container, false);
        Bundle bundle = getArguments();
        // With no arguments the bare layout is returned and the dialog stays open.
        if (bundle != null) {
            EventSuccessPoJo eventSuccessPoJo = checkoutDialogType(bundle);                             //检查弹框类型
            // A null result covers both a missing key and a key holding a null payload.
            if (eventSuccessPoJo == null) {                 //弹框类型标识参数为空，关闭弹框
                dismiss();
            } else {
                loadData(view, eventSuccessPoJo);           //渲染View
            }
        }
        return view;
    }

    private void loadData(View view, EventSuccessPoJo eventSuccessPoJo) {
        TextView titleTv = view.findViewById(R.id.title_tv);
        switch (DIALOG_STATE) {
            //每日上限弹框，点击按钮关闭弹框
            case TYPE_IDIOM_REWARD:
                titleTv.setText("额外奖励");
                IdiomRewardAdapter adapter = new IdiomRewardAdapter();
                ViewStub stub = view.findViewById(R.id.idiom_vs);
                // The stub must be inflated before its children can be found by id.
                stub.inflate();
                initDismissView(view.findViewById(R.id.continue_idiom_btn));
                TextView remainTv = view.findViewById(R.id.remain_tv);
                RecyclerView recyclerView = view.findViewById(R.id.rv);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), 1,
                        DensityUtils.dip2px(24), Color.parseColor("#00000000")));
                IdiomResponsePoJo idiomResponsePoJo = eventSuccessPoJo.idiomResponsePoJo;
                if (idiomResponsePoJo != null) {
                    List<IdiomRewardPoJo> list = idiomResponsePoJo.accumulativeReward;
                    if (list != null) {
                        int idiomRemainNumber = idiomResponsePoJo.idiomRemainNumber;
                        // Each progress ends up as the smaller of openNumber and the remaining
                        // count. For example, with 3 remaining, openNumber 5 gives progress 3 and
                        // openNumber 2 gives progress 2.
                        for (int i = 0; i < list.size(); i++) {
                            IdiomRewardPoJo rewardPoJo = list.get(i);
                            int openNumber = rewardPoJo.openNumber;
                            if (openNumber > idiomRemainNumber) {
                                rewardPoJo.progress = idiomRemainNumber;
                            } else {
                                int temp = idiomRemainNumber - openNumber;
                                if (temp >= 0) {
                                    rewardPoJo.progress = openNumber;
                                } else {
                                    rewardPoJo.progress = 0;
                                }
                            }
                            // The clickable state mirrors the reward's open flag.
                            rewardPoJo.isClick = rewardPoJo.isOpen;
                            list.set(i, rewardPoJo);
                        }
                        remainTv.setText(String.valueOf(idiomResponsePoJo.idiomRemainNumber));
                        // The adapter receives data only after every item's progress has been set.
                        adapter.setData(list);
                        MyLayoutAnimationHelper.getInstance().playLayoutAnimation(recyclerView, 789321);
                    }
                }
                break;
            case TYPE_IDIOM_HELP:
                ViewStub viewStub = view.findViewById(R.id.help_vs);
                // The help stub is inflated before help_tv and agree_btn are looked up.
                viewStub.inflate();
                TextView helpTv = view.findViewById(R.id.help_tv);
                initDismissView(view.findViewById(R.id.agree_btn));
                if (eventSuccessPoJo != null) {
                    String alert = eventSuccessPoJo.tip;
                    String title = eventSuccessPoJo.title;
                    // A null title keeps the layout's text. An empty tip leaves help_tv unchanged.
                    if (title != null) titleTv.setText(title);
                    if (!TextUtils.isEmpty(alert)) {
                        helpTv.setText(alert);
                    }
                }
                break;
        }
    }

    private void initDismissView(View view) {
        // The int is autoboxed to an Integer tag and unboxed again in onClick.
        view.setTag(CLICK_TAG_DISMISS);
        view.setOnClickListener(this);
    }

    private EventSuccessPoJo checkoutDialogType(Bundle bundle) {
        EventSuccessPoJo eventSuccessPoJo = null;
        // The help key is checked first, so when both keys are present the help panel wins.
        if (bundle.containsKey("LJc&mJ$QKCJB89")) {
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("LJc&mJ$QKCJB89");
            DIALOG_STATE = TYPE_IDIOM_HELP;
        } else if (bundle.containsKey("&o2nnqU@vL2EFr")) {
            eventSuccessPoJo = (EventSuccessPoJo) bundle.getSerializable("&o2nnqU@vL2EFr");
            DIALOG_STATE = TYPE_IDIOM_REWARD;
        }
        return eventSuccessPoJo;
    }


    @Override
    public void onClick(View v) {
        // This listener is attached only through initDismissView, so any view reaching here
        // carries an int tag.
        int tag = (int) v.getTag();
        if (tag == CLICK_TAG_DISMISS) {
            dismiss();
        }
    }

}
