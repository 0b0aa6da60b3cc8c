/*
 * Shows a dialog that outside touches do not close, holding a detail text and one native ad
 * fetched with the given media key. onCreate binds the views and starts the request. When the ad
 * arrives, its description and image fill the layout, the container is bound to the ad, and the
 * check button becomes its click target. Tapping the ad or the ignore button dismisses the dialog,
 * and dismiss releases the ad object.
 */
package com.yd.em.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.em.EmConfig;
import com.yd.em.R;
import com.yd.em.net.BitmapCallback;
import com.yd.em.net.BitmapLoader;
import com.yd.ydsdk.YdNative;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class EmRewardDialog extends Dialog
{
    private Context context;
    private YdNative ydNative;
    private String mediaId;
    private String detailStr;
    private LinearLayout llAdContainer;
    private TextView btnCheck;
    private TextView btnIgnore;
    private TextView tvDetail;
    private TextView tvAdDesc;
    private ImageView ivAdImage;

    /**
     * The style is applied before onCreate runs; mediaId is only read later, when the request is
     * built.
     */
    public EmRewardDialog(Context context, String mediaId, String detailStr)
    {
        super(context, R.style.emLoadingDialog);
        this.context = context;
        this.mediaId = mediaId;
        this.detailStr = detailStr;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.em_dialog_reward);
        setCanceledOnTouchOutside(false);
        llAdContainer = (LinearLayout)findViewById(R.id.ll_ad_container);
        btnIgnore = (TextView)findViewById(R.id.btn_ignore);
        btnCheck = (TextView)findViewById(R.id.btn_check);
        tvDetail = (TextView)findViewById(R.id.tv_detail);
        tvAdDesc = (TextView)findViewById(R.id.tv_ad_desc);
        ivAdImage = (ImageView)findViewById(R.id.iv_ad_image);
        btnIgnore.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                EmRewardDialog.this.dismiss();
            }
        });
        tvDetail.setText(detailStr);
        // Runs after every view is bound, because the listener writes into tvAdDesc, ivAdImage and
        // llAdContainer.
        requestNativeAd();
    }

    private void requestNativeAd()
    {
        ydNative = new YdNative.Builder(context).setKey(mediaId).setAdCount(1).setNativeListener( new AdViewNativeListener() {

            @Override
            public void onAdDisplay(List<YdNativePojo> list)
            {
                // Only the first entry is used, matching setAdCount(1); a null or empty list
                // leaves the layout unfilled.
                if(list != null && list.size() > 0)
                {
                    YdNativePojo nativePojo = list.get(0);
                    tvAdDesc.setText(nativePojo.desc);
                    loadBitmap(nativePojo.imgUrl, ivAdImage);
                    nativePojo.bindViewGroup(llAdContainer);
                    List list1 = new ArrayList();
                    list1.add(btnCheck);
                    nativePojo.bindClickViews(list1);
                    nativePojo.render();
                }
            }

            @Override
            public void onAdClick(int i)
            {
                // Any ad click closes the dialog, which also destroys ydNative through the
                // overridden dismiss.
                EmRewardDialog.this.dismiss();
            }

            @Override
            public void onAdFailed(YdError ydError)
            {
            }

        }).build();
        ydNative.requestNative();
    }

    /**
     * Picks a loader from EmConfig's type. A value of 1 uses Glide with the application context, 2
     * uses Picasso with the default image on error, and any other value fetches bytes through
     * BitmapLoader and decodes them here. A null or empty URL shows the default image at once.
     */
    private void loadBitmap(String str, final ImageView imageView)
    {
        if(TextUtils.isEmpty(str))
        {
            imageView.setImageResource(R.mipmap.em_img_default);
            return;
        }
        int imageType = EmConfig.getImageLoaderFactoryType();
        if(imageType == 1)
        {
            Glide.with(context.getApplicationContext()).load(str).into(imageView);
            return;
        }
        if(imageType == 2)
        {
            Picasso.get().load(str).error(R.mipmap.em_img_default).into(imageView);
            return;
        } else
        {
            BitmapLoader.getInstance().load(str, new BitmapCallback(){

                public void onSuccess(byte bytes[])
                {
                    // decodeStream returns null for bytes it cannot decode, and setting a null
                    // bitmap clears the image view.
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Exception exception)
                {
                }
            });

            return;
        }
    }

    public void dismiss()
    {
        super.dismiss();
        // ydNative is still null if onCreate never ran, so this check keeps dismiss usable in that
        // case.
        if(ydNative != null)
            ydNative.destroy();
    }
}
