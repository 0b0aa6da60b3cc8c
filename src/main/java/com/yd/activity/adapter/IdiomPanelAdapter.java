/*
 * Shows candidate strings as tappable cells. Each tap reports to the OnKey listener whether the
 * tapped string equals the key given to setSuccessData, along with the string itself. While a
 * listener is set, setSuccessData must be called before any tap, because the comparison calls
 * equals on the key.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.IdiomPanelHolder;

import java.util.ArrayList;
import java.util.List;

public class IdiomPanelAdapter extends RecyclerView.Adapter<IdiomPanelHolder> {

    private List<String> strings=new ArrayList<>();
    /**
     * The answer that taps are compared with; it is set only through setSuccessData.
     */
    private String key;
    private OnKey onKey;

    @NonNull
    @Override
    public IdiomPanelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_idiom_panel, parent, false);
        return new IdiomPanelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IdiomPanelHolder holder, int position) {
        String oldKey=strings.get(position);
        holder.controlTextView.setText(oldKey);
        holder.itemView.setOnClickListener(onClickListener(oldKey));
    }

    /**
     * Each listener captures its own cell's string, so a tap reports the string that was shown
     * when the cell was bound.
     */
    private View.OnClickListener onClickListener(final String oldKey){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onKey!=null) {
                    // For example, key "A" and a tap on "A" give isSuccess(true, "A"); a tap on
                    // "B" gives isSuccess(false, "B"). Taps do nothing while no listener is set.
                    onKey.isSuccess(key.equals(oldKey),oldKey);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    public void setData(List<String> strings){
        this.strings=strings;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind, because the shown cells do not depend on the key.
     */
    public void setSuccessData(String key){
        this.key=key;
    }

    public void setKeyListener(OnKey onKey) {
        this.onKey = onKey;
    }

    public interface OnKey{
        void isSuccess(boolean isSuccess,String oldKey);
    }
}
