package com.yd.activity.adapter.task.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.activity.R;
import com.yd.activity.adapter.task.BasePagerAdapter;

/**
 * One page of the head banner; the item layout must provide the image and banner_rl views.
 */
public class BannerHolder extends BasePagerAdapter.Holder {
    public ImageView imageView;
    public RelativeLayout bannerRelativeLayout;

    public BannerHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        bannerRelativeLayout = itemView.findViewById(R.id.banner_rl);
    }
}
