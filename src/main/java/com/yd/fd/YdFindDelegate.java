/*
 * Loads the find-page setup from the feed list endpoint and decides which child fragment fills the
 * delegate layout inside a host fragment. init inflates the layout into the given group and then
 * calls requestData. On success, the HTTP callback hands the body to parseResponse, which fills
 * iconList, titleList and the id fields, then adds either a find fragment or a task fragment. On a
 * network error, it falls back to the task fragment or a retry view. The lists and ids are shared
 * by the parse step, the error fallback and the fragment builders.
 */
package com.yd.fd;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.HDLaunchManager;
import com.yd.em.widget.EmLoadingDialog;
import com.yd.fd.http.FdHttpCallbackStringListener;
import com.yd.fd.http.FdHttpUtils;
import com.yd.fd.vo.FdIconVo;
import com.yd.fd.vo.FdTitleVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YdFindDelegate {
    /**
     * Filled by parseResponse and passed to YdFindFragment.newInstance; requestData empties both
     * lists before each request because parsing only appends to them.
     */
    private ArrayList<FdIconVo> iconList;
    private ArrayList<FdTitleVo> titleList;
    private String locationId;
    private String userId;
    private String marker;
    private EmLoadingDialog mLoadingDialog;
    /**
     * channelId, mediaId and videoPlaceId hold the last parsed values, null before any parse and
     * empty when a key is missing, since optString gives an empty string; onError relies on
     * TextUtils.isEmpty covering both.
     */
    private String channelId;
    private String mediaId;
    private String videoPlaceId;
    /**
     * Host fragment whose context, activity and child fragment manager back the loading dialog and
     * the child fragments.
     */
    private Fragment mFragment;
    /**
     * Retry view inside the inflated layout; it stays hidden until showErrorView runs.
     */
    private View errorView;

    /**
     * The fragment must already have a context, since FdConfig.init and the inflation both use it;
     * FdConfig.init runs first so FdResponseCall and FdDeviceUtil hold the application context
     * before the request goes out.
     */
    public void init(Fragment fragment, ViewGroup group, String locationId, String userId, String marker) {
        FdConfig.init(fragment.getContext());
        this.mFragment = fragment;
        this.locationId = locationId;
        this.userId = userId;
        this.marker = marker;
        // 初始化视图
        View fdDelegateLayout = View.inflate(fragment.getContext(), R.layout.fd_view_delegate, null);
        errorView = fdDelegateLayout.findViewById(R.id.fd_delegate_error);
        // Existing children of group are removed, so the delegate layout is its only content and
        // fills it in both directions.
        group.removeAllViews();
        group.addView(fdDelegateLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestData();
    }

    void requestData() {
        if (iconList == null) {
            iconList = new ArrayList<>();
        }
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        // Both lists are reused and cleared rather than replaced; a retry from the error view
        // comes back here, so stale entries from a failed parse are dropped.
        iconList.clear();
        titleList.clear();
        showLoadingDialog();
        // userId and locationId go into the query as they stand; for example "u1" and "p9" give
        // .../flow/find/list?vuid=u1&place_id=p9.
        String url = "https://api.example/flow/find/list" + "?vuid=" + userId + "&place_id=" + locationId;
        FdHttpUtils.getInstance().doGet(url, new FdHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed after parsing whatever the outcome, because
                // parseResponse catches its own exceptions.
                parseResponse(response);
                dismissLoadingDialog();
            }

            @Override
            public void onError(Exception e) {
                // On a network error the task fragment is the fallback. channelId is whatever an
                // earlier parse left; without one there is no task fragment, and the retry view
                // shows instead.
                if (TextUtils.isEmpty(channelId)) {
                    showErrorView();
                } else {
                    showTaskFragment();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Does nothing while the host is detached (no activity); the dialog is created once and
     * reused, and the isShowing check keeps a retry from showing it twice.
     */
    private void showLoadingDialog() {
        if (mFragment != null && mFragment.getActivity() != null) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new EmLoadingDialog(mFragment.getActivity());
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * Any exception from dismiss, such as when the activity window has already gone, is ignored so
     * the callback still completes.
     */
    private void dismissLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        // The listener is set again on every failure; a tap hides the view and starts a fresh
        // request, which can end here again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                requestData();
            }
        });
    }

    /**
     * Reached only for find_type 2; it uses commit(), whereas showTaskFragment also needs the host
     * to be added and uses commitAllowingStateLoss.
     */
    private void showFindFragment() {
        if (mFragment != null) {
            FragmentManager fragmentManager = mFragment.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add() places the new fragment in the container without removing a fragment already
            // there.
            fragmentTransaction.add(R.id.fd_delegate_fragment_container, YdFindFragment.newInstance(locationId, userId, channelId, mediaId, videoPlaceId, iconList, titleList));
            fragmentTransaction.commit();
        }
    }

    private void showTaskFragment() {
        if (mFragment != null && mFragment.isAdded()) {
            FragmentManager fragmentManager = mFragment.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The task fragment is built from marker, the host activity, channelId and userId.
            fragmentTransaction.add(R.id.fd_delegate_fragment_container, new HDLaunchManager.Builder().setMarker(marker).build().getTaskFragment(mFragment.getActivity(), channelId, userId));
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * A fragment is shown only when the code is 200 and data is present. Any other code shows the
     * retry view; an empty response, missing data or a parse exception leave the container empty.
     */
    private void parseResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when code is missing or not a number, which falls into the retry
                // branch below.
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        channelId = dataObject.optString("channel");
                        mediaId = dataObject.optString("media_id");
                        videoPlaceId = dataObject.optString("video_place_id");
                        JSONArray icons = dataObject.optJSONArray("icons");
                        if (icons != null && icons.length() > 0) {
                            for (int i = 0; i < icons.length(); i++) {
                                // getJSONObject throws if an entry is not an object; the catch
                                // then ends parsing, keeping the entries added so far and adding
                                // no fragment.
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
                        // optInt returns 0 for a missing find_type, so only an explicit 2 picks
                        // the find fragment; 1, 0 or an absent key all give the task fragment.
                        int findTye = dataObject.optInt("find_type");
                        if (findTye == 2) {
                            showFindFragment();
                        } else {
                            // 任务
                            showTaskFragment();
                        }
                    }
                } else {
                    showErrorView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
