/*
 * Turns a list of withdrawal-amount options into rows, and highlights the row whose id matches the
 * selected id held by the base adapter, also disabling that row's submit area. Tapping a row, or a
 * successful video callback, records the choice through setSelectedId and asks the base to refresh
 * through notifyMasterDataSetChanged. Rows with a nonzero type also get a special panel with a
 * rule text and a button: type 1 compares check-in days with required days, and type 2 hooks a
 * video listener and plays an ad video when the button is pressed. An item's isSelected flag
 * selects it once at bind time and is then cleared.
 */
package com.yd.activity.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import com.yd.activity.R;
import com.yd.activity.activity.HDBaseCustomActivity;
import com.yd.activity.adapter.holder.DrawMoneyInfoViewHolder;
import com.yd.activity.pojo.deal.DealDrawMoneyInfoPoJo;
import com.yd.activity.util.MyLayoutAnimationHelper;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DrawMoneyInfoAdapter extends DealBaseAdapter<DrawMoneyInfoViewHolder> {

    /**
     * Replaced as a whole by setData; positions index straight into it, and getMyItemCount calls
     * size() on it, so it must not be null.
     */
    private List<DealDrawMoneyInfoPoJo> drawMoneyInfoPoJos = new ArrayList<>();


    @NonNull
    @Override
    public DrawMoneyInfoViewHolder onMyCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_activity_deal_draw_money_info_item, parent, false);
        return new DrawMoneyInfoViewHolder(view);
    }

    @Override
    public void onMyBindViewHolder(@NonNull DrawMoneyInfoViewHolder holder, int position) {
        final DealDrawMoneyInfoPoJo drawMoneyInfoPoJo = drawMoneyInfoPoJos.get(position);
        final String id = drawMoneyInfoPoJo.id;
        final String tag = drawMoneyInfoPoJo.tag;
        final String num = drawMoneyInfoPoJo.num;
        final boolean isSelected = drawMoneyInfoPoJo.isSelected;

        // The amount text is num followed by the unit suffix, e.g. num "10" gives "10元".
        String moneyFormat = num + "元";

        final int goldNum = drawMoneyInfoPoJo.goldNum;
        // goldNum is formatted with grouping by "#,###", then the base adapter's currency is
        // appended; for example, 12000 gives "12,000" in a locale that groups with commas.
        String cast = "售价:" + new DecimalFormat("#,###").format(goldNum) + currency;
        // Concatenating with "" makes a null conditionRule show as the text "null" instead of
        // throwing.
        String des = "" + drawMoneyInfoPoJo.conditionRule;


        // The submit area is disabled only for the row whose id equals the selected id; the else
        // branch below sets the same thing again along with the colours.
        holder.submitRelativeLayout.setEnabled(!id.equals(getSelectedId()));
        // Reset to GONE first because holders are recycled; without it, a tag from an earlier row
        // would stay visible on a row that has no tag.
        holder.tagTextView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tag)) {
            holder.tagTextView.setVisibility(View.VISIBLE);
            holder.tagTextView.setText(tag);
        }
        // Both branches set both text colours, so a recycled holder never keeps the highlight
        // colour from a row it showed before.
        if (!getSelectedId().equals(id)) {
            holder.moneyTextView.setTextColor(Color.parseColor("#010101"));
            holder.desTextView.setTextColor(Color.parseColor("#808080"));
        } else {
            holder.submitRelativeLayout.setEnabled(false);
            holder.moneyTextView.setTextColor(Color.parseColor("#FF7A1A"));
            holder.desTextView.setTextColor(Color.parseColor("#FF7A1A"));
        }
        holder.moneyTextView.setText(moneyFormat);
        holder.desTextView.setText(des);

        // Acts only when this row is not already selected: it highlights this holder at once,
        // stores the id, amount and item as the selection, then has the base refresh so the
        // previously selected row loses its highlight.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getSelectedId().equals(id)) {
                    WeakReference<DrawMoneyInfoViewHolder> weakReference=new WeakReference<>(holder);
                    weakReference.get().submitRelativeLayout.setEnabled(false);
                    holder.moneyTextView.setTextColor(Color.parseColor("#FF7A1A"));
                    holder.desTextView.setTextColor(Color.parseColor("#FF7A1A"));
                    setSelectedId(id, num, drawMoneyInfoPoJo);
                    notifyMasterDataSetChanged();
                }
            }
        });

        final int type = drawMoneyInfoPoJo.type;
        final int checkInDays = drawMoneyInfoPoJo.checkInDays;
        final int days = drawMoneyInfoPoJo.days;

        // The special panel shows when the item has a nonzero type and is the selected one, or
        // whenever isSelected forces it.
        boolean isSpecial = type != 0 && getSelectedId().equals(id);
        if (isSelected) {
            isSpecial = true;
        }
        holder.specialRelativeLayout.setVisibility(isSpecial ? View.VISIBLE : View.GONE);

        // isSelected is one-shot: it selects this item during binding and is then set to false, so
        // later rebinds do not select it again.
        if (isSelected) {
            WeakReference<DrawMoneyInfoViewHolder> weakReference=new WeakReference<>(holder);
            weakReference.get().submitRelativeLayout.setEnabled(false);
            holder.moneyTextView.setTextColor(Color.parseColor("#FF7A1A"));
            holder.desTextView.setTextColor(Color.parseColor("#FF7A1A"));
            setSelectedId(id, num, drawMoneyInfoPoJo);
            drawMoneyInfoPoJo.isSelected = false;
        }
        if (type != 0) {

            String specialDesc = "" + drawMoneyInfoPoJo.rule;
            String buttonValue = "" + drawMoneyInfoPoJo.buttonValue;
            // Type 1 counts as agreed when checkInDays >= days; for example, 5 of 7 days gives
            // false and 7 of 7 gives true.
            if (type == 1) {
                drawMoneyInfoPoJo.isAgreement = checkInDays >= days;

            } else if (type == 2) {
                // Type 2 registers a listener with the base; on success it marks the item agreed,
                // highlights this holder, selects the item and refreshes.
                setVideoListener(new OnVideo() {
                    @Override
                    public void onSuccess() {
                        drawMoneyInfoPoJo.isAgreement = true;
                        holder.submitRelativeLayout.setEnabled(false);
                        holder.moneyTextView.setTextColor(Color.parseColor("#FF7A1A"));
                        holder.desTextView.setTextColor(Color.parseColor("#FF7A1A"));
                        setSelectedId(id, num, drawMoneyInfoPoJo);
                        notifyMasterDataSetChanged();
                    }

                    @Override
                    public void onAdClose() {

                    }
                });
            }

            holder.specialDescTextView.setText(specialDesc);
            holder.submitTextView.setText(buttonValue);

            // Once agreed, the panel is hidden even though the row may be selected.
            if (drawMoneyInfoPoJo.isAgreement) {
                holder.specialRelativeLayout.setVisibility(View.GONE);
            }

            // The button acts by type: type 1 calls onBackPressed on the hosting activity, and
            // type 2 asks the base to show the video for this id and its ad data. The casts
            // require the row's context to be a FragmentActivity or an HDBaseCustomActivity.
            holder.submitTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        WeakReference<FragmentActivity> weakReference=new WeakReference<>((FragmentActivity) v.getContext());
                        weakReference.get().onBackPressed();
                    } else if (type == 2) {
                        showVideo((HDBaseCustomActivity) v.getContext(), id, drawMoneyInfoPoJo.adPoJo);
                    }

                }
            });

            // Animates only if the panel is still visible after the agreement check; any running
            // animation is cleared first so the slide-in from the bottom restarts from its
            // beginning.
            if (holder.specialRelativeLayout.getVisibility() == View.VISIBLE) {
                if (holder.specialRelativeLayout.getAnimation() != null) {
                    holder.specialRelativeLayout.clearAnimation();
                }
                AnimationSet animationSet=MyLayoutAnimationHelper.getInstance().getAnimationSetFromBottom();
                holder.specialRelativeLayout.startAnimation(animationSet);

            }

        }


    }



    @Override
    public int getMyItemCount() {
        return drawMoneyInfoPoJos.size();
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setData(List<DealDrawMoneyInfoPoJo> drawMoneyInfoPoJos) {
        this.drawMoneyInfoPoJos = drawMoneyInfoPoJos;
        notifyDataSetChanged();
    }
}
