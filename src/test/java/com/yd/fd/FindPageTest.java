/*
 * Drives the launcher's 发现页 button under Robolectric against StandInServer and checks what the
 * find page shows, which activities it starts and what it reports. start() pauses frames and
 * starts the server. open() writes the server address into the "settings" preferences, builds
 * MainActivity, clicks the button and waits for the fragment in fl_container. openFind() then
 * waits for the YdFindFragment inside that fragment. Tests read clicks and gold back from
 * StandInServer.fd() under USER, and stop() ends the activity before it stops the server, so each
 * test starts and stops its own server.
 */
package com.yd.fd;

import static com.yd.activity.LauncherScreens.find;
import static com.yd.activity.LauncherScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevik.zhumengrensheng.MainActivity;
import com.yd.activity.activity.HDWebActivity;
import com.yd.activity.activity.home.HDTaskActivity;
import com.yd.activity.fragment.HDTaskFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import server.StandInServer;

/** The find page from the launcher's button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class FindPageTest {
    /**
     * Key under which StandInServer.fd() is asked for clicks and gold. The first test also hands
     * it to YdFindDelegate.init as the user.
     */
    private static final String USER = "10001";
    /**
     * Address returned by StandInServer.start(), set anew before each test. open() stores it as
     * task_domain and uses it as the prefix of fd_domain.
     */
    private String base;
    /**
     * Kept so stop() can take the launcher through its lifecycle. It stays null, and teardown
     * skips it, when a test never calls open().
     */
    private ActivityController<MainActivity> screen;
    private MainActivity launcher;
    /**
     * Fragment placed in the launcher's fl_container by the click. The find page is its child in
     * fd_delegate_fragment_container.
     */
    private Fragment host;

    @Before
    public void start() {
        // Frames come with the looper's clock only, so the countdown's animation cannot hold idle().
        ShadowChoreographer.setPaused(true);
        // With frames paused, each frame is posted 16 ms apart on the looper clock, so idling for
        // a duration runs only the frames due within it.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Acquiring a client for this authority brings up the provider registered under it. The
        // client itself is not used, so it is closed at once.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.renrevik.zhumengrensheng.com.squareup.picasso").close();
        base = StandInServer.start();
    }

    @After
    public void stop() {
        // The launcher ends as in the app, so the task centre's singletons let its fragment go.
        if (screen != null) {
            // Goes through pause and stop before destroy, in the order a real activity would.
            screen.pause().stop().destroy();
        }
        // Runs after the activity is destroyed, so nothing the launcher started is still pointed
        // at a live server.
        StandInServer.stop();
    }

    /**
     * fdDomain picks where the find list comes from: openFind passes base + "/fd", and the error
     * test passes base + "/nothing". commit() writes synchronously, so setup() already sees both
     * keys.
     */
    private void open(String fdDomain) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("task_domain", base).putString("fd_domain", fdDomain).commit();
        // setup() runs create, start, resume and visible, so the button can be found and clicked
        // straight away.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        launcher = screen.get();
        find(launcher.getWindow().getDecorView(), "发现页").performClick();
        // The fragment appears only after asynchronous work, so the test polls for it instead of
        // reading it once.
        waitFor(() -> launcher.getSupportFragmentManager().findFragmentById(com.renrevik.zhumengrensheng.R.id.fl_container) != null);
        host = launcher.getSupportFragmentManager().findFragmentById(com.renrevik.zhumengrensheng.R.id.fl_container);
    }

    private YdFindFragment openFind() throws Exception {
        open(base + "/fd");
        waitFor(() -> host.getChildFragmentManager().findFragmentById(R.id.fd_delegate_fragment_container) != null);
        // The cast throws ClassCastException if any other fragment fills the container, such as
        // the HDTaskFragment of the first test.
        return (YdFindFragment) host.getChildFragmentManager().findFragmentById(R.id.fd_delegate_fragment_container);
    }

    @Test
    public void findTypeTwoShowsTheTwoTabsAndATabSwitchReportsElseTheTaskCentre() throws Exception {
        YdFindFragment find = openFind();
        View page = find.getView();
        assertEquals("推荐", ((TextView) page.findViewById(R.id.tv_recommend)).getText().toString());
        page.findViewById(R.id.tv_small_video).performClick();
        // The tab click posts one click report. The wait ends only when exactly one has arrived
        // for USER.
        waitFor(() -> StandInServer.fd().clicks(USER).size() == 1);
        assertEquals("fd_title_video", StandInServer.fd().clicks(USER).get(0).getString("find_id"));

        // A second init on the same host and container, with "fd_task" in place of the find
        // setting and a null last argument, must end with an HDTaskFragment in the child
        // container.
        new YdFindDelegate().init(host, (ViewGroup) host.getView(), "fd_task", USER, null);
        waitFor(() -> host.getChildFragmentManager().findFragmentById(R.id.fd_delegate_fragment_container) instanceof HDTaskFragment);
    }

    @Test
    public void recommendTabShowsBannerAndIconsAndAnIconOpensItsTargetAndReports() throws Exception {
        View page = openFind().getView();
        // Waits for both the icon label and a filled banner container, since they arrive
        // separately.
        waitFor(() -> find(page, "活动") != null && ((ViewGroup) page.findViewById(R.id.fl_ad_container)).getChildCount() > 0);
        ((View) find(page, "活动").getParent()).performClick();
        // getNextStartedActivity consumes the intent, so the next call sees only later starts.
        Intent web = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HDWebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra appears URL-encoded in toUri(0), so "/fd/page/activity" shows up as
        // %2Ffd%2Fpage%2Factivity.
        assertTrue(web.toUri(0).contains("%2Ffd%2Fpage%2Factivity"));
        // Fetches the page the extra points at. The "\A" delimiter makes next() return the whole
        // body.
        try (InputStream in = new URL(web.getStringExtra("url")).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>活动</title>"));
        }
        ((View) find(page, "任务中心").getParent()).performClick();
        assertEquals(HDTaskActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> StandInServer.fd().clicks(USER).size() == 2);
        // Two reports, one for each icon. The web icon was clicked first, so it is entry 0.
        assertEquals("fd_icon_web", StandInServer.fd().clicks(USER).get(0).getString("find_id"));
    }

    @Test
    public void smallVideoTabShowsVideosWithAdsPagesOnPaysTheWatchTaskOnceAndTheFlowIconOpensTheTaskCentre() throws Exception {
        View page = openFind().getView();
        page.findViewById(R.id.tv_small_video).performClick();
        waitFor(() -> page.findViewById(R.id.recycler) != null && ((RecyclerView) page.findViewById(R.id.recycler)).getChildCount() > 0
                && page.findViewById(R.id.countDownView).getVisibility() == View.VISIBLE);
        RecyclerView recycler = page.findViewById(R.id.recycler);
        assertEquals("清晨的湖边", ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString());
        // After the scroll, child 0 is the first item laid out from position 2, which must hold a
        // draw-video ad and a visible download button.
        recycler.scrollToPosition(2);
        waitFor(() -> ((ViewGroup) recycler.getChildAt(0).findViewById(R.id.fl_draw_video_ad)).getChildCount() > 0);
        assertEquals(View.VISIBLE, recycler.getChildAt(0).findViewById(R.id.btn_download).getVisibility());
        // Page 2 of 4 is one of the last two, so the next page is asked for (once, as no other page is selected).
        waitFor(() -> recycler.getAdapter().getItemCount() == 8);

        // The countdown steps every 100 ms on the looper's clock, and idleFor runs only what is due
        // before it begins, so the task's 10 s pass in the view's own steps.
        for (int i = 0; i < 100; i++) {
            // 100 steps of 100 ms make the 10 000 ms the watch task needs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitFor(() -> "观看奖励 +50 金币".equals(ShadowToast.getTextOfLatestToast()));
        // Paid on another page than the task's, so the next task is asked for at once: none is given.
        waitFor(() -> page.findViewById(R.id.countDownView).getVisibility() == View.GONE);
        assertEquals(50, StandInServer.fd().gold(USER));
        // Exactly one toast confirms the watch reward was paid once and not repeated.
        assertEquals(1, ShadowToast.shownToastCount());

        page.findViewById(R.id.iv_flow).performClick();
        assertEquals(HDTaskActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> StandInServer.fd().clicks(USER).size() == 2);
        // Entry 0 is the small-video tab click made at the start of this test, so the flow icon's
        // report is entry 1.
        assertEquals("fd_flow_channel", StandInServer.fd().clicks(USER).get(1).getString("channel"));
    }

    @Test
    public void aNetworkErrorOnTheFindListShowsTheErrorState() throws Exception {
        // "/nothing" gives the find list request a failure, so the delegate shows its error view
        // and never adds a child fragment.
        open(base + "/nothing");
        View error = host.getView().findViewById(R.id.fd_delegate_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(null, host.getChildFragmentManager().findFragmentById(R.id.fd_delegate_fragment_container));
    }
}
