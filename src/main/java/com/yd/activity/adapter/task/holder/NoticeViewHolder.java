/*
 * The constructor attaches the holder's NoticeAdapter to the row's flipper. getNoticeItemInstance
 * creates that adapter on the first call and returns the same one afterwards, so binding code that
 * fills it feeds the flipper that is already showing it.
 */
package com.yd.activity.adapter.task.holder;

import android.view.View;
import android.widget.AdapterViewFlipper;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;
import com.yd.activity.adapter.task.NoticeAdapter;

/**
 * Notice row: the recent rewards flip by in the row's flipper.
 */
public class NoticeViewHolder extends BaseViewHolder {
    private NoticeAdapter noticeAdapter;

    public NoticeViewHolder(View itemView) {
        super(itemView);
        AdapterViewFlipper viewFlipper = itemView.findViewById(R.id.adapter_view_flipper);
        viewFlipper.setAdapter(getNoticeItemInstance());
    }

    public NoticeAdapter getNoticeItemInstance() {
        if (noticeAdapter == null) {
            noticeAdapter = new NoticeAdapter();
        }
        return noticeAdapter;
    }
}
