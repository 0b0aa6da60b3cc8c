// Stand-in for the ad SDK's native ad (com.yd.common.pojo.YdNativePojo). The host fills it from the
// ad configuration; render() draws the ad into the bound group when the app put no views of its
// own there, and makes the bound click views report a click.
package com.yd.common.pojo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.base.rest.ReportHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class YdNativePojo {
    public String title;
    public String desc;
    public String iconUrl;
    public String imgUrl;
    public String btnText;
    public String source;

    private final String key;
    private final String uuid;
    private final Ration ration;
    private final Runnable onClick;
    private ViewGroup group;
    private List<View> clickViews = new ArrayList<>();

    public YdNativePojo(String key, String uuid, Ration ration, Runnable onClick) {
        this.key = key;
        this.uuid = uuid;
        this.ration = ration;
        this.onClick = onClick;
        title = ration.title;
        desc = ration.desc;
        iconUrl = ration.iconUrl;
        imgUrl = ration.imgUrl;
        btnText = ration.btnText;
        source = ration.source;
    }

    public void bindViewGroup(ViewGroup group) {
        this.group = group;
    }

    public void bindClickViews(List<View> views) {
        clickViews = views;
    }

    public void render() {
        if (group != null && group.getChildCount() == 0) {
            Context context = group.getContext();
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(loadImage(context, TextUtils.isEmpty(imgUrl) ? iconUrl : imgUrl));
            group.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (!TextUtils.isEmpty(title)) {
                TextView text = new TextView(context);
                text.setText(title);
                group.addView(text);
            }
        }
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                ReportHelper.getInstance().reportClick(key, uuid, ration);
                onClick.run();
            });
        }
    }

    /** Reads an image from a local URI (android.resource, file, content); null for others. */
    private static Bitmap loadImage(Context context, String url) {
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
