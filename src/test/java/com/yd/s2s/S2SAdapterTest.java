/*
 * Checks the s2s adapter's splash and template ads under Robolectric, using a MainActivity built
 * for each test. Listener callbacks are recorded as strings in events, and texts() gathers the
 * text under a view so a test can tell which ad was drawn. Clicks on the ad and on the skip
 * button, and a key with no ad, must yield exactly the listed events.
 */
package com.yd.s2s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrevik.zhumengrensheng.MainActivity;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdSpread;
import com.yd.ydsdk.YdTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class S2SAdapterTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void splashShowsInTheContainerUnderItsSkipButtonWhichEndsIt() {
        FrameLayout container = new FrameLayout(activity);
        // -1 is MATCH_PARENT for both sides, so the container fills the content area.
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        new YdSpread.Builder(activity).setKey("s2s_android_spread").setContainer(container)
                .setSkipOnClickListener(v -> events.add("skip"))
                .setSpreadListener(new AdViewSpreadListener() {
                    public void onAdDisplay() { events.add("display"); }
                    public void onAdClose() { events.add("close"); }
                    public void onAdClick() { events.add("click"); }
                    public void onAdFailed(YdError error) { events.add("failed " + error.getMsg()); }
                }).build().requestSpread();
        shadowOf(Looper.getMainLooper()).idle();

        // Child 0 wraps the ad view and child 1 is the skip button.
        assertEquals(2, container.getChildCount());
        ViewGroup ad = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertTrue(texts(ad).contains("筑梦人生"));
        ad.performClick();
        container.getChildAt(1).performClick();
        // Runs 10 s ahead so any late callback would show up. The expected list has no "close", so
        // skipping must not report one.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("display", "click", "skip"), events);
    }

    @Test
    public void templateCardReachesOnReceivedAndAKeyWithoutAdFails() {
        final List<View> cards = new ArrayList<>();
        AdViewTemplateListener listener = new AdViewTemplateListener() {
            public void onReceived(List<View> views) { cards.addAll(views); }
            public void onAdClick(int index) { events.add("click " + index); }
            public void onAdFailed(YdError error) { events.add("failed " + error.getMsg()); }
        };
        // setWidth(600) sizes the card. The no-fill request at 511 leaves the width unset.
        new YdTemplate.Builder(activity).setKey("s2s_android_template").setWidth(600)
                .setTemplateListener(listener).build().requestAD();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, cards.size());
        assertTrue(texts(cards.get(0)).contains("每天一个小目标"));
        cards.get(0).performClick();
        new YdTemplate.Builder(activity).setKey("s2s_android_nofill").setTemplateListener(listener).build().requestAD();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The failed request adds no card, so the count stays 1.
        assertEquals(1, cards.size());
        assertEquals(Arrays.asList("click 0", "failed no s2s ad for s2s_android_nofill"), events);
    }

    /**
     * Collects texts depth first in pre-order: a TextView's own text comes before its
     * descendants'. Any other view adds nothing of its own.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
