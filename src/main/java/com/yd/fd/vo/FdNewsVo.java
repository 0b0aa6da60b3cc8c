/*
 * Serializable record for one feed item: its type, pinning values, display style, image and report
 * address lists, text, timing and media fields. The constructor stores each argument as given and
 * forces the two report flags to false. compareTo orders items by isTop alone, so a sort puts
 * higher isTop values first.
 */
package com.yd.fd.vo;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class FdNewsVo implements Serializable, Comparable<FdNewsVo> {
    public String id;
    public String type;         // 新闻类型 1 新闻动态    2 问答活动    3 直播
    public int isTop;           // 置顶
    public int topType;         // 1 全局置顶 2 自定义置顶
    public String topImage;     //置顶ICON
    public int displayStyle;    // 1 单图  2 三图图文  3 大图图文  4 广告  5 视频
    public List<String> bigImageUrl;
    public List<String> sImages;
    public List<String> showReportUrl;
    public String detailUrl;
    public String title;
    public String clickReportUrl;
    public String source;
    public String rowKey;
    public boolean isDisplayReport;
    public boolean isRequestSdkAd;
    public String feedTime;
    public String tags;
    public int duration;        //视频总时长  单位秒
    public int mediaType;       //媒体素材类型   0 视频 1 直播
    public String sourceAvatar;

    public String appCode;
    public String ifAdId;       //直播被购买广告位id

    /**
     * Argument order differs from field order: sImages comes after rowKey and mediaType is last,
     * after ifAdId, so positional callers must follow this list, not the field list.
     */
    public FdNewsVo(
            String id,
            String type,
            int isTop,
            int topType,
            String topImage,
            int displayStyle,
            List<String> bigImageUrl,
            List<String> showReportUrl,
            String detailUrl,
            String title,
            String clickReportUrl,
            String source,
            String rowKey,
            List<String> sImages,
            String feedTime,
            String tags,
            int duration,
            String sourceAvatar,
            String appCode,
            String ifAdId,
            int mediaType) {
        this.id = id;
        this.type = type;
        this.isTop = isTop;
        this.topType = topType;
        this.topImage = topImage;
        this.displayStyle = displayStyle;
        this.bigImageUrl = bigImageUrl;
        this.showReportUrl = showReportUrl;
        this.detailUrl = detailUrl;
        this.title = title;
        this.clickReportUrl = clickReportUrl;
        this.source = source;
        this.rowKey = rowKey;
        this.sImages = sImages;
        // Both report flags always start false whatever the caller passes; they are public, so
        // other code can set them later.
        this.isDisplayReport = false;
        this.isRequestSdkAd = false;
        this.feedTime = feedTime;
        this.tags = tags;
        this.duration = duration;
        this.sourceAvatar = sourceAvatar;
        this.appCode = appCode;
        this.ifAdId = ifAdId;
        this.mediaType = mediaType;
    }

    /**
     * Compares isTop only, in descending order: this 0 against other 1 returns 1, so this sorts
     * after; equal values return 0, and a stable sort keeps such items in their previous order.
     */
    @Override
    public int compareTo(@NonNull FdNewsVo fdNewsModel) {
        if (isTop < fdNewsModel.isTop) {
            return 1;
        } else if (isTop == fdNewsModel.isTop) {
            return 0;
        } else {
            return -1;
        }
    }
}
