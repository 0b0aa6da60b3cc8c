/*
 * Base for the entry screens, with a final initData that runs a fixed sequence. It counts this
 * screen in HDDataStorage's live counter, starts analytics for the first counted screen, applies
 * configuration from the launch URI, lets the subclass build its UI in initMainData, and reports a
 * pending marker once. onDestroy undoes the count and tears down the shared helper and storage
 * singletons when the last counted screen goes away. Subclasses read their mode through
 * mainActivityType and use OnClickToMainActivity to switch between the bus and money screens.
 */
package com.yd.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.yd.activity.Navigator;
import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.helper.HDHttpHelper;
import com.yd.activity.http.HDHttpUtils;
import com.yd.activity.third.HDThirdManager;
import com.yd.activity.util.HDConfig;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.HDSPUtil;
import com.yd.activity.util.log.LogUtil;

public abstract class HDBaseCustomMainActivity extends HDBaseCustomActivity {

    @Override
    protected final int getRootCustomLayoutId() {
        return getRootCustomMainLayoutId();
    }

    @Override
    protected final void initData() {
        // Counting comes before initBaiDuAnalyse, so the first live screen sees a count of 1 and
        // starts analytics.
        HDDataStorage.getInstance().addActivityExistNumber();
        initBaiDuAnalyse();
        initScheme();
        initMainData();
        requestReportExpose();
    }

    private void initBaiDuAnalyse() {
        if (HDDataStorage.getInstance().getActivityExistNumber() == 1) {
            HDThirdManager.getInstance().baiDuAnalyseStart(this);
        }
    }

    /**
     * 初始化设置数据
     */
    private void initScheme() {
        // Acts only when the intent has a data URI. The URI must carry application_id, channel_id
        // and virtual_user_id, and application_id must equal this package, or the screen finishes.
        // Otherwise HDConfig is built with the channel and virtual user IDs, the debug flag and
        // master_color, using a fixed default color when master_color is absent.
        Intent intent = getIntent();
        Uri uri = intent.getData();

        if (uri != null) {
            String appId = uri.getQueryParameter("application_id");
            String masterId = uri.getQueryParameter("channel_id");
            String virtualUserId = uri.getQueryParameter("virtual_user_id");
            String masterColor = uri.getQueryParameter("master_color");
            boolean isDebug = uri.getBooleanQueryParameter("debug", false);

            // 如果masterId或virtualUserId为空 就关闭当前界面
            if (TextUtils.isEmpty(masterId) || TextUtils.isEmpty(virtualUserId)
                    || TextUtils.isEmpty(appId)) {
                LogUtil.printE("master parameter is null");
                finish();
            } else if (!getPackageName().equals(appId)) {
                LogUtil.printE("not current app");
                finish();
            } else {
                if (TextUtils.isEmpty(masterColor)) {
                    // 默认的颜色
                    masterColor = "#2887FF";
                }
                HDConfig.getInstance()
                        .setMasterColor(masterColor).setImmersion().setStatusBarColor(null).setDebug(isDebug)
                        .build(getApplicationContext(), masterId, virtualUserId);
                return;
            }
        }
    }

    /**
     * 点击跳转到 MainActivity
     *
     * @param activityType
     * @return
     */
    public View.OnClickListener OnClickToMainActivity(final int activityType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (activityType) {
                    case HDConstant.MAIN_ACTIVITY.TYPE_BUS:
                    case HDConstant.MAIN_ACTIVITY.TYPE_IDIOM_BUS:
                    case HDConstant.MAIN_ACTIVITY.TYPE_LUCK_DRAW_BUS:
                        Navigator.getInstance().navigateToBusActivity(HDBaseCustomMainActivity.this);
                        break;
                    case HDConstant.MAIN_ACTIVITY.TYPE_MONEY:
                    case HDConstant.MAIN_ACTIVITY.TYPE_IDIOM_MONEY:
                    case HDConstant.MAIN_ACTIVITY.TYPE_LUCK_DRAW_MONEY:
                        Navigator.getInstance().navigateToMoneyActivity(HDBaseCustomMainActivity.this);
                        break;
                }
            }
        };
    }

    /**
     * 获取跳转Activity的Intent
     */
    public static Intent getCallingIntent(Context context,
                                          String marker,
                                          String masterId,
                                          String virtualUserId,
                                          String master_color,
                                          boolean isDebug,
                                          int activityType,
                                          Class<?> targetClass) {
        // Packs the launch parameters as extras, with the activity type under its own key that
        // mainActivityType reads back. initScheme reads only the data URI, not these extras.
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("APsNHG$.2uMKF9", activityType);
        intent.putExtra("channel_id", masterId);
        intent.putExtra("virtual_user_id", virtualUserId);
        intent.putExtra("master_color", master_color);
        intent.putExtra("debug", isDebug);
        intent.putExtra("marker", marker);
        return intent;
    }

    /**
     * 获取MainActivity的类型
     *
     * @return
     */
    public int mainActivityType() {
        // Returns 0 when there is no intent or no type extra.
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getIntExtra("APsNHG$.2uMKF9", 0);
        }

        return 0;
    }

    @Override
    protected void onDestroy() {
        // Decrements the shared counter; when it reaches 0, the HTTP, preference and data storage
        // helpers are destroyed.
        super.onDestroy();
        HDDataStorage.getInstance().minusActivityExistNumber();
        int activityExistNumber = HDDataStorage.getInstance().getActivityExistNumber();
        if (activityExistNumber == 0) {
            HDHttpHelper.destroy();
            HDSPUtil.destroy();
            HDHttpUtils.destroy();
            HDBaseDataStorage.destroy();
            HDDataStorage.destroy();
        }
    }

    /**
     * Sends the stored marker at most once: it is cleared in storage before the request so a later
     * screen does not report it again, and no listener is passed for the result.
     */
    private void requestReportExpose() {
        String marker = HDDataStorage.getInstance().getMarker();

        if (!TextUtils.isEmpty(marker)) {
            HDDataStorage.getInstance().putMarker(null);
            new HDHttpDataStorage().requestReportExpose(marker, null);
        }
    }

    /**
     * 获取布局Id
     */
    protected abstract int getRootCustomMainLayoutId();

    /**
     * 初始化主界面数据
     */
    protected abstract void initMainData();
}
