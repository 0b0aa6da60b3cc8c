package com.yd.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevik.zhumengrensheng.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * The launcher on the stand-in server and the screens a test opens from it, with the view look-ups
 * and the wait that the screen tests share.
 */
public abstract class LauncherScreens {
    protected String base;
    protected final List<ActivityController<?>> screens = new ArrayList<>();
    protected MainActivity launcher;

    @Before
    public void start() {
        // Frames come every 16 ms of the looper's clock only, so the dialogs' endless animations cannot hold idle().
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        base = StandInServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("task_domain", base).commit();
        launcher = open(MainActivity.class, null);
    }

    @After
    public void stop() {
        // The screens end as in the app, so the task centre's singletons (Navigator's fragment among them) are let go.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        StandInServer.stop();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first text view under view that shows text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper a frame at a time until the condition holds (the server answers on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertTrue("waited in vain", condition.call());
    }
}
