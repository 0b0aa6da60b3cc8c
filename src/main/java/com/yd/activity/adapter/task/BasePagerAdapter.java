/*
 * Backs a view pager whose pages are task entries, and reuses page views through holder pools kept
 * per view type. instantiateItem takes a holder from the pool or creates one, then binds it;
 * destroyItem puts it back. The listener from onClickListener stores the clicked task in
 * HDDataStorage, reports the click, and then branches on the task type. Depending on the type, it
 * opens a screen, plays a rewarded video, adds a calendar reminder or launches another app.
 * Rewards and reminders are reported over HTTP and end in a reward dialog. TimeManagerHandler runs
 * one-second countdowns that are tracked in a static map shared by every adapter, and onDestroy
 * releases the ad manager and that map.
 */
package com.yd.activity.adapter.task;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.Navigator;
import com.yd.activity.R;
import com.yd.activity.activity.HDApplicationActivity;
import com.yd.activity.activity.HDBaseCustomActivity;
import com.yd.activity.activity.HDIdiomActivity;
import com.yd.activity.activity.HDLuckDrawActivity;
import com.yd.activity.activity.HDWebActivity;
import com.yd.activity.dialog.HDHintDialogFragment;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.AssetPoJo;
import com.yd.activity.pojo.RemindPoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.TaskResponsePoJo;
import com.yd.activity.pojo.WebBarStylePoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.third.HDFullNewsActivity;
import com.yd.activity.third.HDThirdManager;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.remind.CalendarReminderUtils;
import com.yd.config.exception.YdError;
import com.yd.em.video.EmVideoDetailActivity;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Subclasses supply the item count, holder creation and binding. The base class handles attaching,
 * detaching and reusing page views, and builds the click handling for task items.
 */
public abstract class BasePagerAdapter<VH extends BasePagerAdapter.Holder> extends PagerAdapter {
    /**
     * Set lazily on the first showVideo call and reused for every later video. It is destroyed in
     * onDestroy.
     */
    private HDADManager hdadManager;
    private static final String NEWS_CLASS_NAME = "com.yd.em.FullNewsDelegate";
    /**
     * Created along with the adapter, so its countdown ticks run on the looper of the thread that
     * constructs the adapter.
     */
    TimeManagerHandler timeManagerHandler = new TimeManagerHandler();
    /**
     * Static, so it is shared by all adapter instances. It maps a task id to the countdown length
     * it started with. While a key is present, sendMessage will not start a second countdown for
     * that task. onDestroy sets it to null, and sendMessage recreates it lazily.
     */
    private static Map<String, Long> timeIdMap = new HashMap<>();

    /**
     * Maps each view type to a queue of detached holders waiting for reuse.
     */
    private SparseArray<LinkedList<VH>> holders = new SparseArray<>(1);

    private BasePagerAdapter.OnAsset onAsset;

    /**
     * Time in milliseconds of the last handled ad-close callback, used to drop repeats within one
     * second.
     */
    private long lastTime = 0L;

    /**
     * Defaults to a single view type, so all pages share one holder pool unless a subclass
     * overrides this.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public abstract int getItemCount();

    /**
     * Called only when the pool for that view type is empty or does not exist yet.
     */
    public abstract VH onCreateViewHolder(ViewGroup container, int viewType);

    /**
     * Called on every instantiation, including for reused holders, so it must set all
     * item-dependent state again.
     */
    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public int getCount() {
        return getItemCount();
    }

    /**
     * 添加数据
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view type picks the pool. A holder is created only when that pool is missing or
        // empty.
        int viewType = getItemViewType(position);
        VH holder;
        LinkedList<VH> recycledHolders = holders.get(viewType);
        if (recycledHolders == null) {
            holder = onCreateViewHolder(container, viewType);
            // The holder is stored in the view's tag once, at creation, so destroyItem can recover
            // it from the bare view object.
            holder.itemView.setTag(R.id.hd_holder_id, holder);
        } else {
            // destroyItem pushes onto the head and this polls from the tail, so the holder that
            // has waited longest is reused first.
            holder = recycledHolders.pollLast();
            if (holder == null) {
                holder = onCreateViewHolder(container, viewType);
                holder.itemView.setTag(R.id.hd_holder_id, holder);
            }
        }
        // The view type must be recorded before returning, because destroyItem relies on it to
        // return the holder to the right pool.
        holder.position = position;
        holder.viewType = viewType;
        onBindViewHolder(holder, position);

        container.addView(holder.itemView);
        // The view itself is the page key, matched by identity in isViewFromObject.
        return holder.itemView;
    }

    /**
     * 删除数据
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so its tag always holds the
        // holder.
        View view = (View) object;
        container.removeView(view);
        VH holder = (VH) view.getTag(R.id.hd_holder_id);
        int viewType = holder.viewType;
        LinkedList<VH> hs = holders.get(viewType);
        // A pool is created on the first release of a view type that was never pooled before.
        if (hs == null) {
            hs = new LinkedList<>();
            holders.append(viewType, hs);
        }
        hs.push(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by reference, because instantiateItem returns the view as the key object.
        return view == object;
    }

    /**
     * 自定义持有者
     */
    public static abstract class Holder {
        public View itemView;
        public int viewType;
        public int position;

        /**
         * A null view is rejected because the adapter tags, adds and removes it unconditionally.
         */
        public Holder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * Shows a progress bar, requests a video from the ad manager, and reacts to its callbacks. The
     * reward is reported when the ad closes, not when onVideoReward fires.
     */
    void showVideo(int position, Context context, String taskId, AdPoJo adPoJo) {
        if (context == null) {
            return;
        }
        // The manager is chosen only once. An HDBaseCustomActivity context lends its own manager;
        // any other context gets a new one. Later calls keep the cached one whatever context they
        // pass.
        if (hdadManager == null && context instanceof HDBaseCustomActivity) {
            hdadManager = ((HDBaseCustomActivity) context).getAdManager();
        } else if (hdadManager == null) {
            hdadManager = new HDADManager();
        }
        showProgressBar(context);
        hdadManager.requestVideo(context, adPoJo.videoMedia);

        hdadManager.setOnVideoListener(new HDADManager.OnVideoListener() {
            @Override
            public void onVideoPrepared() {
                // Waits 100 ms on a worker thread, then shows the video and hides the progress bar
                // on the UI thread. The context must be a FragmentActivity here, because it is
                // cast for runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {

                        }
                        ((FragmentActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hdadManager.showVideo();
                                hideProgressBar(context);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onVideoReward() {
            }

            @Override
            public void onAdClose() {

                // Debounces repeated close callbacks. For example, a close at 5000 ms is handled
                // and sets lastTime to 5000. A callback at 5600 ms gives a gap of 600, which is
                // not over 1000, so it is skipped. One at 6200 ms gives 1200 and is handled.
                long time = System.currentTimeMillis();
                if ((time - lastTime) > 1000) {
                    lastTime = time;
                    String newTaskId = "";
                    try {
                        // Prefers the task stored by the click listener, which keeps one only for
                        // positions 1 and 2. An exception or an empty id falls back to the taskId
                        // argument. When both are empty, nothing is reported.
                        TaskPoJo taskPoJo = HDDataStorage.getInstance().getTaskPoJo();
                        if (taskPoJo != null) {
                            newTaskId = taskPoJo.taskId;
                        }
                    } catch (Exception e) {
                        newTaskId = "";
                    }
                    if (TextUtils.isEmpty(newTaskId)) {
                        newTaskId = taskId;
                    }
                    if (!TextUtils.isEmpty(newTaskId)) {
                        requestVideoReport(position, context, newTaskId, adPoJo);
                    }
                }
            }

            @Override
            public void onAdFailed(YdError ydError) {
                // On failure, the progress bar is hidden and a dismissible retry message appears.
                hideProgressBar(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setMessage("正在准备视频，请稍后重试");
                builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    private void showProgressBar(Context context) {
        if (context != null && context instanceof HDBaseCustomActivity) {
            ((HDBaseCustomActivity) context).showProgressBar(true);
        }
    }

    private void hideProgressBar(Context context) {
        if (context != null && context instanceof HDBaseCustomActivity) {
            ((HDBaseCustomActivity) context).hideProgressBar();
        }
    }

    /**
     * 上報視頻
     */
    private void requestVideoReport(int position, Context context, String taskId, AdPoJo adPoJo) {
        HDHttpDataStorage storage = new HDHttpDataStorage();
        // Reports with type "video". A reward dialog appears only for a non-null response and a
        // FragmentActivity context; errors show a message.
        storage.requestVideoReport(position, taskId, "video", new HDHttpDataStorage.OnHttpDataListener<TaskResponsePoJo>() {
            @Override
            public void result(TaskResponsePoJo taskResponsePoJo) {
                if (taskResponsePoJo != null) {
                    // The dialog payload carries the reward from the response together with the ad
                    // data. requestReportRemind passes its result to HDRewardDialogFragment under
                    // the same bundle key.
                    EventSuccessPoJo successPoJo = new EventSuccessPoJo();
                    successPoJo.reward = taskResponsePoJo.reward;
                    successPoJo.adPoJo = adPoJo;
                    HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CCyQ8U^#N8qioi", successPoJo);
                    if (context instanceof FragmentActivity) {
                        hdRewardDialogFragment.showDialog(((FragmentActivity) context).getSupportFragmentManager(), bundle);
                    }
                }
            }

            @Override
            public void error(Exception e) {
                // The error dialog is skipped when the context is not an Activity or is finishing,
                // since a dialog needs a live window.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setMessage("奖励领取失败，请稍后重试");
                    builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * Releases the ad manager and drops the shared countdown map for every adapter. Countdown
     * messages still queued afterwards find the map null and skip the removal step.
     */
    public void onDestroy() {
        if (hdadManager != null) {
            hdadManager.destroy();
        }
        if (timeIdMap != null) {
            timeIdMap.clear();
            timeIdMap = null;
        }
    }

    /**
     * 添加监听事件
     */
    public View.OnClickListener onClickListener(final int position, final TaskPoJo taskPoJo) {
        // The task fields are read at click time, so the listener sees any change made to taskPoJo
        // after binding. taskPoJo must not be null.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindPoJo remindPoJo = taskPoJo.remindPoJo;
                String taskId = taskPoJo.taskId;
                String sdkCode = taskPoJo.sdkCode;
                int type = taskPoJo.type;
                String newsId = taskPoJo.mediaId;
                String appId = taskPoJo.appId;
                String secret = taskPoJo.secret;
                String extraValue = taskPoJo.url;
                String locationId = taskPoJo.locationId;
                String channel = HDDataStorage.getInstance().getChannel();
                String virtualUserId = HDDataStorage.getInstance().getVirtualUserId();

                // For example, channel "c1" and virtual user "42" give "c1_42". A null part is
                // concatenated as the text "null".
                String channelUserId = channel + "_" + virtualUserId;
                // The task is kept only for positions 1 and 2, and cleared otherwise. This stops
                // onAdClose and requestTaskById from picking up a task from an earlier click.
                HDDataStorage.getInstance().setTaskPosition(position);
                if (position == 1 || position == 2) {
                    HDDataStorage.getInstance().setTaskPoJo(taskPoJo);
                } else {
                    HDDataStorage.getInstance().setTaskPoJo(null);
                }

                HDHttpDataStorage storage = new HDHttpDataStorage();
                // The click is reported before any navigation, with no listener, so its outcome
                // does not affect what follows.
                storage.requestTaskClick(position, taskId, sdkCode, null);
                final WeakReference<Context> context = new WeakReference<>(v.getContext());
                // Each branch reads the weak context again. Some targets check it for null, while
                // the idiom branch uses it directly.
                switch (type) {
                    case HDConstant.NEWS:
                        goNews(context.get(), virtualUserId, locationId, channel);
                        break;
                    case HDConstant.AD_VIDEO:
                        showVideo(position, context.get(), taskId, taskPoJo.adPoJo);
                        break;
                    case HDConstant.FALSE_GAME:
                        goGame(context.get(), appId, secret, channelUserId);
                        break;
                    case HDConstant.WE_CHAT_FANS:
                        goWeChatFans(context.get(), appId, channelUserId, secret);
                        break;
                    case HDConstant.GO_WEB:
                        goWebView(v, taskPoJo);
                        break;
                    case HDConstant.TAO_QU_DOWNLOAD:
                        // From API 23 the location permissions are checked at runtime first. Below
                        // that level, permissions are granted at install, so the task starts
                        // directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkAndRequestPermission(context.get(), channelUserId);
                        } else {
                            goTaoQu(channelUserId);
                        }
                        break;
                    case HDConstant.MI_DONG_DOWNLOAD:
                        HDThirdManager.getInstance().startMiDongDown(context.get());
                        break;
                    case HDConstant.LUCK_DRAW:
                        goLuckDraw(context.get());
                        break;
                    case HDConstant.AROUSE:
                        goARouse(context.get());
                        break;
                    case HDConstant.J_Z_GAME:
                        goJZGame(context.get(), newsId);
                        break;
                    case HDConstant.IDIOM:
                        Intent intent = new Intent(context.get(), HDIdiomActivity.class);
                        context.get().startActivity(intent);
                        break;
                    case HDConstant.NEWS_VIDEO:
                        goNewsVideo(context.get(), virtualUserId, locationId, channel);
                        break;
                    case HDConstant.TOP_N:
                        Navigator.getInstance().navigateToTopN(context.get());
                        break;
                    case HDConstant.DRINK:
                        Navigator.getInstance().navigateToDrink(context.get());
                        break;
                    case HDConstant.WALK:
                        Navigator.getInstance().navigateToWalk(context.get());
                        break;
                    case HDConstant.REMIND:
                        // The reminder, app-launch and web branches take the view itself so they
                        // can disable it while they work.
                        addRemind(v, remindPoJo);
                        break;
                    case HDConstant.ROUSE:
                        startApp(v, taskPoJo);
                        break;
                    case HDConstant.SHAN_HU:
                        Navigator.getInstance().navigateToTzDownload(v.getContext());
                        break;
                    default:
                        break;
                }

            }
        };

        return listener;
    }

    /**
     * Launches another app in one of two ways. With no scheme, it uses the package's launch
     * intent. With a scheme, it sends a VIEW intent for that URI. The view is disabled during the
     * attempt to block repeated taps.
     */
    private void startApp(View v, TaskPoJo taskPoJo) {
        v.setEnabled(false);
        String uri = taskPoJo.scheme;
        if (TextUtils.isEmpty(uri)) {
            String packageName = taskPoJo.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    Intent intent = v.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        // setFlags replaces any flags on the launch intent with
                        // FLAG_ACTIVITY_NEW_TASK alone.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        v.getContext().startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
            // Re-enabled even when the package is empty, not installed or fails to start.
            // Exceptions in that path are ignored.
            v.setEnabled(true);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(uri));

            if (v.getContext() != null) {
                try {
                    // When no activity can handle the URI, nothing starts and no message appears.
                    // The hint dialog shows only when startActivity throws, and that path casts
                    // the context to FragmentActivity.
                    if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                        v.getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    EventSuccessPoJo successPoJo = new EventSuccessPoJo();
                    successPoJo.title = "提醒";
                    successPoJo.tip = "唤起失败";
                    final WeakReference<FragmentActivity> weakReference = new WeakReference<>((FragmentActivity) v.getContext());
                    final HDHintDialogFragment hdHintDialogFragment = new HDHintDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("LJc&mJ$QKCJB89", new WeakReference<>(successPoJo).get());
                    hdHintDialogFragment.showDialog(weakReference.get().getSupportFragmentManager(), bundle);
                }


            }
            v.setEnabled(true);
        }
    }

    /**
     * Adds a calendar event for the reminder. It requires calendar permission, and an existing
     * event with the same title is deleted first so repeated taps do not stack events. The view is
     * re-enabled on missing permission, on null input or on a successful add. If addCalendarEvent
     * returns false, it stays disabled.
     */
    private void addRemind(View v, RemindPoJo remindPoJo) {
        v.setEnabled(false);
        final Context context = v.getContext();
        final WeakReference<FragmentActivity> weakReference = new WeakReference<>((FragmentActivity) context);
        if (context != null && remindPoJo != null) {
            boolean isAccessCalendar = CalendarReminderUtils.checkoutPermission(weakReference.get());
            if (!isAccessCalendar) {
                v.setEnabled(true);
                return;
            }
            String title = remindPoJo.title;
            String desc = remindPoJo.desc;
            int needDays = remindPoJo.needDays;
            long startTime = remindPoJo.startDate;
            long endTime = remindPoJo.endDate;
            CalendarReminderUtils.deleteCalendarEvent(weakReference.get(), title);
            Calendar calendar = Calendar.getInstance();
            // Only the hour, minute and second of startDate and endDate are used, read in GMT+8.
            // The calendar date comes from the current time.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.setTimeInMillis(startTime);
            int startHour = calendar.get(Calendar.HOUR_OF_DAY);
            int startMin = calendar.get(Calendar.MINUTE);
            int startSecond = calendar.get(Calendar.SECOND);
            calendar.setTimeInMillis(endTime);
            int endHour = calendar.get(Calendar.HOUR_OF_DAY);
            int endMin = calendar.get(Calendar.MINUTE);
            int endSecond = calendar.get(Calendar.SECOND);
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            month = month + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The fields are not zero-padded, so month 3 and hour 9 appear as "3" and "9". The
            // parser still accepts them because separators divide every field.
            String startDateStr = year + "-" + month + "-" + day + " " + startHour + ":" + startMin + ":" + startSecond;
            String endDateStr = year + "-" + month + "-" + day + " " + endHour + ":" + endMin + ":" + endSecond;
            // Falls back to the original timestamps when parsing fails
            long startZeroTime = startTime;
            long endZeroTime = endTime;
            try {
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                startZeroTime = simpleDateFormat.parse(startDateStr).getTime();
                endZeroTime = simpleDateFormat.parse(endDateStr).getTime();
            } catch (ParseException e) {

            }

            // The start moves to tomorrow at the start time of day. The end moves needDays days
            // ahead at the end time of day. For example, with needDays 7, start 08:00:00 and end
            // 08:30:00, the event runs from tomorrow 08:00 to 08:30 seven days from now. The long
            // literal matters because 30 days is 2,592,000,000 ms, more than an int holds.
            startZeroTime = startZeroTime + 1000 * 60 * 60 * 24;
            endZeroTime = endZeroTime + (1000L * 60 * 60 * 24 * needDays);
            boolean isAdd = CalendarReminderUtils.addCalendarEvent(weakReference.get(), title, desc, startZeroTime, endZeroTime);
            if (isAdd) {
                // The reminder is reported only after the event was actually added.
                requestReportRemind((FragmentActivity) context);
                v.setEnabled(true);
            }
        } else {
            v.setEnabled(true);
        }
    }

    private void goTaoQu(String channelUserId) {
        HDThirdManager.getInstance().startTaoQu(channelUserId);
    }

    /**
     * Collects the coarse and fine location permissions that are still missing. If none are
     * missing, the task starts at once. Otherwise they are requested with code 1024, and the grant
     * result goes to the activity's onRequestPermissionsResult; this method does not start the
     * task in that case.
     */
    @RequiresApi(api = 23)
    private void checkAndRequestPermission(Context context, String channelUserId) {
        if (context != null) {
            WeakReference<FragmentActivity> weakReference = new WeakReference<>((FragmentActivity) context);
            if (weakReference.get() != null) {
                List<String> permissionList = new ArrayList<>();
                if (weakReference.get().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (weakReference.get().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (permissionList.size() == 0) {
                    HDThirdManager.getInstance().startTaoQu(channelUserId);
                } else {
                    String permissions [] = new String[permissionList.size()];
                    permissionList.toArray(permissions);
                    weakReference.get().requestPermissions(permissions, 1024);
                }
            }
        }
    }

    private void goJZGame(Context context, String gameId) {
        HDThirdManager.getInstance().startJZGame(context, gameId, null);
    }

    private void goARouse(Context context) {
        context.startActivity(new Intent(context, HDApplicationActivity.class));
    }

    private void goLuckDraw(Context context) {
        context.startActivity(new Intent(context, HDLuckDrawActivity.class));
    }

    /**
     * Does nothing for an empty URL or a null context. If the task's package is installed, it
     * hands off to startApp. Otherwise it opens the URL in HDWebActivity, using the stored master
     * colour for the bar and white icons.
     */
    private void goWebView(View v, TaskPoJo taskPoJo) {
        String url = taskPoJo.url;
        Context context = v.getContext();
        if (!TextUtils.isEmpty(url) && context != null) {
            String packageName = taskPoJo.packageName;
            boolean isInstall = isAvilible(context, packageName);
            if (isInstall) {
                startApp(v, taskPoJo);
            } else {
                WebBarStylePoJo barStylePoJo = new WebBarStylePoJo();
                barStylePoJo.backgroundColor = HDDataStorage.getInstance().getMasterColor();
                barStylePoJo.iconColor = "#FFFFFF";
                HDWebActivity.launch(context, url, barStylePoJo);
            }
        }
    }

    /**
     * All three ids must be non-empty. Class.forName checks whether the news delegate class exists
     * at runtime. If it does not, the exception is caught and nothing opens.
     */
    private void goNews(Context context, String virtualUserId, String locationId, String channel) {
        if (context != null && !TextUtils.isEmpty(virtualUserId) && !TextUtils.isEmpty(locationId) && !TextUtils.isEmpty(channel)) {
            try {
                Class<?> delegate = Class.forName(NEWS_CLASS_NAME);
                if (null != delegate) {
                    HDFullNewsActivity.launch(context, virtualUserId, locationId, channel);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Follows the same pattern as goNews: the video screen opens only when the named class can be
     * loaded and all three ids are present.
     */
    private void goNewsVideo(Context context, String virtualUserId, String locationId, String channel) {
        if (context != null && !TextUtils.isEmpty(virtualUserId) && !TextUtils.isEmpty(locationId) && !TextUtils.isEmpty(channel)) {
            try {
                Class<?> emVideo = Class.forName("com.yd.em.video.EmVideoDetailActivity");
                if (null != emVideo) {
                    EmVideoDetailActivity.launch(context, virtualUserId, locationId, channel);
                }
            } catch (Exception e) {

            }
        }
    }

    private void goGame(Context context, String appId, String secret, String channelUserId) {
        HDThirdManager.getInstance().startWXGame(context, appId, secret, channelUserId);
    }

    private void goWeChatFans(Context context, String appId, String channelUserId, String secret) {
        HDThirdManager.getInstance().startMiDongWeChat(context, appId, channelUserId, secret);
    }

    /**
     * Starts a countdown of the given length in milliseconds for taskId, unless one is already
     * tracked for it. An empty id is ignored. The first message is WHAT_MESSAGE, which schedules
     * the first tick.
     */
    void sendMessage(long time, String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            if (timeIdMap == null) {
                timeIdMap = new HashMap<>();
            }
            if (!timeIdMap.containsKey(taskId)) {
                timeIdMap.put(taskId, time);
                WeakReference<TimeManagerHandler> weakReference = new WeakReference<>(timeManagerHandler);
                Message message = new Message();
                message.what = TimeManagerHandler.WHAT_MESSAGE;
                Bundle bundle = new Bundle();
                bundle.putLong(TimeManagerHandler.BUNDLE_TIME, time);
                bundle.putString(TimeManagerHandler.BUNDLE_ID, taskId);
                message.setData(bundle);
                if (weakReference.get() != null) {
                    weakReference.get().sendMessage(message);
                }
            }

        }
    }

    public long time = -1;

    public void notifyDataSetChanged1() {
        notifyDataSetChanged();
    }

    /**
     * Fetches the current state of the stored task. On success, it clears the stored task and
     * copies position, team position and task type from the old object onto the new one. Errors
     * leave the stored task in place.
     */
    private void requestTaskById() {
        TaskPoJo oldTaskPoJo = HDDataStorage.getInstance().getTaskPoJo();
        if (oldTaskPoJo != null) {
            String taskId = oldTaskPoJo.taskId;
            if (!TextUtils.isEmpty(taskId)) {
                HDHttpDataStorage storage = new HDHttpDataStorage();
                storage.requestTaskById(taskId, new HDHttpDataStorage.OnHttpDataListener<TaskPoJo>() {
                    @Override
                    public void result(TaskPoJo taskPoJo) {
                        HDDataStorage.getInstance().setTaskPoJo(null);
                        int oldTaskTeamPosition = oldTaskPoJo.taskTeamPosition;
                        int oldPosition = oldTaskPoJo.position;
                        int oldType = oldTaskPoJo.taskType;
                        taskPoJo.position = oldPosition;
                        taskPoJo.taskTeamPosition = oldTaskTeamPosition;
                        taskPoJo.taskType = oldType;
                    }

                    @Override
                    public void error(Exception e) {
                    }
                });
            }
        }
    }

    /**
     * Passes the fetched balance to the asset listener, if one is set. Errors are ignored.
     */
    private void requestUserBalance() {
        HDHttpDataStorage storage = new HDHttpDataStorage();
        storage.requestUserBalance(new HDHttpDataStorage.OnHttpDataListener<AssetPoJo>() {
            @Override
            public void result(AssetPoJo assetPoJo) {
                if (onAsset != null) {
                    onAsset.loadAssetData(assetPoJo);
                }
            }

            @Override
            public void error(Exception e) {
            }
        });
    }

    /**
     * After the reminder report succeeds, shows the reward dialog, refreshes the stored task when
     * the dialog returns a result, and reloads the user balance. The activity must still be alive
     * when the response arrives, because it is dereferenced without a check.
     */
    private void requestReportRemind(FragmentActivity activity) {
        HDHttpDataStorage hdHttpDataStorage = new HDHttpDataStorage();
        hdHttpDataStorage.requestReportRemind(new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo successPoJo) {
                final WeakReference<FragmentActivity> weakReference = new WeakReference<>(activity);
                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("CCyQ8U^#N8qioi", successPoJo);
                hdRewardDialogFragment.showDialog(weakReference.get().getSupportFragmentManager(), bundle);
                hdRewardDialogFragment.setDataListener(new HDRewardDialogFragment.OnDataResult() {
                    @Override
                    public void result(EventSuccessPoJo pojo) {
                        requestTaskById();
                    }
                });
                requestUserBalance();
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    private void requestTaskById(String taskId) {
        HDHttpDataStorage storage = new HDHttpDataStorage();
        storage.requestTaskById(taskId, new HDHttpDataStorage.OnHttpDataListener<TaskPoJo>() {
            @Override
            public void result(TaskPoJo taskPoJo) {

            }

            @Override
            public void error(Exception e) {
            }
        });
    }

    /**
     * Scans every installed package name for a match. A null or absent name gives false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                pName.add(packageInfos.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * 时间管理
     */
    public static class TimeManagerHandler extends Handler {
        /**
         * The two codes separate the starting message from the one-second tick messages.
         */
        static final int WHAT_MESSAGE = 98231;
        static final int WHAT_NEXT = 367812;
        private List<OnTimeListener> onTimeListener = new ArrayList<>();
        static final String BUNDLE_TIME = "79Qk)[VchpEJnC";
        static final String BUNDLE_ID = "79Qk)[7382194";
        static final long TIME_SECOND = 1000;

        /**
         * WHAT_MESSAGE schedules the first WHAT_NEXT one second later, with the same remaining
         * time. Each WHAT_NEXT with more than 1000 ms left subtracts one second, schedules the
         * next tick and reports the time left. Otherwise it frees the task id and reports the end.
         * For 3000 ms, the ticks report "00:00:02", then "00:00:01", and end at the third tick.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The task id is read before branching, because both message kinds carry it.
            String taskId = bundle.getString(BUNDLE_ID);
            if (msg.what == WHAT_MESSAGE) {
                long time = bundle.getLong(BUNDLE_TIME);
                Message message = new Message();
                message.what = WHAT_NEXT;
                Bundle nextBundle = new Bundle();
                nextBundle.putLong(BUNDLE_TIME, time);
                nextBundle.putString(BUNDLE_ID, taskId);
                message.setData(nextBundle);
                this.sendMessageDelayed(message, TIME_SECOND);
            } else if (msg.what == WHAT_NEXT) {
                long time = bundle.getLong(BUNDLE_TIME);
                if (time > TIME_SECOND) {
                    time = time - TIME_SECOND;
                    Message message = new Message();
                    message.what = WHAT_NEXT;
                    Bundle nextBundle = new Bundle();
                    nextBundle.putLong(BUNDLE_TIME, time);
                    nextBundle.putString(BUNDLE_ID, taskId);
                    message.setData(nextBundle);
                    this.sendMessageDelayed(message, TIME_SECOND);
                    // Integer division drops partial seconds. For example, 1500 ms left is shown
                    // as "00:00:01".
                    final WeakReference<String> weakReference = new WeakReference<>(formatTime((int) (time / TIME_SECOND)));
                    sendNext(taskId, weakReference.get(), time);
                } else {
                    // Removing the id lets sendMessage start a new countdown for the same task.
                    if (timeIdMap != null) {
                        timeIdMap.remove(taskId);
                    }
                    sendEnd(taskId);
                }
            }
        }

        /**
         * Formats whole seconds as HH:mm:ss with two-digit fields. For example, 3725 gives s = 5,
         * then 62 minutes, so m = 2 and h = 1, giving "01:02:05". Hours are not capped, so 100
         * hours prints "100". Types other than Integer or String count as 0, and a non-numeric
         * String throws NumberFormatException.
         */
        String formatTime(Object t) {
            int seconds = 0;

            if (t instanceof Integer) {
                seconds = (int) t;
            }
            if (t instanceof String) {
                seconds = Integer.valueOf((String) t);
            }

            int s;
            int m;
            int h;
            s = seconds % 60;
            seconds = seconds / 60;
            if (seconds > 0) {
                m = seconds % 60;
                seconds = seconds / 60;
                if (seconds > 0) {
                    h = seconds;
                    return (h > 9 ? "" + h : "0" + h)
                            + ":" + (m > 9 ? "" + m : "0" + m)
                            + ":" + (s > 9 ? "" + s : "0" + s);
                }
                return "00:" + (m > 9 ? "" + m : "0" + m)
                        + ":" + (s > 9 ? "" + s : "0" + s);
            }
            return "00:00:" + (s > 9 ? "" + s : "0" + s);

        }

        private void sendNext(String taskId, String timeStr, long time) {
            // Every registered listener receives every task's ticks, so each listener must filter
            // by taskId itself.
            if (onTimeListener != null) {
                for (OnTimeListener listener : onTimeListener) {
                    listener.next(taskId, timeStr, time);
                }
            }
        }

        private void sendEnd(String taskId) {
            if (onTimeListener != null) {
                for (OnTimeListener listener : onTimeListener) {
                    listener.end(taskId);
                }
            }
        }

        interface OnTimeListener {
            void next(String taskId, String timeStr, long time);

            void end(String taskId);
        }

        /**
         * Adds the listener rather than replacing earlier ones, and ignores null. Nothing removes
         * listeners, and duplicates are not checked, so a listener added twice is called twice.
         */
        void setOnTimeListener(OnTimeListener onTimeListener) {
            if (onTimeListener != null) {
                this.onTimeListener.add(onTimeListener);
            }
        }
    }

    public interface OnAsset {
        void loadAssetData(AssetPoJo assetPoJo);
    }

    /**
     * Replaces any earlier listener. Only the latest one receives balances from
     * requestUserBalance.
     */
    public void setAssetListener(OnAsset onAsset) {
        this.onAsset = onAsset;
    }
}
