/*
 * Static factories build top-bar widgets, add each one to the given LinearLayout and return it.
 * Text color and the back arrow's enabled state follow isLightColor, which judges the master color
 * from HDBaseDataStorage by its brightness. Each factory wraps the context in a WeakReference but
 * reads it straight away while building the view. backImageView also sets click and touch
 * listeners on the whole slot layout, so a tap anywhere in it goes back.
 */
package com.yd.activity.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.util.HDDeviceUtil;

import java.lang.ref.WeakReference;

/**
 * @Description topBar 创建
 */

public class HDBaseTopBarView {

    /**
     * 文字
     *
     * @param context
     * @param str
     * @param rootLayout
     * @return
     */
    public static TextView contentTextView(Context context, String str, LinearLayout rootLayout) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        // White text on a dark bar and black text on a light one.
        int contentId = contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.white);
        if (isLightColor())
            contentId = contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.black);

        TextView contentTextView = new TextView(contextWeakReference.get());
        // setTextSize without a unit uses sp, so this is 20sp bold.
        contentTextView.setTextSize(20);
        contentTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentTextView.setTextColor(contentId);
        contentTextView.setText(str);

        rootLayout.addView(contentTextView);

        return contentTextView;
    }

    /**
     * 文字
     *
     * @param context
     * @param strId
     * @param rootLayout
     * @return
     */
    public static TextView contentTextView(Context context, int strId, LinearLayout rootLayout) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        String str = contextWeakReference.get().getApplicationContext().getResources().getString(strId);
        int contentId = contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.black);
        if (isLightColor())
            contentId = contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.black);

        TextView contentTextView = new TextView(contextWeakReference.get());
        // 17sp normal weight.
        contentTextView.setTextSize(17);
        contentTextView.setTextColor(contentId);
        contentTextView.setText(str);

        rootLayout.addView(contentTextView);

        return contentTextView;
    }

    /**
     * 返回按钮
     *
     * @param context
     * @param rootLayout
     */
    public static ImageView backImageView(final Context context, LinearLayout rootLayout) {
        // 15dp, converted to pixels by HDDeviceUtil.dip2px, gives the arrow height.
        int dimens = 15;
        //返回按钮设置
        final int backDrawableId = R.drawable.base_back_enabled;
        int pixel = HDDeviceUtil.dip2px(dimens);
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        final ImageView backImageView = new ImageView(contextWeakReference.get());
        backImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backImageView.setImageResource(backDrawableId);
        rootLayout.addView(backImageView);
        // The enabled state is the inverse of isLightColor at rest and is flipped while the slot
        // is pressed.
        backImageView.setEnabled(!isLightColor());
        /**
         * 添加返回按钮
         */
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HDBaseActivity) contextWeakReference.get()).onBackPressed();
            }
        });
        //设置返回按钮触摸变色
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE show the pressed state, and UP and CANCEL restore the resting
                // state.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        backImageView.setEnabled(isLightColor());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        backImageView.setEnabled(!isLightColor());
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
        // Layout params exist only after addView, and because the parent is a LinearLayout they
        // are LinearLayout params. Only the height is fixed.
        LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) backImageView.getLayoutParams();
        linearLayout.height = pixel;
        backImageView.setLayoutParams(linearLayout);
        return backImageView;
    }

    /**
     * 其余的都没这么复杂
     *
     * @param context
     * @param drawableId
     * @param rootLayout
     * @return
     */
    public static ImageView imageView(Context context, @DrawableRes final int drawableId, LinearLayout rootLayout) {
        // An 18dp square icon, sized after addView for the same reason as the back arrow.
        int dimens = 18;
        int pixel = HDDeviceUtil.dip2px(dimens);
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        ImageView imageView = new ImageView(contextWeakReference.get());
        imageView.setImageResource(drawableId);
        rootLayout.addView(imageView);

        LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        linearLayout.width = pixel;
        linearLayout.height = pixel;
        imageView.setLayoutParams(linearLayout);

        return imageView;
    }

    /**
     * 判断topBar是否浅色
     *
     * @return
     */
    public static boolean isLightColor() {
        int color = Color.parseColor(HDBaseDataStorage.getInstance().getMasterColor());
        // Perceived brightness uses 0.299, 0.587 and 0.114 weights. White (255,255,255) gives
        // darkness 0, so it counts as light. Pure blue (0,0,255) gives about 0.886, so it counts
        // as dark. Gray 128 gives about 0.498, which is just light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return true;   //偏白色
        } else {
            return false;
        }
    }
}
