/*
 * Binds a list of TaskPoJo entries into task rows, each showing a title, a reward, a description,
 * an optional hint, a completion counter and an action button. loadTask routes each row to one of
 * three button setups: sign-in, video ad or ordinary task. For rows with a nonzero time, a setup
 * passes that time and a row-specific id to the inherited sendMessage and installs a listener on
 * the shared timeManagerHandler. That listener's next and end callbacks, filtered by the id,
 * update the button text, click handlers and the stored time. Clicks either submit a sign-in
 * through HDHttpDataStorage or open an HDRewardDialogFragment, and a successful submit writes the
 * returned wait time back into the list and rebinds every row.
 */
package com.yd.activity.adapter.task;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yd.activity.R;
import com.yd.activity.adapter.task.holder.ListTaskViewHolder;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.TimeRewardPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.util.DataUtil;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.image.ImageLoadManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description:任务列表的适配器
 */
public class ListTaskAdapter extends TaskBaseAdapter<ListTaskViewHolder> {
    /**
     * 数据列表
     */
    private List<TaskPoJo> taskPoJos;

    /**
     * 初始化
     */
    public ListTaskAdapter() {
        super();

        // Refreshed task data arrives here with its own position. A code other than 200 removes
        // that row. Task types 0 and 2 replace the entry in place and redraw only that row. Any
        // other type is ignored.
        setOnItemDataListener(new OnItemDataRefresh() {
            @Override
            public void notifyItemChanged(TaskPoJo taskPoJo) {
                int type = taskPoJo.taskType;
                int position = taskPoJo.position;

                if (taskPoJo.code != 200) {
                    removeItem(position);
                    return;
                }
                if (type == 0 || type == 2) {
                    ListTaskAdapter.this.taskPoJos.set(position, taskPoJo);
                    ListTaskAdapter.this.notifyItemChanged(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ListTaskViewHolder onMyCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView, not the inflater, attaches the row view.
        return new ListTaskViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_task_list, viewGroup, false));
    }

    @Override
    public void onMyBindViewHolder(@NonNull ListTaskViewHolder holder, int position) {
        TaskPoJo taskPoJo = taskPoJos.get(position);
        // A null entry is never bound; it is removed, and the removal is deferred so it does not
        // run inside the bind itself.
        if (taskPoJo == null) {
            removeItem(position);
            return;
        }

        loadTask(holder, taskPoJo);
    }

    /**
     * 数据加载
     *
     * @param holder
     * @param taskPoJo
     */
    private void loadTask(ListTaskViewHolder holder, TaskPoJo taskPoJo) {
        String title = taskPoJo.name;
        String gold = "+" + taskPoJo.reward;
        String describe = taskPoJo.description;
        String buttonValue = taskPoJo.hint;
        String icon = taskPoJo.listIconUrl;
        boolean lastCopy = taskPoJo.isShowCompletions;
        int alreadyNum = taskPoJo.maxCompletionNum;
        int taskNum = taskPoJo.completionNum;
        boolean infinite = taskPoJo.isInfinite;

        // The hint and the black title colour are reset on every bind because holders are
        // recycled. Without the reset, a row without a hint would keep the red title and hint text
        // of the row that last used the holder.
        holder.hintTextView.setVisibility(View.GONE);

        WeakReference<Context> context = new WeakReference<>(holder.titleTextView.getContext().getApplicationContext());
        holder.titleTextView.setTextColor(context.get().getResources().getColor(R.color.black));
        // A non-empty hint switches the title to red and shows the hint text.
        if (!TextUtils.isEmpty(buttonValue)) {
            //红色的样式
            holder.titleTextView.setTextColor(Color.parseColor("#FE4833"));
            holder.titleCopyTextView.setText(title);
            holder.hintTextView.setVisibility(View.VISIBLE);
            holder.hintTextView.setText(buttonValue);
        }
        holder.titleTextView.setText(title);
        holder.goldTextView.setText(gold);
        holder.describeTextView.setText(describe);
        // numberCopyTextView uses INVISIBLE rather than GONE, so it keeps its layout space while
        // the counter is enabled.
        holder.limitTextView.setVisibility(lastCopy ? View.VISIBLE : View.GONE);
        holder.numberCopyTextView.setVisibility(lastCopy ? View.INVISIBLE : View.GONE);
        // Counter text is empty for infinite tasks. Otherwise it is "(taskNum/alreadyNum)" while
        // taskNum is at most alreadyNum: completionNum 2 with maxCompletionNum 5 gives "(2/5)",
        // and 0 gives "(0/5)". A completionNum of 6 with a maximum of 5 falls through every branch
        // and leaves the text empty.
        if (lastCopy) {
            String r = "";
            if (infinite) {//无限
                r = "";
            } else if (taskNum == 0) {//没做过
                r = "(" + taskNum + "/" + alreadyNum + ")";
            } else if (taskNum <= alreadyNum) {//做过没做完
                r = "(" + taskNum + "/" + alreadyNum + ")";
            }
            holder.numberCopyTextView.setText(r);
            holder.limitTextView.setText(r);
        }


        // Sign-in rows take precedence over the ad type; only non-sign-in rows are split into
        // video and ordinary tasks.
        if (taskPoJo.isSignIn) {
            signInState(holder, taskPoJo);
        } else {
            /*通常任务*/
            if (taskPoJo.type == HDConstant.AD_VIDEO) {//视频广告
                initVideo(holder, taskPoJo);
            } else {//一般广告
                buttonManager(holder.itemView, holder.goDoneButton, taskPoJo);
            }
        }

        // An empty icon URL leaves the image view untouched.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoadManager.getInstance().loadImage(icon, holder.iconImageView);
        }
    }

    @Override
    public int getMyItemCount() {
        // A null list counts as zero rows, so no bind is attempted before setData.
        return taskPoJos != null ? taskPoJos.size() : 0;
    }

    /**
     * 设置数据
     *
     * @param taskPoJos
     */
    public void setData(List<TaskPoJo> taskPoJos) {
        // The caller's list is kept by reference, so removeItem and the completionNum update after
        // a submit change that same list.
        this.taskPoJos = taskPoJos;
        notifyDataSetChanged1();
    }

    /**
     * 移除某一项
     *
     * @param position
     */
    private void removeItem(int position) {
        // Removal is posted to a Handler so the list changes and notify calls run after the
        // current bind or callback has finished. The removal runs only if the same row is still at
        // that position then.
        if (taskPoJos != null && taskPoJos.size() > position) {
            final TaskPoJo item = taskPoJos.get(position);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The list may have changed between posting and running. The identity check
                    // (!=, not equals) makes sure only the exact entry seen at post time is
                    // removed.
                    if (taskPoJos.size() <= position || taskPoJos.get(position) != item) {
                        return;
                    }
                    taskPoJos.remove(position);
                    // Rows after the removed one shift up by one index, so they are told to rebind
                    // along with the removal.
                    notifyItemRangeChanged(position, taskPoJos.size());
                    notifyItemRemoved(position);
                }
            });
        }
    }


    /**
     * 关于button的管理
     *
     * @param button     按钮
     * @param taskPoJo 数据实体类
     */
    private void buttonManager(View parentView, final Button button, final TaskPoJo taskPoJo) {
        // The button shows the hd_done string when the task is done and the task's buttonValue
        // otherwise. Both the row and the button start with the inherited onClickListener(1,
        // taskPoJo).
        if (button == null || taskPoJo == null)
            return;
        final String taskId = taskPoJo.taskId;
        final boolean isDone = taskPoJo.isDone;//是否完成

        String btStr = "";
        btStr += button.getContext().getApplicationContext().getString(R.string.hd_done);
        if (!isDone) {
            btStr = "";
            btStr += taskPoJo.buttonValue;
        }
        final String finalButtonStr = btStr;
        button.setText(btStr);
        parentView.setOnClickListener(onClickListener(1, taskPoJo));
        button.setOnClickListener(onClickListener(1, taskPoJo));
        long time = taskPoJo.time;
        // A nonzero time starts a countdown under the id taskId + "_list". Each tick stores the
        // remaining time and makes clicks open the countdown dialog. The end callback restores the
        // label, switches clicks to sign-in submission and zeroes the time.
        if (time != 0) {  //此时正在倒计时
            // time is in milliseconds and is truncated to whole seconds for formatting; for
            // example, 65500 becomes 65.
            WeakReference<String> str = new WeakReference<>(DataUtil.formatTime(Integer.valueOf((int) (time / 1000))));
            button.setText(str.get());
            final String timeId = taskId + "_list";
            timeManagerHandler.setOnTimeListener(new TimeManagerHandler.OnTimeListener() {
                @Override
                public void end(String id) {
                    if (id.equals(timeId)) {
                        button.setText(finalButtonStr);
                        button.setOnClickListener(submitSignIn(taskPoJo));
                        parentView.setOnClickListener(submitSignIn(taskPoJo));
                        taskPoJo.time = 0;
                    }
                }

                @Override
                public void next(String id, String data, long time) {
                    if (id.equals(timeId)) {
                        taskPoJo.time = time;
                        button.setText(data);
                        button.setOnClickListener(submitCountDown(taskPoJo));
                        parentView.setOnClickListener(submitCountDown(taskPoJo));
                    }
                }
            });
            sendMessage(time, timeId);
        }
    }

    /**
     * 初始化视频
     *
     * @param taskPoJo 任务实体类
     */
    private void initVideo(final ListTaskViewHolder h, final TaskPoJo taskPoJo) {
        // The video setup fills an empty adPoJo.videoMedia from the task's mediaId, then gives the
        // button the task's buttonValue and the inherited click handler.
        WeakReference<Context> c = new WeakReference<>(h.itemView.getContext());
        if (taskPoJo == null || c.get() == null)
            return;
        final String taskId = taskPoJo.taskId;
        final String mediaId = taskPoJo.mediaId;
        AdPoJo adPoJo = taskPoJo.adPoJo;
        long passTime = taskPoJo.time;

        if (adPoJo != null && TextUtils.isEmpty(adPoJo.videoMedia)) {
            adPoJo.videoMedia = mediaId;
        }

        h.goDoneButton.setText(taskPoJo.buttonValue);
        h.goDoneButton.setOnClickListener(onClickListener(1, taskPoJo));
        h.itemView.setOnClickListener(onClickListener(1, taskPoJo));

        // A nonzero time counts down under the id taskId + "_list_video". During ticks, clicks go
        // to submitSignIn, which shows the countdown dialog while time is nonzero. At the end, the
        // original label and inherited click handler come back and time is zeroed.
        if (passTime != 0) {  //此时正在倒计时
            WeakReference<String> r = new WeakReference<>(DataUtil.formatTime(Integer.valueOf((int) (passTime / 1000))));
            h.goDoneButton.setText(r.get());
            final String timeId = taskId + "_list_video";

            sendMessage(passTime, timeId);
            timeManagerHandler.setOnTimeListener(new TaskBaseAdapter.TimeManagerHandler.OnTimeListener() {
                @Override
                public void end(String id) {
                    if (id.equals(timeId)) {
                        h.goDoneButton.setText(taskPoJo.buttonValue);
                        h.goDoneButton.setOnClickListener(null);
                        h.itemView.setOnClickListener(null);
                        h.goDoneButton.setOnClickListener(onClickListener(1, taskPoJo));
                        h.itemView.setOnClickListener(onClickListener(1, taskPoJo));
                        taskPoJo.time = 0;
                    }
                }

                @Override
                public void next(String id, String data, long time) {
                    if (id.equals(timeId)) {
                        taskPoJo.time = time;
                        h.goDoneButton.setText(data);
                        h.goDoneButton.setOnClickListener(submitSignIn(taskPoJo));
                        h.itemView.setOnClickListener(submitSignIn(taskPoJo));
                    }
                }
            });

        }
    }

    /**
     * 签到
     *
     * @param taskPoJo
     */
    private void signInState(final ListTaskViewHolder h, final TaskPoJo taskPoJo) {
        // Without a timer handler, nothing is bound for a sign-in row.
        if (timeManagerHandler == null)
            return;

        final String timeId = taskPoJo.taskId + "_list_sign_in";
        // The countdown request is issued for every sign-in row, whatever its time, under the id
        // taskId + "_list_sign_in".
        sendMessage(taskPoJo.time, timeId);

        // The sign-in listener is installed at bind, since a recycled holder still carries another
        // row's listeners and the timer's first callback comes a second later.
        h.goDoneButton.setOnClickListener(submitSignIn(taskPoJo));
        h.itemView.setOnClickListener(submitSignIn(taskPoJo));
        // Any time of zero or less shows the claim label; a positive time shows the formatted
        // remaining seconds until the first tick replaces it.
        if (taskPoJo.time <= 0) {
            h.goDoneButton.setText("立即领取");
        } else {
            WeakReference<String> t = new WeakReference<>(DataUtil.formatTime(Integer.valueOf((int) (taskPoJo.time / 1000))));
            h.goDoneButton.setText(t.get());
        }
        timeManagerHandler.setOnTimeListener(new TimeManagerHandler.OnTimeListener() {
            @Override
            public void end(String id) {
                if (id.equals(timeId)) {
                    h.goDoneButton.setText("立即领取");
                    h.goDoneButton.setOnClickListener(submitSignIn(taskPoJo));
                    h.itemView.setOnClickListener(submitSignIn(taskPoJo));
                    taskPoJo.time = 0;
                }
            }

            @Override
            public void next(String id, String data, long time) {
                if (id.equals(timeId)) {
                    taskPoJo.time = time;
                    h.goDoneButton.setText(data);
                    h.goDoneButton.setOnClickListener(submitSignIn(taskPoJo));
                    h.itemView.setOnClickListener(submitSignIn(taskPoJo));
                }
            }
        });
    }


    //-----------------------------------onClick-----------------------------------------------


    /**
     * 提交签到，未到时间则弹出倒计时弹窗
     */
    private View.OnClickListener submitSignIn(final TaskPoJo taskPoJo) {
        // A click either submits the sign-in or, while time is still running, shows a countdown
        // dialog. That dialog carries the task's ad, its remaining time and its tip.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeakReference<TaskPoJo> tpj = new WeakReference<>(taskPoJo);
                // Only a time of exactly 0 submits. Any other value, negative included, takes the
                // dialog branch.
                if (tpj.get().time == 0) {
                    requestSubmitTaskSignIn(view, tpj.get());
                } else {
                    //没达到时间，弹出相应的弹窗
                    EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                    eventSuccessPoJo.adPoJo = tpj.get().adPoJo;
                    // A task without its own ad falls back to getCountDownAdPoJo().
                    if (eventSuccessPoJo.adPoJo == null) {//使用默认广告
                        eventSuccessPoJo.adPoJo = getCountDownAdPoJo();
                    }
                    TimeRewardPoJo timeRewardPoJo = new TimeRewardPoJo();
                    timeRewardPoJo.time = tpj.get().time;
                    timeRewardPoJo.tip = tpj.get().tip;
                    eventSuccessPoJo.timeRewardPoJo = timeRewardPoJo;
                    showDialog(false, view.getContext(), eventSuccessPoJo);
                }
            }
        };
    }

    /**
     * 弹出倒计时弹窗
     */
    private View.OnClickListener submitCountDown(final TaskPoJo taskPoJo) {
        // Unlike submitSignIn's waiting branch, this handler has no default-ad fallback and shows
        // the dialog through showActivityTimeDialog, which uses a different bundle key.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeakReference<TaskPoJo> tpj = new WeakReference<>(taskPoJo);
                //显示相应的弹窗
                EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                eventSuccessPoJo.adPoJo = tpj.get().adPoJo;
                TimeRewardPoJo timeRewardPoJo = new TimeRewardPoJo();
                timeRewardPoJo.time = tpj.get().time;
                timeRewardPoJo.tip = tpj.get().tip;
                eventSuccessPoJo.timeRewardPoJo = timeRewardPoJo;
                showActivityTimeDialog(false, view.getContext(), eventSuccessPoJo);
            }
        };
    }


    //-----------------------------------------------Server--------------------------------------------

    /**
     * 提交签到
     */
    private void requestSubmitTaskSignIn(final View view, final TaskPoJo taskPoJo) {
        // The clicked view stays disabled until the request reports a result or an error, which
        // blocks repeated taps.
        view.setEnabled(false);
        HDHttpDataStorage hd = new HDHttpDataStorage();
        hd.requestSubmitTaskSignIn(taskPoJo.taskId, new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
            @Override
            public void result(EventSuccessPoJo servletPoJo) {
                view.setEnabled(true);
                // A null response, or one without timeRewardPoJo, re-enables the view and shows
                // nothing.
                if (servletPoJo == null || servletPoJo.timeRewardPoJo == null) {
                    return;
                }
                // The entry is found with indexOf, which uses equals. If it is no longer in the
                // list, the dialog is still shown but no row state is updated.
                int position = ListTaskAdapter.this.taskPoJos.indexOf(taskPoJo);
                if (position < 0) {
                    showDialog(true, view.getContext(), servletPoJo);
                    return;
                }
                // Storing the returned wait time makes the next bind of this row start a new
                // countdown.
                ListTaskAdapter.this.taskPoJos.get(position).time = servletPoJo.timeRewardPoJo.time;
                showDialog(true, view.getContext(), servletPoJo);

                // completionNum grows only while it is below maxCompletionNum: 4 of 5 becomes 5,
                // but 5 of 5 stays 5.
                if (ListTaskAdapter.this.taskPoJos.get(position).maxCompletionNum - ListTaskAdapter.this.taskPoJos.get(position).completionNum >= 1) {
                    ListTaskAdapter.this.taskPoJos.get(position).completionNum++;
                }
                notifyDataSetChanged1();
            }

            @Override
            public void error(Exception e) {
                view.setEnabled(true);
            }
        });
    }

    /**
     * 显示奖励弹窗
     *
     * @param isSucceed
     */
    private void showDialog(boolean isSucceed, Context c, EventSuccessPoJo s) {
        // The context must be a FragmentActivity; otherwise the cast throws ClassCastException.
        WeakReference<FragmentActivity> a = new WeakReference<>((FragmentActivity) c);
        HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();

        Bundle bundle = new Bundle();
        // isSucceed selects the bundle key under which the result is stored. true uses the same
        // key as showActivityTimeDialog, while false uses a key of its own.
        bundle.putSerializable(isSucceed ? "CCyQ8U^#N8qioi" : "%Z(ARCJDrDj8T7", (Serializable) new WeakReference<>(s).get());
        hdRewardDialogFragment.showDialog(a.get().getSupportFragmentManager(), bundle);
    }

    /**
     * 显示倒计时弹窗
     *
     * @param isSucceed
     */
    private void showActivityTimeDialog(boolean isSucceed, Context c, EventSuccessPoJo s) {
        WeakReference<FragmentActivity> a = new WeakReference<>((FragmentActivity) c);
        HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
        Bundle bundle = new Bundle();
        // The false key here differs from both keys used in showDialog.
        bundle.putSerializable(isSucceed ? "CCyQ8U^#N8qioi" : "]7K?{?7nPLCLpU./", (Serializable) new WeakReference<>(s).get());
        hdRewardDialogFragment.showDialog(a.get().getSupportFragmentManager(), bundle);
    }
}
