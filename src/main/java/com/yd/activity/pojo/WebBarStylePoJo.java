/*
 * Plain serializable holder for a bar style: a height plus background and icon colors kept as
 * strings.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

public class WebBarStylePoJo implements Serializable {

    public int barHeight;

    public String backgroundColor;

    public String iconColor;
}
