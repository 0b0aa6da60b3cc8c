package com.yd.em.model;

/**
 * A news category: its id for the feed requests and its name for the tab.
 */
public class Category {
    public String id;
    public String name;
}
