/*
 * Shows a discount ride count passed in by intent, with a paged list of discount entries below it.
 * initData shows the progress bar, makes a tap on the no-data text go back, and requests the first
 * page; later pages load when scrolling nears the end of the list. Paging is controlled by
 * isRequesting alone: it is cleared after a null reply, an error, or a reply that reports isMore.
 * Otherwise it stays set, so no further scroll requests are made.
 */
package com.yd.activity.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.DiscountCountAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.DiscountCountPoJo;
import com.yd.activity.pojo.DiscountPoJo;
import com.yd.activity.util.MyLayoutAnimationHelper;

import java.util.List;

public class HDDiscountCountActivity extends HDBaseCustomActivity implements ShowTabBarListener{

    private RecyclerView detailRecyclerView;
    private DiscountCountAdapter discountCountAdapter;
    /**
     * Page to request next; it starts at 1 and is raised only after a non-null reply, so a failed
     * or null reply retries the same page.
     */
    private int pageIndex = 1;
    private boolean isRequesting;
    private TextView noDataTextView;
    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_ride_securities;
    }

    @Override
    protected void initData() {
        // The bar is hidden in both callbacks.
        showProgressBar(true);
        noDataTextView = (TextView) findViewById(R.id.no_data_tv);
        noDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView discountTextView = (TextView) findViewById(R.id.discount_tv);
        discountTextView.setText(getIntent().getStringExtra("Y]hc7%DdHnE2Ru"));
        detailRecyclerView = (RecyclerView) findViewById(R.id.detail_rv);
        discountCountAdapter = new DiscountCountAdapter();
        detailRecyclerView.setAdapter(discountCountAdapter);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lastLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = lastLayoutManager.findLastVisibleItemPosition();
                // As on the history screen, the next page loads within two rows of the end, but
                // there is no separate has-more flag here; isRequesting alone blocks further
                // requests.
                if(position > discountCountAdapter.getItemCount() - 3 && !isRequesting) {
                    requestDiscount();
                }
            }
        });
        requestDiscount();
    }



    @Override
    public void setTopBarViewContent(LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout) {
        HDBaseTopBarView.backImageView(this, leftLayout);
        HDBaseTopBarView.contentTextView(this, "累计优惠乘车次数", centerLayout);
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    private void requestDiscount() {
        isRequesting = true;
        HDHttpDataStorage httpDataStorage = new HDHttpDataStorage();
        httpDataStorage.requestDiscount(pageIndex, new HDHttpDataStorage.OnHttpDataListener<DiscountCountPoJo>() {
            @Override
            public void result(DiscountCountPoJo discountCountPoJo) {
                if(discountCountPoJo == null) {
                    isRequesting = false;
                    hideProgressBar();
                    return;
                }
                // isRequesting is still true from the start of this request, so flipping it clears
                // it when isMore is set. Without isMore it stays true, and scrolling never
                // requests again.
                if(discountCountPoJo.isMore) {
                    isRequesting = !isRequesting;
                }
                pageIndex++;
                hideProgressBar();
                List<DiscountPoJo> discountPoJos = discountCountPoJo.discountPoJos;
                // && binds tighter than ||, so the empty text appears for a null list, or for an
                // empty list when the adapter also has no rows. For example, an empty page after
                // 10 rows shows no text.
                if(discountPoJos == null || discountPoJos.size() == 0 && discountCountAdapter.getItemCount() == 0) {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
                // The animation plays only when this reply adds the first rows to an empty
                // adapter.
                if(discountCountAdapter.getItemCount() == 0) {
                    MyLayoutAnimationHelper.getInstance().playLayoutAnimation(detailRecyclerView, 789321);
                }
                discountCountAdapter.addItem(discountPoJos);
                discountCountAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(Exception e) {
                isRequesting = false;
                hideProgressBar();
                // A failed request shows the empty text only when nothing is on screen yet.
                if(discountCountAdapter.getItemCount() == 0) {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
