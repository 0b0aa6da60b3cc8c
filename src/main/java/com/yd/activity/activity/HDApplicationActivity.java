/*
 * Lists the apps from the server's deep-link list that are also installed on the device. initData
 * sets up the RecyclerView with an AppAdapter, then requestDeepLink fetches the list. loadData
 * matches that list against installed apps on a background thread and adds the matches to the
 * adapter on the UI thread. Matching is by package name, and each matched item takes its display
 * name and icon from the installed app.
 */
package com.yd.activity.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.yd.activity.R;
import com.yd.activity.adapter.AppAdapter;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.base.ShowTabBarListener;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.app.AppPoJo;
import com.yd.activity.util.ApplicationListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HDApplicationActivity extends HDBaseCustomActivity implements ShowTabBarListener, Runnable {

    private AppAdapter appAdapter;

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_application;
    }

    @Override
    protected void initData() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The adapter must exist before requestDeepLink is called, because loadData adds items to
        // it.
        appAdapter = new AppAdapter();
        recyclerView.setAdapter(appAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        requestDeepLink();
    }

    /**
     * 获取本地app信息
     */
    public Map<String, AppPoJo> getLocalAppInfoPoJos() {
        Map<String, AppPoJo> appInfoPoJoMap = new HashMap<>();

        List<ApplicationInfo> applicationInfos = ApplicationListUtil.queryFilterAppInfo(this);
        for (ApplicationInfo applicationInfo : applicationInfos) {
            String name = applicationInfo.loadLabel(getPackageManager()).toString();
            String packageName = applicationInfo.packageName;
            Drawable icon = applicationInfo.loadIcon(getPackageManager());
            appInfoPoJoMap.put(packageName, new AppPoJo(name, packageName, icon));
        }

        return appInfoPoJoMap;
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }

    @Override
    public void setTopBarViewContent(LinearLayout left, LinearLayout middle, LinearLayout right) {
        HDBaseTopBarView.backImageView(this, left);
        HDBaseTopBarView.contentTextView(this, "打开应用任务", middle);
    }

    /**
     * 获取深度链接列表
     */
    private void requestDeepLink() {
        // On error the progress indicator is hidden directly; on success it is hidden only after
        // loadData has filled the adapter.
        showProgressBar();
        new HDHttpDataStorage().requestDeepLink(new HDHttpDataStorage.OnHttpDataListener<List<AppPoJo>>() {
            @Override
            public void result(List<AppPoJo> appPoJos) {
                loadData(appPoJos);
            }

            @Override
            public void error(Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * Server entries whose package is not installed are dropped; for example, a list of three
     * packages with one of them installed gives one row. The kept server objects are updated in
     * place with the local name and icon.
     */
    private void loadData(final List<AppPoJo> appPoJos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, AppPoJo> localAppInfos = getLocalAppInfoPoJos();
                final List<AppPoJo> matched = new ArrayList<>();
                for (AppPoJo appPoJo : appPoJos) {
                    AppPoJo local = localAppInfos.get(appPoJo.getPackageName());
                    if (local != null) {
                        String name = local.getName();
                        Drawable drawable = local.getIcon();
                        appPoJo.setName(name);
                        appPoJo.setIcon(drawable);
                        matched.add(appPoJo);
                    }
                }
                // Adapter changes are made on the UI thread, with a single notifyDataSetChanged
                // after all items are added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (AppPoJo item : matched) {
                            appAdapter.addItem(item);
                        }
                        appAdapter.notifyDataSetChanged();
                        hideProgressBar();
                    }
                });
            }
        }).start();
    }

    @Override
    public void run() {

    }
}
