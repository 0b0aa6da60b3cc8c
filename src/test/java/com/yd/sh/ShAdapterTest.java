/*
 * Checks the sh adapter's template cards and reward video under Robolectric against a
 * MainActivity. The card tests click through to ShWebViewActivity or to a download, then poll
 * TzAdStore.events while the download runs on other threads. The video test builds ShVideoActivity
 * from the intent that show() starts, gives the player a 10 s media entry and a created surface,
 * and follows the countdown. TzAdStore.ads is cleared per test, but events is not, so each card
 * test uses its own vuid and matches only events for it.
 */
package com.yd.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.btmsdk.sdk.tzsdklite.ad.TzAdStore;
import com.renrevik.zhumengrensheng.MainActivity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.sh.config.ShAdManager;
import com.yd.sh.view.ShVideoActivity;
import com.yd.sh.view.ShWebViewActivity;
import com.yd.ydsdk.YdTemplate;
import com.yd.ydsdk.YdVideo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShAdapterTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void cardsShowTheirAdsAndClicksOpenThePageOrDownloadTheApp() throws Exception {
        // The events this test waits for carry u-1. The next test sets u_2 and waits for u-2, so
        // their entries in the shared event list stay apart.
        CommonUtil.vuid = "u_1";
        // Emptied so that index 1 at 608 is this test's second card.
        TzAdStore.ads.clear();
        final List<View> cards = new ArrayList<>();
        new YdTemplate.Builder(activity).setKey("sh_android_template")
                .setTemplateListener(new AdViewTemplateListener() {
                    public void onReceived(List<View> views) { cards.addAll(views); }
                    public void onAdClick(int index) { events.add("click " + index); }
                    public void onAdFailed(YdError error) { events.add("failed " + error.getMsg()); }
                }).build().requestAD();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, cards.size());
        assertEquals("筑梦记账", text(cards.get(0), R.id.shanhu_template_view_left_img_right_word_title_textview));
        assertEquals("精选好物，限时优惠", text(cards.get(1), R.id.shanhu_template_view_left_img_right_word_subtitle_textview));

        // The go button of card 1 opens the ad's page instead of downloading.
        cards.get(1).findViewById(R.id.shanhu_template_view_left_img_right_word_go_textview).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShWebViewActivity.class.getName(), page.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(ShWebViewActivity.class, page).setup().get().findViewById(R.id.shanhu_dk_discover_wv);
        // The web view must load the jump URL of the ad behind card 1.
        assertEquals(TzAdStore.ads.get(1).mJumpUrl, shadowOf(web).getLastLoadedUrl());

        cards.get(0).performClick();
        String done = null;
        // The download finishes off the main thread, so this waits in real time: at most 200
        // passes of 20 ms, about 4 s, idling the looper on each pass.
        for (int i = 0; i < 200 && done == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // A copy is scanned, so events added meanwhile by another thread do not disturb the
            // loop. The last matching event wins.
            for (String event : new ArrayList<>(TzAdStore.events)) {
                done = event.startsWith("CardDownSucess 101@u-1 ") ? event : done;
            }
        }
        assertTrue(TzAdStore.events.contains("CardDownBegin 101@u-1"));
        // The third space-separated field is the saved file's path, which must be 16 384 bytes.
        // done is null on timeout, and this line then throws.
        assertEquals(16 * 1024, new File(done.split(" ")[2]).length());
    }

    @Test
    public void cardAppInstallIsReportedOnlyForTheAdsOwnPackage() throws Exception {
        CommonUtil.vuid = "u_2";
        TzAdStore.ads.clear();
        final List<View> cards = new ArrayList<>();
        new YdTemplate.Builder(activity).setKey("sh_android_template")
                .setTemplateListener(new AdViewTemplateListener() {
                    public void onReceived(List<View> views) { cards.addAll(views); }
                    public void onAdClick(int index) { }
                    public void onAdFailed(YdError error) { }
                }).build().requestAD();
        shadowOf(Looper.getMainLooper()).idle();
        cards.get(0).performClick();
        // Waits, as above, until the download for u-2 has finished, so the package broadcasts come
        // after it.
        for (int i = 0; i < 200 && !TzAdStore.events.toString().contains("CardDownSucess 101@u-2"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        // An install of another package must not be reported for the ad.
        assertTrue(!TzAdStore.events.contains("CardAppInstall 101@u-2"));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.zhumeng.ledger")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TzAdStore.events.contains("CardAppInstall 101@u-2"));
    }

    @Test
    public void rewardVideoPlaysCountsDownAndEndsWithRewardAndClose() {
        // An empty vuid keeps this test apart from the card tests' ids.
        CommonUtil.vuid = "";
        // A one-element array lets the listener, declared inside the builder call, call show() on
        // the video it belongs to.
        final YdVideo[] video = new YdVideo[1];
        video[0] = new YdVideo.Builder(activity).setKey("sh_android_video").setVideoListener(new AdViewVideoListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClose() { events.add("close"); }
            public void onVideoPrepared() { events.add("prepared"); video[0].show(); }
            public void onVideoReward() { events.add("reward"); }
            public void onAdClick() { events.add("click"); }
            public void onSkipVideo() { events.add("skip"); }
            public void onAdFailed(YdError error) { events.add("failed " + error.getMsg()); }
        }).build();
        video[0].requestRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShVideoActivity.class.getName(), start.getComponent().getClassName());
        StyleAdEntity ad = ShAdManager.getInstance().getAdData();
        // Registers a 10 000 ms entry for the ad's video URL, so the shadow player can prepare
        // that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.mVideoUrl), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShVideoActivity player = Robolectric.buildActivity(ShVideoActivity.class, start).setup().get();
        SurfaceView surface = player.findViewById(R.id.shanhu_fsv_ad_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Surface callbacks are called by hand, since the fake holder creates no surface on its
        // own.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("筑梦跑步", text(player.getWindow().getDecorView(), R.id.shanhu_fsv_ad_title));
        // The countdown starts at the video's 10 s.
        assertEquals("10", text(player.getWindow().getDecorView(), R.id.shanhu_fsv_ad_countdown_close));
        // Nothing besides the player has been started by this point.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, player.findViewById(R.id.shanhu_fsv_ad_skip).getVisibility());
        // 6 + 5 = 11 s is past the 10 s video, so the completion group shows.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, player.findViewById(R.id.shanhu_fsv_complete_group).getVisibility());
        player.findViewById(R.id.shanhu_fsv_ad_countdown_close).performClick();
        assertTrue(player.isFinishing());
        // prepared is expected twice, and reward precedes close.
        assertEquals(Arrays.asList("prepared", "show", "prepared", "reward", "close"), events);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
