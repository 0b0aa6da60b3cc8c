/*
 * Shows a paged list of accumulated recharge vouchers: pages are fetched by number starting at 1,
 * appended to one adapter, and the next page is requested when scrolling nears the end of the
 * list. The isRequesting flag lets only one request run at a time and stops paging once the server
 * reports no more pages. An empty-state text appears when nothing can be listed, and tapping it
 * leaves the screen.
 */
package com.yd.activity.activity;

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
import com.yd.activity.pojo.DiscountInfoPoJo;
import com.yd.activity.pojo.DiscountPoJo;

import java.util.List;

/**
 * @Description: 累计充值
 */
public class HDMoneyHistoryActivity extends HDBaseCustomActivity implements ShowTabBarListener {
    private DiscountInfoAdapter discountInfoAdapter;
    /**
     * Number of the next page to fetch; it goes up by one on every non-null response, whether or
     * not more pages follow.
     */
    private int pageIndex = 1;
    private boolean isRequesting;
    private TextView noDataTextView;
    private TextView statementTextView;

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_discount;
    }

    @Override
    protected void initData() {
        statementTextView = findViewById(R.id.statement_tv);
        noDataTextView = findViewById(R.id.no_data_tv);
        noDataTextView.setText("暂无记录, 快去完成任务, 去赚" + HDDataStorage.getInstance().getCurrency() + "兑换吧");
        noDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty-state text closes this screen.
                onBackPressed();
            }
        });
        RecyclerView detailRecyclerView = findViewById(R.id.detail_rv);
        discountInfoAdapter = new DiscountInfoAdapter();
        detailRecyclerView.setAdapter(discountInfoAdapter);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads when one of the last two items is visible: with 20 items, positions 18 and
                // 19 are above 20 - 3 = 17.
                if (layoutManager.findLastVisibleItemPosition() > discountInfoAdapter.getItemCount() - 3) {
                    // Requests are made here only while isRequesting is false. A request sets it,
                    // and a response with isMore set or an error clears it.
                    if (!isRequesting) {
                        requestDiscountInfo();
                    }
                }
            }
        });
        // First page load when the screen opens.
        requestDiscountInfo();
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout backLayout, LinearLayout headLayout, LinearLayout rightLayout) {
        HDBaseTopBarView.backImageView(this, backLayout);
        HDBaseTopBarView.contentTextView(this, "累计充值劵", headLayout);
    }

    private void requestDiscountInfo() {
        isRequesting = true;
        new HDHttpDataStorage().requestDiscountInfo(pageIndex, new HDHttpDataStorage.OnHttpDataListener<DiscountInfoPoJo>() {
            @Override
            public void result(final DiscountInfoPoJo discountCountPoJo) {
                // A null response leaves isRequesting true, so the scroll listener requests
                // nothing further.
                if (discountCountPoJo != null) {
                    if (discountCountPoJo.isMore) {
                        // isRequesting was set true just before, so flipping it makes it false and
                        // allows the next page; without isMore it stays true and paging stops.
                        isRequesting = !isRequesting;
                    }
                    pageIndex++;
                    hideProgressBar();
                    List<DiscountPoJo> discountPoJos = discountCountPoJo.discountPoJos;
                    // The empty-state text shows when the page list is null, or when the page is
                    // empty and nothing was listed before, e.g. an empty first page.
                    if(discountPoJos == null || (discountPoJos.size() == 0 && discountInfoAdapter.getItemCount() == 0)) {
                        noDataTextView.setVisibility(View.VISIBLE);
                    }
                    discountInfoAdapter.addItem(discountPoJos);
                    discountInfoAdapter.notifyDataSetChanged();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String tips = discountCountPoJo.tips;
                            // A missing tip clears the statement text instead of showing null.
                            tips = TextUtils.isEmpty(tips) ? "" : tips;
                            statementTextView.setText(tips);
                        }
                    });
                }
            }

            @Override
            public void error(Exception e) {
                isRequesting = false;
                hideProgressBar();
                // The empty-state text shows only when nothing is listed yet.
                if (discountInfoAdapter.getItemCount() == 0) {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
