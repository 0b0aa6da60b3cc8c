package com.yd.em.model;

import java.util.List;

/**
 * One feed row. type is "sdkads" for an ad slot whose id is the ad key, "ads", "video", "tasks" or
 * plain news. layoutType 0 is left-right, 1 three thumbnails, 2 one large image, 3 two thumbnails.
 * The video page's rows are "videoStream" (videoUrl, with the ad nativeAdKey under it) and
 * "videoads" (an ad of adKey: adStyle 3 a native video, else a draw video).
 */
public class NewsItem {
    public String type;
    public String id;
    public String title;
    public String url;
    public String time;
    public String source;
    public String tags;
    public String avatarUrl;
    public String topIconUrl;
    public String reportUrl;
    public String rowId;
    public String videoUrl;
    public String adKey;
    public String nativeAdKey;
    public int layoutType;
    public int duration;
    public int top;
    public int topIconType;
    public int adType;
    public int adStyle;
    public List<String> largeImages;
    public List<String> thumbnails;
    public List<String> reportUrls;
    public boolean exposed;
    public boolean sdkRequested;
}
