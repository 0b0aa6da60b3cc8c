/*
 * Lists earning records, each showing its time, an amount with a small gold icon and a
 * description, and loads each record's icon over HTTP into the description's left drawable. Before
 * the request starts, the record is set as the title view's tag, and the callback checks that tag
 * so a late response for a recycled holder is dropped. addItem appends records without notifying
 * the adapter.
 */
package com.yd.activity.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.EarningDetailHolder;
import com.yd.activity.http.HDHttpCallbackBytesListener;
import com.yd.activity.http.HDHttpUtils;
import com.yd.activity.pojo.RecordPoJo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GoldDetailAdapter extends RecyclerView.Adapter<EarningDetailHolder> {

    /**
     * Starts empty and in this class only grows through addItem.
     */
    private List<RecordPoJo> recordPoJos = new ArrayList<RecordPoJo>();

    @NonNull
    @Override
    public EarningDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with a null parent means the layout params from the item XML's root are not
        // applied.
        View view = View.inflate(parent.getContext(), R.layout.hd_item_earning_detail, null);

        return new EarningDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EarningDetailHolder holder, int position) {
        if (recordPoJos != null) {
            final RecordPoJo recordPoJo = recordPoJos.get(position);
            holder.dateTextView.setText(recordPoJo.time);
            holder.goldTextView.setText(recordPoJo.num);
            // setCompoundDrawables draws only within the bounds a drawable has been given, so the
            // bounds are set to the drawable's minimum size first.
            Drawable drawable = holder.goldTextView.getContext().getApplicationContext().getResources().getDrawable(R.drawable.hd_gold_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.goldTextView.setCompoundDrawables(drawable, null, null, null);

            holder.titleTextView.setText(recordPoJo.description);
            // Clears any icon left by the holder's previous record before the asynchronous load
            // starts.
            holder.titleTextView.setCompoundDrawables(null, null, null, null);
            // The tag acts as an identity token for this binding, and the HTTP callback checks it.
            holder.titleTextView.setTag(recordPoJo);
            HDHttpUtils.getInstance().doGet(recordPoJo.icon, new HDHttpCallbackBytesListener() {
                @Override
                public void onSuccess(byte[] bytes) {
                    // Reference comparison: if the holder has since been rebound to another
                    // record, this response is discarded.
                    if (holder.titleTextView.getTag() != recordPoJo) {
                        return;
                    }
                    InputStream inputStream = new ByteArrayInputStream(bytes);
                    Drawable iconDrawable = new BitmapDrawable(inputStream);
                    // The downloaded icon is drawn at a fixed 50 by 50 pixels, whatever the
                    // bitmap's own size.
                    iconDrawable.setBounds(0, 0, 50, 50);
                    holder.titleTextView.setCompoundDrawables(iconDrawable, null, null, null);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return recordPoJos.size();
    }

    public void addItem(List<RecordPoJo> list) {
        // Appends the records without calling notifyDataSetChanged.
        recordPoJos.addAll(list);
    }

}
