/*
 * Screen that lists download-to-earn app ads. initMainData wires the adapter into the
 * SlideRecyclerView, creates the TzAppManage shared with the adapter, sets up FileDownloader for
 * later APK downloads, shows the progress bar and requests the ad list for the stored virtual user
 * id. Each error callback and the no-data callback hide the bar on the UI thread. A coin count
 * sets the reward shown on each row, and loaded ads are filtered down to packages not yet
 * installed before they replace the adapter's data.
 */
package com.yd.activity.third.tz;

import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.btmsdk.sdk.tzsdklite.ad.TzAppManage;
import com.btmsdk.sdk.tzsdklite.listener.TzAdInfoListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.activity.R;
import com.yd.activity.activity.HDBaseCustomMainActivity;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.util.log.LogUtil;
import com.yd.activity.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HDTzDownloadActivity extends HDBaseCustomMainActivity implements ShowTabBarListener {

    private TzAppManage appManage;
    private HDTzAdapter tzAdapter;
    private TextView titleTextView;

    @Override
    protected int getRootCustomMainLayoutId() {
        return R.layout.hd_list;
    }

    @Override
    protected void initMainData() {
        tzAdapter = new HDTzAdapter();
        SlideRecyclerView slideRecyclerView = this.findViewById(R.id.slide_rv);
        slideRecyclerView.setLayoutManager();
        slideRecyclerView.setAdapter(tzAdapter);

        // The same manager goes to the adapter, which passes it to each dialog for show, click,
        // download and install reporting.
        appManage = new TzAppManage(this);
        tzAdapter.setAppManager(appManage);
        // FileDownloader must be set up before TaskSingleAdDialog calls FileDownloader.getImpl()
        // to start a download.
        FileDownloader.setup(this);
        showProgressBar(true);
        getAdList();
    }

    private void getAdList() {
        appManage.getLoadAppAd(HDDataStorage.getInstance().getTzVirtualUserId(), "yqlogin", new TzAdInfoListener() {
            // 用户ID参数错误
            @Override
            public void onTaskAccountIdError(String msg) {
                // Error callbacks only hide the progress bar, so on first load the list stays
                // empty.
                HDTzDownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
            }

            // 登录密钥错误
            @Override
            public void onTaskLoginKeyError(String msg) {
                HDTzDownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
            }

            // 请求任务错误, 返回错误代码和错误原因
            @Override
            public void onTaskError(int error, String msg) {
                HDTzDownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
            }

            @Override
            public void onRuntimeError(String msg) {
                HDTzDownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
            }

            // 任务列表金币数, 按兑换比例换算后用于显示
            @Override
            public void onTaskCoinNumber(int coinNumber) {
                // Scaling example: 10 coins with an exchange rate of 100 shows +1000 on each row;
                // a missing TaskPoJo or a rate of 0 leaves the SDK value unchanged.
                TaskPoJo taskPoJo = HDDataStorage.getInstance().getTaskPoJo();
                if(taskPoJo!=null){
                    int rate =  taskPoJo.exchangeRate;
                    if(rate!=0){
                        coinNumber = coinNumber * rate;
                    }
                }
                // setReward does not refresh rows; the value appears in rows bound after it is
                // set, such as those created by the next setData.
                tzAdapter.setReward(coinNumber);
            }

            // 服务器无广告数据
            @Override
            public void onAdNoData() {
                HDTzDownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        Toast.makeText(HDTzDownloadActivity.this, "请重新进入", Toast.LENGTH_SHORT).show();
                    }
                });
                // The log line is written right away, while the toast waits for the UI thread.
                LogUtil.printD("onAdNoData: 没有广告返回");
            }

            @Override
            public void onAdLoaded(List<StyleAdEntity> items) {
                //过滤已安装的条目
                if(items != null) {
                    // Filtering happens in the callback before posting, so only the final list is
                    // handed to the UI thread.
                    final List<StyleAdEntity> styleAdEntities = new ArrayList<>();
                    for(StyleAdEntity item:items) {
                        String packageName = item.mPkgName;
                        if (isInstallApp(packageName)) {
                            continue;
                        } else {
                            styleAdEntities.add(item);
                        }
                    }

                    HDTzDownloadActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            // If every ad is already installed, the adapter keeps its previous
                            // data, which on first load means no rows.
                            if(styleAdEntities.size()>0) {
                                tzAdapter.setData(styleAdEntities);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Any exception, including the package not being found, counts as not installed;
     * GET_UNINSTALLED_PACKAGES also matches apps removed while keeping their data.
     */
    private boolean isInstallApp(String pkgName) {
        try {
            PackageManager pm = getPackageManager();
            pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }catch (Exception e) {
            return false;
        }
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        // Returns itself so the base activity calls setTopBarViewContent below to fill the top
        // bar.
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout top_left_layout, LinearLayout top_content_layout, LinearLayout top_right_layout) {
        HDBaseTopBarView.backImageView(this,top_left_layout);
        titleTextView = HDBaseTopBarView.contentTextView(this,"下载任务",top_content_layout);
    }
}
