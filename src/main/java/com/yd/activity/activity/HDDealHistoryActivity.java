/*
 * Shows the withdrawal history as a list that loads page by page. The first page is requested from
 * initData, and later pages load whenever scrolling brings the last visible row within two rows of
 * the end. isRequesting keeps requests to one at a time, and isCanRequestData, set from each
 * reply's hasNext, stops paging once the server reports no more.
 */
package com.yd.activity.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.yd.activity.R;
import com.yd.activity.adapter.DealHistoryAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.deal.DealHistoryItemPoJo;
import com.yd.activity.pojo.deal.DealHistoryPoJo;
import com.yd.activity.util.MyLayoutAnimationHelper;

import java.util.List;

public class HDDealHistoryActivity extends HDBaseCustomActivity implements ShowTabBarListener{
    /**
     * Number of the last page asked for; it is incremented before each request, so the first
     * request asks for page 1.
     */
    private int pageIndex = 0;
    private boolean isRequesting;
    private boolean isCanRequestData = true;
    private DealHistoryAdapter dealHistoryAdapter;
    private RecyclerView recyclerView;
    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_deal_history;
    }

    @Override
    protected void initData() {
        dealHistoryAdapter = new DealHistoryAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(dealHistoryAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lastLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = lastLayoutManager.findLastVisibleItemPosition();
                // With 20 rows the threshold is 17, so reaching row index 18 or 19 loads the next
                // page. On an empty list findLastVisibleItemPosition returns -1, which is still
                // above -3.
                if(position > dealHistoryAdapter.getItemCount() - 3 && !isRequesting && isCanRequestData) {
                    requestDealHistory();
                }
            }
        });
        requestDealHistory();
    }

    private void requestDealHistory() {
        isRequesting = true;
        pageIndex++;
        HDHttpDataStorage httpDataStorage = new HDHttpDataStorage();
        httpDataStorage.requestDealHistory(pageIndex, new HDHttpDataStorage.OnHttpDataListener<DealHistoryPoJo>() {
            @Override
            public void result(DealHistoryPoJo dealHistoryPoJo) {
                isRequesting = false;
                // hasNext is stored before the empty check, so an empty last page still ends
                // paging; an error leaves it unchanged.
                isCanRequestData = dealHistoryPoJo.hasNext;
                List<DealHistoryItemPoJo> itemPoJos = dealHistoryPoJo.itemPoJos;
                if(itemPoJos == null || itemPoJos.size() <= 0) {
                    return;
                } else {
                    // The layout animation plays only for the first rows, before addAllData fills
                    // the adapter.
                    if(dealHistoryAdapter.getItemCount() == 0) {
                        MyLayoutAnimationHelper.getInstance().playLayoutAnimation(recyclerView, 789321);
                    }
                    dealHistoryAdapter.addAllData(itemPoJos);
                }
            }

            @Override
            public void error(Exception e) {
                // pageIndex is stepped back, so the next request asks for the same page again.
                pageIndex--;
                isRequesting = false;
            }
        });
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout) {
        HDBaseTopBarView.backImageView(this, leftLayout);
        HDBaseTopBarView.contentTextView(this, "提现记录", centerLayout);
    }
}
