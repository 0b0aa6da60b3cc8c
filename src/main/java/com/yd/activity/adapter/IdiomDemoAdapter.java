/*
 * Shows idiom characters in cells. A null entry becomes an invisible placeholder that still takes
 * up its cell. Cells whose item is marked isSuccess stay blank until success() is called; after
 * that every key shows, and setData clears that state again.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.IdiomDemoHolder;
import com.yd.activity.pojo.idiom.IdiomDemoPoJo;

import java.util.ArrayList;
import java.util.List;

public class IdiomDemoAdapter extends RecyclerView.Adapter<IdiomDemoHolder> {

    private List<IdiomDemoPoJo> idiomDemoPoJos=new ArrayList<>();
    /**
     * false after setData, true after success(); it decides whether isSuccess cells are blanked.
     */
    private boolean success;

    @NonNull
    @Override
    public IdiomDemoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_idiom_demo, parent, false);
        return new IdiomDemoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IdiomDemoHolder holder, int position) {
        IdiomDemoPoJo idiomDemoPoJo=idiomDemoPoJos.get(position);
        // INVISIBLE, unlike GONE, keeps the cell's space; the else branch makes a recycled holder
        // visible again.
        if (idiomDemoPoJo==null){
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }else{
            holder.itemView.setVisibility(View.VISIBLE);
        }
        String key=idiomDemoPoJo.key;
        boolean isSuccess=idiomDemoPoJo.isSuccess;
        // Blank when the item is isSuccess and the puzzle is not yet solved: isSuccess true with
        // success false gives "", and after success() the same cell shows its key.
        boolean isSetKey=isSuccess && !success;
        String showText=isSetKey?"":key;
        holder.panelTextView.setText(showText);
    }

    @Override
    public int getItemCount() {
        return idiomDemoPoJos.size();
    }

    /**
     * A null list is ignored and nothing is refreshed, but success is still reset to false.
     */
    public void setData(List<IdiomDemoPoJo> idiomDemoPoJos){
        success=false;
        if (idiomDemoPoJos!=null){
            this.idiomDemoPoJos = idiomDemoPoJos;
            notifyDataSetChanged();
        }
    }

    public void success(){
        success=true;
        notifyDataSetChanged();
    }

}
