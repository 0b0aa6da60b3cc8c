/*
 * Runs an idiom quiz screen: it fetches the day's puzzle and counters, fills two four-column grids
 * (example cells and a panel built from the puzzle's keys), submits the player's answer, shows
 * reward or hint dialogs, and fills a native ad slot. requestIdiomInfo fetches the state and
 * passes it to loadIdiomInfo, which renders the counters, wires the panel's answer callback and
 * the hint taps, and requests an ad. Each answer submission leads back to loadIdiomInfo or
 * requestIdiomInfo, so the screen redraws after every answer. The two dialog fragments are created
 * once, reused for every answer, and nulled in onDestroy; interstitial ads rely on isClick to show
 * an ad only once it is both loaded and asked for.
 */
package com.yd.activity.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.IdiomDemoAdapter;
import com.yd.activity.adapter.IdiomPanelAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.dialog.HDHintDialogFragment;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.idiom.IdiomDemoPoJo;
import com.yd.activity.pojo.idiom.IdiomPoJo;
import com.yd.activity.pojo.idiom.IdiomResponsePoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.GridSpacingItemDecoration;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.activity.widget.SlideScrollView;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 成语游戏
 */
public class HDIdiomActivity extends HDBaseCustomMainActivity implements ShowTabBarListener {
    private TextView totalNumberTextView;
    private TextView titleTextView;
    private TextView descTextView;
    private TextView headTextView;
    private IdiomDemoAdapter idiomDemoAdapter;
    private IdiomPanelAdapter idiomPanelAdapter;
    /**
     * Created once and reused for every submitted answer; set to null in onDestroy, which the
     * submit callback checks before showing it.
     */
    private HDRewardDialogFragment rewardDialogFragment = new HDRewardDialogFragment();
    private HDHintDialogFragment hintDialogFragment = new HDHintDialogFragment();
    private RelativeLayout containerRelativeLayout;
    private TextView adDescTextView;
    private ImageView adImageView;
    private ImageView adIconImageView;
    private TextView adTitleTextView;
    private Button adButton;
    /**
     * Set by showInterstitial and cleared by requestInterstitialAd, so onAdReady shows an ad only
     * if the user already asked for one.
     */
    boolean isClick;

    @Override
    protected void initMainData() {
        showProgressBar(true);
        // 顶部渐变
        initHead((SlideScrollView) findViewById(R.id.scroll_view), titleTextView);
        idiomDemoAdapter = new IdiomDemoAdapter();
        idiomPanelAdapter = new IdiomPanelAdapter();

        // 初始化数据
        headTextView = findViewById(R.id.head_tv);
        totalNumberTextView = findViewById(R.id.total_number_tv);
        descTextView = findViewById(R.id.desc_tv);
        RecyclerView demoRecyclerView = findViewById(R.id.demo_rv);
        RecyclerView panelRecyclerView = findViewById(R.id.panel_rv);
        // Both grids use four columns; the demo grid gets 20 spacing and the panel 30.
        setGridLayoutManager(20, demoRecyclerView, idiomDemoAdapter);
        setGridLayoutManager(30, panelRecyclerView, idiomPanelAdapter);
        // 广告
        initAd();
        // 请求数成语数据
        requestIdiomInfo();
    }

    /**
     * Each call builds a new HDHttpDataStorage request; it is called on first load and again
     * whenever an answer result cannot be rendered directly.
     */
    private void requestIdiomInfo() {
        new HDHttpDataStorage().requestIdiomInfo(new HDHttpDataStorage.OnHttpDataListener<IdiomResponsePoJo>() {
            @Override
            public void result(IdiomResponsePoJo pojo) {
                hideProgressBar();
                if (pojo != null) {
                    int goldNum = pojo.goldNum;
                    // The balance is stored before rendering, so the rest of the screen reads the
                    // value from this response.
                    HDDataStorage.getInstance().putBalance(goldNum);
                    loadIdiomInfo(pojo);
                }
            }

            @Override
            public void error(Exception e) {
                // On failure only the progress bar is cleared; nothing is retried and the screen
                // keeps whatever it showed before.
                hideProgressBar();

            }
        });
    }

    /**
     * Renders one quiz state and rewires every listener against it, so the closures below capture
     * this response's idiom id and this call's eventSuccessPoJo; a later call replaces them.
     */
    private void loadIdiomInfo(final IdiomResponsePoJo idiomResponsePoJo) {
        // Shared by both hint taps and the wrong-answer dialog; it carries this response's help
        // tip and the whole response.
        final EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
        int rewardTotalNumber = idiomResponsePoJo.rewardTotalNumber;
        int idiomTotalNumber = idiomResponsePoJo.idiomTotalNumber;
        int idiomRemainNumber = idiomResponsePoJo.idiomRemainNumber;
        TextView titleTv = findViewById(R.id.title_tv);
        TextView goldTv = findViewById(R.id.gold_tv);
        TextView goMainActivityTv = findViewById(R.id.go_main_activity_tv);
        RelativeLayout titleRelativeLayout = findViewById(R.id.title_rl);
        final int mainActivityType = mainActivityType();
        // Only the bus and money main-activity types get the coin line and shortcut link; any
        // other type shows the plain title instead.
        if (mainActivityType == HDConstant.MAIN_ACTIVITY.TYPE_IDIOM_BUS || mainActivityType == HDConstant.MAIN_ACTIVITY.TYPE_IDIOM_MONEY) {
            // Shows "我的" plus the stored currency name and the response's goldNum, e.g. 50 coins.
            goldTv.setText("我的" + HDDataStorage.getInstance().getCurrency() + "：" + idiomResponsePoJo.goldNum);
            goMainActivityTv.setText(mainActivityType == HDConstant.MAIN_ACTIVITY.TYPE_IDIOM_BUS ? "免费乘车 >" : "去赚钱 >");
            goMainActivityTv.setOnClickListener(OnClickToMainActivity(mainActivityType));
            titleTv.setVisibility(View.INVISIBLE);
            titleRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            titleRelativeLayout.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
        }

        eventSuccessPoJo.tip = idiomResponsePoJo.activityHelp;
        eventSuccessPoJo.idiomResponsePoJo = idiomResponsePoJo;
        String headStr = "今日剩余答题次数 " + idiomTotalNumber + " 次";
        headTextView.setText(headStr);

        String totalText = "累计答对：" + idiomRemainNumber;
        totalNumberTextView.setText(totalText);

        String descStr = "再答对 " + rewardTotalNumber + " 题领取奖励 >";
        // When no more correct answers are needed, e.g. rewardTotalNumber 0, the prompt becomes
        // just "领取奖励 >"; for 3 it reads "再答对 3 题领取奖励 >".
        descStr = rewardTotalNumber == 0 ? "领取奖励 >" : descStr;
        descTextView.setText(descStr);

        // With no puzzle in the response, the grids, listeners and ad request below are all
        // skipped and the previous ones stay in place.
        IdiomPoJo idiomPoJo = idiomResponsePoJo.idiomPoJo;
        if (idiomPoJo != null) {
            final String id = idiomPoJo.id;
            final String key = idiomPoJo.key;
            final List<String> keys = idiomPoJo.keys;
            final List<IdiomDemoPoJo> list = idiomPoJo.allotDemoData(4);
            idiomDemoAdapter.setData(list);
            idiomPanelAdapter.setData(keys);
            // The panel is given the expected key so it can judge the answer itself before calling
            // isSuccess.
            idiomPanelAdapter.setSuccessData(key);
            idiomPanelAdapter.setKeyListener(new IdiomPanelAdapter.OnKey() {
                @Override
                public void isSuccess(boolean isKeySame, final String answer) {
                    showProgressBar();
                    // Submits the stored task position, this puzzle's id and the player's answer;
                    // the server's result decides which dialog appears.
                    new HDHttpDataStorage().requestSubmitIdiom(HDDataStorage.getInstance().getTaskPosition(), id, answer
                            , new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
                                @Override
                                public void result(final EventSuccessPoJo resultPoJo) {
                                    hideProgressBar();
                                    // After onDestroy the field is null, so a late network reply
                                    // does nothing more than hide the progress bar.
                                    if (rewardDialogFragment == null) {
                                        return;
                                    }
                                    WeakReference<HDIdiomActivity> indiomActivityWeakReference = new WeakReference<>(HDIdiomActivity.this);
                                    WeakReference<HDRewardDialogFragment> rewardDialogFragmentWeakReference = new WeakReference<>(rewardDialogFragment);
                                    Bundle bundle = new Bundle();
                                    // Correct answer: the dialog shows "回答正确" with the server
                                    // result, and the board advances at once from the response
                                    // embedded in the result, or by a fresh fetch if none was
                                    // sent.
                                    if (resultPoJo.right) {
                                        resultPoJo.tip = "回答正确";
                                        Serializable rewardResultPoJo = new WeakReference<>(resultPoJo).get();
                                        bundle.putSerializable("g7amR$PvJr8y+K", rewardResultPoJo);
                                        rewardDialogFragmentWeakReference.get().showDialog(indiomActivityWeakReference.get().getSupportFragmentManager(), bundle);
                                        IdiomResponsePoJo idiomResponsePoJo = resultPoJo.idiomResponsePoJo;
                                        if (idiomResponsePoJo != null) {
                                            loadIdiomInfo(idiomResponsePoJo);
                                        } else {
                                            requestIdiomInfo();
                                        }
                                    } else {
                                        // Wrong answer: the shared object carries this result's ad
                                        // and video report (callback, uuid) into the dialog, and the
                                        // board is refreshed only after the dialog reports back.
                                        eventSuccessPoJo.adPoJo = resultPoJo.adPoJo;
                                        eventSuccessPoJo.callback = resultPoJo.callback;
                                        eventSuccessPoJo.uuid = resultPoJo.uuid;
                                        Serializable rewardResultPoJo = new WeakReference<>(eventSuccessPoJo).get();
                                        bundle.putSerializable("/TThyat^z4g8oa", rewardResultPoJo);
                                        rewardDialogFragment.showDialog(indiomActivityWeakReference.get().getSupportFragmentManager(), bundle);
                                        // The board is redrawn from this result's embedded state
                                        // only when the dialog reports a successful video; a
                                        // failed video, a null report or a missing state falls
                                        // back to a full refetch.
                                        rewardDialogFragment.setDataListener(new HDRewardDialogFragment.OnDataResult() {
                                            @Override
                                            public void result(EventSuccessPoJo eventSuccessPoJo) {
                                                IdiomResponsePoJo idiomResponsePoJo = resultPoJo.idiomResponsePoJo;
                                                if (eventSuccessPoJo != null && idiomResponsePoJo != null) {
                                                    if (!eventSuccessPoJo.isVideoSuccess) {
                                                        requestIdiomInfo();
                                                    } else {
                                                        loadIdiomInfo(idiomResponsePoJo);
                                                    }
                                                } else {
                                                    requestIdiomInfo();
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void error(Exception e) {
                                    // A failed submission refetches the whole quiz state so the
                                    // board matches the server again.
                                    hideProgressBar();
                                    requestIdiomInfo();
                                }
                            });
                }
            });
            // Tapping the reward prompt and tapping help both open the hint dialog with the same
            // shared object, under different bundle keys.
            descTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WeakReference<HDIdiomActivity> indiomActivityWeakReference = new WeakReference<>(HDIdiomActivity.this);
                    WeakReference<HDHintDialogFragment> rewardDialogFragmentWeakReference = new WeakReference<>(hintDialogFragment);
                    Bundle bundle = new Bundle();
                    Serializable hintResultPoJo = new WeakReference<>(eventSuccessPoJo).get();
                    bundle.putSerializable("&o2nnqU@vL2EFr", hintResultPoJo);
                    rewardDialogFragmentWeakReference.get().showDialog(indiomActivityWeakReference.get().getSupportFragmentManager(), bundle);
                }
            });
            findViewById(R.id.help_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WeakReference<HDIdiomActivity> indiomActivityWeakReference = new WeakReference<>(HDIdiomActivity.this);
                    WeakReference<HDHintDialogFragment> rewardDialogFragmentWeakReference = new WeakReference<>(hintDialogFragment);
                    Bundle bundle = new Bundle();
                    Serializable hintResultPoJo = new WeakReference<>(eventSuccessPoJo).get();
                    bundle.putSerializable("LJc&mJ$QKCJB89", hintResultPoJo);
                    rewardDialogFragmentWeakReference.get().showDialog(indiomActivityWeakReference.get().getSupportFragmentManager(), bundle);
                }
            });
            AdPoJo adPoJo = idiomResponsePoJo.adPoJo;
            // The icon-style native ad wins when both media ids are set; the template ad is
            // requested only when the icon id is empty.
            if (adPoJo != null) {
                String iconMediaId = adPoJo.nativeMedia;
                String templateMediaId = adPoJo.nativeTemplateMedia;
                if (!TextUtils.isEmpty(iconMediaId)) {
                    requestNativeAD(iconMediaId);
                } else if (!TextUtils.isEmpty(templateMediaId)) {
                    requestNativeTemplateAD(templateMediaId);
                }
            }
        }
    }

    /**
     * Only looks up the ad views; nothing is requested until loadIdiomInfo finds a media id.
     */
    private void initAd() {
        containerRelativeLayout = findViewById(R.id.rl_container);
        adDescTextView = findViewById(R.id.ad_desc_tv);
        adImageView = findViewById(R.id.ad_iv);
        adIconImageView = findViewById(R.id.icon_iv);
        adTitleTextView = findViewById(R.id.ad_title_tv);
        adButton = findViewById(R.id.ad_btn);
    }

    private void requestNativeTemplateAD(String mediaId) {
        if (!TextUtils.isEmpty(mediaId)) {
            int px2dp = DensityUtils.dip2px(2.0f);
            // The cast applies to the sum before doubling: for a dimension of 150.0 px and a
            // padding of 4 px, the width is (int) 154.0 * 2 = 308.
            int width = (int) (getResources().getDimension(R.dimen.hd_idiom_ad) + px2dp) * 2;
            containerRelativeLayout.setPadding(px2dp, px2dp, px2dp, px2dp);
            getAdManager().requestNativeTemplate(containerRelativeLayout, mediaId, width, HDConstant.SCALE_NATIVE_TEMPLATE_INSERT);
            getAdManager().setOnNativeTemplateListener(new HDADManager.OnNativeTemplateListener() {
                @Override
                public void onAdDisplay(List<View> list) {
                    // Only the first returned view is shown, replacing anything already in the
                    // container; an empty list leaves the container as it was.
                    if (list != null && list.size() > 0) {
                        containerRelativeLayout.setVisibility(View.VISIBLE);
                        containerRelativeLayout.removeAllViews();
                        containerRelativeLayout.addView(list.get(0));
                    }
                }

                @Override
                public void onAdFailed(YdError ydError) {
                    containerRelativeLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void requestNativeAD(String mediaId) {
        if (!TextUtils.isEmpty(mediaId)) {
            getAdManager().requestNative(this, mediaId);
            getAdManager().setOnNativeListener(new HDADManager.OnNativeListener() {
                @Override
                public void onAdDisplay(List<YdNativePojo> list) {
                    // The container is made visible before the list is checked, so it shows even
                    // when the list is empty.
                    containerRelativeLayout.setVisibility(View.VISIBLE);
                    if (list != null && list.size() > 0) {
                        YdNativePojo nativePojo = list.get(0);
                        nativePojo.bindViewGroup(containerRelativeLayout);
                        List<View> viewList = new ArrayList<>();
                        viewList.add(containerRelativeLayout);
                        viewList.add(adButton);
                        // Both the whole container and the button are registered as click targets
                        // for the ad.
                        nativePojo.bindClickViews(viewList);
                        nativePojo.render();
                        loadNativeAd(nativePojo);
                    }
                }

                @Override
                public void onAdFailed(YdError ydError) {
                }
            });
        }
    }

    /**
     * Copies the ad's texts and images into the slot; each field is set only when non-empty, so an
     * empty field keeps whatever the view showed before.
     */
    private void loadNativeAd(YdNativePojo advert) {
        String iconUrl = advert.iconUrl;
        String imgUrl = advert.imgUrl;
        String title = advert.title;
        String desc = advert.desc;
        String btnText = advert.btnText;
        WeakReference<Context> context = new WeakReference<>(mContext);
        // Nothing is bound when mContext is null.
        if (context.get() != null) {
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoadManager.getInstance().loadImage(advert.iconUrl, adIconImageView);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoadManager.getInstance().loadImage(advert.imgUrl, adImageView);
            }
            if (!TextUtils.isEmpty(title)) {
                adTitleTextView.setText(String.valueOf(advert.title));
            }
            if (!TextUtils.isEmpty(desc)) {
                adDescTextView.setText(String.valueOf(advert.desc));
            }
            if (!TextUtils.isEmpty(btnText)) {
                adButton.setText(String.valueOf(advert.btnText));
            }
        }
    }

    /**
     * @param spacingSize      间距
     * @param recyclerView     接收容器
     * @param adapter          摆放适配器
     * @descriptor 网格布局
     */
    void setGridLayoutManager(int spacingSize, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // Four columns with vertical scrolling turned off, so the grid does not scroll on its own
        // and lays out all its cells.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacingSize, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getRootCustomMainLayoutId() {
        return R.layout.hd_activity_idiom;
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public boolean isOverlapTopic() {
        return true;
    }

    @Override
    public int getTopBarColor() {
        // A fully transparent top bar, so the page content shows through under it.
        return Color.parseColor("#00000000");
    }

    @Override
    public void setTopBarViewContent(LinearLayout backLayout, LinearLayout headLayout, LinearLayout rightLayout) {
        titleTextView = HDBaseTopBarView.contentTextView(this, "答题赢豪礼", headLayout);
        HDBaseTopBarView.backImageView(this, backLayout);
        // The title starts fully transparent and is passed to initHead along with the scroll view.
        titleTextView.setTextColor(Color.parseColor("#00000000"));
    }

    /**
     * Preloads an interstitial sized to a square a third of the screen width, e.g. 360 by 360 on a
     * 1080-pixel-wide screen, and resets isClick so a ready ad waits until showInterstitial is
     * called.
     */
    public void requestInterstitialAd(final String interstitialAdPlaceId) {
        isClick = false;
        int screenWidth = HDDataStorage.getInstance().getWidthPixel() / 3;
        WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(this);
        if (!TextUtils.isEmpty(interstitialAdPlaceId) && activityWeakReference.get() != null) {
            getAdManager().requestInterstitial(activityWeakReference.get(), screenWidth, screenWidth, interstitialAdPlaceId);
            getAdManager().setOnInterstitialListener(new HDADManager.OnInterstitialListener() {
                @Override
                public void onAdClose() {
                    hideProgressBar();
                }

                @Override
                public void onAdReady() {
                    hideProgressBar();
                    // If the user already asked via showInterstitial while the ad was loading, it
                    // is shown as soon as it is ready.
                    if (isClick) {
                        getAdManager().showInterstitial();
                    }
                }

                @Override
                public void onAdFailed(YdError ydError) {
                    hideProgressBar();
                }
            });
        }
    }

    /**
     * When the ad is not ready yet, a progress bar is shown and onAdReady shows the ad later
     * because isClick is now true; each listener callback hides the progress bar.
     */
    public void showInterstitial() {
        isClick = true;
        if (!getAdManager().isInterstitialReady()) {
            showProgressBar(true);
        }
        getAdManager().showInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Visible dialogs are dismissed and both fields nulled, which makes a late submit callback
        // stop at its null check.
        if (hintDialogFragment != null) {
            if (hintDialogFragment.isVisible()) {
                hintDialogFragment.dismiss();
            }
            hintDialogFragment = null;
        }
        if (rewardDialogFragment != null) {
            if (rewardDialogFragment.isVisible()) {
                rewardDialogFragment.dismiss();
            }
            rewardDialogFragment = null;
        }
    }

}
