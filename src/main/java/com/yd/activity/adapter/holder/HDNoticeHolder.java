/*
 * Holds one notice row: after the base class colors the tree, it finds the AdapterViewFlipper and
 * gives it its own NoticeItemAdapter, which callers reach through the public field.
 */
package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.AdapterViewFlipper;

import com.yd.activity.R;
import com.yd.activity.adapter.NoticeItemAdapter;

public class HDNoticeHolder extends BaseViewHolder {
    public AdapterViewFlipper viewFlipper;
    public NoticeItemAdapter noticeItemAdapter;

    public HDNoticeHolder(View itemView) {
        super(itemView);
        viewFlipper = (AdapterViewFlipper) itemView.findViewById(R.id.adapter_view_flipper);
        noticeItemAdapter = new NoticeItemAdapter();
        viewFlipper.setAdapter(noticeItemAdapter);
    }
}
