/*
 * Singleton that sets up third-party task SDKs and analytics and offers entry points to start
 * their tasks. bigDataInit moves to a background thread, walks an HDPoJo's task groups and icon
 * tasks, and posts each list back to the UI thread, where initSDK dispatches on every task's
 * sdkCode. Most init and start methods first check, through reflection, that the matching SDK
 * class can be loaded and that their arguments are non-empty, and otherwise return, often after
 * logging. It also registers with StepCounter and keeps the latest daily total in step for
 * getStepCount.
 */
package com.yd.activity.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.r;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.pojo.HDPoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.TaskTeamPoJo;
import com.yd.activity.util.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 和第三方的网络和sdk交互
 */
public class HDThirdManager {

    /**
     * volatile is required by the double-checked locking in getInstance, so that another thread
     * cannot see a partly constructed instance.
     */
    private static volatile HDThirdManager instance;
    /**
     * Written by the StepCounter callback and read by getStepCount; it holds 0 until the first
     * callback.
     */
    private int step;

    public static HDThirdManager getInstance() {
        if (null == instance) {
            synchronized (HDThirdManager.class) {
                if (null == instance) {
                    instance = new HDThirdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化sdk
     */
    public void bigDataInit(final Context context, final HDPoJo pojo) {
        // A new thread is started for each call; init posts the SDK setup back to the UI thread,
        // so only the list walk runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                init(context, pojo);
            }
        }).start();
    }

    private void init(final Context context, HDPoJo pojo) {
        // With no task groups nothing happens: the icon tasks and the step counter are set up only
        // inside this branch.
        List<TaskTeamPoJo> list = pojo.taskTeamPoJos;
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                TaskTeamPoJo taskTeamPoJo = list.get(i);
                // A null group ends the loop with break, so the groups after it are skipped while
                // the icon tasks below are still handled.
                if (taskTeamPoJo == null)  {
                    break;
                }
                final List<TaskPoJo> taskPoJos = taskTeamPoJo.tasks;
                // The context must be an Activity, or the cast throws ClassCastException; a null
                // context makes get() return null, which ends init here.
                final WeakReference<Activity> weakReference = new WeakReference<>((Activity) context);
                if (weakReference.get() == null) {
                    return;
                }
                // Each group's task list is handed to initSDK on the UI thread; a null list is
                // ignored there.
                weakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initSDK(context, taskPoJos);
                    }
                });
            }

            final List<TaskPoJo> iconTaskPoJos = pojo.iconTaskPoJos;
            // Without icon tasks the method returns before initStepCounter, so the step counter
            // starts only when icon tasks exist.
            if (iconTaskPoJos == null || iconTaskPoJos.size() == 0) {
                return;
            }
            final WeakReference<Activity> weakReference = new WeakReference<>((Activity) context);
            if (weakReference.get() == null) {
                return;
            }
            weakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initSDK(context, iconTaskPoJos);
                }
            });
            // 初始化计步器sdk
            initStepCounter(context);
        }

    }

    private void initSDK(final Context context, List<TaskPoJo> taskPoJos) {
        if (context == null || taskPoJos == null) {
            return;
        }
        // Example: channel "ch" and virtual user id "42" give the cuid "ch_42", which is passed to
        // the MiDong and TaoQu inits.
        String cuid = HDDataStorage.getInstance().getChannel() + "_" + HDDataStorage.getInstance().getVirtualUserId();
        for (int j = 0; j < taskPoJos.size(); j++) {
            TaskPoJo taskPoJo = taskPoJos.get(j);
            if (taskPoJo == null) continue;

            String code = taskPoJo.sdkCode;
            String appId = taskPoJo.appId;
            String appSecret = taskPoJo.secret;
            String id = taskPoJo.mediaId;
            // Tasks without a code are skipped, and codes the switch does not list fall through it
            // and are ignored.
            if (TextUtils.isEmpty(code)) continue;
            switch (code) {
                case "xianwan":
                    // 弦玩
                    initXianWan(context, appId, appSecret);
                    break;
                case "midong-cpa":
                    // 米咚
                    initMiDong(context, appId, cuid, appSecret);
                    break;
                case "juzhang":
                    // 剧长
                    if (TextUtils.isEmpty(id)) continue;
                    break;
                case "taoqu":
                case "taoqu-cpa":
                    // The cast again requires the context to be an Activity.
                    initTaoQu(((Activity)context).getApplication(), appId, cuid);
                    break;
            }
        }
    }

    // 初始化弦玩
    private void initXianWan(Context context, String username, String sdkKey) {
        // Checks only that the SDK class can be loaded and that both credentials are present,
        // logging and returning otherwise.
        if (isNotExist("com.xianwan.sdklibrary.helper.XWAdSdk")) {
            LogUtil.printE("ClassNotFoundException: com.xianwan.sdklibrary.helper.XWAdSdk");
            return;
        }
        if (context == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(sdkKey)) {
            LogUtil.printE("null");
            return;
        }
    }

    /**
     * 开始弦玩
     */
    public void startWXGame(final Context context, String username, String sdkKey, final String gameId) {
        if (isNotExist("com.xianwan.sdklibrary.helper.XWAdSdk")) {
            LogUtil.printE("ClassNotFoundException: com.xianwan.sdklibrary.helper.XWAdSdk");
            return;
        }
        if (context == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(sdkKey) || TextUtils.isEmpty(gameId)) {
            LogUtil.printE("null");
            return;
        }
        HDDataStorage.getInstance().getMasterColor();
    }

    private void initMiDong(Context context, String appId, String randomUserId, String secret) {
        if (isNotExist("com.mdad.sdk.mduisdk.AdManager")) {
            LogUtil.printE("ClassNotFoundException: com.mdad.sdk.mduisdk.AdManager");
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(randomUserId) || TextUtils.isEmpty(secret)) {
            LogUtil.printE("null");
            return;
        }
    }

    /**
     * Launches HDMiniListActivity with the app id, cuid and key once the SDK class is present and
     * every value is non-empty; a missing value makes it return without logging.
     */
    public void startMiDongWeChat(Context context, String appId, String cuid, final String key) {
        if (isNotExist("com.mdad.sdk.mduisdk.AdManager")) {
            LogUtil.printE("ClassNotFoundException: com.mdad.sdk.mduisdk.AdManager");
            return;
        }
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(cuid) || TextUtils.isEmpty(key)) {
            return;
        }
        HDMiniListActivity.launch(context, appId, cuid, key);
    }

    public void startMiDongDown(Context context) {
    }

    private void initTaoQu(Application application, String appId, String cuid) {
        if (isNotExist("com.yd.game.YdGameConfig")) {
            LogUtil.printE("ClassNotFoundException: com.yd.game.YdGameConfig");
            return;
        }
        if (application == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(cuid)) {
            LogUtil.printE("null");
            return;
        }
    }

    public void startTaoQu(String key) {
        if (isNotExist("com.yd.game.YdGameConfig")) {
            LogUtil.printE("ClassNotFoundException: com.yd.game.YdGameConfig");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            LogUtil.printE("null");
            return;
        }
    }

    public void startJZGame(Context context, String key, Object payload) {
        if (isNotExist("com.yd.game.sdw.YdSdwGamePage")) {
            LogUtil.printE("ClassNotFoundException: com.yd.game.YdGameConfig");
            return;
        }
    }

    public void initBaiDuAnalyse(Context context, String appKey, String channelId, boolean isDebug) {
        return;
    }

    /**
     * The result of r.b picks the branch. When it is non-empty, r.a runs directly. Otherwise the
     * stored analytics app key is required; the analytics channel falls back to the general
     * channel when empty, then initBaiDuAnalyse and r.a run. With neither value, nothing further
     * is called.
     */
    public void baiDuAnalyseStart(Context context) {
        if (isNotExist("com.baidu.mobstat.StatService")) {
            LogUtil.printE("ClassNotFoundException: com.baidu.mobstat.StatService");
            return;
        }
        String cuid = r.b(context);
        if (!TextUtils.isEmpty(cuid)) {
            r.a(context);
        } else if (!TextUtils.isEmpty(HDDataStorage.getInstance().getAnalyseAppKey())) {
            String channel = HDDataStorage.getInstance().getAnalyseChannel();
            initBaiDuAnalyse(context, HDDataStorage.getInstance().getAnalyseAppKey(), TextUtils.isEmpty(channel) ? HDDataStorage.getInstance().getChannel() : channel, true);
            r.a(context);
        }
    }

    public void baiDuAnalysePause(Activity context) {
        if (isNotExist("com.baidu.mobstat.StatService")) {
            LogUtil.printE("ClassNotFoundException: com.baidu.mobstat.StatService");
            return;
        }
        r.b(context);
    }

    public void baiDuAnalyseResume(Activity context) {
        if (isNotExist("com.baidu.mobstat.StatService")) {
            LogUtil.printE("ClassNotFoundException: com.baidu.mobstat.StatService");
            return;
        }
        r.a(context);
    }

    /**
     * Registers a listener that copies each new daily total into step; StepCounter casts its long
     * total to int for this callback.
     */
    public void initStepCounter(Context context) {
        if (context == null) {
            LogUtil.printE("null");
            return;
        }
        StepCounter.getInstance().register(context, new StepCounter.OnTodayStepChangeListener() {
            @Override
            public void onChange(int mTodayStepCount) {
                step = mTodayStepCount;
            }
        });
    }

    /**
     * Widens the int field; it reads 0 before any step callback arrives.
     */
    public long getStepCount() {
        return step;
    }

    /**
     * Stops sensor updates and clears StepCounter's listener and cached total; initStepCounter
     * must be called again to resume tracking.
     */
    public void unregister() {
        StepCounter.getInstance().unregister();
    }

    public void setDebug(boolean debug) {
        r.a(debug);
    }

    /**
     * Class.forName loads and initialises the named class, and a ClassNotFoundException is
     * reported as absent; other linkage errors are not caught here.
     */
    private boolean isNotExist(String apiAddress) {
        try {
            Class<?> clazz = Class.forName(apiAddress);
            return clazz == null;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
