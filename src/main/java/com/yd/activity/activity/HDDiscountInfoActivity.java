/*
 * Shows a paged list of usable discount coupons. initData wires the views, attaches the adapter
 * and a scroll listener to the RecyclerView, then loads page 1 at once. The scroll listener and
 * requestDiscountInfo's callbacks share the isRequesting flag and pageIndex, so only one page is
 * fetched at a time and each answered page moves the index on. An empty state sends the user back
 * to earn currency. The top bar's right button fetches the balance and opens the ride-count screen
 * with it.
 */
package com.yd.activity.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.DiscountInfoAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.AssetPoJo;
import com.yd.activity.pojo.DiscountInfoPoJo;
import com.yd.activity.pojo.DiscountPoJo;
import com.yd.activity.util.MyLayoutAnimationHelper;

import java.util.List;

/**
 * 可用优惠券交易记录界面
 * 无数据 请完成任务
 */
public class HDDiscountInfoActivity extends HDBaseCustomActivity implements ShowTabBarListener{

    /**
     * Next page to ask for. It starts at 1 and rises by one after each non-null answer, but stays
     * put after an error or a null answer, so the same page is asked for again on the next scroll.
     */
    private int pageIndex = 1;

    private TextView noDataTextView, statementTextView;
    /**
     * True from the start of a request until its answer allows more loading; the scroll listener
     * starts no request while it is set.
     */
    private boolean isRequesting;
    private RecyclerView detailRecyclerView;
    private DiscountInfoAdapter discountInfoAdapter;

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_discount;
    }

    @Override
    protected void initData() {
        statementTextView = (TextView) findViewById(R.id.statement_tv);
        noDataTextView = (TextView) findViewById(R.id.no_data_tv);
        // The message includes the currency name held in HDDataStorage; tapping it leaves the
        // screen.
        noDataTextView.setText("暂无记录, 快去完成任务, 去赚" + HDDataStorage.getInstance().getCurrency() + "兑换吧");
        noDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        detailRecyclerView = (RecyclerView) findViewById(R.id.detail_rv);
        discountInfoAdapter = new DiscountInfoAdapter();
        detailRecyclerView.setAdapter(discountInfoAdapter);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Prefetch trigger: with 20 items, a request starts once position 18 or 19 is
                // visible, that is anything above 17. With an empty adapter the bound is -3, so
                // even NO_POSITION (-1) triggers a load.
                if(lastVisibleItemPosition > (discountInfoAdapter.getItemCount() - 3)) {
                    if (!isRequesting) {
                        requestDiscountInfo();
                    }
                }
            }
        });
        // Loads the first page without waiting for a scroll.
        requestDiscountInfo();
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout topBarLeftLinearLayout, LinearLayout topBarCenterLinearLayout, LinearLayout topBarRightLinearLayout) {
        HDBaseTopBarView.backImageView(this, topBarLeftLinearLayout);
        HDBaseTopBarView.contentTextView(this, "可用优惠优惠券", topBarCenterLinearLayout);
        HDBaseTopBarView.contentTextView(this, R.string.hd_money_ride_count, topBarRightLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRideCount();
            }
        });
    }

    /**
     * Opens the discounted-ride list, headed by the user's ride count from the balance answer.
     */
    private void requestRideCount() {
        new HDHttpDataStorage().requestUserBalance(new HDHttpDataStorage.OnHttpDataListener<AssetPoJo>() {
            @Override
            public void result(AssetPoJo assetPoJo) {
                Intent intent = new Intent(mContext, HDDiscountCountActivity.class);
                // Passes the ride count from the balance answer to the next screen under this
                // extra key.
                intent.putExtra("Y]hc7%DdHnE2Ru", assetPoJo.useCount);
                startActivity(intent);
            }

            @Override
            public void error(Exception e) {
            }
        });
    }

    private void requestDiscountInfo() {
        // Set before the call so scroll events during the request do not start a second one.
        isRequesting = true;
        new HDHttpDataStorage().requestDiscountInfo(pageIndex, new HDHttpDataStorage.OnHttpDataListener<DiscountInfoPoJo>() {
            @Override
            public void result(final DiscountInfoPoJo discountCountPoJo) {
                // A null answer only clears the flag; pageIndex does not move, so the same page is
                // asked for again.
                if(discountCountPoJo == null){
                    isRequesting = false;
                    return;
                }
                // The flag is true here, so flipping it clears it only when more pages exist. With
                // isMore false it stays true, and scrolling stops asking for pages.
                if (discountCountPoJo.isMore) {
                    isRequesting = !isRequesting;
                }
                pageIndex++;
                hideProgressBar();
                List<DiscountPoJo> discountPoJos = discountCountPoJo.discountPoJos;
                // The empty state appears if the page carries no list, or if both this page and
                // the adapter are empty. An empty page after earlier items leaves it hidden.
                if (discountPoJos == null || (discountPoJos.size() == 0 && discountInfoAdapter.getItemCount() == 0)) {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
                if (discountInfoAdapter.getItemCount() == 0) {
                    // The layout animation plays only for the first batch, while the adapter is
                    // still empty.
                    MyLayoutAnimationHelper.getInstance().playLayoutAnimation(detailRecyclerView, 789321);
                }
                discountInfoAdapter.addItem(discountPoJos);
                discountInfoAdapter.notifyDataSetChanged();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String tips = discountCountPoJo.tips;
                        // Null or empty tips clear the statement label.
                        if(TextUtils.isEmpty(tips)){
                            tips = "";
                        }
                        statementTextView.setText(tips);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                // On failure pageIndex stays the same and the empty state is shown if nothing has loaded.
                isRequesting = false;
                hideProgressBar();
                if (discountInfoAdapter.getItemCount() == 0) {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
