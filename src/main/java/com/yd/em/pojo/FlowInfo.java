package com.yd.em.pojo;

/**
 * A news page's import-flow entry: the channel later calls go out under, and the icon, shown for
 * icon types 1 to 4, whose type is also the task-centre screen a tap opens.
 */
public class FlowInfo {
    public String channelId;
    public int iconType;
    public String iconUrl;
}
