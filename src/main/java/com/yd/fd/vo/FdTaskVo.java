/*
 * Describes one task: icon, description, two integer times, completion address, completion media
 * and an optional FdTaskAdVo. The constructor stores them in argument order, costTime before
 * scrollTime, with no checks.
 */
package com.yd.fd.vo;

public class FdTaskVo {
    public String icon;
    public String description;
    public int costTime;
    public int scrollTime;
    public String completeUrl;
    public String completedMedia;
    public FdTaskAdVo taskAd;

    public FdTaskVo(String icon,
                    String description,
                    int costTime,
                    int scrollTime,
                    String completeUrl,
                    String completedMedia,
                    FdTaskAdVo taskAd) {
        this.icon = icon;
        this.description = description;
        this.costTime = costTime;
        this.scrollTime = scrollTime;
        this.completeUrl = completeUrl;
        this.completedMedia = completedMedia;
        this.taskAd = taskAd;
    }
}
