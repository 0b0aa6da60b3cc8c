/*
 * Routes launch requests to started activities, dialog fragments or the HDThirdManager startTaoQu
 * call. Navigator is a lazily created process-wide singleton that also caches one task fragment.
 * The NavigatorPoJo route first pushes every setting into HDConfig, then switches on the type code
 * to reach the task, idiom, luck-draw, web or Taoqu target. The other entries start a single
 * activity from a Context or Activity, either with a bare intent or with the target's
 * getCallingIntent helper. Most entries log null or empty inputs through LogUtil and then return.
 */
package com.yd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.yd.activity.activity.HDDrinkActivity;
import com.yd.activity.activity.HDIdiomActivity;
import com.yd.activity.activity.HDLuckDrawActivity;
import com.yd.activity.activity.HDTopNActivity;
import com.yd.activity.activity.HDWalkActivity;
import com.yd.activity.activity.HDWebActivity;
import com.yd.activity.activity.home.HDTaskActivity;
import com.yd.activity.dialog.HDNativeDialogFragment;
import com.yd.activity.fragment.HDTaskFragment;
import com.yd.activity.pojo.WebBarStylePoJo;
import com.yd.activity.third.HDSplashActivity;
import com.yd.activity.third.HDThirdManager;
import com.yd.activity.third.pojo.NavigatorPoJo;
import com.yd.activity.third.tz.HDTzDownloadActivity;
import com.yd.activity.util.HDConfig;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.log.LogUtil;

public class Navigator {

    /**
     * volatile makes the fully constructed instance visible to other threads once the
     * double-checked assignment completes.
     */
    private static volatile Navigator instance;
    /**
     * Created on the first getTaskFragment call and then kept for the life of the singleton, so
     * every caller shares one fragment.
     */
    private HDTaskFragment hdTaskFragment;

    /**
     * Get instance
     *
     * @return Navigator
     */
    public static Navigator getInstance() {
        // Double-checked locking: the unsynchronised check skips the lock once the instance
        // exists. The second check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (Navigator.class) {
                if (instance == null) {
                    instance = new Navigator();
                }
            }
        }
        return instance;
    }

    /**
     * Navigate to splash
     *
     * @param mAppId mAppId
     */
    public void navigateToSplash(Context context, String mAppId) {

        // A null context or empty app id is logged and ignored; the splash intent itself comes
        // from HDSplashActivity.getCallingIntent.
        if (context == null || TextUtils.isEmpty(mAppId)) {
            LogUtil.printE("context is null or mediaId is " + mAppId);
            return;
        }
        final Intent intent = HDSplashActivity.getCallingIntent(context, mAppId);
        context.startActivity(intent);
    }

    /**
     * 显示原生广告弹窗
     *
     * @param fm
     * @param mediaId
     */
    public void navigateToNativeDialog(FragmentManager fm, String mediaId) {
        if (fm == null || TextUtils.isEmpty(mediaId)) {
            LogUtil.printE("context is null or mediaId is " + mediaId);
            return;
        }

        // This uses the same dialog fragment class as navigateToNativeTemplateDialog; only the
        // Bundle key under which mediaId is stored differs between the two methods.
        HDNativeDialogFragment hdNativeDialogFragment = new HDNativeDialogFragment();
        Bundle args = new Bundle();
        args.putString("aBc3pUa]z8#cqQ", mediaId);
        hdNativeDialogFragment.showDialog(fm, args);
    }

    /**
     * 显示原生模板弹窗
     *
     * @param fm
     * @param mediaId
     */
    public void navigateToNativeTemplateDialog(FragmentManager fm, String mediaId) {
        if (fm == null || TextUtils.isEmpty(mediaId)) {
            LogUtil.printE("context is null or mediaId is " + mediaId);
            return;
        }

        HDNativeDialogFragment hdNativeDialogFragment = new HDNativeDialogFragment();
        Bundle args = new Bundle();
        args.putString("kK/=8mTcLQFBj8", mediaId);
        hdNativeDialogFragment.showDialog(fm, args);
    }

    public void navigateToMainActivity(Activity context, NavigatorPoJo navigatorPoJo) {
        // The cast selects the Context overload below; without it this call would resolve to
        // itself and recurse until the stack overflows.
        navigateToMainActivity((Context) context, navigatorPoJo);
    }

    public void navigateToMainActivity(Context context, NavigatorPoJo navigatorPoJo) {
        if (context == null || navigatorPoJo == null) {
            LogUtil.printE("context is null or NavigatorPoJo is null " + (navigatorPoJo == null));
            return;
        }

        WebBarStylePoJo webBarStylePoJo = navigatorPoJo.getWebBarStylePoJo();
        String channel = navigatorPoJo.getChannel();
        String userId = navigatorPoJo.getUserId();
        String masterColor = navigatorPoJo.getMasterColor();
        boolean isDebug = navigatorPoJo.isDebug();
        String url = navigatorPoJo.getUrl();
        int type = navigatorPoJo.getType();
        String marker = navigatorPoJo.getMarker();

        // Configuration is built before the switch, so it is updated even for a type that matches
        // no case and opens nothing.
        HDConfig.getInstance()
                .setMasterColor(masterColor)
                .setMarker(marker)
                .setImmersion()
                .setStatusBarColor(null)
                .setDebug(isDebug)
                .build(context.getApplicationContext(), channel, userId);

        // Several type codes share one target, and the type itself is forwarded unchanged. For
        // example, TYPE_BUS and TYPE_MONEY both reach HDTaskActivity, carrying different type
        // values.
        switch (type) {
            case HDConstant.MAIN_ACTIVITY.TYPE_TAO_QU:
                navigateToTaoqu(channel, userId);
                break;
            case HDConstant.MAIN_ACTIVITY.TYPE_WEB:
                navigateToWebView(context, url, webBarStylePoJo);
                break;
            case HDConstant.MAIN_ACTIVITY.TYPE_BUS:
            case HDConstant.MAIN_ACTIVITY.TYPE_MONEY:
                navigateToTaskActivity(context, marker, channel, userId, masterColor, isDebug, type);
                break;
            case HDConstant.MAIN_ACTIVITY.TYPE_IDIOM:
            case HDConstant.MAIN_ACTIVITY.TYPE_IDIOM_MONEY:
            case HDConstant.MAIN_ACTIVITY.TYPE_IDIOM_BUS:
                navigateToIdiomActivity(context, marker, channel, userId, masterColor, isDebug, type);
                break;
            case HDConstant.MAIN_ACTIVITY.TYPE_LUCK_DRAW:
            case HDConstant.MAIN_ACTIVITY.TYPE_LUCK_DRAW_MONEY:
            case HDConstant.MAIN_ACTIVITY.TYPE_LUCK_DRAW_BUS:
                navigateToLuckDrawActivity(context, marker, channel, userId, masterColor, isDebug, type);
                break;
            // An unknown type starts nothing and logs nothing, although HDConfig has already been
            // rebuilt above.
            default:
                break;
        }
    }

    /**
     * Starts HDTaskActivity with a plain intent carrying no extras, exactly as
     * navigateToMoneyActivity does. When called from HDLaunchManager, the settings have already
     * been written to HDConfig instead.
     */
    public void navigateToBusActivity(Activity activity) {
        if (activity == null) {
            LogUtil.printE("context is null");
            return;
        }
        Intent taskActivity = new Intent(activity, HDTaskActivity.class);
        activity.startActivity(taskActivity);
    }

    private void navigateToMoneyTypeActivity(Activity activity, String marker, String channel, String userId, String masterColor, boolean isDebug, int type) {
        if (activity == null) {
            LogUtil.printE("context is null");
            return;
        }
        Intent extra = HDTaskActivity.getCallingIntent(activity, marker, channel, userId, masterColor, isDebug, type, HDTaskActivity.class);
        activity.startActivity(extra);
    }

    //任务
    public void navigateToTaskActivity(Context context) {
        if (context == null) {
            LogUtil.printE("context is null");
            return;
        }
        Intent taskActivity = new Intent(context, HDTaskActivity.class);
        context.startActivity(taskActivity);
    }

    private void navigateToTaskActivity(Context context, String marker, String channel, String userId, String masterColor, boolean isDebug, int type) {
        if (context == null) {
            LogUtil.printE("context is null");
            return;
        }
        // Extras come from HDTaskActivity.getCallingIntent, which receives every setting plus the
        // type code.
        Intent extra = HDTaskActivity.getCallingIntent(context, marker, channel, userId, masterColor, isDebug, type, HDTaskActivity.class);
        extra.setAction("android.intent.action.VIEW");
        // setFlags replaces any flags the intent already had rather than adding to them.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity, such
        // as an application context passed into navigateToMainActivity.
        extra.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        extra.addCategory("android.intent.category.DEFAULT");
        context.startActivity(extra);
    }

    /**
     * @return 获取fragment
     */
    HDTaskFragment getTaskFragment() {
        // Lazy creation without locking: the fragment is made on first use and the same object is
        // returned afterwards.
        if (hdTaskFragment == null) {
            hdTaskFragment = new HDTaskFragment();
        }
        return hdTaskFragment;
    }

    //赚钱
    public void navigateToMoneyActivity(Activity activity) {
        if (activity == null) {
            LogUtil.printE("context is null");
            return;
        }
        Intent taskActivity = new Intent(activity, HDTaskActivity.class);
        activity.startActivity(taskActivity);
    }

    //成语
    private void navigateToIdiomActivity(Context context, String marker, String channel, String userId, String masterColor, boolean isDebug, int type) {
        if (context == null) {
            LogUtil.printE("context is null");
            return;
        }
        // Same intent shape as the task route: VIEW action, NEW_TASK flag and DEFAULT category on
        // top of the extras built by the helper.
        Intent extra = HDIdiomActivity.getCallingIntent(context, marker, channel, userId, masterColor, isDebug, type, HDIdiomActivity.class);
        extra.setAction("android.intent.action.VIEW");
        extra.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        extra.addCategory("android.intent.category.DEFAULT");
        context.startActivity(extra);
    }

    //抽奖
    private void navigateToLuckDrawActivity(Context context, String marker, String channel, String userId, String masterColor, boolean isDebug, int type) {
        if (context == null) {
            LogUtil.printE("context is null");
            return;
        }
        Intent extra = HDLuckDrawActivity.getCallingIntent(context, marker, channel, userId, masterColor, isDebug, type, HDLuckDrawActivity.class);
        extra.setAction("android.intent.action.VIEW");
        extra.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        extra.addCategory("android.intent.category.DEFAULT");
        context.startActivity(extra);
    }

    //H5
    private void navigateToWebView(Context context, String url, WebBarStylePoJo webBarStylePoJo) {
        // Context, url and bar style are passed straight to HDWebActivity.launch, which builds and
        // starts the intent itself.
        HDWebActivity.launch(context, url, webBarStylePoJo);
    }

    //淘趣
    private void navigateToTaoqu(String channel, String userId) {
        // The Taoqu user id joins channel and user id with an underscore, e.g. channel "c1" and
        // userId "42" give "c1_42". A null part is concatenated as the text "null".
        String taoquUserId = channel + "_" + userId;
        HDThirdManager.getInstance()
                .startTaoQu(taoquUserId);
    }


    /**
     * Navigate to topn
     *
     * @param activity
     */
    public void navigateToTopN(Activity activity, String marker, String channelNo, String userId, String auditStatus, boolean isDebug, int type) {
        // All settings go through HDTopNActivity.getCallingIntent, and the intent is started from
        // the given activity.
        Intent intent = HDTopNActivity.getCallingIntent(activity, marker, channelNo, userId, auditStatus, isDebug, type, HDTopNActivity.class);
        activity.startActivity(intent);
    }

    //排行榜
    public void navigateToTopN(Context context) {
        // Bare intent with no extras; the target gets only what it can read on its own.
        Intent topNActivity = new Intent(context, HDTopNActivity.class);
        context.startActivity(topNActivity);
    }

    //喝水
    public void navigateToDrink(Activity activity, String marker, String channelNo, String userId, String auditStatus, boolean isDebug, int type) {
        // Unlike the TopN overload above, this one checks the activity and logs instead of
        // starting anything when it is null.
        if (activity == null) {
            LogUtil.printE("context is null");
            return;
        }
        Intent intent = HDDrinkActivity.getCallingIntent(activity, marker, channelNo, userId, auditStatus, isDebug, type, HDDrinkActivity.class);
        activity.startActivity(intent);
    }

    //喝水
    public void navigateToDrink(Context context) {
        // Bare intent to HDDrinkActivity with no extras.
        Intent DrinkActivity = new Intent(context, HDDrinkActivity.class);
        context.startActivity(DrinkActivity);
    }

    public void navigateToTzDownload(Context context) {
        try {
            // Probes by reflection whether the named class is on the classpath. If it is absent,
            // Class.forName throws, the catch below absorbs the exception and no screen opens.
            Class<?> aClass = Class.forName("com.btmsdk.sdk.tzsdklite.ad.TzAppManage");
            if (aClass != null) {
                Intent intent = new Intent(context, HDTzDownloadActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    //走路
    public void navigateToWalk(Activity activity, String marker, String channelNo, String userId, String auditStatus, boolean isDebug, int type) {
        if (activity == null) {
            LogUtil.printE("context is null");
            return;
        }
        // Mirrors navigateToDrink: a null activity is logged above, otherwise the intent built by
        // the helper is started.
        Intent intent = HDWalkActivity.getCallingIntent(activity, marker, channelNo, userId, auditStatus, isDebug, type, HDWalkActivity.class);
        activity.startActivity(intent);
    }

    //走路
    public void navigateToWalk(Context context) {
        // Bare intent to HDWalkActivity with no extras.
        Intent DrinkActivity = new Intent(context, HDWalkActivity.class);
        context.startActivity(DrinkActivity);
    }
}
