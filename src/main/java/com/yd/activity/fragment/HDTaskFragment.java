/*
 * Builds the home task screen: it stores the screen width, connects a scrolling list to an
 * ActivityTaskAdapter, and fades the title bar in as the list scrolls. On init it parses cached
 * home JSON on a background thread while it requests fresh home data and the banner from the
 * server. When the network home data succeeds it sets isHomeDataLoaded, so a cache result that
 * arrives later is ignored. Cached and network data both go through initData, which writes shared
 * values into HDDataStorage and starts third-party setup, and then through loadData, which fills
 * the title, the red package dialog and the adapter. Each onResume reloads recent rewards, and
 * only resumes after the first one also reload the balance and the last stored task.
 */
package com.yd.activity.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.activity.HDBaseCustomMainFragment;
import com.yd.activity.adapter.task.ActivityTaskAdapter;
import com.yd.activity.dialog.HDRedPackageDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.AssetPoJo;
import com.yd.activity.pojo.HDPoJo;
import com.yd.activity.pojo.HomeBannerPoJo;
import com.yd.activity.pojo.NoticePoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.TimeRewardPoJo;
import com.yd.activity.third.HDThirdManager;
import com.yd.activity.util.HDSPUtil;
import com.yd.activity.util.log.LogUtil;
import com.yd.activity.widget.SlideRecyclerView;
import com.yd.activity.widget.SlideScrollView;

import java.lang.ref.WeakReference;
import java.util.List;

public class HDTaskFragment extends HDBaseCustomMainFragment {

    /**
     * Compared with hdPoJo.type in loadData to pick a default title; any other type value leaves
     * the title empty.
     */
    private static final int TASK_TYPE_BUS = 1;//免费乘车
    private static final int TASK_TYPE_MONEY = 2;//做任务赚现金
    private static final int TASK_TYPE_MOBILE = 3;//做任务赚话费

    private ActivityTaskAdapter activityTaskAdapter;
    private TextView titleTextView;
    /**
     * Set at the end of every onResume, so the balance and task refresh there run only from the
     * second resume on.
     */
    private boolean isRequestData;//首次onResume之后为true
    /**
     * Set only by a successful requestTasks result and read by the cache runnable, which then
     * skips its stale data.
     */
    private boolean isHomeDataLoaded;

    @Override
    protected int getRootLayoutId() {
        return R.layout.hd_frgment_home;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @Override
    protected void init() {
        super.init();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        // Stored in the shared singleton and persisted, so getWidthPixel can return it without a
        // view.
        HDDataStorage.getInstance().putWidthPixel(widthPixels);

        titleTextView = findViewById(R.id.title_tv);
        SlideRecyclerView recyclerView = findViewById(R.id.slide_rv);
        recyclerView.setItemAnimator(null);

        activityTaskAdapter = new ActivityTaskAdapter();
        // The adapter's callbacks reach the server through this fragment: asset refresh reloads
        // the balance, and task refresh re-reads the TaskPoJo held in HDDataStorage.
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
        recyclerView.setLayoutManager();
        recyclerView.setAdapter(activityTaskAdapter);

        //初始化滑动头
        initHead(recyclerView, titleTextView);

        /**
         * 从上次配置信息中加载头部信息，然后再向后台请求title信息轮播图信息任务列表信息
         */
        String cacheHomeJson = HDSPUtil.getInstance().getString("dB3npZcxVQ+2/a" + HDDataStorage.getInstance().getChannel());
        // The spinner appears only when there is no cache; with a cache the old screen shows while
        // the network loads. The requestTasks callbacks and the banner error callback hide it
        // again.
        if (TextUtils.isEmpty(cacheHomeJson)) {
            showProgressBar(true);
        }
        // loadCache parses on a worker thread, so cached and network results can reach the UI in
        // either order. Once network home data has been shown, a later cache result is dropped.
        loadCache(cacheHomeJson);
        // These two requests run independently. If the banner sets a title first, loadData keeps
        // it, because loadData writes its type title only into an empty view.
        requestTasks();
        requestCarouse();
    }

    /**
     * 从上次配置信息中加载头部信息
     *
     * @param cacheHomeJson
     */
    private void loadCache(final String cacheHomeJson) {
        // Parsing runs off the main thread, and an empty cache string posts nothing.
        Thread homeCacheThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(cacheHomeJson)) {
                    final HDPoJo hdPoJo = new HDPoJo().parseData(cacheHomeJson);
                    // getActivity is read on the worker thread; if the fragment is detached it
                    // returns null and nothing is posted.
                    WeakReference<Activity> activityWeakReference = new WeakReference<>(getActivity());
                    if (hdPoJo != null && activityWeakReference.get() != null) {
                        activityWeakReference.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check runs on the UI thread, so it sees the flag as it
                                // stands when the cached data would be applied.
                                if (isHomeDataLoaded) {
                                    return;
                                }
                                // initData runs first so that rate, sdk type and balance are in
                                // storage before the adapter gets the data.
                                initData(hdPoJo);
                                loadData(hdPoJo);
                            }
                        });
                    }
                }
            }
        });
        homeCacheThread.start();
    }

    /**
     * 向服务器获取轮播数据
     */
    private void requestCarouse() {
        HDHttpDataStorage hdHttpDataRepo = new HDHttpDataStorage();
        hdHttpDataRepo.requestCarouse(new HDHttpDataStorage.OnHttpDataListener<HomeBannerPoJo>() {
            @Override
            public void result(HomeBannerPoJo homeBannerPoJo) {
                // A null banner is only logged, and the progress bar is left as it is.
                if (homeBannerPoJo == null) {
                    LogUtil.printE("get banner interface object is null");
                } else {
                    // A non-empty displayContent replaces the title, even one already set from the
                    // home data.
                    String displayContent = homeBannerPoJo.displayContent;
                    if (!TextUtils.isEmpty(displayContent)) {
                        titleTextView.setText(displayContent);
                    }
                    activityTaskAdapter.upBanner(homeBannerPoJo);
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

    /**
     * 向服务器获取任务列表
     */
    private void requestTasks() {
        new HDHttpDataStorage().requestHomePageData(new HDHttpDataStorage.OnHttpDataListener<HDPoJo>() {
            @Override
            public void result(HDPoJo hdPoJo) {
                // A null result and an error both hide the spinner, but only a non-null result
                // marks home data as loaded.
                if (hdPoJo == null) {
                    LogUtil.printE("get tasks interface object is null");
                    hideProgressBar();
                } else {
                    isHomeDataLoaded = true;
                    initData(hdPoJo);
                    loadData(hdPoJo);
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

    /**
     * 从服务器中加载任务列表数据
     *
     * @param hdPoJo
     */
    private void loadData(HDPoJo hdPoJo) {
        if (hdPoJo != null) {
            // Starts empty, so an unknown type yields an empty title.
            String title = "";
            int type = hdPoJo.type;
            if (type == TASK_TYPE_BUS) {
                title = "免费乘车";
            } else if (type == TASK_TYPE_MONEY) {
                title = "做任务 赚现金";
            } else if (type == TASK_TYPE_MOBILE) {
                title = "做任务 赚话费";
            }
            // Writes only into an empty title. For example, if the cache sets "做任务 赚现金" for type
            // 2, later network data of type 1 does not change it, and neither does anything set
            // earlier by the banner.
            if (titleTextView.getText() == null || (titleTextView.getText() != null && TextUtils.isEmpty(titleTextView.getText().toString()))) {
                titleTextView.setText(title);
            }
            // giveReward opens the red package dialog; when the dialog returns its data, the
            // balance is reloaded to show the reward.
            if (hdPoJo.giveReward) {
                HDRedPackageDialogFragment dialogFragment = new HDRedPackageDialogFragment();
                dialogFragment.showDialog(getChildFragmentManager(), null);
                dialogFragment.setOnDataListener(new HDRedPackageDialogFragment.OnDataListener() {
                    @Override
                    public void onData(TimeRewardPoJo timeRewardPoJo) {
                        requestUserBalance();
                    }
                });
            }
            // The adapter gets the whole object last, after the shared storage and the title are
            // set.
            this.activityTaskAdapter.setData(hdPoJo);
        }
    }

    /**
     * 向服务器获取用户账户信息
     */
    public void requestUserBalance() {
        new HDHttpDataStorage().requestUserBalance(new HDHttpDataStorage.OnHttpDataListener<AssetPoJo>() {
            @Override
            public void result(AssetPoJo assetPoJo) {
                if (assetPoJo != null) {
                    int voucherNum = Integer.parseInt(assetPoJo.voucherNum);
                    int balance = Integer.parseInt(assetPoJo.balance);
                    HDDataStorage.getInstance().putVoucherNum(voucherNum);
                    HDDataStorage.getInstance().putBalance(balance);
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

    //读任务
    private void requestTaskById() {
        // Acts only when HDDataStorage holds a TaskPoJo with a non-empty taskId.
        final TaskPoJo oldTaskPoJo = HDDataStorage.getInstance().getTaskPoJo();
        if (oldTaskPoJo != null) {
            String taskId = oldTaskPoJo.taskId;
            if (!TextUtils.isEmpty(taskId)) {
                new HDHttpDataStorage().requestTaskById(taskId, new HDHttpDataStorage.OnHttpDataListener<TaskPoJo>() {
                    @Override
                    public void result(TaskPoJo newTaskPoJo) {
                        // The stored task is cleared only on a result, so after an error it stays
                        // and the next resume or refresh asks again.
                        HDDataStorage.getInstance().setTaskPoJo(null);
                        int taskTeamPosition = oldTaskPoJo.taskTeamPosition;
                        int position = oldTaskPoJo.position;
                        int taskType = oldTaskPoJo.taskType;
                        // The new object takes the old list positions so the adapter updates the
                        // same slot it came from.
                        newTaskPoJo.position = position;
                        newTaskPoJo.taskTeamPosition = taskTeamPosition;
                        if (activityTaskAdapter != null) {
                            // A code other than 200 removes the item. With 200, taskType picks the
                            // update: 0 updates a list item inside its team, 1 updates an icon at
                            // that position, 2 updates both; any other value changes nothing.
                            if (newTaskPoJo.code != 200) {
                                activityTaskAdapter.removeListTaskItem(taskTeamPosition, position);
                            } else {
                                if (taskType == 0) {
                                    activityTaskAdapter.upTask(taskTeamPosition, position, newTaskPoJo);
                                } else if (taskType == 1) {
                                    activityTaskAdapter.upIconTask(position, newTaskPoJo);
                                } else if (taskType == 2) {
                                    activityTaskAdapter.upIconAndListTask(newTaskPoJo);
                                }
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
     * 向服务器获取最近领取列表
     */
    private void requestRecentReward() {
        // The list goes to the adapter as received, with no check for null or empty.
        new HDHttpDataStorage().requestRecentReward1(new HDHttpDataStorage.OnHttpDataListener<List<NoticePoJo>>() {
            @Override
            public void result(List<NoticePoJo> noticePoJos) {
                if (activityTaskAdapter != null) {
                    activityTaskAdapter.setNoticeData(noticePoJos);
                }
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * Runs for both cached and network data. The balance and voucher count are stored only when
     * assetPoJo is present.
     */
    private void initData(HDPoJo hdPoJo) {
        HDDataStorage.getInstance().putDialogTime(hdPoJo.dialogTime);
        HDDataStorage.getInstance().putRate(hdPoJo.rate);
        if (hdPoJo.assetPoJo != null) {
            int voucherNum = Integer.parseInt(hdPoJo.assetPoJo.voucherNum);
            int balance = Integer.parseInt(hdPoJo.assetPoJo.balance);
            HDDataStorage.getInstance().putVoucherNum(voucherNum);
            HDDataStorage.getInstance().putBalance(balance);
        }
        HDDataStorage.getInstance().putSdkType(hdPoJo.type);

        // Third-party setup gets the fragment context and the full home data; onDestroy
        // unregisters it.
        HDThirdManager.getInstance().bigDataInit(mContext, hdPoJo);
    }

    public void initHead(View headView, final TextView titleTV) {
        // Returns early if either view is null, so no scroll listener is attached.
        boolean isViewOK = headView != null && titleTV != null;
        if (!isViewOK) {
            return;
        }
        titleTV.setBackgroundColor(Color.parseColor("#00000000"));
        // The master color is resolved once here and captured by the listener, so a later style
        // change does not reach this screen.
        final int color = Color.parseColor(HDDataStorage.getInstance().getMasterColor());
        if (headView instanceof SlideScrollView) {
            ((SlideScrollView) headView).setOnScrollListener(new SlideScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    onScrollView(scrollY, color, 100, titleTV);
                }
            });
        } else if (headView instanceof SlideRecyclerView) {
            ((SlideRecyclerView) headView).setOnScrollListener(new SlideRecyclerView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    onScrollView(scrollY, color, 100, titleTV);
                }
            });
        }
    }

    /**
     * Fades the title background and its white text together as the list scrolls over the given
     * distance.
     */
    private void onScrollView(int scrollY, int color, int distance, final TextView titleTV) {
        //获取红绿蓝的值
        final int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        // Scroll positions of zero or less are fully transparent, positions past the distance are
        // fully opaque, and positions between scale in a straight line. With distance 100 and
        // scrollY 40, scale is 0.4 and alpha is 102.
        if (scrollY <= 0) {
            titleTV.setBackgroundColor(Color.argb(0, red, green, blue));
            titleTV.setTextColor(Color.argb(0, 255, 255, 255));
        } else if (scrollY <= distance) {
            float scale = (float) scrollY / distance;
            float alpha = 255 * scale;
            titleTV.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            titleTV.setBackgroundColor(Color.argb((int) alpha, red, green, blue));
        } else {
            titleTV.setTextColor(Color.argb(255, 255, 255, 255));
            titleTV.setBackgroundColor(Color.argb(255, red, green, blue));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume skips these because init has just loaded the same data.
        if (isRequestData) {
            requestUserBalance();
            requestTaskById();
        }
        // Recent rewards reload on every resume, including the first.
        requestRecentReward();
        isRequestData = true;//首次onResume不刷新余额和任务
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter first, then unregisters what bigDataInit registered.
        if(activityTaskAdapter != null) {
            activityTaskAdapter.onDestroy();
        }
        HDThirdManager.getInstance().unregister();

    }


}
