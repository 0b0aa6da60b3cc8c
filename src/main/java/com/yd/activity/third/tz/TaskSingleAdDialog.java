/*
 * Dialog for one app ad that runs the download-and-install path and reports each stage to the SDK.
 * Creating it fills the icon, titles and reward and sends the show event; a tap on the action
 * sends a download report to the app's server plus the SDK click and begin events, then
 * FileDownloader saves the APK to the Downloads folder while the bar shows progress. On completion
 * it registers a package receiver and opens the system installer. When this ad's package is
 * installed, the receiver reports install and activation, launches the app, dismisses the dialog
 * and calls APPResult.
 */
package com.yd.activity.third.tz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.btmsdk.sdk.tzsdklite.ad.TzAppManage;
import com.btmsdk.sdk.tzsdklite.util.ToolUtil;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.activity.R;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;

import java.io.File;
import java.io.IOException;

public class TaskSingleAdDialog extends AppCompatDialog {

    private ImageView taskIcon;
    private TextView taskTitle;
    private TextView taskSubtitle;
    private TextView taskAction;
    private ProgressBar taskProgress;

    private String apkPath;

    /**
     * Reward shown in the dialog; supplied by the caller, not computed here.
     */
    private int mCoinNumber;

    private TextView mTvGoldNum;
    private TzAppManage appManage;
    private APPResult mAPPResult;
    /**
     * Created only after a download completes; dismiss unregisters it.
     */
    private BroadcastReceiver installBroadcastReceiver;
    private StyleAdEntity mStyleAdEntity;

    public TaskSingleAdDialog(Context context, TzAppManage appManage,final StyleAdEntity appDetails, int coinNumber, APPResult appResult) {
        super(context, R.style.hd_single_dialog_theme);
        this.appManage = appManage;
        this.mStyleAdEntity = appDetails;
        this.mCoinNumber = coinNumber;
        this.mAPPResult = appResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_dialog_singletmad);
        taskIcon = (ImageView) findViewById(R.id.tm_task_icon);
        taskTitle = (TextView) findViewById(R.id.tm_task_title);
        taskSubtitle = (TextView) findViewById(R.id.tm_task_subtitle);
        mTvGoldNum = (TextView) findViewById(R.id.tv_gold_num);
        taskAction = (TextView) findViewById(R.id.tm_task_action);
        taskProgress = (ProgressBar) findViewById(R.id.tm_task_pb);

        // Copies the current window attributes and changes only width and gravity; a
        // 1080-pixel-wide screen gives a 972-pixel-wide dialog.
        WindowManager.LayoutParams lay = new WindowManager.LayoutParams();
        lay.copyFrom(getWindow().getAttributes());
        lay.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        lay.gravity = Gravity.CENTER;
        getWindow().setAttributes(lay);

        Glide.with(getContext()).load(mStyleAdEntity.mIconUrl).into(taskIcon);
        taskTitle.setText(mStyleAdEntity.mMainTitle);
        taskSubtitle.setText(mStyleAdEntity.mSubTitle);
        mTvGoldNum.setText("+" + mCoinNumber + HDDataStorage.getInstance().getCurrency());
        // Sends the ad impression to the SDK each time the dialog is created.
        appManage.onAdAppShow(mStyleAdEntity);
        taskAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processDownAppClick();
            }
        });
    }

    /**
     * 下载
     */
    private void processDownAppClick() {
        //上报下载
        HDHttpDataStorage.getInstance().requestReportDownload(String.valueOf(mStyleAdEntity.mStyleId),mStyleAdEntity.mPkgName, null);
        // The server download report is sent first, then the SDK click event; the button is
        // disabled so another tap cannot start a second download.
        appManage.onAdAppClick(mStyleAdEntity);
        taskAction.setEnabled(false);
        taskAction.setText("正在下载");
        downloadApk(mStyleAdEntity);
    }

    /**
     * 下载APK
     */
    private void downloadApk(final StyleAdEntity appDetails) {
        try {
            appManage.onAdAppDownBegin(appDetails);
            // The time prefix makes each download a new file, even when the same URL is fetched
            // again.
            String fileName = System.currentTimeMillis() + "_" + ToolUtil.getMD5(appDetails.mDownloadUrl)+ ".apk";
            // Target is the public Downloads folder on external storage.
            String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;
            FileDownloader.getImpl().create(appDetails.mDownloadUrl)
                    .setPath(fileDir + fileName)
                    .setListener(new FileDownloadListener() {

                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Percent as an int: 1,500,000 of 6,000,000 bytes gives 0.25 × 100 =
                            // 25, set on the bar and shown in the button text.
                            int curMB = (int) ((double) soFarBytes / totalBytes * 100);
                            taskProgress.setProgress(curMB);
                            taskAction.setText("已下载" + curMB + "%");
                        }

                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

                        protected void completed(BaseDownloadTask task) {
                            apkPath = task.getTargetFilePath();
                            appManage.onAdAppDownSucess(appDetails, apkPath);
                            // The receiver is registered before the installer opens, so the
                            // broadcast from this install is not missed.
                            listenerInstall(mStyleAdEntity);
                            installApk(getContext(), apkPath);
                        }

                        // A failed download shows a toast and closes the dialog; the inner catch
                        // keeps a failure in either step from propagating out of the listener.
                        protected void error(BaseDownloadTask task, Throwable e) {
                            try {
                                Toast.makeText(getContext(), "下载失败，请返回重试", Toast.LENGTH_SHORT).show();
                                dismiss();
                            }catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                        protected void warn(BaseDownloadTask task) {}
                    }).start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "下载失败，请返回重试", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    /**
     * 上报激活并打开已安装的应用
     */
    private void deepOpeen(StyleAdEntity appDetails) {
        try {
            // Reports activation to the SDK, then starts the app's launch intent; any failure,
            // including the app having no launchable activity, is printed and ignored.
            appManage.onAdAppActive(appDetails);
            getContext().startActivity(getContext().getPackageManager().getLaunchIntentForPackage(appDetails.mPkgName));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 监听安装事件
     */
    private void listenerInstall(final StyleAdEntity appDetails) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // New installs and reinstalls over an existing package both match; the "package" data
            // scheme is needed because these broadcasts carry a package URI.
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            intentFilter.addDataScheme("package");

            installBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // The URI's scheme-specific part is the package name, so only the install
                        // of this ad's app starts the reward steps.
                        if (appDetails != null && intent.getData() != null
                                && intent.getData().getSchemeSpecificPart().equals(appDetails.mPkgName)) {
                            appManage.onAdAppInstall(appDetails);
                            deepOpeen(appDetails);
                            // dismiss also unregisters this receiver, so the steps run at most
                            // once per registration.
                            dismiss();
                            if(mAPPResult!=null) {
                                mAPPResult.hadInstall(appDetails);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            getContext().registerReceiver(installBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering a receiver that was never registered or was already removed throws; the
        // catch absorbs it, so dismiss can be called more than once.
        try {
            if (installBroadcastReceiver != null) {
                getContext().unregisterReceiver(installBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installApk(Context context, String filepath) {
        context.startActivity(getApkInStallIntent(context, new File(filepath)));
    }

    /**
     * Implemented by the adapter to learn that the ad's app has been installed.
     */
    public interface APPResult{
        void hadInstall(StyleAdEntity styleAdEntity);
    }

    public Intent getApkInStallIntent(Context context, File cacheFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Levels above 23 get a content URI from the FileProvider with authority package name plus
        // ".hd_update.provider" and a read grant, because file URIs handed to other apps are
        // rejected from API 24.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".hd_update.provider", cacheFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(getApkUri(cacheFile), "application/vnd.android.package-archive");
        }
        return intent;
    }

    private Uri getApkUri(File cacheFile) {
        try {
            String[] command = {"chmod", "777", cacheFile.toString()};
            new ProcessBuilder(command).start();
        } catch (IOException ignored) {
        }
        return Uri.fromFile(cacheFile);
    }

}
