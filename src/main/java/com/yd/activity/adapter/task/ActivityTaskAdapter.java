/*
 * Drives a list of fixed-position rows for a task page: a head, notices, sign-in, red packets and
 * icon tasks, followed by one row per task team. setData loads the home data into the adapter's
 * fields and rebinds every row. The narrower setters and up methods each replace one part and
 * refresh only that part's row, found by its fixed index. getItemViewType maps a position to a
 * view type, onMyCreateViewHolder inflates the matching holder, and onMyBindViewHolder dispatches
 * by holder class to a load method that reads the shared fields. Click, network and banner
 * callbacks write back into assetPoJo, signInPoJo and timeRewardPoJo and rebind the affected row,
 * while refresh requests going outward pass through the OnHomeRefresh listener.
 */
package com.yd.activity.adapter.task;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;
import com.yd.activity.adapter.task.holder.HeadViewHolder;
import com.yd.activity.adapter.task.holder.IconViewHolder;
import com.yd.activity.adapter.task.holder.NoticeViewHolder;
import com.yd.activity.adapter.task.holder.RedPackageViewHolder;
import com.yd.activity.adapter.task.holder.SignInViewHolder;
import com.yd.activity.adapter.task.holder.TaskContainerViewHolder;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.AssetPoJo;
import com.yd.activity.pojo.HDPoJo;
import com.yd.activity.pojo.HomeBannerPoJo;
import com.yd.activity.pojo.NoticePoJo;
import com.yd.activity.pojo.RedPackagePoJo;
import com.yd.activity.pojo.StorePoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.TaskTeamPoJo;
import com.yd.activity.pojo.TimeRewardPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.sign.DayRewardPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.pojo.sign.SignInPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.DataUtil;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.config.exception.YdError;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityTaskAdapter extends TaskBaseAdapter<BaseViewHolder> {

    /**
     * View type codes shared by getItemViewType and onMyCreateViewHolder; they only need to be
     * distinct from each other.
     */
    private static final int HEAD = 0;
    private static final int NOTICE = 1;
    private static final int SIGN_IN = 2;
    private static final int RED_PACKAGE = 3;
    private static final int ICON_TASK = 4;
    private static final int LIST_TASK = 5;

    /**
     * Fixed row positions. Each of the first five rows has its own index, and every position from
     * 5 upward is a team row, so position 7 maps to LIST_TASK.
     */
    private static final int INDEX_HEAD = 0;
    private static final int INDEX_NOTICE = INDEX_HEAD + 1;
    private static final int INDEX_SIGN_IN = INDEX_NOTICE + 1;
    private static final int INDEX_RED_PACKAGE = INDEX_SIGN_IN + 1;
    private static final int INDEX_ICON_TASK = INDEX_RED_PACKAGE + 1;

    /**
     * Compared with signInPoJo.type to choose between the progress-bar sign-in layout and the
     * seven-slot round layout.
     */
    private static final int SIGN_TYPE_PROGRESS = 1;
    private static final int SIGN_TYPE_ROUND = 2;

    private HomeBannerPoJo bannerPoJo;
    private AssetPoJo assetPoJo;
    private SignInPoJo signInPoJo;
    private AdPoJo exchangeAdPoJo;//兑换的广告
    private TimeRewardPoJo timeRewardPoJo;
    private List<NoticePoJo> noticePoJos;
    private List<TaskPoJo> iconTaskPoJos;
    private List<TaskTeamPoJo> taskTeamPoJos;

    /**
     * The red-packet image tapped most recently. requestDrawRedPackage and its reply callbacks
     * update this view rather than one passed to them.
     */
    private ImageView currentImaegView;

    /**
     * Stays 0 until setData supplies a home type. It controls the row count, the default head
     * style and whether the sign-in row is bound at all.
     */
    private int taskType;

    /**
     * Set while a red-packet countdown started by loadRedPackage is running, so rebinding the row
     * does not start a second countdown. The timer's end callback clears it.
     */
    private boolean isBackTime;

    @Override
    public int getItemViewType(int position) {
        // Only the position decides the type, and no data is read here. A row therefore exists
        // even when its data is missing.
        int type;
        switch (position) {
            case INDEX_HEAD:
                type = HEAD;
                break;
            case INDEX_NOTICE:
                type = NOTICE;
                break;
            case INDEX_SIGN_IN:
                type = SIGN_IN;
                break;
            case INDEX_RED_PACKAGE:
                type = RED_PACKAGE;
                break;
            case INDEX_ICON_TASK:
                type = ICON_TASK;
                break;
            default:
                type = LIST_TASK;
                break;
        }
        return type;
    }


    @Override
    public BaseViewHolder onMyCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case HEAD:
                holder = new HeadViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_task_head, parent, false));
                break;
            case NOTICE:
                holder = new NoticeViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_task_notice_container, parent, false));
                break;
            case RED_PACKAGE:
                holder = new RedPackageViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_task_red_package, parent, false));
                break;
            case ICON_TASK:
                holder = new IconViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_task_icon, parent, false));
                break;
            case SIGN_IN:
                // The sign-in layout type is fixed into the holder when it is created, and it
                // falls back to 0 when there is no sign-in data yet.
                int type = signInPoJo != null ? signInPoJo.type : 0;
                holder = new SignInViewHolder(type, taskType, LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_task_sign, parent, false));
                break;
            default:
                holder = new TaskContainerViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_task_list_container, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onMyBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Dispatch goes by holder class. Only team rows need the position, because they map it to
        // a team index.
        if (holder instanceof HeadViewHolder) {
            loadHead((HeadViewHolder) holder);
        } else if (holder instanceof NoticeViewHolder) {
            loadNotice((NoticeViewHolder) holder);
        } else if (holder instanceof SignInViewHolder) {
            loadSignIn((SignInViewHolder) holder);
        } else if (holder instanceof RedPackageViewHolder) {
            loadRedPackage((RedPackageViewHolder) holder);
        } else if (holder instanceof IconViewHolder) {
            loadIconTask((IconViewHolder) holder);
        } else if (holder instanceof TaskContainerViewHolder) {
            loadTaskContainer((TaskContainerViewHolder) holder, position);
        }
    }

    /**
     * 任务
     */
    private void loadTaskContainer(TaskContainerViewHolder holder, final int position) {
        // Team rows are always the last taskTeamPoJos.size() rows. With 8 rows and 3 teams, start
        // is 5, so position 6 maps to team 1.
        int taskTeamSize1 = taskTeamPoJos.size();
        int currentItemCount = getMyItemCount();
        int start = currentItemCount - taskTeamSize1;
        int teamIndex = position - start;
        TaskTeamPoJo teamPoJo = taskTeamPoJos.get(teamIndex);
        String name = teamPoJo.name;
        holder.titleTextView.setText(name);
        // Hands the sign-in ad to the team's inner adapter before its tasks are set.
        if (signInPoJo != null) {
            holder.getInstance().putCountDownAdPoJo(signInPoJo.adPoJo);
        }
        holder.getInstance().setData(teamPoJo.tasks);
        // Forwards refresh requests from the inner task list to this adapter's own OnHomeRefresh
        // listener.
        holder.getInstance().setHomeRefreshListener(new TaskBaseAdapter.OnHomeRefresh() {
            @Override
            public void onAssetRefresh() {
                sendAssetRefresh();
            }

            @Override
            public void onTaskRefresh() {
                sendTaskRefresh();
            }
        });
        // A row's balance answer (e.g. the reminder's) rebinds the sign-in row's figures.
        holder.getInstance().setAssetListener(new OnAsset() {
            public void loadAssetData(AssetPoJo assetPoJo) {
                ActivityTaskAdapter.this.assetPoJo = assetPoJo;
                notifyItemChanged1(INDEX_SIGN_IN);
            }
        });
    }

    /**
     * 图标任务
     */
    private void loadIconTask(IconViewHolder holder) {
        // Same wiring as a team row, but over the single icon-task list.
        if (signInPoJo != null) {
            holder.getInstance().putCountDownAdPoJo(signInPoJo.adPoJo);
        }
        holder.getInstance().setData(iconTaskPoJos);
        holder.getInstance().setHomeRefreshListener(new TaskBaseAdapter.OnHomeRefresh() {
            @Override
            public void onAssetRefresh() {
                sendAssetRefresh();
            }

            @Override
            public void onTaskRefresh() {
                sendTaskRefresh();
            }
        });
    }

    /**
     * 红包
     */
    private void loadRedPackage(final RedPackageViewHolder holder) {
        // Without time-reward data the row keeps whatever it showed before.
        if (timeRewardPoJo != null) {
            // A null packet list means every packet is opened. requestDrawRedPackage sets the list
            // to null once all are open, and the row then shows the countdown instead of the
            // packets.
            timeRewardPoJo.openAll = timeRewardPoJo.redPackagePoJos == null;
            if (timeRewardPoJo.openAll) {
                holder.listLinearLayout.setVisibility(View.GONE);
                holder.timeRelativeLayout.setVisibility(View.VISIBLE);
                final long time = timeRewardPoJo.time;
                // The countdown is started once per run, under the same key string that the
                // listener below filters on.
                if (!isBackTime) {
                    sendMessage(time, "$%^&sss12");
                    isBackTime = true;
                }
                // time is held in milliseconds and converted to seconds before formatting, so
                // 90000 becomes 90.
                holder.timeTextView.setText(DataUtil.formatTime((int) (time / 1000)));
                // The timer listener is replaced on every bind. Callbacks that carry other keys
                // are ignored here.
                timeManagerHandler.setOnTimeListener(new TimeManagerHandler.OnTimeListener() {
                    @Override
                    public void next(String key, String time, long seconds) {
                        if (key.equals("$%^&sss12")) {
                            holder.timeTextView.setText(time);
                        }
                    }

                    @Override
                    public void end(String key) {
                        // When the countdown ends, the flag is cleared and fresh status is
                        // requested. Its reply goes through setTimeRewardData and rebinds this
                        // row.
                        if (key.equals("$%^&sss12")) {
                            isBackTime = false;
                            requestTimeRewardStatus();
                        }
                    }
                });
            } else {
                holder.listLinearLayout.setVisibility(View.VISIBLE);
                holder.timeRelativeLayout.setVisibility(View.GONE);
                List<RedPackagePoJo> redPackagePoJos = timeRewardPoJo.redPackagePoJos;
                if (redPackagePoJos != null) {
                    // Clears the packets built by the previous bind so that a rebind does not
                    // append a second set.
                    holder.listLinearLayout.removeAllViews();
                    int redPackageSize = redPackagePoJos.size();
                    for (int i = 0; i < redPackageSize; i++) {
                        final RedPackagePoJo redPackagePoJo = redPackagePoJos.get(i);
                        boolean isOpen = redPackagePoJo.isOpen;
                        final String openId = redPackagePoJo.openId;
                        final ImageView imageView = new ImageView(holder.itemView.getContext());
                        String imageUrl = redPackagePoJo.icon;
                        // Opened packets show their opened icon.
                        if (isOpen) {
                            imageUrl = redPackagePoJo.iconOpen;
                        }
                        imageView.setAdjustViewBounds(true);
                        // Each container gets weight 1, so the packets share the row width
                        // equally.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        final RelativeLayout container = new RelativeLayout(holder.itemView.getContext());
                        container.setLayoutParams(layoutParams);
                        container.addView(imageView);
                        // Each image is 40dp wide and centred. adjustViewBounds lets its height
                        // follow the image's aspect ratio.
                        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(40),
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        imageView.setLayoutParams(layoutParams1);
                        ImageLoadManager.getInstance().loadImage(imageUrl, imageView);
                        holder.listLinearLayout.addView(container);
                        // Only the first packet, and only while it is unopened, spins when the row
                        // is attached. Any listener kept in the item view's tag is removed first,
                        // so just one is registered per item view.
                        if (i == 0 && !isOpen) {
                            if (holder.itemView.getTag() != null) {
                                holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
                            }
                            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    // requestDrawRedPackage tags the packet's container once the
                                    // packet is drawn, which keeps a drawn packet from spinning
                                    // again on reattach.
                                    if (((ViewGroup) imageView.getParent()).getTag() == null) {
                                        imageView.startAnimation(getRotateAnimation());
                                    }
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {

                                }
                            };
                            holder.itemView.addOnAttachStateChangeListener(listener);
                            holder.itemView.setTag(listener);
                        }
                        // The click listener is set on every packet, but only unopened packets
                        // stay clickable.
                        imageView.setOnClickListener(onClickListener(redPackagePoJo));
                        imageView.setClickable(!isOpen);
                    }
                }
            }
        }
    }

    //region 签到

    /**
     * 签到
     */
    private void loadSignIn(final SignInViewHolder holder) {
        // The row is bound only once both asset data and a home type exist. Otherwise it keeps its
        // previous content.
        if (assetPoJo != null && taskType != 0) {
            // Any later balance reply stores the new assets and rebinds this row.
            setAssetListener(new OnAsset() {
                public void loadAssetData(AssetPoJo assetPoJo) {
                    ActivityTaskAdapter.this.assetPoJo = assetPoJo;
                    notifyItemChanged1(INDEX_SIGN_IN);
                }
            });
            // The three figures are turned into text by concatenation, so a numeric 0 shows as
            // "0".
            String gold = assetPoJo.balance + "";
            String balanceTemp = assetPoJo.withdrawNum + "";
            String voucher = assetPoJo.voucherNum + "";
            // The cash figure comes from HDDataStorage rather than from assetPoJo. Only gold,
            // withdrawals and vouchers come from the asset data.
            int rate = HDDataStorage.getInstance().getRate();
            int balanceInt = HDDataStorage.getInstance().getBalance();
            String balance;
            // The bus type shows coupons and gold, and its exchange button opens the exchange ad
            // taken from setData.
            if (taskType == HDConstant.TASK_TYPE_BUS) {
                holder.exchangeCouponNumberTextView.setText(voucher);
                holder.exchangeGoldNumberTextView.setText(gold);
                holder.exchangeGoldHistoryLinearLayout.setOnClickListener(onClickListener(TOTAL_GOLD, gold, holder.exchangeGoldNumberTextView));
                holder.exchangeCouponLinearLayout.setOnClickListener(onClickListener(MONEY_HISTORY, (AdPoJo) null));
                holder.exchangeLinearLayout.setOnClickListener(onClickListener(GO_EXCHANGE, exchangeAdPoJo));
            } else {
                // The displayed cash is the stored balance divided by the rate, rounded half-up to
                // 2 places. Balance 1235 at rate 1000 gives 1.24. A rate of 0 keeps "0.00" and
                // skips the division.
                balance = "0.00";//默认
                if (rate != 0) {
                    BigDecimal rateDecimal = new BigDecimal(rate);
                    BigDecimal cashDecimal = new BigDecimal(balanceInt);
                    BigDecimal balanceDecimal = cashDecimal.divide(rateDecimal, 2, BigDecimal.ROUND_HALF_UP);
                    balance = balanceDecimal.toPlainString();
                }
                holder.drawMoneyGoldTextView.setText(gold);
                holder.drawMoneyBalanceTextView.setText(balance);
                holder.drawMoneyBalanceNumberTextView.setText(balanceTemp);
                holder.drawMoneyGoldHistoryLinearLayout.setOnClickListener(onClickListener(TOTAL_GOLD, gold, holder.drawMoneyGoldTextView));
                StorePoJo storePoJo = assetPoJo.storePoJo;
                if (storePoJo != null) {
                    // jumpType 0 replaces the store listener with one built on the balance text
                    // view. Any other value keeps the listener built from vuid and loginKey.
                    View.OnClickListener storeListener = onTzClickListener(storePoJo.vuid, storePoJo.loginKey);
                    if (storePoJo.jumpType == 0) {
                        storeListener = onClickListener(holder.drawMoneyBalanceTextView);
                    }
                    holder.drawMoneyBalanceLinearLayout.setOnClickListener(storeListener);
                    // The deal-history click is only wired when store data exists.
                    holder.drawMoneyBalanceHistoryLinearLayout.setOnClickListener(onClickListener(DEAL_HISTORY, (AdPoJo) null));
                }
            }

            if (signInPoJo != null) {
                String tip = signInPoJo.tip;
                int checkInDays = signInPoJo.checkInDays;
                final boolean checkInMult = signInPoJo.checkInMult;
                final boolean checkInToday = signInPoJo.checkInToday;
                final boolean checkInAuto = signInPoJo.checkInAuto;
                final List<DayRewardPoJo> dayRewardPoJos = signInPoJo.dayRewardPoJos;
                final AdPoJo adPoJo = signInPoJo.adPoJo;
                // With no daily rewards, the tip, button and slots are left as the last bind set
                // them.
                if (dayRewardPoJos == null || dayRewardPoJos.size() == 0) {
                    return;
                }
                // Days left in a seven-day week. With 3 days done this is 4, and a count above 7
                // would go negative and is reset to 7.
                int checkInRemainCount = 7 - checkInDays;
                if (checkInRemainCount < 0) {
                    checkInRemainCount = 7;
                }
                HDDataStorage.getInstance().putCheckInRemainCount(checkInRemainCount);
                int dayRewardSize = dayRewardPoJos.size();
                String tomorrow = "";
                // The tip shows tomorrow's reward. After a completed cycle that was signed today,
                // it wraps to day 0's reward. Otherwise it uses the reward at index checkInDays,
                // so with 7 rewards and 3 days done it reads reward 3. If there is no such reward,
                // the amount is omitted.
                if (checkInDays == dayRewardSize && checkInToday) {
                    tomorrow = "明日签到 +" + dayRewardPoJos.get(0).reward + " " + currency;
                } else if (dayRewardPoJos.size() > checkInDays) {
                    tomorrow = "明日签到 +" + dayRewardPoJos.get(checkInDays).reward + " " + currency;
                } else {
                    tomorrow = "明日签到 +" + currency;
                }
                // If today is not signed yet, today's reward at the same index replaces the
                // tomorrow text.
                if (!checkInToday) {
                    if (dayRewardPoJos.size() > checkInDays) {
                        tomorrow = "今日签到 +" + dayRewardPoJos.get(checkInDays).reward + " " + currency;
                    } else {
                        tomorrow = "今日签到得" + currency;
                    }
                }
                if (!TextUtils.isEmpty(tip)) {
                    tomorrow += "，" + tip;
                }
                holder.tipTextView.setText(tomorrow);
                // In progress mode the button is disabled once today is signed. A pending double
                // reward enables it again with the double background. The text reads days over
                // total, such as "3/7".
                if (signInPoJo.type == SIGN_TYPE_PROGRESS) {
                    int signInButtonBg = checkInToday ? R.drawable.hd_sign_success : R.drawable.hd_sign_btn_selector;
                    holder.signInButton.setBackgroundResource(signInButtonBg);
                    holder.signInButton.setEnabled(!checkInToday);
                    // checkInMult decides the click action: true plays a video for the double
                    // reward, false submits the sign-in.
                    holder.signInButton.setOnClickListener(onCLickListener(checkInMult, adPoJo));
                    tomorrow = checkInDays + "/" + dayRewardSize;
                    holder.progressTextView.setText(tomorrow);
                    holder.progressBar.setMax(dayRewardSize);
                    holder.progressBar.setProgress(checkInDays);
                    if (checkInMult) {
                        holder.signInButton.setEnabled(true);
                        holder.signInButton.setBackgroundResource(R.drawable.hd_sign_double_btn_selector);
                    }
                } else if (signInPoJo.type == SIGN_TYPE_ROUND) {
                    // Index i of these three lists is the same day slot, in order from day one to
                    // day seven.
                    List<LinearLayout> linearLayoutUis = new ArrayList<>();
                    List<ImageView> imageUis = new ArrayList<>();
                    List<TextView> textUis = new ArrayList<>();
                    linearLayoutUis.add(holder.oneLinearLayout);
                    linearLayoutUis.add(holder.twoLinearLayout);
                    linearLayoutUis.add(holder.threeLinearLayout);
                    linearLayoutUis.add(holder.fourLinearLayout);
                    linearLayoutUis.add(holder.fiveLinearLayout);
                    linearLayoutUis.add(holder.sixLinearLayout);
                    linearLayoutUis.add(holder.sevenLinearLayout);
                    imageUis.add(holder.oneDoubleImageView);
                    imageUis.add(holder.twoDoubleImageView);
                    imageUis.add(holder.threeDoubleImageView);
                    imageUis.add(holder.fourDoubleImageView);
                    imageUis.add(holder.fiveDoubleImageView);
                    imageUis.add(holder.sixDoubleImageView);
                    imageUis.add(holder.sevenDoubleImageView);
                    textUis.add(holder.oneGoldTextView);
                    textUis.add(holder.twoGoldTextView);
                    textUis.add(holder.threeGoldTextView);
                    textUis.add(holder.fourGoldTextView);
                    textUis.add(holder.fiveGoldTextView);
                    textUis.add(holder.sixGoldTextView);
                    textUis.add(holder.sevenGoldTextView);
                    // While today's double bonus is still open, the count steps back one, so the
                    // highlighted slot is the day just signed. With 3 days done, slot 2 is
                    // highlighted.
                    if (checkInToday && checkInMult && checkInDays != 0) {
                        --checkInDays;
                    }
                    // The last slot's tag shows while two or more rewards remain beyond the
                    // current day. With 7 rewards this holds for up to 5 days, and the seventh
                    // icon frame is then removed from the layout rather than only hidden.
                    if (checkInDays <= dayRewardSize - 2) {
                        holder.sevenTagImageView.setVisibility(View.VISIBLE);
                        ((FrameLayout) imageUis.get(6).getParent()).setVisibility(View.GONE);
                    } else {
                        holder.sevenTagImageView.setVisibility(View.GONE);
                        ((FrameLayout) imageUis.get(6).getParent()).setVisibility(View.INVISIBLE);
                    }
                    // A 30dp square, applied only to the text of the final slot once that day is
                    // passed.
                    int dayRewardSize4 = DensityUtils.dip2px(30);
                    String currentGold;
                    for (int i = 0; i < dayRewardSize; i++) {
                        DayRewardPoJo dayRewardPoJo = dayRewardPoJos.get(i);
                        currentGold = "+" + dayRewardPoJo.reward;
                        // The current slot has three cases. If today is unsigned, it shows a
                        // spinning sign icon. If today is signed and a double reward is pending,
                        // it shows a different spinning icon. Otherwise its icon frame is hidden.
                        if (i == checkInDays) {
                            linearLayoutUis.get(i).setOnClickListener(onCLickListener(checkInMult, adPoJo));
                            imageUis.get(i).clearAnimation();
                            if (!checkInToday) {
                                textUis.get(i).setEnabled(true);
                                imageUis.get(i).setImageResource(R.drawable.hd_sign_round_sign);
                                if (imageUis.get(i).getAnimation() == null) {
                                    imageUis.get(i).startAnimation(getRotateAnimation());
                                }
                                // Restarts the spin whenever the row is reattached. Only the
                                // latest such listener is kept on the item view.
                                onAttachStateChangeListener(holder.itemView, imageUis.get(i), getRotateAnimation());
                                ((FrameLayout) imageUis.get(i).getParent()).setVisibility(View.VISIBLE);
                                // With auto sign-in, the slot submits at once. On success the day
                                // advances locally through setSignNextDayState, and the data
                                // callback refreshes the assets and replaces the sign-in data.
                                if (checkInAuto) {
                                    setNextDayListener(new OnSign() {
                                        @Override
                                        public void success() {
                                            setSignNextDayState();
                                        }

                                        @Override
                                        public void notifyDataSetChanged(SignInPoJo signInPoJo) {
                                            sendAssetRefresh();
                                            setSignData(signInPoJo);
                                        }
                                    });
                                    requestSubmitSignIn(linearLayoutUis.get(i), signInPoJo);
                                }
                            } else if (checkInMult) {
                                imageUis.get(i).setImageResource(R.drawable.hd_sign_round_kfb);
                                if (imageUis.get(i).getAnimation() == null) {
                                    imageUis.get(i).startAnimation(getRotateAnimation());
                                }
                                onAttachStateChangeListener(holder.itemView, imageUis.get(i), getRotateAnimation());
                                textUis.get(i).setEnabled(true);
                                ((FrameLayout) imageUis.get(i).getParent()).setVisibility(View.VISIBLE);
                            } else {
                                textUis.get(i).setEnabled(true);
                                textUis.get(i).setText("");
                                ((FrameLayout) imageUis.get(i).getParent()).setVisibility(View.INVISIBLE);
                            }
                        } else if (i <= checkInDays) {
                            textUis.get(i).setEnabled(false);
                            textUis.get(i).setText("");
                            ((FrameLayout) imageUis.get(i).getParent()).setVisibility(View.INVISIBLE);
                            if (i == dayRewardSize - 1) {
                                textUis.get(i).setLayoutParams(new LinearLayout.LayoutParams(dayRewardSize4, dayRewardSize4));
                            }
                        } else {
                            textUis.get(i).setEnabled(true);
                        }
                        // Every slot receives the click listener, but a slot is enabled only when
                        // its icon frame is visible, so only a highlighted current slot responds
                        // to taps.
                        linearLayoutUis.get(i).setOnClickListener(onCLickListener(checkInMult, adPoJo));
                        boolean visibility = ((FrameLayout) imageUis.get(i).getParent()).getVisibility() == View.VISIBLE;
                        linearLayoutUis.get(i).setEnabled(visibility);
                        // Only enabled text shows its reward, such as "+10". Cleared passed days
                        // stay blank.
                        if (textUis.get(i).isEnabled()) {
                            textUis.get(i).setText(currentGold);
                        }
                    }
                }
            }
        }
    }

    //endregion

    //region 公告

    private void loadNotice(NoticeViewHolder holder) {
        // A null notice list leaves the row as it was.
        if (noticePoJos != null) {
            holder.getNoticeItemInstance().setData(noticePoJos);
        }
    }
    //endregion

    //region head
    private void loadHead(HeadViewHolder holder) {
        // A banner with at least one task replaces the default head, so the background and both
        // title blocks are hidden.
        if (bannerPoJo != null && bannerPoJo.taskPoJos != null && bannerPoJo.taskPoJos.size() != 0) {
            holder.backGroundImageView.setVisibility(View.GONE);
            holder.busLinearLayout.setVisibility(View.GONE);
            holder.outerLinearLayout.setVisibility(View.GONE);
            //宽/高 = 1.78
            int height = (int) ((HDBaseDataStorage.getInstance().getWidthPixel() - DensityUtils.dip2px(13) * 2) / 1.78f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bannerViewPager.getLayoutParams();
            layoutParams.height = height;
            holder.bannerViewPager.setLayoutParams(layoutParams);
            holder.startLoop(bannerPoJo);
            // Balance replies from the banner store the assets and rebind the sign-in row.
            holder.instanceBanner().setAssetListener(new BasePagerAdapter.OnAsset() {
                public void loadAssetData(AssetPoJo assetPoJo) {
                    ActivityTaskAdapter.this.assetPoJo = assetPoJo;
                    notifyItemChanged1(INDEX_SIGN_IN);
                }
            });
        } else {
            // Without a home type the default head is left unbound.
            if (taskType == 0) {
                return;
            }
            holder.backGroundImageView.setVisibility(View.VISIBLE);
            // The bus type and the money or mobile types use different head images. The money and
            // mobile types differ only in the title image.
            if (taskType == HDConstant.TASK_TYPE_BUS) {
                holder.outerLinearLayout.setVisibility(View.GONE);
                holder.busLinearLayout.setVisibility(View.VISIBLE);
                holder.backGroundImageView.setImageResource(R.drawable.hd_bus_head_bg);
                holder.titleImageView.setImageResource(R.drawable.hd_bus_head_mfcc_text);
                holder.descImageView.setImageResource(R.drawable.hd_bus_head_desc_text);
            } else {
                holder.busLinearLayout.setVisibility(View.GONE);
                holder.outerLinearLayout.setVisibility(View.VISIBLE);
                holder.backGroundImageView.setImageResource(R.drawable.hd_money_head_bg);
                holder.outerDescImageView.setImageResource(R.drawable.hd_money_head_desc_text);
                if (taskType == HDConstant.TASK_TYPE_MONEY) {
                    holder.outerTitleImageView.setImageResource(R.drawable.hd_money_head_zxj_text);
                } else if (taskType == HDConstant.TASK_TYPE_MOBILE) {
                    holder.outerTitleImageView.setImageResource(R.drawable.hd_money_head_zhf_text);
                }
            }
        }
    }

    //endregion

    @Override
    public int getMyItemCount() {
        // There is always one head row. Once home data has a type, the notice, sign-in, red packet
        // and icon rows all count, since their positions are fixed; a row whose part is missing
        // stays empty. Each team adds one row: with taskType 2 and 3 teams the total is 1+4+3 = 8.
        int total = 1;
        if (taskType != 0) {
            total += 4;
        }
        if (taskTeamPoJos != null) {
            total += taskTeamPoJos.size();
        }
        return total;
    }

    /**
     * Replaces the banner and rebinds only the head row.
     */
    public void upBanner(HomeBannerPoJo bannerPoJo) {
        this.bannerPoJo = bannerPoJo;
        notifyItemChanged(INDEX_HEAD);
    }

    /**
     * Every icon task and every team task with the same taskId and taskType 2 is replaced. Each
     * match refreshes its row separately, and tasks of any other type are left untouched.
     */
    public void upIconAndListTask(TaskPoJo taskPoJo) {
        if (taskPoJo != null) {
            String taskId = taskPoJo.taskId;
            if (iconTaskPoJos != null) {
                int size = iconTaskPoJos.size();
                for (int i = 0; i < size; i++) {
                    TaskPoJo pojo = iconTaskPoJos.get(i);
                    if (pojo != null && pojo.taskId.equals(taskId) && pojo.taskType == 2) {
                        upIconTask(i, taskPoJo);
                    }
                }
            }
            if (taskTeamPoJos != null) {
                int teamSize = taskTeamPoJos.size();
                for (int index = 0; index < teamSize; index++) {
                    TaskTeamPoJo teamPoJo = taskTeamPoJos.get(index);
                    if (teamPoJo != null) {
                        List<TaskPoJo> tasks = teamPoJo.tasks;
                        int taskSize = tasks.size();
                        for (int i = 0; i < taskSize; i++) {
                            TaskPoJo pojo = tasks.get(i);
                            if (pojo != null && pojo.taskId.equals(taskId) && pojo.taskType == 2) {
                                upTask(index, i, taskPoJo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * index must fall within iconTaskPoJos. The whole icon row is rebound.
     */
    public void upIconTask(int index, TaskPoJo taskPoJo) {
        if (iconTaskPoJos != null) {
            iconTaskPoJos.set(index, taskPoJo);
            notifyItemChanged1(INDEX_ICON_TASK);
        }
    }

    /**
     * The task slot is set to null rather than removed, so the team's list keeps its size. The row
     * index is the count less the team count plus the team index, so with 8 rows and 3 teams, team
     * 0 is row 5.
     */
    public void removeListTaskItem(int index, int pos) {
        if (taskTeamPoJos != null) {
            TaskTeamPoJo teamPoJo = taskTeamPoJos.get(index);
            teamPoJo.tasks.set(pos, null);
            int teamNum = taskTeamPoJos.size();
            notifyItemChanged1(getMyItemCount() - teamNum + index);
        }
    }

    /**
     * Replaces one task in a team and rebinds that team's row, located with the same formula as
     * removeListTaskItem.
     */
    public void upTask(int index, int pos, TaskPoJo taskPoJo) {
        if (taskTeamPoJos != null) {
            TaskTeamPoJo teamPoJo = taskTeamPoJos.get(index);
            teamPoJo.tasks.set(pos, taskPoJo);
            int teamNum = taskTeamPoJos.size();
            notifyItemChanged1(getMyItemCount() - teamNum + index);
        }
    }

    /**
     * A null list clears the field without refreshing the row.
     */
    public void setNoticeData(List<NoticePoJo> noticePoJos) {
        this.noticePoJos = noticePoJos;
        if (noticePoJos != null) {
            notifyItemChanged1(INDEX_NOTICE);
        }
    }

    public void setTimeRewardData(TimeRewardPoJo timeRewardPoJo) {
        // A null value clears the field without refreshing the row.
        this.timeRewardPoJo = timeRewardPoJo;
        if (timeRewardPoJo != null) {
            notifyItemChanged1(INDEX_RED_PACKAGE);
        }
    }

    /**
     * Same pattern as the notice setter. A null value clears the assets but leaves the sign-in row
     * as drawn.
     */
    public void setAssetData(AssetPoJo assetPoJo) {
        this.assetPoJo = assetPoJo;
        if (assetPoJo != null) {
            notifyItemChanged1(INDEX_SIGN_IN);
        }
    }

    /**
     * Replaces the sign-in data and rebinds only the sign-in row. A null value clears it without a
     * refresh.
     */
    private void setSignData(SignInPoJo signInPoJo) {
        this.signInPoJo = signInPoJo;
        if (signInPoJo != null) {
            notifyItemChanged1(INDEX_SIGN_IN);
        }
    }

    /**
     * Loads every section from the home data and attaches store data built from the jump type, the
     * login key and the stored virtual user id. An existing time reward is kept when the new one
     * is null. All rows are refreshed even when hdPoJo is null.
     */
    public void setData(HDPoJo hdPoJo) {
        if (hdPoJo != null) {
            taskType = hdPoJo.type;
            exchangeAdPoJo = hdPoJo.adPoJo;
            assetPoJo = hdPoJo.assetPoJo;
            assetPoJo.storePoJo = new StorePoJo(hdPoJo.jumpType, hdPoJo.loginKey, HDDataStorage.getInstance().getTzVirtualUserId());
            signInPoJo = hdPoJo.signInPoJo;
            if (hdPoJo.timeRewardPoJo != null) {
                timeRewardPoJo = hdPoJo.timeRewardPoJo;
            }
            iconTaskPoJos = hdPoJo.iconTaskPoJos;
            taskTeamPoJos = hdPoJo.taskTeamPoJos;
        }
        notifyDataSetChanged1();
    }


    //region 数据处理

    /**
     * 签到只能刷新签到UI
     */
    private void setSignNextDayState() {
        // Advances the sign-in locally after a successful submit, without a new request. Days grow
        // by one until they equal the reward count, after which they reset to 0, so 6 of 7 becomes
        // 7 and 7 of 7 becomes 0. Today is then marked signed.
        int checkInDays = signInPoJo.checkInDays;
        List<DayRewardPoJo> dayRewardPoJos = signInPoJo.dayRewardPoJos;
        if (dayRewardPoJos == null || dayRewardPoJos.size() == 0) {
            return;
        }
        if (checkInDays != dayRewardPoJos.size()) {
            signInPoJo.checkInDays = ++checkInDays;
        } else {
            signInPoJo.checkInDays = 0;
        }
        signInPoJo.checkInToday = true;
        notifyItemChanged1(INDEX_SIGN_IN);
    }

    //endregion

    //region 监听事件

    /**
     * 领取红包
     */
    private View.OnClickListener onClickListener(final RedPackagePoJo redPackagePoJo) {
        // Packet type 1 draws only after its video ad closes, and nothing happens if the time
        // reward has no ad. Any other type draws at once.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the draw so that requestDrawRedPackage and its replies update this
                // tapped image.
                currentImaegView = (ImageView) v;
                if (redPackagePoJo.type == 1) {//广告类型
                    v.setOnClickListener(null);
                    v.setOnClickListener(onClickListener(redPackagePoJo));
                    AdPoJo adPoJo = timeRewardPoJo.adPoJo;
                    if (adPoJo != null) {
                        showVideo(v.getContext(), adPoJo, new HDADManager.OnVideoListener() {
                            @Override
                            public void onVideoPrepared() {

                            }

                            @Override
                            public void onVideoReward() {

                            }

                            @Override
                            public void onAdClose() {
                                requestDrawRedPackage(redPackagePoJo);
                            }


                            @Override
                            public void onAdFailed(YdError error) {

                            }
                        });
                    }
                } else {
                    requestDrawRedPackage(redPackagePoJo);
                }
            }
        };
    }

    /**
     * 签到按钮事件
     *
     * @param isDouble true 双倍
     */
    private View.OnClickListener onCLickListener(final boolean isDouble, final AdPoJo adPoJo) {

        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // For the double reward a video is shown. A successful reward refreshes the
                // assets, clears checkInMult and rebinds the sign-in row.
                if (isDouble) {
                    showVideo(1, v.getContext(), null, adPoJo);
                    setVideoListener(new OnVideo() {

                        // Held per listener instance, so the 3-second window applies only to
                        // closes from this listener.
                        private long lastTime = 0;

                        @Override
                        public void onSuccess() {
                            sendAssetRefresh();
                            signInPoJo.checkInMult = false;
                            setSignData(signInPoJo);
                        }

                        @Override
                        public void onAdClose() {
                            WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>((FragmentActivity) v.getContext());
                            long currentTime = System.currentTimeMillis();
                            // Reports at most once per 3 seconds. Two closes 1 second apart send
                            // just the first report.
                            if (currentTime - lastTime > 3000) {
                                lastTime = currentTime;
                                requestSignVideoReport(activityWeakReference.get(), signInPoJo.callback, signInPoJo.uuid);
                            }
                        }
                    });
                } else {
                    // A plain sign-in uses the same next-day and data callbacks as auto sign-in,
                    // then submits from the tapped view.
                    setNextDayListener(new OnSign() {
                        @Override
                        public void success() {
                            setSignNextDayState();
                        }

                        @Override
                        public void notifyDataSetChanged(SignInPoJo signInPoJo) {
                            sendAssetRefresh();
                            setSignData(signInPoJo);
                        }
                    });
                    requestSubmitSignIn(v, signInPoJo);
                }
            }
        };
    }

    /**
     * 条目挂载到窗口时重新开始动画
     */
    private void onAttachStateChangeListener(View itemView, final View view, final Animation animation) {
        // Only one attach listener is kept per item view, stored in its tag. The previous listener
        // is removed first, and each attach restarts the given animation on the given view.
        if (itemView.getTag() != null) {
            itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) itemView.getTag());
        }
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.startAnimation(animation);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        };
        itemView.addOnAttachStateChangeListener(listener);
        itemView.setTag(listener);
    }

    //endregion

    //region 网络请求

    /**
     * 请求时间红包数据状态，用于数据刷新
     */
    private void requestTimeRewardStatus() {
        // A successful reply goes through setTimeRewardData. A null reply clears the field without
        // rebinding the row.
        HDHttpDataStorage httpDataStorage = new HDHttpDataStorage();
        httpDataStorage.requestTimeRewardStatus(new HDHttpDataStorage.OnHttpDataListener<TimeRewardPoJo>() {

            @Override
            public void result(TimeRewardPoJo dataPoJo) {
                setTimeRewardData(dataPoJo);
            }

            @Override
            public void error(Exception e) {
                // The next bind asks again a second later instead of counting the old time down.
                if (timeRewardPoJo != null) {
                    timeRewardPoJo.time = 0;
                }
            }
        });
    }

    /**
     * 领取红包
     */
    private void requestDrawRedPackage(final RedPackagePoJo redPackagePoJo) {
        // Nothing happens without an openId. Before the request is sent, the spin stops, the
        // container is tagged so the spin does not restart on reattach, the opened icon is shown
        // and the image is disabled.
        if (redPackagePoJo != null) {
            String openId = redPackagePoJo.openId;
            if (!TextUtils.isEmpty(openId)) {
                if (currentImaegView.getAnimation() != null) {
                    currentImaegView.clearAnimation();
                }
                ((ViewGroup) currentImaegView.getParent()).setTag(true);
                currentImaegView.setAdjustViewBounds(true);
                ImageLoadManager.getInstance().loadImage(redPackagePoJo.iconOpen, currentImaegView);
                currentImaegView.setEnabled(false);
                HDHttpDataStorage httpDataStorage = new HDHttpDataStorage();
                httpDataStorage.requestNewDrawRedPackage(openId, new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>() {
                    @Override
                    public void result(EventSuccessPoJo dataPoJo) {
                        // On success the packet is marked open and the new countdown time is
                        // copied in.
                        sendAssetRefresh();
                        redPackagePoJo.isOpen = true;
                        int index = timeRewardPoJo.redPackagePoJos.indexOf(redPackagePoJo);
                        timeRewardPoJo.time = dataPoJo.time;
                        // The row switches to its countdown only when no packet is still unopened.
                        boolean isOpenAll = true;
                        for (int i = 0; i < timeRewardPoJo.redPackagePoJos.size(); i++) {
                            if (!timeRewardPoJo.redPackagePoJos.get(i).isOpen) {
                                isOpenAll = false;
                            }
                        }
                        timeRewardPoJo.openAll = isOpenAll;
                        timeRewardPoJo.redPackagePoJos.set(index, redPackagePoJo);
                        // Clearing the list triggers the countdown layout on the rebind done by
                        // setTimeRewardData. While some packets stay unopened, the row is not
                        // rebound here.
                        if (timeRewardPoJo.openAll) {
                            timeRewardPoJo.redPackagePoJos = null;
                            setTimeRewardData(timeRewardPoJo);
                        }
                        // The reward dialog receives the reply in a bundle under a fixed key and
                        // is shown from the tapped view's activity.
                        WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>((FragmentActivity) currentImaegView.getContext());
                        HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("CCyQ8U^#N8qioi", (Serializable) new WeakReference<>(dataPoJo).get());
                        hdRewardDialogFragment.showDialog(activityWeakReference.get().getSupportFragmentManager(), bundle);
                    }

                    @Override
                    public void error(Exception e) {
                        // On failure the closed icon returns and the image is enabled again, so
                        // the packet can be tapped once more.
                        currentImaegView.setAdjustViewBounds(true);
                        ImageLoadManager.getInstance().loadImage(redPackagePoJo.icon, currentImaegView);
                        currentImaegView.setEnabled(true);
                    }
                });
            }
        }


    }


    //endregion

    //region 回调

    public interface OnHomeRefresh {
        void onAssetRefresh();

        void onTaskRefresh();
    }

    /**
     * While this is null, refresh requests are dropped.
     */
    private OnHomeRefresh onHomeRefresh;

    @Override
    public void sendAssetRefresh() {
        if (onHomeRefresh != null) {
            onHomeRefresh.onAssetRefresh();
        }
    }

    @Override
    public void sendTaskRefresh() {
        if (onHomeRefresh != null) {
            onHomeRefresh.onTaskRefresh();
        }
    }

    /**
     * A later call replaces the earlier listener, since only one is held.
     */
    public void setHomeRefreshListener(OnHomeRefresh onHomeRefresh) {
        this.onHomeRefresh = onHomeRefresh;
    }


    //endregion

}
