/*
 * Plain holder for one headline's category, id, title and detail address, all set together by the
 * constructor.
 */
package com.yd.em.c;

/**
 * The top headline of EmSingleNews.
 */
public class TopFeedPojo {
    public String contentCate;
    public String id;
    public String title;
    public String detailUrl;

    public TopFeedPojo(String contentCate, String id, String title, String detailUrl) {
        this.contentCate = contentCate;
        this.id = id;
        this.title = title;
        this.detailUrl = detailUrl;
    }
}
