// Stand-in for the ad SDK's image loader hook of its carousel banner: the host loads each image.
package com.yd.empty.banner;

import android.widget.ImageView;

public interface YdImageLoader {
    void load(ImageView iv, String url);
}
