/*
 * Opens each ad demo screen the way a user would: it taps the screen's launcher button and builds
 * the activity from the intent that tap started. It then checks what each screen puts on view: the
 * flow list's ad rows and click report, the icon's width, the native video's image and the reward
 * video's failure toast.
 */
package com.renrevik.zhumengrensheng.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevik.zhumengrensheng.MainActivity;
import com.renrevik.zhumengrensheng.R;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /** Taps the launcher button showing text; returns the intent it starts. */
    private static Intent tapLauncher(int text) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout buttons = launcher.findViewById(R.id.ll_buttons);
        // Every button whose text matches is clicked; when none matches, the returned intent is
        // null.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(launcher.getString(text))) {
                button.performClick();
            }
        }
        return Shadows.shadowOf(launcher).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the screen posted to the main looper during setup.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(ListAdapter adapter, int position) {
        // Only data rows are TextItems; an ad position here throws ClassCastException.
        return ((FlowListViewActivity.TextItem) adapter.getItem(position)).getText();
    }

    @Test
    public void flowListInsertsAnAdAtTheStartOfEachBatch() {
        FlowListViewActivity activity = open(FlowListViewActivity.class, tapLauncher(R.string.ads_flow_list));
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        // One ad plus ten data rows gives 11.
        assertEquals(11, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof YdNativePojo);
        assertEquals("No.0 Normal Data", text(adapter, 1));

        activity.findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        // The second batch adds another ad at 11 and rows No.10 to No.19 at 12 to 21, so 11 + 11 =
        // 22.
        assertEquals(22, adapter.getCount());
        assertTrue(adapter.getItem(11) instanceof YdNativePojo);
        assertEquals("No.10 Normal Data", text(adapter, 12));
        assertEquals("No.19 Normal Data", text(adapter, 21));

        // With no view to reuse, the adapter builds the ad's row anew.
        View row = adapter.getView(0, null, list);
        TextView button = row.findViewById(R.id.btn_text);
        assertEquals(((YdNativePojo) adapter.getItem(0)).btnText, button.getText().toString());
        // The report count before the click is the index at which the click's report lands.
        int clicks = ReportHelper.getInstance().getReports().size();
        button.performClick();
        String report = ReportHelper.getInstance().getReports().get(clicks);
        // The report is passed as the message, so a failure shows it whole.
        assertTrue(report, report.startsWith("click|beta_android_native|"));
    }

    @Test
    public void iconShowsInRoot() {
        IconActivity activity = open(IconActivity.class, tapLauncher(R.string.ads_icon));
        ViewGroup root = activity.findViewById(R.id.rl_root);
        assertEquals(1, root.getChildCount());
        // The one child is the icon, laid out 200 pixels wide.
        assertEquals(200, root.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void nativeVideoFillsItsContainer() {
        NativeVideoActivity activity = open(NativeVideoActivity.class, tapLauncher(R.string.ads_native_video));
        ViewGroup container = activity.findViewById(R.id.fl_ad_container);
        // The ad's image has loaded into the first child of the container.
        assertNotNull(((ImageView) container.getChildAt(0)).getDrawable());
    }

    @Test
    public void rewardVideoWithoutConfigurationToastsTheFailure() {
        // The tap's intent gets a media_id that has no ad configured, so the screen's load fails
        // and it toasts why.
        Intent intent = tapLauncher(R.string.ads_reward_video).putExtra("media_id", "no_such_key");
        open(RewardVideoActivity.class, intent);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no ad configured for no_such_key"));
    }
}
