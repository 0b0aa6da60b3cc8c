package com.yd.em.c;

/**
 * A category as the NestedUpDelegate pages title it.
 */
public class Category {
    public String title;
}
