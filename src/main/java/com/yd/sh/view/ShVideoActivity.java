/*
 * Plays a full-screen video ad taken from ShAdManager's shared ad data, then shows an end card
 * with the ad's icon, titles and button. start() puts the account id and login key in the intent
 * and onCreate reads them back. initView binds the views, then initData builds the MediaPlayer; if
 * ad data exists, showAdContent fills the views and registers a surface callback that starts
 * playback once the surface exists. A countdown runnable on the Handler tracks the position, shows
 * skip after five seconds of playback and turns the close label into "x" at the end. Action clicks
 * either download the advertised APK and watch for its install, or open its web page, and report
 * each step to TzVideoManage and ShAdManager.
 */
package com.yd.sh.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.btmsdk.sdk.tzsdklite.ad.TzVideoManage;
import com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener;
import com.bumptech.glide.Glide;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.utils.LogcatUtil;
import com.yd.sh.R;
import com.yd.sh.config.ShAdManager;
import com.yd.sh.util.CommonUtil;

import java.io.File;
import java.io.IOException;

/**
 * One onClick serves every clickable view and picks the branch by view id.
 */
public class ShVideoActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ShVideoActivity";
    private BroadcastReceiver installBroadcastReceiver;
    /**
     * Limits the top action path to one download per activity instance; the end-card button has
     * its own flag, so each of the two can start one download.
     */
    private boolean isBottomClicked = false;
    private boolean isMiddleClicked = false;
    /**
     * Seconds of playback after which skip appears; a video whose full length is shorter than this
     * never shows skip.
     */
    private static final int CAN_SKIP_TIMES = 5;
    SurfaceView adSurface;
    TextView adCountdownClose;
    TextView adSkip;
    ViewGroup adGroup;
    ImageView adIcon;
    TextView adTitle;
    TextView adSubtitle;
    TextView adAction;
    ProgressBar adLoading;

    ViewGroup adCompleteGroup;
    ImageView adCompleteIcon;
    TextView adCompleteTitle;
    TextView adCompleteSubtitle;
    TextView adCompleteAction;

    int mCoinNumber;
    public MediaPlayer mMediaPlayer;
    /**
     * Playback position in milliseconds. It is saved when the surface is destroyed and refreshed
     * on each countdown tick, and it is the start position when the surface is created again.
     */
    private int currentPostion;
    /**
     * Total duration in milliseconds from getDuration, set in onPrepared; the countdown and the
     * skip seek both derive from it.
     */
    private int resSeconds;
    private Handler mHandler = null;
    StyleAdEntity mStyleAdEntity;
    private String accountId;
    private String loginKey;

    /**
     * Built with this activity at field init; it receives show, click, download, install and
     * active events and submits tasks.
     */
    TzVideoManage videoManage = new TzVideoManage(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shanhu_activity_video);
        // If the activity is started without these extras, accountId and loginKey stay null and
        // are passed unchanged to submitBatchTask.
        if(this.getIntent()!=null){
            accountId = this.getIntent().getStringExtra(ArgsKey.ACCOUNT_ID);
            loginKey = this.getIntent().getStringExtra(ArgsKey.LOGIN_KEY);
        }
        // initView must run first, because initData fills the views and onPrepared posts to the
        // Handler created there.
        initView();
        initData();
    }

    protected void initView() {
        adSurface = findViewById(R.id.shanhu_fsv_ad_surface);

        adCountdownClose = findViewById(R.id.shanhu_fsv_ad_countdown_close);
        adCountdownClose.setOnClickListener(this);
        adSkip = findViewById(R.id.shanhu_fsv_ad_skip);
        adSkip.setOnClickListener(this);
        findViewById(R.id.shanhu_fsv_ad_button_group).setOnClickListener(this);
        adAction = findViewById(R.id.shanhu_fsv_ad_action);
        adAction.setOnClickListener(this);

        adCompleteGroup = findViewById(R.id.shanhu_fsv_complete_group);
        adCompleteIcon = findViewById(R.id.shanhu_fsv_complete_icon);
        adCompleteSubtitle = findViewById(R.id.shanhu_fsv_complete_subtitle);
        adCompleteTitle = findViewById(R.id.shanhu_fsv_complete_title);

        adGroup = findViewById(R.id.shanhu_fsv_ad_group);
        adIcon = findViewById(R.id.shanhu_fsv_ad_icon);
        adLoading = findViewById(R.id.shanhu_fsv_ad_loading);
        adSubtitle = findViewById(R.id.shanhu_fsv_ad_subtitle);
        adTitle = findViewById(R.id.shanhu_fsv_ad_title);

        adCompleteAction = findViewById(R.id.shanhu_fsv_complete_action);
        adCompleteAction.setOnClickListener(this);

        // A no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so the countdown runnable can update views.
        mHandler = new Handler();
    }

    protected void initData() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                initVideoSizeChanged();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer also call the completion listener, and this
                // flag stops that call from granting the reward.
                isErrorWasHandled = true;
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The reward goes out only when playback ends without error. The flag is never
                // cleared, so after one error no later completion in this instance rewards.
                if (!isErrorWasHandled) {
                    onAdReward();
                }
            }
        });
        // With no shared ad data, the activity closes at once, without playback and without a show
        // report.
        if (ShAdManager.getInstance().getAdData() != null) {
            mStyleAdEntity = ShAdManager.getInstance().getAdData();
            showAdContent(ShAdManager.getInstance().getAdData());
        } else {
            Toast.makeText(this, "广告数据为空", Toast.LENGTH_SHORT).show();
            ShVideoActivity.this.finish();
        }
    }

    /**
     * Fits the video inside the surface with its aspect ratio kept, by shrinking the side that is
     * too long. Example: surface 1080x1920, video 1280x720. 1080/1280=0.84 is not greater than
     * 1920/720=2.67, so the height becomes 1080/1.78=607 and the buffer is 1080x607.
     */
    private void initVideoSizeChanged() {
        int newWidth = adSurface.getWidth();
        int newHeight = adSurface.getHeight();
        float videoWidth = mMediaPlayer.getVideoWidth();
        float videoHeight = mMediaPlayer.getVideoHeight();
        float videoRatio = videoWidth / videoHeight;

        //按视频宽高比缩放，使视频完整显示在SurfaceView内
        if ((float) newWidth / videoWidth > (float) newHeight / videoHeight) {
            newWidth = (int) (newHeight * videoRatio);
        } else {
            newHeight = (int) (newWidth / videoRatio);
        }

        adSurface.getHolder().setFixedSize(newWidth, newHeight);
    }

    /**
     * 广告内容
     */
    private void showAdContent(StyleAdEntity adItemData) {
        try {
            onAdShow(adItemData);
            adLoading.setVisibility(View.GONE);

            Glide.with(this).load(adItemData.mIconUrl).into(adIcon);
            // Concatenating with "" turns a null field into the text "null" here, while the
            // end-card views get the raw value.
            adTitle.setText("" + adItemData.mMainTitle);
            adSubtitle.setText("" + adItemData.mSubTitle);
            adAction.setText("" + adItemData.mBtnText);
            adGroup.setVisibility(View.VISIBLE);

            Glide.with(this).load(adItemData.mIconUrl).into(adCompleteIcon);
            adCompleteTitle.setText(adItemData.mMainTitle);
            adCompleteSubtitle.setText(adItemData.mSubTitle);
            adCompleteAction.setText(adItemData.mBtnText);

            initSurface();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ties playback to the surface's lifetime. On create it attaches the display and plays from
     * the saved position; on destroy it saves the position and stops, so coming back goes through
     * a full reset and prepare, then a seek.
     */
    private void initSurface() {
        adSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setDisplay(holder);
                        // Skips the restart when the player is already playing.
                        if (!mMediaPlayer.isPlaying()) {
                            playVedio(currentPostion);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                try {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        // Saved before stop so the next surfaceCreated resumes here instead of
                        // from zero.
                        currentPostion = mMediaPlayer.getCurrentPosition();
                        mMediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 播放视频
     *
     * @param startPosition 起始播放位置
     */
    private void playVedio(final int startPosition) {
        try {

            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mStyleAdEntity.mVideoUrl);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onAdPrepared();
                    // The duration is read only after preparation, when it is known.
                    resSeconds = mMediaPlayer.getDuration();
                    // Zero means a first play, so no seek is needed.
                    if (startPosition > 0) {
                        mMediaPlayer.seekTo(startPosition);
                    }
                    mMediaPlayer.start();
                    // Removing before posting keeps a single countdown chain when preparation runs
                    // again after the surface is recreated.
                    mHandler.removeCallbacks(secondsLeftRun);
                    mHandler.post(secondsLeftRun);
                }
            });
            // Only IOException is caught here; other exceptions reach the try/catch in
            // surfaceCreated.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: resSeconds 30000 gives full 30. At position 5200, millisDiff is 24800 and
     * secondsLeft is 24; 30-5=25 >= 24, so skip shows.
     */
    public Runnable secondsLeftRun = new Runnable() {

        // 每秒刷新一次倒计时，播放结束时显示关闭按钮和结束页
        @Override
        public void run() {
            try {
                if (mMediaPlayer != null) {
                    currentPostion = mMediaPlayer.getCurrentPosition();
                    // abs keeps the difference positive if the position runs past the reported
                    // duration.
                    int millisDiff = Math.abs(resSeconds - currentPostion);
                    int secondsLeft = Integer.valueOf(millisDiff / 1000);
                    int full = Integer.valueOf(resSeconds / 1000);
                    if (full >= CAN_SKIP_TIMES) {
                        if (full - CAN_SKIP_TIMES >= secondsLeft) {
                            adSkip.setVisibility(View.VISIBLE);
                        }
                    }
                    // The runnable re-posts itself each second while more than one second remains.
                    // At one second or less it stops, shows the end card and sets the "x" label
                    // that onClick requires before closing.
                    if (millisDiff > 1000) {
                        adCountdownClose.setText(String.format("%d", secondsLeft));
                        mHandler.postDelayed(this, 1000);
                    } else {
                        adCountdownClose.setText("x");
                        mHandler.removeCallbacks(secondsLeftRun);
                        adSkip.setVisibility(View.GONE);
                        adCompleteGroup.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onDestroy() {
        // A receiver exists only after a successful download; it was registered on this activity,
        // so it is unregistered here.
        if (installBroadcastReceiver != null) {
            unregisterReceiver(installBroadcastReceiver);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Nulled so that the surface and countdown callbacks, which check for null, leave the
        // released player alone.
        mMediaPlayer = null;
        super.onDestroy();
    }

    /**
     * 广告错误
     */
    boolean isErrorWasHandled = false;

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // The top bar and its action button share this path. APP ads download once; H5 ads
            // open the web page and submit the task on every click.
            if (id == R.id.shanhu_fsv_ad_button_group || id == R.id.shanhu_fsv_ad_action) {
                if (mStyleAdEntity.mAdType == StyleAdEntity.AD_TYPE.APP) {
                    if(!isBottomClicked){
                        isBottomClicked=true;
                        onAdClick(mStyleAdEntity);
                        Toast.makeText(this, "正在下载", Toast.LENGTH_SHORT).show();
                        downloadApk(mStyleAdEntity);
                    }
                } else if (mStyleAdEntity.mAdType == StyleAdEntity.AD_TYPE.H5) {
                    onAdClick(mStyleAdEntity);
                    Intent intent = new Intent(this, ShWebViewActivity.class);
                    intent.putExtra("Url", mStyleAdEntity.mJumpUrl);
                    startActivity(intent);
                    submitTask();
                }
            } else if (id == R.id.shanhu_fsv_ad_countdown_close) {
                // Taps are ignored until the label reads "x", which happens at the end or after
                // skip; back is disabled, so this button is the way out.
                if (adCountdownClose.getText() != null && adCountdownClose.getText().toString().equals("x")) {
                    onAdClose();
                    this.finish();
                }
            } else if (id == R.id.shanhu_fsv_ad_skip) {
                if (mMediaPlayer != null) {
                    // Skip seeks to the end, stops and releases the player, then shows the end
                    // card and "x" itself, since the countdown is removed and will not reach its
                    // end branch.
                    mMediaPlayer.seekTo(resSeconds);
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    adCompleteGroup.setVisibility(View.VISIBLE);
                    adSkip.setVisibility(View.GONE);
                    mHandler.removeCallbacks(secondsLeftRun);
                    adCountdownClose.setText("x");
                }
                // The skip event is reported even when the player is null.
                onSkipClick();
            } else if (id == R.id.shanhu_fsv_complete_action) {
                // Same handling as the top bar, but guarded by its own flag.
                if (mStyleAdEntity.mAdType == StyleAdEntity.AD_TYPE.APP) {
                    if(!isMiddleClicked){
                        isMiddleClicked=true;
                        onAdClick(mStyleAdEntity);
                        Toast.makeText(this, "正在下载", Toast.LENGTH_SHORT).show();
                        downloadApk(mStyleAdEntity);
                    }
                } else if (mStyleAdEntity.mAdType == StyleAdEntity.AD_TYPE.H5) {
                    onAdClick(mStyleAdEntity);
                    Intent intent = new Intent(this, ShWebViewActivity.class);
                    intent.putExtra("Url", mStyleAdEntity.mJumpUrl);
                    startActivity(intent);
                    submitTask();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the batch task for the stored account id and login key; each result is only logged.
     */
    private void submitTask(){
        videoManage.submitBatchTask(accountId, loginKey, new TzSubmitTaskListener() {
            @Override
            public void onTaskSuccess() {
                Log.e("DDD","任务提交成功");
            }
            @Override
            public void onTaskError(final int errCode, final String errMsg) {
                Log.e("DDD","错误：onTaskError:"+errCode);
            }
            @Override
            public void onTaskNoItems() {
                Log.e("DDD","错误：onTaskNoItems");

            }
            @Override
            public void onTaskNoItemToSubmit() {
                Log.e("DDD","错误：onTaskNoItemToSubmit");
            }

            @Override
            public void onRuntimeError(final String errMsg) {
                Log.e("DDD","错误：onRuntimeError:"+errMsg);
            }
        });
    }

    /**
     * Reports the download start, then downloads straight to the public Downloads folder with no
     * dialog or notification, forcing a fresh download. The name is the current millisecond time
     * plus the MD5 of the URL, so repeated downloads of the same URL get different names. A setup
     * exception shows the failure toast.
     */
    private void downloadApk(final StyleAdEntity mStyleAdEntity) {
        try {
            videoManage.onAdVedioDownBegin(mStyleAdEntity);
            final String apkName = System.currentTimeMillis() + "_" + CommonUtil.getMD5(mStyleAdEntity.mDownloadUrl);
            DownloadBuilder builder=   AllenVersionChecker
                    .getInstance()
                    .downloadOnly(UIData.create().setDownloadUrl(mStyleAdEntity.mDownloadUrl).setTitle(null));
            builder.setDirectDownload(true);
            builder.setSilentDownload(false);
            builder.setForceRedownload(true);
            builder.setShowDownloadingDialog(false);
            builder.setShowNotification(false);
            builder.setShowDownloadFailDialog(false);
            builder.setDownloadAPKPath(new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(Environment.DIRECTORY_DOWNLOADS).append(File.separator).toString());
            builder.setApkName(apkName);
            builder.setApkDownloadListener(new APKDownloadListener() {
                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadSuccess(File file) {
                    Toast.makeText(ShVideoActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    // The path is rebuilt from the same folder and apkName with ".apk" appended,
                    // not taken from the file argument.
                    String filePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(Environment.DIRECTORY_DOWNLOADS).append(File.separator).append(apkName + ".apk").toString();
                    videoManage.onAdVedioDownSucess(mStyleAdEntity, filePath);
                    listenerInstall(mStyleAdEntity);
                }

                @Override
                public void onDownloadFail() {
                }
            });
            builder.executeMission(ShVideoActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ShVideoActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Watches package added or replaced broadcasts and keeps one receiver at a time, unregistering
     * any earlier one. A match reports the install, launches the app and submits the task.
     */
    private void listenerInstall(final StyleAdEntity mStyleAdEntity) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            intentFilter.addDataScheme("package");
            if (installBroadcastReceiver != null) {
                unregisterReceiver(installBroadcastReceiver);
            }
            installBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (mStyleAdEntity != null && intent.getData() != null
                                && intent.getData().getSchemeSpecificPart().equals(mStyleAdEntity.mPkgName)) {
                            videoManage.onAdVedioAppInstall(mStyleAdEntity);
                            startAdApp(mStyleAdEntity);
                            submitTask();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            registerReceiver(installBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the app as active before launching it. If getLaunchIntentForPackage returns null,
     * startActivity throws and the catch absorbs it.
     */
    private void startAdApp(StyleAdEntity mStyleAdEntity) {
        try {
            videoManage.onAdVedioAppActive(mStyleAdEntity);
            Intent intent = getPackageManager().getLaunchIntentForPackage(mStyleAdEntity.mPkgName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back press is ignored, so the ad can be left only through the close button once it shows
     * "x".
     */
    @Override
    public void onBackPressed() {
        //donothing
    }

    /**
     * Extra keys shared by start() and onCreate.
     */
    interface ArgsKey {
        String ACCOUNT_ID = "account_id";
        String LOGIN_KEY = "login_key";
    }

    @SuppressWarnings("ALL")
    public static void start(Context context, String accountId, String loginKey,final AdViewVideoListener adViewVideoListener) {
        if (context != null) {
            Intent intent = new Intent(context, ShVideoActivity.class);
            intent.putExtra(ArgsKey.ACCOUNT_ID, accountId);
            intent.putExtra(ArgsKey.LOGIN_KEY, loginKey);
            context.startActivity(intent);
        }
    }

    /**
     * 广告点击
     */
    private void onAdClick(final StyleAdEntity item) {
        if(videoManage!=null&&item!=null){
            videoManage.onAdVedioClick(item);
        }
        ShAdManager.getInstance().onAdClick();
        LogcatUtil.i(TAG, "广告点击：" + (mStyleAdEntity != null ? mStyleAdEntity.mUniqueKey : ""));
    }

    /**
     * 广告展示
     */
    private void onAdShow(final StyleAdEntity item) {
        if(videoManage!=null&&item!=null){
            videoManage.onAdVedioShow(item);
        }
        ShAdManager.getInstance().onAdShow();
        LogcatUtil.i(TAG, "广告曝光：" + (item != null ? item.mUniqueKey : ""));
    }

    /**
     * This and the following methods forward lifecycle events to the shared ShAdManager singleton.
     */
    private void onSkipClick() {
        ShAdManager.getInstance().onSkipClick();
    }

    private void onAdClose() {
        ShAdManager.getInstance().onAdClose();
    }

    private void onAdReward() {
        ShAdManager.getInstance().onAdReward();
    }

    private void onAdPrepared() {
        ShAdManager.getInstance().onAdPrepared();
    }

}
