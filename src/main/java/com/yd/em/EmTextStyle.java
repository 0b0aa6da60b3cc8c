package com.yd.em;

import java.io.Serializable;

/**
 * Text style of the feed rows. Sizes are in dp and 0 keeps the default; colors are strings for
 * Color.parseColor.
 */
public class EmTextStyle implements Serializable {
    public int titleSize;
    public String titleColor;
    public int sourceSize;
    public String sourceColor;
}
