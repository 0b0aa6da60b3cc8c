/*
 * Shows stage reward rows, each with a progress bar and a claim button. A row can be claimed only
 * when its progress equals openNumber and it is not yet opened. A claim sends the stored task
 * position and the row's stage; on success the row's item is marked opened, a reward dialog is
 * shown with the server result, and the list is rebound to show the claimed state.
 */
package com.yd.activity.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.IdiomRewardViewHolder;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.idiom.IdiomRewardPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IdiomRewardAdapter extends RecyclerView.Adapter<IdiomRewardViewHolder> {

    private List<IdiomRewardPoJo> idiomRewardPoJos = new ArrayList<>();

    @NonNull
    @Override
    public IdiomRewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_dialog_idiom_list, parent, false);
        return new IdiomRewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IdiomRewardViewHolder holder, final int position) {
        IdiomRewardPoJo idiomRewardPoJo = idiomRewardPoJos.get(position);
        // A row is claimable only while it is not opened.
        boolean canReward = !idiomRewardPoJo.isOpen;
        String reward = "+" + idiomRewardPoJo.reward;
        final int openNumber = idiomRewardPoJo.openNumber;
        final String stage=idiomRewardPoJo.stage;
        int progress = idiomRewardPoJo.progress;

        // For example, openNumber 10 gives "累计答对 10 题".
        String progressFormat = "累计答对 " + openNumber + " 题";

        String changeFormat;
        // Label choice: progress equal to openNumber and not opened gives "请领奖励"; equal and opened
        // gives "已领取奖励"; otherwise the target text shows, e.g. progress 7 of 10.
        changeFormat = progress == openNumber ? (canReward ? "请领奖励" : "已领取奖励") : progressFormat;
        holder.rewardProgressTextView.setText(changeFormat);
        holder.rewardTextView.setText(reward);
        // The bar's maximum is the target, so progress 7 with openNumber 10 fills seven tenths of
        // it.
        holder.progressBar.setMax(openNumber);
        holder.progressBar.setProgress(progress);
        // Enabled only when both conditions hold, so a row that is unclaimed but unfinished stays
        // disabled.
        holder.submitButton.setEnabled(canReward && progress == openNumber);
        holder.submitButton.setText(canReward ? "领取" : "已领取");
        // Claimed rows get white text and the claimed background; unclaimed rows get the selector
        // background.
        if (!canReward) {
            holder.submitButton.setTextColor(Color.parseColor("#FFFFFF"));
            holder.submitButton.setBackgroundResource(R.drawable.hd_idiom_yellow_btn_selected);
        } else {
            holder.submitButton.setBackgroundResource(R.drawable.hd_home_button_selector);
        }

        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the position captured at bind time; the result callback later indexes the
                // list with it.
                requestSubmitRewardIdiom(position,stage,(Button) v);
            }
        });
    }

    private void requestSubmitRewardIdiom(final int position , String stage, final Button button){
        final HDHttpDataStorage hdHttpDataStorage = new HDHttpDataStorage();
        // The request pairs the task position from shared storage with this row's stage.
        hdHttpDataStorage.requestSubmitRewardIdiom(HDDataStorage.getInstance().getTaskPosition(), stage,new HDHttpDataStorage.OnHttpDataListener<EventSuccessPoJo>(){
            @Override
            public void result(EventSuccessPoJo eventSuccessPoJo) {
                WeakReference<List<IdiomRewardPoJo>> weakReference = new WeakReference<>(idiomRewardPoJos);
                // Marks the item at the bound position as opened, so the next bind shows it as
                // claimed.
                IdiomRewardPoJo idiomRewardPoJo = weakReference.get().get(position);
                idiomRewardPoJo.isOpen = true;
                weakReference.get().set(position, idiomRewardPoJo);


                WeakReference<FragmentActivity> fragmentActivityWeakReference=new WeakReference<FragmentActivity>((FragmentActivity) button.getContext());


                Bundle bundle = new Bundle();
                // The server result reaches the dialog through this Bundle entry.
                bundle.putSerializable("CCyQ8U^#N8qioi", eventSuccessPoJo);
                HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
                // The dialog is shown through the fragment manager of the activity hosting the
                // button, so that context must be a FragmentActivity.
                hdRewardDialogFragment.showDialog(fragmentActivityWeakReference.get().getSupportFragmentManager(), bundle);
                // Rebinds every row so the claimed row's label, button and background update.
                notifyDataSetChanged();
            }

            @Override
            public void error(Exception e) {

            }
        });
    }


    @Override
    public int getItemCount() {
        return idiomRewardPoJos.size();
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setData(List<IdiomRewardPoJo> idiomRewardPoJos) {
        this.idiomRewardPoJos = idiomRewardPoJos;
        notifyDataSetChanged();
    }
}
