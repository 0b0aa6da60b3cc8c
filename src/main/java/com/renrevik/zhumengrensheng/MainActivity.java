/*
 * Builds a launcher screen: each addButton call appends one Button to the ll_buttons column, so
 * buttons appear in call order. The ad buttons open their screens. The task centre buttons share
 * one HDLaunchManager, plus the channel and user id read from string resources. The feed, single
 * news, task fragment and find page buttons all put their content into the one fl_container.
 * applySettings runs after the buttons exist, and since the listeners only fire on click, its
 * domain overrides are in place before any button does work.
 */
package com.renrevik.zhumengrensheng;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrevik.zhumengrensheng.ads.FlowListViewActivity;
import com.renrevik.zhumengrensheng.ads.IconActivity;
import com.renrevik.zhumengrensheng.ads.NativeVideoActivity;
import com.renrevik.zhumengrensheng.ads.RewardVideoActivity;
import com.renrevik.zhumengrensheng.base.BaseActivity;
import com.yd.activity.HDLaunchManager;
import com.yd.activity.Navigator;
import com.yd.activity.fragment.HDTaskFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.util.HDSPUtil;
import com.yd.em.EmConfig;
import com.yd.em.FullNewsDelegate;
import com.yd.em.single.EmSingleNews;
import com.yd.em.single.EmSingleNewsListener;
import com.yd.fd.FdConfig;
import com.yd.fd.YdFindDelegate;

/**
 * The launcher: one button for each entry of the app's parts.
 */
public class MainActivity extends BaseActivity {

    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        buttons = (LinearLayout) findViewById(R.id.ll_buttons);
        addButton(getString(R.string.ads_flow_list), v -> FlowListViewActivity.start(this, null));
        addButton(getString(R.string.ads_icon), v -> IconActivity.start(this, null));
        addButton(getString(R.string.ads_native_video), v -> NativeVideoActivity.start(this, null));
        addButton(getString(R.string.ads_reward_video), v -> RewardVideoActivity.start(this, null));
        // Built once and captured by the four task centre buttons, so every click reuses this
        // manager.
        HDLaunchManager launchManager = new HDLaunchManager.Builder().build();
        String channel = getString(R.string.setting_channel);
        String userId = getString(R.string.setting_user_id);
        addButton(getString(R.string.hd_launch), v -> launchManager.launch(this, channel, userId));
        addButton(getString(R.string.hd_launch_money), v -> launchManager.launchMoney(this, channel, userId));
        // The bus entry takes its own channel resource, not the shared channel.
        addButton(getString(R.string.hd_launch_bus), v -> launchManager.launchBus(this,
                getString(R.string.setting_bus_channel), userId));
        addButton(getString(R.string.hd_launch_fragment), v -> {
            HDTaskFragment fragment = launchManager.getTaskFragment(this, channel, userId);
            // A null fragment adds nothing, and an instance that is already added is skipped so it
            // is not committed twice.
            if (fragment != null && !fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
            }
        });
        addButton(getString(R.string.hd_third_splash), v -> Navigator.getInstance().navigateToSplash(this,
                "dev_android_hl_spread"));
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_container);
        String emLocation = getString(R.string.em_location_id);
        addButton(getString(R.string.em_feed), v -> new FullNewsDelegate().init(this, container,
                userId, emLocation, channel, null));
        addButton(getString(R.string.em_single), v -> new EmSingleNews().requestView(this, emLocation,
                new EmSingleNewsListener() {
                    @Override
                    public void onReceived(View view) {
                        // Clearing first keeps one story in the container, so repeated clicks
                        // replace it rather than stacking views.
                        container.removeAllViews();
                        container.addView(view);
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(MainActivity.this, R.string.em_no_data, Toast.LENGTH_SHORT).show();
                    }
                }));
        // Each click commits a fresh FindHost, replacing any fragment in fl_container, such as the
        // task fragment.
        addButton(getString(R.string.fd_find_page), v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new FindHost()).commit());
        applySettings();
    }

    /**
     * Server addresses from the app's settings; an absent key keeps the SDK's default.
     */
    private void applySettings() {
        // This makes three lookups of the same private "settings" file; a missing key leaves that
        // SDK domain as it was.
        String taskDomain = getSharedPreferences("settings", MODE_PRIVATE).getString("task_domain", null);
        if (taskDomain != null) {
            // HDSPUtil is opened here, only when a task domain is set, before putDomain stores it.
            HDSPUtil.getInstance().init(this);
            HDDataStorage.getInstance().putDomain(taskDomain);
        }
        // The current EmConfig.domain is the default, so a missing em_domain key leaves it
        // unchanged.
        EmConfig.domain = getSharedPreferences("settings", MODE_PRIVATE).getString("em_domain", EmConfig.domain);
        String fdDomain = getSharedPreferences("settings", MODE_PRIVATE).getString("fd_domain", null);
        if (fdDomain != null) {
            FdConfig.setDomain(fdDomain);
        }
    }

    /**
     * onCreate must assign buttons before the first call, or addView would run on a null field.
     */
    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    /**
     * The find page as a host app embeds it: a fragment whose view the delegate fills; the channel is its place.
     */
    public static class FindHost extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // An empty FrameLayout; onViewCreated hands it to the delegate as the ViewGroup to
            // fill.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Runs after onCreateView, so view is the FrameLayout built there and the cast holds.
            new YdFindDelegate().init(this, (ViewGroup) view, getString(R.string.setting_channel),
                    getString(R.string.setting_user_id), null);
        }
    }
}
