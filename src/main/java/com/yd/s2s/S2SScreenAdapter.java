/*
 * Runs a splash ad through the YDSDK builder. load registers the adapter under "s2s_99" when the
 * splash class can be loaded. handle builds a request for the current activity with the inherited
 * key and uuid and a 0 by 0 size. Results come back through an OnYqAdListener: a received view is
 * wrapped with a bottom-right image overlay, reported as a success and added to the inherited
 * viewGroup, while clicks go to onYdAdClick and failures to disposeError. handle needs listener
 * and activityRef to be set before it runs.
 */
package com.yd.s2s;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.server.helper.YDSDK;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewScreenAdapter;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.LogcatUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

public class S2SScreenAdapter extends AdViewScreenAdapter {
    /**
     * Joined into the registry key in load, so 99 gives "s2s_99".
     */
    private static int networkType() {
        return 99;
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            // Class.forName either returns a class or throws, so registration happens exactly when
            // the splash class is on the classpath; otherwise the exception is printed and nothing
            // is registered.
            if (Class.forName("com.server.ad.SplashAd") != null) {
                adViewAdRegistry.registerClass("s2s_" + networkType(),
                        S2SScreenAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handle() {
        // Without a listener no failure can be reported, so the request is skipped with only a log
        // line.
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        YDSDK ydsdk = new YDSDK.Builder(activityRef.get())
                .setKey(key).setUuid(uuid)
                .setWidth(0).setHeight(0)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> nativeBeans) {
                        // 后台返回“原生广告”时调用该方法
                    }

                    @Override
                    public void onAdViewReceived(View view) {
                        // 后台返回“广告显示控件”时调用该方法
                        if (!isTimeout) {
                            // Runs only while isTimeout is false, so a view that arrives late is
                            // discarded without any success callback.
                            View adView = getWaterMarkView(activityRef.get(), view);
                            onYdAdSuccess();
                            viewGroup.addView(adView);
                            // skipView is optional; when it is present, a tap on it goes through
                            // skipCallback.
                            if (skipView != null) {
                                skipView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        skipCallback();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onAdClick() {
                        onYdAdClick();
                    }

                    @Override
                    public void onAdFailed(YdError errorCode) {
                        // SDK failures go through the overridden disposeError below, which marks
                        // the result as returned.
                        disposeError(errorCode);
                    }

                }).build();
        // 7 为开屏广告类型
        ydsdk.requestAd(7);
    }

    @Override
    protected void disposeError(YdError ydError) {
        // The flag is set before notifying, so the request counts as answered even when no
        // listener is attached.
        isResultReturn = true;
        if (listener != null) {
            listener.onAdFailed(ydError);
        }
    }

    /**
     * Puts the ad view in a RelativeLayout with an ImageView pinned to the bottom-right corner.
     * The layout is returned at once, while the image bytes are fetched asynchronously.
     */
    private View getWaterMarkView(Context context, View view) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.addView(view);
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(layoutParams);
        // The overlay is filled only when the download succeeds; on error the ImageView stays
        // empty and the ad shows without it.
        AdHttpUtils.getInstance().doGet("http://static.adhost.example/ad.png", new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] response) {
                InputStream is = new ByteArrayInputStream(response);
                // BitmapFactory returns null for bytes it cannot decode, which leaves the
                // ImageView blank.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // Added after the ad view so that it draws on top of it.
        relativeLayout.addView(imageView);
        return relativeLayout;
    }
}
