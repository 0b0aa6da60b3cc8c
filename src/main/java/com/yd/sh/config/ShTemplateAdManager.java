/*
 * Turns style ad entities into left-image, right-text views and handles taps on them. Each view
 * counts as shown as soon as it is built, and the card manager and adapter are told. Tapping an
 * app ad reports the click, downloads the APK into the public Downloads folder and, on success,
 * watches for that package to be installed; the install is then reported, the app is launched and
 * a batch task is submitted. Tapping an H5 ad reports the click, opens ShWebViewActivity with the
 * jump URL and submits the task at once.
 */
package com.yd.sh.config;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.btmsdk.sdk.tzsdklite.ad.TzCardManage;
import com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener;
import com.bumptech.glide.Glide;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.config.utils.LogcatUtil;
import com.yd.sh.R;
import com.yd.sh.ShTemplateAdapter;
import com.yd.sh.util.CommonUtil;
import com.yd.sh.view.ShWebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShTemplateAdManager {

    private static final String TAG = "ShTemplateAdManager";

    /**
     * Account id and login key are used only as the credentials for submitBatchTask.
     */
    private String mAccountId, mLoginKey;

    private Context mContext;
    private AdViewTemplateListener mListener;
    private TzCardManage mTzCardManage;
    private ShTemplateAdapter mAdapter;

    public ShTemplateAdManager(Context context, String accountId, String sdk_login_key, AdViewTemplateListener listener, TzCardManage tzCardManage, ShTemplateAdapter adapter) {
        this.mAccountId = accountId;
        this.mLoginKey = sdk_login_key;
        this.mContext = context;
        this.mListener = listener;
        this.mTzCardManage = tzCardManage;
        this.mAdapter = adapter;
    }

    public List<View> buildView(List<StyleAdEntity> entityList) {
        return buildView2LeftImgRightWord(entityList);
    }

    //左图右文广告
    private List<View> buildView2LeftImgRightWord(List<StyleAdEntity> entityList) {
        // Returns null rather than an empty list when the context, list or listener is missing.
        // Null entries are skipped, so the result can be shorter than the input.
        if (mContext == null || entityList == null || entityList.isEmpty() || mListener == null) {
            return null;
        }
        List<View> rlist = new ArrayList<>();
        for (final StyleAdEntity streamEntity : entityList) {
            if (streamEntity != null) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.shanhu_template_view_left_img_right_word, null);
                if (view != null) {
                    ImageView iconImageView = view.findViewById(R.id.shanhu_template_view_left_img_right_word_imageview);
                    TextView titleTextView = view.findViewById(R.id.shanhu_template_view_left_img_right_word_title_textview);
                    TextView descTextView = view.findViewById(R.id.shanhu_template_view_left_img_right_word_subtitle_textview);
                    TextView clickTextView = view.findViewById(R.id.shanhu_template_view_left_img_right_word_go_textview);
                    titleTextView.setText(streamEntity.mMainTitle);
                    descTextView.setText(streamEntity.mSubTitle);
                    // The icon loads only when the context is an Activity that is not finishing;
                    // otherwise the image view keeps its layout default.
                    if (!TextUtils.isEmpty(streamEntity.mIconUrl) && mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                        Glide.with(mContext).load(streamEntity.mIconUrl).into(iconImageView);
                    }
                    // One listener serves both the whole card and the "go" text, so either tap
                    // takes the same processAdClick path.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            processAdClick(streamEntity);
                        }
                    };
                    view.setOnClickListener(listener);
                    clickTextView.setOnClickListener(listener);
                    rlist.add(view);
                    // Exposure is reported here, when the view is built, not when it is attached
                    // or seen.
                    onAdShow(streamEntity);
                }
            }
        }
        return rlist;
    }

    private void onAdShow(StyleAdEntity entity) {
        if (mTzCardManage != null && entity != null) {
            mTzCardManage.onAdCardShow(entity);
        }
        if (mAdapter != null) {
            mAdapter.reportAdShow();
        }
        LogcatUtil.i(TAG, "广告曝光：" + (entity != null ? entity.mUniqueKey : ""));
    }

    private void onAdClick(StyleAdEntity entity) {
        if (mTzCardManage != null && entity != null) {
            mTzCardManage.onAdCardClick(entity);
        }
        if (mAdapter != null) {
            mAdapter.reportAdClick();
        }
        LogcatUtil.i(TAG, "广告点击：" + (entity != null ? entity.mUniqueKey : ""));
    }

    private void processAdClick(StyleAdEntity entity) {
        if (entity != null) {
            // Only APP and H5 types act; a tap on any other type is neither reported nor handled.
            if (entity.mAdType == StyleAdEntity.AD_TYPE.APP) {
                onAdClick(entity);
                Toast.makeText(mContext, "正在下载", Toast.LENGTH_SHORT).show();
                downloadApk(entity);
            } else if (entity.mAdType == StyleAdEntity.AD_TYPE.H5) {
                onAdClick(entity);
                Intent intent = new Intent(mContext, ShWebViewActivity.class);
                intent.putExtra("Url", entity.mJumpUrl);
                mContext.startActivity(intent);
                // For H5 the task is submitted right after the web activity starts, without
                // waiting for anything in it.
                submitTask();
            }
        }
    }

    private void downloadApk(final StyleAdEntity mStyleAdEntity) {
        try {
            // Any exception from here to executeMission is caught below and shown as a "download
            // failed" toast.
            mTzCardManage.onAdCardDownBegin(mStyleAdEntity);
            //定义唯一apk名字
            final String apkName = System.currentTimeMillis() + "_" + CommonUtil.getMD5(mStyleAdEntity.mDownloadUrl);
            DownloadBuilder downloadBuilder = AllenVersionChecker.getInstance().downloadOnly(
                    UIData.create().setDownloadUrl(mStyleAdEntity.mDownloadUrl).setTitle(null));
            //设置是否直接下载不弹窗
            downloadBuilder.setDirectDownload(true);
            //设置是否使用静默下载
            downloadBuilder.setSilentDownload(false);
            //设置是否强制重新下载
            downloadBuilder.setForceRedownload(true);
            //设置是否显示下载进度对话框
            downloadBuilder.setShowDownloadingDialog(false);
            //设置是否在通知栏显示下载进度
            downloadBuilder.setShowNotification(false);
            //设置是否显示下载失败对话框
            downloadBuilder.setShowDownloadFailDialog(false);
            // This folder must match the path rebuilt in onDownloadSuccess, because that path is
            // what gets reported.
            downloadBuilder.setDownloadAPKPath(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator);
            //设置保存apk的名字
            downloadBuilder.setApkName(apkName);
            //设置下载监听
            downloadBuilder.setApkDownloadListener(new APKDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
                    // The path is rebuilt from the same folder plus apkName with ".apk"; the File
                    // passed in is not used.
                    StringBuilder stringBuilder = new StringBuilder(Environment.getExternalStorageDirectory()
                            .getAbsolutePath())
                            .append(File.separator)//表示路径中的“/”
                            .append(Environment.DIRECTORY_DOWNLOADS)
                            .append(File.separator)
                            .append(apkName + ".apk");
                    mTzCardManage.onAdCardDownSucess(mStyleAdEntity, stringBuilder.toString());
                    // The install watch begins only after the download succeeds.
                    listenerInstall(mStyleAdEntity);
                }

                // Progress and failure callbacks do nothing, so a failed download produces no
                // toast and no report.
                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFail() {
                }
            });
            downloadBuilder.executeMission(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keyed by package name, so there is at most one pending install receiver per package.
     */
    private Map<String, BroadcastReceiver> installBroadcastReceivers = new HashMap<>();

    private void listenerInstall(final StyleAdEntity mStyleAdEntity) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            filter.addDataScheme("package");
            // 广播监听当前app是否安装完成
            BroadcastReceiver old = installBroadcastReceivers.remove(mStyleAdEntity.mPkgName);
            if (old != null) {
                mContext.unregisterReceiver(old);
            }
            BroadcastReceiver installBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // The filter matches every package added or replaced on the device, so the
                        // package name in the intent data is compared with the ad's.
                        if (mStyleAdEntity != null && intent.getData() != null
                                && TextUtils.equals(mStyleAdEntity.mPkgName, intent.getData().getSchemeSpecificPart())) {
                            // The receiver unregisters itself and leaves the map before reporting.
                            // Later broadcasts then cannot repeat the report, and onDestroy will
                            // not unregister it a second time.
                            mContext.unregisterReceiver(this);
                            installBroadcastReceivers.remove(mStyleAdEntity.mPkgName);
                            mTzCardManage.onAdCardAppInstall(mStyleAdEntity);
                            startAdApp(mStyleAdEntity);
                            submitTask();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            installBroadcastReceivers.put(mStyleAdEntity.mPkgName, installBroadcastReceiver);
            mContext.registerReceiver(installBroadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动安装完成APP
     */
    private void startAdApp(StyleAdEntity dexiTemplateAdEntity) {
        try {
            mTzCardManage.onAdCardAppActive(dexiTemplateAdEntity);
            // getLaunchIntentForPackage returns null for a package without a launcher activity.
            // startActivity then throws, and the exception is caught, but onAdCardAppActive has
            // already been reported.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(dexiTemplateAdEntity.mPkgName);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitTask() {
        // The submit result is only logged; neither the UI nor the listener hears of it.
        mTzCardManage.submitBatchTask(mAccountId, mLoginKey, new TzSubmitTaskListener() {
            @Override
            public void onTaskNoItemToSubmit() {
                Log.e("DDD", "错误：onTaskNoItemToSubmit");
            }

            @Override
            public void onTaskNoItems() {
                Log.e("DDD", "错误：onTaskNoItems");
            }

            @Override
            public void onTaskSuccess() {
                Log.e("DDD", "任务提交成功");
            }

            @Override
            public void onTaskError(int errCode, String msg) {
                Log.e("DDD", "错误：onTaskError:" + errCode);
            }

            @Override
            public void onRuntimeError(String msg) {
                Log.e("DDD", "错误：onRuntimeError:" + msg);
            }
        });
    }

    public void onDestroy() {
        // Only receivers still waiting for an install remain in the map; those that already fired
        // removed themselves.
        for (BroadcastReceiver installBroadcastReceiver : installBroadcastReceivers.values()) {
            mContext.unregisterReceiver(installBroadcastReceiver);
        }
        // Clearing the map makes a second onDestroy call do nothing.
        installBroadcastReceivers.clear();
    }
}
