/*
 * A fragment that builds a recommendation page from its arguments: an image-only slide banner, a
 * row of tappable icons and an embedded news feed. newInstance packs the IDs and icon list into a
 * Bundle, and initData copies them back into fields. lazyInitView looks up the three containers
 * and calls loadPage, which fills them in that order. Each section is skipped when its input is
 * empty: mediaId for the banner, the icon list for the row and channelId for the feed. Images load
 * through Glide, or through Picasso when the Glide class probe fails.
 */
package com.yd.fd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.yd.activity.Navigator;
import com.yd.activity.pojo.WebBarStylePoJo;
import com.yd.activity.third.pojo.NavigatorPoJo;
import com.yd.em.EmH5BarStyle;
import com.yd.em.NestedDelegate;
import com.yd.em.full.base.LazyFragment;
import com.yd.empty.banner.YdImageLoader;
import com.yd.empty.banner.YdSlideBanner;
import com.yd.fd.rest.FdApiHelper;
import com.yd.fd.util.FdDeviceUtil;
import com.yd.fd.vo.FdIconVo;
import com.yd.game.YdGameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YdRecommendFragment extends LazyFragment {
    /**
     * Null until initData runs; the three load steps read these fields, so the arguments must be
     * read before the view is initialised.
     */
    private String channelId, locationId, userId, mediaId;

    private FrameLayout flAdContainer, flNewsContainer;
    private LinearLayout llTaskContainer;
    private YdSlideBanner ydSlideBanner;
    private int externalViewHeight;
    /**
     * Icons to show, from the "icon_list" argument; null or empty hides the icon row.
     */
    private ArrayList<FdIconVo> iconList;

    /**
     * Optional; read when the feed is set up and again on each icon click, so it only affects the
     * feed if set before the page loads.
     */
    private EmH5BarStyle emH5BarStyle;

    /**
     * The Bundle keys here must match the ones initData reads; the icon list travels as a
     * Serializable ArrayList.
     */
    public static YdRecommendFragment newInstance(String locationId, String userId,
                                                  String channelId, String mediaId, ArrayList<FdIconVo> iconVos) {
        YdRecommendFragment fragment = new YdRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location_id", locationId);
        bundle.putString("user_id", userId);
        bundle.putString("channel_id", channelId);
        bundle.putString("media_id", mediaId);
        bundle.putSerializable("icon_list", iconVos);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ydSlideBanner is only created when mediaId was non-empty, hence the null check before
     * releasing it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ydSlideBanner != null) {
            ydSlideBanner.destroy();
        }
    }

    /**
     * @param externalViewHeight 高度
     */
    public void setExternalViewHeight(int externalViewHeight) {
        this.externalViewHeight = externalViewHeight;
    }

    /**
     * tools bar样式
     */
    public void setEmH5BarStyle(EmH5BarStyle emH5BarStyle) {
        this.emH5BarStyle = emH5BarStyle;
    }

    /**
     * Only channelId is checked; a fragment with a mediaId or icons but no channel still counts as
     * empty.
     */
    @Override
    protected boolean isDataEmpty() {
        return TextUtils.isEmpty(channelId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fd_fragment_recommend;
    }

    @Override
    public void lazyInitView(View rootView, Bundle savedInstanceState) {
        flAdContainer = rootView.findViewById(R.id.fl_ad_container);
        flNewsContainer = rootView.findViewById(R.id.fl_news_container);
        llTaskContainer = rootView.findViewById(R.id.ll_task_container);
        loadPage();
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            channelId = getArguments().getString("channel_id");
            locationId = getArguments().getString("location_id");
            userId = getArguments().getString("user_id");
            mediaId = getArguments().getString("media_id");
            iconList = (ArrayList<FdIconVo>) getArguments().getSerializable("icon_list");
        }
    }

    /**
     * Each step checks its own input and does nothing when that input is missing, so one empty
     * section does not block the others.
     */
    private void loadPage() {
        //加载轮播图
        requestSlideBanner();
        //加载tab布局
        loadIconView();
        //请求信息流
        requestNews();
    }

    /**
     * Containers are cleared first so a repeat call replaces the banner instead of stacking a
     * second one.
     */
    private void requestSlideBanner() {
        if (!TextUtils.isEmpty(mediaId)) {
            flAdContainer.removeAllViews();
            // Requests two image-only ads at 540 by 270, a 2:1 ratio, and draws them into
            // flAdContainer.
            ydSlideBanner = new YdSlideBanner.Builder(getActivity())
                    .setKey(mediaId).setUserId(userId).setChannelId(channelId)
                    .setContainer(flAdContainer).setAdCount(2)
                    .setWidth(540).setHeight(270)
                    .setOnlyImage(true)
                    .build();
            ydSlideBanner.requestSlideBanner(new YdImageLoader() {
                @Override
                public void load(ImageView iv, String url) {
                    loadImage(iv, url);
                }
            });
        }
    }

    /**
     * Null views and empty URLs are ignored. Glide is used when its class resolves, and the
     * Activity's Application is its context. If it does not resolve, Picasso is tried, and failing
     * that the error is only printed.
     */
    public void loadImage(ImageView iv, String url) {
        if (iv != null && !TextUtils.isEmpty(url)) {
            try {
                // Only a ClassNotFoundException from this lookup leads to the Picasso branch; a
                // null Activity loads nothing at all.
                if (Class.forName("com.bumptech.glide.c") != null) {
                    if (getActivity() != null)
                        Glide.with(getActivity().getApplication())
                                .load(url).into(iv);
                }
            } catch (ClassNotFoundException e) {
                // Glide is not available, fall back to Picasso
                try {
                    if (Class.forName("com.squareup.picasso.Picasso") != null) {
                        Picasso.get().load(url).into(iv);
                    }
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求信息流
     */
    private void requestNews() {
        // The feed needs a channel; without one flNewsContainer stays empty.
        if (!TextUtils.isEmpty(channelId)) {
            flNewsContainer.removeAllViews();

            NestedDelegate delegate = new NestedDelegate();
            if (emH5BarStyle != null) {
                delegate.setEmH5BarStyle(emH5BarStyle);
            }
            // The delegate's own tab bar is hidden, and this fragment is passed as host together
            // with the user, location and channel IDs.
            delegate.setHideTabLayout(true);
            delegate.init(this, flNewsContainer, userId, locationId, channelId, null);
        }
    }

    /**
     * Rebuilds the icon row from iconList, one inflated view per icon, then shows the row; with no
     * icons the row is set to GONE.
     */
    private void loadIconView() {
        if (iconList != null && iconList.size() != 0) {
            llTaskContainer.removeAllViews();
            for (int i = 0; i < iconList.size(); i++) {
                final FdIconVo fdIconVo = iconList.get(i);
                View mView = View.inflate(getActivity(), R.layout.fd_view_icon_layout, null);
                // Screen width minus a 20dp margin is split evenly. For example, a 1080 px screen
                // where dip2px(20) returns 60 gives three icons 340 px each. The list is non-empty
                // here, so the division is never by zero.
                int width = (FdDeviceUtil.getMobileWidth() - FdDeviceUtil.dip2px(20)) / iconList.size();
                mView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report is sent before navigation and runs even if getActivity() is
                        // null by then.
                        FdApiHelper.getInstance().reportImportFlow(channelId, userId, null, fdIconVo.id, null);
                        if (getActivity() != null) {
                            try {
                                // The navigation object carries the channel, the user, and the
                                // icon's type and URL. When a bar style is set, its colours and
                                // height are copied into a WebBarStylePoJo. Any exception during
                                // navigation is swallowed, so a failed tap does nothing visible.
                                if (Class.forName("com.yd.activity.third.pojo.NavigatorPoJo") != null) {
                                    NavigatorPoJo navigatorPoJo = new NavigatorPoJo();
                                    navigatorPoJo.setChannel(channelId);
                                    navigatorPoJo.setUserId(userId);
                                    navigatorPoJo.setType(fdIconVo.type);
                                    navigatorPoJo.setUrl(fdIconVo.webUrl);
                                    if (emH5BarStyle != null) {
                                        WebBarStylePoJo webBarStylePoJo = new WebBarStylePoJo();
                                        webBarStylePoJo.backgroundColor = emH5BarStyle.backgroundColor;
                                        webBarStylePoJo.barHeight = emH5BarStyle.barHeight;
                                        webBarStylePoJo.iconColor = emH5BarStyle.iconColor;
                                        navigatorPoJo.setWebBarStylePoJo(webBarStylePoJo);
                                    }
                                    Navigator.getInstance().navigateToMainActivity(getActivity(), navigatorPoJo);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
                // Type 2 icons initialise YdGameConfig while the row is built, using that icon's
                // appKey. With several type 2 icons, init runs once for each.
                if (fdIconVo.type == 2) {
                    try {
                        if (Class.forName("com.yd.game.YdGameConfig") != null) {
                            if (getActivity() != null)
                                YdGameConfig.init(getActivity().getApplication(), fdIconVo.appKey, userId);
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                ImageView ivIcon = mView.findViewById(R.id.iv_icon);
                TextView tvTitle = mView.findViewById(R.id.tv_title);
                tvTitle.setText(fdIconVo.description);
                loadImage(ivIcon, fdIconVo.icon);
                llTaskContainer.addView(mView);
            }
            llTaskContainer.setVisibility(View.VISIBLE);
        } else {
            llTaskContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Collects device fields into a map, with fixed values for device type and OS type.
     */
    private Map<String, Object> getDeviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<String, Object>();
        deviceInfo.put("deviceType", 1);//1为智能手机，2为平板
        deviceInfo.put("osType", 1);//1 Android 2 ios 3 wp
        deviceInfo.put("osVersion", FdDeviceUtil.getDeviceSystemVersion());// 操作系统版本
        deviceInfo.put("vendor", FdDeviceUtil.getDeviceMANUFACTURER()); //设备厂商
        deviceInfo.put("model", FdDeviceUtil.getModel());//设备型号
        deviceInfo.put("imei", FdDeviceUtil.getImei());//设备IMEI号
        deviceInfo.put("androidId", FdDeviceUtil.getAndroidID());//安卓ID
        /*
        0：未知
        100：wifi
        1：2G
        2：3G
        3：4G
        4：5G
         */
        switch (FdDeviceUtil.getNetworkType()) {
            // Maps the network-type string onto the connectionType codes listed above. For
            // example, "3" becomes 2, and any unlisted value or "0" becomes 0.
            case "1":
                deviceInfo.put("connectionType", 100);
                break;
            case "2":
                deviceInfo.put("connectionType", 1);
                break;
            case "3":
                deviceInfo.put("connectionType", 2);
                break;
            case "4":
                deviceInfo.put("connectionType", 3);
                break;
            case "5":
                deviceInfo.put("connectionType", 4);
                break;
            default:
                deviceInfo.put("connectionType", 0);
                break;
        }
        deviceInfo.put("ipv4", FdDeviceUtil.getIpAddress());//设备ip
        deviceInfo.put("operateType", FdDeviceUtil.getOperators());//运营商
        return deviceInfo;
    }

}
