// Stand-in for the ad SDK's image loading hook of its slide banner (com.yd.empty.banner): the app
// loads the banner's images.
package com.yd.empty.banner;

import android.widget.ImageView;

public interface YdImageLoader {
    void load(ImageView iv, String url);
}
