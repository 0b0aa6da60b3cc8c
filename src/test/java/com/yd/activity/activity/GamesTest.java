/*
 * Drives the task centre's five game screens in Robolectric against StandInServer, each reached
 * from an icon in the fifth row of the home's slide list. setUp resets the HD singletons and
 * registers a step-counter sensor. It then writes the string StandInServer.start returns into the
 * "task_domain" setting, launches the task centre from MainActivity through HDLaunchManager, and
 * builds the home from the intent that launch started. Server answers come back from other
 * threads, so every action is followed by settle, which keeps running the main looper until it has
 * been idle for several rounds. dialogs reads the text of every dialog fragment on show and
 * dismisses it, so each later check sees only new messages.
 */
package com.yd.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.renrevik.zhumengrensheng.MainActivity;
import com.yd.activity.HDLaunchManager;
import com.yd.activity.R;
import com.yd.activity.activity.home.HDTaskActivity;
import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpHelper;
import com.yd.activity.third.HDThirdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * The task centre's games, each opened from its icon on the home (the stand-in server's order:
 * wheel, idiom, leaderboard, drink, walk) and played against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * The HDTaskActivity that open taps icons on, built in setUp from the activity MainActivity's
     * launch started.
     */
    private HDTaskActivity home;
    /**
     * The application's SensorManager; its shadow holds the step counter added in setUp, and step
     * sends events to its listeners.
     */
    private SensorManager sensors;

    @Before
    public void setUp() throws Exception {
        // Chests and bubbles pulse forever: real view animations keep them on the paused clock.
        ShadowView.setUseRealViewAnimations(true);
        // The HD singletons are destroyed and the third-party manager unregistered, so cached data
        // and configuration from one test never carry into the next.
        HDHttpHelper.destroy();
        HDDataStorage.destroy();
        HDBaseDataStorage.destroy();
        HDThirdManager.getInstance().unregister();
        Application app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor, the getDefaultSensor call in step would find no step counter to
        // build events for.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // Written with commit before any activity is built, so the task centre's requests go to
        // the server that start just opened.
        app.getSharedPreferences("settings", 0).edit().putString("task_domain", StandInServer.start()).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Channel "ch1" and user "u1"; the shadow records the activity this launch starts, and the
        // next line builds it from that intent.
        new HDLaunchManager.Builder().build().launch(main, "ch1", "u1");
        home = Robolectric.buildActivity(HDTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the home's first server answers land before any test taps an icon.
        settle();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void wheelLandsOnServerPrizesOpensChestAndSaysWhenNoTurnsAreLeft() throws Exception {
        // Index 0 of the icon row opens the wheel.
        HDLuckDrawActivity wheel = open(0, HDLuckDrawActivity.class);
        assertEquals("当前金币: 0", text(wheel, R.id.tv_gold));
        // Eleven turns: after turn n of the first ten the count reads 10 - n (turn 3 gives "剩余次数:
        // 7"), and turn 11 gets the "今日抽奖次数已用完" text while Math.max keeps the count at 0.
        for (int turn = 1; turn <= 11; turn++) {
            wheel.findViewById(R.id.btn_luck_draw).performClick();
            settle();
            // The award view's animation is played to its end before the dialog text is read,
            // because the check that follows expects the turn's dialog to be on show.
            finish(wheel.findViewById(R.id.iv_award));
            // dialogs also dismisses what it reads, so each turn checks only its own message.
            String said = dialogs(wheel);
            assertTrue(said, turn > 10 ? said.contains("今日抽奖次数已用完") : said.matches(".*(转盘抽中|看视频领奖励).*"));
            assertEquals("剩余次数: " + Math.max(0, 10 - turn), text(wheel, R.id.tv_frequency));
            // On turn 3 the first chest in rl_container_chest is tapped: it must pay "+30" and be
            // disabled, so it cannot be opened twice.
            if (turn == 3) {
                View chest = ((ViewGroup) wheel.findViewById(R.id.rl_container_chest)).getChildAt(0).findViewById(R.id.chest);
                chest.performClick();
                settle();
                assertTrue(dialogs(wheel).contains("+30"));
                assertFalse(chest.isEnabled());
            }
        }
        // After ten paid turns the gold label must have moved off its starting 0.
        assertNotEquals("当前金币: 0", text(wheel, R.id.tv_gold));
    }

    @Test
    public void drinkPaysTheDueCupThenCountsDown() throws Exception {
        // Index 3 of the icon row opens the drink screen.
        HDDrinkActivity drink = open(3, HDDrinkActivity.class);
        TextView cup = drink.findViewById(R.id.submit_btn);
        assertEquals("喝第1杯水（0/8）", cup.getText().toString());
        cup.performClick();
        // The water animation is finished by hand so the payment dialog can appear.
        finish(drink.findViewById(R.id.water_fl));
        assertTrue(dialogs(drink).contains("喝第1杯水"));
        // Once a cup is paid, the button shows a wait in the two-digit "dd:dd" form instead of the
        // next cup.
        assertTrue(cup.getText().toString(), cup.getText().toString().matches("等待\\d\\d:\\d\\d后再喝"));
        // The first cup view is the first child of the first row inside drink_ll.
        View firstCup = ((ViewGroup) ((ViewGroup) drink.findViewById(R.id.drink_ll)).getChildAt(0)).getChildAt(0);
        assertFalse(firstCup.isEnabled());
        // Kept so a tap during the wait can be shown to start no new animation and to open no
        // dialog.
        Animation water = drink.findViewById(R.id.water_fl).getAnimation();
        cup.performClick();
        assertSame(water, drink.findViewById(R.id.water_fl).getAnimation());
        assertEquals("", dialogs(drink));
    }

    @Test
    public void walkShowsSensorStepsPaysBubbleAndExchangesSteps() throws Exception {
        // Step counter values are running totals: 2200 after 1000 means 1200 steps. The asserted
        // figures are 1200 × 0.0007 = 0.84, 1200 ÷ 100 = 12 and 1200 × 0.04 = 48.0.
        step(1000);
        step(2200);
        HDWalkActivity walk = open(4, HDWalkActivity.class);
        assertEquals("1200", text(walk, R.id.step_tv));
        assertEquals("0.84", text(walk, R.id.walk_distance_tv));
        assertEquals("12", text(walk, R.id.walk_time_tv));
        assertEquals("48.0", text(walk, R.id.walk_calorie_tv));
        // A second tap before the answer reports nothing more; the refilled bubble can be tapped again.
        View bubble = walk.findViewById(R.id.gold_tv_1);
        // The bubble is checked before any settle, while its request is still waiting for the
        // server.
        bubble.performClick();
        assertFalse(bubble.isEnabled());
        settle();
        assertTrue(dialogs(walk).contains("领取奖励"));
        assertTrue(bubble.isEnabled());
        // The exchange request is left unanswered until settle runs, so the loading dialog can be
        // checked first.
        walk.findViewById(R.id.submit_btn).performClick();
        // The loading dialog, shown again, spins while the exchange waits.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bg_iv).getAnimation());
        settle();
        // The exchange answer must report "+12".
        assertTrue(dialogs(walk).contains("+12"));
    }

    @Test
    public void idiomRewardsRightAnswerRevealsWrongOneAndOpensStage() throws Exception {
        // Index 1 of the icon row opens the idiom game; "心" is answered first and must be counted
        // as correct.
        HDIdiomActivity idiom = open(1, HDIdiomActivity.class);
        key(idiom, "心").performClick();
        settle();
        assertTrue(dialogs(idiom).contains("回答正确"));
        assertEquals("累计答对：1", text(idiom, R.id.total_number_tv));
        // A wrong key opens the failure dialog, which is then the first fragment because earlier
        // dialogs were dismissed.
        key(idiom, "凤").performClick();
        settle();
        DialogFragment failed = (DialogFragment) idiom.getSupportFragmentManager().getFragments().get(0);
        failed.getDialog().findViewById(R.id.video_btn).performClick();
        // Moves the paused main clock on by 16 seconds so the timed steps after the video tap run,
        // then closes the dialog left on top.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        // The failure dialog must reveal "龙" without any toast.
        assertEquals("龙", ((TextView) failed.getDialog().findViewById(R.id.result_tv)).getText().toString());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Clears dialogs so the next answer's dialog is read on its own.
        dialogs(idiom);
        key(idiom, "龙").performClick();
        settle();
        dialogs(idiom);
        // desc_tv opens the stage list; tapping the first row's button must pay "+50".
        idiom.findViewById(R.id.desc_tv).performClick();
        settle();
        DialogFragment stages = (DialogFragment) idiom.getSupportFragmentManager().getFragments().get(0);
        ((RecyclerView) stages.getDialog().findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.submit_btn).performClick();
        settle();
        assertTrue(dialogs(idiom).contains("+50"));
    }

    @Test
    public void leaderboardPagesOnScrollAndPaysBonusVideo() throws Exception {
        // Index 2 of the icon row opens the leaderboard, which first loads 10 rows.
        HDTopNActivity topN = open(2, HDTopNActivity.class);
        assertEquals("今日未上榜", text(topN, R.id.win_tv));
        RecyclerView ranks = topN.findViewById(R.id.rv);
        assertEquals(10, ranks.getAdapter().getItemCount());
        // Scrolling far past the end makes the list ask for another page, bringing it to 13 rows.
        ranks.scrollBy(0, 5000);
        settle();
        assertEquals(13, ranks.getAdapter().getItemCount());
        topN.findViewById(R.id.submit_btn).performClick();
        // Runs 16 seconds of the main clock for the bonus video, then closes the dialog it leaves.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        String said = dialogs(topN);
        // "+100" must appear exactly once: its first and last positions in the text are the same.
        assertTrue(said, said.contains("+100") && said.indexOf("+100") == said.lastIndexOf("+100"));
        // Reopening the leaderboard must show no dialog at all.
        assertEquals("", dialogs(open(2, HDTopNActivity.class)));
        assertEquals(100, HDDataStorage.getInstance().getBalance());
        // The stored balance must stay at 100 after the home asks the server for it again.
        home.requestUserBalance();
        settle();
        assertEquals(100, HDDataStorage.getInstance().getBalance());
    }

    /** Taps the home's icon at index and opens the screen it starts. */
    @Test
    public void idiomAnswerThatComesAfterLeavingIsDropped() throws Exception {
        // Repeats open's steps by hand, because this test needs the ActivityController to pause,
        // stop and destroy the idiom screen.
        RecyclerView rows = home.findViewById(R.id.slide_rv);
        rows.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        ((RecyclerView) rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rv)).getChildAt(1).performClick();
        settle();
        ActivityController<HDIdiomActivity> idiom = Robolectric.buildActivity(HDIdiomActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        settle();
        // The answer is sent and the screen destroyed before any settle, so the server's answer
        // arrives after the screen is gone; the test passes if settle raises nothing.
        key(idiom.get(), "心").performClick();
        idiom.pause().stop().destroy();
        settle();
        assertTrue(idiom.get().isDestroyed());
    }

    /**
     * Opens the game at index in the games row, builds the screen it started, and settles before
     * returning.
     */
    private <T extends Activity> T open(int index, Class<T> type) throws Exception {
        RecyclerView rows = home.findViewById(R.id.slide_rv);
        // Adapter position 4 holds the games' icon list; idling after the scroll lays it out so
        // findViewHolderForAdapterPosition finds a holder.
        rows.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        RecyclerView icons = rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rv);
        icons.getChildAt(index).performClick();
        settle();
        // getNextStartedActivity takes the intent the tap started, so each open builds exactly the
        // screen just requested.
        T screen = Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return screen;
    }

    /**
     * Sends one step-counter event carrying total as its only value, then settles.
     */
    private void step(float total) throws Exception {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{total}).build());
        settle();
    }

    /** Runs the main looper until the stand-in server's answers, from other threads, stop coming. */
    private static void settle() throws Exception {
        // Ends after eight rounds in a row that start idle, or after 200 rounds, whichever comes
        // first, without failing at the cap. Any busy round resets the quiet count, so the wait is
        // at least eight 20 ms sleeps.
        for (int quiet = 0, i = 0; quiet < 8 && i < 200; i++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Plays a one-shot view animation to its end, as its frames would. */
    private static void finish(View view) throws Exception {
        // Expects the view to have an animation; with none, the calls below throw.
        Animation animation = view.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call starts the animation at now; the second passes a time one millisecond
        // after its full duration, so it reports its end.
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + animation.computeDurationHint() + 1, new Transformation());
        settle();
    }

    /** Texts of the dialogs on show, which are then closed. */
    private static String dialogs(FragmentActivity activity) throws Exception {
        // Only dialog fragments whose dialog still exists are read; the result is an empty string
        // when none are on show.
        StringBuilder texts = new StringBuilder();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                texts(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), texts);
                ((DialogFragment) fragment).dismiss();
            }
        }
        // Settles so the dismissals finish before the next action.
        settle();
        return texts.toString();
    }

    /**
     * Walks the view tree depth-first, adding each TextView's text, buttons included, followed by
     * a space; other leaf views add nothing.
     */
    private static void texts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns the first key in panel_rv whose text matches; every child there is cast to TextView.
     */
    private static View key(HDIdiomActivity idiom, String text) {
        ViewGroup panel = idiom.findViewById(R.id.panel_rv);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (text.contentEquals(((TextView) panel.getChildAt(i)).getText())) {
                return panel.getChildAt(i);
            }
        }
        // A missing key fails the test at once instead of tapping null.
        throw new AssertionError("no key " + text);
    }

    /**
     * Reads the text of the view with that id, which must be a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
