/*
 * Runs the cash-withdrawal screen: it shows the balance and approximate money amount, loads the
 * allowed payout ways and amount options from the server, and lets the user submit a withdrawal.
 * initData binds the views and fires requestDrawMoney, whose successful result feeds
 * loadDrawMoneyData; that method reveals the pay-way buttons, fills DrawMoneyAdapter and only then
 * enables the draw button. A single DealResultPoJo is shared with the adapter and read back by
 * onClick, which validates the choice and sends way 2 through requestCheckData and any other way
 * through requestSubmitPay. Successful submits and open-id uploads both open
 * HDDrawPlanDealActivity.
 */
package com.yd.activity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yd.activity.R;
import com.yd.activity.adapter.DrawMoneyAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.http.HDHttpCallbackBytesListener;
import com.yd.activity.http.HDHttpUtils;
import com.yd.activity.pojo.AliPayPoJo;
import com.yd.activity.pojo.deal.DealDrawMoneyInfoPoJo;
import com.yd.activity.pojo.deal.DealDrawMoneyPoJo;
import com.yd.activity.pojo.deal.DealPoJo;
import com.yd.activity.pojo.deal.DealResultPoJo;
import com.yd.activity.pojo.deal.DealWayPoJo;
import com.yd.activity.pojo.deal.PayResultPoJo;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.RecyclerViewDivider;
import com.yd.activity.wechat.OnWeChatOpenIdListener;
import com.yd.activity.wechat.WeChatManager;
import com.yd.activity.widget.DrawableLeftCenterButton;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the draw, WeChat, aliPay and history buttons, as its own
 * top-bar listener, and as the WeChat open-id listener once loadDrawMoneyData registers it.
 */
public class HDDealActivity extends HDBaseCustomActivity implements View.OnClickListener,
        ShowTabBarListener, OnWeChatOpenIdListener {
    private DrawableLeftCenterButton weChatButton;
    private DrawableLeftCenterButton aliPayButton;
    private TextView historyTextView;
    private TextView balanceTextView;
    private TextView moneyTextView;
    private Button drawMoneyButton;
    private Button moneyHistoryButton;
    private DrawMoneyAdapter dealAdapter;
    /**
     * Holds payWay (0 is read as nothing chosen), drawMoneyId, drawMoney, timeStamp and
     * dealDrawMoneyInfoPoJo. The same instance is handed to the adapter in initRecyclerView and
     * read in onClick, so replacing it would split the two apart.
     */
    private DealResultPoJo dealResultPoJo = new DealResultPoJo();

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_deal;
    }

    @Override
    protected void initData() {
        drawMoneyButton = (Button) findViewById(R.id.draw_money_btn);
        weChatButton = (DrawableLeftCenterButton) findViewById(R.id.we_chat_btn);
        aliPayButton = (DrawableLeftCenterButton) findViewById(R.id.a_li_pay_btn);
        historyTextView = (TextView) findViewById(R.id.history_tv);
        moneyHistoryButton = (Button) findViewById(R.id.money_history_btn);
        moneyHistoryButton.setOnClickListener(this);
        ((TextView)findViewById(R.id.dqjb_tv_)).setText("当前" + currency);
        balanceTextView = (TextView)findViewById(R.id.balance_tv);
        moneyTextView = (TextView) findViewById(R.id.money_tv);
        // The balance and money texts come from intent extras; the money extra is read again in
        // onClick as the upper bound for a withdrawal.
        String balance = getIntent().getStringExtra("EhCp[ja]cCF78t");
        String money = "约" + getIntent().getStringExtra("ARRmK6%B^Ae4Ho") + "元";
        balanceTextView.setText(balance);
        moneyTextView.setText(money);
        // Gives moneyTextView a shared-element transition name, which must match the name used by
        // the launching screen for the transition to connect.
        ViewCompat.setTransitionName(moneyTextView, "NcbB7L7*EMG;Xh");
        // Drawing stays disabled until loadDrawMoneyData has filled the amount list; a disabled
        // pay-way button is also how switchPayWay marks a way as selected.
        drawMoneyButton.setEnabled(false);
        weChatButton.setEnabled(false);
        drawMoneyButton.setOnClickListener(this);
        weChatButton.setOnClickListener(this);
        aliPayButton.setOnClickListener(this);
        // The adapter must exist before requestDrawMoney runs, because its result calls
        // dealAdapter.setData.
        initRecyclerView();
        requestDrawMoney();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both labels from HDDataStorage on every resume, replacing the intent values;
        // the bound checked in onClick still comes from the intent extra.
        String balance = "" + HDDataStorage.getInstance().getBalance();
        String money = "约" + HDDataStorage.getInstance().getMoney() + "元";
        balanceTextView.setText(balance);
        moneyTextView.setText(money);
    }

    @Override
    public void onClick(View v) {
        WeakReference<Context> context = new WeakReference<>(v.getContext());
        if (v == drawMoneyButton) {
            int payWay = dealResultPoJo.payWay;
            String drawMoneyId = dealResultPoJo.drawMoneyId;
            String drawMoney = dealResultPoJo.drawMoney;
            // The local named money carries dealResultPoJo.timeStamp and is passed on as the
            // submit timestamp.
            long money = dealResultPoJo.timeStamp;
            DealDrawMoneyInfoPoJo drawMoneyInfoPoJo = dealResultPoJo.dealDrawMoneyInfoPoJo;
            // Without amount info no amount has been picked, so the click stops here before the
            // fields below are read.
            if(drawMoneyInfoPoJo == null) {
                Toast.makeText(context.get(), "请选择金额",  Toast.LENGTH_SHORT).show();
                return;
            }
            int status = drawMoneyInfoPoJo.type;
            boolean isAgreement = drawMoneyInfoPoJo.isAgreement;
            String msg = drawMoneyInfoPoJo.rule;
            // Checks run in order: a way must be chosen, an amount id must be set, and an amount
            // of type 2 needs isAgreement, otherwise its rule text is shown.
            if(payWay == 0) {
                Toast.makeText(context.get(), "请选择提现方式", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(drawMoneyId)) {
                Toast.makeText(context.get(), "请选择金额", Toast.LENGTH_SHORT).show();
            } else if (status == 2 && !isAgreement) {
                Toast.makeText(context.get(), ""+msg, Toast.LENGTH_SHORT).show();
            } else {
                // A missing or empty money extra asks the user to retry instead of parsing it.
                String totalMoneyString = getIntent().getStringExtra("ARRmK6%B^Ae4Ho");
                if(TextUtils.isEmpty(totalMoneyString)) {
                    Toast.makeText(context.get(), "请重试", Toast.LENGTH_SHORT).show();
                } else {
                    // Both strings must be numeric, because the BigDecimal constructor throws
                    // NumberFormatException otherwise. The comparison uses float values: total
                    // 10.5 and drawMoney 20 give 10.5 < 20, so the shortfall message is shown and
                    // nothing is sent.
                    BigDecimal totalMoney= new BigDecimal(totalMoneyString);
                    BigDecimal drawMoneyDecimal= new BigDecimal(drawMoney);
                    if(totalMoney.floatValue() < drawMoneyDecimal.floatValue()) {
                        String message = "当前可兑换金额不足 " + drawMoney + " 元, 请重新选择";
                        Toast.makeText(context.get(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        // Way 2 is first checked by the server and continues in
                        // HDAliPayDealActivity; any other way is submitted directly with no
                        // AliPayPoJo.
                        switch (payWay) {
                            case 2:
                                requestCheckData(drawMoneyId);
                                break;
                            default:
                                requestSubmitPay(payWay, drawMoneyId, null, money);
                                break;
                        }
                    }
                }
            }
        }

        else if(v == weChatButton) {
            switchPayWay(1);
        } else if(v == aliPayButton) {
            switchPayWay(2);
        } else if(v == moneyHistoryButton) {
            // 提现记录
            Intent intent = new Intent(context.get(), HDDealHistoryActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Marks the chosen way by disabling its button and enabling the other, so the disabled state
     * doubles as the selection. For example, switchPayWay(2) sets payWay to 2, enables
     * weChatButton and disables aliPayButton. Any value other than 1 or 2 changes nothing.
     */
    private void switchPayWay(int payWay) {
        if(payWay == 1) {
            dealResultPoJo.payWay = 1;
            weChatButton.setEnabled(false);
            aliPayButton.setEnabled(true);
        } else if(payWay == 2) {
            dealResultPoJo.payWay = 2;
            weChatButton.setEnabled(true);
            aliPayButton.setEnabled(false);
        }
    }

    /**
     * Consumes a successful requestDrawMoney result. Each way with id 1 or 2 has its button's
     * margins cleared and is made visible, while other ids show nothing. When the list holds
     * exactly one way, that way is selected at once; with two ways, payWay is left as it was.
     */
    private void loadDrawMoneyData(DealPoJo dealPoJo) {
        List<DealWayPoJo> dealWayPoJos = dealPoJo.dealWayPoJos;
        for(DealWayPoJo dealWayPoJo : dealWayPoJos) {
            int id = dealWayPoJo.id;
            String icon = dealWayPoJo.icon;
            if(id == 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) weChatButton.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                weChatButton.setLayoutParams(layoutParams);
                weChatButton.setVisibility(View.VISIBLE);
            }
            if(id == 2) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aliPayButton.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                aliPayButton.setLayoutParams(layoutParams);
                aliPayButton.setVisibility(View.VISIBLE);
            }
            if(dealWayPoJos.size() == 1) {
                switchPayWay(id);
            }
        }
        // The amount options go to the adapter and the draw button is enabled only at this point;
        // a non-empty rule replaces the history text.
        List<DealDrawMoneyPoJo> drawMoneyPoJos = dealPoJo.drawMoneys;
        String rule = dealPoJo.rule;
        dealAdapter.setData(drawMoneyPoJos);
        dealAdapter.notifyDataSetChanged();
        drawMoneyButton.setEnabled(true);
        if(!TextUtils.isEmpty(rule)) {
            historyTextView.setText(rule);
        }
        // Because the listener is registered here, open ids are handled only after the options
        // have loaded.
        WeChatManager.getInstance().setOnWeChatOpenIdListener(this);
    }

    /**
     * Downloads the icon bytes and, on success, sets them as the left drawable of the button for
     * id 1 or 2. An empty url makes no request, and a failed download leaves the button unchanged.
     */
    private void loadOtherSDKIcon(final int id, final String icon) {
        if(!TextUtils.isEmpty(icon)) {
            HDHttpUtils.getInstance().doGet(icon, new HDHttpCallbackBytesListener() {
                @Override
                public void onSuccess(byte[] response) {
                    Drawable drawable = new BitmapDrawable(new ByteArrayInputStream(response));
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // first to DensityUtils.dip2px(20) on each side.
                    drawable.setBounds(0, 0, DensityUtils.dip2px(20), DensityUtils.dip2px(20));
                    if(id == 1) {
                        weChatButton.setCompoundDrawables(drawable, null, null, null);
                    } else if(id == 2){
                        aliPayButton.setCompoundDrawables(drawable, null, null, null);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    /**
     * Asks the server whether amount drawMoneyId may be drawn through way 2. The progress bar is
     * hidden before parsing, so it goes away even when the reply is not valid JSON. Code 200 opens
     * HDAliPayDealActivity carrying the shared DealResultPoJo, and any other code shows the server
     * msg; optInt yields 0 when code is absent, which counts as failure.
     */
    private void requestCheckData(String drawMoneyId) {
        showProgressBar(true);
        HDHttpDataStorage httpDataStorage = new HDHttpDataStorage();
        httpDataStorage.requestCheckData(drawMoneyId, new HDHttpDataStorage.OnHttpDataListener<String>() {
            @Override
            public void result(String response) {
                try {
                    hideProgressBar();
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if(code == 200) {
                        Intent intent = new Intent(mActivity, HDAliPayDealActivity.class);
                        intent.putExtra("PQdP4n3VWK?@Ys", dealResultPoJo);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void error(Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * Submits the withdrawal. Code 200 opens HDDrawPlanDealActivity with the result, code 115
     * calls WeChatManager.sendWeChatAuth, and any other code only hides the progress bar. Open ids
     * reported to the registered listener reach openId and requestUploadOpenId.
     */
    private void requestSubmitPay(int payWay, String drawMoneyId, AliPayPoJo aliPayPoJo, long timeStamp) {
        showProgressBar(true);
        HDHttpDataStorage httpDataStorage = new HDHttpDataStorage();
        httpDataStorage.requestSubmitPay(payWay, drawMoneyId, aliPayPoJo, timeStamp, new HDHttpDataStorage.OnHttpDataListener<PayResultPoJo>() {
            @Override
            public void result(PayResultPoJo payResultPoJo) {
                hideProgressBar();
                int code = payResultPoJo.code;
                if(code == 200) {
                    WeakReference<Activity> activity = new WeakReference<>(HDDealActivity.this);
                    Intent intent = new Intent(activity.get(), HDDrawPlanDealActivity.class);
                    intent.putExtra("dbw9+gvYU3uP@N", payResultPoJo);
                    startActivity(intent);
                } else if(code == 115) {
                    WeChatManager.getInstance().sendWeChatAuth();
                }
            }

            @Override
            public void error(Exception e) {
                hideProgressBar();
                Toast.makeText(HDDealActivity.this, "提交失败, 请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads a WeChat open id; code 200 opens the same HDDrawPlanDealActivity as a direct submit.
     * The progress bar is hidden after the outcome is handled, on success or error, and other
     * codes do nothing more.
     */
    private void requestUploadOpenId(String openid) {
        showProgressBar(true);
        HDHttpDataStorage httpDataStorage = new HDHttpDataStorage();
        httpDataStorage.requestUploadOpenId(openid, new HDHttpDataStorage.OnHttpDataListener<PayResultPoJo>() {
            @Override
            public void result(PayResultPoJo payResultPoJo) {
                int code = payResultPoJo.code;
                if(code == 200) {
                    WeakReference<Activity> activity = new WeakReference<>(HDDealActivity.this);
                    Intent intent = new Intent(activity.get(), HDDrawPlanDealActivity.class);
                    intent.putExtra("dbw9+gvYU3uP@N", payResultPoJo);
                    startActivity(intent);
                }
                hideProgressBar();
            }

            @Override
            public void error(Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * Loads the ways and amount options without a progress bar. Any code other than 200 leaves the
     * screen through onBackPressed, and a network error leaves the draw button disabled.
     */
    private void requestDrawMoney() {
        HDHttpDataStorage httpDataStorage = new HDHttpDataStorage();
        httpDataStorage.requestDrawMoney(new HDHttpDataStorage.OnHttpDataListener<DealPoJo>() {
            @Override
            public void result(DealPoJo dealPoJo) {
                if(dealPoJo.code != 200) {
                    onBackPressed();
                } else {
                    loadDrawMoneyData(dealPoJo);
                }
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * The amount list is built before data arrives and is given the shared DealResultPoJo. Its
     * layout manager refuses vertical scrolling, so the list does not scroll by itself.
     */
    private void initRecyclerView() {
        dealAdapter = new DrawMoneyAdapter();
        dealAdapter.setDealResultData(dealResultPoJo);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.draw_money_rv);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 30, Color.parseColor("#f2f2f2")));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(dealAdapter);
    }

    /**
     * Supplies this activity as the top-bar listener: getTopBarColor gives white, and
     * setTopBarViewContent adds a back button and a black title.
     */
    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public int getTopBarColor() {
        return R.color.white;
    }

    @Override
    public void setTopBarViewContent(LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout) {
        HDBaseTopBarView.backImageView(this, leftLayout);
        HDBaseTopBarView.contentTextView(this, "我要提现", centerLayout).setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Called through WeChatManager once this activity is registered in loadDrawMoneyData; each
     * open id is uploaded at once.
     */
    @Override
    public void openId(String openId) {
        requestUploadOpenId(openId);

    }
}
