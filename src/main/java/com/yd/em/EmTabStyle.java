package com.yd.em;

/**
 * Tab text colors of the full news view, as strings for Color.parseColor.
 */
public class EmTabStyle {
    public String selectedTextColor;
    public String normalTextColor;
}
