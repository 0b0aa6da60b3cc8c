/*
 * Shows the progress of a withdrawal, then fills an ad slot below it. initData reads the pay
 * result passed in the starting Intent, stores the new balance and writes the payment details into
 * the page. It then asks the ad manager for a native ad. When an ad arrives, it is bound to the ad
 * container and button, and loadNativeAd fills its texts and images on the UI thread and starts a
 * looping scale-and-fade animation on the notice view. The animation objects are kept in fields so
 * onDestroy can cancel them.
 */
package com.yd.activity.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.deal.PayResultPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HDDrawPlanDealActivity extends HDBaseCustomActivity implements ShowTabBarListener{

    private ImageView adIconImageView, adImageView;
    private TextView adTitleTextView, adDescTextView;
    private Button adButton;
    /**
     * Kept in fields so onDestroy can cancel them; each getter call replaces the previous
     * instance.
     */
    private Animation noticeScaleAnimation, noticeAlphaAnimation;
    private AnimationSet noticeAnimationSet;
    private View noticeView;
    private RelativeLayout adContainerRelativeLayout, adRelativeLayout;


    @Override
    protected void initData() {
        noticeView = findViewById(R.id.notice);
        adRelativeLayout = (RelativeLayout) findViewById(R.id.ad_ll);
        adContainerRelativeLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adIconImageView = (ImageView) findViewById(R.id.ad_icon_iv);
        adTitleTextView = (TextView) findViewById(R.id.ad_title_tv);
        adImageView = (ImageView) findViewById(R.id.ad_iv);
        adButton = (Button) findViewById(R.id.ad_btn);
        adDescTextView = (TextView) findViewById(R.id.ad_desc_tv);
        TextView txfsTypeTextView = (TextView) findViewById(R.id.txfs_type_tv);
        TextView txjeTypeTextView = (TextView) findViewById(R.id.txje_type_tv);
        TextView yjdzTypeTextView = (TextView) findViewById(R.id.yjdz_type_tv);
        TextView descTextView = (TextView) findViewById(R.id.desc_tv);
        // Without a pay result the screen closes at once and returns before any view is filled.
        PayResultPoJo payResultPoJo = (PayResultPoJo) getIntent().getSerializableExtra("dbw9+gvYU3uP@N");
        if(payResultPoJo == null){
            onBackPressed();
            return;
        }
        int balance = payResultPoJo.balance;
        // Caches the balance from the pay result in the shared HDDataStorage.
        HDDataStorage.getInstance().putBalance(balance);
        AdPoJo adPoJo = payResultPoJo.adPoJo;
        String admedia = payResultPoJo.adMedia;

        String offerTime = payResultPoJo.offerTime;
        String payWay = payResultPoJo.payWay;
        String desc = payResultPoJo.desc;
        // The amount gets a currency suffix, so a num of 50 shows as "50 元".
        String num = payResultPoJo.num + " 元";

        txfsTypeTextView.setText(payWay);
        txjeTypeTextView.setText(num);
        yjdzTypeTextView.setText(offerTime);
        descTextView.setText(desc);

        // With no ad object in the result, the ad key sent with it is used; otherwise the fixed
        // native key is requested.
        if(adPoJo == null) {
            requestNativeAD(admedia);
        }else{
            if(!TextUtils.isEmpty("beta_android_native")){
                requestNativeAD("beta_android_native");
            }else if(!TextUtils.isEmpty("")){
                requestNativeTemplateAD("");
            }
        }
    }

    private void requestNativeTemplateAD(String sdkNativeTemplate) {
        if(TextUtils.isEmpty(sdkNativeTemplate)){
            return;
        }
        // Horizontal space taken around the template. Each dimension is truncated to int before
        // doubling, so 16.5 and 4 pixels give 16*2 + 4*2 = 40.
        int leftAndRight = (int) getResources().getDimension(R.dimen.hd_draw_money_plan_ad) * 2 + (int) getResources().getDimension(R.dimen.hd_dialog_notice_red) * 2;
        getAdManager().requestNativeTemplate(adContainerRelativeLayout, sdkNativeTemplate, leftAndRight, HDConstant.SCALE_NATIVE_TEMPLATE_INSERT);
        getAdManager().setOnNativeTemplateListener(new HDADManager.OnNativeTemplateListener() {

            @Override
            public void onAdDisplay(List<View> list) {
                // Only the first view is shown. The container is emptied first, so a later
                // callback replaces the ad instead of stacking it.
                if(list != null && list.size() > 0) {
                    adRelativeLayout.setVisibility(View.VISIBLE);
                    adContainerRelativeLayout.setVisibility(View.VISIBLE);
                    adContainerRelativeLayout.removeAllViews();
                    adContainerRelativeLayout.addView(list.get(0));
                }
            }

            @Override
            public void onAdFailed(YdError ydError) {
                // On failure only the inner container is hidden; the outer ad layout keeps its
                // current visibility.
                adContainerRelativeLayout.setVisibility(View.GONE);
            }
        });
    }

    private void requestNativeAD(String sdkNativeKey) {
        if(TextUtils.isEmpty(sdkNativeKey)){
            return;
        }
        // 添加广告
        getAdManager().requestNative(this, sdkNativeKey);
        getAdManager().setOnNativeListener(new HDADManager.OnNativeListener() {
            @Override
            public void onAdDisplay(List<YdNativePojo> ydNativePojos) {
                // The outer layout becomes visible on any display callback, even when the list is
                // empty.
                adRelativeLayout.setVisibility(View.VISIBLE);
                if (ydNativePojos != null && ydNativePojos.size() > 0) {
                    final YdNativePojo ydNativePojo = ydNativePojos.get(0);

                    ydNativePojo.bindViewGroup(adContainerRelativeLayout);
                    // Both the whole container and the button are registered as click targets. The
                    // ad is rendered before loadNativeAd fills its texts.
                    List<View> clicks = new ArrayList<>();
                    clicks.add(adContainerRelativeLayout);
                    clicks.add(adButton);
                    ydNativePojo.bindClickViews(clicks);
                    ydNativePojo.render();
                    loadNativeAd(ydNativePojo);
                }
            }

            @Override
            public void onAdFailed(YdError ydError) {

            }
        });
    }

    private void loadNativeAd(final YdNativePojo ydNativePojo){

        final WeakReference<Context> contextWeakReference = new WeakReference<>(mContext);
        final WeakReference<View> view = new WeakReference<>(noticeView);
        if (contextWeakReference.get() == null) {
            return;
        }

        if (view.get() == null) {
            return;
        }
        View view2Red = view.get();
        // The work is posted to the notice view's queue, so it runs on the UI thread. The scale
        // pivot is read from the view's size only when the runnable runs.
        view2Red.post(new Runnable() {
            @Override
            public void run() {
                ImageLoadManager.getInstance().loadImage(ydNativePojo.iconUrl, adIconImageView);
                ImageLoadManager.getInstance().loadImage(ydNativePojo.imgUrl, adImageView);
                // String.valueOf turns a null field into the text "null".
                adTitleTextView.setText(String.valueOf(ydNativePojo.title));
                adDescTextView.setText(String.valueOf(ydNativePojo.desc));
                adButton.setText(String.valueOf(ydNativePojo.btnText));

                // Passing true shares the set's interpolator with both children. The 500 ms set
                // duration is pushed down to them, replacing their own 2000 ms.
                noticeAnimationSet = new AnimationSet(true);
                noticeAnimationSet.addAnimation(getNoticeScaleAnimation());
                noticeAnimationSet.addAnimation(getNoticeAlphaAnimation());
                noticeAnimationSet.setDuration(500);
                noticeView.startAnimation(noticeAnimationSet);
                noticeView.setVisibility(View.VISIBLE);
            }
        });
    }

    private Animation getNoticeAlphaAnimation() {
        // Fades from 70% to 20% opacity and repeats without end.
        noticeAlphaAnimation = new AlphaAnimation(0.7f, 0.2f);
        noticeAlphaAnimation.setDuration(2000);
        noticeAlphaAnimation.setRepeatCount(Animation.INFINITE);
        noticeAlphaAnimation.setInterpolator(new AccelerateInterpolator());
        return noticeAlphaAnimation;
    }

    private Animation getNoticeScaleAnimation() {
        // The pivot is the view's centre in its own pixels, so a view 300 wide gives a pivotX of
        // 150.
        float pivotX = noticeView.getWidth() / 2f;
        float pivotY = noticeView.getHeight() / 2f;
        // Scales the width from 80% to full while the height stays at 1, so the view stretches
        // sideways only.
        noticeScaleAnimation = new ScaleAnimation(0.8f, 1f, 1f, 1f, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        noticeScaleAnimation.setDuration(2000);
        noticeScaleAnimation.setInterpolator(new AccelerateInterpolator());
        noticeScaleAnimation.setRepeatCount(Animation.INFINITE);
        return noticeScaleAnimation;
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout topBarLeftLinearLayout, LinearLayout topBarCenterLinearLayout, LinearLayout topBarRightLinearLayout) {
        // The back icon is swapped to base_back_unenabled, and the title is turned black to sit on
        // the white bar from getTopBarColor.
        HDBaseTopBarView.backImageView(this, topBarLeftLinearLayout).setImageResource(R.drawable.base_back_unenabled);
        HDBaseTopBarView.contentTextView(this, "提现进度", topBarCenterLinearLayout).setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public int getTopBarColor() {
        return R.color.white;
    }

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_draw_money_plan;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each animation is cancelled and dropped after the base teardown. The null checks cover
        // the case where no ad arrived and none was built.
        if(noticeAnimationSet != null){
            noticeAnimationSet.cancel();
            noticeAnimationSet = null;
        }
        if(noticeAlphaAnimation != null){
            noticeAlphaAnimation.cancel();
            noticeAlphaAnimation = null;
        }
        if(noticeScaleAnimation != null){
            noticeScaleAnimation.cancel();
            noticeScaleAnimation = null;
        }
    }
}
