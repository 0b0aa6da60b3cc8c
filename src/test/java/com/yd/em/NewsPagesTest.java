/*
 * Opens the article page EmH5Activity and the video page EmVideoDetailActivity from a bare host
 * Activity, then checks their reading and watching reward tasks against StandInServer. start
 * points EmConfig.domain at the server's /em path, and stop clears the static user and channel
 * that openNewsPage sets, so tests do not leak them to each other. Answers arrive on other
 * threads, so waitFor mixes looper time with real sleeps; idleFor only advances looper time, which
 * drives the pages' countdowns. Payment is checked through the recorded /em/task/complete and
 * /em/task/getFeedTask requests.
 */
package com.yd.em;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.yd.activity.util.HDSPUtil;
import com.yd.em.h5.EmH5Activity;
import com.yd.em.video.EmVideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {
    /**
     * Server base URL, used to build the article's address.
     */
    private String base;

    @Before
    public void start() {
        // An app's start creates its manifest's providers, Picasso's among them; Robolectric does so on first use.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.renrevik.zhumengrensheng.com.squareup.picasso").close();
        base = StandInServer.start();
        EmConfig.domain = base + "/em";
    }

    @After
    public void stop() {
        StandInServer.stop();
        // These statics outlive the activity, so they are emptied for the next test.
        EmConfig.userId = "";
        EmConfig.channelId = "";
    }

    /** Runs the main looper a frame at a time until the condition holds (answers of the stand-in arrive from other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds, about 8 s of looper time and at least 5 s of wall time; the last
        // assert fails if the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<StandInServer.Request> requests(String path) {
        return StandInServer.received(path);
    }

    /** The reader's news page, opened as the feed opens it. */
    private ActivityController<EmH5Activity> openNewsPage() {
        // Set before launch so the page reads this user and channel.
        EmConfig.userId = "reader";
        EmConfig.channelId = "em_channel";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EmH5Activity.launch(host, base + "/em/social/detail?id=c0-1", "news_home", "c0", "c0-1");
        // The controller is returned so a test can drive the page's lifecycle or recreate it.
        return Robolectric.buildActivity(EmH5Activity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Test
    public void newsPageCountsDownWhileReadThenShowsTheRewardOnceAndItsFlowIconOpensTheTaskCentre() throws Exception {
        EmH5Activity page = openNewsPage().get();
        final TextView tips = page.findViewById(R.id.tv_tips);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        // The tips text comes from the server's task, and the flow icon is shown alongside it.
        assertEquals("阅读文章10秒领30金币", tips.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_free_bus).getVisibility());

        // A scroll starts the countdown; after the task's 3 s (of wall time) without one it pauses.
        View webView = page.findViewById(R.id.webView);
        // One ACTION_MOVE event at (10, 10) is reused as the scroll for every touch.
        MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0);
        webView.onTouchEvent(scroll);
        // Real sleep past the pause window, then fifteen seconds of looper time; the countdown
        // view must still be on screen because the task has not completed.
        Thread.sleep(3100);
        idleFor(15);
        assertEquals(View.VISIBLE, page.findViewById(R.id.countDownView).getVisibility());
        // Eleven moves one second apart keep the countdown running past the 10 seconds the tips
        // name.
        for (int i = 0; i < 11; i++) {
            webView.onTouchEvent(scroll);
            idleFor(1);
        }
        // Paid, the task is asked for again: it is done, so the float entry goes.
        waitFor(() -> page.findViewById(R.id.em_activity_h5_floatlayout).getVisibility() == View.GONE);
        // The reward dialog is looked up by its fragment tag; its title loads later, so the test
        // waits for it.
        View dialog = page.getSupportFragmentManager().findFragmentByTag("@9h%Uu&Y{QN.9ZX/").getView();
        waitFor(() -> ((TextView) dialog.findViewById(R.id.ad_title_tv)).getText().length() > 0);
        assertEquals("+30", ((TextView) dialog.findViewById(R.id.gold_tv)).getText().toString());
        assertEquals("阅读奖励 +30 金币", ((TextView) dialog.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals("筑梦人生", ((TextView) dialog.findViewById(R.id.ad_title_tv)).getText().toString());
        // Exactly one completion request was sent, and the second feed-task request's answer
        // carries code 201.
        assertEquals(1, requests("/em/task/complete").size());
        assertTrue(requests("/em/task/getFeedTask").get(1).response.contains("\"code\":201"));

        // The flow icon opens HDTaskActivity and reports a click with channel em_flow_channel.
        page.findViewById(R.id.iv_free_bus).performClick();
        assertEquals("com.yd.activity.activity.home.HDTaskActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> !requests("/em/flow/click").isEmpty());
        assertEquals("em_flow_channel", requests("/em/flow/click").get(0).param("channel"));
    }

    @Test
    public void newsPageLeftMidCountdownGoesOnWhenBackAndARebuiltRewardPaysNoMore() throws Exception {
        ActivityController<EmH5Activity> page = openNewsPage();
        waitFor(() -> page.get().findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        View webView = page.get().findViewById(R.id.webView);
        MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0);
        webView.onTouchEvent(scroll);
        idleFor(2);
        // Leaves and returns mid-countdown; the float entry must still be shown, so the countdown
        // carries on.
        page.pause().stop().start().resume();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.em_activity_h5_floatlayout).getVisibility());
        for (int i = 0; i < 11; i++) {
            webView.onTouchEvent(scroll);
            idleFor(1);
        }
        waitFor(() -> page.get().getSupportFragmentManager().findFragmentByTag("@9h%Uu&Y{QN.9ZX/") != null);
        // After payment the value stored under this key is 30, and it must still be 30 after
        // recreate rebuilds the page and its dialog, so the reward is not stored twice.
        assertEquals(30, HDSPUtil.getInstance().getInt("C>oJMJunq9[LZ8", 0));
        page.recreate();
        waitFor(() -> page.get().getSupportFragmentManager().findFragmentByTag("@9h%Uu&Y{QN.9ZX/").getView() != null);
        assertEquals(30, HDSPUtil.getInstance().getInt("C>oJMJunq9[LZ8", 0));
    }

    @Test
    public void videoPagePlaysPagesOnWithAdsAmongTheVideosAndPaysTheWatchTaskOnce() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EmVideoDetailActivity.launch(host, "viewer", "video_home", "em_channel");
        EmVideoDetailActivity page = Robolectric.buildActivity(EmVideoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView recycler = page.findViewById(R.id.recycler);
        // Waits until rows are laid out and the watch task's countdown is shown.
        waitFor(() -> recycler.getChildCount() > 0 && page.findViewById(R.id.countDownView).getVisibility() == View.VISIBLE);
        View first = recycler.getChildAt(0);
        assertEquals("清晨的湖边", ((TextView) first.findViewById(R.id.tv_video_title)).getText().toString());
        // The first video must be playing as soon as its row is shown.
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) first.findViewById(R.id.video_view)).getCurrentVideoState());
        assertEquals("筑梦人生", ((TextView) first.findViewById(R.id.tv_ad_title)).getText().toString());

        recycler.scrollToPosition(1);
        // After each scroll, child 0 is the row at the scrolled-to position, and its ad container
        // fills asynchronously.
        waitFor(() -> ((ViewGroup) recycler.getChildAt(0).findViewById(R.id.fl_draw_video_ad)).getChildCount() > 0);
        assertEquals(View.VISIBLE, recycler.getChildAt(0).findViewById(R.id.btn_download).getVisibility());
        recycler.scrollToPosition(3);
        // Paging on loads more, so the adapter must reach 8 items.
        waitFor(() -> recycler.getAdapter().getItemCount() == 8
                && ((ViewGroup) recycler.getChildAt(0).findViewById(R.id.fl_draw_video_ad)).getChildCount() > 0);

        // Fifteen seconds of looper time finish the watch task, whose reward comes back as a
        // toast.
        idleFor(15);
        waitFor(() -> "观看奖励 +50 金币".equals(ShadowToast.getTextOfLatestToast()));
        // The user has paged on since, so the task is asked for again: it is done, and the countdown goes.
        waitFor(() -> page.findViewById(R.id.countDownView).getVisibility() == View.GONE);
        // Exactly one completion request was sent, and the second feed-task request's answer
        // carries code 201.
        assertEquals(1, requests("/em/task/complete").size());
        assertTrue(requests("/em/task/getFeedTask").get(1).response.contains("\"code\":201"));
    }

    @Test
    public void videoPageLeftBeforeItsTaskArrivesDoesNotCrash() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EmVideoDetailActivity.launch(host, "viewer", "video_home", "em_channel");
        ActivityController<EmVideoDetailActivity> screen = Robolectric.buildActivity(EmVideoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).create();
        final RecyclerView recycler = screen.get().findViewById(R.id.recycler);
        // The list's answer asks for the task; the user backs out before the task's answer comes.
        for (int i = 0; i < 2000 && recycler.getAdapter().getItemCount() == 0; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The task's answer has not arrived yet, so the countdown is still hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.countDownView).getVisibility());
        // After destroy, the test waits for the single feed-task request, then sleeps and idles so
        // its late answer reaches the destroyed page; the test passes if nothing throws.
        screen.destroy();
        waitFor(() -> requests("/em/task/getFeedTask").size() == 1);
        Thread.sleep(300);
        idleFor(1);
    }
}
