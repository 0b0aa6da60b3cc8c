/*
 * Home screen of the task feature: a SlideRecyclerView whose adapter shows a banner, the account
 * balance, winner notices and task groups. On create it shows cached home and banner JSON at once,
 * then requests both from the network, and the results update the title and the list. Home data
 * also writes dialog time, rate, balance, vouchers and SDK type into the shared HDDataStorage
 * singleton. onResume refreshes the notices on every visit, and on later visits also the balance
 * and the task last opened. Back is decided by the network home data: with ad settings, it shows a
 * ready interstitial or else an exit dialog, and closing either finishes the activity.
 */
package com.yd.activity.activity.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.activity.HDBaseCustomMainActivity;
import com.yd.activity.adapter.task.ActivityTaskAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.dialog.HDExitDialog;
import com.yd.activity.dialog.HDRedPackageDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.AssetPoJo;
import com.yd.activity.pojo.HDPoJo;
import com.yd.activity.pojo.HomeBannerPoJo;
import com.yd.activity.pojo.NoticePoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.TimeRewardPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.third.HDThirdManager;
import com.yd.activity.util.HDSPUtil;
import com.yd.activity.util.log.LogUtil;
import com.yd.activity.widget.SlideRecyclerView;
import com.yd.config.exception.YdError;

import java.util.List;

public class HDTaskActivity extends HDBaseCustomMainActivity implements ShowTabBarListener {
    /**
     * Values of HDPoJo.type that loadData maps to a default title; any other value yields an empty
     * title.
     */
    private static final int TASK_TYPE_BUS = 1;
    private static final int TASK_TYPE_MOBILE = 3;
    private static final int TASK_TYPE_MONEY = 2;

    /**
     * False until the first onResume ends, so that first resume, which directly follows the
     * requests from initMainData, does not refresh balance and task again.
     */
    private boolean isRequestData;

    /**
     * Set only by the network home result; while null, back exits directly and a cached result may
     * still be applied.
     */
    private HDPoJo hdPoJo;
    private ActivityTaskAdapter activityTaskAdapter;
    /**
     * Created in setTopBarViewContent; initMainData and the banner code write to it, so the top
     * bar must be built first.
     */
    private TextView titleTextView;

    @Override
    protected int getRootCustomMainLayoutId() {
        return R.layout.hd_list;
    }

    /**
     * 初始化列表
     */
    @Override
    protected void initMainData() {
        // Screen width in pixels is stored in the shared singleton before the adapter is created.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        HDDataStorage.getInstance().putWidthPixel(dm.widthPixels);

        SlideRecyclerView rv = findViewById(R.id.slide_rv);
        // With no item animator, adapter updates such as upTask redraw rows without change
        // animations.
        rv.setItemAnimator(null);
        activityTaskAdapter = new ActivityTaskAdapter();
        activityTaskAdapter.setHomeRefreshListener(new ActivityTaskAdapter.OnHomeRefresh() {
            @Override
            public void onAssetRefresh() {
                requestUserBalance();
            }

            @Override
            public void onTaskRefresh() {
                requestTaskById();
            }
        });
        rv.setLayoutManager();
        rv.setAdapter(activityTaskAdapter);
        initHead(rv, titleTextView);

        // The home cache key ends with the channel, so each channel reads only its own cached home
        // JSON.
        String cacheHomeJson = HDSPUtil.getInstance().getString("dB3npZcxVQ+2/a" + HDDataStorage.getInstance().getChannel());
        // The spinner appears only when there is no cache; the home request's result and error
        // callbacks hide it.
        if (TextUtils.isEmpty(cacheHomeJson)) {
            showProgressBar(true);
        }
        // Cached JSON is parsed on a worker thread and applied on the UI thread. Once the network
        // result from requestTasks has set hdPoJo, a later cache result is dropped. Only the
        // network result sets hdPoJo, so the exit-ad flow in onBackPressed waits for it.
        loadHomeCache(cacheHomeJson);

        loadBannerCache();

        requestTasks();
        requestCarouse();
    }


    private void loadBannerCache() {
        // Unlike the home cache, this key has no channel suffix, and this cache is parsed on the
        // UI thread.
        String cacheBannerJson = HDSPUtil.getInstance().getString("&Rav{N3v2CGeVv");

        if (!TextUtils.isEmpty(cacheBannerJson)) {
            HomeBannerPoJo homeBannerPoJo = new HomeBannerPoJo().parseData(cacheBannerJson);
            // A non-empty displayContent becomes the title; loadData then keeps it, because it
            // only fills an empty title.
            String content = homeBannerPoJo.displayContent;
            if (!TextUtils.isEmpty(content)) {
                titleTextView.setText(content);
            }
            activityTaskAdapter.upBanner(homeBannerPoJo);
        }
    }

    /**
     * 加载首页缓存数据
     *
     * @param cacheHomeJson json
     */
    private void loadHomeCache(final String cacheHomeJson) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(cacheHomeJson)) {
                    // Parsing runs on the worker thread; only the storage and adapter updates are
                    // posted to the UI thread.
                    final HDPoJo hdPoJo = new HDPoJo().parseData(cacheHomeJson);

                    if (hdPoJo != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (HDTaskActivity.this.hdPoJo != null) {
                                    return;
                                }
                                initData(hdPoJo);
                                loadData(hdPoJo);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 获取轮播数据
     */
    private void requestCarouse() {
        new HDHttpDataStorage().requestCarouse(new HDHttpDataStorage.OnHttpDataListener<HomeBannerPoJo>() {
            @Override
            public void result(HomeBannerPoJo poJo) {
                // A null banner is only logged; the spinner is left for the home request to hide.
                if (poJo == null) {
                    LogUtil.printE("get banner interface object is null");
                } else {
                    String content = poJo.displayContent;
                    if (!TextUtils.isEmpty(content)) {
                        titleTextView.setText(content);
                    }
                    activityTaskAdapter.upBanner(poJo);
                }
            }

            @Override
            public void error(Exception e) {
                if (e != null) {
                    LogUtil.printE(e.getMessage());
                }
                // A banner failure also hides the spinner, so it can disappear before the home
                // data arrives.
                hideProgressBar();
            }
        });
    }

    private void requestTasks() {
        new HDHttpDataStorage().requestHomePageData(new HDHttpDataStorage.OnHttpDataListener<HDPoJo>() {
            @Override
            public void result(HDPoJo poJo) {
                if (poJo == null) {
                    LogUtil.printE("get tasks interface object is null");
                    hideProgressBar();
                } else {
                    // Stored first so onBackPressed and any cache result still pending see that
                    // network data has arrived.
                    hdPoJo = poJo;
                    AdPoJo adPoJo = poJo.adPoJo;
                    if (adPoJo != null) {
                        // The interstitial is requested as soon as home data arrives so it can be
                        // ready when the user presses back.
                        requestInterstitial(adPoJo.insertMedia);
                    }
                    initData(poJo);
                    loadData(poJo);
                    hideProgressBar();
                }
            }

            @Override
            public void error(Exception e) {
                if (e != null) {
                    LogUtil.printE(e.getMessage());
                }
                hideProgressBar();
            }
        });
    }

    private void loadData(HDPoJo poJo) {
        if (poJo != null) {
            String title = "";
            int type = poJo.type;
            if (type == TASK_TYPE_BUS) {
                title = "免费乘车";
            } else if (type == TASK_TYPE_MONEY) {
                title = "做任务 赚现金";
            } else if (type == TASK_TYPE_MOBILE) {
                title = "做任务 赚话费";
            }
            // The type title is only a fallback for an empty title, e.g. a banner with text keeps
            // it, while an empty title with type 2 becomes the money-task title.
            if (titleTextView.getText() == null || titleTextView.getText() != null && TextUtils.isEmpty(titleTextView.getText().toString())) {
                titleTextView.setText(title);
            }

            // When the data grants a reward, a red packet dialog opens, and each reward it reports
            // triggers a balance refresh.
            if (poJo.giveReward) {
                HDRedPackageDialogFragment redPackage = new HDRedPackageDialogFragment();
                redPackage.showDialog(getSupportFragmentManager(), null);
                redPackage.setOnDataListener(new HDRedPackageDialogFragment.OnDataListener() {
                    @Override
                    public void onData(TimeRewardPoJo timeRewardPoJo) {
                        requestUserBalance();
                    }
                });
            }
            // The adapter receives the whole object after the title and reward dialog are handled.
            activityTaskAdapter.setData(poJo);
        }
    }

    /**
     * 刷新个人账户信息
     */
    public void requestUserBalance() {
        new HDHttpDataStorage().requestUserBalance(new HDHttpDataStorage.OnHttpDataListener<AssetPoJo>() {
            @Override
            public void result(AssetPoJo assetPoJo) {
                if (assetPoJo != null) {
                    // Both counts arrive as strings; a value that is not a plain integer makes
                    // parseInt throw NumberFormatException before anything is stored.
                    int num = Integer.parseInt(assetPoJo.voucherNum);
                    int balance = Integer.parseInt(assetPoJo.balance);

                    HDDataStorage.getInstance().putVoucherNum(num);
                    HDDataStorage.getInstance().putBalance(balance);
                    // Skipped when the adapter is not yet created.
                    if (activityTaskAdapter != null) {
                        activityTaskAdapter.setAssetData(assetPoJo);
                    }
                }
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    private void requestTaskById() {
        // The singleton holds the task opened last, with its list position and type; it is cleared
        // once an answer arrives, so later resumes do not fetch it again.
        final TaskPoJo oldTaskPoJo = HDDataStorage.getInstance().getTaskPoJo();
        if (oldTaskPoJo != null) {
            String taskId = oldTaskPoJo.taskId;
            if (!TextUtils.isEmpty(taskId)) {
                new HDHttpDataStorage().requestTaskById(taskId, new HDHttpDataStorage.OnHttpDataListener<TaskPoJo>() {
                    @Override
                    public void result(TaskPoJo taskPoJo) {
                        HDDataStorage.getInstance().setTaskPoJo(null);

                        int taskTeamPosition = oldTaskPoJo.taskTeamPosition;
                        int position = oldTaskPoJo.position;
                        // Positions from the stored task are copied onto the fresh one. taskType
                        // then picks the update: 0 replaces item position in group
                        // taskTeamPosition, 1 replaces icon task position, 2 updates icon and list
                        // together. Any other type changes nothing.
                        int taskType = oldTaskPoJo.taskType;

                        taskPoJo.position = position;
                        taskPoJo.taskTeamPosition = taskTeamPosition;
                        if (activityTaskAdapter != null) {
                            // 非200时该任务已失效，从列表移除
                            if (taskPoJo.code != 200) {
                                activityTaskAdapter.removeListTaskItem(taskTeamPosition, position);
                            } else if (taskType == 0) {
                                activityTaskAdapter.upTask(taskTeamPosition, position, taskPoJo);
                            } else if (taskType == 1) {
                                activityTaskAdapter.upIconTask(position, taskPoJo);
                            } else if (taskType == 2) {
                                activityTaskAdapter.upIconAndListTask(taskPoJo);
                            }
                        }
                    }

                    @Override
                    public void error(Exception e) {

                    }
                });
            }
        }
    }

    /**
     * 刷新中奖用户信息
     */
    private void requestRecentReward() {
        // Winner notices are fetched on every resume, including the first.
        new HDHttpDataStorage().requestRecentReward1(new HDHttpDataStorage.OnHttpDataListener<List<NoticePoJo>>() {
            @Override
            public void result(List<NoticePoJo> goodsPoJos) {
                if (activityTaskAdapter != null) {
                    activityTaskAdapter.setNoticeData(goodsPoJos);
                }
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * 请求插屏广告
     *
     * @param adId 广告位id
     */
    public void requestInterstitial(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // The ad is a square a third of the screen width, e.g. 360 by 360 pixels on a
            // 1080-pixel-wide screen.
            int adWidth = outMetrics.widthPixels / 3;
            getAdManager().requestInterstitial(this, adWidth, adWidth, adId);
            // Only closing matters here: the ad is shown from onBackPressed, so closing it
            // finishes the activity.
            getAdManager().setOnInterstitialListener(new HDADManager.OnInterstitialListener() {
                @Override
                public void onAdReady() {

                }

                @Override
                public void onAdFailed(YdError ydError) {

                }

                @Override
                public void onAdClose() {
                    finish();
                }
            });
        }
    }

    private void initData(HDPoJo poJo) {
        // Cached and network home data both pass through here, so the network values overwrite the
        // cached ones in the singleton.
        HDDataStorage.getInstance().putDialogTime(poJo.dialogTime);
        HDDataStorage.getInstance().putRate(poJo.rate);
        if (poJo.assetPoJo != null) {
            // Same string-to-int parsing as requestUserBalance; a non-numeric value throws before
            // the balance is stored.
            int num = Integer.parseInt(poJo.assetPoJo.voucherNum);
            int balance = Integer.parseInt(poJo.assetPoJo.balance);
            HDDataStorage.getInstance().putVoucherNum(num);
            HDDataStorage.getInstance().putBalance(balance);
        }
        HDDataStorage.getInstance().putSdkType(poJo.type);
        HDThirdManager.getInstance().bigDataInit(mContext, poJo);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Balance and task refresh only on returning to the screen, for instance after a task was
        // opened.
        if (isRequestData) {
            requestUserBalance();
            requestTaskById();
        }

        requestRecentReward();

        isRequestData = true;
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
    public void setTopBarViewContent(LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout) {
        titleTextView = HDBaseTopBarView.contentTextView(this, "", centerLayout);
        HDBaseTopBarView.backImageView(this, leftLayout);

        // The color has alpha 00, so the title text is set but never visible.
        titleTextView.setTextColor(Color.parseColor("#00000000"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (activityTaskAdapter != null) {
            activityTaskAdapter.onDestroy();
        }
        HDThirdManager.getInstance().unregister();
    }

    @Override
    public void onBackPressed() {
        // Without network data the activity exits normally, even if cached data is shown.
        if (hdPoJo == null) {
            super.onBackPressed();
        } else {
            final AdPoJo adPoJo = hdPoJo.adPoJo;

            if (adPoJo == null) {
                super.onBackPressed();
            } else {
                // A ready interstitial replaces the exit; the close callback set in
                // requestInterstitial then finishes the activity.
                if (getAdManager().isInterstitialReady()) {
                    getAdManager().showInterstitial();
                } else {
                    // The exit dialog shows the native ad slots, and confirming exit dismisses it
                    // and finishes the activity.
                    final HDExitDialog hdExitDialog = new HDExitDialog();
                    hdExitDialog.showDialog(getSupportFragmentManager(), adPoJo.nativeMedia, adPoJo.nativeTemplateMedia1, hdPoJo);
                    hdExitDialog.setOnExit(new HDExitDialog.OnExit() {
                        @Override
                        public void onExit() {
                            hdExitDialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        }
    }
}
