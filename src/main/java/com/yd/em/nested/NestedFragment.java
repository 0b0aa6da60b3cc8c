/*
 * Shows a lazily built, paged news feed in a RecyclerView through FeedAdapter. It fetches pages
 * with ClickReporter.loadNews, reports item exposures and clicks, and fills ad placeholder items
 * with native or template SDK ads. setupViews builds the adapter and its listeners and then loads
 * the first page. Further pages come from the adapter's load-more footer, and refresh inserts a
 * fresh first page at the top. pageIndex, pageToken, hasMore and pageType are written by the
 * request and bind steps and read by the scroll and load-more listeners. Every ad object created
 * is kept and destroyed in onDestroy.
 */
package com.yd.em.nested;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.yd.activity.HDLaunchManager;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.em.EmConfig;
import com.yd.em.EmH5BarStyle;
import com.yd.em.EmTextStyle;
import com.yd.em.R;
import com.yd.em.adapter.FeedAdapter;
import com.yd.em.model.Category;
import com.yd.em.model.NewsItem;
import com.yd.em.model.NewsResponse;
import com.yd.em.data.CategoryCallback;
import com.yd.em.data.ClickReporter;
import com.yd.em.data.ListCallback;
import com.yd.em.full.base.LazyFragment;
import com.yd.em.h5.EmH5Activity;
import com.yd.em.util.DeviceInfo;
import com.yd.em.widget.EmLoadingDialog;
import com.yd.em.widget.easy.adapter.MyEasyRecyclerArrayAdapter;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdTemplate;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NestedFragment extends LazyFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FeedAdapter adapter;

    /**
     * catId may start empty, in which case refresh replaces it with the first category's id.
     */
    private String locationId, catId, userId;
    /**
     * rowId of the last item with a non-empty, non-"0" rowId in the most recently bound page. It
     * is sent with every load and starts empty.
     */
    private String pageToken = "";
    /**
     * Number of extra pages requested after the first. A load asks for index pageIndex + 1.
     */
    private int pageIndex = 0;

    /**
     * Copied from response.hasNext, and it decides whether the load-more footer fetches again.
     */
    private boolean hasMore;
    /**
     * Copied from response.isPreload. With 0, ad placeholders are requested as they scroll into
     * view; with 1, bindData requests them as soon as a page is bound.
     */
    private int pageType;

    private EmLoadingDialog loadingDialog;

    private EmH5BarStyle barStyle;
    private EmTextStyle textStyle;

    // 保存广告引用，以便在Fragment销毁时清理
    private List<YdNative> nativeAds = new ArrayList<>();
    private List<YdTemplate> templateAds = new ArrayList<>();

    /**
     * These argument keys must match the ones read in initData.
     */
    public static NestedFragment newInstance(String locationId, String catId, EmH5BarStyle barStyle, EmTextStyle textStyle) {
        NestedFragment fragment = new NestedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat_id", catId);
        bundle.putString("location_id", locationId);
        bundle.putSerializable("h5_bar_style", barStyle);
        bundle.putSerializable("text_style", textStyle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Dismisses the loading dialog if it is showing, then destroys every native and template ad
     * created by loadNativeAd and loadTemplateAd.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        // 清理广告引用
        if (nativeAds != null) {
            for (YdNative ad : nativeAds) {
                ad.destroy();
            }
        }
        if (templateAds != null) {
            for (YdTemplate ad : templateAds) {
                ad.destroy();
            }
        }
    }

    @Override
    protected boolean isDataEmpty() {
        // An adapter that has not been built yet counts as empty.
        return adapter == null || adapter.getAllData().size() == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.em_fragment_nested;
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        setupViews();
    }

    @Override
    protected void initData() {
        catId = getArguments().getString("cat_id");
        // userId is read from EmConfig once, here. If it is empty, bindData drops "tasks" items.
        userId = EmConfig.userId;
        locationId = getArguments().getString("location_id");

        barStyle = (EmH5BarStyle) getArguments().getSerializable("h5_bar_style");
        textStyle = (EmTextStyle) getArguments().getSerializable("text_style");
    }

    private void setupViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FeedAdapter(getActivity(), textStyle);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyEasyRecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (adapter == null) return;
                // Guards against positions that no longer match the data list.
                if (position < 0 || position >= adapter.getAllData().size())
                    return;
                NewsItem item = (NewsItem) adapter.getAllData().get(position);

                if ("tasks".equals(item.type)) {
                    if (TextUtils.isEmpty(item.url)) {
                        return;
                    }
                    try {
                        // Class.forName throws, rather than returning null, when the class is
                        // absent, so a missing task screen lands in the catch. The click is still
                        // reported below.
                        if (Class.forName("com.yd.activity.activity.home.HDTaskActivity") != null) {
                            HDLaunchManager manager = new HDLaunchManager.Builder().build();
                            manager.launch(getActivity(), EmConfig.channelId, userId);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every non-"tasks" item opens in EmH5Activity with its URL and id, the
                    // location, the category and the bar style.
                    EmH5Activity.launch(getActivity(), item.url, locationId, catId, item.id, barStyle);
                }

                // The item's click tracking url is called, as in NestedDelegate2.
                adapter.reportUrl(item.reportUrl);
                // Event code 3 is sent for a click, while the scroll listener sends 2 for an
                // exposure.
                ClickReporter.getInstance().report(locationId, catId, 3, item.id);
            }
        });
        adapter.setMore(R.layout.em_footer_loading, new MyEasyRecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Example: after the first page pageIndex is 0. When the footer shows, pageIndex
                // becomes 1 and the request asks for index 2. With no more pages, the footer is
                // paused instead.
                if (hasMore) {
                    pageIndex += 1;
                    loadPage(2);
                } else {
                    stopLoadMore();
                }
            }

            @Override
            public void onMoreClick() {

            }
        });
        adapter.setNoMore(R.layout.em_view_no_more);
        adapter.setError(R.layout.em_view_no_data, new MyEasyRecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Tapping the error view runs a refresh with no listener.
                refresh(null);
            }
        });

        // 添加滚动监听器，用于自动请求广告
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Returns when nothing is laid out (-1) or when the last visible position is 0.
                if (firstVisible < 0 || lastVisible <= 0) {
                    return;
                }
                for (int i = firstVisible; i <= lastVisible; i++) {
                    if (i < adapter.getAllData().size() && adapter.getAllData().get(i) instanceof NewsItem) {
                        NewsItem item = (NewsItem) adapter.getAllData().get(i);
                        // The exposed flag is set on the item object, so each item reports
                        // exposure once.
                        if (!item.exposed) {
                            item.exposed = true;
                            ClickReporter.getInstance().report(locationId, catId, 2, item.id);
                        }

                        // With pageType 0, ads are requested as placeholders scroll into view.
                        // With pageType 1, bindData requests them all at once. sdkRequested
                        // prevents a second request.
                        if (pageType == 0 && "sdkads".equals(item.type) && !item.sdkRequested) {
                            item.sdkRequested = true;
                            if (item.adType == 10) {
                                loadTemplateAd(item.id, i);
                            } else {
                                loadNativeAd(item.id, i);
                            }
                        }
                    }
                }

            }
        });

        // The first load shows the dialog, resets pageIndex and requests with page argument 1.
        // Later loads use 2.
        if (loadingDialog == null) {
            showLoading();
        }
        pageIndex = 0;
        loadPage(1);
    }

    public void refresh(final EmNestedRefreshListener listener) {
        // Without a catId, categories are fetched and the first one is used. An empty category
        // list is reported as a refresh failure.
        if (!TextUtils.isEmpty(catId)) {
            // A refresh requests index 1 with page argument 2, and bindData inserts the result at
            // the top.
            requestData(2, true, listener);
        } else {
            ClickReporter.getInstance().loadCategories(locationId, new CategoryCallback() {
                @Override
                public void success(List<Category> categories) {
                    if (categories != null && categories.size() > 0) {
                        NestedFragment.this.catId = categories.get(0).id;
                        requestData(2, true, listener);
                    } else {
                        stopLoadMore();
                        if (listener != null) {
                            listener.refreshFailure();
                        }
                    }
                }

                @Override
                public void failed() {
                    stopLoadMore();
                    if (listener != null) {
                        listener.refreshFailure();
                    }
                }
            });
        }
    }

    private void loadPage(final int page) {
        // Ordinary (non-refresh) load with no listener.
        requestData(page, false, null);
    }

    private void requestData(final int page, final boolean isRefresh, final EmNestedRefreshListener listener) {
        // Example: a refresh gives 1; the first load, with pageIndex 0, gives 1; a load-more after
        // pageIndex becomes 1 gives 2.
        int requestIndex = isRefresh ? 1 : pageIndex + 1;
        ClickReporter.getInstance().loadNews(locationId, catId, requestIndex, pageToken, page, new ListCallback() {
            @Override
            public void onSuccess(NewsResponse newsResponse) {
                // 关闭加载动画
                if (requestIndex == 1) {
                    hideLoading();
                }
                // The listener hears of success before the data is bound.
                if (listener != null) listener.refreshSuccess();
                bindData(newsResponse, isRefresh);
            }

            @Override
            public void onFailed() {
                stopLoadMore();
                // Undoes the increment from onMoreShow, so the next footer show retries the same
                // index. Example: pageIndex goes from 1 back to 0, and the next show requests 2
                // again.
                if (!isRefresh && requestIndex > 1) {
                    pageIndex -= 1;
                }
                if (requestIndex == 1) {
                    hideLoading();
                }
                if (listener != null) listener.refreshFailure();
            }
        });
    }

    private void bindData(NewsResponse response, boolean isRefresh) {
        // A null response, or an adapter not yet built, only pauses the footer. A response with
        // null items changes nothing, and hasMore keeps its old value.
        if (response == null || adapter == null) {
            stopLoadMore();
            return;
        }

        if (response.items != null) {
            hasMore = response.hasNext;
            pageType = response.isPreload;

            if (TextUtils.isEmpty(userId)) {
                // Removes items in place and advances i only when nothing was removed, so two
                // "tasks" items in a row are both dropped.
                for (int i = 0; i < response.items.size();) {
                    NewsItem item = response.items.get(i);
                    if ("tasks".equals(item.type)) {
                        response.items.remove(item);
                        continue;
                    }
                    i++;
                }
            }

            // The token is taken after filtering, so a removed "tasks" item cannot supply it.
            updatePageToken(response.items);

            if (isRefresh) {
                // Existing pinned items (top == 1) are dropped, then the new page is put on top.
                removeHiddenItems();
                // New items go in at position 0 and the list scrolls back to the top.
                adapter.insertAll(response.items, 0);
                recyclerView.scrollToPosition(0);
                if (pageType == 1) {
                    // After inserting at 0, the new items occupy positions 0 to items.size() - 1,
                    // so only those are scanned for ads.
                    for (int i = 0; i < response.items.size(); i++) {
                        if (adapter.getAllData().get(i) instanceof NewsItem) {
                            NewsItem item = (NewsItem) adapter.getAllData().get(i);
                            if ("sdkads".equals(item.type)) {
                                if (item.adType == 10) {
                                    loadTemplateAd(item.id, i);
                                } else {
                                    loadNativeAd(item.id, i);
                                }
                            }

                        }
                    }
                }
            } else {
                // Records the old size so that only the appended items are scanned for ads.
                int start = adapter.getAllData().size();
                adapter.addAll(response.items);
                if (pageType == 1) {
                    for (int i = start; i < adapter.getAllData().size(); i++) {
                        if (adapter.getAllData().get(i) instanceof NewsItem) {
                            NewsItem item = (NewsItem) adapter.getAllData().get(i);
                            if ("sdkads".equals(item.type)) {
                                if (item.adType == 10) {
                                    loadTemplateAd(item.id, i);
                                } else {
                                    loadNativeAd(item.id, i);
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    private void updatePageToken(List<NewsItem> items) {
        // An empty or null page keeps the previous token.
        if (items == null || items.size() <= 0) return;

        // Scans from the end. For example, rowIds ["a", "b", "0", ""] give "b".
        for (int i = items.size() - 1; i >= 0; i--) {
            String token = items.get(i).rowId;
            if (!TextUtils.isEmpty(token) && !"0".equals(token)) {
                this.pageToken = token;
                break;
            }
        }
    }

    /**
     * 请求原生广告
     */
    private synchronized void loadNativeAd(String codeId, final int position) {
        if (TextUtils.isEmpty(codeId)) return;

        try {
            if (Class.forName("com.yd.common.pojo.YdNativePojo") != null) {
                // Returns with no request once the fragment is detached from its activity.
                if (getActivity() == null) return;
                final Object target = adapter.getAllData().get(position);

                YdNative.Builder builder = new YdNative.Builder(getActivity())
                        .setKey(codeId)
                        .setAdCount(1)  // 设置为1，单独请求每个广告
                        .setMaxTimeoutSeconds(10)  // 设置最大超时时间
                        .setNativeListener(new AdViewNativeListener() {
                            @Override
                            public void onAdDisplay(List<YdNativePojo> list) {
                                if (list != null && list.size() > 0) {
                                    YdNativePojo pojo = list.get(0);
                                    if (adapter != null) {
                                        int index = adapter.getAllData().indexOf(target);
                                        if (index >= 0) {
                                            // Replaces the placeholder entry in the list with the
                                            // returned ad data.
                                            adapter.update(pojo, index);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAdFailed(YdError error) {
                            }

                            @Override
                            public void onAdClick(int i) {
                            }
                        });
                YdNative adView = builder.build();
                if (nativeAds == null) {
                    nativeAds = new ArrayList<>();
                }
                // Kept so that onDestroy can destroy it.
                nativeAds.add(adView);
                adView.requestNative();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Template counterpart of loadNativeAd. It finds the placeholder again by the same indexOf
     * lookup and replaces it with the rendered ad view. The width is the screen width converted to
     * dp, and the height is passed as 0.
     */
    private synchronized void loadTemplateAd(String codeId, final int position) {
        if (TextUtils.isEmpty(codeId)) return;

        try {
            if (Class.forName("com.yd.ydsdk.YdTemplate") != null) {
                if (getActivity() == null) return;
                final Object target = adapter.getAllData().get(position);

                int width = DeviceInfo.px2dp(DeviceInfo.getScreenWidth());
                YdTemplate.Builder builder = new YdTemplate.Builder(getActivity())
                        .setKey(codeId)
                        .setAdCount(1)  // 设置为1，单独请求每个广告
                        .setWidth(width)
                        .setHeight(0)
                        .setTemplateListener(new AdViewTemplateListener() {
                            @Override
                            public void onReceived(List<View> list) {
                                if (list != null && list.size() > 0) {
                                    View view = list.get(0);
                                    if (adapter != null) {
                                        int index = adapter.getAllData().indexOf(target);
                                        if (index >= 0) {
                                            adapter.update(view, index);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAdFailed(YdError error) {
                            }

                            @Override
                            public void onAdClick(int i) {
                            }
                        });
                YdTemplate adView = builder.build();
                if (templateAds == null) {
                    templateAds = new ArrayList<>();
                }
                templateAds.add(adView);
                adView.requestAD();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on a copy, removing NewsItems with top == 1 from the back so earlier indices do not
     * shift, then clears the adapter and re-adds the rest. Entries that are not NewsItems, such as
     * filled ads, are kept.
     */
    private void removeHiddenItems() {
        if (adapter != null && adapter.getAllData() != null && adapter.getAllData().size() > 0) {
            List<Object> list = new ArrayList<>(adapter.getAllData());
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!(list.get(i) instanceof NewsItem)) continue;
                NewsItem item = (NewsItem) list.get(i);
                if (item.top == 1) {
                    list.remove(i);
                }
            }

            adapter.clear();
            adapter.addAll(list);
        }
    }

    private void showLoading() {
        // Creates the dialog on first use from the fragment's context.
        if (loadingDialog == null) loadingDialog = new EmLoadingDialog(getContext());
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    private void hideLoading() {
        // Exceptions thrown by dismiss are swallowed.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception ignore) {
        }
    }

    private void stopLoadMore() {
        if (adapter != null) {
            // Pauses the load-more footer so it stops asking for pages until it is resumed.
            adapter.pauseMore();
        }
    }

}
