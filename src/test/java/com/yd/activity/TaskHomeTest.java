package com.yd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.yd.activity.activity.HDWebActivity;
import com.yd.activity.activity.home.HDTaskActivity;
import com.yd.activity.dialog.HDExitDialog;
import com.yd.activity.dialog.HDRedPackageDialogFragment;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.fragment.HDTaskFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.StandInServer;

/** The task centre's home from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2600dp")
public class TaskHomeTest extends LauncherScreens {
    @Test
    public void homeListShowsBalanceSignInBannerNoticesAndTasks() throws Exception {
        // A fresh user's home, opened as its own screen.
        showsTheHomeList(openHome().getWindow().getDecorView());
    }

    @Test
    public void embeddedFragmentShowsTheSameList() throws Exception {
        // The launcher shows the task centre inside itself rather than starting a screen.
        tap(launcher.getWindow().getDecorView(), "任务中心(嵌入)");
        waitForList(launcher.getWindow().getDecorView());
        // The container id comes from the app's R; the other ids come from the task centre's.
        Fragment fragment = launcher.getSupportFragmentManager().findFragmentById(com.renrevik.zhumengrensheng.R.id.fl_container);
        assertTrue(fragment instanceof HDTaskFragment);
        showsTheHomeList(fragment.getView());
    }

    @Test
    public void checkInPaysTheDayOnceAndTheServerRefusesASecond() throws Exception {
        tap(launcher.getWindow().getDecorView(), "任务中心(嵌入)");
        waitForList(launcher.getWindow().getDecorView());
        // Today's slot in the embedded list, kept to be tapped after the separate home has checked
        // in.
        View staleSlot = launcher.findViewById(R.id.one_ll);
        HDTaskActivity home = openHome();

        home.findViewById(R.id.one_ll).performClick();
        // Day one pays 10 gold.
        View dialog = waitForDialog(home, HDRewardDialogFragment.class);
        assertEquals("+10", text(dialog, R.id.gold_tv));
        dismissDialogs(home);
        // Waits for the home's balance to show the 10 just paid.
        waitFor(() -> "10".equals(gold(home.getWindow().getDecorView())));
        assertTrue(text(home.getWindow().getDecorView(), R.id.tip_tv).startsWith("明日签到 +20"));
        // The first check-in answer counts one day.
        assertEquals(1, new JSONObject(StandInServer.received("/task/checkIn").get(0).response).getJSONObject("data").getInt("check_in_days"));

        // The embedded list still offers today's slot; the server refuses it.
        staleSlot.performClick();
        // Waits for the second request to be recorded and for the slot to be enabled.
        waitFor(() -> StandInServer.received("/task/checkIn").size() == 2 && staleSlot.isEnabled());
        assertEquals("今日已签到", new JSONObject(StandInServer.received("/task/checkIn").get(1).response).getString("msg"));
        // The server's refusal text is toasted as it came.
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        // A refused check-in opens no reward dialog over the launcher.
        for (Fragment fragment : launcher.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof HDRewardDialogFragment);
        }
        // The embedded balance also stays at 0.
        assertEquals("0", gold(launcher.getWindow().getDecorView()));
    }

    @Test
    public void newUserRedPackageAndTimePacketGiveTheirRewards() throws Exception {
        HDTaskActivity home = openHome();
        // The new-user packet pops up on its own when the home opens.
        View packet = waitForDialog(home, HDRedPackageDialogFragment.class);
        packet.performClick();
        View reward = waitForDialog(home, HDRewardDialogFragment.class);
        assertEquals("新人红包", text(reward, R.id.desc_tv));
        assertEquals("+100", text(reward, R.id.gold_tv));
        dismissDialogs(home);

        ViewGroup packets = home.findViewById(R.id.list_ll);
        ((ViewGroup) packets.getChildAt(0)).getChildAt(0).performClick();
        reward = waitForDialog(home, HDRewardDialogFragment.class);
        assertEquals("时段红包", text(reward, R.id.desc_tv));
        assertEquals("+10", text(reward, R.id.gold_tv));
        // 100 from the new-user packet plus 10 from the time packet gives 110.
        waitFor(() -> "110".equals(gold(home.getWindow().getDecorView())));
    }

    @Test
    public void taskButtonOpensWhereItsTypeLeadsAndReportsTheClick() throws Exception {
        HDTaskActivity home = openHome();
        dismissDialogs(home);
        // This row's type leads to a web page.
        taskButton(home, "浏览活动页").performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(HDWebActivity.class.getName(), page.getComponent().getClassName());
        // The page's intent is built into a screen, whose web view is checked for the URL it
        // loaded.
        WebView web = open(HDWebActivity.class, page).findViewById(R.id.webView);
        assertEquals(base + "/h5/task.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>活动页</title>"));
        }
        // The click is reported with the row's task id t1.
        waitFor(() -> !StandInServer.received("/task/click").isEmpty());
        assertEquals("t1", StandInServer.received("/task/click").get(0).param("task_id"));
    }

    @Test
    public void signInRowClaimsAtOnceAfterComingBackFromAnotherRow() throws Exception {
        HDTaskActivity home = openHome();
        dismissDialogs(home);
        // The sign-in row's button before leaving, kept to compare after coming back.
        View signIn = taskButton(home, "任务签到");
        taskButton(home, "浏览活动页").performClick();
        // The last controller is the home's, since the web page's intent is never built; cycling
        // it from pause back to resume plays leaving for that page and returning.
        screens.get(screens.size() - 1).pause().stop().restart().resume();
        // Coming back redraws the list, and the sign-in row comes back in another row's view.
        waitFor(() -> taskButton(home, "任务签到") != signIn);
        taskButton(home, "任务签到").performClick();
        // The first tap after coming back sends the claim at once.
        waitFor(() -> StandInServer.received("/task/signInReward").size() == 1);
        assertEquals("+20", text(waitForDialog(home, HDRewardDialogFragment.class), R.id.gold_tv));
    }

    @Test
    public void reminderTaskPutsItsEventInTheCalendarAndASecondTapReplacesIt() throws Exception {
        // The device's calendar provider and its permissions, which the reminder task writes with.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HDTaskActivity home = openHome();
        dismissDialogs(home);
        View button = taskButton(home, "签到提醒");
        button.performClick();
        View reward = waitForDialog(home, HDRewardDialogFragment.class);
        assertEquals("+30", text(reward, R.id.gold_tv));
        // This also asserts that the event is the only one with this title.
        long event = reminderEvent(home);
        waitFor(() -> "30".equals(gold(home.getWindow().getDecorView())));
        dismissDialogs(home);
        // The row's button turns to done.
        waitFor(() -> "已完成".contentEquals(((TextView) button).getText()));

        // The earlier event goes with its reminder and a new one takes its place; the server pays no second time.
        button.performClick();
        waitFor(() -> StandInServer.received("/task/reportCheckInRemind").size() == 2);
        // reminderEvent still finds a single event, and a larger id shows it is a new row.
        assertTrue(reminderEvent(home) > event);
        assertEquals("今日已完成", new JSONObject(StandInServer.received("/task/reportCheckInRemind").get(1).response).getString("msg"));
        try (Cursor reminders = home.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)) {
            // Only one reminder remains across all events: the old one went with its event.
            assertEquals(1, reminders.getCount());
        }
    }

    @Test
    public void backShowsTheExitDialogAndIgnoreLeaves() throws Exception {
        HDTaskActivity home = openHome();
        dismissDialogs(home);
        home.onBackPressed();
        View exit = waitForDialog(home, HDExitDialog.class);
        // The dialog's entries may arrive after it shows, so they are waited for.
        waitFor(() -> find(exit, "每天一个小目标") != null);
        assertNotNull(find(exit, "看视频赚金币"));
        assertNotNull(find(exit, "幸运大转盘"));
        // The dialog keeps the screen open until ignore is tapped.
        assertFalse(home.isFinishing());
        exit.findViewById(R.id.btn_ignore).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void launchWithAnEmptyUserIdOpensNothing() {
        new HDLaunchManager.Builder().build().launch(launcher, "zhumeng", "");
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    private HDTaskActivity openHome() throws Exception {
        tap(launcher.getWindow().getDecorView(), "任务中心");
        // The tap only records the intent; the home is built from it here.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        HDTaskActivity home = open(HDTaskActivity.class, intent);
        waitForList(home.getWindow().getDecorView());
        return home;
    }

    /** The list and its notices come from two requests. */
    private static void waitForList(View root) throws Exception {
        // 日常任务 comes with the task list and message_tv with the notices, so both are needed.
        waitFor(() -> find(root, "日常任务") != null && root.findViewById(R.id.message_tv) != null);
    }

    private void showsTheHomeList(View list) {
        // A fresh user has no gold, a 0.00 balance and a day-one check-in worth 10.
        assertEquals("0", gold(list));
        assertEquals("0.00", text(list, R.id.balance_tv));
        assertTrue(text(list, R.id.tip_tv).startsWith("今日签到 +10"));
        assertEquals(2, ((ViewPager) list.findViewById(R.id.banner)).getAdapter().getCount());
        assertEquals("用户8801 看视频获得", text(list, R.id.message_tv));
        assertNotNull(find(list, "+50金币"));
        assertNotNull(find(list, "更多任务"));
        assertNotNull(find(list, "看视频赚金币"));
        assertTrue(StandInServer.received("/task/getHomePageData").size() > 0);
    }

    /** The one calendar event of the reminder task, with its alert at the start; returns its id. */
    private static long reminderEvent(Activity activity) {
        ContentResolver calendar = activity.getContentResolver();
        // Asserts exactly one event titled 签到提醒, so a duplicate left by an earlier tap fails here.
        try (Cursor events = calendar.query(CalendarContract.Events.CONTENT_URI, null, CalendarContract.Events.TITLE + "=?", new String[]{"签到提醒"}, null)) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("记得回来签到领金币", events.getString(events.getColumnIndexOrThrow(CalendarContract.Events.DESCRIPTION)));
            long id = events.getLong(events.getColumnIndexOrThrow(CalendarContract.Events._ID));
            try (Cursor reminders = calendar.query(CalendarContract.Reminders.CONTENT_URI, null, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{"" + id}, null)) {
                assertEquals(1, reminders.getCount());
                reminders.moveToFirst();
                // Zero minutes means the alert fires at the event's start.
                assertEquals(0, reminders.getInt(reminders.getColumnIndexOrThrow(CalendarContract.Reminders.MINUTES)));
            }
            return id;
        }
    }

    /** The button of the task row that shows the task's name. */
    private static View taskButton(Activity home, String name) {
        View row = find(home.getWindow().getDecorView(), name);
        // Climbs from the text to the row view, the RecyclerView's direct child; a name no view
        // shows makes find return null, and this line then throws NullPointerException.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.go_done_btn);
    }

    private static void tap(View root, String text) {
        // Throws NullPointerException when no view shows the text.
        find(root, text).performClick();
    }

    private static String gold(View root) {
        // gold_tv also names the reward dialog's amount, so the search starts under
        // gold_history_ll.
        return text(root.findViewById(R.id.gold_history_ll), R.id.gold_tv);
    }

    private static View waitForDialog(FragmentActivity activity, Class<? extends DialogFragment> type) throws Exception {
        // A one-slot array lets the lambda hand back the view it finds.
        View[] view = new View[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                    // Uses the fragment's view when it has one, else the dialog window's decor
                    // view; with several matches the last one wins.
                    view[0] = fragment.getView() != null ? fragment.getView() : ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                }
            }
            return view[0] != null;
        });
        // The class name labels a failure.
        assertNotNull(type.getSimpleName(), view[0]);
        return view[0];
    }

    private static void dismissDialogs(FragmentActivity activity) throws Exception {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
        // The condition holds at once, so waitFor skips its loop and runs one 16 ms frame, which
        // lets the dismissals take effect.
        waitFor(() -> true);
    }
}
