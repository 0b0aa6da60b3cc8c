/*
 * Shows a two-tab pager with a recommend page and a small-video page. It builds the pager either
 * from arguments prepared by newInstance or, when there are no arguments, from its own request to
 * the feed list endpoint. initViews picks the path: the argument path builds the pager at once,
 * while the request path refills iconList and titleList in parseResponse before calling
 * initViewPager. Both paths share the id fields and lists that the pages and the tab reports read.
 * A failed or rejected request replaces the pager with a tappable empty image that sends the
 * request again.
 */
package com.yd.fd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.em.EmH5BarStyle;
import com.yd.em.full.base.BaseFragment;
import com.yd.em.widget.EmLoadingDialog;
import com.yd.fd.http.FdHttpCallbackStringListener;
import com.yd.fd.http.FdHttpUtils;
import com.yd.fd.rest.FdApiHelper;
import com.yd.fd.vo.FdIconVo;
import com.yd.fd.vo.FdTitleVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YdFindFragment extends BaseFragment {
    private ArrayList<FdIconVo> iconList;
    private List<FdTitleVo> titleList;
    private ImageView ivEmpty;
    private ViewPager fdMainViewPager;
    private LinearLayout llTab;
    private TextView tvRecommend;
    private TextView tvSmallVideo;
    private EmLoadingDialog emLoadingDialog;
    private int externalViewHeight;
    private EmH5BarStyle emH5BarStyle;

    /**
     * Set from arguments or from the last parsed response; channelId and the title ids are also
     * what the tab-change reports send.
     */
    private String locationId;
    private String userId;
    private String channelId;
    private String mediaId;
    private String videoPlaceId;

    /**
     * Passed only to the recommend page and only when initViewPager builds it, so it must be set
     * before that runs to take effect.
     */
    public void setExternalViewHeight(int externalViewHeight) {
        this.externalViewHeight = externalViewHeight;
    }

    /**
     * Same timing as setExternalViewHeight: the value is read once, when the recommend page is
     * created.
     */
    public void setEmH5BarStyle(EmH5BarStyle emH5BarStyle) {
        this.emH5BarStyle = emH5BarStyle;
    }

    @Override
    protected boolean isDataEmpty() {
        // Always false; emptiness is shown here through ivEmpty instead.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fd_view_recommend;
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        fdMainViewPager = (ViewPager) rootView.findViewById(R.id.fd_main_viewPager);
        llTab = (LinearLayout) rootView.findViewById(R.id.ll_tab);
        tvRecommend = (TextView) rootView.findViewById(R.id.tv_recommend);
        tvSmallVideo = (TextView) rootView.findViewById(R.id.tv_small_video);
        ivEmpty = (ImageView) rootView.findViewById(R.id.iv_empty);
        // Arguments from newInstance mean the data is already parsed, so the pager is built
        // without a network call; getString returns null for any key that is absent.
        if (getArguments() != null) {
            channelId = getArguments().getString("channel_id");
            locationId = getArguments().getString("location_id");
            userId = getArguments().getString("user_id");
            mediaId = getArguments().getString("media_id");
            videoPlaceId = getArguments().getString("video_place_id");
            // Unchecked casts of the Serializable values; the keys must match those written in
            // newInstance.
            iconList = (ArrayList<FdIconVo>) getArguments().getSerializable("icon_list");
            titleList = (ArrayList<FdTitleVo>) getArguments().getSerializable("title_list");
            initViewPager();
        } else {
            requestData();
        }
    }

    @Override
    protected void initData() {

    }

    private void requestData() {
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        // The lists are cleared because parseResponse appends; a tap on the empty image calls this
        // again.
        iconList.clear();
        titleList.clear();
        showLoadingDialog();
        String url = "https://api.example/flow/find/list" + "?vuid=" + userId + "&place_id=" + locationId;
        FdHttpUtils.getInstance().doGet(url, new FdHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                // The pager is shown and the empty image hidden before parsing, so a failure
                // inside parseResponse can switch back through loadErrorView.
                fdMainViewPager.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.GONE);
                parseResponse(response);
                dismissLoadingDialog();
            }

            @Override
            public void onError(Exception e) {
                // The dialog is closed before the error view replaces the pager.
                dismissLoadingDialog();
                loadErrorView();
            }
        });
    }

    /**
     * Creates fresh page fragments on each call; the order in the list fixes the tab indices used
     * below, 0 for recommend and 1 for small video.
     */
    private void initViewPager() {
        final List<Fragment> list = new ArrayList<>();
        YdRecommendFragment recommendFragment = YdRecommendFragment.newInstance(locationId, userId, channelId, mediaId, iconList);
        // emH5BarStyle and externalViewHeight are read here; later setter calls on this fragment
        // do not reach the page.
        recommendFragment.setEmH5BarStyle(emH5BarStyle);
        recommendFragment.setExternalViewHeight(externalViewHeight);
        list.add(recommendFragment);
        // The video page gets videoPlaceId in place of locationId.
        YdSmallVideoFragment smallVideoFragment = YdSmallVideoFragment.newInstance(videoPlaceId, userId, channelId);
        list.add(smallVideoFragment);
        // This uses this fragment's own child manager, so the pages belong to this fragment.
        fdMainViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }
        });
        // Added after setAdapter, so it fires on later page changes, not for the first page shown;
        // page 0 sends no report until it is selected again.
        fdMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvRecommend.setTextColor(getResources().getColor(R.color.fd_black));
                    tvSmallVideo.setTextColor(getResources().getColor(R.color.fd_gray));
                    llTab.setBackgroundColor(getResources().getColor(R.color.fd_white));
                    // A report needs both ids non-empty and a title for that page: page 0 reports
                    // titleList[0] and page 1 reports titleList[1]. For example, with one parsed
                    // title, switching to the video page reports nothing.
                    if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(userId) && titleList != null && titleList.size()>0) {
                        FdApiHelper.getInstance().reportImportFlow(channelId, userId, null, titleList.get(0).id, null);
                    }
                } else {
                    tvRecommend.setTextColor(getResources().getColor(R.color.fd_gray));
                    tvSmallVideo.setTextColor(getResources().getColor(R.color.fd_white));
                    llTab.setBackgroundColor(getResources().getColor(R.color.fd_black));
                    if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(userId) && titleList != null && titleList.size()>1) {
                        FdApiHelper.getInstance().reportImportFlow(channelId, userId, null, titleList.get(1).id, null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves only when the pager is not already on the recommend page.
                if (fdMainViewPager.getCurrentItem() != 0) {
                    fdMainViewPager.setCurrentItem(0);
                }
            }
        });
        tvSmallVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two pages, any index other than 0 is the video page, so this moves only
                // from page 0.
                if (fdMainViewPager.getCurrentItem() == 0) {
                    fdMainViewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * Does nothing while detached; the dialog is created once and is not shown twice.
     */
    private void showLoadingDialog() {
        if (getActivity() != null) {
            if (emLoadingDialog == null) {
                emLoadingDialog = new EmLoadingDialog(getActivity());
            }
            if (!emLoadingDialog.isShowing()) {
                emLoadingDialog.show();
            }
        }
    }

    /**
     * Exceptions from dismiss, such as when the window has gone, are swallowed.
     */
    private void dismissLoadingDialog() {
        try {
            if (emLoadingDialog != null && emLoadingDialog.isShowing()) {
                emLoadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The empty image doubles as the retry button; a successful retry makes the pager visible
     * again in onSuccess.
     */
    private void loadErrorView() {
        fdMainViewPager.setVisibility(View.GONE);
        ivEmpty.setVisibility(View.VISIBLE);
        ivEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    private void parseResponse(String response) {
        // An empty response, a code other than 200 or an exception shows the error view.
        if (TextUtils.isEmpty(response)) {
            loadErrorView();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                // A 200 with no data object still builds the pager, with empty lists and whatever
                // ids were set earlier.
                if (code == 200) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        channelId = dataObject.optString("channel");
                        mediaId = dataObject.optString("media_id");
                        videoPlaceId = dataObject.optString("video_place_id");
                        JSONArray icons = dataObject.optJSONArray("icons");
                        if (icons != null && icons.length() > 0) {
                            for (int i = 0; i < icons.length(); i++) {
                                // getJSONObject throws for an entry that is not an object; the
                                // catch below then shows the error view.
                                JSONObject iconsJSONObject = icons.getJSONObject(i);
                                if (iconsJSONObject != null) {
                                    String id = iconsJSONObject.optString("id");
                                    String icon = iconsJSONObject.optString("icon");
                                    String description = iconsJSONObject.optString("description");
                                    int type = iconsJSONObject.optInt("type");
                                    String appKey = iconsJSONObject.optString("app_key");
                                    String webUrl = iconsJSONObject.optString("web_url");
                                    FdIconVo iconVo = new FdIconVo(id, icon, description, type, appKey, webUrl);
                                    iconList.add(iconVo);
                                }
                            }
                        }
                        JSONArray titles = dataObject.optJSONArray("titles");
                        if (titles != null && titles.length() > 0) {
                            for (int i = 0; i < titles.length(); i++) {
                                JSONObject titlesJSONObject = titles.getJSONObject(i);
                                if (titlesJSONObject != null) {
                                    String id = titlesJSONObject.optString("id");
                                    int type = titlesJSONObject.optInt("type");
                                    FdTitleVo titleVo = new FdTitleVo(id, type);
                                    titleList.add(titleVo);
                                }
                            }
                        }
                    }
                    // Runs on every 200, so each successful retry installs a new adapter with new
                    // page fragments.
                    initViewPager();
                } else {
                    loadErrorView();
                }
            } catch (Exception e) {
                Log.e("findFragment", e.getMessage());
                loadErrorView();
            }
        }
    }


    /**
     * Packs everything the pager needs into arguments under the keys initViews reads, so that path
     * skips the request; both lists are stored as Serializable.
     */
    public static YdFindFragment newInstance(String locationId, String userId, String channelId, String mediaId, String videoPlaceId, ArrayList<FdIconVo> iconVoArrayList, ArrayList<FdTitleVo> titleVoArrayList) {
        YdFindFragment fragment = new YdFindFragment();
        Bundle args = new Bundle();
        args.putString("location_id", locationId);
        args.putString("user_id", userId);
        args.putString("channel_id", channelId);
        args.putString("media_id", mediaId);
        args.putString("video_place_id", videoPlaceId);
        args.putSerializable("icon_list", iconVoArrayList);
        args.putSerializable("title_list", titleVoArrayList);
        fragment.setArguments(args);
        return fragment;
    }
}
