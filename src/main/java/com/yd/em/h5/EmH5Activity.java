/*
 * Hosts a portrait web page in an EmWebView and layers reading-reward features on top of it.
 * launch packs the URL, ids and optional bar style into an Intent, and onCreate reads them, loads
 * the page and styles the toolbar. When EmConfig has a user id, onCreate requests flow info, which
 * in turn requests the task that drives the tips, float layout, reward countdown and native ad.
 * Two countdown modes share emCountDownView: startBulletincd follows global EmConfig state on
 * every onStart, while the first page scroll starts the task countdown, which pauses after
 * idleSeconds without scrolling and reports completion through ClickReporter. onDestroy reports
 * time on the page and releases the handler, countdown and ad.
 */
package com.yd.em.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.DownloadListener;
import com.yd.activity.Navigator;
import com.yd.activity.third.pojo.NavigatorPoJo;
import com.yd.activity.util.HDSPUtil;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.em.EmConfig;
import com.yd.em.EmH5BarStyle;
import com.yd.em.R;
import com.yd.em.api.ClickReporter;
import com.yd.em.api.FlowCallback;
import com.yd.em.api.TaskCallback;
import com.yd.em.net.BitmapCallback;
import com.yd.em.net.BitmapLoader;
import com.yd.em.pojo.FlowInfo;
import com.yd.em.pojo.TaskInfo;
import com.yd.em.model.dialog.DialogRewardPojo;
import com.yd.em.util.DeviceInfo;
import com.yd.em.widget.EmCountDownView;
import com.yd.em.widget.EmFloatLayout;
import com.yd.em.widget.EmRewardDialogFragment;
import com.yd.ydsdk.YdNative;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EmH5Activity extends AppCompatActivity {
    private EmWebView webView;
    private ImageView ivBack, ivClose, ivReward, ivFreeBus;
    private TextView adTextView, tvTips;
    private ImageView adlogo, adBanner;
    private Toolbar toolbar;
    private EmCountDownView emCountDownView;
    private EmFloatLayout mEmFloatLayout;

    /**
     * url is the first page loaded and the back button compares against it; channelId starts from
     * EmConfig and is replaced by the flow response.
     */
    private String url, locationId, catId, vUid, channelId, newsId;
    private YdNative ydNative;
    private EmH5BarStyle emH5BarStyle;
    /**
     * Stays null until requestTask succeeds, so the tip and float click handlers do nothing before
     * then.
     */
    private TaskInfo taskPojo;
    /**
     * Set from the flow response and passed as the navigation type when the free-bus icon is
     * clicked.
     */
    private int iconType;

    /**
     * The first scroll sets this and nothing clears it, so startCountDownView runs once per
     * activity and startBulletincd returns early from then on.
     */
    private boolean isCountDownStart;
    /**
     * Set by the idle timeout or onStop, and cleared by the next scroll, which restarts the
     * countdown.
     */
    private boolean isCountDownPause;
    /**
     * Once the task countdown finishes, scrolls no longer start or resume it.
     */
    private boolean isCountDownFinish;
    /**
     * Time of the most recent scroll (onCreate time at first); the idle poll measures from this
     * value.
     */
    private long lastTimestamp;
    /**
     * Created lazily in startCountDownView; onDestroy drops its pending messages so the one-second
     * polling stops with the activity.
     */
    private Handler handler;
    private long entranceTimestamp;

    /**
     * Convenience overload that launches without a bar style, so the default toolbar look is kept.
     */
    public static void launch(Context context, String url, String locationId, String catId, String newsId) {
        launch(context, url, locationId, catId, newsId, null);
    }

    public static void launch(Context context, String url, String locationId, String catId, String newsId,
                              EmH5BarStyle emH5BarStyle) {
        Intent intent = new Intent(context, EmH5Activity.class);
        // NEW_TASK lets callers start the page from a non-Activity context such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("url", url);
        intent.putExtra("location_id", locationId);
        intent.putExtra("cat_id", catId);
        intent.putExtra("news_id", newsId);
        // A null style is stored as a null extra; onCreate then skips all toolbar styling.
        intent.putExtra("h5_bar_style", emH5BarStyle);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Whole seconds are reported, truncated: a stay of 75,400 ms is sent as 75.
        long stayMillis = System.currentTimeMillis() - entranceTimestamp;
        // Guards the report so it is only sent once onCreate has recorded the entry time.
        if (entranceTimestamp > 0) {
            ClickReporter.getInstance().reportStay(locationId, catId, 4, newsId, (int) (stayMillis / 1000));
        }
        // Removing messages before nulling matters, because otherwise the self-rescheduling 502
        // poll would keep firing after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (emCountDownView != null) {
            emCountDownView.stopCountdown();
            emCountDownView.destroy();
        }
        if (ydNative != null) {
            ydNative.destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window format and orientation are set before super.onCreate so the window is configured
        // before content is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_h5);

        // Both helpers are initialised with this activity before any reporting or request code
        // that might read them.
        HDSPUtil.getInstance().init(this);
        DeviceInfo.init(this);

        entranceTimestamp = System.currentTimeMillis();
        // Starts the idle clock at entry so a page that is never scrolled counts as idle from the
        // start.
        lastTimestamp = System.currentTimeMillis();
        vUid = EmConfig.userId;
        locationId = getIntent().getStringExtra("location_id");
        catId = getIntent().getStringExtra("cat_id");
        channelId = EmConfig.channelId;
        newsId = getIntent().getStringExtra("news_id");
        // May be null when launched without a style; the styling block below checks for that.
        emH5BarStyle = (EmH5BarStyle) getIntent().getSerializableExtra("h5_bar_style");

        webView = findViewById(R.id.webView);
        ivBack = findViewById(R.id.iv_back);
        ivClose = findViewById(R.id.iv_close);
        adBanner = findViewById(R.id.banner_iv);
        adlogo = findViewById(R.id.ad_logo);
        adTextView = findViewById(R.id.ad_tv);
        toolbar = findViewById(R.id.toolbar);
        emCountDownView = findViewById(R.id.countDownView);
        mEmFloatLayout = findViewById(R.id.em_activity_h5_floatlayout);
        ivReward = findViewById(R.id.iv_reward);
        ivFreeBus = findViewById(R.id.iv_free_bus);
        tvTips = findViewById(R.id.tv_tips);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If history exists but the current page is still the original url, the back icon
                // closes the activity instead of stepping back.
                if (webView.canGoBack()) {
                    if (webView.getUrl().equals(url)) {
                        onBackPressed();
                    } else {
                        webView.goBack();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
        // The free-bus icon navigates with the flow's iconType and no marker, unlike the tip and
        // float clicks below.
        ivFreeBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTaskPage(iconType, null);
            }
        });
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskPojo != null) {
                    // The marker string tells the navigator that the click came from the tip text;
                    // the float layout passes its own marker.
                    jumpTaskPage(taskPojo.jumpType, "zxxqy-tip");
                }
            }
        });
        mEmFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskPojo != null) {
                    jumpTaskPage(taskPojo.jumpType, "zxxqy-float");
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // An empty or missing url leaves the web view blank while the rest of the page still sets
        // up.
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        if (emH5BarStyle != null) {
            if (!TextUtils.isEmpty(emH5BarStyle.backgroundColor)) {
                // Colors are parsed with Color.parseColor, so the style strings must be in a
                // format it accepts, such as "#RRGGBB".
                toolbar.setBackgroundColor(Color.parseColor(emH5BarStyle.backgroundColor));
            }
            if (!TextUtils.isEmpty(emH5BarStyle.iconColor)) {
                ivBack.setColorFilter(Color.parseColor(emH5BarStyle.iconColor));
                ivClose.setColorFilter(Color.parseColor(emH5BarStyle.iconColor));
            }
            // barHeight is written straight into the layout params in pixels; zero or negative
            // keeps the height from the layout file.
            if (emH5BarStyle.barHeight > 0) {
                toolbar.getLayoutParams().height = emH5BarStyle.barHeight;
            }
        }
        // Attached before the flow request so any download the page triggers goes to an external
        // app.
        bindDownloaderListener();
        // Without a user id neither flow info nor the task is requested, so task UI appears only
        // if startBulletincd shows it from EmConfig.
        if (!TextUtils.isEmpty(vUid)) {
            requestImportFlow();
        }
    }

    /**
     * First step of the chain: a successful non-null flow response sets channelId and iconType and
     * then calls requestTask, so the task request uses the flow's channel.
     */
    private void requestImportFlow() {
        ClickReporter.getInstance().requestImportFlow(vUid, locationId, new FlowCallback() {
            @Override
            public void onSuccess(FlowInfo flowPojo) {
                if (flowPojo != null) {
                    channelId = flowPojo.channelId;
                    iconType = flowPojo.iconType;
                    loadBitmap(flowPojo.iconUrl, ivFreeBus);
                    // Only icon types 1 to 4 show the icon; for example 0 or 5 hide it, although
                    // its bitmap is still loaded.
                    if (flowPojo.iconType == 1 || flowPojo.iconType == 2
                            || flowPojo.iconType == 3 || flowPojo.iconType == 4) {
                        ivFreeBus.setVisibility(View.VISIBLE);
                    } else {
                        ivFreeBus.setVisibility(View.GONE);
                    }
                    requestTask();
                }
            }

            @Override
            public void onFailure() {
                ivFreeBus.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reports the click, then hands channel, user, type and optional marker to the navigator.
     */
    private void jumpTaskPage(int iconType, String extra) {
        try {
            // A failure in the click report is swallowed so navigation still happens.
            ClickReporter.getInstance().reportClick(channelId, vUid, locationId);
        } catch (Exception e) {
        }

        try {
            // Class.forName throws ClassNotFoundException when the navigator classes are absent;
            // the catch below turns that into a logged no-op.
            if (Class.forName("com.yd.activity.third.pojo.NavigatorPoJo") != null) {
                NavigatorPoJo navigatorPoJo = new NavigatorPoJo();
                navigatorPoJo.setChannel(channelId);
                navigatorPoJo.setUserId(vUid);
                navigatorPoJo.setType(iconType);
                if (!TextUtils.isEmpty(extra)) {
                    navigatorPoJo.setMarker(extra);
                }
                Navigator.getInstance().navigateToMainActivity(EmH5Activity.this, navigatorPoJo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the task for this user, channel, location and news item; success stores it and
     * configures tips, countdown UI and ad, and failure hides the reward widgets.
     */
    private void requestTask() {
        ClickReporter.getInstance().requestTask(vUid, channelId, locationId, newsId, new TaskCallback() {
            @Override
            public void onSuccess(TaskInfo pojo) {
                taskPojo = pojo;
                initTips();

                // When EmConfig marks the task complete, the float layout is hidden and the
                // countdown stopped instead of arming the scroll listener.
                if (EmConfig.isComplete) {
                    mEmFloatLayout.setVisibility(View.GONE);
                    emCountDownView.stopCountdown();
                } else {
                    if (emCountDownView != null) {
                        emCountDownView.setVisibility(View.VISIBLE);
                        if (ivReward != null) {
                            ivReward.setVisibility(View.VISIBLE);
                        }
                        if (mEmFloatLayout != null) {
                            mEmFloatLayout.setVisibility(View.VISIBLE);
                        }
                        // The countdown is armed here but only starts on the first scroll.
                        listenWebViewScroll();
                    }

                }

                // A native ad is requested only when the task carries ad info.
                if (pojo != null && pojo.adInfo != null) {
                    requestNativeAd(pojo.adInfo.adKey);
                }
            }

            @Override
            public void onFailure() {
                if (emCountDownView != null) {
                    emCountDownView.setVisibility(View.GONE);
                }
                if (ivReward != null) {
                    ivReward.setVisibility(View.GONE);
                }
                if (mEmFloatLayout != null) {
                    mEmFloatLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindDownloaderListener() {
        // Every download the page starts is handed to downloadByBrowser instead of being handled
        // inside the web view.
        webView.setDownloadListener(new BrowserDownloadListener());
    }

    class BrowserDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            downloadByBrowser(url);
        }
    }

    private void downloadByBrowser(String url) {
        // An ACTION_VIEW intent in the BROWSABLE category gives the URL to whatever external app
        // handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Registers the scroll callback that starts and resumes the task countdown, and sets its
     * duration from the task.
     */
    private void listenWebViewScroll() {
        if (emCountDownView != null) {
            webView.setScrollChangeCallback(new EmWebView.ScrollChangeCallback() {
                @Override
                public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Each scroll refreshes the idle clock, so the 502 poll keeps seeing activity
                    // while the user reads.
                    lastTimestamp = System.currentTimeMillis();
                    if (!isCountDownFinish) {
                        if (!isCountDownStart) {
                            isCountDownStart = true;
                            startCountDownView();
                        }

                        if (isCountDownPause) {
                            isCountDownPause = false;
                            emCountDownView.startCountdown();
                        }
                    }
                }
            });
            if (taskPojo != null) {
                loadBitmap(taskPojo.rewardIconUrl, ivReward);
                // countDownSeconds is converted to milliseconds, for example 30 becomes 30,000;
                // zero or negative falls back to 10 seconds.
                if (taskPojo.countDownSeconds > 0) {
                    emCountDownView.setDuration(taskPojo.countDownSeconds * 1000);
                } else {
                    emCountDownView.setDuration(10 * 1000);
                }
            } else {
                // Without a task the countdown also uses 10 seconds and the reward icon shows the
                // bundled gold image.
                emCountDownView.setDuration(10 * 1000);
                ivReward.setImageResource(R.mipmap.em_icon_gold);
            }
        }
    }

    /**
     * Shows the task's tip text if it has one and hides the view otherwise; with no task it leaves
     * visibility as it was.
     */
    private void initTips() {
        if (taskPojo != null) {
            if (!TextUtils.isEmpty(taskPojo.tips)) {
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText(taskPojo.tips);
            } else {
                tvTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the task countdown, installs its finish listener and begins the one-second idle poll.
     */
    @SuppressLint("HandlerLeak")
    private void startCountDownView() {
        if (emCountDownView != null) {
            emCountDownView.startCountdown();
            emCountDownView.setOnCountDownListener(new EmCountDownView.OnCountDownListener() {
                @Override
                public void start() {

                }

                @Override
                public void progress(int progress, int max) {

                }

                @Override
                public void finish() {
                    // Marking the finish first means later scrolls cannot restart the countdown.
                    isCountDownFinish = true;
                    if (emCountDownView != null) {
                        emCountDownView.setVisibility(View.GONE);
                    }
                    if (ivReward != null) {
                        ivReward.setVisibility(View.GONE);
                    }
                    // Completion is reported only when the task has a non-empty id.
                    if (taskPojo != null && !TextUtils.isEmpty(taskPojo.taskId)) {
                        ClickReporter.getInstance().finishTask(channelId, vUid, taskPojo.taskId, new H5Listener() {
                            @Override
                            public void onNavigate(String message) {
                                // After a reported finish the next task is requested and the
                                // returned message is shown as a reward.
                                requestTask();
                                showRewardDlg(message);
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    }
                }
            });
            // Reusing an existing handler avoids creating a second handler with its own polling
            // loop.
            if (handler == null) {
                // 502 polls every second; once the page has been idle long enough, 501 pauses the countdown
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 502:
                                if (taskPojo != null && taskPojo.idleSeconds > 0) {
                                    // With idleSeconds 5 and the last scroll at time T, the polls
                                    // before T+5 s reschedule themselves; the first at or after
                                    // T+5 s sends 501. As long as no scroll follows, each later
                                    // poll sends 501 again.
                                    if (System.currentTimeMillis() - lastTimestamp >= taskPojo.idleSeconds * 1000) {
                                        sendEmptyMessage(501);
                                    } else {
                                        sendEmptyMessageDelayed(502, 1000);
                                    }
                                } else {
                                    // With no task or no positive idleSeconds the poll keeps
                                    // running but never pauses the countdown.
                                    sendEmptyMessageDelayed(502, 1000);
                                }
                                break;
                            case 501:
                                emCountDownView.stopCountdown();
                                isCountDownPause = true;
                                // Polling continues after a pause so a later idle period can pause
                                // again once scrolling resumes the countdown.
                                sendEmptyMessageDelayed(502, 1000);
                                break;
                        }
                    }
                };
            }
            // Starts the poll loop immediately; handleMessage then reschedules it every second.
            handler.sendEmptyMessage(502);
        }
    }

    /**
     * Shows a dialog only when the task has a reward dialog with a title or content; otherwise the
     * message becomes a long toast.
     */
    private void showRewardDlg(String message) {
        if (taskPojo != null && taskPojo.rewardDialog != null
                && (!TextUtils.isEmpty(taskPojo.rewardDialog.title) || !TextUtils.isEmpty(taskPojo.rewardDialog.content))) {
            DialogRewardPojo dialogRewardPojo = new DialogRewardPojo();
            // the reward amount is the digits contained in the message
            try {
                // Every non-digit is removed and the rest parsed, so a message like "a12b3" gives
                // 123; a message with no digits leaves an empty string, which fails to parse and
                // falls back to the toast.
                dialogRewardPojo.gold = Integer.parseInt(
                        Pattern.compile("[^0-9]").matcher(message).replaceAll("")
                                .trim());
            } catch (NumberFormatException e) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                return;
            }
            dialogRewardPojo.desc = message;
            dialogRewardPojo.adInfo = taskPojo.rewardDialog.adInfo;
            EmRewardDialogFragment emRewardDialogFragment = new EmRewardDialogFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the reward data under this fixed bundle key.
            bundle.putSerializable("jD$JJ&82R$#j.^Yx", dialogRewardPojo);
            emRewardDialogFragment.showDialog(getSupportFragmentManager(), bundle);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads an image URL into the view with the configured loader; an empty URL, or a failed load
     * with the Picasso or built-in loader, shows the bundled gold icon.
     */
    private void loadBitmap(String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.em_icon_gold);
        } else {
            int factoryType = EmConfig.getImageLoaderFactoryType();
            // Loader type 1 uses Glide, 2 uses Picasso, and any other value uses BitmapLoader,
            // which returns raw bytes.
            if (factoryType == 1) {
                Glide.with(getApplicationContext()).load(url).into(imageView);
            } else if (factoryType == 2) {
                Picasso.get().load(url).error(R.mipmap.em_icon_gold).into(imageView);
            } else {
                BitmapLoader.getInstance().load(url, new BitmapCallback() {

                    @Override
                    public void onSuccess(byte[] bytes) {
                        // The downloaded bytes are decoded here; the decoded bitmap is set on the
                        // view as is.
                        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Exception e) {
                        imageView.setImageResource(R.mipmap.em_icon_gold);
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the bulletin countdown on each start, including returns from other screens.
        startBulletincd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the native ad, if one was created, whenever the activity comes back to the
        // foreground.
        if (ydNative != null) {
            ydNative.resume();
        }
    }

    /**
     * Stopping here keeps countdown time from running while the page is not visible. It counts as
     * a pause, so the next scroll after the page is back starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (emCountDownView != null) {
            emCountDownView.stopCountdown();
            isCountDownPause = true;
        }
    }

    /**
     * Reads global EmConfig state, not taskPojo. It runs on every onStart, so the countdown
     * resumes each time the page becomes visible again. Because onStop stops it, time spent
     * off-screen never counts. Once a scroll has started the news task's countdown, that countdown
     * and its finish listener keep the view, so nothing here runs.
     */
    private void startBulletincd() {
        if (isCountDownStart) {
            return;
        }
        // With no global task id, or a task already complete, the float layout is hidden and the
        // countdown is stopped.
        if (EmConfig.isComplete || TextUtils.isEmpty(EmConfig.taskId)) {
            mEmFloatLayout.setVisibility(View.GONE);
            emCountDownView.stopCountdown();
        } else {
            if (emCountDownView != null) {
                emCountDownView.setVisibility(View.VISIBLE);
                if (ivReward != null) {
                    ivReward.setVisibility(View.VISIBLE);
                }
                if (mEmFloatLayout != null) {
                    mEmFloatLayout.setVisibility(View.VISIBLE);
                }
                // The countdown is started with the listener that saves progress back into
                // EmConfig.
                startCountDown();
                ivReward.setImageResource(R.mipmap.em_icon_gold);
                if (EmConfig.costTime > 0) {
                    // costTime is in seconds, for example 15 becomes 15,000 ms, and the saved
                    // progress restores the ring where the last page left it.
                    emCountDownView.setDuration(EmConfig.costTime * 1000);
                    emCountDownView.setRoundProgress(EmConfig.progress);
                } else {
                    // A non-positive costTime hides the countdown and reward icon although the
                    // float layout stays visible.
                    if (emCountDownView != null) {
                        emCountDownView.setVisibility(View.GONE);
                    }
                    if (ivReward != null) {
                        ivReward.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Starts the countdown for the global read task; progress is written to EmConfig so the next
     * page can resume, and finishing reports the task by its EmConfig id.
     */
    public void startCountDown() {
        if (emCountDownView != null) {
            emCountDownView.startCountdown();
            emCountDownView.setOnCountDownListener(new EmCountDownView.OnCountDownListener() {
                @Override
                public void start() {

                }

                @Override
                public void progress(int progress, int max) {
                    // Saved globally so startBulletincd can pass it back to setRoundProgress on
                    // the next start.
                    EmConfig.progress = progress;
                }

                @Override
                public void finish() {
                    if (emCountDownView != null) {
                        emCountDownView.setVisibility(View.GONE);
                    }
                    if (ivReward != null) {
                        ivReward.setVisibility(View.GONE);
                    }
                    // An empty global task id leaves the finish unreported.
                    if (!TextUtils.isEmpty(EmConfig.taskId)) {
                        ClickReporter.getInstance().finishReadTask(EmConfig.taskId, new H5Listener() {
                            @Override
                            public void onNavigate(String message) {
                                // The toast uses a fixed text rather than the message returned by
                                // the report.
                                showRewardDialog("完成阅读");
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Only shows the message as a long toast; no dialog is built here.
     */
    private void showRewardDialog(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Requests one native ad for the key and, on display, fills the banner, its source logo or
     * text label, and binds the ad to the banner's parent.
     */
    public void requestNativeAd(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            try {
                // A missing ad SDK class throws ClassNotFoundException, which is caught and logged
                // so the page works without the ad.
                if (Class.forName("com.yd.common.pojo.YdNativePojo") != null) {
                    // Asks for one ad with a 10-second timeout; the result arrives through the
                    // listener set here.
                    ydNative = new YdNative.Builder(this)
                            .setKey(adId)
                            .setAdCount(1)
                            .setMaxTimeoutSeconds(10)
                            .setNativeListener(new AdViewNativeListener() {
                                @Override
                                public void onAdDisplay(List<YdNativePojo> ydNativePojoList) {
                                    // An empty or null list leaves the banner container as it was.
                                    if (ydNativePojoList != null && ydNativePojoList.size() > 0) {
                                        YdNativePojo ydNativePojo = ydNativePojoList.get(0);
                                        ((ViewGroup) adBanner.getParent()).setVisibility(View.VISIBLE);

                                        Glide.with(getApplicationContext()).load(ydNativePojo.imgUrl).into(adBanner);

                                        // An ad with no source shows the text label; otherwise the
                                        // source image is loaded into the logo view.
                                        if (TextUtils.isEmpty(ydNativePojo.source)) {
                                            adlogo.setVisibility(View.GONE);
                                            adTextView.setVisibility(View.VISIBLE);
                                        } else {
                                            adTextView.setVisibility(View.GONE);
                                            adlogo.setVisibility(View.VISIBLE);

                                            Glide.with(getApplicationContext()).load(ydNativePojo.source).into(adlogo);
                                        }

                                        // The banner's parent must be a FrameLayout, since it is
                                        // cast and bound as the ad container with the banner as
                                        // its click view.
                                        ydNativePojo.bindViewGroup((FrameLayout) adBanner.getParent());
                                        List<View> adBannerList = new ArrayList<>();
                                        adBannerList.add(adBanner);
                                        ydNativePojo.bindClickViews(adBannerList);
                                        ydNativePojo.render();
                                    }
                                }

                                @Override
                                public void onAdFailed(YdError ydError) {
                                    ((ViewGroup) adBanner.getParent()).setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdClick(int type) {

                                }
                            }).build();
                    // The request runs only after the builder has attached the listener above.
                    ydNative.requestNative();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
