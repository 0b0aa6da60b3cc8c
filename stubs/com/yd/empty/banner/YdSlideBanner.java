// Stand-in for the ad SDK's slide banner (com.yd.empty.banner.YdSlideBanner): the host fills it
// itself from the ad configuration, up to adCount ads of the key side by side in a horizontal
// scroller in the container; the app's YdImageLoader loads the images.
package com.yd.empty.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.common.pojo.Ration;

import java.util.List;

public class YdSlideBanner {
    private final Builder builder;

    private YdSlideBanner(Builder builder) {
        this.builder = builder;
    }

    public void requestSlideBanner(YdImageLoader loader) {
        Context context = builder.container.getContext();
        List<Ration> rations = Ration.forKey(builder.key);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < Math.min(builder.adCount, rations.size()); i++) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new LinearLayout.LayoutParams(builder.width, builder.height));
            loader.load(image, rations.get(i).imgUrl);
            if (!builder.onlyImage) {
                TextView title = new TextView(context);
                title.setText(rations.get(i).title);
                item.addView(title);
            }
            row.addView(item);
        }
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.addView(row);
        builder.container.removeAllViews();
        builder.container.addView(scroller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void destroy() {
        builder.container.removeAllViews();
    }

    /** The user and channel ids play no part in the stand-in. */
    public static class Builder {
        private String key;
        private ViewGroup container;
        private int adCount = 1;
        private int width;
        private int height;
        private boolean onlyImage;

        public Builder(Context context) {
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setChannelId(String channelId) {
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setOnlyImage(boolean onlyImage) {
            this.onlyImage = onlyImage;
            return this;
        }

        public YdSlideBanner build() {
            return new YdSlideBanner(this);
        }
    }
}
