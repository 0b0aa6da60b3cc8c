package com.yd.activity.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.yd.activity.http.HDHttpCallbackBytesListener;
import com.yd.activity.http.HDHttpUtils;
import com.yd.activity.util.log.LogUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from absolute URLs into ImageViews through HDHttpUtils and keeps the last few in
 * memory. An empty URL leaves the view as it is; a view reused for another URL shows only the
 * image asked for last.
 */
public class ImageLoadManager {
    private static ImageLoadManager instance;
    private final LruCache<String, Bitmap> cache = new LruCache<>(64);
    private final Map<ImageView, String> wanted = new WeakHashMap<>();

    public static ImageLoadManager getInstance() {
        if (instance == null) {
            instance = new ImageLoadManager();
        }
        return instance;
    }

    public void loadImage(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) return;
        wanted.put(imageView, url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        HDHttpUtils.getInstance().doGet(url, new HDHttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] response) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                if (bitmap == null) return;
                cache.put(url, bitmap);
                if (url.equals(wanted.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil.printE("image " + url + ": " + e.getMessage());
            }
        });
    }
}
