/*
 * Lists discounts as rows showing price, expiry time and name, from an internal list that addItem
 * grows page by page.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.DiscountInfoHolder;
import com.yd.activity.pojo.DiscountPoJo;

import java.util.ArrayList;
import java.util.List;

public class DiscountInfoAdapter extends RecyclerView.Adapter<DiscountInfoHolder> {
    private List<DiscountPoJo> discountPoJos = new ArrayList<>();

    @NonNull
    @Override
    public DiscountInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the row root's own layout_ attributes are dropped when it is inflated.
        View view = View.inflate(parent.getContext(), R.layout.hd_item_discount, null);
        return new DiscountInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscountInfoHolder holder, int position) {
        if (discountPoJos != null) {
            DiscountPoJo discountPoJo = discountPoJos.get(position);
            // A null entry keeps its row but sets none of its text, so a reused holder shows the
            // text it held before.
            if (discountPoJo != null) {
                // The price is appended as it is, with no rounding: 5 gives "5 元".
                String price = discountPoJo.price + " 元";
                String date = discountPoJo.expireTime;
                String desc = discountPoJo.name;
                holder.priceTextView.setText(price);
                holder.expireTimeTextView.setText(date);
                holder.nameTextView.setText(desc);
            }
        }
    }


    @Override
    public int getItemCount() {
        return discountPoJos != null ? discountPoJos.size() : 0;
    }

    /**
     * The parameter hides the field of the same name, hence this; a null list throws
     * NullPointerException from addAll.
     */
    public void addItem(List<DiscountPoJo> discountPoJos) {
        // Appends the page and does not notify.
        this.discountPoJos.addAll(discountPoJos);

    }
}
