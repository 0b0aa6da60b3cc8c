/*
 * Bundles an AdPoJo with an HDADManager in one Serializable holder.
 */
package com.yd.activity.pojo.ad;

import com.yd.activity.third.HDADManager;

import java.io.Serializable;

public class TaskListAdPoJo implements Serializable {
    public AdPoJo adPoJo;
    public HDADManager hdadManager;
}
