package com.yd.activity.adapter;

import com.yd.activity.adapter.task.NoticeAdapter;

/**
 * The notice ticker's adapter, as HDNoticeHolder names it: the same rows as NoticeAdapter.
 */
public class NoticeItemAdapter extends NoticeAdapter {
}
