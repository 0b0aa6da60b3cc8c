/*
 * Base for the deal adapters: it seals the RecyclerView create, bind and count hooks, forwards
 * them to the onMy... methods, and adds shared services. It plays rewarded videos through the
 * activity's HDADManager, reports a finished task video to the server and shows the reward dialog.
 * It also holds a DealResultPoJo that records the chosen draw-money option. Nested adapters ask a
 * parent to redraw through OnNoticeUpdateData. The result object is set before the selection is
 * read or written, and listeners are set before the events they serve.
 */
package com.yd.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.yd.activity.activity.HDBaseCustomActivity;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.TaskResponsePoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.ad.TaskListAdPoJo;
import com.yd.activity.pojo.deal.DealDrawMoneyInfoPoJo;
import com.yd.activity.pojo.deal.DealResultPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * recyclerView基础Adapter
 */
public abstract class DealBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * Read once when the adapter is built; a later change in HDDataStorage is not seen here.
     */
    public String currency = HDDataStorage.getInstance().getCurrency();//游戏币名称
    /**
     * Fetched from the activity on the first showVideo call and reused by every later call.
     */
    private HDADManager hdadManager;//广告管理
    /**
     * Looked up by task id when the reward dialog is built; a missing entry leaves the dialog's ad
     * null.
     */
    private Map<String, TaskListAdPoJo> ydVideoMap = new HashMap<>();//视频任务对应的广告
    /**
     * Child adapters get this same object through setDealResultData, and setSelectedId writes into
     * it, so it must be set before any selection is made.
     */
    private DealResultPoJo dealResultPoJo;//用来接收兑换的回调信息

    private OnVideo onVideo;//视频回调
    private OnNoticeUpdateData onNoticeUpdateData;//更新通知

    /**
     * 展示视频
     *
     * @param id task_id
     * @param adPoJo 广告实体
     */
    void showVideo(final HDBaseCustomActivity customActivity, final String id, AdPoJo adPoJo) {
        // Only the first call fetches the manager; later calls reuse it even when given another
        // activity.
        if (hdadManager == null) {
            hdadManager = customActivity.getAdManager();
        }
        if (customActivity != null) {
            final WeakReference<Context> activityWeakReference = new WeakReference<>(customActivity);
            // The progress bar stays up until onVideoPrepared or onAdFailed hides it.
            customActivity.showProgressBar(true);
            hdadManager.requestVideo(activityWeakReference.get(), adPoJo.videoMedia);
            hdadManager.setOnVideoListener(new HDADManager.OnVideoListener() {
                @Override
                public void onAdClose() {
                    if (activityWeakReference.get() == null) {
                        return;
                    }
                    long nowTime = System.currentTimeMillis();
                    // Close events that come within 1000 ms of the last accepted one are ignored,
                    // so a double close reports once: closes at 5000 and 5600 ms differ by 600,
                    // and the second is dropped. The window is shared by every video this adapter
                    // plays.
                    if (nowTime - lastTime > 1000) {
                        lastTime = nowTime;
                        //向服务器请求奖励
                        if (!TextUtils.isEmpty(id)) {
                            requestVideoReport(customActivity, id);
                        }
                    }
                    // An empty id marks a video with no task: nothing is reported, and the close
                    // goes to onVideo instead. With an id, onVideo.onAdClose is not called.
                    if (TextUtils.isEmpty(id) && onVideo != null) {
                        onVideo.onAdClose();
                    }
                }

                @Override
                public void onVideoPrepared() {
                    // A background thread waits 10 ms and then posts the show to the UI thread, so
                    // showing runs after this callback has returned; an interrupt is ignored and
                    // the show still goes ahead.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                            }
                            customActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hdadManager.showVideo();
                                    customActivity.hideProgressBar();
                                }
                            });
                        }
                    }).start();

                }

                @Override
                public void onVideoReward() {
                    // The reward callback only forwards to onVideo; the server report happens on
                    // close.
                    if (onVideo != null) {
                        onVideo.onSuccess();
                    }
                }

                @Override
                public void onAdFailed(YdError error) {
                    // On failure the progress bar is hidden and a cancellable dialog asks the user
                    // to try again later while the video is prepared.
                    customActivity.hideProgressBar();
                    AlertDialog.Builder builder = new AlertDialog.Builder(customActivity);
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
     * Time in ms of the last accepted close; starting at 0 lets the first close through.
     */
    private long lastTime = 0;

    /**
     * 观看视频上报
     *
     * @param id 视频任务的id
     */
    private void requestVideoReport(final HDBaseCustomActivity customActivity, final String id) {
        //向服务器请求奖励
        HDHttpDataStorage hdHttpDataStorage = new HDHttpDataStorage();
        {
            // Reports the watched video with type 0, the task id and the tag "video"; the reply
            // comes back through the listener below.
            hdHttpDataStorage.requestVideoReport(0, id, "video", new HDHttpDataStorage.OnHttpDataListener<TaskResponsePoJo>() {
                @Override
                public void result(TaskResponsePoJo data) {
                    // A null reply shows no dialog. A failure shows a message from the error callback.
                    if (data != null) {
                        //展示获取的奖励
                        TaskListAdPoJo taskListAdPoJo;
                        AdPoJo adPoJo = null;
                        // The assignment inside the condition leaves adPoJo null when the map has
                        // no entry for this id.
                        if (ydVideoMap != null && (taskListAdPoJo = ydVideoMap.get(id)) != null) {
                            adPoJo = taskListAdPoJo.adPoJo;
                        }
                        EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                        eventSuccessPoJo.reward = data.reward;
                        eventSuccessPoJo.adPoJo = adPoJo;
                        HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                        WeakReference<HDBaseCustomActivity> activityWeakReference = new WeakReference<>(customActivity);
                        Bundle bundle = new Bundle();
                        // Same bundle key that AppAdapter uses when it shows the reward dialog.
                        bundle.putSerializable("CCyQ8U^#N8qioi", eventSuccessPoJo);
                        hdRewardDialogFragment.showDialog(activityWeakReference.get().getSupportFragmentManager(), bundle);
                    }

                }

                @Override
                public void error(Exception e) {
                    // No dialog is built when the activity is gone or closing.
                    if (customActivity == null || customActivity.isFinishing()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(customActivity);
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
            });
        }
    }

    /**
     * Does nothing if showVideo never ran, since only that method fetches the manager.
     */
    public void onDestroy() {
        if (hdadManager != null) {
            hdadManager.destroy();
        }
    }

    /**
     * 设置 notifyDataSetChanged() 监听
     *
     * @param noticeUpdateData OnNoticeUpdateData接口的监听
     */
    public void setNoticeUpdateDataListener(OnNoticeUpdateData noticeUpdateData) {
        this.onNoticeUpdateData = noticeUpdateData;
    }

    /**
     * 通知更新adapter数据
     */
    public void notifyMasterDataSetChanged() {
        // Does nothing when no listener is set; otherwise the owning adapter redraws.
        if (onNoticeUpdateData != null) {
            onNoticeUpdateData.notifyDataSetChanged();
        }
    }

    /**
     * 设置ResultData
     *
     * @param dealResultPoJo 对象
     */
    public void setDealResultData(DealResultPoJo dealResultPoJo) {
        this.dealResultPoJo = dealResultPoJo;
    }

    /**
     * 获取ResultData
     *
     * @return 对象
     */
    public DealResultPoJo getDealResultPoJo() {
        // When unset it logs an error but still returns null, and setSelectedId uses the result
        // without a check.
        if (dealResultPoJo == null) {
            Log.e(getClass().getName(), "未赋值");
        }
        return dealResultPoJo;
    }

    /**
     * 获取选中的id
     *
     * @return id
     */
    public String getSelectedId() {
        // Returns "" when there is no result object or its id is null or empty, so callers never
        // get null.
        String id = "";
        if (getDealResultPoJo() == null) {
            return id;
        }
        id = getDealResultPoJo().drawMoneyId;
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        return id;
    }

    /**
     * 设置获取后的result信息与数据
     *
     * @param drawMoneyId              选择的id
     * @param drawMoney                选择的金额
     * @param drawMoneyInfoPoJoChecked 选择的DrawMoneyInfoPoJo
     */
    public void setSelectedId(String drawMoneyId, String drawMoney, DealDrawMoneyInfoPoJo drawMoneyInfoPoJoChecked) {
        // Requires setDealResultData first; otherwise the first write throws NullPointerException.
        getDealResultPoJo().drawMoney = drawMoney;
        getDealResultPoJo().drawMoneyId = drawMoneyId;
        getDealResultPoJo().dealDrawMoneyInfoPoJo = drawMoneyInfoPoJoChecked;
    }


    /**
     * The three RecyclerView hooks are final, so subclasses supply onMyCreateViewHolder,
     * onMyBindViewHolder and getMyItemCount instead.
     */
    @NonNull
    @Override
    public final T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onMyCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull T holder, int position) {
        onMyBindViewHolder(holder, position);

    }

    void setVideoListener(OnVideo onVideo) {
        this.onVideo = onVideo;
    }

    @Override
    public final int getItemCount() {
        return getMyItemCount();
    }

    /**
     * 再次调用系列方法
     */
    public abstract int getMyItemCount();

    public abstract void onMyBindViewHolder(@NonNull T holder, int position);

    public abstract T onMyCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * onAdClose fires only for videos started with an empty id; onSuccess fires on every reward
     * callback.
     */
    interface OnVideo {
        /**
         * 视频关闭
         */
        void onAdClose();

        /**
         * 观看完成（回调）
         */
        void onSuccess();

    }

    /**
     * 通知adapter更新数据监听
     */
    interface OnNoticeUpdateData {
        /**
         * 跟新数据
         */
        void notifyDataSetChanged();
    }
}
