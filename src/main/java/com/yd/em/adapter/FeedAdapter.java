/*
 * Binds a mixed list of news items, native ad objects and ready-made ad views to RecyclerView
 * holders. getViewType picks a number from each object's class and, for news items, from its type
 * string and layout type. OnCreateViewHolder maps that number to one of six holder classes, and
 * each holder's setData casts the object back and fills its views. The holders share the adapter's
 * optional text style, which falls back to fixed sizes and colors when it is absent. Pictures go
 * through loadImage, which records the last URL asked for each ImageView so that late downloads
 * for a recycled view are dropped.
 */
package com.yd.em.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.yd.common.pojo.YdNativePojo;
import com.yd.em.EmConfig;
import com.yd.em.EmTextStyle;
import com.yd.em.R;
import com.yd.em.net.BitmapCallback;
import com.yd.em.net.BitmapLoader;
import com.yd.em.net.StringCallback;
import com.yd.em.model.NewsItem;
import com.yd.em.util.DeviceInfo;
import com.yd.em.widget.EmCircleImageView;
import com.yd.em.widget.easy.adapter.MyEasyBaseViewHolder;
import com.yd.em.widget.easy.adapter.MyEasyRecyclerArrayAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Items are held as Object because the list mixes NewsItem, View and ad objects. The holder chosen
 * by getViewType must match each object's runtime class, since every setData casts without
 * checking.
 */
public class FeedAdapter extends MyEasyRecyclerArrayAdapter<Object> {

    /**
     * Used only by the Glide path of loadImage, which asks it for the application context.
     */
    private Context context;

    /**
     * May be null. When it is null, each holder uses its built-in title and source sizes and
     * colors.
     */
    private EmTextStyle textStyle;

    /**
     * Holds the last URL handed to loadImage for each image view, or null when the default image
     * was set. Weak keys let an entry disappear once its view is collected.
     */
    private final Map<ImageView, String> pendingUrls = new WeakHashMap<>();

    public FeedAdapter(Context context, EmTextStyle textStyle) {
        super(context);
        this.context = context;
        this.textStyle = textStyle;
    }

    /**
     * Builds a holder for a number returned by getViewType. The two methods must agree on every
     * number.
     */
    @Override
    public MyEasyBaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 95 is what getViewType returns for any object that is neither a NewsItem nor a
        // View, so NativeAdHolder receives those objects.
        if (viewType == 95) {
            return new NativeAdHolder(parent);
        }
        if (viewType == 97) {
            return new LeftRightHolder(parent);
        }
        if (viewType == 96) {
            return new UpDownHolder(parent);
        }
        if (viewType == 102) {
            return new VideoHolder(parent);

        }
        if (viewType == 94) {
            return new AdTemplateHolder(parent);
        }
        // Any unmatched type lands here. That includes 101, which getViewType returns for "sdkads"
        // news items, so those rows render as an empty layout.
        return new EmptyHolder(parent);
    }

    /**
     * Picks a type from the object at position. A NewsItem with type "sdkads" gives 101 and type
     * "video" gives 102. Otherwise layoutType 0 gives 97 (left-right), and any other layout type,
     * such as 3, gives 96 (up-down). A View gives 94, and every other object gives 95.
     */
    @Override
    public int getViewType(int position) {
        if (mObjects.get(position) instanceof NewsItem) {
            NewsItem item = (NewsItem) mObjects.get(position);
            // equals is called on item.type, so each NewsItem reaching here needs a non-null type.
            if (item.type.equals("sdkads")) {
                return 101;
            } else if (item.type.equals("video")) {
                return 102;
            } else if (item.layoutType == 0) {
                return 97;
            } else {
                return 96;
            }
        }
        // Ad views built elsewhere are placed in the list as View objects and are shown by
        // AdTemplateHolder.
        if (mObjects.get(position) instanceof View) {
            return 94;
        }
        return 95;
    }

    /**
     * Inflates an empty layout and binds nothing. It takes every view type that OnCreateViewHolder
     * does not map.
     */
    public class EmptyHolder extends MyEasyBaseViewHolder {

        public EmptyHolder(ViewGroup parent) {
            super(parent, R.layout.em_item_empty);
        }
    }

    /**
     * Video card: a title, an optional time, a source, up to two tags, a formatted duration, a
     * cover picture and an optional avatar.
     */
    public class VideoHolder extends MyEasyBaseViewHolder {

        public TextView titleView, timeView, durationView, sourceView, tag1View, tag2View;
        public ImageView picView;
        public EmCircleImageView avatarView;

        /**
         * Looks up each view once, so later binds only reset their contents and visibility.
         */
        public VideoHolder(ViewGroup parent) {
            super(parent, R.layout.em_item_video_recommend);
            titleView = (TextView) $(R.id.tv_title);
            timeView = (TextView) $(R.id.tv_time);
            durationView = (TextView) $(R.id.tv_duration);
            sourceView = (TextView) $(R.id.tv_source);
            tag1View = (TextView) $(R.id.tv_tag1);
            tag2View = (TextView) $(R.id.tv_tag2);
            picView = (ImageView) $(R.id.tv_pic);

            avatarView = (EmCircleImageView) $(R.id.iv_avatar);

        }

        @Override
        public void setData(Object data) {
            bindVideo((NewsItem) data);
        }

        /**
         * Every view is filled or hidden on each bind, because the holder may still show the
         * previous item it was bound to.
         */
        public void bindVideo(NewsItem item) {
            super.setData(item);

            // 文字设置
            if (textStyle != null) {
                // A size of zero or less, or an empty color string, falls back to the default. A
                // color string that Color.parseColor cannot read throws IllegalArgumentException
                // during binding.
                if (textStyle.titleSize > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.titleSize);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
                if (!TextUtils.isEmpty(textStyle.titleColor)) {
                    titleView.setTextColor(Color.parseColor(textStyle.titleColor));
                } else {
                    titleView.setTextColor(Color.parseColor("#101010"));
                }

                if (textStyle.sourceSize > 0) {
                    sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.sourceSize);
                } else {
                    sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }
                if (!TextUtils.isEmpty(textStyle.sourceColor)) {
                    sourceView.setTextColor(Color.parseColor(textStyle.sourceColor));
                } else {
                    sourceView.setTextColor(Color.parseColor("#828A94"));
                }
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setTextColor(Color.parseColor("#101010"));

                sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                sourceView.setTextColor(Color.parseColor("#828A94"));
            }

            titleView.setText(item.title);
            // The time view is hidden for a null or empty time, so a recycled card does not keep
            // an old time.
            if (TextUtils.isEmpty(item.time)) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setText(item.time);
                timeView.setVisibility(View.VISIBLE);
            }
            sourceView.setText(item.source);
            // With no tags both tag views are hidden. Otherwise tag1 is always shown, and tag2
            // only when there are at least two parts.
            if (TextUtils.isEmpty(item.tags)) {
                tag1View.setVisibility(View.GONE);
                tag2View.setVisibility(View.GONE);
            } else {
                tag1View.setVisibility(View.VISIBLE);
                // split drops trailing empty strings. So "news," gives one part, and tag1 then
                // shows the whole "news," string. By contrast, "a,b,c" shows a and b and ignores
                // c.
                String[] tags = item.tags.split(",");
                if (tags.length > 1) {
                    tag2View.setVisibility(View.VISIBLE);
                    tag1View.setText(tags[0]);
                    tag2View.setText(tags[1]);
                } else {
                    tag2View.setVisibility(View.GONE);
                    tag1View.setText(item.tags);
                }

            }
            String durationStr;
            // Formats seconds as mm:ss with zero padding. For example, 7 gives 00:07 and 45 gives
            // 00:45. 125 gives m=2, s=5, shown as 02:05. 6005 gives 100:05, since minutes are not
            // capped at two digits.
            if (item.duration < 60) {
                durationStr = item.duration < 10 ? "00:0" + item.duration : "00:" + item.duration;
            } else {
                int m = item.duration / 60;
                int s = item.duration % 60;
                durationStr = m < 10 ? (s < 10 ? "0" + m + ":0" + s : "0" + m + ":" + s) : (s < 10 ? m + ":0" + s : m + ":"
                        + s);
            }
            durationView.setText(durationStr);

            // With no large image, picView shows the default image.
            if (item.largeImages != null && item.largeImages.size() > 0) {
                // Only the first large image is used.
                loadImage(item.largeImages.get(0), picView);
            } else {
                loadImage(null, picView);
            }


            // With no avatar URL the avatar is hidden, and no load is started for it.
            if (!TextUtils.isEmpty(item.avatarUrl)) {
                loadImage(item.avatarUrl, avatarView);
                avatarView.setVisibility(View.VISIBLE);
            } else {
                avatarView.setVisibility(View.GONE);
            }

            // Each report URL is requested again on every bind, so an item scrolled back into view
            // is reported again.
            if (item.reportUrls != null) {
                for (String url : item.reportUrls) {
                    reportUrl(url);
                }
            }
        }
    }

    /**
     * Native ad card whose data is a YdNativePojo. It is used for any list object that is neither
     * a NewsItem nor a View.
     */
    public class NativeAdHolder extends MyEasyBaseViewHolder {

        public TextView titleView, sourceView;
        public ImageView imageView, adLogo;
        public LinearLayout adContainer;

        public NativeAdHolder(ViewGroup parent) {
            super(parent, R.layout.em_item_ad);
            titleView = (TextView) $(R.id.tv_title);
            sourceView = (TextView) $(R.id.tv_desc);
            imageView = (ImageView) $(R.id.iv_pic);
            adLogo = (ImageView) $(R.id.iv_ad);
            adContainer = (LinearLayout) $(R.id.ll_container);
        }

        @Override
        public void setData(Object data) {
            bindNativeAd((YdNativePojo) data);
        }

        /**
         * Hands the container and its click views to the ad object and calls render. Only after
         * that are the title, description and picture filled from the same object's fields.
         */
        public void bindNativeAd(YdNativePojo adItem) {
            super.setData(adItem);
            //进行渲染
            adItem.bindViewGroup(adContainer);
            // Only the whole container is registered as clickable, not the single title or picture
            // views.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adContainer);
            adItem.bindClickViews(clickViews);

            adItem.render();

            // 文字设置
            if (textStyle != null) {
                if (textStyle.titleSize > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.titleSize);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
                if (!TextUtils.isEmpty(textStyle.titleColor)) {
                    titleView.setTextColor(Color.parseColor(textStyle.titleColor));
                } else {
                    titleView.setTextColor(Color.parseColor("#101010"));
                }

                if (textStyle.sourceSize > 0) {
                    sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.sourceSize);
                } else {
                    sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }
                if (!TextUtils.isEmpty(textStyle.sourceColor)) {
                    sourceView.setTextColor(Color.parseColor(textStyle.sourceColor));
                } else {
                    sourceView.setTextColor(Color.parseColor("#828A94"));
                }
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setTextColor(Color.parseColor("#101010"));

                sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                sourceView.setTextColor(Color.parseColor("#828A94"));
            }

            titleView.setText(adItem.title);
            // Shows the ad's desc field in the view stored as sourceView.
            sourceView.setText(adItem.desc);

            // 内容
            int imgWidth = DeviceInfo.getScreenWidth() - DeviceInfo.dp2px(20);
            // The picture spans the screen width less 20 dp and keeps a 690:388 shape. For
            // example, on a 1080 px screen where dp2px(20) is 60 px, the width is 1020 and the
            // height is 1020*388/690 = 573 after integer division.
            int imgHeight = imgWidth * 388 / 690;

            imageView.getLayoutParams().width = imgWidth;
            imageView.getLayoutParams().height = imgHeight;
            loadImage(adItem.imgUrl, imageView);
        }

    }

    /**
     * 上下布局
     */
    public class UpDownHolder extends MyEasyBaseViewHolder {

        public TextView titleView, sourceView, moreView, catalogView;
        public RelativeLayout moreLayout;
        public ImageView pic1View, pic2View, pic3View, topIcon;
        public LinearLayout itemContainer;

        public UpDownHolder(ViewGroup parent) {
            super(parent, R.layout.em_item_up_down);
            titleView = (TextView) $(R.id.tv_title);
            sourceView = (TextView) $(R.id.tv_source);
            moreView = (TextView) $(R.id.tv_more);
            catalogView = (TextView) $(R.id.tv_catalog);
            moreLayout = (RelativeLayout) $(R.id.rl_more);
            pic1View = (ImageView) $(R.id.iv_pic1);
            pic2View = (ImageView) $(R.id.iv_pic2);
            pic3View = (ImageView) $(R.id.iv_pic3);
            topIcon = (ImageView) $(R.id.iv_top);
            itemContainer = (LinearLayout) $(R.id.ll_item_container);
        }

        @Override
        public void setData(Object data) {
            bindUpDown((NewsItem) data);
        }

        /**
         * Up-down card: a title, the source joined to the time by two spaces, an optional top
         * marker, and zero to three pictures chosen by layoutType 1, 2 or 3. Any other layout type
         * leaves every picture hidden.
         */
        public void bindUpDown(NewsItem item) {
            super.setData(item);

            // 文字设置
            if (textStyle != null) {
                if (textStyle.titleSize > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.titleSize);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
                if (!TextUtils.isEmpty(textStyle.titleColor)) {
                    titleView.setTextColor(Color.parseColor(textStyle.titleColor));
                } else {
                    titleView.setTextColor(Color.parseColor("#101010"));
                }

                if (textStyle.sourceSize > 0) {
                    sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.sourceSize);
                } else {
                    sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }
                if (!TextUtils.isEmpty(textStyle.sourceColor)) {
                    sourceView.setTextColor(Color.parseColor(textStyle.sourceColor));
                } else {
                    sourceView.setTextColor(Color.parseColor("#828A94"));
                }
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setTextColor(Color.parseColor("#101010"));

                sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                sourceView.setTextColor(Color.parseColor("#828A94"));
            }

            titleView.setText(item.title);
            // Without a time only the source is shown. Otherwise the result reads, for example,
            // "Source  10:30".
            if (TextUtils.isEmpty(item.time)) {
                sourceView.setText(item.source);
            } else {
                sourceView.setText(item.source + "  " + item.time);
            }

            // For "sdkads" items the whole item container is hidden, and the rest of the binding,
            // including reporting, is skipped.
            if ("sdkads".equals(item.type)) {
                itemContainer.setVisibility(View.GONE);
            } else {
                itemContainer.setVisibility(View.VISIBLE);
                // A top value of 1 shows the marker. Any other value hides it.
                if (item.top == 1) {
                    topIcon.setVisibility(View.VISIBLE);
                    // topIconType 1 uses the bundled icon, and type 2 loads topIconUrl when one is
                    // given.
                    if (item.topIconType == 1) {
                        topIcon.setImageResource(R.mipmap.em_icon_top);
                    } else if (item.topIconType == 2) {
                        if (!TextUtils.isEmpty(item.topIconUrl)) {
                            loadImage(item.topIconUrl, topIcon);
                        }
                    }
                } else {
                    topIcon.setVisibility(View.GONE);
                }

                // 上报行为
                if (item.reportUrls != null) {
                    for (String url : item.reportUrls) {
                        reportUrl(url);
                    }
                }

                // All three pictures are hidden first because the holder is reused. Each layout
                // branch then shows only the views it fills.
                pic1View.setVisibility(View.GONE);
                pic2View.setVisibility(View.GONE);
                pic3View.setVisibility(View.GONE);
                //三小图
                if (item.layoutType == 1) {
                    // With fewer than three thumbnails nothing below is touched, and the picture
                    // views stay hidden. The same holds for the other layout types when their
                    // lists are too short.
                    if (item.thumbnails != null && item.thumbnails.size() > 2) {
                        String pic1 = item.thumbnails.get(0);
                        String pic2 = item.thumbnails.get(1);
                        String pic3 = item.thumbnails.get(2);
                        pic1View.setVisibility(View.VISIBLE);
                        pic2View.setVisibility(View.VISIBLE);
                        pic3View.setVisibility(View.VISIBLE);
                        // Three pictures share the width less 24 dp. For example, on a 1080 px
                        // screen where dp2px(24) is 72 px, each picture is 336 wide and
                        // 336*164/219 = 251 high.
                        int imgWidth = (DeviceInfo.getScreenWidth() - DeviceInfo.dp2px(24)) / 3;
                        int imgHeight = imgWidth * 164 / 219;
                        pic1View.getLayoutParams().width = imgWidth;
                        pic1View.getLayoutParams().height = imgHeight;
                        pic2View.getLayoutParams().width = imgWidth;
                        pic2View.getLayoutParams().height = imgHeight;
                        pic3View.getLayoutParams().width = imgWidth;
                        pic3View.getLayoutParams().height = imgHeight;
                        loadImage(pic1, pic1View);
                        loadImage(pic2, pic2View);
                        loadImage(pic3, pic3View);
                    }
                } else if (item.layoutType == 2) {//单图
                    // Only the first large image is used, and it goes into pic1View.
                    if (item.largeImages != null && item.largeImages.size() > 0) {
                        String pic = item.largeImages.get(0);
                        pic1View.setVisibility(View.VISIBLE);
                        pic2View.setVisibility(View.GONE);
                        pic3View.setVisibility(View.GONE);
                        // One picture spans the width less 20 dp with a 668:335 shape. A width of
                        // 1020 px gives a height of 1020*335/668 = 511.
                        int imgWidth = DeviceInfo.getScreenWidth() - DeviceInfo.dp2px(20);
                        int imgHeight = imgWidth * 335 / 668;
                        pic1View.getLayoutParams().width = imgWidth;
                        pic1View.getLayoutParams().height = imgHeight;
                        loadImage(pic, pic1View);
                    }
                } else if (item.layoutType == 3) {
                    // Needs at least two thumbnails. Any beyond the second are ignored.
                    if (item.thumbnails != null && item.thumbnails.size() > 1) {
                        String pic1 = item.thumbnails.get(0);
                        String pic2 = item.thumbnails.get(1);
                        pic1View.setVisibility(View.VISIBLE);
                        pic2View.setVisibility(View.VISIBLE);
                        pic3View.setVisibility(View.GONE);
                        // Two pictures share the width less 22 dp. For example, on a 1080 px
                        // screen where dp2px(22) is 66 px, each is 507 wide and 507*248/332 = 378
                        // high.
                        int imgWidth = (DeviceInfo.getScreenWidth() - DeviceInfo.dp2px(22)) / 2;
                        int imgHeight = imgWidth * 248 / 332;
                        pic1View.getLayoutParams().width = imgWidth;
                        pic1View.getLayoutParams().height = imgHeight;
                        pic2View.getLayoutParams().width = imgWidth;
                        pic2View.getLayoutParams().height = imgHeight;
                        loadImage(pic1, pic1View);
                        loadImage(pic2, pic2View);
                    }
                }
            }
        }
    }

    /**
     * 左右布局
     */
    public class LeftRightHolder extends MyEasyBaseViewHolder {
        public TextView titleView, sourceView, moreView, catalogView;
        public RelativeLayout moreLayout;
        public ImageView picView, adLogo, topIcon;
        public LinearLayout itemContainer;

        public LeftRightHolder(ViewGroup parent) {
            super(parent, R.layout.em_item_left_right);
            titleView = (TextView) $(R.id.tv_title);
            sourceView = (TextView) $(R.id.tv_source);
            moreView = (TextView) $(R.id.tv_more);
            catalogView = (TextView) $(R.id.tv_catalog);
            moreLayout = (RelativeLayout) $(R.id.rl_more);
            picView = (ImageView) $(R.id.iv_pic);
            adLogo = (ImageView) $(R.id.iv_ad_logo);
            topIcon = (ImageView) $(R.id.iv_top);
            itemContainer = (LinearLayout) $(R.id.ll_item_container);
        }

        @Override
        public void setData(Object data) {
            bindLeftRight((NewsItem) data);
        }


        /**
         * The text style is applied on every bind. The title, source, top marker, reports and
         * picture are set only for items whose type is not "sdkads".
         */
        public void bindLeftRight(NewsItem item) {
            super.setData(item);

            // 文字设置
            if (textStyle != null) {
                if (textStyle.titleSize > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.titleSize);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
                if (!TextUtils.isEmpty(textStyle.titleColor)) {
                    titleView.setTextColor(Color.parseColor(textStyle.titleColor));
                } else {
                    titleView.setTextColor(Color.parseColor("#101010"));
                }

                if (textStyle.sourceSize > 0) {
                    sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.sourceSize);
                } else {
                    sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }
                if (!TextUtils.isEmpty(textStyle.sourceColor)) {
                    sourceView.setTextColor(Color.parseColor(textStyle.sourceColor));
                } else {
                    sourceView.setTextColor(Color.parseColor("#828A94"));
                }
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setTextColor(Color.parseColor("#101010"));

                sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                sourceView.setTextColor(Color.parseColor("#828A94"));
            }

            // For "sdkads" the item container is hidden and its views keep their earlier contents,
            // hidden from view.
            if ("sdkads".equals(item.type)) {
                itemContainer.setVisibility(View.GONE);
            } else {
                itemContainer.setVisibility(View.VISIBLE);
                // Only items typed "ads" show the ad logo. Otherwise it is hidden, so a recycled
                // holder does not keep it.
                if ("ads".equals(item.type)) {
                    adLogo.setVisibility(View.VISIBLE);
                } else {
                    adLogo.setVisibility(View.GONE);
                }
                titleView.setText(item.title);

                if (TextUtils.isEmpty(item.time)) {
                    sourceView.setText(item.source);
                } else {
                    sourceView.setText(item.source + "  " + item.time);
                }
                // Same top-marker rule as in UpDownHolder: top 1 shows it, icon type 1 is the
                // bundled image, and type 2 is loaded from topIconUrl.
                if (item.top == 1) {
                    topIcon.setVisibility(View.VISIBLE);
                    if (item.topIconType == 1) {
                        topIcon.setImageResource(R.mipmap.em_icon_top);
                    } else if (item.topIconType == 2) {
                        if (!TextUtils.isEmpty(item.topIconUrl)) {
                            loadImage(item.topIconUrl, topIcon);
                        }
                    }
                } else {
                    topIcon.setVisibility(View.GONE);
                }

                // 上报行为
                if (item.reportUrls != null) {
                    for (String url : item.reportUrls) {
                        reportUrl(url);
                    }
                }

                // The first thumbnail fills the side picture. With none, the default image is
                // shown, which also replaces a picture left by a previous item.
                if (item.thumbnails != null && item.thumbnails.size() > 0) {
                    String imgUrl = item.thumbnails.get(0);
                    loadImage(imgUrl, picView);
                } else {
                    loadImage(null, picView);
                }
            }
        }

    }

    /**
     * Holds a ready-made ad View taken straight from the list. It is used for any list object that
     * is a View.
     */
    public class AdTemplateHolder extends MyEasyBaseViewHolder {
        public FrameLayout adContainer;

        public AdTemplateHolder(ViewGroup parent) {
            super(parent, R.layout.em_item_ad_template);
            adContainer = (FrameLayout) $(R.id.fl_template_ad_container);
        }

        @Override
        public void setData(Object data) {
            addAdView((View) data);
        }

        /**
         * A null view leaves the container as it was. Otherwise the old children are removed and
         * the view is attached so that it fills the container.
         */
        public void addAdView(View view) {
            if (view != null) {
                // When the same view is rebound to this holder, this call detaches it first, so it
                // then takes the no-parent branch below.
                adContainer.removeAllViews();
                //addView前需要先将view从父组件中移除
                if (null == view.getParent()) {
                    adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (view.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                    adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * Requests url through BitmapLoader only for its side effect. Both the returned text and any
     * error are ignored, and nothing is retried.
     */
    public void reportUrl(String url) {
        BitmapLoader loader = BitmapLoader.getInstance();
        loader.load(url, new StringCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Shows url in imageView, or the default image when url is null or empty. EmConfig's factory
     * type picks the loader: 1 uses Glide, 2 uses Picasso with the default image on error, and any
     * other value uses BitmapLoader with the callbacks below.
     */
    private void loadImage(String url, final ImageView imageView) {
        // Recorded before any branch, so that a later call for the same view supersedes callbacks
        // still in flight, even a call with no URL. Such a call stores null, and
        // requestUrl.equals(null) is false.
        pendingUrls.put(imageView, url);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.em_img_default);
        } else {
            // The Glide and Picasso paths return right after starting the load and never read
            // pendingUrls.
            int factoryType = EmConfig.getImageLoaderFactoryType();
            if (factoryType == 1) {
                Glide.with(context.getApplicationContext()).load(url).into(imageView);
                return;
            }
            if (factoryType == 2) {
                Picasso.get().load(url).error(R.mipmap.em_img_default).into(imageView);
                return;
            }
            // The URL is captured so each callback can compare it with the view's latest entry.
            // For example, a view bound to A and then to B ignores A's bytes if they arrive after
            // B was requested.
            final String requestUrl = url;
            BitmapLoader loader = BitmapLoader.getInstance();
            loader.load(url, new BitmapCallback() {
                @Override
                public void onSuccess(byte[] result) {
                    if (!requestUrl.equals(pendingUrls.get(imageView))) {
                        return;
                    }
                    InputStream inputStream = new ByteArrayInputStream(result);
                    // BitmapFactory.decodeStream returns null for bytes it cannot decode.
                    // setImageBitmap(null) then leaves the view blank rather than showing the
                    // default image.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Exception e) {
                    // Errors for a superseded URL are dropped too, so the default image never
                    // overwrites a newer picture.
                    if (!requestUrl.equals(pendingUrls.get(imageView))) {
                        return;
                    }
                    imageView.setImageResource(R.mipmap.em_img_default);
                }
            });
        }
    }
}
