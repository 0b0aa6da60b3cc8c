/*
 * Backs a RecyclerView task and reward list: the final adapter overrides forward to abstract hooks
 * that subclasses implement, and the base class builds the click listeners for the items. A task
 * click records the tapped position, reports the click, then picks a branch by task type: a
 * screen, a third-party SDK, a rewarded ad video, a web page, a calendar reminder or an app
 * launch. Network reports go through HDHttpDataStorage and usually show HDRewardDialogFragment.
 * When that dialog returns a result, the adapter refreshes the balance, the task or the list
 * through listener interfaces that the owner registers. A nested Handler runs one-second
 * countdowns per task id and tracks running ids in a static map shared by every instance.
 * onDestroy releases the ad manager, the animation, the handler and that map.
 */
package com.yd.activity.adapter.task;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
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
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.btmsdk.sdk.tzsdklite.listener.TzShoppingUrlListener;
import com.btmsdk.sdk.tzsdklite.util.H5ShoppingUrlUtils;
import com.yd.activity.Navigator;
import com.yd.activity.activity.HDApplicationActivity;
import com.yd.activity.activity.HDBaseCustomActivity;
import com.yd.activity.activity.HDDealActivity;
import com.yd.activity.activity.HDDealHistoryActivity;
import com.yd.activity.activity.HDGoldDetailActivity;
import com.yd.activity.activity.HDIdiomActivity;
import com.yd.activity.activity.HDLuckDrawActivity;
import com.yd.activity.activity.HDMoneyHistoryActivity;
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
import com.yd.activity.pojo.sign.SignInPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.third.HDFullNewsActivity;
import com.yd.activity.third.HDThirdManager;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.remind.CalendarReminderUtils;
import com.yd.config.exception.YdError;
import com.yd.em.video.EmVideoDetailActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public abstract class TaskBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * Read once when the adapter is built; a currency stored later in HDDataStorage does not
     * change this field.
     */
    public String currency = HDDataStorage.getInstance().getCurrency();
    /**
     * Class probed by reflection in goNews; the news screen opens only if this class can be loaded
     * at runtime.
     */
    private static final String NEWS_CLASS_NAME = "com.yd.em.FullNewsDelegate";
    /**
     * Click type codes for the onClickListener overloads; they only need to differ from each other
     * so the switch cases stay distinct.
     */
    public static final int GO_EXCHANGE = 765;
    public static final int TOTAL_GOLD = 312;
    public static final int DEAL_HISTORY = 231;
    public static final int MONEY_HISTORY = 789;
    /**
     * One countdown handler per adapter; onDestroy sets it to null, after which sendMessage can no
     * longer post ticks and notifyDataSetChanged1 skips clearing listeners.
     */
    TimeManagerHandler timeManagerHandler = new TimeManagerHandler();
    /**
     * Static, so every adapter instance shares it: keys are task ids with a running countdown,
     * values are the length in milliseconds first requested. sendMessage starts a countdown only
     * for ids not present here, and the handler removes an id when its countdown ends.
     */
    private static Map<String, Long> timeIdMap = new HashMap<>();
    /**
     * Ad data kept for a countdown item through putCountDownAdPoJo and getCountDownAdPoJo.
     */
    private AdPoJo countDownAdPoJo;
    private OnAsset onAsset;
    private OnItemDataRefresh onItemDataRefresh;
    private OnSign onSign;
    private OnVideo onVideo;
    /**
     * Holds the animation most recently built by getRotateAnimation, so onDestroy and
     * notifyDataSetChanged1 can cancel it.
     */
    private Animation rotateAnimation;
    /**
     * Filled lazily by the showVideo overloads, from the host HDBaseCustomActivity when possible,
     * and then reused for every later video in this adapter.
     */
    private HDADManager hdadManager;
    private OnHomeRefresh onHomeRefresh;

    /**
     * Final so subclasses cannot skip this forwarding; they implement onMyCreateViewHolder
     * instead.
     */
    @Override
    public final @NonNull
    T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onMyCreateViewHolder(parent, viewType);
    }

    /**
     * Final for the same reason; binding logic goes in onMyBindViewHolder.
     */
    @Override
    public final void onBindViewHolder(@NonNull T holder, int position) {
        onMyBindViewHolder(holder, position);
    }

    /**
     * Gold-total click: only TOTAL_GOLD does anything, so any other type yields a listener that
     * ignores taps. Empty or null gold text is sent as "***".
     */
    View.OnClickListener onClickListener(int type, String goldText, TextView goldTextView) {
        String curGold = "***";
        if (!TextUtils.isEmpty(goldText)) {
            curGold = goldText;
        }
        // Copied into a local because the anonymous listener can only capture an effectively final
        // variable, and curGold is reassigned above.
        String finalData = curGold;
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is cast to FragmentActivity, so this listener must sit in a
                // FragmentActivity or the cast throws ClassCastException.
                WeakReference<FragmentActivity> hdBaseActivityWeakReference = new WeakReference<>((FragmentActivity) v.getContext());
                if (hdBaseActivityWeakReference.get() != null) {
                    Intent intent = new Intent();
                    switch (type) {
                        case TOTAL_GOLD:
                            intent.setClass(hdBaseActivityWeakReference.get(), HDGoldDetailActivity.class);
                            intent.putExtra("tH@bq7bEprt6)Z", finalData);
                            // Tries a shared-element transition from goldTextView; if building or
                            // starting it throws, the catch starts the same intent without
                            // animation.
                            try {
                                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
                                        .makeSceneTransitionAnimation(hdBaseActivityWeakReference.get(), goldTextView, "NcbB7L7*EMG;Xh");
                                ActivityCompat.startActivity(hdBaseActivityWeakReference.get(), intent, optionsCompat.toBundle());
                            } catch (Exception e) {
                                hdBaseActivityWeakReference.get().startActivity(intent);
                            }
                            break;
                    }
                }
            }
        };
    }

    /**
     * Handles exchange, deal history and money history taps; an unknown type does not fail here
     * but throws IllegalStateException when the view is clicked.
     */
    View.OnClickListener onClickListener(int type, AdPoJo adPoJo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeakReference<FragmentActivity> hdBaseActivityWeakReference = new WeakReference<>((FragmentActivity) v.getContext());
                if (hdBaseActivityWeakReference.get() != null) {
                    Intent intent = new Intent();
                    switch (type) {
                        case GO_EXCHANGE:
                            EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                            if (adPoJo != null) {
                                // Copies the alternate native media fields into the primary ones
                                // on the caller's AdPoJo itself before the reward dialog receives
                                // it; a null adPoJo is passed on as null.
                                adPoJo.nativeMedia = adPoJo.nativeMedia1;
                                adPoJo.nativeTemplateMedia = adPoJo.nativeTemplateMedia1;
                            }
                            eventSuccessPoJo.adPoJo = adPoJo;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("P)bemE}Z^.g3x};4", eventSuccessPoJo);
                            HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                            hdRewardDialogFragment.showDialog(((FragmentActivity) v.getContext()).getSupportFragmentManager(),bundle);
                            // The listener is attached after showDialog; when the dialog reports a
                            // result the balance is fetched again and delivered to onAsset.
                            hdRewardDialogFragment.setDataListener(new HDRewardDialogFragment.OnDataResult() {
                                @Override
                                public void result(EventSuccessPoJo eventSuccessPoJo) {
                                    requestUserBalance();
                                }
                            });
                            break;
                        case DEAL_HISTORY:
                            intent.setClass(hdBaseActivityWeakReference.get(), HDDealHistoryActivity.class);
                            hdBaseActivityWeakReference.get().startActivity(intent);
                            break;
                        case MONEY_HISTORY:
                            intent.setClass(hdBaseActivityWeakReference.get(), HDMoneyHistoryActivity.class);
                            hdBaseActivityWeakReference.get().startActivity(intent);
                            break;
                        default:
                            throw new IllegalStateException("Unexpected value: " + type);
                    }
                }
            }
        };
    }

    /**
     * Balance and rate are read at click time, not when the listener is created. The amount is
     * balance / rate rounded half-up to two decimals: balance 12345 and rate 10000 give 1.2345,
     * sent as "1.23". A rate of 0 skips the division and sends "0.00".
     */
    View.OnClickListener onClickListener(TextView textView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int balance = HDDataStorage.getInstance().getBalance();
                int rate = HDDataStorage.getInstance().getRate();
                String yuan = "0.00";
                if (rate != 0) {
                    BigDecimal bigDecimalRate = new BigDecimal(rate);
                    BigDecimal bigDecimalBalance = new BigDecimal(balance);
                    BigDecimal divide = bigDecimalBalance.divide(bigDecimalRate, 2, BigDecimal.ROUND_HALF_UP);
                    yuan = divide.toPlainString();
                }
                WeakReference<FragmentActivity> hdBaseActivityWeakReference = new WeakReference<>((FragmentActivity) v.getContext());
                if (hdBaseActivityWeakReference.get() != null) {
                    Intent intent = new Intent();
                    intent.setClass(hdBaseActivityWeakReference.get(), HDDealActivity.class);
                    // The raw balance goes as text in one extra and the converted amount in the
                    // other; the target activity reads both.
                    intent.putExtra("EhCp[ja]cCF78t", String.valueOf(balance));
                    intent.putExtra("ARRmK6%B^Ae4Ho", yuan);
                    try {
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(hdBaseActivityWeakReference.get(), textView, "NcbB7L7*EMG;Xh");
                        ActivityCompat.startActivity(hdBaseActivityWeakReference.get(), intent, optionsCompat.toBundle());
                    } catch (Exception e) {
                        hdBaseActivityWeakReference.get().startActivity(intent);
                    }
                }
            }
        };
    }

    /**
     * Asks H5ShoppingUrlUtils for a shopping page URL with the given ids and opens it in
     * HDWebActivity, using the master colour and white icons. Every error callback is empty, so a
     * failed lookup leaves the tap with no visible result.
     */
    View.OnClickListener onTzClickListener(String vuid, String loginKey) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5ShoppingUrlUtils.getTMShoppingH5(vuid, loginKey, v.getContext(), new TzShoppingUrlListener() {
                    @Override
                    public void onShopUrlLoaded(String s) {
                        WebBarStylePoJo webBarStylePoJo = new WebBarStylePoJo();
                        webBarStylePoJo.backgroundColor = HDDataStorage.getInstance().getMasterColor();
                        webBarStylePoJo.iconColor = "#FFFFFF";
                        HDWebActivity.launch(v.getContext(), s, webBarStylePoJo);
                    }

                    @Override
                    public void onShopAppLoginKeyError(String s) {

                    }

                    @Override
                    public void onShopAppSecretError(String s) {

                    }

                    @Override
                    public void onShopAppIdError(String s) {

                    }

                    @Override
                    public void onShopAccountIdError(String s) {

                    }

                    @Override
                    public void onRuntimeError(String s) {

                    }
                });
            }
        };
    }

    /**
     * Main task click dispatcher. On each tap it reads the task fields and builds deviceId, stores
     * the position and maybe the task, and reports the click. It then branches on type; a type
     * with no case gets only the report.
     */
    public View.OnClickListener onClickListener(int position, TaskPoJo taskPoJo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindPoJo remindPoJo = taskPoJo.remindPoJo;
                String taskId = taskPoJo.taskId;
                String sdkCode = taskPoJo.sdkCode;
                int type = taskPoJo.type;
                String mediaId = taskPoJo.mediaId;
                String appId = taskPoJo.appId;
                String secret = taskPoJo.secret;
                String url = taskPoJo.url;
                String locationId = taskPoJo.locationId;
                String channel = HDDataStorage.getInstance().getChannel();
                String virtualUserId = HDDataStorage.getInstance().getVirtualUserId();
                // Joins channel and virtual user id: channel "c1" and user "u9" give "c1_u9"; the
                // game, fans and TaoQu branches use it.
                String deviceId = channel + "_" + virtualUserId;
                HDDataStorage.getInstance().setTaskPosition(position);
                // Only positions 1 and 2 keep the task in HDDataStorage; any other tap clears it.
                // showVideo's close handler, requestVideoReport and requestTaskById read this
                // stored task later.
                if (position == 1 || position == 2) {
                    HDDataStorage.getInstance().setTaskPoJo(taskPoJo);
                } else {
                    HDDataStorage.getInstance().setTaskPoJo(null);
                }
                // The click report has a null listener, so its result is not awaited and the
                // dispatch below runs whatever the report does.
                new HDHttpDataStorage().requestTaskClick(position, taskId, sdkCode, null);
                WeakReference<Context> contextWeakReference = new WeakReference<>(v.getContext());
                switch (type) {
                    case HDConstant.NEWS:
                        // goNews receives virtualUserId as its deviceId, locationId as supplyID
                        // and channel as channelID, and returns early if any is empty.
                        goNews(contextWeakReference.get(), virtualUserId, locationId, channel);
                        break;
                    case HDConstant.AD_VIDEO:
                        // showVideo reads adPoJo.videoMedia directly, so ad video tasks need a
                        // non-null taskPoJo.adPoJo.
                        showVideo(position, contextWeakReference.get(), taskId, taskPoJo.adPoJo);
                        break;
                    case HDConstant.FALSE_GAME:
                        goGame(contextWeakReference.get(), appId, secret, deviceId);
                        break;
                    case HDConstant.WE_CHAT_FANS:
                        goWeChatFans(contextWeakReference.get(), appId, deviceId, secret);
                        break;
                    case HDConstant.GO_WEB:
                        goWebView(v, taskPoJo);
                        break;
                    case HDConstant.TAO_QU_DOWNLOAD:
                        // On API 23 and above the location permissions are checked at runtime
                        // first; below 23 they are granted at install, so TaoQu starts directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkAndRequestPermission(contextWeakReference.get(), deviceId);
                        } else {
                            goTaoQu(deviceId);
                        }
                        break;
                    case HDConstant.MI_DONG_DOWNLOAD:
                        HDThirdManager.getInstance().startMiDongDown(contextWeakReference.get());
                        break;
                    case HDConstant.LUCK_DRAW:
                        goLuckDraw(contextWeakReference.get());
                        break;
                    case HDConstant.AROUSE:
                        goARouse(contextWeakReference.get());
                        break;
                    case HDConstant.J_Z_GAME:
                        // mediaId is passed into goJZGame's taskId parameter.
                        goJZGame(contextWeakReference.get(), mediaId);
                        break;
                    case HDConstant.IDIOM:
                        Intent intent = new Intent(contextWeakReference.get(), HDIdiomActivity.class);
                        contextWeakReference.get().startActivity(intent);
                        break;
                    case HDConstant.NEWS_VIDEO:
                        goNewsVideo(contextWeakReference.get(), virtualUserId, locationId, channel);
                        break;
                    case HDConstant.TOP_N:
                        Navigator.getInstance().navigateToTopN(contextWeakReference.get());
                        break;
                    case HDConstant.DRINK:
                        Navigator.getInstance().navigateToDrink(contextWeakReference.get());
                        break;
                    case HDConstant.WALK:
                        Navigator.getInstance().navigateToWalk(contextWeakReference.get());
                        break;
                    case HDConstant.REMIND:
                        // Reminder tasks add a calendar event; remindPoJo may be null, in which
                        // case addRemind only re-enables the view.
                        addRemind(v, remindPoJo);
                        break;
                    case HDConstant.ROUSE:
                        startApp(v, taskPoJo);
                        break;
                    case HDConstant.SHAN_HU:
                        Navigator.getInstance().navigateToTzDownload(v.getContext());
                        break;
                }
            }
        };
    }

    /**
     * Disables the view while launching so repeated taps are ignored. With no scheme it uses the
     * package's launch intent, and a missing package or any failure is swallowed. With a scheme it
     * opens the URI only if some activity resolves it; a start that throws shows a hint dialog.
     * Both paths enable the view again.
     */
    private void startApp(View v, TaskPoJo taskPoJo) {
        v.setEnabled(false);
        String scheme = taskPoJo.scheme;
        Uri uri;
        Intent intent;
        if (TextUtils.isEmpty(scheme)) {
            String packageName = taskPoJo.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    intent = v.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        intent.setAction(Intent.ACTION_VIEW);
                        // setFlags replaces every flag the launch intent carried, leaving only
                        // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to start an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        v.getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
            v.setEnabled(true);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            uri = Uri.parse(scheme);
            intent.setData(uri);
            if (v.getContext() != null) {
                try {
                    // resolveActivity returns null when nothing on the device handles the scheme;
                    // then nothing starts and no message is shown.
                    ComponentName componentName = intent.resolveActivity(v.getContext().getPackageManager());
                    if (componentName != null) {
                        v.getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    // The hint dialog appears only when startActivity throws, and needs the
                    // context to be a FragmentActivity.
                    EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                    eventSuccessPoJo.title = "提醒";
                    eventSuccessPoJo.tip = "唤起失败";
                    WeakReference<FragmentActivity> fragmentActivityWeakReference = new WeakReference<>((FragmentActivity) v.getContext());
                    HDHintDialogFragment hdHintDialogFragment = new HDHintDialogFragment();
                    Bundle bundle1 = new Bundle();
                    WeakReference<EventSuccessPoJo> eventSuccessPoJoWeakReference = new WeakReference<>(eventSuccessPoJo);
                    bundle1.putSerializable("LJc&mJ$QKCJB89", eventSuccessPoJoWeakReference.get());
                    hdHintDialogFragment.showDialog(fragmentActivityWeakReference.get().getSupportFragmentManager(), bundle1);
                }
            }
            v.setEnabled(true);
        }
    }

    /**
     * Adds a daily reminder to the system calendar. It returns early, with the view re-enabled,
     * for a null context, null remind data or a missing calendar permission. The view is enabled
     * again only when the event is added; if adding fails it stays disabled.
     */
    private void addRemind(View v, RemindPoJo remindPoJo) {
        v.setEnabled(false);
        Context context = v.getContext();
        WeakReference<FragmentActivity> hdBaseActivityWeakReference = new WeakReference<>((FragmentActivity) context);
        if (context == null || remindPoJo == null) {
            v.setEnabled(true);
            return;
        }
        boolean hasPermission = CalendarReminderUtils.checkoutPermission(hdBaseActivityWeakReference.get());
        if (!hasPermission) {
            v.setEnabled(true);
            return;
        }
        String eventTitle = remindPoJo.title;
        String eventDesc = remindPoJo.desc;
        int needDays = remindPoJo.needDays;
        long start = remindPoJo.startDate;
        long end = remindPoJo.endDate;
        // Deletes any event with the same title first, so tapping again replaces the reminder
        // instead of adding a second one.
        CalendarReminderUtils.deleteCalendarEvent(hdBaseActivityWeakReference.get(), eventTitle);
        Calendar calendar = Calendar.getInstance();
        // GMT+8 is used both to read the time of day from start and end and to parse the rebuilt
        // strings below, so the two steps agree on the zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(start);
        int hourStart = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteStart = calendar.get(Calendar.MINUTE);
        int secondStart = calendar.get(Calendar.SECOND);
        calendar.setTimeInMillis(end);
        int hourEnd = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteEnd = calendar.get(Calendar.MINUTE);
        int secondEnd = calendar.get(Calendar.SECOND);
        // Takes today's date in GMT+8 and combines it with the time of day of start and end, so
        // the reminder keeps the configured clock times but is moved to today.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence +1. None of the fields are zero-padded (hour 9
        // minute 0 gives "9:0"); SimpleDateFormat still parses such one-digit numeric fields.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startStr = year + "-" + month + "-" + day + " " + hourStart + ":" + minuteStart + ":" + secondStart;
        String endStr = year + "-" + month + "-" + day + " " + hourEnd + ":" + minuteEnd + ":" + secondEnd;
        // If either parse fails, the raw start and end timestamps from the server are used
        // unchanged.
        long beginTs = start;
        long finishTs = end;
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date startDate = sdf.parse(startStr);
            beginTs = startDate.getTime();
            Date endDate = sdf.parse(endStr);
            finishTs = endDate.getTime();
        } catch (ParseException e) {
        }
        // The first occurrence moves one day later (86,400,000 ms), so the reminder begins
        // tomorrow at the start time.
        beginTs += 1000 * 60 * 60 * 24;
        // The end moves needDays days later; 1000L keeps the product in long. In int arithmetic,
        // needDays 25 would give 2,160,000,000, which is larger than Integer.MAX_VALUE
        // (2,147,483,647) and would overflow.
        finishTs += 1000L * 60 * 60 * 24 * needDays;
        boolean isSuccess = CalendarReminderUtils.addCalendarEvent(hdBaseActivityWeakReference.get(), eventTitle, eventDesc, beginTs, finishTs);
        if (isSuccess) {
            // A successful add is reported to the server, which then shows the reward dialog and
            // refreshes the balance and the task.
            requestReportRemind((FragmentActivity) context);
            v.setEnabled(true);
        }
    }

    private void goTaoQu(String deviceId) {
        HDThirdManager.getInstance().startTaoQu(deviceId);
    }

    /**
     * Collects whichever of the coarse and fine location permissions are missing. If none are
     * missing it starts TaoQu right away; otherwise it only asks for them with request code 1024.
     * The grant result goes to the activity's onRequestPermissionsResult, and this method does not
     * start TaoQu afterwards.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestPermission(Context context, String deviceId) {
        if (context != null) {
            WeakReference<FragmentActivity> hdBaseActivityWeakReference = new WeakReference<>((FragmentActivity) context);
            if (hdBaseActivityWeakReference.get() != null) {
                List<String> permissions = new ArrayList<>();
                int coarsePermission = hdBaseActivityWeakReference.get().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                int finePermission = hdBaseActivityWeakReference.get().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (coarsePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (finePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (permissions.size() == 0) {
                    HDThirdManager.getInstance().startTaoQu(deviceId);
                } else {
                    String[] ss = new String[permissions.size()];
                    permissions.toArray(ss);
                    hdBaseActivityWeakReference.get().requestPermissions(ss, 1024);
                }
            }
        }
    }

    private void goJZGame(Context context, String taskId) {
        HDThirdManager.getInstance().startJZGame(context, taskId, null);
    }

    private void goARouse(Context context) {
        Intent intent = new Intent(context, HDApplicationActivity.class);
        context.startActivity(intent);
    }

    private void goLuckDraw(Context context) {
        Intent intent = new Intent(context, HDLuckDrawActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing for an empty URL or a null context. If the task's package is installed it goes
     * through startApp, which uses the scheme or the package; otherwise it loads the URL in
     * HDWebActivity.
     */
    private void goWebView(View v, TaskPoJo taskPoJo) {
        String url = taskPoJo.url;
        Context context = v.getContext();
        if (!TextUtils.isEmpty(url) && context != null) {
            boolean avilible = isAvilible(context, taskPoJo.packageName);
            if (avilible) {
                // 打开APP
                startApp(v, taskPoJo);
            } else {
                // 打开网页
                WebBarStylePoJo webBarStylePoJo = new WebBarStylePoJo();
                webBarStylePoJo.backgroundColor = HDDataStorage.getInstance().getMasterColor();
                webBarStylePoJo.iconColor = "#FFFFFF";
                HDWebActivity.launch(context, url, webBarStylePoJo);
            }
        }
    }

    /**
     * Needs all three ids to be non-empty. The reflective lookup guards the launch: if the class
     * is absent, Class.forName throws, the catch swallows it, and the tap does nothing.
     */
    private void goNews(Context context, String deviceId, String supplyID, String channelID) {
        if (context != null) {
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(supplyID) || TextUtils.isEmpty(channelID)) {
                return;
            }
            try {
                Class<?> delegateServiceClass = Class.forName(NEWS_CLASS_NAME);
                if (delegateServiceClass != null) {
                    HDFullNewsActivity.launch(context, deviceId, supplyID, channelID);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same guard as goNews, applied to the video detail screen's class name before launching it.
     */
    private void goNewsVideo(Context context, String deviceId, String supplyID, String channelID) {
        if (context != null) {
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(supplyID) || TextUtils.isEmpty(channelID)) {
                return;
            }
            try {
                Class<?> delegateServiceClass = Class.forName("com.yd.em.video.EmVideoDetailActivity");
                if (delegateServiceClass != null) {
                    EmVideoDetailActivity.launch(context, deviceId, supplyID, channelID);
                }
            } catch (Exception e) {

            }
        }
    }

    private void goGame(Context context, String appId, String secret, String deviceId) {
        HDThirdManager.getInstance().startWXGame(context, appId, secret, deviceId);
    }

    private void goWeChatFans(Context context, String appId, String deviceId, String secret) {
        HDThirdManager.getInstance().startMiDongWeChat(context, appId, deviceId, secret);
    }

    /**
     * Number of rows, returned through the final getItemCount.
     */
    public abstract int getMyItemCount();

    /**
     * Subclass hook that builds holders; called only through the final onCreateViewHolder.
     */
    public abstract T onMyCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Subclass hook that binds holders; called only through the final onBindViewHolder.
     */
    public abstract void onMyBindViewHolder(@NonNull T holder, int position);

    @Override
    public final int getItemCount() {
        return getMyItemCount();
    }

    /**
     * Releases everything this adapter holds: the ad manager, the shake animation, pending handler
     * messages and the shared countdown map. The handler and the map are set to null, so ticks
     * stop for every instance; sendMessage recreates the map on demand but has no handler left to
     * post to.
     */
    public void onDestroy() {
        if (hdadManager != null) {
            hdadManager.destroy();
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        if (timeManagerHandler != null) {
            timeManagerHandler.removeCallbacksAndMessages(null);
            timeManagerHandler = null;
        }
        if (timeIdMap != null) {
            timeIdMap.clear();
            timeIdMap = null;
        }
    }

    /**
     * Starts a countdown of time milliseconds for taskId unless one is already running for that
     * id; an empty id is ignored. The handler first gets WHAT_MESSAGE, which schedules the
     * one-second ticks.
     */
    void sendMessage(long time, String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            if (timeIdMap == null) {
                timeIdMap = new HashMap<>();
            }
            if (!timeIdMap.containsKey(taskId)) {
                // Marks the id as running; only the handler's end branch, onDestroy or
                // notifyDataSetChanged1's caller paths change this, so a second request for the
                // same id is ignored until its countdown ends.
                timeIdMap.put(taskId, time);
                WeakReference<TimeManagerHandler> timeManagerHandlerWeakReference = new WeakReference<>(timeManagerHandler);
                Message message = new Message();
                message.what = TimeManagerHandler.WHAT_MESSAGE;
                Bundle bundle = new Bundle();
                bundle.putLong(TimeManagerHandler.BUNDLE_TIME, time);
                bundle.putString(TimeManagerHandler.BUNDLE_ID, taskId);
                message.setData(bundle);
                if (timeManagerHandlerWeakReference.get() != null) {
                    timeManagerHandlerWeakReference.get().sendMessage(message);
                }
            }
        }
    }

    /**
     * Plays a rewarded video for a task and reports it when the ad closes. It reuses or obtains
     * the shared ad manager, shows the progress indicator and asks for adPoJo.videoMedia, so
     * adPoJo must not be null. The listener below reports the reward through requestVideoReport.
     */
    void showVideo(int position, Context context, String taskPoJoId, AdPoJo adPoJo) {
        if (context != null) {
            if (hdadManager == null && context instanceof HDBaseCustomActivity) {
                hdadManager = ((HDBaseCustomActivity) context).getAdManager();
            } else if (hdadManager == null) {
                hdadManager = new HDADManager();
            }
            showProgressBar(context);
            hdadManager.requestVideo(context, adPoJo.videoMedia);
            hdadManager.setOnVideoListener(new HDADManager.OnVideoListener() {
                @Override
                public void onAdClose() {
                    String id = taskPoJoId;
                    long nowTs = System.currentTimeMillis();
                    // Close events less than 1000 ms after the last handled one are skipped:
                    // closes at t=5000 and t=5600 report once. lastTime is shared by all showVideo
                    // calls on this adapter.
                    if (nowTs - lastTime > 1000) {
                        lastTime = nowTs;
                        try {
                            // A task stored by the click handler, when present with a non-empty
                            // id, replaces the passed id for the report.
                            TaskPoJo taskPoJo = HDDataStorage.getInstance().getTaskPoJo();
                            if (taskPoJo != null) {
                                id = taskPoJo.taskId;
                                if (TextUtils.isEmpty(id)) {
                                    id = taskPoJoId;
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(id)) {
                            // 上报信息
                            requestVideoReport(position, context, id, adPoJo);
                        }
                    }
                    // onVideo hears the close only when no id was found, because in that case no
                    // report, and so no reward dialog, follows.
                    if (TextUtils.isEmpty(id)) {
                        if (onVideo != null) {
                            onVideo.onAdClose();
                        }
                    }
                }

                @Override
                public void onVideoPrepared() {
                    // Waits 100 ms on a background thread, then shows the video and hides the
                    // progress indicator on the UI thread; the context must be a FragmentActivity
                    // for runOnUiThread.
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
                public void onAdFailed(YdError ydError) {
                    // A failed load hides the progress indicator and shows a dismissable dialog
                    // asking the user to retry later.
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
    }

    /**
     * Time of the last handled ad close, in epoch milliseconds; 0 lets the first close through.
     */
    private long lastTime = 0;

    /**
     * Video variant without a report: every callback is forwarded to the caller's listener, which
     * must not be null. onVideoPrepared is forwarded before the same 100 ms delayed show, and a
     * failure hides the progress indicator before forwarding.
     */
    void showVideo(Context context, final AdPoJo adPoJo, final HDADManager.OnVideoListener onVideoListener) {
        if (context != null) {
            if (hdadManager == null && context instanceof HDBaseCustomActivity) {
                hdadManager = ((HDBaseCustomActivity) context).getAdManager();
            } else if (hdadManager == null) {
                hdadManager = new HDADManager();
            }
            showProgressBar(context);
            hdadManager.requestVideo(context, adPoJo.videoMedia);
            hdadManager.setOnVideoListener(new HDADManager.OnVideoListener() {
                @Override
                public void onAdClose() {
                    onVideoListener.onAdClose();
                }

                @Override
                public void onVideoPrepared() {
                    onVideoListener.onVideoPrepared();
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
                    onVideoListener.onVideoReward();
                }

                @Override
                public void onAdFailed(YdError ydError) {
                    hideProgressBar(context);
                    onVideoListener.onAdFailed(ydError);
                }
            });
        }
    }

    /**
     * Only an HDBaseCustomActivity host shows a progress indicator; any other context skips it.
     */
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
     * Countdown engine. Each task's remaining time travels in the message bundle instead of a
     * field, so several task ids can tick at once on one handler. Each tick posts the next message
     * one second later and tells every registered listener. The no-argument Handler constructor
     * binds to the looper of the thread that creates the adapter.
     */
    public static class TimeManagerHandler extends Handler {
        /**
         * Message codes: WHAT_MESSAGE starts a countdown and WHAT_NEXT is one tick.
         */
        final static int WHAT_MESSAGE = 98231;
        final static int WHAT_NEXT = 367812;
        final static long TIME_SECOND = 1000;
        /**
         * Bundle keys for the remaining milliseconds and the task id.
         */
        final static String BUNDLE_TIME = "79Qk)[VchpEJnC";
        final static String BUNDLE_ID = "79Qk)[7382194";

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String id = bundle.getString(BUNDLE_ID);
            // The start message only reposts the same time as a WHAT_NEXT one second later, so the
            // first tick arrives one second after sendMessage.
            if (msg.what == WHAT_MESSAGE) {
                long time = bundle.getLong(BUNDLE_TIME);
                Message message = new Message();
                message.what = WHAT_NEXT;
                Bundle bundle1 = new Bundle();
                bundle1.putLong(BUNDLE_TIME, time);
                bundle1.putString(BUNDLE_ID, id);
                message.setData(bundle1);
                sendMessageDelayed(message, TIME_SECOND);
            } else if (msg.what == WHAT_NEXT) {
                long time = bundle.getLong(BUNDLE_TIME);
                // 1s 的执行间隔
                if (time > TIME_SECOND) {
                    time = time - TIME_SECOND;
                    Message message = new Message();
                    message.what = WHAT_NEXT;
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong(BUNDLE_TIME, time);
                    bundle1.putString(BUNDLE_ID, id);
                    message.setData(bundle1);
                    sendMessageDelayed(message, TIME_SECOND);
                    // Whole seconds left, truncated: 2500 ms formats as 2 seconds.
                    String curTime = formatTime(Integer.valueOf((int) (time / TIME_SECOND)));
                    WeakReference<String> stringWeakReference = new WeakReference<>(curTime);
                    sendNext(id, stringWeakReference.get(), time);
                } else {
                    // 结束
                    if (timeIdMap != null) {
                        // Removing the id lets sendMessage start a new countdown for the same
                        // task.
                        timeIdMap.remove(id);
                    }
                    sendEnd(id);
                }
            }
        }

        /**
         * Formats seconds as zero-padded HH:MM:SS. It takes an Integer or a numeric String; any
         * other object counts as 0, and a non-numeric String throws NumberFormatException. 3725
         * gives 5 seconds and 62 minutes, which splits into 1 hour 2 minutes, "01:02:05". Hours
         * above 99 print with all their digits.
         */
        String formatTime(Object obj) {
            int time = 0;
            if (obj instanceof Integer) {
                time = (Integer) obj;
            }
            if (obj instanceof String) {
                time = Integer.valueOf((String) obj);
            }
            int second = time % 60;
            time = time / 60;
            if (time > 0) {
                int min = time % 60;
                int hour = time / 60;
                if (hour > 0) {
                    return (hour > 9 ? (hour + "") : ("0" + hour)) +
                            ":" +
                            (min > 9 ? (min + "") : ("0" + min)) +
                            ":" + (second > 9 ? (second + "") : ("0" + second));
                } else {
                    return "00:" +
                            (min > 9 ? (min + "") : ("0" + min)) +
                            ":" + (second > 9 ? (second + "") : ("0" + second));
                }
            } else {
                return "00:00:" + (second > 9 ? (second + "") : ("0" + second));
            }
        }

        /**
         * Receives each tick (task id, formatted text, remaining ms) and the end of a countdown.
         */
        interface OnTimeListener {
            void next(String taskId, String string, long time);

            void end(String taskId);
        }

        /**
         * Every registered listener gets every task's ticks and filters by task id itself. The
         * list is emptied only as a whole through clearOnTimeListener.
         */
        private List<OnTimeListener> onTimeListener = new ArrayList<>();

        void clearOnTimeListener() {
            if (onTimeListener != null) {
                onTimeListener.clear();
            }
        }

        /**
         * Null is ignored, and the same listener can be added more than once, which makes it
         * receive each tick once per registration.
         */
        void setOnTimeListener(OnTimeListener onTimeListener) {
            if (onTimeListener != null) {
                this.onTimeListener.add(onTimeListener);
            }
        }

        private void sendNext(String taskId, String string, long time) {
            if (onTimeListener != null) {
                for (OnTimeListener timeListener : onTimeListener) {
                    timeListener.next(taskId, string, time);
                }
            }
        }

        private void sendEnd(String taskId) {
            if (onTimeListener != null) {
                for (OnTimeListener timeListener : onTimeListener) {
                    timeListener.end(taskId);
                }
            }
        }
    }

    public void notifyItemChanged1(int position) {
        notifyItemChanged(position);
    }

    /**
     * Before a full rebind it drops every timer listener and cancels the animation, so holders
     * bound again register fresh listeners. Running countdowns keep ticking and reach the new
     * listeners.
     */
    public void notifyDataSetChanged1() {
        if (timeManagerHandler != null) {
            timeManagerHandler.clearOnTimeListener();
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Refetches the task stored by the click handler; with no stored task or an empty id it does
     * nothing. On success it clears the stored task and copies position, team position and task
     * type from the stored copy onto the fetched one. onItemDataRefresh then receives the fetched
     * task with the old row's placement.
     */
    private void requestTaskById() {
        TaskPoJo oldTaskPoJo = HDDataStorage.getInstance().getTaskPoJo();
        if (oldTaskPoJo == null) {
            return;
        }
        String taskId = oldTaskPoJo.taskId;
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        new HDHttpDataStorage().requestTaskById(taskId, new HDHttpDataStorage.OnHttpDataListener<TaskPoJo>() {
            @Override
            public void result(TaskPoJo taskPoJo) {
                HDDataStorage.getInstance().setTaskPoJo(null);
                int teamPos = oldTaskPoJo.taskTeamPosition;
                int pos = oldTaskPoJo.position;
                int type = oldTaskPoJo.taskType;
                taskPoJo.position = pos;
                taskPoJo.taskTeamPosition = teamPos;
                taskPoJo.taskType = type;
                if (onItemDataRefresh != null) {
                    onItemDataRefresh.notifyItemChanged(taskPoJo);
                }
            }

            @Override
            public void error(Exception e) {
            }
        });
    }

    /**
     * Fetches the current asset data and hands it to onAsset; errors are ignored.
     */
    private void requestUserBalance() {
        new HDHttpDataStorage().requestUserBalance(new HDHttpDataStorage.OnHttpDataListener<AssetPoJo>() {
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
     * Disables the view while signing in. On success it tells onSign, shows the reward dialog and
     * leaves the view disabled. On error it re-enables the view and shows the server message as a
     * toast when there is one.
     */
    void requestSubmitSignIn(View view, SignInPoJo signInPoJo) {
        view.setEnabled(false);
        new HDHttpDataStorage().requestSubmitSignIn(new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo eventSuccessPoJo) {
                if (onSign != null) {
                    onSign.success();
                }
                WeakReference<FragmentActivity> hdBaseActivityWeakReference = new WeakReference<>((FragmentActivity) view.getContext());
                Bundle bundle = new Bundle();
                bundle.putSerializable("CCyQ8U^#N8qioi", eventSuccessPoJo);
                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                hdRewardDialogFragment.showDialog(hdBaseActivityWeakReference.get().getSupportFragmentManager(), bundle);
                hdRewardDialogFragment.setDataListener(new HDRewardDialogFragment.OnDataResult() {
                    @Override
                    public void result(EventSuccessPoJo eventSuccessPoJo) {
                        if (eventSuccessPoJo != null) {
                            String uuid = eventSuccessPoJo.uuid;
                            // Only a result with a uuid updates the sign-in item: checkInMult
                            // becomes the opposite of isVideoSuccess, the uuid is stored, and the
                            // owner is asked to rebind.
                            if (!TextUtils.isEmpty(uuid) && signInPoJo != null) {
                                signInPoJo.checkInMult = !eventSuccessPoJo.isVideoSuccess;
                                signInPoJo.uuid = uuid;
                                if (onSign != null) {
                                    onSign.notifyDataSetChanged(signInPoJo);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                view.setEnabled(true);
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * After the reminder report succeeds it shows the reward dialog and refreshes the balance at
     * once. Once the dialog returns a result, the stored task is refetched through
     * requestTaskById.
     */
    private void requestReportRemind(FragmentActivity fragmentActivity) {
        new HDHttpDataStorage().requestReportRemind(new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo eventSuccessPoJo) {
                WeakReference<FragmentActivity> hdBaseActivityWeakReference = new WeakReference<>(fragmentActivity);
                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("CCyQ8U^#N8qioi", eventSuccessPoJo);
                hdRewardDialogFragment.showDialog(hdBaseActivityWeakReference.get().getSupportFragmentManager(), bundle);
                hdRewardDialogFragment.setDataListener(new HDRewardDialogFragment.OnDataResult() {
                    @Override
                    public void result(EventSuccessPoJo eventSuccessPoJo) {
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

    // 签到视频上报
    void requestSignVideoReport(FragmentActivity fragmentActivity, String uuid, String taskId) {
        new HDHttpDataStorage().requestSignVideoReport(uuid, taskId, new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo eventSuccessPoJo) {
                WeakReference<FragmentActivity> hdBaseActivityWeakReference = new WeakReference<>(fragmentActivity);
                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("CCyQ8U^#N8qioi", eventSuccessPoJo);
                hdRewardDialogFragment.showDialog(hdBaseActivityWeakReference.get().getSupportFragmentManager(), bundle);
                hdRewardDialogFragment.setDataListener(new HDRewardDialogFragment.OnDataResult() {
                    @Override
                    public void result(EventSuccessPoJo eventSuccessPoJo) {
                        if (onVideo != null) {
                            onVideo.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

    /**
     * The stored task is read before the request and written back after the dialog is shown, so
     * the stored task after the report is the one present when it was sent. When the dialog
     * returns a result, the owner reloads tasks through sendTaskRefresh.
     */
    private void requestVideoReport(int position, Context context, String taskPoJoId, AdPoJo adPoJo) {
        TaskPoJo taskPoJo = HDDataStorage.getInstance().getTaskPoJo();
        new HDHttpDataStorage().requestVideoReport(position, taskPoJoId, "video", new HDHttpDataStorage.OnHttpDataListener<TaskResponsePoJo>() {
            @Override
            public void result(TaskResponsePoJo taskResponsePoJo) {
                // A null response shows nothing and leaves the stored task unchanged.
                if (taskResponsePoJo != null) {
                    EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                    eventSuccessPoJo.reward = taskResponsePoJo.reward;
                    eventSuccessPoJo.adPoJo = adPoJo;
                    HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CCyQ8U^#N8qioi", eventSuccessPoJo);
                    // The dialog is shown only for a FragmentActivity context, but the stored task
                    // and the result listener are set either way.
                    if (context instanceof FragmentActivity) {
                        hdRewardDialogFragment.showDialog(((FragmentActivity) context).getSupportFragmentManager(), bundle);
                    }
                    HDDataStorage.getInstance().setTaskPoJo(taskPoJo);
                    hdRewardDialogFragment.setDataListener(new HDRewardDialogFragment.OnDataResult() {
                        @Override
                        public void result(EventSuccessPoJo eventSuccessPoJo) {
                            sendTaskRefresh();
                        }
                    });
                }
            }

            @Override
            public void error(Exception e) {
                // The retry dialog needs an Activity that is not finishing, because building an
                // AlertDialog on a finishing activity can fail to attach its window.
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

    void putCountDownAdPoJo(AdPoJo adPoJo) {
        this.countDownAdPoJo = adPoJo;
    }

    AdPoJo getCountDownAdPoJo() {
        return countDownAdPoJo;
    }

    public long time = -1;

    public void setHomeRefreshListener(OnHomeRefresh onFinishRefresh) {
        this.onHomeRefresh = onFinishRefresh;
    }

    // 渐变旋转动画
    Animation getRotateAnimation() {
        // Rotates 0 to 6 degrees about the view's centre. CycleInterpolator(3) swings it back and
        // forth three times per 1000 ms, and it repeats forever as a shake. Each call builds a new
        // animation, and only the latest one is kept for cancelling.
        rotateAnimation = new RotateAnimation(0, 6, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new CycleInterpolator(3));
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        return rotateAnimation;
    }

    /**
     * Linear scan of every installed package on each call; the result is true only if one name
     * equals packageName exactly.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Implemented by the screen that owns the list, to reload the asset header or the task list.
     */
    public interface OnHomeRefresh {
        void onAssetRefresh();

        void onTaskRefresh();
    }

    public void sendAssetRefresh() {
        if (onHomeRefresh != null) {
            onHomeRefresh.onAssetRefresh();
        }
    }

    /**
     * Called after the video reward dialog returns a result, so the owner reloads tasks.
     */
    public void sendTaskRefresh() {
        if (onHomeRefresh != null) {
            onHomeRefresh.onTaskRefresh();
        }
    }

    /**
     * Each setter keeps one listener; setting another replaces the previous one, and null turns
     * the callback off.
     */
    void setOnItemDataListener(OnItemDataRefresh onItemDataRefresh) {
        this.onItemDataRefresh = onItemDataRefresh;
    }

    void setAssetListener(OnAsset onAsset) {
        this.onAsset = onAsset;
    }

    void setNextDayListener(OnSign onSign) {
        this.onSign = onSign;
    }

    void setVideoListener(OnVideo onVideo) {
        this.onVideo = onVideo;
    }

    /**
     * Receives a refetched task that already carries the old row's placement fields.
     */
    interface OnItemDataRefresh {
        void notifyItemChanged(TaskPoJo taskPoJo);
    }

    interface OnAsset {
        void loadAssetData(AssetPoJo assetPoJo);
    }

    /**
     * success fires when sign-in is accepted; notifyDataSetChanged fires after the reward dialog
     * updates the sign-in item.
     */
    interface OnSign {
        void success();

        void notifyDataSetChanged(SignInPoJo signInPoJo);
    }

    /**
     * onSuccess follows a sign video reward; onAdClose fires when a video closes with no task id
     * to report.
     */
    interface OnVideo {
        void onSuccess();

        void onAdClose();
    }
}
