/*
 * Shows the user's currency earnings: the header starts with a total passed in the intent, and
 * requestUserBalanceDetail loads records page by page into GoldDetailAdapter, first for page 1 and
 * again whenever scrolling nears the end. isRequesting gates those loads, and the first successful
 * page also refreshes the header totals and statement text.
 */
package com.yd.activity.activity;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.GoldDetailAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.BalanceDetailPoJo;
import com.yd.activity.pojo.RecordPoJo;
import com.yd.activity.util.MyLayoutAnimationHelper;

import java.util.List;

public class HDGoldDetailActivity extends HDBaseCustomActivity implements ShowTabBarListener {


    /**
     * Next page to fetch; starts at 1 and grows by one after each non-null result.
     */
    private int pageIndex = 1;
    private TextView noDataTextView;
    private RecyclerView detailRecyclerView;
    private GoldDetailAdapter goldDetailAdapter;
    private TextView totalGoldTextView;
    private TextView toDayGoldTextView;
    private TextView statementTextView;
    /**
     * Set to true when a request starts and set back to false only when a result says more pages
     * exist, so after the last page, a null result or an error it stays true and scrolling starts
     * no more requests.
     */
    private boolean isRequesting;

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_gold_detail;
    }

    @Override
    protected void initData() {
        showProgressBar(true);

        noDataTextView = (TextView) findViewById(R.id.no_data_tv);
        // The empty-state text also acts as a back button.
        noDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        String total = getIntent().getStringExtra("tH@bq7bEprt6)Z");
        totalGoldTextView = (TextView) findViewById(R.id.total_gold_tv);
        toDayGoldTextView = (TextView) findViewById(R.id.today_gold_tv);
        statementTextView = (TextView) findViewById(R.id.statement_tv);
        totalGoldTextView.setText(total);
        TextView todayTitleTv = (TextView) findViewById(R.id.today_gold_tv_);
        todayTitleTv.setText("今日获得" + HDDataStorage.getInstance().getCurrency());
        TextView totalGoldTv = (TextView) findViewById(R.id.total_gold_tv_);
        totalGoldTv.setText("可用" + HDDataStorage.getInstance().getCurrency());
        // A transition name lets the total view take part in a shared-element transition.
        ViewCompat.setTransitionName(totalGoldTextView, "NcbB7L7*EMG;Xh");

        detailRecyclerView = (RecyclerView) findViewById(R.id.detail_rv);
        goldDetailAdapter = new GoldDetailAdapter();
        detailRecyclerView.setAdapter(goldDetailAdapter);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int n = goldDetailAdapter.getItemCount();
                int i = linearLayoutManager.findLastVisibleItemPosition();
                // Loads the next page once one of the last two items is visible: with 20 items, a
                // last visible position of 18 or 19 qualifies.
                if (i > n - 3 && !isRequesting) {
                    requestUserBalanceDetail();
                }
            }
        });


        requestUserBalanceDetail();
    }


    private void requestUserBalanceDetail() {
        isRequesting = true;
        new HDHttpDataStorage().requestUserBalanceDetail(pageIndex, new HDHttpDataStorage.OnHttpDataListener<BalanceDetailPoJo>() {
            @Override
            public void result(final BalanceDetailPoJo result) {

                // A null result leaves the progress bar showing and isRequesting true.
                if (result != null) {

                    if (result.isMore) {
                        isRequesting = !isRequesting;
                    }
                    hideProgressBar();

                    List<RecordPoJo> records = result.records;
                    // The empty state shows when records is null, or when this page is empty and
                    // no earlier page added items; an empty later page leaves the list as it is.
                    if (records == null || (records.size() == 0 && goldDetailAdapter.getItemCount() == 0)) {

                        noDataTextView.setVisibility(View.VISIBLE);
                    }

                    if (goldDetailAdapter.getItemCount() == 0) {
                        // The layout animation plays only before the first items are added.
                        MyLayoutAnimationHelper.getInstance().playLayoutAnimation(detailRecyclerView, 789321);
                    }
                    goldDetailAdapter.addItem(records);
                    goldDetailAdapter.notifyDataSetChanged();
                    pageIndex += 1;

                    // After the first page pageIndex is 2, so the header is updated from the first
                    // response only; later pages leave it unchanged.
                    if (pageIndex < 3) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String tips = result.tips;

                                String goldAll = result.goldAll;
                                String goldToday = result.goldToday;

                                // Null or empty values are shown as blank text.
                                tips = TextUtils.isEmpty(tips) ? "" : tips;
                                goldAll = TextUtils.isEmpty(goldAll) ? "" : goldAll;
                                goldToday = TextUtils.isEmpty(goldToday) ? "" : goldToday;
                                statementTextView.setText(tips);
                                totalGoldTextView.setText(goldAll);
                                toDayGoldTextView.setText(goldToday);
                            }
                        });
                    }

                }

            }

            @Override
            public void error(Exception exception) {

                // On failure the empty state shows even if earlier pages are listed, and
                // isRequesting stays true.
                hideProgressBar();
                noDataTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout backLayout, LinearLayout titleLayout, LinearLayout rightLayout) {

        HDBaseTopBarView.backImageView(this, backLayout);
        HDBaseTopBarView.contentTextView(this, HDDataStorage.getInstance().getCurrency() + "收入明细", titleLayout);
    }

}
