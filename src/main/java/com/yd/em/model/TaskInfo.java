package com.yd.em.model;

/**
 * The video page's watch task: the reward icon, the seconds to watch and the address that claims
 * the reward.
 */
public class TaskInfo {
    public String iconUrl;
    public int duration;
    public String actionUrl;
}
