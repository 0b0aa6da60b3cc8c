/*
 * Shows a ranking list with alternating row backgrounds. The first three rows show an icon image
 * and later rows show their rank number. Each row shows the user id in the time text view and the
 * reward in the reward text view. setData replaces the list and addRankPoJos appends to it,
 * creating the list if needed.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.TopNViewHolder;
import com.yd.activity.pojo.TopNRankPoJo;
import com.yd.activity.util.image.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

public class TopNAdapter extends RecyclerView.Adapter<TopNViewHolder> {


    private List<TopNRankPoJo> rankPoJos;

    @NonNull
    @Override
    public TopNViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopNViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_n_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopNViewHolder holder, int position) {
        TopNRankPoJo topNRankPoJo = rankPoJos.get(position);

        String icon = topNRankPoJo.icon;
        // Concatenating with "" turns the id into text, and a null id shows as "null".
        String nick = "" + topNRankPoJo.userId;
        String reward = "" + topNRankPoJo.reward;

        // Even positions (0, 2, 4 and so on) get the striped background and odd ones clear it;
        // both branches are needed because holders are recycled.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.item_rank_bg);
        } else {
            holder.itemView.setBackground(null);
        }

        // Positions 0 to 2 show the image's container and hide the number; from position 3 on the
        // number is position + 1, so position 3 shows "4". The cast requires the image's parent to
        // be a RelativeLayout.
        if (position < 3) {

            holder.userTextView.setVisibility(View.GONE);
            ((RelativeLayout) holder.rankImageView.getParent()).setVisibility(View.VISIBLE);

            ImageLoadManager.getInstance().loadImage(icon, holder.rankImageView);

        } else {
            holder.userTextView.setVisibility(View.VISIBLE);
            ((RelativeLayout) holder.rankImageView.getParent()).setVisibility(View.GONE);
            holder.userTextView.setText("" + (position + 1));
        }

        holder.timeTextView.setText(nick);
        holder.rewardTextView.setText(reward);

    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return rankPoJos != null ? rankPoJos.size() : 0;
    }

    public void setData(List<TopNRankPoJo> rankPoJos) {
        // A null argument is ignored and the current rows stay.
        if (rankPoJos != null) {
            this.rankPoJos = rankPoJos;
            notifyDataSetChanged();
        }
    }

    public void addRankPoJos(List<TopNRankPoJo> rankPoJos) {
        if (rankPoJos != null) {
            // Creates the list if needed, so appending works before setData. After setData,
            // appends go into the list that setData received, because only its reference is kept.
            if (this.rankPoJos == null) {
                this.rankPoJos = new ArrayList<>();
            }
            this.rankPoJos.addAll(rankPoJos);
            notifyDataSetChanged();
        }
    }
}
