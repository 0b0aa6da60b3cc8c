/*
 * Holds one open-app task as plain fields with getters. The server constructor fills the task
 * fields and leaves name and icon null, while the installed-app constructor fills only the name,
 * package name and icon.
 */
package com.yd.activity.pojo.app;

import android.graphics.drawable.Drawable;

/**
 * An "open the app" task: the server's entry (E11 /task/getDeepApps) and the installed app it is
 * matched with (name and icon).
 */
public class AppPoJo {
    private String mediaId;
    private String packageName;
    private String name;
    private String desc;
    private String deepLink;
    private int reward;
    private String taskId;
    private boolean open;
    private Drawable icon;

    /**
     * name and icon stay null until setName and setIcon supply them.
     */
    public AppPoJo(String mediaId, String packageName, String desc, String deepLink, int reward, String taskId, boolean open) {
        this.mediaId = mediaId;
        this.packageName = packageName;
        this.desc = desc;
        this.deepLink = deepLink;
        this.reward = reward;
        this.taskId = taskId;
        this.open = open;
    }

    /**
     * mediaId, desc, deepLink and taskId stay null, reward stays 0 and open stays false.
     */
    public AppPoJo(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * open is the only task field with a setter; the others are fixed by the constructor.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getReward() {
        return reward;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTaskId() {
        return taskId;
    }
}
