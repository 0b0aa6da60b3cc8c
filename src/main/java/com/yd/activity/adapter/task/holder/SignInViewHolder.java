/*
 * Builds a sign-in card whose content depends on two codes passed to the constructor. The task
 * type picks an exchange panel (1) or a withdraw panel (2 or 3), and the sign type picks a
 * progress bar with a button (1) or a seven-slot round (2). Each choice inflates its ViewStub and
 * then looks up the views inside it, so only the fields for the chosen panels are set and the rest
 * stay null. Binding code must check the same codes before touching a field, since any other value
 * leaves that half of the card uninflated.
 */
package com.yd.activity.adapter.task.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;
import com.yd.activity.helper.HDDataStorage;

public class SignInViewHolder extends BaseViewHolder {
    /**
     * Codes compared against the constructor's taskType; codes 2 and 3 share the withdraw panel.
     */
    private final static int TASK_TYPE_BUS = 1;
    private final static int TASK_TYPE_MONEY = 2;
    private final static int TASK_TYPE_MOBILE = 3;

    /**
     * Codes compared against the constructor's signType.
     */
    private final static int SIGN_TYPE_PROGRESS = 1;
    private final static int SIGN_TYPE_ROUND = 2;
    public TextView tipTextView;
    //    兑换
    public ViewStub exchangeViewStub;
    /**
     * Set only when taskType is 1; null otherwise.
     */
    public LinearLayout exchangeGoldHistoryLinearLayout;
    public LinearLayout exchangeCouponLinearLayout;
    public LinearLayout exchangeLinearLayout;
    public TextView exchangeGoldNumberTextView;
    public TextView exchangeCouponNumberTextView;
    public ViewStub signProgressViewStub;
    public Button signInButton;
    public ProgressBar progressBar;
    public TextView progressTextView;

//    提现
    public ViewStub drawMoneyViewStub;
    /**
     * Set only when taskType is 2 or 3; null otherwise.
     */
    public LinearLayout drawMoneyGoldHistoryLinearLayout;
    public LinearLayout drawMoneyBalanceLinearLayout;
    public LinearLayout drawMoneyBalanceHistoryLinearLayout;
    public TextView drawMoneyGoldTextView;
    public TextView drawMoneyBalanceTextView;
    public TextView drawMoneyBalanceNumberTextView;

    //    签到
    public ViewStub signRoundViewStub;
    /**
     * Set only when signType is 2; each of the seven slots has a layout, a double marker and a
     * gold label.
     */
    public LinearLayout oneLinearLayout;
    public ImageView oneDoubleImageView;
    public TextView oneGoldTextView;
    public LinearLayout twoLinearLayout;
    public ImageView twoDoubleImageView;
    public TextView twoGoldTextView;
    public LinearLayout threeLinearLayout;
    public ImageView threeDoubleImageView;
    public TextView threeGoldTextView;
    public LinearLayout fourLinearLayout;
    public ImageView fourDoubleImageView;
    public TextView fourGoldTextView;
    public LinearLayout fiveLinearLayout;
    public ImageView fiveDoubleImageView;
    public TextView fiveGoldTextView;
    public LinearLayout sixLinearLayout;
    public ImageView sixDoubleImageView;
    public TextView sixGoldTextView;
    public LinearLayout sevenLinearLayout;
    /**
     * Only the seventh slot has an extra tag image.
     */
    public ImageView sevenTagImageView;
    public ImageView sevenDoubleImageView;
    public TextView sevenGoldTextView;

    /**
     * A signType or taskType outside the known codes leaves that panel uninflated and its fields
     * null, with no error.
     */
    public SignInViewHolder(int signType, int taskType, View itemView) {
        super(itemView);
        tipTextView = itemView.findViewById(R.id.tip_tv);


        if (taskType == TASK_TYPE_BUS) {
            exchangeViewStub = itemView.findViewById(R.id.exchange_vs);
            // The stub has to be inflated before its children can be found, and a stub can be
            // inflated only once, which holds because each holder runs this constructor once.
            exchangeViewStub.inflate();
            // The same id is looked up in both task branches, and each lookup finds the view from
            // whichever stub was inflated.
            exchangeGoldHistoryLinearLayout = itemView.findViewById(R.id.gold_history_ll);
            exchangeCouponLinearLayout = itemView.findViewById(R.id.coupon_ll);
            exchangeLinearLayout = itemView.findViewById(R.id.exchange_ll);


            TextView availableTextView = itemView.findViewById(R.id.gold_number_tv_);
            // Prefixes the stored currency name with 可用 (available).
            availableTextView.setText(("可用" + HDDataStorage.getInstance().getCurrency()));
            exchangeGoldNumberTextView = itemView.findViewById(R.id.gold_number_tv);
            exchangeCouponNumberTextView = itemView.findViewById(R.id.coupon_number_tv);
        }else if(taskType == TASK_TYPE_MONEY ||taskType == TASK_TYPE_MOBILE){
            drawMoneyViewStub = itemView.findViewById(R.id.draw_money_vs);
            drawMoneyViewStub.inflate();
            drawMoneyGoldHistoryLinearLayout = itemView.findViewById(R.id.gold_history_ll);
            drawMoneyBalanceLinearLayout = itemView.findViewById(R.id.balance_ll);
            drawMoneyBalanceHistoryLinearLayout = itemView.findViewById(R.id.balance_history_ll);


            TextView availableTextView = itemView.findViewById(R.id.gold_tv_);
            availableTextView.setText(("可用" + HDDataStorage.getInstance().getCurrency()));
            drawMoneyGoldTextView = itemView.findViewById(R.id.gold_tv);
            drawMoneyBalanceTextView = itemView.findViewById(R.id.balance_tv);
            drawMoneyBalanceNumberTextView = itemView.findViewById(R.id.balance_number_tv);
        }

        if (signType == SIGN_TYPE_PROGRESS) {
            signProgressViewStub = itemView.findViewById(R.id.sign_progress_vs);
            // Inflating here is what makes the button, progress bar and progress label findable
            // below.
            signProgressViewStub.inflate();

            signInButton = itemView.findViewById(R.id.sign_in_btn);
            progressBar = itemView.findViewById(R.id.pb);
            progressTextView = itemView.findViewById(R.id.progress_tv);
        }else if (signType == SIGN_TYPE_ROUND) {
            signRoundViewStub = itemView.findViewById(R.id.sign_round_vs);
            // Must run before the seven slot lookups below, which find nothing until the round
            // layout is inflated.
            signRoundViewStub.inflate();
            oneLinearLayout = itemView.findViewById(R.id.one_ll);
            oneDoubleImageView = itemView.findViewById(R.id.one_double_iv);
            oneGoldTextView = itemView.findViewById(R.id.one_gold_tv);
            twoLinearLayout = itemView.findViewById(R.id.two_ll);
            twoDoubleImageView = itemView.findViewById(R.id.two_double_iv);
            twoGoldTextView = itemView.findViewById(R.id.two_gold_tv);
            threeLinearLayout = itemView.findViewById(R.id.three_ll);
            threeDoubleImageView = itemView.findViewById(R.id.three_double_iv);
            threeGoldTextView = itemView.findViewById(R.id.three_gold_tv);
            fourLinearLayout = itemView.findViewById(R.id.four_ll);
            fourDoubleImageView = itemView.findViewById(R.id.four_double_iv);
            fourGoldTextView = itemView.findViewById(R.id.four_gold_tv);
            fiveLinearLayout = itemView.findViewById(R.id.five_ll);
            fiveDoubleImageView = itemView.findViewById(R.id.five_double_iv);
            fiveGoldTextView = itemView.findViewById(R.id.five_gold_tv);
            sixLinearLayout = itemView.findViewById(R.id.six_ll);
            sixDoubleImageView = itemView.findViewById(R.id.six_double_iv);
            sixGoldTextView = itemView.findViewById(R.id.six_gold_tv);
            sevenLinearLayout = itemView.findViewById(R.id.seven_ll);
            sevenTagImageView = itemView.findViewById(R.id.seven_tag_iv);
            sevenDoubleImageView = itemView.findViewById(R.id.seven_double_iv);
            sevenGoldTextView = itemView.findViewById(R.id.seven_gold_tv);
        }
    }


}
