/*
 * Drives the task centre's outside links under Robolectric. Each test starts from the launcher
 * MainActivity or a screen's launch helper, takes the Intent it fires from the shadow application,
 * and builds the target activity from that Intent by hand. It then checks views, started intents
 * and the requests StandInServer recorded. setUp clears the storage and HTTP singletons and
 * FileProvider's static cache, points the "task_domain" setting and EmConfig.domain at a freshly
 * started server, and only then builds the launcher and HDConfig, so every screen talks to this
 * test's server. Answers come from other threads, so await alternates sleeping with idling the
 * main looper.
 */
package com.yd.activity.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.btmsdk.sdk.tzsdklite.ad.TzAdStore;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renrevik.zhumengrensheng.MainActivity;
import com.yd.activity.Navigator;
import com.yd.activity.R;
import com.yd.activity.activity.HDApplicationActivity;
import com.yd.activity.activity.HDWebActivity;
import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpHelper;
import com.yd.activity.third.pojo.NavigatorPoJo;
import com.yd.activity.third.tz.HDTzDownloadActivity;
import com.yd.activity.util.HDConfig;
import com.yd.em.EmConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The task centre's outside links as the program opens them, against the stand-in servers: the
 * splash ad from the launcher, Navigator's screen types, the open-app tasks, the Tz download wall,
 * an APK download from the web page, and the news and mini-list screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLinksTest {
    /**
     * Prefix of the content URIs the install intents carry: the tz test checks that the intent's
     * data starts with it, and the web test checks for this prefix plus the file name.
     */
    private static final String APK = "content://com.renrevik.zhumengrensheng.hd_update.provider/download/";
    /**
     * Its shadow hands back, in order, the intents that each action starts.
     */
    private Application app;
    /**
     * Built after the server address is saved, so its buttons and the Navigator calls made from it
     * reach this test's server.
     */
    private MainActivity launcher;

    @Before
    public void setUp() {
        // These are cleared before the new domain is written, so state from an earlier test in the
        // same JVM does not carry into this one's reads.
        HDHttpHelper.destroy();
        HDDataStorage.destroy();
        HDBaseDataStorage.destroy();
        // FileProvider keeps the roots it read first, from another test's storage directory.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        app = RuntimeEnvironment.getApplication();
        // An app's start creates its manifest's providers, Picasso's among them; Robolectric does so on first use.
        app.getContentResolver().acquireContentProviderClient("com.renrevik.zhumengrensheng.com.squareup.picasso").close();
        // start returns the base URL. commit writes synchronously, so the launcher built below
        // already reads the new domain.
        String server = StandInServer.start();
        app.getSharedPreferences("settings", 0).edit().putString("task_domain", server).commit();
        // The em side takes its domain from a static field rather than the settings, with "/em"
        // appended to match the paths the server answers.
        EmConfig.domain = server + "/em";
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Channel "ch1" and user "u1" are the ids the tz test later expects as "@u1" on every
        // recorded event.
        HDConfig.getInstance().build(app, "ch1", "u1");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void splashFromTheLauncherShowsTheAdAndLeavesWhenItClosesOrFails() {
        // Clicks every button whose label equals the splash string, so the next started intent is
        // the splash screen's.
        LinearLayout buttons = launcher.findViewById(R.id.ll_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(launcher.getString(R.string.hd_third_splash))) {
                button.performClick();
            }
        }
        // Robolectric records the start instead of launching, so the activity is built from the
        // recorded intent; the same pattern recurs in later tests.
        HDSplashActivity splash = Robolectric.buildActivity(HDSplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // One second of looper time lets the ad fill hd_fl_container while the screen stays open;
        // the further six seconds at the next idle run the ad out, and the screen must then
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup container = splash.findViewById(R.id.hd_fl_container);
        assertEquals(1, container.getChildCount());
        assertTrue(!splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());

        // A key the server has no ad for must fail the load, and a single idle is enough for that
        // screen to finish.
        Navigator.getInstance().navigateToSplash(launcher, "no_such_key");
        HDSplashActivity failed = Robolectric.buildActivity(HDSplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void navigatorOpensTheScreenOfEachTypeForThePojosUser() {
        // Expected class for types 1 to 10, relative to com.yd.activity.activity and indexed by
        // type - 1. For example, type 4 expects home.HDTaskActivity again, and type 10 expects
        // nothing to start.
        String[] screens = {"home.HDTaskActivity", "HDIdiomActivity", "HDLuckDrawActivity", "home.HDTaskActivity", "HDIdiomActivity",
                "HDLuckDrawActivity", "HDIdiomActivity", "HDLuckDrawActivity", "HDWebActivity", null};
        for (int type = 1; type <= 10; type++) {
            NavigatorPoJo pojo = new NavigatorPoJo();
            pojo.setChannel("c" + type);
            pojo.setUserId("v" + type);
            pojo.setType(type);
            pojo.setUrl("http://127.0.0.1/page.html");
            Navigator.getInstance().navigateToMainActivity(launcher, pojo);
            Intent started = shadowOf(app).getNextStartedActivity();
            String screen = screens[type - 1];
            // getNextStartedActivity gives null when nothing started, so both sides are compared
            // as nullable class names.
            assertEquals(screen == null ? null : "com.yd.activity.activity." + screen, started == null ? null : started.getComponent().getClassName());
            // Whatever screen opens, each pojo's channel and user id must be stored, overwriting
            // the previous round's values.
            assertEquals("c" + type, HDBaseDataStorage.getInstance().getChannel());
            assertEquals("v" + type, HDBaseDataStorage.getInstance().getVirtualUserId());
        }
    }

    @Test
    public void installedDeepLinkAppsAreListedAndOpenedAndReported() throws InterruptedException {
        ResolveInfo reader = install("com.example.reader", "阅读");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), reader);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("example://open")).addCategory(Intent.CATEGORY_DEFAULT), reader);
        HDApplicationActivity screen = Robolectric.buildActivity(HDApplicationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits until the single app is in the adapter.
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = layout(list).getChildAt(0);
        assertEquals("阅读", text(row, R.id.name_tv));
        // Opening the row must start the deep link. The open is then reported to
        // /task/new/completed, whose answer carries the 40 reward and turns the button into its
        // claimed label.
        row.findViewById(R.id.open_btn).performClick();
        assertEquals(Uri.parse("example://open"), shadowOf(app).getNextStartedActivity().getData());
        await(() -> !StandInServer.received("/task/new/completed").isEmpty());
        assertTrue(StandInServer.received("/task/new/completed").get(0).response.contains("恭喜获得40"));
        assertEquals("已领取", text(layout(list).getChildAt(0), R.id.open_btn));
    }

    @Test
    public void tzWallAppIsDownloadedInstalledOpenedReportedAndRewarded() throws InterruptedException {
        // The downloader's service is bound through the shadow to an instance built in-process, so
        // the download can connect inside the test.
        FileDownloadService.SeparateProcessService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        Navigator.getInstance().navigateToTzDownload(launcher);
        HDTzDownloadActivity wall = Robolectric.buildActivity(HDTzDownloadActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = wall.findViewById(R.id.slide_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = layout(list).getChildAt(0);
        // The reward text is "+" and the amount followed by the currency name from HDDataStorage.
        assertEquals("+30" + HDDataStorage.getInstance().getCurrency(), text(row, R.id.reward_tv));
        row.findViewById(R.id.submit_btn).performClick();
        // The row opens a dialog, and that dialog's action button starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.tm_task_action).performClick();
        // TzAdStore.events records the SDK calls. Once the download-success event is in, the
        // install intent with the provider URI must be next, and exactly one download report must
        // have been sent.
        await(() -> TzAdStore.events.toString().contains("AppDownSucess"));
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().startsWith(APK));
        assertEquals(1, StandInServer.received("/report/download").size());

        // An install broadcast for a different package must not count as this ad's install.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!TzAdStore.events.toString().contains("AppInstall"));
        // The package is registered before its broadcast, so the screen can find and open it; the
        // next started intent must target it.
        install("com.example.zhumeng.notes", "笔记");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.zhumeng.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.zhumeng.notes", shadowOf(app).getNextStartedActivity().getPackage());
        // The regex drops each event's " /…" tail up to the next comma or bracket, so "AppShow
        // 301@u1 /x" becomes "AppShow 301@u1". This leaves the whole order from show to submit to
        // compare.
        assertEquals("[AppShow 301@u1, AppClick 301@u1, AppDownBegin 301@u1, AppDownSucess 301@u1, AppInstall 301@u1, AppActive 301@u1, Submit u1]",
                TzAdStore.events.toString().replaceAll(" /[^,\\]]+", ""));
        assertEquals("已获得奖励", ShadowToast.getTextOfLatestToast());
        // The rewarded app leaves the list, so one of the two rows remains.
        assertEquals(1, list.getAdapter().getItemCount());
        // The install report is sent after the reward, so it is awaited last.
        await(() -> !StandInServer.received("/report/install").isEmpty());
    }

    @Test
    public void apkLinkOfTheWebPageIsDownloadedAndOfferedForInstall() {
        // Points DownloadManager's public directory at external storage so the request has a place
        // to write.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        HDWebActivity.launch(launcher, "http://127.0.0.1/page.html", null);
        HDWebActivity web = Robolectric.buildActivity(HDWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // Calls the WebView's download listener directly, as a tapped APK link would; the screen
        // must then enqueue a DownloadManager request.
        shadowOf(view).getDownloadListener().onDownloadStart("http://127.0.0.1/files/reader.apk", "", null, "application/vnd.android.package-archive", 100);
        Cursor download = app.getSystemService(DownloadManager.class).query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://127.0.0.1/files/reader.apk", download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The completion broadcast is sent by hand with the id read back from the query, as the
        // system would send it once the file arrives.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent must point at the provider URI for the file's name and carry the
        // package-archive type.
        assertEquals(APK + "reader.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void newsShowsTheFeedAndMiniListItsTitle() throws InterruptedException {
        HDFullNewsActivity.launch(launcher, "u1", "news_home", "ch1");
        HDFullNewsActivity news = Robolectric.buildActivity(HDFullNewsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // texts joins visible texts with "|" in tree order, so the tab names come first and the
        // first headline follows them.
        await(() -> texts(news.getWindow().getDecorView()).startsWith("推荐|科技|体育|推荐头条|"));
        assertTrue(texts(news.getWindow().getDecorView()).endsWith("|资讯|"));
        HDMiniListActivity.launch(launcher, "a", "c", "k");
        HDMiniListActivity mini = Robolectric.buildActivity(HDMiniListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Only one visible text is expected on the mini list.
        assertEquals("普通任务|", texts(mini.getWindow().getDecorView()));
    }

    /**
     * Registers the package, and a launcher activity limited to it, with the shadow PackageManager
     * so launch lookups for that package resolve. The ResolveInfo is returned so callers can add
     * further intent matches for it.
     */
    private ResolveInfo install(String packageName, String label) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = packageName;
        main.activityInfo.name = packageName + ".Main";
        main.activityInfo.applicationInfo = pkg.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), main);
        return main;
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before anything runs, so one already true returns at once.
        // Otherwise each round checks the 30 s wall-clock deadline, advances the looper 50 ms and
        // sleeps 20 ms for background threads.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static RecyclerView layout(RecyclerView list) {
        // Measures and lays out at 1080x1920; the rows are read as children, so the list must be
        // laid out before getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, each visible TextView adds its text plus "|", and buttons count too. Only the
     * view's own visibility is checked, so a visible TextView inside a GONE group still counts.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
