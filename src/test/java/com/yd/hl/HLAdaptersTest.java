/*
 * Checks the HL adapters through YdVideo, YdSpread, YdTemplate and YdDrawVideo under Robolectric.
 * Each test records callbacks as short strings in events and advances the main looper with run().
 * The loaded views, the container's children and the last ReportHelper entry confirm what each
 * adapter produced.
 */
package com.yd.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdSpread;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HLAdaptersTest {
    /**
     * Built again for each test with the test instance, so no test sees another's activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /** Runs the main looper, seconds ahead of now. */
    private static void run(int seconds) {
        // run(0) runs only what is already due, which is enough to deliver a load.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * Clicks the first view with text 关闭 in the latest dialog. Throws if there is none, so the
     * video's dialog must be the latest one.
     */
    private static void tapClose() {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "关闭", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void videoRewardsOnlyAWatchedVideoWhenItCloses() {
        YdVideo video = new YdVideo.Builder(activity).setKey("dev_android_hl_stimulatevideo").setVideoListener(new AdViewVideoListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClose() { events.add("close"); }
            public void onVideoPrepared() { events.add("prepared"); }
            public void onVideoReward() { events.add("reward"); }
            public void onAdClick() { }
            public void onSkipVideo() { }
            public void onAdFailed(YdError error) { events.add("failed " + error.getMsg()); }
        }).build();
        video.requestRewardVideo();
        run(0);
        video.show();
        run(5);
        // After 5 s of play nothing more than show has arrived: the reward waits for the close.
        assertEquals("[prepared, show]", events.toString());
        tapClose();
        video.requestRewardVideo();
        run(0);
        video.show();
        run(2);
        tapClose();
        // The first close, after 5 s, gives reward and then close. The second, after 2 s, gives
        // close only, so a short watch earns nothing.
        assertEquals("[prepared, show, reward, close, prepared, show, close]", events.toString());
    }

    @Test
    public void spreadShowsInTheContainerThenCloses() {
        FrameLayout container = new FrameLayout(activity);
        new YdSpread.Builder(activity).setKey("dev_android_hl_spread").setContainer(container).setSpreadListener(new AdViewSpreadListener() {
            public void onAdDisplay() { events.add("display"); }
            public void onAdClose() { events.add("close"); }
            public void onAdClick() { }
            public void onAdFailed(YdError error) { events.add("failed " + error.getMsg()); }
        }).build().requestSpread();
        // After 1 s the splash is in the container and displayed. 5 s later it closes by itself.
        run(1);
        assertEquals(1, container.getChildCount());
        assertEquals("[display]", events.toString());
        run(5);
        assertEquals("[display, close]", events.toString());
    }

    private void requestTemplate(String key) {
        new YdTemplate.Builder(activity).setKey(key).setTemplateListener(new AdViewTemplateListener() {
            // Records the text of the first child of the first view, so the template's root must
            // be a ViewGroup whose first child is a TextView.
            public void onReceived(List<View> views) { events.add("received " + ((TextView) ((ViewGroup) views.get(0)).getChildAt(0)).getText()); }
            public void onAdClick(int index) { }
            public void onAdFailed(YdError error) { events.add("failed " + error.getMsg()); }
        }).build().requestAD();
        run(0);
    }

    @Test
    public void templateViewReachesTheAppAndAFailedLoadReports207() {
        requestTemplate("dev_android_hl_template");
        // Both requests share events, so their results appear in request order.
        requestTemplate("dev_android_hl_template_no_unit");
        assertEquals("[received 汇量模板广告 demo_hl_template_placement, failed unit id is empty]", events.toString());
        List<String> reports = ReportHelper.getInstance().getReports();
        String last = reports.get(reports.size() - 1);
        // The error report ends with the adapter label, the code 207400 and the same message the
        // listener got.
        assertTrue(last, last.startsWith("error|dev_android_hl_template_no_unit|") && last.endsWith("|汇量_10|207400|unit id is empty"));
    }

    @Test
    public void drawVideoHandsOnItsViewsAndShowsTheFirst() {
        FrameLayout container = new FrameLayout(activity);
        final List<View> loaded = new ArrayList<>();
        new YdDrawVideo.Builder(activity).setKey("dev_android_hl_draw_video").setContainer(container).setDrawVideoListener(new AdViewDrawVideoListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { }
            public void onAdViewLoaded(List<View> views) { loaded.addAll(views); }
            public void onAdFailed(YdError error) { events.add("failed " + error.getMsg()); }
        }).build().requestDrawVideo();
        run(0);
        assertEquals("[show]", events.toString());
        assertEquals(1, loaded.size());
        // The view handed to the app is the same instance placed first in the container.
        assertSame(loaded.get(0), container.getChildAt(0));
        assertEquals("汇量视频广告 1", ((TextView) container.findViewById(R.id.text_title)).getText().toString());
    }
}
