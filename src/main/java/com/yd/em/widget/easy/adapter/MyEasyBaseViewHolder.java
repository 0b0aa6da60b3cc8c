package com.yd.em.widget.easy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of MyEasyRecyclerArrayAdapter, inflated from its layout.
 */
public class MyEasyBaseViewHolder extends RecyclerView.ViewHolder {

    public MyEasyBaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    protected View $(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Binds the row's entry; subclasses fill their views.
     */
    public void setData(Object data) {
    }
}
