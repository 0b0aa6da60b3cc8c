/*
 * Shows a list of app-install ad entries and drives the reward flow for each one. A tap on a row
 * or its button records the entry and, for APP-type ads, opens TaskSingleAdDialog with the shared
 * TzAppManage and the per-task reward. When the dialog reports the install, a background thread
 * reports it to the app's server after a delay, and a batch task submit goes to the SDK, whose
 * success callback removes the row on the UI thread. setAppManager and setReward must be called
 * before rows are tapped, and setData before addData.
 */
package com.yd.activity.third.tz;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.btmsdk.sdk.tzsdklite.ad.TzAppManage;
import com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.activity.R;
import com.yd.activity.adapter.task.TaskBaseAdapter;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.util.image.ImageLoadManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class HDTzAdapter extends TaskBaseAdapter<HDTzViewHolder> implements Runnable {

    /**
     * Kept by reference, not copied, so the list passed to setData must be mutable: addData
     * appends to it and a successful submit removes from it.
     */
    private List<StyleAdEntity> datas;
    /**
     * Last tapped entry, read by run() when this adapter itself is the thread's Runnable.
     */
    private StyleAdEntity styleAdEntity;
    /**
     * One reward value shared by every row, shown as "+" followed by the reward and the currency
     * text.
     */
    private int reward;
    private int currentClickPosition;
    private TzAppManage appManage;
    /**
     * Starts non-null and is only ever replaced by new threads, so the null check in hadInstall
     * passes on each install.
     */
    private Thread thread = new Thread(this);

    @NonNull
    @Override
    public HDTzViewHolder onMyCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HDTzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_tz_download, parent, false));
    }

    @Override
    public void onMyBindViewHolder(@NonNull HDTzViewHolder holder, int position) {
        StyleAdEntity styleAdEntity = datas.get(position);

        // Concatenating with "" turns a null field into the text "null" instead of passing null to
        // setText.
        String titleTxt = styleAdEntity.mSubTitle + "";
        String rewardTxt = "+" + reward + currency;
        String descTxt = styleAdEntity.mMainTitle + "";
        String btn = styleAdEntity.mBtnText + "";

        ImageLoadManager.getInstance().loadImage(styleAdEntity.mIconUrl, holder.iconImageView);
        holder.titleTextView.setText(titleTxt);
        holder.rewardTextView.setText(rewardTxt);
        holder.descTextView.setText(descTxt);
        holder.submitButton.setText(btn);

        // Both the button and the whole row start the same flow for this entry.
        holder.submitButton.setOnClickListener(onClickListener(styleAdEntity));
        holder.itemView.setOnClickListener(onClickListener(styleAdEntity));
    }

    @Override
    public int getMyItemCount() {
        // Zero rows until setData supplies a list.
        return datas == null ? 0 : datas.size();
    }

    public void setData(List<StyleAdEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<StyleAdEntity> items){
        // Appending needs an existing list; before setData the new items are dropped.
        if(items==null || this.datas==null){
            return;
        }
        this.datas.addAll(items);
        notifyDataSetChanged();
    }

    public void setAppManager(TzAppManage appManager) {
        this.appManage = appManager;
    }

    /**
     * 设置每个任务的奖励
     */
    public void setReward(int reward) {
        this.reward = reward;
    }

    private View.OnClickListener onClickListener(final StyleAdEntity styleAdEntity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HDTzAdapter.this.styleAdEntity = styleAdEntity;
                // Found with equals, so the result is -1 if the entry is no longer in the list.
                currentClickPosition = datas.indexOf(styleAdEntity);
                processTMAdClickItem(v.getContext(), styleAdEntity);
            }
        };
    }

    /**
     * 点击下载条目
     */
    private void processTMAdClickItem(Context context, final StyleAdEntity styleAdEntity) {
        if (styleAdEntity == null) return;
        // Only APP-type ads open a dialog; taps on other types do nothing.
        if (styleAdEntity.mAdType == StyleAdEntity.AD_TYPE.APP) {
            WeakReference<Context> contextWeakReference = new WeakReference<>(context);
            TaskSingleAdDialog dialog = new TaskSingleAdDialog(contextWeakReference.get(), appManage, styleAdEntity, reward, new TaskSingleAdDialog.APPResult() {
                @Override
                public void hadInstall(StyleAdEntity installedEntity) {
                    if (thread != null) {
                        // 每次安装时换新线程，并带上本次安装的条目
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                reportInstall(styleAdEntity);
                            }
                        });
                        thread.start();
                    }
                    // The cast requires the tapped view's context to be an Activity, because the
                    // success callback posts through runOnUiThread.
                    submitTask((Activity) context, styleAdEntity);
                }
            });
            dialog.show();
        }
    }

    /**
     * 提交任务
     */
    private void submitTask(final Activity context, final StyleAdEntity styleAdEntity) {
        // With no manager set, nothing is submitted and the row stays in the list.
        if (appManage != null) {
            appManage.submitBatchTask(HDDataStorage.getInstance().getTzVirtualUserId(), "yqlogin", new TzSubmitTaskListener() {
                // 没有任务需要提交
                @Override
                public void onTaskNoItemToSubmit() {
                }

                // 没有任务数据
                @Override
                public void onTaskNoItems() {
                }

                // 任务提交成功
                @Override
                public void onTaskSuccess() {
                    // The toast and the list change are posted to the UI thread because
                    // RecyclerView changes and their notifications must happen there.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "已获得奖励", Toast.LENGTH_SHORT).show();
                            // Looked up again instead of reusing the tap position, since the list
                            // may have changed since the tap; -1 means the entry is already gone,
                            // so nothing is removed.
                            int index = datas.indexOf(styleAdEntity);
                            if (index >= 0) {
                                datas.remove(index);
                                notifyItemRemoved(index);
                            }
                        }
                    });
                }

                // 返回订单ID
                @Override
                public void onTaskOrderId(String orderIDs) {
                }

                @Override
                public void onTaskError(int error, String msg) {
                }

                @Override
                public void onRuntimeError(String msg) {
                }
            });
        }
    }

    @Override
    public void run() {
        // Reports whichever entry was tapped last, held in the styleAdEntity field.
        reportInstall(styleAdEntity);
    }

    private void reportInstall(StyleAdEntity entity) {
        try {
            // Waits three seconds before reporting; an interrupt just ends the wait early and the
            // report is still sent. The sleep blocks the calling thread, which is why the report
            // runs on its own thread.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        // 上报安装成功
        HDHttpDataStorage.getInstance().requestReportInstall(String.valueOf(entity.mStyleId), entity.mPkgName, null);
    }
}
