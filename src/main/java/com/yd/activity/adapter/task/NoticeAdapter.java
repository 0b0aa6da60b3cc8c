/*
 * Supplies notice rows to an AdapterView. Each row shows a message and a reward text built from
 * "+", the reward and the currency returned by HDDataStorage. Row views are reused through a
 * ViewHolder stored in each view's tag.
 */
package com.yd.activity.adapter.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.pojo.NoticePoJo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:广告的小广播适配器
 */
public class NoticeAdapter extends BaseAdapter {
    /**
     * The list starts empty so the adapter can report zero rows before setData. setData must not
     * receive null, since getCount calls size() on the list directly.
     */
    private List<NoticePoJo> titleAds = new ArrayList<>();

    @Override
    public int getCount() {
        return titleAds.size();
    }

    @Override
    public Object getItem(int position) {
        return titleAds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when no recycled one is offered; a recycled view already carries
        // its holder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_task_notice, null);

            viewHolder.messageTextView = convertView.findViewById(R.id.message_tv);
            viewHolder.goldTextView = convertView.findViewById(R.id.gold_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NoticePoJo hotTask = titleAds.get(position);
        String message = hotTask.message;
        // A reward of 10 gives "+10" followed by the currency text.
        String gold = "+" + hotTask.reward + HDDataStorage.getInstance().getCurrency();

        viewHolder.messageTextView.setText(message);
        viewHolder.goldTextView.setText(gold);

        return convertView;
    }

    /**
     * 设置数据
     *
     * @param titleAds
     */
    public void setData(List<NoticePoJo> titleAds) {
        // The given list replaces the current one by reference, not by copy.
        this.titleAds = titleAds;
        notifyDataSetChanged();
    }

    /**
     * 列表项的holder
     */
    class ViewHolder {
        /**
         * Cached lookups so that findViewById runs once per inflated row view.
         */
        TextView messageTextView;
        TextView goldTextView;
    }
}
