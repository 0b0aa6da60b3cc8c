// Stand-in for the image loader the code names com.bumptech.glide.c_2: b(context).a(url).a(imageView)
// hands on to Glide 3.7.0 (Glide.with(context).load(url).into(imageView)).
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

public final class c_2 {
    private final RequestManager requestManager;

    private c_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static c_2 b(Context context) {
        return new c_2(Glide.with(context));
    }

    public Load a(String url) {
        return new Load(requestManager.load(url));
    }

    public static final class Load {
        private final DrawableTypeRequest<String> request;

        Load(DrawableTypeRequest<String> request) {
            this.request = request;
        }

        public void a(ImageView imageView) {
            request.into(imageView);
        }
    }
}
