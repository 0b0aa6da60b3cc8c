package com.yd.em.model;

import java.util.List;

/**
 * One page of the feed. isPreload 1 asks for all ad slots of the page to be requested at once.
 */
public class NewsResponse {
    public boolean hasNext;
    public int isPreload;
    public List<NewsItem> items;
}
