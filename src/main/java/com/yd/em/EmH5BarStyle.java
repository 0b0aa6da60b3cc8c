package com.yd.em;

import java.io.Serializable;

/**
 * Toolbar style of the news page. Colors are strings for Color.parseColor; barHeight is in px and
 * 0 keeps the layout's height.
 */
public class EmH5BarStyle implements Serializable {
    public String backgroundColor;
    public String iconColor;
    public int barHeight;
}
