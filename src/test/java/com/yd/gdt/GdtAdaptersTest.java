/*
 * Checks the GDT ad adapters through the app's public ad classes under Robolectric: reward video,
 * interstitial, draw video and banner. Listener calls are captured by recorder() proxies into the
 * shared calls list, either alone or forwarding to the real listener. Results are read from that
 * list, from the last entry of ReportHelper's reports, from toasts and from the views placed into
 * containers. The reward video test reaches private fields by reflection, because it must swap the
 * adapter's listener after create() and before the load completes.
 */
package com.yd.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.renrevik.zhumengrensheng.MainActivity;
import com.renrevik.zhumengrensheng.R;
import com.renrevik.zhumengrensheng.ads.RewardVideoActivity;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.rest.ReportHelper;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GdtAdaptersTest {
    /**
     * Filled by every recorder proxy of a test. JUnit builds a new instance per test, so each test
     * starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records each call as its method name, and each given view list as its size. */
    private <T> T recorder(Class<T> type, Object target) {
        // A null target makes every call return null, so those recorders suit listeners whose
        // methods return nothing. Otherwise each call is forwarded to the target after it is
        // logged.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // A List first argument adds its size to the name: one loaded view gives
            // "onAdViewLoaded1".
            calls.add(m.getName() + (args != null && args[0] instanceof List ? ((List<?>) args[0]).size() : ""));
            return target == null ? null : m.invoke(target, args);
        }));
    }

    /**
     * getDeclaredField finds only fields declared on the exact class given, not inherited ones.
     */
    private static Object field(Class<?> type, String name, Object of) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    /**
     * Clicks each child of ll_buttons whose text matches ads_reward_video and returns the first
     * intent started, or null if none was. Every child is cast to TextView, so any other child
     * type throws.
     */
    private static Intent tapRewardVideo() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout buttons = launcher.findViewById(R.id.ll_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = (TextView) buttons.getChildAt(i);
            if (button.getText().toString().equals(launcher.getString(R.string.ads_reward_video))) {
                button.performClick();
            }
        }
        return Shadows.shadowOf(launcher).getNextStartedActivity();
    }

    private static String lastReport() {
        List<String> reports = ReportHelper.getInstance().getReports();
        // Throws IndexOutOfBoundsException when no report has been made yet.
        return reports.get(reports.size() - 1);
    }

    @Test
    public void rewardVideoFromTheLauncherShowsRewardsAndCloses() throws Exception {
        // Only create() runs here, so the listener can be replaced before start and resume let the
        // load finish.
        ActivityController<RewardVideoActivity> controller =
                Robolectric.buildActivity(RewardVideoActivity.class, tapRewardVideo()).create();
        // The listener the screen gave, seen through a recorder before the load comes back.
        Object video = field(RewardVideoActivity.class, "rewardVideo", controller.get());
        // Read from the runtime class of the video object, since its declared type is not used
        // here.
        AdViewManager manager = (AdViewManager) field(video.getClass(), "manager", video);
        AdViewVideoAdapter adapter = (AdViewVideoAdapter) manager.getAdapter();
        Field listener = AdViewVideoAdapter.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // The recorder wraps the listener the screen gave, so the activity still gets every
        // callback.
        listener.set(adapter, recorder(AdViewVideoListener.class, listener.get(adapter)));
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        assertTrue(adapter instanceof GdtVideoAdapter);
        assertEquals(List.of("onVideoPrepared", "onAdShow"), calls);

        // Advances the clock by the video's full length so it finishes and the reward is given.
        ShadowLooper.idleMainLooper(RewardVideoAD.VIDEO_MILLIS, TimeUnit.MILLISECONDS);
        // Dismissing the latest dialog closes the ad, which must produce onAdClose after
        // onVideoReward.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onVideoPrepared", "onAdShow", "onVideoReward", "onAdClose"), calls);
    }

    @Test
    public void rewardVideoWithAnEmptyPlacementFailsWithTheGdtCode() {
        // The media_id extra replaces the placement with one that yields no fill.
        Intent intent = tapRewardVideo().putExtra("media_id", "dev_android_gdt_no_fill");
        Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // The report is pipe-separated: kind, placement, a variable field, the adapter label, the
        // code 2015004 and the rest.
        assertTrue(lastReport(), lastReport().matches("error\\|dev_android_gdt_no_fill\\|.*\\|广点通_5\\|2015004\\|.*"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no ad from 广点通_5"));
    }

    @Test
    public void interstitialIsReadyThenShowsOnceAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdInterstitial interstitial = new YdInterstitial.Builder(activity).setKey("dev_android_gdt_interstitial")
                .setInterstitialListener(recorder(AdViewInterstitialListener.class, null)).build();
        interstitial.requestInterstitial();
        ShadowLooper.idleMainLooper();
        assertTrue(interstitial.isReady());

        interstitial.show();
        // One load allows one show: after show(), isReady() must be false.
        assertFalse(interstitial.isReady());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onAdReady", "onAdDisplay", "onAdClosed"), calls);
    }

    @Test
    public void drawVideoFillsItsContainerAndHandsTheViewsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new YdDrawVideo.Builder(activity).setKey("dev_android_gdt_draw_video").setContainer(container)
                .setDrawVideoListener(recorder(AdViewDrawVideoListener.class, null)).build().requestDrawVideo();
        ShadowLooper.idleMainLooper();
        // "onAdViewLoaded1" means exactly one view was handed on before onAdShow.
        assertEquals(List.of("onAdViewLoaded1", "onAdShow"), calls);
        TextView media = container.getChildAt(0).findViewById(com.yd.empty.R.id.gdt_media_view);
        assertEquals("广点通 demo_draw_video", media.getText().toString());
        // An exposure report for this key shows the show was counted as well as displayed.
        assertTrue(lastReport(), lastReport().startsWith("exposure|dev_android_gdt_draw_video|"));
    }

    @Test
    public void bannerGoesIntoTheHostsContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Built directly, with null for the last two arguments, so no listener is attached.
        AdViewManager manager = new AdViewManager(activity, "dev_android_gdt_banner", "_banner", null, null);
        // Set before request(), because the banner is placed into this container.
        manager.container = container;
        manager.request();
        ShadowLooper.idleMainLooper();
        assertEquals("广点通 demo_banner", ((UnifiedBannerView) container.getChildAt(0)).getText().toString());
        assertTrue(lastReport(), lastReport().startsWith("exposure|dev_android_gdt_banner|"));
    }
}
