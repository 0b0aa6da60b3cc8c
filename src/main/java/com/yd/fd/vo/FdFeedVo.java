/*
 * Holds one page of feed items, whether another page follows, and the preload marker, all stored
 * unchanged by the constructor.
 */
package com.yd.fd.vo;

import java.util.List;

public class FdFeedVo {
    public List<FdNewsVo> feeds;
    public boolean hasNext;
    public int isPreload;//是否预拉取信息流 1 是

    public FdFeedVo(
            List<FdNewsVo> feeds,
            boolean hasNext,
            int isPreload ) {
        this.feeds = feeds;
        this.hasNext = hasNext;
        this.isPreload = isPreload;
    }
}
