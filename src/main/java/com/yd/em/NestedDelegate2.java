/*
 * Embeds a single-column news feed inside a host NestedScrollView. init finds that scroll view,
 * fills the container with the feed and empty layouts, and loads categories; the first category id
 * becomes catId. initRecyclerView wires clicks, exposure reports and bottom-of-scroll paging, then
 * requests the first page. requestAD fetches pages, and getDataSuccess prepends them on refresh or
 * appends them, with startKey, upGlideCount and hasNext carrying paging state. Ad slots of type
 * "sdkads" are filled through YdNative, either all at once or as each one scrolls into view, as
 * isPreload decides.
 */
package com.yd.em;

import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.em.adapter.FeedAdapter;
import com.yd.em.model.Category;
import com.yd.em.model.NewsItem;
import com.yd.em.model.NewsResponse;
import com.yd.em.data.CategoryCallback;
import com.yd.em.data.ClickReporter;
import com.yd.em.data.ListCallback;
import com.yd.em.h5.EmH5Activity;
import com.yd.em.widget.easy.adapter.MyEasyRecyclerArrayAdapter;
import com.yd.ydsdk.YdNative;

import java.util.ArrayList;
import java.util.List;

/**
 * 内嵌信息流单列模式
 */
public class NestedDelegate2 extends BaseDelegate {

    private String locationId;
    /**
     * Id of the first category from loadCategories. It stays unset until a load succeeds, and
     * refreshData uses its emptiness to choose between reloading the page and reloading the
     * categories.
     */
    private String catId;

    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private EmTextStyle emTextStyle;

    private NestedScrollView nestedScrollView;
    /**
     * 卡片内容的根布局
     */
    private View newsView;

    /**
     * 自定义无数据布局
     */
    private View emptyView;


    /**
     * h5页面的样式
     */
    private EmH5BarStyle emH5BarStyle;

    /**
     * Set by recordRowId and sent to loadNews as the paging key with every request.
     */
    private String startKey = "";  // 查询开始的rowId

    /**
     * Counts bottom-of-scroll loads; a request sends it plus one as the page number, and a failed
     * later load decrements it again.
     */
    private int upGlideCount = 0; // 上滑加载次数
    private boolean hasNext; //是否有下一页
    /**
     * Copied from each response: 1 requests every ad slot in a new batch at once, 0 requests each
     * slot when it first becomes visible.
     */
    private int isPreload; //是否需要预加载广告

    private LinearLayoutManager linearLayoutManager;

    /**
     * Created on the first bottom hit and reused for the delayed reset of the touch block.
     */
    private Handler scrollHandler;

    private LinearLayout llFooterLoading;

    /**
     * 内嵌信息流初始化
     * @param contentView   卡片内容的最外层
     * @param uid  用户id
     * @param locationId  当前卡片的广告位id
     * @param emImageLoader 未使用
     */
    public void init(ViewGroup contentView, String uid, String locationId, EmImageLoader emImageLoader) {
        // The image loader argument is ignored; the call goes on with an empty channel id.
        this.init(contentView, uid, locationId, "");
    }

    /**
     * 内嵌信息流初始化
     * @param contentView  卡片内容的最外层
     * @param uid  用户id
     * @param locationId   当前卡片的广告位id
     * @param channelId 渠道id
     */
    public void init(ViewGroup contentView, String uid, String locationId, String channelId) {
        this.initConfig(contentView.getContext());
        // Walks up the parents until a NestedScrollView is found, so the container must have one
        // as an ancestor; paging listens to that view's scroll.
        ViewGroup rootView = (ViewGroup) contentView.getParent();
        while (!(rootView instanceof NestedScrollView)) {
            rootView = (ViewGroup) rootView.getParent();
        }
        nestedScrollView = (NestedScrollView) rootView;
        // These are EmConfig statics, so the user and channel apply process-wide, not only to this
        // delegate.
        EmConfig.userId = uid;
        EmConfig.channelId = channelId;
        this.locationId = locationId;
        newsView = View.inflate(contentView.getContext(), R.layout.em_view_nested2, null);
        emptyView = View.inflate(contentView.getContext(), R.layout.em_view_no_data, null);
        recyclerView = (RecyclerView) newsView.findViewById(R.id.recyclerView);
        llFooterLoading = (LinearLayout) newsView.findViewById(R.id.ll_footer_loading);
        // Both layouts stay in the cleared container, and hideEmptyView shows the feed first;
        // afterwards only their visibility is toggled.
        contentView.removeAllViews();
        contentView.addView(newsView);
        contentView.addView(emptyView);
        hideEmptyView();
        this.initView();
    }

    /**
     * h5页面的样式设置
     */
    public void setEmH5BarStyle(EmH5BarStyle emH5BarStyle) {
        this.emH5BarStyle = emH5BarStyle;
    }

    /**
     * 设置文字样式
     */
    public void setEmTextStyle(EmTextStyle emTextStyle) {
        // The style is read only when initRecyclerView builds the adapter, so a style set after
        // that does not affect the current list.
        this.emTextStyle = emTextStyle;
    }


    /**
     * 刷新数据
     */
    public void refreshData() {
        // With a category known, page 1 is fetched in jump mode and prepended. Otherwise
        // categories are fetched again and the list is built as in initView; a failure here leaves
        // the view unchanged.
        if (!TextUtils.isEmpty(catId)) {
            this.requestAD(2, true);
        } else {
            ClickReporter.getInstance().loadCategories(this.locationId, new CategoryCallback() {
                @Override
                public void success(List<Category> categoryList) {
                    if (categoryList != null && categoryList.size() > 0) {
                        catId = categoryList.get(0).id;
                        initRecyclerView();
                    }
                }

                @Override
                public void failed() {
                }
            });
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        newsView.setVisibility(View.GONE);
    }


    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        newsView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // Only the first category is used. An empty category list leaves the feed blank without
        // the empty view; a failed load shows the empty view.
        ClickReporter.getInstance().loadCategories(this.locationId, new CategoryCallback() {
            @Override
            public void success(List<Category> categoryList) {
                if (categoryList != null && categoryList.size() > 0) {
                    catId = categoryList.get(0).id;
                    initRecyclerView();
                }
            }

            @Override
            public void failed() {
                showEmptyView();
            }
        });
    }

    private void initRecyclerView() {
        // Nested scrolling is turned off so the outer NestedScrollView moves the list; paging
        // therefore listens to that scroll view, not to the RecyclerView.
        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new FeedAdapter(recyclerView.getContext(), emTextStyle);
        recyclerView.setAdapter(adapter);
        // A click opens the item in EmH5Activity with the current H5 bar style, sends its
        // reportUrl, and reports event 3 with the item id; positions beyond the data list are
        // ignored.
        adapter.setOnItemClickListener(new MyEasyRecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (NestedDelegate2.this.adapter != null
                        && position < NestedDelegate2.this.adapter.getAllData().size()) {
                    NewsItem newsItem = (NewsItem) NestedDelegate2.this.adapter.getAllData().get(position);
                    EmH5Activity.launch(recyclerView.getContext(), newsItem.url, locationId, catId, newsItem.id, emH5BarStyle);
                    NestedDelegate2.this.adapter.reportUrl(newsItem.reportUrl);
                    ClickReporter.getInstance().report(locationId, catId, 3, newsItem.id);
                }
            }
        });
        // Registers the loading footer layout; both callbacks are empty because paging is driven
        // by the NestedScrollView listener below.
        adapter.setMore(R.layout.em_footer_loading, new MyEasyRecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {

            }

            @Override
            public void onMoreClick() {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll callback checks every visible row. A NewsItem is reported as exposed
                // with event 2 once, because its exposed flag is set on the first report.
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Both positions are -1 when nothing is laid out, which skips the loop; visible
                // positions beyond the data list are skipped inside it.
                if (firstVisibleItem >= 0 && lastVisibleItem > 0) {
                    for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                        if (i < adapter.getAllData().size()) {
                            if (adapter.getAllData().get(i) instanceof NewsItem) {
                                NewsItem newsItem = (NewsItem) adapter.getAllData().get(i);
                                if (!newsItem.exposed) {
                                    newsItem.exposed = true;
                                    ClickReporter.getInstance().report(locationId, catId,
                                            2, newsItem.id);
                                }
                                //针对预加载是关的，进行单条广告的请求
                                if (isPreload == 0) {
                                    // sdkRequested keeps each ad slot to one request even though
                                    // this check runs on every scroll event.
                                    if ("sdkads".equals(newsItem.type) && !newsItem.sdkRequested) {
                                        newsItem.sdkRequested = true;
                                        requestSdkAd(newsItem.id, i);
                                    }
                                }
                            }

                        }
                    }
                }

            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View contentView = v.getChildAt(0);
                // The bottom is reached when scrollY equals the child's height minus the viewport
                // height, e.g. 3000 - 1200 = 1800; only that exact value counts.
                if (scrollY == (contentView.getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The count is raised before the request, so after the first page it goes from
                    // 0 to 1 and page 2 is requested; with hasNext false no request is made, but
                    // touch is still blocked.
                    if (hasNext) {
                        upGlideCount++;
                        requestAD(2);
                        nestedScrollView.smoothScrollTo(0, scrollY);
                    }

                    // 滑到底部后短暂屏蔽触摸
                    nestedScrollView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    if (scrollHandler == null) {
                        scrollHandler = new Handler();
                    }
                    // After 1000 ms a listener returning false replaces the blocking one, so
                    // touches reach the scroll view again; every bottom hit posts its own reset.
                    scrollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return false;
                                }
                            });
                        }
                    }, 1000);

                }
            }
        });

        // The count is reset before the first request, so the page sent is 0 + 1 = 1, and the
        // result is appended to the new, empty adapter.
        upGlideCount = 0;
        this.requestAD(1);
    }

    /**
     * Append mode, used for the first page and for bottom-of-scroll loads.
     */
    private void requestAD(int loadType) {
        this.requestAD(loadType, false);
    }

    private void requestAD(int loadType, final boolean needJump) {
        // A jump request always asks for page 1; otherwise upGlideCount 2 sends page 3. The same
        // value tells onFailed whether the empty view is shown.
        final int upGlideCount_bak = (needJump ? 1 : upGlideCount + 1);
        ClickReporter.getInstance().loadNews(locationId, catId, upGlideCount_bak,
                startKey, loadType, new ListCallback() {
                    @Override
                    public void onSuccess(NewsResponse newsResponse) {
                        // Any success hides the footer spinner and the empty view before the items
                        // are applied.
                        if (llFooterLoading.getVisibility() == View.VISIBLE) {
                            llFooterLoading.setVisibility(View.GONE);
                        }
                        hideEmptyView();
                        getDataSuccess(newsResponse, needJump);
                    }

                    @Override
                    public void onFailed() {
                        // Only a failed first page shows the empty view. Later failures keep the
                        // current list and step the page count back.
                        if (upGlideCount_bak == 1) {
                            showEmptyView();
                        } else {
                            upGlideCount--;
                        }

                    }
                });
    }

    /**
     * needJump true removes rows with top == 1 already in the list, inserts the new batch at index
     * 0 and scrolls to the top; false appends the batch.
     */
    private void getDataSuccess(NewsResponse newsResponse, boolean needJump) {
        if (newsResponse != null) {
            // hasNext and isPreload are updated first. Items are applied whenever present, and a
            // response with hasNext false stops bottom loads.
            hasNext = newsResponse.hasNext;
            isPreload = newsResponse.isPreload;
            if (newsResponse.items != null) {
                if (newsResponse.items == null) {
                    return;
                }
                // startKey is taken from this batch before it is merged, so the next loadNews call
                // sends the key of the newest batch.
                recordRowId(newsResponse.items);
                if (needJump) {
                    removeTopNews();
                    adapter.insertAll(newsResponse.items, 0);
                    recyclerView.scrollToPosition(0);
                    // The new batch sits at indices 0 to its size minus 1, e.g. 0 to 4 for five
                    // items, so only those slots are checked for ads.
                    if (isPreload == 1) {
                        for (int i = 0; i < newsResponse.items.size(); i++) {
                            NewsItem item;
                            if (adapter.getAllData().get(i) instanceof NewsItem) {
                                item = (NewsItem) adapter.getAllData().get(i);
                                if ("sdkads".equals(item.type)) {
                                    requestSdkAd(item.id, i);
                                }
                            } else {
                                continue;
                            }

                        }
                    }
                } else {
                    // startIndex marks where the batch begins: with 20 rows and 10 new items, the
                    // preload loop checks indices 20 to 29.
                    int startIndex = adapter.getAllData().size();
                    adapter.addAll(newsResponse.items);
                    if (isPreload == 1) {
                        for (int i = startIndex; i < adapter.getAllData().size(); i++) {
                            NewsItem item;
                            if (adapter.getAllData().get(i) instanceof NewsItem) {
                                item = (NewsItem) adapter.getAllData().get(i);
                                if ("sdkads".equals(item.type)) {
                                    requestSdkAd(item.id, i);
                                }
                            } else {
                                continue;
                            }

                        }
                    }
                }

            }
        }
    }


    /**
     * The scan runs from the end backwards, so the last rowId that is neither empty nor "0" wins;
     * if no item has one, startKey keeps its previous value.
     */
    private void recordRowId(List<NewsItem> list) {
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                String rowId = list.get(i).rowId;
                if (!TextUtils.isEmpty(rowId) && !"0".equals(rowId)) {
                    startKey = rowId;
                    return;
                }
            }
        }
    }

    /**
     * 请求单条SDK广告
     */
    private void requestSdkAd(final String key, final int position) {
        // Slots with an empty key are never requested.
        if (!TextUtils.isEmpty(key)) {
            try {
                // If the YdNativePojo class cannot be loaded, the exception is printed and no ad
                // request is made.
                Class<?> c = Class.forName("com.yd.common.pojo.YdNativePojo");
                if (c != null) {
                    final Object target = adapter.getAllData().get(position);
                    YdNative.Builder builder = new YdNative.Builder(recyclerView.getContext());
                    // Asks for one ad with a 10 second timeout. The result replaces the item that
                    // was at position when the request was made, wherever it now sits.
                    YdNative ydNative = builder.setKey(key)
                            .setAdCount(1)
                            .setMaxTimeoutSeconds(10)
                            .setNativeListener(new AdViewNativeListener() {
                                @Override
                                public void onAdDisplay(List<YdNativePojo> list) {
                                    if (list != null && list.size() > 0) {
                                        YdNativePojo ydNativePojo = list.get(0);
                                        if (adapter != null) {
                                            int index = adapter.getAllData().indexOf(target);
                                            if (index >= 0) {
                                                adapter.update(ydNativePojo, index);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onAdClick(int i) {

                                }

                                // A failed request leaves the slot in place, and since
                                // sdkRequested is already true, scrolling does not request it
                                // again.
                                @Override
                                public void onAdFailed(YdError ydError) {

                                }
                            })
                            .build();
                    ydNative.requestNative();

                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    //移除置顶新闻
    private void removeTopNews() {
        // Works on a copy, walking from the end so a removal does not shift rows still to be
        // checked. Only NewsItem rows with top == 1 are dropped, and other rows such as filled ads
        // are kept before the adapter is refilled.
        if (adapter != null && adapter.getAllData() != null && adapter.getAllData().size() > 0) {
            List newsList = new ArrayList();
            newsList.addAll(adapter.getAllData());
            for (int i = newsList.size() - 1; i >= 0; i--) {
                if (newsList.get(i) instanceof NewsItem) {
                    NewsItem item = (NewsItem) newsList.get(i);
                    if (item.top == 1) {
                        newsList.remove(i);
                    }
                } else {
                    continue;
                }

            }
            adapter.clear();
            adapter.addAll(newsList);
        }
    }

}
