/*
 * Exercises the em news feed from the launcher's buttons against StandInServer. start saves both
 * "task_domain" and "em_domain" to the server's base before building MainActivity. Each test
 * clicks a button found by its text, then settles so loader threads answer and the main thread
 * delivers and lays out. Views are found by a depth-first search of the window's decor view, and
 * the feed's rows are read back through each ViewPager page's FeedAdapter. Recorded requests are
 * matched by path and parameter to check the reports and tracking the feed sends.
 */
package com.yd.em;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevik.zhumengrensheng.MainActivity;
import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.common.pojo.YdNativePojo;
import com.yd.em.adapter.FeedAdapter;
import com.yd.em.model.NewsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    /**
     * Server base URL, also used to build the expected detail-page URLs.
     */
    private String base;
    private Activity launcher;

    @Before
    public void start() {
        // An app's start creates its manifest's providers, Picasso's among them; Robolectric does so on first use.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.renrevik.zhumengrensheng.com.squareup.picasso").close();
        base = StandInServer.start();
        // Both domains are committed synchronously before the launcher exists; em_domain gets the
        // "/em" suffix the server's paths use.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("task_domain", base).putString("em_domain", base + "/em").commit();
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void feedShowsTabsPagesOnAndRefreshes() throws Exception {
        click("资讯信息流");
        TabLayout tabs = find(launcher.getWindow().getDecorView(), TabLayout.class, null);
        // The server's three categories become three tabs, with the second named 科技.
        assertEquals(3, tabs.getTabCount());
        assertEquals("科技", tabs.getTabAt(1).getText());
        List<Object> rows = page(0);
        assertEquals("推荐头条", ((NewsItem) rows.get(0)).title);
        // An ad pojo sits among the news rows at index 6.
        assertTrue(rows.get(6) instanceof YdNativePojo);

        // Scrolling to the end asks for the rows after the last row key until none are left.
        for (int i = 0; i < 3; i++) {
            // Re-read each round, since the current page's adapter count grows after every load.
            RecyclerView list = currentList();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle();
        }
        rows = page(0);
        assertEquals("推荐新闻 25", ((NewsItem) rows.get(rows.size() - 1)).title);
        // find throws when nothing matches, so this line asserts that the end-of-list text is
        // shown.
        find(launcher.getWindow().getDecorView(), TextView.class, "没有更多了");

        // A refresh puts the new rows on top and keeps one pinned row.
        SwipeRefreshLayout refresh = find(launcher.getWindow().getDecorView(), SwipeRefreshLayout.class, null);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        settle();
        rows = page(0);
        assertEquals("推荐快讯 1-1", ((NewsItem) rows.get(1)).title);
        int pinned = 0;
        for (Object row : rows) {
            // Counts rows whose top flag is 1; after a refresh exactly one must remain, not one
            // per load.
            pinned += row instanceof NewsItem && ((NewsItem) row).top == 1 ? 1 : 0;
        }
        assertEquals(1, pinned);

        // Selecting tab 1 loads that category's page and sends a type "1" report with catId "c1".
        tabs.getTabAt(1).select();
        settle();
        assertEquals("科技新闻 1", ((NewsItem) page(1).get(1)).title);
        assertEquals("c1", received("/em/social/report", "type", "1").param("catId"));
    }

    @Test
    public void tappingNewsReportsAndOpensItsPageAndATaskLinkTheTaskCentre() throws Exception {
        click("资讯信息流");
        RecyclerView list = currentList();
        // A holder exists only after the layout that settle performs; row 1 is a news item whose
        // click must open its detail URL and send a click report and a track event.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        Intent page = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(base + "/em/social/detail?id=c0-1", page.getStringExtra("url"));
        assertEquals("c0-1", received("/em/social/report", "type", "3").param("newsId"));
        assertEquals("c0-1", received("/em/social/track", "event", "click").param("id"));

        // Row 3 links to the task centre: the click opens HDTaskActivity and stores the app's
        // setting_channel as the channel.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("com.yd.activity.activity.home.HDTaskActivity",
                Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(launcher.getString(com.renrevik.zhumengrensheng.R.string.setting_channel),
                HDBaseDataStorage.getInstance().getChannel());
    }

    @Test
    public void videoRowShowsItsPictureAndDurationAndOpensItsPage() throws Exception {
        click("资讯信息流");
        // Adapter position 8 holds the video row; its duration text is set when the row binds.
        FeedAdapter.VideoHolder video = (FeedAdapter.VideoHolder) currentList().findViewHolderForAdapterPosition(8);
        assertEquals("02:05", video.durationView.getText().toString());
        // The server's picture (48 px; the default one is 32), once the image loader hands it over after a delay on the clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        // A width of 48 proves the loaded picture replaced the default one.
        assertEquals(48, ((BitmapDrawable) video.picView.getDrawable()).getBitmap().getWidth());

        video.itemView.performClick();
        Intent page = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(base + "/em/social/detail?id=c0-video", page.getStringExtra("url"));
    }

    @Test
    public void singleNewsShowsTheHeadlineAndOpensIt() throws Exception {
        click("单条资讯");
        find(launcher.getWindow().getDecorView(), TextView.class, "推荐头条").performClick();
        Intent page = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(base + "/em/social/detail?id=c0-top", page.getStringExtra("url"));
    }

    @Test
    public void feedWithoutServerShowsNoData() throws Exception {
        // With the server stopped before the first load, the feed must show its no-data text.
        StandInServer.stop();
        click("资讯信息流");
        find(launcher.getWindow().getDecorView(), TextView.class, "暂无数据");
    }

    /** The first request to the path with the parameter's value (a report's type: 1 tab switch, 2 exposure, 3 click). */
    private static StandInServer.Request received(String path, String name, String value) {
        // Scans in the order the server recorded requests and returns the first match; the error
        // names path and parameter so a failure says what was missing.
        for (StandInServer.Request request : StandInServer.received(path)) {
            if (value.equals(request.param(name))) {
                return request;
            }
        }
        throw new AssertionError("no " + path + " " + name + "=" + value);
    }

    private void click(String text) throws Exception {
        find(launcher.getWindow().getDecorView(), TextView.class, text).performClick();
        settle();
    }

    /** Lets the loader's threads answer and the main thread deliver and lay out, until calm. */
    private void settle() throws Exception {
        View root = launcher.getWindow().getDecorView();
        // Forty rounds of a 15 ms sleep, a looper idle and a full layout give background answers
        // about 600 ms of wall time. The layout each round lets the RecyclerView and ViewPager
        // build views for newly delivered data.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(15);
            ShadowLooper.idleMainLooper();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    private RecyclerView currentList() {
        ViewPager pager = find(launcher.getWindow().getDecorView(), ViewPager.class, null);
        // Takes the pager child whose index equals the current item.
        return (RecyclerView) pager.getChildAt(pager.getCurrentItem());
    }

    private List<Object> page(int index) {
        ViewPager pager = find(launcher.getWindow().getDecorView(), ViewPager.class, null);
        return ((FeedAdapter) ((RecyclerView) pager.getChildAt(index)).getAdapter()).getAllData();
    }

    /** The first shown view of the type (with the text, if given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Only shown views match. When a text is given the view is cast to TextView, so a text is
        // passed only with TextView types.
        if (type.isInstance(view) && view.isShown()
                && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        // Null means not found in this subtree; only the top call, on the root view, turns that
        // into an AssertionError, so callers passing the decor view never get null back.
        if (view == view.getRootView()) {
            throw new AssertionError("no " + type.getSimpleName() + " " + text);
        }
        return null;
    }
}
